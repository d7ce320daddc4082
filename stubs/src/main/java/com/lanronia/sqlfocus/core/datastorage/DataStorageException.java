// Stands in for the host application's API: the failure of a data storage operation.
package com.lanronia.sqlfocus.core.datastorage;

public class DataStorageException extends Exception {

	private static final long serialVersionUID = 1L;

	public DataStorageException( Throwable cause ) {
		super( cause );
	}
}
