// Stands in for the host application's API: the states of a session.
package com.lanronia.sqlfocus.core.session;

public enum SessionState {
	READY, RUNNING, COMPLETED, FAILED
}
