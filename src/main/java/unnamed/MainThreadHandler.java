/*
 * Runs Runnables on the looper of the thread that first loads this class, through the shared
 * static instance. postRunnable wraps the Runnable in a Message and sends it delayed when
 * delayMillis is positive; handleMessage unwraps it and runs it.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

public class MainThreadHandler extends Handler {

    public static MainThreadHandler instance = new MainThreadHandler();

    public void postRunnable(long delayMillis, Runnable runnable) {
        Message msg = new Message();
        msg.obj = runnable;
        if (delayMillis > 0) {
            instance.sendMessageDelayed(msg, delayMillis);
        } else {
            instance.sendMessage(msg);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        Runnable r = (Runnable) msg.obj;
        r.run();
        super.handleMessage(msg);
    }

}
