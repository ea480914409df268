/*
 * Shows the color dish screen for the current device. After the base class sets the title and back
 * icon, it looks up the dish, hue bar, white icon and color label, and attaches listener objects
 * that hold this fragment. The dish reports through a shared Handler, and a java.util.Timer can
 * run RefreshTask every 70 ms between startRefreshTimer and stopRefreshTimer.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syridor.coreslight.ui.R;
import com.syridor.coreslight.ui.TabManagerActivity;
import com.syridor.coreslight.ui.view.MyColorTouchView;

import java.util.Timer;

public class ColorFragment extends DeviceItemFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.device_item_color;
	}

	@Override
	protected String getTitle() {
		return String.format("%s-%s", TabManagerActivity.instance.blubName,
				getString(R.string.color_dish));
	}

	TextView colorShowText;
	private MyColorTouchView colorDishView;
	ImageView whiteImage;
	private SeekBar hueSeekBar;
	int sliderValue = 0;

	protected void initViews() {

		colorShowText = (TextView) rootView.findViewById(R.id.tv_color_show);
		colorDishView = (MyColorTouchView) rootView.findViewById(R.id.ll_color_dish);
		colorDishView.loadDiskBitmaps(337665);
		whiteImage = (ImageView) rootView.findViewById(R.id.iv_white);
		hueSeekBar = (SeekBar) rootView.findViewById(R.id.sb_H);

		// The handler is a field initializer, so it already exists when initViews hands it to the
		// dish view.
		colorDishView.setHandler(handler);
	}

	protected void setListeners() {
		whiteImage.setOnClickListener(new PlayToggleListener(this));
		hueSeekBar.setOnSeekBarChangeListener(new ColorSeekListener(this));
	}

	static final int colorMessageId = 86251076;
	static final int whitePressedMessageId = 590337;
	static final int whiteNormalMessageId = 590338;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		setListeners();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private Timer refreshTimer;

	/**
	 * Creates the Timer lazily and adds one RefreshTask that fires at once, then every 70 ms;
	 * calling this twice before a stop puts two tasks on the same timer.
	 */
	final void startRefreshTimer() {
		if (refreshTimer == null) {
			refreshTimer = new Timer();
		}

		refreshTimer.schedule(new RefreshTask(this), 0, 70);
	}

	final void stopRefreshTimer() {
		if (refreshTimer != null) {
			// A cancelled Timer cannot take new tasks, so the field is cleared and the next start
			// builds a fresh one.
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}

	boolean whiteOn = false;
	int maxChannelIndex = 0;
	Handler handler = new ColorHandler(this);

}
