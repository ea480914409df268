/*
 * Builds one cell of the scenario grid and reuses convertView when one is given. It sizes the
 * photo as a square of a quarter of the screen width minus gaps, and shows the check mark only for
 * a checked scenario. The photo is taken from a preset resource id, from a default picture, or
 * from a file loaded through the fragment's ImageLoader.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syridor.coreslight.model.Scenario;
import com.syridor.coreslight.ui.MyApp;
import com.syridor.coreslight.ui.R;

class ScenarioGridItemRenderer implements ItemRenderer<Scenario> {

    final ScenarioFragment fragment;

    ScenarioGridItemRenderer(ScenarioFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, Scenario scenario, View convertView) {
        if (convertView == null) {
            LayoutInflater li = LayoutInflater.from(fragment.context);
            convertView = li.inflate(R.layout.device_item_scenario_gridview_item, null);
        }
        TextView tvScenarioName = (TextView) convertView.findViewById(R.id.tv_scenario_name);
        ImageView ivScenarioPhoto = (ImageView) convertView.findViewById(R.id.iv_scenario_photo);
        ImageView ivScenarioCheck = (ImageView) convertView.findViewById(R.id.iv_scenario_check);
        ViewGroup.LayoutParams params = ivScenarioPhoto.getLayoutParams();
        // Example: a screen 1080 px wide at density 3 gives (1080 - 9) / 4 = 267.75, so the photo
        // becomes 267 px square.
        float itemWidth = (MyApp.displayMetrics.widthPixels
                - 3 * MyApp.density) / 4;//每项宽度；
        params.width = (int) itemWidth;
        params.height = (int) itemWidth;
        ivScenarioPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (scenario.isCheck == 1) {
            ivScenarioCheck.setVisibility(View.VISIBLE);
        } else {
            ivScenarioCheck.setVisibility(View.GONE);
        }
        // For preset scenarios, imagePath holds a drawable resource id as decimal text and is
        // parsed back to an int; non-numeric text would throw NumberFormatException.
        if (scenario.isPreset == 1) {
            //内置情景模式图片
            ivScenarioPhoto.setImageResource(Integer.parseInt(scenario.imagePath));
        } else {
            if (TextUtils.isEmpty(scenario.imagePath)) {
                ivScenarioPhoto
                        .setImageResource(R.drawable.scenario_default_pic);
            } else {
                fragment.imageLoader.loadImage(position,
                        ivScenarioPhoto, scenario.imagePath);
            }
        }

        tvScenarioName.setText(scenario.name);
        return convertView;
    }
}
