// Stands in for the host application's API: a request that updates modeled data.
package com.lanronia.sqlfocus.core.datamodeling;

public interface IUpdateRequest {
}
