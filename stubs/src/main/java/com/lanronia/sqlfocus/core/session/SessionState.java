// Stands in for the host application's API: the states of a session; code() gives RUNNING 1 and COMPLETED 2.
package com.lanronia.sqlfocus.core.session;

public enum SessionState {
	READY, RUNNING, COMPLETED, FAILED;

	public int code() {
		return ordinal();
	}
}
