// Stands in for the host application's API: the failure of a session operation.
package com.lanronia.sqlfocus.core.session;

public class SessionException extends Exception {

	private static final long serialVersionUID = 1L;

	public SessionException( String message ) {
		super( message );
	}
}
