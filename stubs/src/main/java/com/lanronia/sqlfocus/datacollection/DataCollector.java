// Stands in for the host's data collection module: its server's clock is this machine's, and a timed start ends once the session's duration has passed.
package com.lanronia.sqlfocus.datacollection;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.sqlfocus.core.configuration.ServerMode;
import com.lanronia.sqlfocus.core.datacollection.IDataCollector;
import com.lanronia.sqlfocus.core.event.AbstractEventSenderReceiver;
import com.lanronia.sqlfocus.core.event.CloseEvent;
import com.lanronia.sqlfocus.core.event.StartEvent;
import com.lanronia.sqlfocus.core.event.StopEvent;
import com.lanronia.sqlfocus.core.session.SessionException;
import com.lanronia.sqlfocus.core.sessionmanager.ISessionManager;

import java.util.Timer;
import java.util.TimerTask;

public class DataCollector extends AbstractEventSenderReceiver implements IDataCollector {

	private static final Timer timer = new Timer( true );

	private IETDatasource datasource;
	private ServerMode serverMode;
	private String sessionId;
	private boolean saveSQL;

	private TimerTask finish;

	public void initialize( IETDatasource datasource, ServerMode serverMode, String sessionId, boolean saveSQL ) {
		this.datasource = datasource;
		this.serverMode = serverMode;
		this.sessionId = sessionId;
		this.saveSQL = saveSQL;
	}

	public void prepare() throws SessionException {
	}

	public long getDatasourceTime() {
		return System.currentTimeMillis();
	}

	public synchronized void receive( StartEvent event ) {
		if( event.isTimed() ) {
			finish = new TimerTask() {
				public void run() {
					send( new StopEvent( DataCollector.this ) );
				}
			};
			timer.schedule( finish, ( (ISessionManager) event.getSender() ).getSessionDuration() );
		}
	}

	public void receive( StopEvent event ) {
		cancel();
	}

	public void receive( CloseEvent event ) {
		cancel();
	}

	private synchronized void cancel() {
		if( finish != null )
			finish.cancel();
		finish = null;
	}
}
