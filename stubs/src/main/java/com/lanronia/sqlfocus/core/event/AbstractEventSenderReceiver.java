// Stands in for the host application's API: the event bus; send hands an event to each receiver's public receive method for its class.
package com.lanronia.sqlfocus.core.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractEventSenderReceiver {

	private final CopyOnWriteArrayList<Object> receivers = new CopyOnWriteArrayList<Object>();

	public void initialize() {
		receivers.clear();
	}

	public void addReceiver( Object receiver ) {
		receivers.addIfAbsent( receiver );
	}

	public void send( Event event ) {
		for( Object receiver : receivers ) {
			Method receive;
			try {
				receive = receiver.getClass().getMethod( "receive", event.getClass() );
			} catch( NoSuchMethodException e ) {
				continue;
			}
			try {
				receive.setAccessible( true );
				receive.invoke( receiver, event );
			} catch( InvocationTargetException e ) {
				if( e.getCause() instanceof RuntimeException )
					throw (RuntimeException) e.getCause();
				throw new RuntimeException( e.getCause() );
			} catch( IllegalAccessException e ) {
				throw new RuntimeException( e );
			}
		}
	}
}
