// Stands in for the host application's API: a request for profiled data, restricted by its isolations.
package com.lanronia.sqlfocus.core.datamodeling;

import com.lanronia.sqlfocus.core.statistic.Isolation;

import java.util.List;

public interface IDataRequest {

	List<Isolation> getIsolations();
}
