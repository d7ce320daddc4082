// Stands in for the host application's API: the event that starts collection, timed or not.
package com.lanronia.sqlfocus.core.event;

public class StartEvent extends Event {

	private final boolean timed;

	public StartEvent( Object sender, boolean timed ) {
		super( sender );
		this.timed = timed;
	}

	public boolean isTimed() {
		return timed;
	}
}
