// Stands in for the host application's API: the event that reports a message.
package com.lanronia.sqlfocus.core.event;

public class MessageEvent extends Event {

	private final String message;

	public MessageEvent( Object sender, String message ) {
		super( sender );
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
