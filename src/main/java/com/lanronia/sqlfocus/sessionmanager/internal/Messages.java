package com.lanronia.sqlfocus.sessionmanager.internal;

import org.eclipse.osgi.util.NLS;

/**
 * The Messages class that reads the externalized strings of the 
 * Session Manager plug-in.
 */
public class Messages extends NLS {

	/** Location of the session manager's resource bundle */
	private static final String BUNDLE_NAME = "com.lanronia.sqlfocus.sessionmanager.internal.Messages"; //$NON-NLS-1$
	
	/**
	 * NLS fills each field from the bundle entry whose key equals the field name, so renaming a
	 * field also means renaming its key in the properties file.
	 */
	public static String Session_FailedStateTransition;
	public static String Session_SucceededStateTransition;
	public static String Session_InitialStateEntered;
	public static String Session_StartFailed;
	public static String Session_StopFailed;
	public static String SessionManager_InvalidMetadata;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Prevents instantiation.
	 */
	private Messages() {}
}
