// Stands in for the host application's API: a listener to the state changes of a session.
package com.lanronia.sqlfocus.core.session;

public interface SessionStateListener {

	void sessionStateChanged( SessionStateEvent event );
}
