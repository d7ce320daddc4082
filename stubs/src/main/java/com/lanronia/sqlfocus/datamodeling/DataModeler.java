// Stands in for the host's data modeling module: it keeps the requests it is given, in arrival order, for the host to read.
package com.lanronia.sqlfocus.datamodeling;

import com.lanronia.sqlfocus.core.datamodeling.IDataModeler;
import com.lanronia.sqlfocus.core.datamodeling.IDataRequest;
import com.lanronia.sqlfocus.core.datamodeling.IUpdateRequest;
import com.lanronia.sqlfocus.core.datastorage.IDataStorage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataModeler implements IDataModeler {

	private IDataStorage dataStorage;

	private final List<IDataRequest> dataRequests = new CopyOnWriteArrayList<IDataRequest>();

	private final List<IUpdateRequest> updateRequests = new CopyOnWriteArrayList<IUpdateRequest>();

	public void initialize( IDataStorage dataStorage ) {
		this.dataStorage = dataStorage;
	}

	public void addDataRequest( IDataRequest dataRequest ) {
		dataRequests.add( dataRequest );
	}

	public void addUpdateRequest( IUpdateRequest updateRequest ) {
		updateRequests.add( updateRequest );
	}

	public List<IDataRequest> getDataRequests() {
		return dataRequests;
	}

	public List<IUpdateRequest> getUpdateRequests() {
		return updateRequests;
	}
}
