package com.lanronia.sqlfocus.sessionmanager;

import org.eclipse.core.runtime.Plugin;

/**
 * The activator class controls the plug-in life cycle
 */
public class SessionManagerPlugin extends Plugin {
	
	private static SessionManagerPlugin plugin;
	
	/**
	 * Instantiates a new session manager plugin
	 */
	public SessionManagerPlugin() {
		super();
		// getDefault returns the most recently constructed instance, and returns null until the
		// framework creates the plug-in.
		plugin = this;
	}

	/**
	 * Returns the shared plug-in instance
	 *
	 * @return the shared plug-in instance
	 */
	public static SessionManagerPlugin getDefault() {
		return plugin;
	}

}
