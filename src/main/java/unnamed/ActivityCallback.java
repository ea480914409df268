/*
 * Subclasses receive an asynchronous result and exception together through onResult, alongside an
 * optional activity reference.
 */
package unnamed;

import android.app.Activity;

/**
 * 目的: 提供Activity异步回调
 */
public abstract class ActivityCallback {
	/**
	 * Activity实例, 可为空
	 */
	public Activity activity;

	public ActivityCallback(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 异步回调结果
	 */
	public abstract void onResult(Object result, Exception error);
}
