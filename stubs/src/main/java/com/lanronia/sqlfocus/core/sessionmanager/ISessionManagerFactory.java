// Stands in for the host application's API: the factory that creates session managers and finds them by session id.
package com.lanronia.sqlfocus.core.sessionmanager;

import com.lanronia.sqlfocus.core.session.ISessionMetadata;
import com.lanronia.sqlfocus.core.session.SessionMetadataParameter;

import java.util.Collection;

public interface ISessionManagerFactory {

	ISessionManager getInstance();

	ISessionManager getSessionManager( String sessionId );

	Collection<ISessionManager> getSessionManagers();

	ISessionMetadata getSessionMetadata( SessionMetadataParameter parameter );
}
