/*
 * Timer task that, on each run, reads the view's pixel colour through getPixelColor and posts it
 * as message 0x524 to the view's handler, so the message is handled on that handler's thread
 * instead of the timer thread.
 */
package unnamed;

import com.syridor.coreslight.ui.view.MyColorTouchView;

import java.util.TimerTask;

public class ColorTouchRefreshTask extends TimerTask {
    final MyColorTouchView view;

    public ColorTouchRefreshTask(MyColorTouchView view) {
        super();
        this.view = view;
    }

    @Override
    public void run() {
        MyColorTouchView.getHandler(view).sendMessage(
                MyColorTouchView.getHandler(view)
                        .obtainMessage(0x524, MyColorTouchView.getPixelColor(view)));
    }

}
