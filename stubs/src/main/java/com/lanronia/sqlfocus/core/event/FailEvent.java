// Stands in for the host application's API: the event that reports a failure, with its message and throwable.
package com.lanronia.sqlfocus.core.event;

public class FailEvent extends Event {

	private final String message;

	private final Throwable throwable;

	public FailEvent( Object sender, String message, Throwable throwable ) {
		super( sender );
		this.message = message;
		this.throwable = throwable;
	}

	public String getMessage() {
		return message;
	}

	public Throwable getThrowable() {
		return throwable;
	}
}
