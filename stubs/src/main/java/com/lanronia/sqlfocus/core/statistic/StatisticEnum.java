// Stands in for the host application's API: the statistics that a data request can be restricted on.
package com.lanronia.sqlfocus.core.statistic;

public enum StatisticEnum {
	PROFILE_ID
}
