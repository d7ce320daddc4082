// Stands in for the maker's database connection library: a server version read from its text, such as "15.4".
package com.lanronia.dbconnection;

public class ServerVersion {

	private final String text;

	public ServerVersion( String text ) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
