// Stands in for the maker's configuration library: the catalogue of configured datasources, kept in memory.
package com.lanronia.talon.core.support;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerVersion;
import com.lanronia.dbconnection.manager.ServerOptionList;

import java.util.HashMap;
import java.util.Map;

public class ETConfigurationManager {

	private static final Map<String, IETDatasource> datasources = new HashMap<String, IETDatasource>();

	private static final Map<IETDatasource, ServerOptionList> serverOptions = new HashMap<IETDatasource, ServerOptionList>();

	public static synchronized IETDatasource addDatasource( String id, final String alias, final EnumServerType serverType, final ServerVersion serverVersion ) {
		IETDatasource datasource = new IETDatasource() {
			public EnumServerType getServerType() {
				return serverType;
			}

			public ServerVersion getServerVersionNumber() {
				return serverVersion;
			}

			public String getAlias() {
				return alias;
			}
		};
		ServerOptionList options = new ServerOptionList();
		options.setServerOption( "UniqueIdentifier", id );
		serverOptions.put( datasource, options );
		datasources.put( id, datasource );
		return datasource;
	}

	public static synchronized IETDatasource getDatasourcebyID( String id ) {
		return datasources.get( id );
	}

	public static synchronized String getUniqueIdentifierFromAlias( String alias ) {
		for( Map.Entry<String, IETDatasource> entry : datasources.entrySet() ) {
			if( entry.getValue().getAlias().equals( alias ) )
				return entry.getKey();
		}
		return null;
	}

	public static synchronized ServerOptionList getServerOptions( IETDatasource datasource ) {
		return serverOptions.get( datasource );
	}
}
