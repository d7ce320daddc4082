// Stands in for the host application's API: how an isolation compares a statistic with its value.
package com.lanronia.sqlfocus.core.statistic;

public enum IsolationType {
	EQUALS
}
