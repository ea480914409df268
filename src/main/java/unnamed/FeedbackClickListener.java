/*
 * Forwards a click on its view to Feedback.submit for the screen given to the constructor.
 */
package unnamed;

import android.view.View;

import com.syridor.coreslight.ui.Feedback;

public class FeedbackClickListener implements View.OnClickListener {
    public FeedbackClickListener(Feedback feedback) {
        this.feedback = feedback;
    }

    @Override
    public void onClick(View v) {
        Feedback.submit(this.feedback);
    }

    final Feedback feedback;
}
