// Stands in for the maker's database connection library: the kinds of database server.
package com.lanronia.dbconnection;

public enum EnumServerType {
	ORACLE, SQLSERVER, SYBASE, DB2, MYSQL, POSTGRESQL
}
