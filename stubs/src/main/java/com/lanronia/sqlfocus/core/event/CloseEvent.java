// Stands in for the host application's API: the event that closes a session.
package com.lanronia.sqlfocus.core.event;

public class CloseEvent extends Event {

	public CloseEvent( Object sender ) {
		super( sender );
	}
}
