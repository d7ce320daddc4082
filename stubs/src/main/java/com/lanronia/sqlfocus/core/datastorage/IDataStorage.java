// Stands in for the host application's API: the data storage module.
package com.lanronia.sqlfocus.core.datastorage;

import com.lanronia.sqlfocus.core.session.ISession;
import com.lanronia.sqlfocus.core.session.SessionException;

public interface IDataStorage {

	void initialize( ISession session );

	void prepare() throws SessionException;

	void persist( Object saveParameter ) throws DataStorageException;
}
