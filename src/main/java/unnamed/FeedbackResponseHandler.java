package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.syridor.coreslight.enums.EnumFlag;
import com.syridor.coreslight.ui.Feedback;
import com.syridor.coreslight.ui.R;

import org.json.JSONObject;

public class FeedbackResponseHandler extends ActivityCallback {
    public FeedbackResponseHandler(Feedback feedback, Activity activity) {
        super(activity);
        this.feedback = feedback;
    }

    @Override
    public void onResult(Object result, Exception ex) {
        handleResponse((String) result, ex);
    }

    /**
     * Expects a JSON body with an int "flag". Only the value that maps to EnumFlag.成功 shows the
     * success toast and closes the screen. A request error or an unreadable body shows the
     * send_request_exception message; empty responses and other flags leave the screen open with no message.
     */
    public void handleResponse(String response, Exception ex) {
        try {
            if (ex != null)
                throw ex;
            if (!TextUtils.isEmpty(response)) {
                if (CommonUtils.getEnumByValue(EnumFlag.class, new JSONObject(response).getInt("flag")) == EnumFlag.成功) {
                    UiUtils.showToast(this.feedback, this.feedback.getString(R.string.send_request_success));
                    this.feedback.finish();
                }
            }
        } catch (Exception e) {
            UiUtils.showToast(this.feedback, this.feedback.getString(R.string.send_request_exception));
        }
    }

    final Feedback feedback;
}
