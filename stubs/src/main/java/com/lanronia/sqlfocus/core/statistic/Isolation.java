// Stands in for the host application's API: one restriction of a data request: a statistic compared with a value.
package com.lanronia.sqlfocus.core.statistic;

public class Isolation {

	private final StatisticEnum statistic;

	private final IsolationType type;

	private final Object value;

	public Isolation( StatisticEnum statistic, IsolationType type, Object value ) {
		this.statistic = statistic;
		this.type = type;
		this.value = value;
	}

	@Override
	public String toString() {
		return statistic + " " + type + " " + value;
	}
}
