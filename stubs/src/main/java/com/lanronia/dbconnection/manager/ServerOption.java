// Stands in for the maker's database connection library: one named server option and its value.
package com.lanronia.dbconnection.manager;

public class ServerOption {

	private final Object value;

	public ServerOption( Object value ) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
