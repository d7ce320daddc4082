// Stands in for the host application's API: the data modeling module.
package com.lanronia.sqlfocus.core.datamodeling;

import com.lanronia.sqlfocus.core.datastorage.IDataStorage;

public interface IDataModeler {

	void initialize( IDataStorage dataStorage );

	void addDataRequest( IDataRequest dataRequest );

	void addUpdateRequest( IUpdateRequest updateRequest );
}
