/*
 * Hands out one shared EventBus, taken from EventBus.getDefault on first request.
 */
package com.torritra.events;

import de.greenrobot.event.EventBus;

public class BusProvider {
	private static EventBus BUS;

	public static EventBus getInstance() {
		if (BUS == null) {
			BUS = EventBus.getDefault();
		}
		return BUS;
	}

}
