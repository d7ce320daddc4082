// Stands in for the host application's API: one state change of a session, with the throwable that made it fail.
package com.lanronia.sqlfocus.core.session;

import java.util.EventObject;

public class SessionStateEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final SessionState stateBefore;

	private final SessionState stateAfter;

	private final Throwable throwable;

	public SessionStateEvent( ISession session, SessionState stateBefore, SessionState stateAfter ) {
		this( session, stateBefore, stateAfter, null );
	}

	public SessionStateEvent( ISession session, SessionState stateBefore, SessionState stateAfter, Throwable throwable ) {
		super( session );
		this.stateBefore = stateBefore;
		this.stateAfter = stateAfter;
		this.throwable = throwable;
	}

	public SessionState getStateBefore() {
		return stateBefore;
	}

	public SessionState getStateAfter() {
		return stateAfter;
	}

	public Throwable getThrowable() {
		return throwable;
	}
}
