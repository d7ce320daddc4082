// Stands in for the host application's API: one profiling session.
package com.lanronia.sqlfocus.core.session;

public interface ISession {

	String getId();

	ISessionMetadata getMetadata();

	boolean isSaved();

	long getStartTime();

	boolean isReady();

	boolean isRunning();

	boolean isCompleted();

	boolean isFailed();

	void addSessionListener( SessionStateListener listener );

	void removeSessionListener( SessionStateListener listener );

	void removeAllSessionListeners();
}
