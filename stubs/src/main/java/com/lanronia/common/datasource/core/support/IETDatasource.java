// Stands in for the maker's datasource library: one configured datasource.
package com.lanronia.common.datasource.core.support;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerVersion;

public interface IETDatasource {

	EnumServerType getServerType();

	ServerVersion getServerVersionNumber();

	String getAlias();
}
