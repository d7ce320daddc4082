package com.lanronia.sqlfocus.sessionmanager.internal;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.sqlfocus.core.configuration.ServerMode;
import com.lanronia.sqlfocus.core.repository.IRepository;
import com.lanronia.sqlfocus.core.session.ISession;
import com.lanronia.sqlfocus.core.session.ISessionMetadata;
import com.lanronia.sqlfocus.core.session.SessionException;
import com.lanronia.sqlfocus.core.session.SessionState;
import com.lanronia.sqlfocus.core.session.SessionStateEvent;
import com.lanronia.sqlfocus.core.session.SessionStateListener;
import com.lanronia.sqlfocus.sessionmanager.SessionManagerPlugin;
import com.lanronia.talon.core.support.ETConfigurationManager;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.eclipse.osgi.util.NLS;

/**
 * <code>Session</code> represents one single profiling session.
 */
public final class Session implements ISession {

	/** Log object. */
	private static Log log = ETLogFactory.getLog( SessionManagerPlugin.getDefault(), Session.class );
	
	/** The profile id of the session. */
	private String sessionId;

	/** The session state listener list. */
	private List<SessionStateListener> sessionStateListeners = Collections.synchronizedList(new LinkedList<SessionStateListener> ());
	
	/** The session metadata object. */
	private SessionMetadata metadata;
	
	/** The session state object. */
	private SessionState state;
	
	/** The session start time. */
	private long startTime;
	
	/** The time difference between client and sever. */
	private long timeDifference;
	
	/** The flag indicates whether this session is saved. */
	private boolean saved = true;

	/**
	 * Creates a session in the READY state.
	 * 
	 * @param repository
	 *            the repository this session will be saved in
	 * @param datasource
	 *            the datasource
	 * @param serverMode
	 *            the server mode
	 * 
	 */
	public Session( IRepository repository, IETDatasource datasource, ServerMode serverMode ) {
		// The metadata constructor generates the profile id, which is read back into sessionId
		// below.
		metadata = new SessionMetadata(
				datasource.getServerType(), 
				datasource.getServerVersionNumber(), 
				serverMode,
				repository);
		// A new session has not been stored yet, so this overrides the field default of true.
		// Imported sessions keep true.
		saved = false;
		
		// set the initial state
		state = SessionState.READY;
		
		metadata.setServerOptions(ETConfigurationManager.getServerOptions( datasource ));
		// This replaces the constructor's default name, which is the generated id.
		metadata.setName(datasource.getAlias());
		metadata.setDatasourceAlias(datasource.getAlias());
		metadata.setVersion("3.7");
		
		// The id is the creation time in milliseconds as a string. SessionManager later parses it
		// with Long.valueOf.
		sessionId = metadata.getProfileId();				
		log.info( NLS.bind( Messages.Session_InitialStateEntered, sessionId, state.name() ));
	}
	
	/**
	 * Creates a completed session from existing metadata.
	 * 
	 * @param metadata
	 *            the metadata of the imported session
	 */
	public Session( ISessionMetadata metadata ) {
		this.metadata = new SessionMetadata(
				metadata.getServerType(), 
				metadata.getServerVersion(), 
				metadata.getServerMode(), 
				metadata.getRepository());
		// The constructor generated a fresh id, and setProfileId below overwrites it with the
		// imported one.
		this.metadata.setVersion("3.7");
		this.metadata.setName(metadata.getName());
		this.metadata.setServerOptions(metadata.getServerOptions());
		this.metadata.setDatasourceAlias(metadata.getDatasourceAlias());
		this.metadata.setStart(metadata.getStartTime());
		this.metadata.setEnd(metadata.getEndTime());
		this.metadata.setTimeInterval(metadata.getProfileInterval());
		this.metadata.setProfileId(metadata.getProfileId());
		
		sessionId = metadata.getProfileId();				
		
		// An imported session starts COMPLETED, so setState(SessionState) refuses every transition
		// and a start request does nothing.
		this.state = SessionState.COMPLETED;
		log.info( "Session imported: " + metadata.getProfileId() );
	}

	/* (non-Javadoc)
	 * @see com.lanronia.sqlfocus.core.session.ISession#getId()
	 */
	public String getId() {
		return sessionId;
	}

	public ISessionMetadata getMetadata() {
		return metadata;
	}
	
	public boolean isSaved() {
		return saved;
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.sqlfocus.core.session.ISession#isReady()
	 */
	public boolean isReady() {
		if( state == SessionState.READY )
			return true;
		else
			return false;
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.sqlfocus.core.session.ISession#isRunning()
	 */
	public boolean isRunning() {
		if( state == SessionState.RUNNING )
			return true;
		else
			return false;
	}

	/* (non-Javadoc)
	 * @see com.lanronia.sqlfocus.core.session.ISession#isCompleted()
	 */
	public boolean isCompleted() {
		if( state == SessionState.COMPLETED )
			return true;
		else
			return false;
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.sqlfocus.core.session.ISession#isFailed()
	 */
	public boolean isFailed() {
		if( state == SessionState.FAILED )
			return true;
		else
			return false;
	}

	/* (non-Javadoc)
	 * @see com.lanronia.sqlfocus.core.session.ISession#addSessionListener(com.lanronia.sqlfocus.core.session.SessionStateListener)
	 */
	public void addSessionListener(SessionStateListener listener) {
		// Null and duplicate listeners are ignored, so each listener is notified at most once per
		// change.
		if( listener != null && !sessionStateListeners.contains(listener) ) {
			sessionStateListeners.add(listener);
		} 
	}

	/* (non-Javadoc)
	 * @see com.lanronia.sqlfocus.core.session.ISession#removeSessionListener(com.lanronia.sqlfocus.core.session.SessionStateListener)
	 */
	public void removeSessionListener(SessionStateListener listener) {
		if( listener != null ) {
			sessionStateListeners.remove(listener);
		}
	}

	/* (non-Javadoc)
	 * @see com.lanronia.sqlfocus.core.session.ISession#removeAllSessionListeners()
	 */
	public void removeAllSessionListeners() {
		sessionStateListeners.clear();		
	}
	
	/*
	 * Sets the session state.
	 * 
	 * @param state The session state to enter.
	 * 
	 * @throws SessionException 
	 */
	synchronized void setState( SessionState state ) throws SessionException {
		// A null target is rejected with IllegalStateException, not SessionException.
		if( state == null )
			throw new IllegalStateException();

		// Any other target, or a predecessor that does not match, is logged and throws
		// SessionException with the state unchanged.
		boolean allowedTransition = false;
		
		// only READY -> RUNNING and RUNNING -> COMPLETED are allowed
		switch( state ) {
		case RUNNING:
			if( this.state == SessionState.READY ) {
				allowedTransition = true;
			}
			break;
		case COMPLETED:
			if( this.state == SessionState.RUNNING ) {
				allowedTransition = true;
			}
			break;
		}
		
		if( allowedTransition ) {
			log.info( NLS.bind( Messages.Session_SucceededStateTransition, new Object[] { getId(), this.state.name(), state.name() } ));
			// The previous state is captured before it is overwritten so the event carries both
			// states.
			SessionState stateBefore = this.state;
			this.state = state;
		
			// notify the listeners
			SessionStateEvent event = new SessionStateEvent( this, stateBefore, state );
			// Iterating a synchronized list requires holding its lock; otherwise a concurrent add
			// or remove can throw ConcurrentModificationException.
			synchronized( sessionStateListeners ) {
				for(Iterator<SessionStateListener> i = sessionStateListeners.iterator(); i.hasNext();) {
					i.next().sessionStateChanged(event);
				}
			}
		}
		else {
			String errorMessage = NLS.bind(Messages.Session_FailedStateTransition, new Object[] { getId(), this.state, state });
			log.error( errorMessage );
			throw new SessionException( errorMessage );
		}
	}
	
	/*
	 * Sets the failed state of the session.
	 * 
	 * @param throwable The throwable that triggers the failed state.
	 */
	synchronized void setState( Throwable throwable ) throws SessionException {
		// No transition check is made here: FAILED is entered from any state, and the throwable is
		// passed to listeners in the event.
		log.info( NLS.bind( Messages.Session_SucceededStateTransition, new Object[] { getId(), state.name(), SessionState.FAILED.name() } ));
		SessionState stateBefore = state;
		state = SessionState.FAILED;
	
		SessionStateEvent event = new SessionStateEvent( this, stateBefore, state, throwable );

		synchronized( sessionStateListeners ) {
			for(Iterator<SessionStateListener> i = sessionStateListeners.iterator(); i.hasNext();) {
				i.next().sessionStateChanged(event);
			}
		}
	}
	
	/*
	 * Sets the name of the session
	 */
	void setName( String name ) {
		synchronized( metadata ) {
			// A null or empty name is ignored and the current name is kept.
			if( !StringUtils.isEmpty( name ))
				metadata.setName( name );
		}
	}

	/*
	 * @param datasourceTime The datasource time at the start of profiling.
	 */
	void startTime( long datasourceTime ) {
		// The difference is client time minus datasource time. For example, client 1,000,500 and
		// datasource 1,000,000 give 500.
		startTime = System.currentTimeMillis();
		metadata.setStart(datasourceTime);
		timeDifference = startTime - datasourceTime;
	}
	
	public long getStartTime() {
		return startTime;
	}
	
	/*
	 * Marks the end of the session.
	 */
	void endTime() {
		// The end is on the datasource clock: datasource start plus elapsed client time. For
		// example, start 1,000,000, client start 1,000,500 and now 1,060,500 give 1,060,000. This
		// is meaningful only after startTime(long).
		metadata.setEnd(metadata.getStartTime() + (System.currentTimeMillis() - startTime));
	}
	
	/*
	 * Sets the sampling interval.
	 * 
	 * @param timeInterval the new sampling interval timeInterval
	 */
	void setTimeInterval( long timeInterval ) {
		metadata.setTimeInterval(timeInterval);
	}
	
	/*
	 * Sets the saved status of the session
	 * 
	 * @param saved the session is saved or not
	 */
	void setSaved(boolean saved) {
		this.saved = saved;
	}
	
	/*
	 * Changes the datasource of the session
	 * 
	 * @param datasource the new datasource
	 */
	void setDatasource( IETDatasource datasource ) {
		// Locking on metadata keeps this from interleaving with setName. Changing the datasource
		// marks the session unsaved.
		synchronized( metadata ) {
			metadata.setServerOptions(ETConfigurationManager.getServerOptions( datasource ));
			metadata.setDatasourceAlias(datasource.getAlias());
			setSaved( false );
		}
	}
	
	/*
	 * Gets the time difference between datasource and the client
	 * 
	 * @return the timeDifference
	 */
	long getTimeDifference() {
		return timeDifference;
	}
}
