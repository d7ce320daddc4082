// Stands in for the host application's API: the session logs, by session id, kept open from a session's start to its end.
package com.lanronia.sqlfocus.core.log;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Logger {

	private static final Set<String> openLogs = ConcurrentHashMap.newKeySet();

	public static void open( String sessionId ) {
		openLogs.add( sessionId );
	}

	public static void close( String sessionId ) {
		openLogs.remove( sessionId );
	}

	public static boolean isOpen( String sessionId ) {
		return openLogs.contains( sessionId );
	}
}
