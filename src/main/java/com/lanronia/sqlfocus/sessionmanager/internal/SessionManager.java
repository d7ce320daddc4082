package com.lanronia.sqlfocus.sessionmanager.internal;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.sqlfocus.core.configuration.ServerMode;
import com.lanronia.sqlfocus.core.datacollection.IDataCollector;
import com.lanronia.sqlfocus.core.datamodeling.IDataModeler;
import com.lanronia.sqlfocus.core.datamodeling.IDataRequest;
import com.lanronia.sqlfocus.core.datamodeling.IUpdateRequest;
import com.lanronia.sqlfocus.core.datastorage.DataStorageException;
import com.lanronia.sqlfocus.core.datastorage.IDataStorage;
import com.lanronia.sqlfocus.core.event.AbstractEventSenderReceiver;
import com.lanronia.sqlfocus.core.event.CloseEvent;
import com.lanronia.sqlfocus.core.event.FailEvent;
import com.lanronia.sqlfocus.core.event.MessageEvent;
import com.lanronia.sqlfocus.core.event.StartEvent;
import com.lanronia.sqlfocus.core.event.StopEvent;
import com.lanronia.sqlfocus.core.log.Logger;
import com.lanronia.sqlfocus.core.messaging.IMessagingDelegate;
import com.lanronia.sqlfocus.core.repository.IRepository;
import com.lanronia.sqlfocus.core.session.ISession;
import com.lanronia.sqlfocus.core.session.ISessionMetadata;
import com.lanronia.sqlfocus.core.session.SessionException;
import com.lanronia.sqlfocus.core.session.SessionState;
import com.lanronia.sqlfocus.core.sessionmanager.ISessionManager;
import com.lanronia.sqlfocus.core.statistic.Isolation;
import com.lanronia.sqlfocus.core.statistic.IsolationType;
import com.lanronia.sqlfocus.core.statistic.StatisticEnum;
import com.lanronia.sqlfocus.sessionmanager.SessionManagerFactory;
import com.lanronia.talon.core.support.ETConfigurationManager;

import org.apache.commons.lang.StringUtils;
import org.eclipse.osgi.util.NLS;

/**
 * Default implementation of the session manager.
 * 
 * <p>
 * A session
 * manager controls all the profiling session related actions, for example: starting, stopping,
 * saving and restoring a session. Data requests are passed on to the
 * <code>IDataModeler</code>.
 * <p>
 * The <code>SessionManager</code> interacts with the <code>DataCollector</code> by exchanging
 * events. The <code>SessionManager</code> can initiate operations by sending commands to the
 * collector over the event bus, and listens and responds to events sent by the collector and other
 * parties.
 */
public class SessionManager extends AbstractEventSenderReceiver implements ISessionManager {

	/** Session of the SessionManager instance. */
	private Session session;
	
	/** DataStorage module instance. */
	private IDataStorage dataStorage;
	
	/** DataCollector module instance. */
	private IDataCollector dataCollector;
	
	/** DataModeler module instance. */
	private IDataModeler dataModeler;
	
	/** Delegate for the messaging. */
	private IMessagingDelegate messagingDelegate;
	
	/** Refresh interval. */
	private long refreshInterval;
	
	/** Session duration. */
	private long sessionDuration;
	
	/**
	 * Initializes the session manager.
	 * 
	 * @param dataStorage the data storage
	 * @param dataCollector the data collector
	 * @param dataModeler the data modeler
	 * 
	 * @throws SessionException the session exception
	 */
	public void initialize( IDataStorage dataStorage, IDataCollector dataCollector, IDataModeler dataModeler ) throws SessionException {
		super.initialize();
		this.dataCollector = dataCollector;		
		this.dataStorage = dataStorage;
		this.dataModeler = dataModeler;
	}
	
	/**
	 * Gets the session.
	 * 
	 * @return the session
	 */
	public ISession getSession() {
		return session;
	}
	
	/**
	 * Order matters. The session exists first so its id can register this manager. Storage is
	 * initialized before the modeler that takes it. Storage and this manager are then added as
	 * receivers of the collector's output, and the collector as a receiver of this manager's events.
	 */
	public ISession createSession( IRepository repository, IETDatasource datasource, ServerMode serverMode, boolean saveSQL ) throws SessionException {
		session = new Session( repository, datasource, serverMode );

		String sessionId = session.getId();
		SessionManagerFactory.addSessionManager( sessionId, this );
		
		dataCollector.initialize(datasource, serverMode, sessionId, saveSQL);
		dataStorage.initialize(session);
		dataModeler.initialize(dataStorage);
		dataCollector.addReceiver(dataStorage);
		dataCollector.addReceiver(this);
		addReceiver(dataCollector);
		return session;
	}
	
	public synchronized ISession restoreSession( ISessionMetadata metadata ) throws SessionException {
		// Rejects null metadata, an empty profile id, a non-positive interval, or an end time that
		// is not after the start time.
		if( !isValid( metadata ))
			throw new SessionException( Messages.SessionManager_InvalidMetadata );
		
		session = new Session( metadata );
		SessionManagerFactory.addSessionManager( session.getId(), this );
		dataStorage.initialize(session);
		dataModeler.initialize(dataStorage);
		// Storage is prepared here because a restored session is COMPLETED and never goes through
		// startSession.
		dataStorage.prepare();
		
		return session;
	}
	
	/**
	 * Save session.
	 * 
	 * @param saveParameter The specifics of the save operation.
	 */
	public void saveSession( Object saveParameter ) {
		// The saved flag is set only when persist succeeds. On DataStorageException the flag keeps
		// its previous value and the failure is thrown on to the caller.
		synchronized( session ) {
			try {
				dataStorage.persist(saveParameter);
				session.setSaved( true );
			} catch (DataStorageException e) {
				throw new RuntimeException( e );
			}
		}
	}
	
	/**
	 * Sets the session dirty flag.
	 */
	public void setDirty() {
		synchronized( session ) {
			session.setSaved( false );
		}
	}
	
	public boolean renameSession( String name ) {
		boolean result = false;
		
		// A null or empty name is refused; a new name leaves the session unsaved.
		if( !StringUtils.isEmpty( name ) ) {
			session.setName( name );
			session.setSaved( false );
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Attaches the datasource with the given id to the session, if it exists.
	 * 
	 * @param datasourceId the datasource id
	 */
	public void attachDataSource( String datasourceId ) {
		IETDatasource datasource = ETConfigurationManager.getDatasourcebyID(datasourceId);
		// An unknown id leaves the session unchanged.
		if( datasource != null ) 
			session.setDatasource( datasource );
	}
	
	/**
	 * Starts session on the session manager with the given parameters.
	 * 
	 * @param timeInterval
	 * @param refreshInterval
	 * @param duration
	 */
	public void startSession( long timeInterval, long refreshInterval, long duration ) {
		// These values are stored before the start attempt, so they remain set even if the start
		// fails.
		session.setTimeInterval( timeInterval );
		this.refreshInterval = refreshInterval;
		this.sessionDuration = duration;
		try {
			// A duration of zero or less passes false to the StartEvent.
			startSession(new StartEvent(this, duration > 0));
		} catch (SessionException e) {
			try {
				// The session moves to FAILED. The FailEvent is sent in finally, so it goes out
				// even if the state change throws.
				session.setState( e );
			} catch (SessionException se) {
				throw new RuntimeException( se );
			} finally {
				send( new FailEvent( this, NLS.bind(Messages.Session_StartFailed, session.getId()), e ));
			}
		}
	}
	
	/**
	 * Stops session activities. It notifies the data collection and analysis processes
	 * to stop session activities, and cleans up.
	 */
	public void stopSession() {
		synchronized(session) {
			// Only a running session is stopped; otherwise this does nothing. Listeners are
			// removed afterwards whatever the outcome.
			if( session.isRunning() ) {
				// The end time is recorded before the transition, so it is kept even if the
				// transition fails.
				session.endTime();
				try {
					session.setState(SessionState.COMPLETED);
					Logger.close( session.getId() );
					send(new StopEvent(this));
				}
				catch (Exception e) {
					try {
						session.setState( e );
					} catch (SessionException se) {
						throw new RuntimeException( se );
					} finally {
						send( new FailEvent( this, NLS.bind(Messages.Session_StopFailed, session.getId()), e));
					}
				} finally {
					session.removeAllSessionListeners();
				}
			}
		}
	}

	/**
	 * Closes the session. If session is running, it ensures stopping the session.
	 */
	public synchronized void closeSession() {
		if( session.isRunning() )  stopSession();

		send(new CloseEvent(this));
		// The manager is deregistered only after the CloseEvent has been sent.
		SessionManagerFactory.removeSessionManager(session.getId());
	}
	
	/**
	 * Gets the refresh interval.
	 * 
 	 * @return the refreshInterval
	 */
	public long getRefreshInterval() {
		return refreshInterval;
	}

	/**
	 * Gets the session duration.
	 * 
	 * @return the sessionDuration
	 */
	public long getSessionDuration() {
		return sessionDuration;
	}
	
	/**
	 * Gets the time difference between client and server.
	 * 
	 * @return the timeDifference
	 */
	public long getTimeDifference() {
		return session.getTimeDifference();
	}
	
	/*
	 * Starts the session on a start event.
	 * 
	 * @param event the start event
	 */
	public void receive( StartEvent event ) {
		try {
			startSession( event );
		} catch ( SessionException e ) {
			send( new FailEvent( this, NLS.bind(Messages.Session_StartFailed, session.getId()), e ));
		}
	}

	/*
	 * Stops session on data collector finish.
	 */
	public void receive( StopEvent event ) {
		// Only stop events from the data collector end the session. StopEvents sent by this
		// manager itself do not trigger stopSession.
		if( event.getSender() != null && event.getSender().equals(dataCollector) )
			stopSession();
	}
	
	/*
	 * Closes the session on a close event.
	 */
	public void receive( CloseEvent event ) {
		if( event.getSender() != null ) {
			closeSession();
		}
	}
	
	/*
	 * Handles fail event.
	 */
	public void receive( FailEvent event ) {
		System.out.println("FAIL: "+event.getMessage());
		synchronized( session ) {
			// Failures are handled only while the session is READY or RUNNING, so later FailEvents
			// for an ended session are ignored.
			if( session.isRunning() || session.isReady() ) {
				session.endTime();
				Logger.close( session.getId() );
				try {
					session.setState(event.getThrowable());
				} catch (SessionException e) {
				} finally {
					send( new StopEvent(this, event.getMessage()) );	
				}
			}
		}
	}
	
	/*
	 * Handles message event.
	 */
	public void receive( MessageEvent event ) {
		System.out.println("MESSAGE: "+event.getMessage());
	}
	
	/**
	 * Restricts the data request to the current session's profile id and passes it to the data modeler.
	 * 
	 */
	public void dispatchDataRequest( IDataRequest dataRequest ) {
		// This mutates the caller's request. Long.valueOf throws NumberFormatException if the
		// session id is not numeric.
		dataRequest.getIsolations().add( new Isolation( StatisticEnum.PROFILE_ID, IsolationType.EQUALS, Long.valueOf(session.getId()) ));
		dataModeler.addDataRequest(dataRequest);
	}
	
	/**
	 * Passes the update request to the data modeler.
	 * 
	 * @param updateRequest 
	 */
	public void dispatchUpdateRequest( IUpdateRequest updateRequest ) {
		dataModeler.addUpdateRequest( updateRequest );
	}
	
	/*
	 * Starts the session.
	 * 
	 * @param startEvent The start event.
	 * 
	 * @throws SessionException Exception thrown if the session fails to enter the RUNNING state.
	 */
	private void startSession( StartEvent startEvent ) throws SessionException {
		synchronized( session ) {
			// Start proceeds only from READY; in any other state no event is sent.
			if( session.isReady() ) {
				dataCollector.prepare();
				dataStorage.prepare();

				// The datasource time is read after both modules are prepared.
				session.startTime(dataCollector.getDatasourceTime());

				// If this transition is refused it throws, and the logger is not opened and the
				// start event is not sent.
				session.setState( SessionState.RUNNING );
				Logger.open( session.getId() );
				send(startEvent);
			}
		}
	}

	/**
	 * Determines whether the specified <code>ISessionMetadata</code> object contains
	 * all the necessary information required to populate a session object.
	 * 
	 * @param metadata
	 * 		the ISessionMetadata object
	 * 
	 * @return
	 * 		<code>true</code> if the metadata is valid; <code>false</code> otherwise.
	 */
	private boolean isValid( ISessionMetadata metadata ) {
		boolean result = false;
		
		if( metadata != null ) {
			result = !StringUtils.isEmpty( metadata.getProfileId() );
			result = result && metadata.getProfileInterval() > 0;
			// An end time equal to the start time is rejected.
			result = result && metadata.getEndTime() > metadata.getStartTime();
		}
		
		return result;
	}

	/**
	 * Sets messaging delegate.
	 */
	public void setMessagingDelegate(IMessagingDelegate messagingDelegate) {
		this.messagingDelegate = messagingDelegate;
	}
	
	/**
	 * Gets messaging delegate.
	 */
	public IMessagingDelegate getMessagingDelegate() {
		return messagingDelegate;
	}
}
