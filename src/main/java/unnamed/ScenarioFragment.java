/*
 * Shows a grid of lighting scenarios for the current device and sends the chosen scenario's color
 * to it. onActivityCreated creates the list and the adapter, then adds four presets, the device's
 * saved scenarios from ScenarioDao and a custom entry, in that order. The editor activity returns
 * through onActivityResult, which replaces an equal scenario in place or inserts a new one before
 * the custom entry. A second request code carries edit or delete actions for a position. The
 * static instance points at this fragment from onActivityCreated until onDestroy.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syridor.coreslight.model.Scenario;
import com.syridor.coreslight.ui.R;
import com.syridor.coreslight.ui.TabItemScenarioItemAddEditActivity;
import com.syridor.coreslight.ui.TabManagerActivity;
import com.syridor.coreslight.ui.view.MyGridView;

import java.util.ArrayList;
import java.util.Iterator;

public class ScenarioFragment extends DeviceItemFragment {
    public static ScenarioFragment instance;
    /**
     * The order is presets, saved scenarios, then the custom entry, which stays last. isCheck 1
     * marks the applied scenario.
     */
    ArrayList<Scenario> scenarios;
    /**
     * Created in initViews with a callback that scales each decoded bitmap before showing it.
     */
    ImageLoader imageLoader;
    private BitmapCallback imageCallback;
    private MyGridView gridView;
    private ItemAdapter scenarioAdapter;
    private ItemRenderer adapterRenderer;

    public ScenarioFragment() {
        super();
        this.scenarioAdapter = null;
        this.scenarios = null;
        this.imageCallback = new BitmapViewCallback(this);
        this.adapterRenderer = new ScenarioGridItemRenderer(this);
    }

    /**
     * color must hold at least four comma-separated integers. For example, "51,153,255,20" gives
     * 51, 153, 255 and 20, each passed through BleUtils.toByte. Fewer parts throw
     * ArrayIndexOutOfBoundsException, and non-numbers throw NumberFormatException.
     */
    void applyScenario(int position) {
        String[] colorParts = this.scenarios.get(position).color.split(",");
        this.sendData(new byte[]{BleUtils.toByte(Integer.parseInt(colorParts[0])), BleUtils.toByte(Integer.parseInt(colorParts[1
        ])), BleUtils.toByte(Integer.parseInt(colorParts[2])), BleUtils.toByte(Integer.parseInt(colorParts[3]))});
        // After sending, only the applied position is checked, so the grid highlights a single
        // scenario.
        int size = this.scenarios.size();
        int index;
        for (index = 0; index < size; ++index) {
            if (index == position) {
                this.scenarios.get(index).isCheck = 1;
                continue;
            }

            this.scenarios.get(index).isCheck = 0;
        }

        this.scenarioAdapter.notifyDataSetChanged();
    }

    private void editScenario(int position) {
        Intent intent = new Intent(this.getActivity(), TabItemScenarioItemAddEditActivity.class);
        intent.putExtra("address", TabManagerActivity.instance.blub.deviceAddress);
        intent.putExtra("edit_scenario", this.scenarios.get(position));
        // Uses the same request code as adding, so an edited scenario comes back in the same
        // branch and replaces its equal entry.
        this.startActivityForResult(intent, 336728321);
    }

    private void deleteScenario(int position) {
        // Storage removal goes by name and device address. The entry then leaves the list at the
        // same position.
        ScenarioDao.removeScenario(this.scenarios.get(position).name, TabManagerActivity.instance.blub.
                deviceAddress);
        this.scenarios.remove(position);
        this.scenarioAdapter.notifyDataSetChanged();
    }

    final void addScenario() {
        Intent intent = new Intent(this.getActivity(), TabItemScenarioItemAddEditActivity.class);
        intent.putExtra("address", TabManagerActivity.instance.blub.deviceAddress);
        this.startActivityForResult(intent, 336728321);
    }

    private void addPresetScenarios() {
        Scenario sleep = new Scenario();
        sleep.name = this.getString(R.string.scenario_sleep);
        // Presets keep a drawable id as a string in imagePath rather than a file path.
        sleep.imagePath = String.valueOf(R.drawable.scenario_sleep);
        // Each preset color uses the four-part format that applyScenario parses.
        sleep.color = "51,153,255,20";
        sleep.isPreset = 1;
        Scenario reading = new Scenario();
        reading.name = this.getString(R.string.scenario_reading);
        reading.imagePath = String.valueOf(R.drawable.scenario_reading);
        reading.color = "255,255,255,150";
        reading.isPreset = 1;
        Scenario sport = new Scenario();
        sport.name = this.getString(R.string.scenario_sport);
        sport.imagePath = String.valueOf(R.drawable.scenario_sport);
        sport.color = "0,255,102,40";
        sport.isPreset = 1;
        Scenario romantic = new Scenario();
        romantic.name = this.getString(R.string.scenario_romantic);
        romantic.imagePath = String.valueOf(R.drawable.scenario_romantic);
        romantic.color = "204,0,255,30";
        romantic.isPreset = 1;
        this.scenarios.add(sleep);
        this.scenarios.add(reading);
        this.scenarios.add(sport);
        this.scenarios.add(romantic);
    }

    private void loadCustomScenarios() {
        ArrayList saved = ScenarioDao.loadScenarios(TabManagerActivity.instance.blub.deviceAddress);
        if (saved.size() > 0) {
            // Inserting at size appends, so saved scenarios land after the presets.
            this.scenarios.addAll(this.scenarios.size(), saved);
        }

        UiUtils.logInfo("list:%s", saved.toString());
        Scenario custom = new Scenario();
        custom.name = this.getString(R.string.scenario_custom);
        custom.imagePath = String.valueOf(R.drawable.scenario_custom);
        // The custom entry has no color and is added after the saved scenarios.
        custom.isPreset = 1;
        this.scenarios.add(custom);
        this.scenarioAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.device_item_scenario;
    }

    @Override
    protected String getTitle() {
        return String.format("%s-%s", TabManagerActivity.instance.blubName, this.getString(R.string.scenario));
    }

    protected void initViews() {
        this.gridView = (MyGridView) this.rootView.findViewById(R.id.gridview_device);
        this.scenarioAdapter = new ItemAdapter(this.scenarios);
        this.scenarioAdapter.setItemRenderer(this.adapterRenderer);
        this.gridView.setAdapter(this.scenarioAdapter);
        this.imageLoader = new ImageLoader();
        this.imageLoader.setBitmapCallback(this.imageCallback);
    }

    protected void bindListeners() {
        this.gridView.setOnItemClickListener(new ScenarioClickListener(this));
        this.gridView.setOnItemLongClickListener(new ScenarioLongClickListener(this));
        this.gridView.setOnTouchListener(new TouchMoveListener(this));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ScenarioFragment.instance = this;
        // The list exists before initViews wraps it in the adapter, and before any scenarios are
        // added.
        this.scenarios = new ArrayList();
        this.initViews();
        this.bindListeners();
        this.addPresetScenarios();
        this.loadCustomScenarios();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result but RESULT_OK changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 336728321: {
                // The returned scenario is matched against the list with Scenario.equals, after
                // every check mark is cleared.
                Scenario scenario = data.getParcelableExtra("custom_scenario");
                Iterator iterator = this.scenarios.iterator();
                while (iterator.hasNext()) {
                    Object item = iterator.next();
                    if (((Scenario) item).isCheck == 1) {
                        ((Scenario) item).isCheck = 0;
                    }
                }

                if (this.scenarios.contains(scenario)) {
                    int index = this.scenarios.indexOf(scenario);
                    this.scenarios.remove(index);
                    this.scenarios.add(index, scenario);
                    this.scenarioAdapter.notifyDataSetChanged();
                    return;
                }

                // New scenarios go before the last element, so the custom entry stays last. For
                // example, with four presets and the custom entry, the new one lands at 4 and the
                // custom entry moves to 5.
                this.scenarios.add(this.scenarios.size() - 1, scenario);
                this.scenarioAdapter.notifyDataSetChanged();
                return;
            }
            case 336728322: {
                // A missing position defaults to 4. editValue chooses edit or delete, and any
                // other value does nothing.
                int position = data.getIntExtra("editPosition", 4);
                int action = data.getIntExtra("editValue", 0);
                switch (action) {
                    case 336728323: {
                        this.editScenario(position);
                        return;
                    }
                    case 336728324: {
                        this.deleteScenario(position);
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cleared so that code reading instance no longer reaches a destroyed fragment.
        ScenarioFragment.instance = null;
        super.onDestroy();
    }
}
