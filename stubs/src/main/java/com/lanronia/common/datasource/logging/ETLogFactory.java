// Stands in for the maker's datasource library: its log factory, handing on to commons-logging.
package com.lanronia.common.datasource.logging;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.runtime.Plugin;

public class ETLogFactory {

	public static Log getLog( Plugin plugin, Class<?> clazz ) {
		return LogFactory.getLog( clazz );
	}
}
