/*
 * Holds a two-level map: each outer string key maps to an inner map from string keys to
 * CalendarGroup lists. The field is null until set, and the getter returns the stored instance.
 */
package com.galvobex.mshexpress.service.api.user.group;

import com.galvobex.mshexpress.service.api.user.CalendarGroup;

import java.util.HashMap;
import java.util.List;

public class CalendarGroupHashs {
	
	private  HashMap<String, HashMap<String, List<CalendarGroup>>> grouphashs;

	public HashMap<String, HashMap<String, List<CalendarGroup>>> getGroupHashs() {
		return grouphashs;
	}

	public void setGroupHashs(
			HashMap<String, HashMap<String, List<CalendarGroup>>> grouphashs) {
		this.grouphashs = grouphashs;
	}
}
