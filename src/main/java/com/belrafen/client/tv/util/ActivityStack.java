/*
 * Tracks open activities in one process-wide list so they can all be finished together.
 * getInstance must run before push, remove or finishAll, because only getInstance creates the
 * list. Activities are added with push and dropped with remove, and finishAll finishes and forgets
 * them all.
 */
package com.belrafen.client.tv.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {

	private static ActivityStack instance;
	/**
	 * Static, so every caller shares the same list; it stays null until getInstance first runs.
	 */
	private static List<Activity> activities;


	public static ActivityStack getInstance() {
		if (instance == null)
			instance = new ActivityStack();

		if (activities == null)
			activities = new ArrayList<Activity>();

		return instance;
	}


	private ActivityStack() {

	}

	public void push(Activity activity) {
		activities.add(activity);
	}

	public void remove(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * Returns how many activities it actually asked to finish. Null entries and activities already
	 * finishing are skipped but not counted. For example, three entries with one already finishing
	 * return 2.
	 */
	public int finishAll() {

		if (activities.size() == 0)
			return 0;


		int count = 0;
		for (int i = 0; i < activities.size(); i++) {
			if (activities.get(i) != null && !activities.get(i).isFinishing()) {
				activities.get(i).finish();
				++count;
			}
		}

		// Cleared after the loop, so entries that were skipped are also dropped from the list.
		activities.clear();

		return count;
	}

}
