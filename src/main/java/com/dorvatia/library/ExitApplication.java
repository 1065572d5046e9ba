package com.dorvatia.library;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps opened activities in order of addition, so the last one added counts as the top, and owns
 * one shared Volley request queue.
 */
public class ExitApplication extends Application {
	private String tag = ExitApplication.class.getName();
	private static ExitApplication instance;
	private List<Activity> activities = new LinkedList<Activity>();
	private RequestQueue requestQueue;
	private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

	public WindowManager.LayoutParams getLayoutParams() {
		return this.layoutParams;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/**
	 * True only when at least one activity is tracked and the last added one is not finishing.
	 */
	public boolean isTopActivityAlive() {
		Activity topActivity = getTopActivity();
		if (topActivity != null) {
			Log.i(tag, "activity:" + topActivity + "\t" + topActivity.isFinishing());
			if (!topActivity.isFinishing()) {
				return true;
			}
		}
		return false;
	}

	public static ExitApplication getInstance() {
		if (instance == null)
			instance = new ExitApplication();
		return instance;
	}

	// 添加Activity到容器中
	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void finishAllActivities() {
		for (Activity activity : activities) {
			activity.finish();
		}
	}

	/**
	 * Only the first equal entry is finished and removed; the loop breaks right after removal, so
	 * the shrunken size is never read.
	 */
	public void removeActivity(Activity activity) {
		int size = activities.size();
		for (int i = 0; i < size; i++) {
			Activity value = activities.get(i);
			if (value.equals(activity)) {
				value.finish();
				activities.remove(value);
				break;
			}
		}
	}

	/**
	 * Closes every tracked activity, as finishAllActivities does.
	 */
	public void exit() {
		finishAllActivities();
	}

	public boolean containsActivity(Activity activity) {
		for (Activity item : activities) {
			if (item.equals(activity)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the last added activity, or null when none is tracked.
	 */
	public Activity getTopActivity() {
		Activity activity = null;
		if (activities != null && activities.size() > 0) {
			activity = activities.get(activities.size() - 1);
		}
		Log.i(tag, "get last:" + activity);
		return activity;
	}

	/**
	 * Created lazily from the current top activity as context, then reused for every later
	 * request.
	 */
	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getTopActivity());
		}
		return requestQueue;
	}

	/**
	 * Adds the specified request to the global queue, tagged with the given
	 * TAG, or with the default TAG if it is empty.
	 */
	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// A null or empty tag falls back to the class name, the same tag used by the overload
		// without one.
		req.setTag(TextUtils.isEmpty(tag) ? this.tag : tag);
		getRequestQueue().add(req);
	}

	/**
	 * Adds the specified request to the global queue using the default
	 * TAG.
	 */
	public <T> void addToRequestQueue(Request<T> req) {
		req.setTag(tag);
		getRequestQueue().add(req);
	}

	/**
	 * Cancels all pending requests by the specified TAG, it is important to
	 * specify a TAG so that the pending/ongoing requests can be cancelled.
	 */
	public void cancelAll(Object tag) {
		// Before the first request the queue does not exist, so there is nothing to cancel.
		if (requestQueue != null) {
			requestQueue.cancelAll(tag);
		}
	}
}
