// Stands in for the host application's API: what every event carries, its sender.
package com.lanronia.sqlfocus.core.event;

public abstract class Event {

	private final Object sender;

	protected Event( Object sender ) {
		this.sender = sender;
	}

	public Object getSender() {
		return sender;
	}
}
