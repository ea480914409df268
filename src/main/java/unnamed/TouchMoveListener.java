/*
 * Touch listener that consumes ACTION_MOVE events and passes every other action on by returning
 * false, so the view it is attached to never handles move gestures itself.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

class TouchMoveListener implements View.OnTouchListener {

    final ScenarioFragment fragment;

    TouchMoveListener(ScenarioFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                //有移动事件发生;
                return true;
        }
        return false;
    }
}
