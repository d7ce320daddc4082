/*
 * Holds the descriptive data of one profiling session: server type, version and mode, repository,
 * name, datasource alias, time range, sampling interval and server options. The constructor stamps
 * an id from the current time and uses it as the first name. Session and SessionManagerFactory
 * then overwrite fields through the setters. Server options are resolved lazily: when none were
 * set, getServerOptions finds the datasource through the alias and caches its options.
 * getDatasourceId reads the identifier from those options when present, and otherwise derives it
 * from the alias.
 */
package com.lanronia.sqlfocus.sessionmanager.internal;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerVersion;
import com.lanronia.dbconnection.manager.ServerOptionList;
import com.lanronia.sqlfocus.core.configuration.ServerMode;
import com.lanronia.sqlfocus.core.repository.IRepository;
import com.lanronia.sqlfocus.core.session.ISessionMetadata;
import com.lanronia.talon.core.support.ETConfigurationManager;

import org.eclipse.core.runtime.Assert;

/**
 * Default implementation of the <code>ISessionMetadata</code> interface.
 * 
 * @see ISessionMetadata
 */
public class SessionMetadata implements ISessionMetadata {

	private IRepository repository;
	protected String id;
	protected EnumServerType serverType;
	protected ServerVersion serverVersion;
	protected ServerMode serverMode;
	protected String dboVersion;
	protected String alias;
	protected String name;
	protected long startTime;
	protected long endTime;
	protected long timeInterval;
	protected ServerOptionList serverOptions;
	
	/**
	 * Creates the metadata with an id based on the current time.
	 * 
	 * @param serverType
	 * @param serverVersion
	 * @param serverMode
	 * @param repository
	 */
	public SessionMetadata( EnumServerType serverType, ServerVersion serverVersion, ServerMode serverMode, IRepository repository ) {
		// Assert.isNotNull throws for a null version, so no metadata object exists without one.
		Assert.isNotNull( serverVersion );

		this.repository = repository;
		// The id is the current time in milliseconds as a decimal string.
		// SessionManager.dispatchDataRequest parses it with Long.valueOf, so any replacement id
		// must stay numeric.
		id = String.valueOf(System.currentTimeMillis());
		this.serverType = serverType;
		this.serverVersion = serverVersion;
		this.serverMode = serverMode;
		this.dboVersion = "3.7";
		
		// Because name starts equal to the id, setDatasourceAlias copies the alias into name only
		// after setName(null).
		name = id;		
	}

	/* (non-Javadoc)
	 * @see com.lanronia.sqlfocus.core.session.ISessionMetadata#getRepository()
	 */
	public IRepository getRepository() {
		return repository;
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.sqlfocus.core.session.ISessionMetadata#getProfileId()
	 */
	public String getProfileId() {
		return id;
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.sqlfocus.core.session.ISessionMetadata#getName()
	 */
	public String getName() {
		return name;
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.sqlfocus.core.session.ISessionMetadata#getStartTime()
	 */
	public long getStartTime() {
		return startTime;
	}

	/* (non-Javadoc)
	 * @see com.lanronia.sqlfocus.core.session.ISessionMetadata#getEndTime()
	 */
	public long getEndTime() {
		return endTime;
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.sqlfocus.core.session.ISessionMetadata#getProfileInterval()
	 */
	public long getProfileInterval() {
		return timeInterval;
	}

	public long getLength() {
		// Uses the same units as the stored times; for example, start 1000 and end 61000 give
		// 60000, and a range never set gives 0.
		return endTime - startTime;
	}
	
	public String getDatasourceId() {
		// With options present, the id is the value of their "UniqueIdentifier" option;
		// getServerOptions then returns the stored list unchanged. Without options, the id is
		// looked up from the alias.
		return serverOptions == null
			? ETConfigurationManager.getUniqueIdentifierFromAlias( alias )
			: (String) getServerOptions().getServerOption( "UniqueIdentifier" ).getValue();
	}

	/* (non-Javadoc)
	 * @see com.lanronia.sqlfocus.core.session.ISessionMetadata#getDatasourceAlias()
	 */
	public String getDatasourceAlias() {
		return alias;
	}
	
	public IETDatasource getDatasource() {
		return ETConfigurationManager.getDatasourcebyID( getDatasourceId() );
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.sqlfocus.core.session.ISessionMetadata#getServerOptions()
	 */
	public ServerOptionList getServerOptions() {
		// Only a null list triggers a lookup. If the datasource cannot be found, null is returned
		// and the lookup is repeated on the next call.
		if( serverOptions == null ) {
			IETDatasource dsObj = getDatasource();
			
			if( dsObj != null )
				serverOptions = ETConfigurationManager.getServerOptions( dsObj );
		}
		return serverOptions;
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.sqlfocus.core.session.ISessionMetadata#getServerType()
	 */
	public EnumServerType getServerType() {
		return serverType;
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.sqlfocus.core.session.ISessionMetadata#getServerVersion()
	 */
	public ServerVersion getServerVersion() {
		return serverVersion;
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.sqlfocus.core.session.ISessionMetadata#getServerMode()
	 */
	public ServerMode getServerMode() {
		return serverMode;
	}

	public String getVersion() {
		return dboVersion;
	}
	
	public void setProfileId( String profileId ) {
		this.id = profileId;
	}
	
	public void setName( String name ) {
		this.name = name;
	}
	
	/**
	 * Sets the datasource alias; it also becomes the name if no name is set.
	 */
	public void setDatasourceAlias( String alias ) {
		this.alias = alias;
		if( name == null )
			name = alias;
	}
	
	/**
	 * Writes the same field as setProfileId; both replace the time-based id.
	 */
	public void setId( String id ) {
		this.id = id;		
	}

	public void setVersion( String dboVersion ) {
		this.dboVersion = dboVersion;
	}
	
	/**
	 * Sets the whole range and interval in one step, as SessionManagerFactory does from a
	 * parameter. SessionManager.isValid later requires an interval above 0 and an end after the
	 * start before it restores a session.
	 */
	public void setTicks( long start, long end, long timeInterval ) {
		startTime = start;
		endTime = end;
		this.timeInterval = timeInterval;
	}
	
	public void setStart( long start ) {
		startTime = start;
	}
	
	public void setEnd( long end ) {
		endTime = end;
	}

	public void setTimeInterval( long timeInterval ) {
		this.timeInterval = timeInterval;
	}
	
	public void setServerOptions( ServerOptionList serverOptions ) {
		this.serverOptions = serverOptions;
	}
}
