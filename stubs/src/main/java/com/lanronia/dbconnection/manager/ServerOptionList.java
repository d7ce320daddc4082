// Stands in for the maker's database connection library: the options of one server, by name.
package com.lanronia.dbconnection.manager;

import java.util.HashMap;
import java.util.Map;

public class ServerOptionList {

	private final Map<String, ServerOption> options = new HashMap<String, ServerOption>();

	public ServerOption getServerOption( String name ) {
		return options.get( name );
	}

	public void setServerOption( String name, Object value ) {
		options.put( name, new ServerOption( value ) );
	}
}
