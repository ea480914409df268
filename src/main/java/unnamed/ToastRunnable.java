/*
 * Carries an activity, message and format arguments until it runs on the UI thread, then hands
 * them to UiUtils.showToast.
 */
package unnamed;

import android.app.Activity;

/**
 * 目的: 在UI线程显示提示, 由UiUtils.showMessageOnUiThread投递
 */
class ToastRunnable implements Runnable {
    final Activity activity;
    final String message;
    final Object[] args;

    ToastRunnable(Activity activity, String message, Object[] args) {
        this.activity = activity;
        this.message = message;
        this.args = args;
    }

    @Override
    public void run() {
        UiUtils.showToast(activity, message, args);
    }
}
