/*
 * Exercises the session manager, its factory, sessions and session metadata in this package, wired
 * to a fresh data storage and the test's own collector and modeler. Each test builds a manager
 * with manager(), creates a session from the "ds-1" datasource with create(), then drives it
 * through start, stop, fail, close, save, rename, attach or restore. Two recorders observe the
 * results: sent collects the stop, fail and close events the manager hands to its receivers, and
 * states collects each state change of the session. The factory and datasource are static and set
 * up once, while the other fields are rebuilt for every test method.
 */
package com.lanronia.sqlfocus.sessionmanager.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerVersion;
import com.lanronia.dbconnection.manager.ServerOptionList;
import com.lanronia.sqlfocus.core.configuration.ServerMode;
import com.lanronia.sqlfocus.core.datamodeling.IDataRequest;
import com.lanronia.sqlfocus.core.datamodeling.IUpdateRequest;
import com.lanronia.sqlfocus.core.event.CloseEvent;
import com.lanronia.sqlfocus.core.event.Event;
import com.lanronia.sqlfocus.core.event.FailEvent;
import com.lanronia.sqlfocus.core.event.StopEvent;
import com.lanronia.sqlfocus.core.log.Logger;
import com.lanronia.sqlfocus.core.session.ISessionMetadata;
import com.lanronia.sqlfocus.core.session.SessionException;
import com.lanronia.sqlfocus.core.session.SessionMetadataParameter;
import com.lanronia.sqlfocus.core.session.SessionState;
import com.lanronia.sqlfocus.core.session.SessionStateEvent;
import com.lanronia.sqlfocus.core.session.SessionStateListener;
import com.lanronia.sqlfocus.core.statistic.Isolation;
import com.lanronia.sqlfocus.datacollection.DataCollector;
import com.lanronia.sqlfocus.datamodeling.DataModeler;
import com.lanronia.sqlfocus.datastorage.DataStorage;
import com.lanronia.sqlfocus.sessionmanager.SessionManagerFactory;
import com.lanronia.sqlfocus.sessionmanager.SessionManagerPlugin;
import com.lanronia.talon.core.support.ETConfigurationManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SessionManagerTest {

	/**
	 * Shared by every test; a second construction throws (see the first test), so it is made once
	 * in startPlugin and kept static.
	 */
	private static SessionManagerFactory factory;

	/**
	 * The "ds-1" datasource registered once; its alias "local" becomes the default name and alias
	 * of each created session.
	 */
	private static IETDatasource datasource;

	/**
	 * Gives each test its own directory for save targets; JUnit deletes it after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Per-test collector that manager() hands to each manager; a test may replace it before
	 * calling manager(), as the prepare-failure test does.
	 */
	private DataCollector collector = new DataCollector();

	/**
	 * Per-test modeler; the request test reads back what the manager dispatched to it.
	 */
	private DataModeler modeler = new DataModeler();

	/**
	 * Registered as a receiver on every manager built by manager(), so index 0 is the first
	 * recorded event the manager sends.
	 */
	private Recorder sent = new Recorder();

	/**
	 * Filled by the listener that create() adds, so states.get(0) is the first change after
	 * creation.
	 */
	private List<SessionStateEvent> states = new ArrayList<SessionStateEvent>();

	/** Records the events that a manager sends. */
	public static class Recorder {
		/**
		 * Only stop, fail and close events land here, since those are the only receive overloads
		 * this class has.
		 */
		List<Event> events = new ArrayList<Event>();

		public void receive( StopEvent event ) {
			events.add( event );
		}

		public void receive( FailEvent event ) {
			events.add( event );
		}

		public void receive( CloseEvent event ) {
			events.add( event );
		}
	}

	@BeforeClass
	public static void startPlugin() {
		new SessionManagerPlugin();
		factory = new SessionManagerFactory();
		// Registers "ds-1" with alias "local"; parameter() uses the same alias, so metadata built
		// from it resolves to "ds-1".
		datasource = ETConfigurationManager.addDatasource( "ds-1", "local", EnumServerType.POSTGRESQL, new ServerVersion( "15.4" ) );
	}

	/**
	 * Each getInstance call gives a new manager (the first test checks this), initialized with a
	 * new DataStorage and the current collector and modeler fields, so a test must replace
	 * collector before calling this.
	 */
	private SessionManager manager() throws SessionException {
		SessionManager manager = (SessionManager) factory.getInstance();
		manager.initialize( new DataStorage(), collector, modeler );
		manager.addReceiver( sent );
		return manager;
	}

	private Session create( SessionManager manager ) throws SessionException {
		Session session = (Session) manager.createSession( null, datasource, ServerMode.LOCAL, false );
		// The listener is added after creation, so states holds only later transitions.
		session.addSessionListener( states::add );
		return session;
	}

	/**
	 * Fixed values for metadata tests: id "42", start 1000, end 5000 (a length of 4000), interval
	 * 10, alias "local" matching ds-1.
	 */
	private static SessionMetadataParameter parameter() {
		SessionMetadataParameter parameter = new SessionMetadataParameter();
		parameter.setProfileId( "42" );
		parameter.setName( "saved" );
		parameter.setAlias( "local" );
		parameter.setServerVersion( new ServerVersion( "15.4" ) );
		parameter.setStartTime( 1000 );
		parameter.setEndTime( 5000 );
		parameter.setProfileInterval( 10 );
		return parameter;
	}

	@Test
	public void factoryIsSingleAndRegistersManagersBySession() throws Exception {
		// Must throw, since startPlugin already made the one factory.
		try {
			new SessionManagerFactory();
			fail();
		} catch( RuntimeException expected ) {
		}
		SessionManager manager = manager();
		assertNotSame( manager, factory.getInstance() );
		String id = create( manager ).getId();
		assertSame( manager, factory.getSessionManager( id ) );
		assertTrue( factory.getSessionManagers().contains( manager ) );
		// A close event from the collector makes the manager drop its session from the factory and
		// pass a CloseEvent on to its receivers.
		manager.receive( new CloseEvent( collector ) );
		assertNull( factory.getSessionManager( id ) );
		assertTrue( sent.events.get( 0 ) instanceof CloseEvent );
	}

	@Test
	public void metadataCopiesParameterAndKeepsGeneratedId() {
		SessionMetadataParameter parameter = parameter();
		ServerOptionList options = new ServerOptionList();
		parameter.setServerOptions( options );
		parameter.setVersion( "3.6" );
		SessionMetadata metadata = (SessionMetadata) factory.getSessionMetadata( parameter );
		// Traced: profile id 42, name saved, alias local, version 3.6, start 1000, end 5000,
		// interval 10, joined by spaces.
		assertEquals( "42 saved local 3.6 1000 5000 10", metadata.getProfileId() + " " + metadata.getName() + " " + metadata.getDatasourceAlias()
				+ " " + metadata.getVersion() + " " + metadata.getStartTime() + " " + metadata.getEndTime() + " " + metadata.getProfileInterval() );
		// The option list is kept by reference, not copied.
		assertSame( options, metadata.getServerOptions() );
		// With no profile id the factory generates one made only of digits.
		parameter.setProfileId( null );
		assertTrue( factory.getSessionMetadata( parameter ).getProfileId().matches( "\\d+" ) );
	}

	@Test
	public void createsReadyUnsavedSessionFromDatasource() throws Exception {
		Session session = create( manager() );
		assertTrue( session.isReady() );
		assertFalse( session.isSaved() );
		// Throws NumberFormatException, failing the test, unless the generated id is numeric.
		Long.parseLong( session.getId() );
		assertEquals( "local", session.getMetadata().getName() );
		assertEquals( "local", session.getMetadata().getDatasourceAlias() );
		// With no options given, the metadata takes the very option list the configuration holds
		// for the datasource.
		assertSame( ETConfigurationManager.getServerOptions( datasource ), session.getMetadata().getServerOptions() );
	}

	@Test
	public void timedStartRunsUntilCollectorStopsIt() throws Exception {
		SessionManager manager = manager();
		Session session = create( manager );
		long before = System.currentTimeMillis();
		// Arguments are profile interval 5, refresh interval 7 and duration 500 ms, as the
		// assertion below reads them back.
		manager.startSession( 5, 7, 500 );
		assertTrue( session.isRunning() );
		assertTrue( Logger.isOpen( session.getId() ) );
		assertTrue( session.getMetadata().getStartTime() >= before );
		// The time difference equals the session's start time minus the start time recorded in its
		// metadata.
		assertEquals( session.getStartTime() - session.getMetadata().getStartTime(), manager.getTimeDifference() );
		assertEquals( "5 7 500", session.getMetadata().getProfileInterval() + " " + manager.getRefreshInterval() + " " + manager.getSessionDuration() );
		// Polls at most 100 times 50 ms, five seconds, for the timed run to end by itself.
		for( int i = 0; i < 100 && session.isRunning(); i++ )
			Thread.sleep( 50 );
		assertTrue( session.isCompleted() );
		assertTrue( session.getMetadata().getEndTime() >= session.getMetadata().getStartTime() + 500 );
		assertFalse( Logger.isOpen( session.getId() ) );
		// Starting a completed session leaves it completed.
		manager.startSession( 5, 7, 0 );
		assertTrue( session.isCompleted() );
	}

	@Test
	public void moduleFailingToPrepareFailsStart() throws Exception {
		// Replaced before manager() so the manager is initialized with this failing collector.
		collector = new DataCollector() {
			@Override
			public void prepare() throws SessionException {
				throw new SessionException( "no server" );
			}
		};
		SessionManager manager = manager();
		Session session = create( manager );
		manager.startSession( 5, 5, 0 );
		assertTrue( session.isFailed() );
		// The first recorded change carries the exception thrown by prepare.
		assertEquals( "no server", states.get( 0 ).getThrowable().getMessage() );
		assertTrue( sent.events.get( 0 ) instanceof FailEvent );
	}

	@Test
	public void stopCompletesRunningSessionOnlyFromHostOrCollector() throws Exception {
		SessionManager manager = manager();
		Session session = create( manager );
		// Stopping a session that never started changes nothing.
		manager.stopSession();
		assertTrue( session.isReady() );
		manager.startSession( 5, 5, 0 );
		// A stop event from a sender other than the collector is ignored, so the session keeps
		// running.
		manager.receive( new StopEvent( this ) );
		assertTrue( session.isRunning() );
		manager.stopSession();
		assertTrue( session.isCompleted() );
		assertTrue( session.getMetadata().getEndTime() > 0 );
		assertFalse( Logger.isOpen( session.getId() ) );
		// The manager sends its own StopEvent to receivers with itself as sender.
		assertSame( manager, sent.events.get( 0 ).getSender() );
		assertTrue( sent.events.get( 0 ) instanceof StopEvent );
		// A completed session takes no further change: states still holds only the change to
		// RUNNING and the change to COMPLETED.
		session.setState( new Exception() );
		assertEquals( 2, states.size() );
	}

	@Test
	public void closeStopsRunningSessionFirst() throws Exception {
		SessionManager manager = manager();
		Session session = create( manager );
		manager.startSession( 5, 5, 0 );
		// Closing a running session first stops it, so receivers see a StopEvent before the
		// CloseEvent.
		manager.closeSession();
		assertTrue( session.isCompleted() );
		assertTrue( sent.events.get( 0 ) instanceof StopEvent );
		assertTrue( sent.events.get( 1 ) instanceof CloseEvent );
	}

	@Test
	public void failureEndsLiveSessionOnce() throws Exception {
		SessionManager manager = manager();
		Session session = create( manager );
		manager.startSession( 5, 5, 0 );
		Exception cause = new Exception();
		manager.receive( new FailEvent( collector, "connection lost", cause ) );
		assertTrue( session.isFailed() );
		// states.get(0) is the change to RUNNING; the failure is the second change and carries the
		// cause.
		assertSame( cause, states.get( 1 ).getThrowable() );
		assertTrue( session.getMetadata().getEndTime() > 0 );
		// The manager reports the failure to receivers as a StopEvent carrying the fail message.
		assertEquals( "connection lost", ( (StopEvent) sent.events.get( 0 ) ).getMessage() );
		// A second failure on an already failed session sends nothing and records no state change.
		manager.receive( new FailEvent( collector, "again", cause ) );
		assertEquals( 1, sent.events.size() );
		assertEquals( 2, states.size() );
	}

	@Test
	public void saveMarksSavedUnlessStorageFails() throws Exception {
		SessionManager manager = manager();
		Session session = create( manager );
		try {
			// Saving to the folder itself, a directory, throws and leaves the saved flag false.
			manager.saveSession( folder.getRoot().getPath() );
			fail();
		} catch( RuntimeException expected ) {
		}
		assertFalse( session.isSaved() );
		manager.saveSession( folder.newFile().getPath() );
		assertTrue( session.isSaved() );
		manager.setDirty();
		assertFalse( session.isSaved() );
	}

	@Test
	public void renameTakesOnlyNonEmptyName() throws Exception {
		SessionManager manager = manager();
		Session session = create( manager );
		manager.saveSession( folder.newFile().getPath() );
		// An empty name is refused and leaves the saved flag as it was.
		assertFalse( manager.renameSession( "" ) );
		assertTrue( session.isSaved() );
		// A non-empty name is taken and marks the session unsaved.
		assertTrue( manager.renameSession( "night run" ) );
		assertEquals( "night run", session.getMetadata().getName() );
		assertFalse( session.isSaved() );
	}

	@Test
	public void attachFollowsOnlyConfiguredDatasource() throws Exception {
		// Registers a second datasource, "ds-2" with alias "remote", for the attach below.
		ETConfigurationManager.addDatasource( "ds-2", "remote", EnumServerType.ORACLE, new ServerVersion( "19" ) );
		SessionManager manager = manager();
		Session session = create( manager );
		manager.saveSession( folder.newFile().getPath() );
		// An id with no configured datasource changes neither the alias nor the saved flag.
		manager.attachDataSource( "ds-unknown" );
		assertEquals( "local", session.getMetadata().getDatasourceAlias() );
		assertTrue( session.isSaved() );
		manager.attachDataSource( "ds-2" );
		assertEquals( "remote", session.getMetadata().getDatasourceAlias() );
		assertEquals( "ds-2", ( (SessionMetadata) session.getMetadata() ).getDatasourceId() );
		assertFalse( session.isSaved() );
	}

	@Test
	public void restoreRebuildsCompletedSession() throws Exception {
		SessionManager manager = manager();
		Session session = (Session) manager.restoreSession( factory.getSessionMetadata( parameter() ) );
		ISessionMetadata metadata = session.getMetadata();
		assertTrue( session.isCompleted() );
		// The restored session's id is the profile id, here 42, and the other values are copied
		// from parameter().
		assertEquals( "42 saved 1000 5000 10", session.getId() + " " + metadata.getName() + " " + metadata.getStartTime() + " " + metadata.getEndTime() + " " + metadata.getProfileInterval() );
		assertSame( manager, factory.getSessionManager( "42" ) );
		// A restored session is completed and cannot be started again.
		manager.startSession( 5, 5, 0 );
		assertTrue( session.isCompleted() );
	}

	@Test
	public void restoreRefusesInvalidMetadata() throws Exception {
		SessionManager manager = manager();
		// Refused cases: null metadata, an empty profile id, a zero profile interval, and an end
		// time equal to the start time.
		assertRefused( manager, null );
		SessionMetadataParameter parameter = parameter();
		parameter.setProfileId( "" );
		assertRefused( manager, factory.getSessionMetadata( parameter ) );
		parameter = parameter();
		parameter.setProfileInterval( 0 );
		assertRefused( manager, factory.getSessionMetadata( parameter ) );
		parameter = parameter();
		parameter.setEndTime( parameter.getStartTime() );
		assertRefused( manager, factory.getSessionMetadata( parameter ) );
	}

	/**
	 * Passes only if restoreSession throws SessionException.
	 */
	private static void assertRefused( SessionManager manager, ISessionMetadata metadata ) {
		try {
			manager.restoreSession( metadata );
			fail();
		} catch( SessionException expected ) {
		}
	}

	@Test
	public void requestsReachModelerIsolatedToSession() throws Exception {
		SessionManager manager = manager();
		Session session = create( manager );
		List<Isolation> isolations = new ArrayList<Isolation>();
		// The lambda returns the test's own list, so isolations added by the manager show up in
		// it.
		IDataRequest request = () -> isolations;
		manager.dispatchDataRequest( request );
		assertSame( request, modeler.getDataRequests().get( 0 ) );
		// The manager adds one isolation, PROFILE_ID EQUALS the session id, before the request
		// reaches the modeler; Isolation prints statistic, type and value, and the list adds
		// brackets.
		assertEquals( "[PROFILE_ID EQUALS " + session.getId() + "]", isolations.toString() );
		IUpdateRequest update = new IUpdateRequest() {
		};
		manager.dispatchUpdateRequest( update );
		assertSame( update, modeler.getUpdateRequests().get( 0 ) );
	}

	@Test
	public void stateChangesFollowRulesAndReachEachListenerOnce() throws Exception {
		Session session = create( manager() );
		// A second listener, distinct from the one create() added, since each method reference
		// makes a new object.
		SessionStateListener listener = states::add;
		session.addSessionListener( null );
		session.addSessionListener( listener );
		// Added twice, yet each change reaches it once.
		session.addSessionListener( listener );
		// From READY, neither COMPLETED nor FAILED is allowed.
		assertRefused( session, SessionState.COMPLETED );
		assertRefused( session, SessionState.FAILED );
		assertTrue( session.isReady() );
		try {
			// A null state throws IllegalStateException, not SessionException.
			session.setState( (SessionState) null );
			fail();
		} catch( IllegalStateException expected ) {
		}
		session.setState( SessionState.RUNNING );
		// Two entries: one from create()'s listener and one from this listener; the null listener
		// adds none.
		assertEquals( 2, states.size() );
		assertEquals( SessionState.READY, states.get( 1 ).getStateBefore() );
		assertEquals( SessionState.RUNNING, states.get( 1 ).getStateAfter() );
		session.removeSessionListener( listener );
		// After removing this listener only create()'s listener records, so the count goes from 2
		// to 3.
		session.setState( SessionState.COMPLETED );
		assertTrue( session.isCompleted() );
		assertEquals( 3, states.size() );
	}

	/**
	 * Passes only if setState throws SessionException for the given state.
	 */
	private static void assertRefused( Session session, SessionState state ) {
		try {
			session.setState( state );
			fail();
		} catch( SessionException expected ) {
		}
	}

	@Test
	public void datasourceIdFromOptionsOrAlias() {
		// parameter() sets no datasource id or options, so both come from the datasource whose
		// alias is "local".
		SessionMetadata metadata = (SessionMetadata) factory.getSessionMetadata( parameter() );
		assertEquals( "ds-1", metadata.getDatasourceId() );
		assertSame( ETConfigurationManager.getServerOptions( datasource ), metadata.getServerOptions() );
		ServerOptionList options = new ServerOptionList();
		// An explicit UniqueIdentifier option takes precedence over the alias lookup.
		options.setServerOption( "UniqueIdentifier", "ds-9" );
		metadata.setServerOptions( options );
		assertEquals( "ds-9", metadata.getDatasourceId() );
		// Length is end minus start: 5000 - 1000 = 4000.
		assertEquals( 4000, metadata.getLength() );
	}
}
