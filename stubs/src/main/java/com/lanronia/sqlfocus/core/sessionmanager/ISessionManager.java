// Stands in for the host application's API: the session manager, as a host drives it.
package com.lanronia.sqlfocus.core.sessionmanager;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.sqlfocus.core.configuration.ServerMode;
import com.lanronia.sqlfocus.core.datacollection.IDataCollector;
import com.lanronia.sqlfocus.core.datamodeling.IDataModeler;
import com.lanronia.sqlfocus.core.datamodeling.IDataRequest;
import com.lanronia.sqlfocus.core.datamodeling.IUpdateRequest;
import com.lanronia.sqlfocus.core.datastorage.IDataStorage;
import com.lanronia.sqlfocus.core.messaging.IMessagingDelegate;
import com.lanronia.sqlfocus.core.repository.IRepository;
import com.lanronia.sqlfocus.core.session.ISession;
import com.lanronia.sqlfocus.core.session.ISessionMetadata;
import com.lanronia.sqlfocus.core.session.SessionException;

/**
 * Operations a host calls on a manager holding one session; the test initializes it with storage,
 * collector and modeler before creating, starting, stopping or saving.
 */
public interface ISessionManager {

	void initialize( IDataStorage dataStorage, IDataCollector dataCollector, IDataModeler dataModeler ) throws SessionException;

	ISession getSession();

	ISession createSession( IRepository repository, IETDatasource datasource, ServerMode serverMode, boolean saveSQL ) throws SessionException;

	ISession restoreSession( ISessionMetadata metadata ) throws SessionException;

	void saveSession( Object saveParameter );

	void setDirty();

	boolean renameSession( String name );

	void attachDataSource( String datasourceId );

	void startSession( long timeInterval, long refreshInterval, long duration );

	void stopSession();

	void closeSession();

	long getRefreshInterval();

	long getSessionDuration();

	long getTimeDifference();

	void dispatchDataRequest( IDataRequest dataRequest );

	void dispatchUpdateRequest( IUpdateRequest updateRequest );

	void setMessagingDelegate( IMessagingDelegate messagingDelegate );

	IMessagingDelegate getMessagingDelegate();
}
