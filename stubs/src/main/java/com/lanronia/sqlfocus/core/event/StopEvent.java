// Stands in for the host application's API: the event that stops collection, with an optional message.
package com.lanronia.sqlfocus.core.event;

public class StopEvent extends Event {

	private final String message;

	public StopEvent( Object sender ) {
		this( sender, null );
	}

	public StopEvent( Object sender, String message ) {
		super( sender );
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
