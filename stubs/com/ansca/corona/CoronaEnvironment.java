// Plain stand-in for the host runtime's environment: it keeps the listeners and the current activity.
package com.ansca.corona;

import java.util.ArrayList;
import java.util.List;

public class CoronaEnvironment
{
	static CoronaActivity activity;
	private static final List<CoronaRuntimeListener> listeners = new ArrayList<CoronaRuntimeListener>();

	public static void addRuntimeListener(CoronaRuntimeListener listener) {
		listeners.add(listener);
	}

	public static CoronaActivity getCoronaActivity() {
		return activity;
	}
}
