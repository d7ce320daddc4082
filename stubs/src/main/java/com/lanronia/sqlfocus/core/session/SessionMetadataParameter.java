// Stands in for the host application's API: the values from which a session's metadata is built.
package com.lanronia.sqlfocus.core.session;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerVersion;
import com.lanronia.dbconnection.manager.ServerOptionList;
import com.lanronia.sqlfocus.core.configuration.ServerMode;
import com.lanronia.sqlfocus.core.repository.IRepository;

/**
 * Plain holder of the values the factory turns into session metadata; each setter only stores its
 * argument and each getter returns it, with no checks or copying.
 */
public class SessionMetadataParameter {

	private EnumServerType serverType;
	private ServerVersion serverVersion;
	private ServerMode serverMode;
	private IRepository repository;
	private String profileId;
	private String name;
	private String alias;
	private String version;
	private ServerOptionList serverOptions;
	private long startTime;
	private long endTime;
	private long profileInterval;

	public EnumServerType getServerType() {
		return serverType;
	}

	public void setServerType( EnumServerType serverType ) {
		this.serverType = serverType;
	}

	public ServerVersion getServerVersion() {
		return serverVersion;
	}

	public void setServerVersion( ServerVersion serverVersion ) {
		this.serverVersion = serverVersion;
	}

	public ServerMode getServerMode() {
		return serverMode;
	}

	public void setServerMode( ServerMode serverMode ) {
		this.serverMode = serverMode;
	}

	public IRepository getRepository() {
		return repository;
	}

	public void setRepository( IRepository repository ) {
		this.repository = repository;
	}

	public String getProfileId() {
		return profileId;
	}

	public void setProfileId( String profileId ) {
		this.profileId = profileId;
	}

	public String getName() {
		return name;
	}

	public void setName( String name ) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias( String alias ) {
		this.alias = alias;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion( String version ) {
		this.version = version;
	}

	public ServerOptionList getServerOptions() {
		return serverOptions;
	}

	public void setServerOptions( ServerOptionList serverOptions ) {
		this.serverOptions = serverOptions;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime( long startTime ) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime( long endTime ) {
		this.endTime = endTime;
	}

	public long getProfileInterval() {
		return profileInterval;
	}

	public void setProfileInterval( long profileInterval ) {
		this.profileInterval = profileInterval;
	}
}
