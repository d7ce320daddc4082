/*
 * Creates session managers, builds session metadata from parameter objects, and keeps a static
 * registry from session id to manager. SessionManager adds itself to the registry when it creates
 * or restores a session, and removes itself when it closes one. The registry map and the singleton
 * reference are static, so every caller shares them, and only one factory object may ever be
 * constructed.
 */
package com.lanronia.sqlfocus.sessionmanager;

import com.lanronia.sqlfocus.core.session.ISessionMetadata;
import com.lanronia.sqlfocus.core.session.SessionMetadataParameter;
import com.lanronia.sqlfocus.core.sessionmanager.ISessionManager;
import com.lanronia.sqlfocus.core.sessionmanager.ISessionManagerFactory;
import com.lanronia.sqlfocus.sessionmanager.internal.SessionManager;
import com.lanronia.sqlfocus.sessionmanager.internal.SessionMetadata;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The factory object that creates session managers and keeps track of them by session id.
 */
@SuppressWarnings("unused")
public class SessionManagerFactory implements ISessionManagerFactory {

	private static ISessionManagerFactory singleton;
	
	/**
	 * A ConcurrentHashMap rejects null keys and values, so registering a session without an id
	 * throws a NullPointerException.
	 */
	private static Map<String, ISessionManager> sessionManagerMap = new ConcurrentHashMap<String, ISessionManager>();
	
	/**
	 * Instantiates a new session manager factory. Only one instance may be created.
	 */
	public SessionManagerFactory() {
		// The first factory constructed becomes the shared singleton; any later construction
		// throws a RuntimeException.
		if( singleton == null )
			singleton = this;
		else
			throw new RuntimeException();
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.sqlfocus.core.sessionmanager.ISessionManagerFactory#getInstance()
	 */
	public ISessionManager getInstance() {
		// Each call returns a fresh manager that is not yet registered; it is added only once
		// createSession or restoreSession gives it a session id.
		return new SessionManager();
	}
	
	public ISessionManager getSessionManager( String sessionId ) {
		// Returns null for an id never registered or already removed by closeSession.
		return sessionManagerMap.get(sessionId);
	}
	
	public Collection<ISessionManager> getSessionManagers() {
		// The collection is a live view of the map, so later additions and removals show up in it.
		return sessionManagerMap.values();
	}

	/**
	 * Builds a session metadata object from the given parameter.
	 */
	public ISessionMetadata getSessionMetadata( SessionMetadataParameter parameter ) {
		
		SessionMetadata metadata = new SessionMetadata(
				parameter.getServerType(),
				parameter.getServerVersion(), 
				parameter.getServerMode(),
				parameter.getRepository());
		
		metadata.setName(parameter.getName());
		metadata.setDatasourceAlias(parameter.getAlias());
		
		// The metadata constructor already assigned a time-based id; a null profile id keeps that
		// generated id.
		if( parameter.getProfileId() != null )
			metadata.setId(parameter.getProfileId());
		metadata.setVersion(parameter.getVersion());
		metadata.setServerOptions(parameter.getServerOptions());
		metadata.setTicks(parameter.getStartTime(), parameter.getEndTime(), parameter.getProfileInterval());
		
		return metadata;
	}
	
	public static synchronized void addSessionManager( String sessionId, ISessionManager sessionManager ) {
		sessionManagerMap.put(sessionId, sessionManager);
	}

	public static synchronized void removeSessionManager( String sessionId ) {
		sessionManagerMap.remove(sessionId);
	}
}
