package com.prinono.pyhstudent.activity.clockwakeset;

import com.squareup.otto.Bus;

/**
 * The app's one event bus. Posting and registering happen on the main thread.
 */
public class OttoAppConfig {
	private static final Bus BUS = new Bus();

	public static Bus getInstance() {
		return BUS;
	}
}
