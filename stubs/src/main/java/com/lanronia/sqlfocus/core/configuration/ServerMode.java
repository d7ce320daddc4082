// Stands in for the host application's API: the mode in which a server is profiled.
package com.lanronia.sqlfocus.core.configuration;

public enum ServerMode {
	LOCAL, REMOTE
}
