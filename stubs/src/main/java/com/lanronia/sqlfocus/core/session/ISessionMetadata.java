// Stands in for the host application's API: the metadata of a profiling session.
package com.lanronia.sqlfocus.core.session;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerVersion;
import com.lanronia.dbconnection.manager.ServerOptionList;
import com.lanronia.sqlfocus.core.configuration.ServerMode;
import com.lanronia.sqlfocus.core.repository.IRepository;

/**
 * Getters for the stored metadata of one profiling session.
 */
public interface ISessionMetadata {

	IRepository getRepository();

	String getProfileId();

	String getName();

	long getStartTime();

	long getEndTime();

	long getProfileInterval();

	String getDatasourceAlias();

	ServerOptionList getServerOptions();

	EnumServerType getServerType();

	ServerVersion getServerVersion();

	ServerMode getServerMode();
}
