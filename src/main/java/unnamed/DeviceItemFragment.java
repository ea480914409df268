/*
 * Base class for per-device screens. Subclasses supply a layout id and a title; this class
 * inflates the layout, keeps the activity as context, and on activity creation fills in the title
 * and back icon. Both shown subclasses call super.onActivityCreated first, then do their own
 * setup, and can write to the current device through sendData.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syridor.coreslight.serv.API17And18ParentService;
import com.syridor.coreslight.ui.R;
import com.syridor.coreslight.ui.TabManagerActivity;

public abstract class DeviceItemFragment extends Fragment {
	protected View rootView;
	protected abstract int getLayoutId();
	protected abstract String getTitle();

	protected Context context;

	protected byte[] dataBuffer = new byte[4];

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the container's layout parameters are not applied to the
		// root view.
		rootView = inflater.inflate(getLayoutId(), null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitle();
		initBackButton();
	}

	private void initTitle() {
		((TextView) rootView.findViewById(R.id.tv_title)).setText(getTitle());
	}

	public void leftClick(View view) {
	}

	protected void initBackButton() {
		((ImageView) rootView.findViewById(R.id.iv_left)).setImageResource(R.drawable.back_btn);
	}

	protected void sendData(byte[] value) {
		// Writes are dropped silently when the link reports busy or when TabManagerActivity has no
		// instance or device; nothing here queues or retries them.
		if (BleUtils.isBusy()) {
			return;
		}
		if(TabManagerActivity.instance == null || TabManagerActivity.instance.blub == null)
		{
			return;
		}
		API17And18ParentService.instance.sendReorderedToAddress(value,
				TabManagerActivity.instance.blub.deviceAddress);
	}
}
