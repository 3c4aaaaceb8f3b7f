/*
 * Holds a map from string keys to lists of CalendarGroup. The map is null until setGroupHash is
 * called, and the getter returns the same instance that was stored.
 */
package com.galvobex.mshexpress.service.api.user.group;

import com.galvobex.mshexpress.service.api.user.CalendarGroup;

import java.util.HashMap;
import java.util.List;

public class CalendarGroupHash {
	private HashMap<String, List<CalendarGroup>> grouphash;

	public HashMap<String, List<CalendarGroup>> getGroupHash() {
		return grouphash;
	}

	public void setGroupHash(HashMap<String, List<CalendarGroup>> grouphash) {
		this.grouphash = grouphash;
	}
	
}
