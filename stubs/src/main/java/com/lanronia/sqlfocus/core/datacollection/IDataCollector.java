// Stands in for the host application's API: the data collection module, which exchanges events with the session manager.
package com.lanronia.sqlfocus.core.datacollection;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.sqlfocus.core.configuration.ServerMode;
import com.lanronia.sqlfocus.core.session.SessionException;

public interface IDataCollector {

	void initialize( IETDatasource datasource, ServerMode serverMode, String sessionId, boolean saveSQL );

	void prepare() throws SessionException;

	long getDatasourceTime();

	void addReceiver( Object receiver );
}
