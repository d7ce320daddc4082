// Stands in for the host application: it loads the plug-in and drives one profiling session through it, as the host does.
package com.lanronia.sqlfocus.example;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerVersion;
import com.lanronia.sqlfocus.core.configuration.ServerMode;
import com.lanronia.sqlfocus.core.datamodeling.IDataRequest;
import com.lanronia.sqlfocus.core.session.ISession;
import com.lanronia.sqlfocus.core.session.ISessionMetadata;
import com.lanronia.sqlfocus.core.session.SessionMetadataParameter;
import com.lanronia.sqlfocus.core.session.SessionState;
import com.lanronia.sqlfocus.core.sessionmanager.ISessionManager;
import com.lanronia.sqlfocus.core.statistic.Isolation;
import com.lanronia.sqlfocus.datacollection.DataCollector;
import com.lanronia.sqlfocus.datamodeling.DataModeler;
import com.lanronia.sqlfocus.datastorage.DataStorage;
import com.lanronia.sqlfocus.sessionmanager.SessionManagerFactory;
import com.lanronia.sqlfocus.sessionmanager.SessionManagerPlugin;
import com.lanronia.talon.core.support.ETConfigurationManager;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ExampleHost {

	public static void main( String[] args ) throws Exception {
		EnumServerType serverType = null;
		long interval = 0, duration = 0;
		try {
			serverType = EnumServerType.valueOf( args[1] );
			interval = Long.parseLong( args[3] );
			duration = Long.parseLong( args[4] );
		} catch( RuntimeException e ) {
		}
		if( args.length != 6 || interval <= 0 || duration <= 0 ) {
			System.out.println( "usage: ExampleHost <alias> <server type> <server version> <interval ms> <duration ms> <save file>" );
			System.exit( 1 );
		}

		new SessionManagerPlugin();
		SessionManagerFactory factory = new SessionManagerFactory();
		IETDatasource datasource = ETConfigurationManager.addDatasource( "ds-" + args[0], args[0], serverType, new ServerVersion( args[2] ) );

		ISessionManager manager = factory.getInstance();
		DataModeler modeler = new DataModeler();
		manager.initialize( new DataStorage(), new DataCollector(), modeler );
		ISession session = manager.createSession( null, datasource, ServerMode.LOCAL, false );
		System.out.println( "session " + session.getId() + ": READY" );
		CountDownLatch ended = new CountDownLatch( 1 );
		session.addSessionListener( event -> {
			System.out.println( "session " + session.getId() + ": " + event.getStateBefore() + " -> " + event.getStateAfter() );
			if( event.getStateAfter() != SessionState.RUNNING )
				ended.countDown();
		} );
		manager.startSession( interval, interval, duration );
		ended.await( duration + 10000, TimeUnit.MILLISECONDS );

		manager.renameSession( args[0] + " profile" );
		List<Isolation> isolations = new ArrayList<Isolation>();
		manager.dispatchDataRequest( () -> isolations );
		for( IDataRequest request : modeler.getDataRequests() )
			System.out.println( "data request isolations: " + request.getIsolations() );
		manager.saveSession( args[5] );
		manager.closeSession();

		Properties saved = new Properties();
		try( InputStream in = new FileInputStream( args[5] ) ) {
			saved.load( in );
		}
		SessionMetadataParameter parameter = new SessionMetadataParameter();
		parameter.setProfileId( saved.getProperty( "profileId" ) );
		parameter.setName( saved.getProperty( "name" ) );
		parameter.setAlias( saved.getProperty( "alias" ) );
		parameter.setServerType( EnumServerType.valueOf( saved.getProperty( "serverType" ) ) );
		parameter.setServerVersion( new ServerVersion( saved.getProperty( "serverVersion" ) ) );
		parameter.setServerMode( ServerMode.valueOf( saved.getProperty( "serverMode" ) ) );
		parameter.setStartTime( Long.parseLong( saved.getProperty( "start" ) ) );
		parameter.setEndTime( Long.parseLong( saved.getProperty( "end" ) ) );
		parameter.setProfileInterval( Long.parseLong( saved.getProperty( "interval" ) ) );

		ISessionManager restorer = factory.getInstance();
		restorer.initialize( new DataStorage(), new DataCollector(), new DataModeler() );
		ISession restored = restorer.restoreSession( factory.getSessionMetadata( parameter ) );
		ISessionMetadata metadata = restored.getMetadata();
		System.out.println( "restored session " + restored.getId() + " \"" + metadata.getName() + "\" "
				+ ( restored.isCompleted() ? SessionState.COMPLETED : "not completed" ) + ", start " + metadata.getStartTime()
				+ ", end " + metadata.getEndTime() + ", interval " + metadata.getProfileInterval() + " ms" );
	}
}
