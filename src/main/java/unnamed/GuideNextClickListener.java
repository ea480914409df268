/*
 * Closes the guide screen; when Guide.getFromActivity returns "FROM_SPLASH" it first starts
 * DeviceShowList, while other callers only finish the guide.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.syridor.coreslight.ui.DeviceShowList;
import com.syridor.coreslight.ui.Guide;

public class GuideNextClickListener implements View.OnClickListener {
    public GuideNextClickListener(Guide guide) {
        this.guide = guide;
    }

    @Override
    public void onClick(View v) {
        if (Guide.getFromActivity(this.guide).equals("FROM_SPLASH")) {
            this.guide.startActivity(new Intent(this.guide, DeviceShowList.class));
        }
        this.guide.finish();
    }

    final Guide guide;
}
