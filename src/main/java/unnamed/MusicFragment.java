/*
 * Plays audio tracks found on the device and drives the light's color alongside playback.
 * onActivityCreated creates the list, views and listeners, then starts a background scan whose
 * batches reach MusicHandler; the handler appends them and builds the player from the first track.
 * Two Timers drive the updates: the progress timer posts the playback position every 500 ms, and
 * the cadence timer either steps a red, green and blue fade or randomizes dataBuffer, after which
 * the handler sends dataBuffer. Worker threads and timer tasks report only through handler
 * messages 1 to 4. Any change of track, position or interval must be followed by restartTimers.
 */
package unnamed;

import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syridor.coreslight.model.Music;
import com.syridor.coreslight.ui.MyApp;
import com.syridor.coreslight.ui.R;
import com.syridor.coreslight.ui.TabManagerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;

public class MusicFragment extends DeviceItemFragment implements View.OnClickListener {
    /**
     * Created once by preparePlayer, then released and nulled in onDestroy. togglePlayback,
     * playMusic and the seek listener skip their player work while it is null.
     */
    MediaPlayer player;
    ItemAdapter adapter;
    /**
     * Raw list of Music, also given to the adapter. Only MusicHandler message 1 adds to it, and
     * isClick 1 marks the current track.
     */
    ArrayList musics;
    TextView currentTimeText;
    SeekBar progressBar;
    TextView maxTimeText;
    /**
     * Created in the constructor, so its messages run on the thread that built the fragment.
     * Worker threads and timer tasks report through it.
     */
    Handler handler;
    private ImageView nextButton;
    private ImageView playPauseButton;
    private ImageView previousButton;
    private ItemRenderer itemRenderer;
    private RadioGroup cadenceGroup;
    private ListView musicList;
    private final int stepOne;
    private final int stepTwo;
    private final int stepThree;
    private final int stepFour;
    private Music currentMusic;
    private Timer progressTimer;
    private Timer cadenceTimer;
    /**
     * Last seek bar progress, in the same milliseconds as the player duration used for the bar's
     * maximum.
     */
    int seekPosition;
    /**
     * Cadence timer period in milliseconds. 200 steps the fade and 80 randomizes it;
     * CadencePollTask acts on these two values only.
     */
    int cadenceInterval;
    /**
     * Current fade step, counted 0 to 89 by stepCadencePattern and reset to 0 on every cadence
     * change.
     */
    int cadenceStep;
    /**
     * Fixed RGB endpoints of the fade. fromColors and toColors are switched between them.
     */
    private final short[] redPalette;
    private final short[] greenPalette;
    private final short[] bluePalette;
    private short[] fromColors;
    private short[] toColors;

    public MusicFragment() {
        super();
        this.musics = null;
        this.adapter = null;
        this.currentMusic = null;
        this.stepOne = 1;
        this.stepTwo = 2;
        this.stepThree = 3;
        this.stepFour = 4;
        this.progressTimer = null;
        this.cadenceTimer = null;
        this.seekPosition = 0;
        this.cadenceInterval = 200;
        this.cadenceStep = 0;
        this.handler = new MusicHandler(this);
        this.itemRenderer = new MusicItemRenderer(this);
        this.redPalette = new short[]{255, 0, 0};
        this.greenPalette = new short[]{0, 255, 0};
        this.bluePalette = new short[]{0, 0, 255};
        this.fromColors = new short[3];
        this.toColors = new short[3];
    }

    /**
     * Formats milliseconds as zero-padded minutes and seconds. For example, 125000 gives 125 s,
     * which is 2 min and 5 s, so "02:05". Minutes are not capped, so 3725000 gives "62:05".
     */
    String formatTime(int millis) {
        int totalSeconds = millis / 1000;
        int minutes = totalSeconds / 60;
        return String.format("%s:%s", minutes < 10 ? String.format("0%s", Integer.valueOf(minutes)) : Integer.valueOf(minutes),
                ((-minutes) * 60) + totalSeconds < 10 ? String.format("0%s", Integer.valueOf(((-minutes) * 60) + totalSeconds)) : Integer.valueOf((
                        (-minutes) * 60) + totalSeconds));
    }

    void loadMusicFromUri(Uri uri) {
        // MediaStore durations are in milliseconds, so only tracks longer than 10 s are listed.
        // The columns come back as title, then path.
        String[] selectionArgs = new String[]{"10000"};
        Cursor cursor = MediaQuery.
                query(this.context, uri, new String[]{"title", "_data"}, "duration>?", selectionArgs, null);
        ArrayList found = new ArrayList();
        try {
            while (cursor.moveToNext()) {
                Music music = new Music(cursor.getString(0), cursor.getString(1));
                // Duplicates are dropped only within this batch, using Music.equals.
                if (!found.contains(music)) {
                    found.add(music);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        // An empty result posts nothing, so the list and the player stay as they were.
        if (found.size() > 0) {
            this.handler.sendMessage(this.handler.obtainMessage(1, found));
        }
    }

    /**
     * Switches to the given track. Preparation runs synchronously on the caller's thread, start
     * runs on PlayThread, and then the duration, timers and icon are refreshed. An empty list only
     * shows a toast.
     */
    synchronized void playMusic(Music music) {
        try {
            if (this.musics.size() == 0) {
                UiUtils.showToast(this.context, this.getString(R.string.musics_no_loading));
                return;
            }

            if (this.player != null) {
                this.currentMusic = music;
                this.refreshMusicSelection();
                // reset returns the player to the idle state that setDataSource requires, whatever
                // state it was in before.
                this.player.reset();
                this.player.setDataSource(music.path);
                this.player.prepare();
                this.startPlayback();
            }

            this.fetchDuration();
            this.restartTimers();
            this.setPlayIcon(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void setPlayIcon(boolean playing) {
        if (playing) {
            this.playPauseButton.setImageResource(R.drawable.music_pause);
            return;
        }

        this.playPauseButton.setImageResource(R.drawable.music_play);
    }

    // Spreads the cadence buttons evenly across the screen width.
    private void adjustCadenceSpacing() {
        // Child 0 must be a RadioButton, because its width is the unit for the whole layout.
        int childCount = this.cadenceGroup.getChildCount();
        RadioButton firstButton = (RadioButton) this.cadenceGroup.getChildAt(0);
        // Measuring with 0, 0 uses an unspecified spec, so getMeasuredWidth returns the button's
        // natural width.
        firstButton.measure(0, 0);
        if (MyApp.displayMetrics == null) {
            BleUtils.initDisplayMetrics(this.getActivity());
        }

        // The width left after five button widths and two middle and two big spacings is shared as
        // two margins per child, minus two children. For example, width 1080, button 120, spacings
        // 16 and 24 with 7 children give (1080-600-32-48)/10 = 40.
        int margin = (int) ((MyApp.displayMetrics.widthPixels - (firstButton.getMeasuredWidth() * 5) - (BleUtils.
                getDimension(this.getActivity(), R.dimen.spacing_middle) * 2f) - (BleUtils.getDimension(this.getActivity(),
                R.dimen.spacing_big) * 2f)) / ((childCount - 2) * 2));
        int index;
        for (index = 0; index < childCount; ++index) {
            // Only ImageView children get the margins.
            if (!(this.cadenceGroup.getChildAt(index) instanceof ImageView)) {
                continue;
            }

            ImageView child = (ImageView) this.cadenceGroup.getChildAt(index);
            RadioGroup.LayoutParams layoutParams = (RadioGroup.LayoutParams) child.getLayoutParams();
            layoutParams.setMargins(margin, 0, margin, 0);
            child.setLayoutParams(layoutParams);
        }
    }

    final void preparePlayer() {
        if (this.currentMusic == null) {
            // Runs only while no track is chosen, which means on the first scanned batch. The list
            // is non-empty at that point.
            this.currentMusic = (Music) this.musics.get(0);
            this.player = MediaPlayer.create(this.context, Uri.fromFile(new File(this.currentMusic.path)));
            // 第一首无法打开时用未准备的播放器, 选其他歌曲时由playMusic准备
            if (this.player == null) {
                this.player = new MediaPlayer();
            }
            this.player.setOnCompletionListener(new PlaybackCompletionListener(this));
            this.player.setLooping(true);
        }
    }

    final void togglePlayback() {
        if (this.player == null) {
            return;
        }

        // Pausing also stops both timers, so position and light updates halt until playback
        // resumes.
        if (this.player.isPlaying()) {
            this.player.pause();
            this.setPlayIcon(false);
            this.stopProgressTimer();
            this.stopCadenceTimer();
            return;
        }

        this.fetchDuration();
        this.startPlayback();
        this.restartTimers();
        this.setPlayIcon(true);
    }

    private void scanAllMedia() {
        new MediaScanThread(this).start();
    }

    private void refreshMusicSelection() {
        // Marks only the item equal to currentMusic as selected and clears the rest before
        // redrawing.
        Iterator iterator = this.musics.iterator();

        while (iterator.hasNext()) {
            Object item = iterator.next();
            if (((Music) item).equals(this.currentMusic)) {
                ((Music) item).isClick = 1;
                continue;
            }

            ((Music) item).isClick = 0;
        }

        this.adapter.notifyDataSetChanged();
    }

    private void playPrevious() {
        // 没有歌曲时由playMusic提示
        if (this.musics.size() == 0) {
            this.playMusic(null);
            return;
        }
        int index = this.musics.indexOf(this.currentMusic);
        if (index == 0) {
            UiUtils.showToast(this.context, this.getString(R.string.current_music_first));
            return;
        }

        this.playMusic((Music) this.musics.get(index - 1));
    }

    private void playNext() {
        int index = this.musics.indexOf(this.currentMusic);
        // With an empty list, indexOf gives -1 and size - 1 is also -1, so the "last track" toast
        // shows.
        if (index == this.musics.size() - 1) {
            UiUtils.showToast(this.context, this.getString(R.string.current_music_last));
            return;
        }

        this.playMusic((Music) this.musics.get(index + 1));
    }

    final void fetchDuration() {
        new DurationThread(this).start();
    }

    /**
     * A cancelled Timer cannot take new tasks, so each stop nulls its timer and each start creates
     * a new one. Stopping first also keeps a second task from doubling the update rate.
     */
    final void restartTimers() {
        this.stopProgressTimer();
        this.stopCadenceTimer();
        this.startProgressTimer();
        this.startCadenceTimer();
    }

    private void startCadenceTimer() {
        if (this.cadenceTimer == null) {
            this.cadenceTimer = new Timer();
        }

        // A zero delay sends the first pattern at once. The period is fixed here, so a changed
        // cadenceInterval needs a restart.
        this.cadenceTimer.schedule(new CadencePollTask(this), 0, this.cadenceInterval);
    }

    private void stopCadenceTimer() {
        if (this.cadenceTimer != null) {
            this.cadenceTimer.cancel();
            this.cadenceTimer = null;
        }
    }

    private void startProgressTimer() {
        if (this.progressTimer == null) {
            this.progressTimer = new Timer();
        }

        // Position updates are sent every 500 ms.
        this.progressTimer.schedule(new ProgressTask(this), 0, 500);
    }

    private void stopProgressTimer() {
        if (this.progressTimer != null) {
            this.progressTimer.cancel();
            this.progressTimer = null;
        }
    }

    final void resetCadencePattern() {
        // Used by the 80 ms cadence. The new buffer goes out when the handler processes message 2.
        this.dataBuffer = ByteUtils.randomBytes();
    }

    // Fades red -> green -> blue -> red in steps of 30, then starts over.
    final void stepCadencePattern() {
        // Steps 30 and 60 match no branch and keep the previous pair. For example, step 30 stays
        // red to green with segmentStep 30, giving red 255-240=15 and green 240.
        if (this.cadenceStep < 30) {
            this.fromColors = this.redPalette;
            this.toColors = this.greenPalette;
        } else if ((this.cadenceStep > 30) && (this.cadenceStep < 60)) {
            this.fromColors = this.greenPalette;
            this.toColors = this.bluePalette;
        } else if ((this.cadenceStep > 60) && (this.cadenceStep < 90)) {
            this.fromColors = this.bluePalette;
            this.toColors = this.redPalette;
        }

        // The per-step delta uses integer division, e.g. (0-255)/30 = -8 and 255/30 = 8, so step
        // 10 gives red 175 and green 80. It is multiplied by the step within the segment: 0-30,
        // then 1-30 for steps 31-60 and 1-29 for steps 61-89.
        int segmentStep = this.cadenceStep > 60 ? this.cadenceStep - 60 : this.cadenceStep > 30 ? this.cadenceStep - 30 : this.cadenceStep;
        int red = this.fromColors[0] + ((((this.toColors[0] - this.fromColors[0]) / 30) * segmentStep));
        int green = this.fromColors[1] + ((((this.toColors[1] - this.fromColors[1]) / 30) * segmentStep));
        int blue = this.fromColors[2] + ((((this.toColors[2] - this.fromColors[2]) / 30) * segmentStep));
        this.dataBuffer[0] = BleUtils.toByte(red);
        this.dataBuffer[1] = BleUtils.toByte(green);
        this.dataBuffer[2] = BleUtils.toByte(blue);
        this.dataBuffer[3] = 0;
        // The step counts 0 to 89 and then wraps to 0.
        if (this.cadenceStep <= 88) {
            ++this.cadenceStep;
            return;
        }

        this.cadenceStep = 0;
    }

    final void startPlayback() {
        new PlayThread(this).start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.device_item_music;
    }

    @Override
    protected String getTitle() {
        // The title joins the device's blubName and the localized word with a dash.
        return String.format("%s-%s", TabManagerActivity.instance.blubName, this.getString(R.string.music));
    }

    protected void initViews() {
        this.cadenceGroup = (RadioGroup) this.rootView.findViewById(R.id.rg_music_cadence);
        this.musicList = (ListView) this.rootView.findViewById(R.id.lv_music_list);
        this.previousButton = (ImageView) this.rootView.findViewById(R.id.iv_previous);
        this.playPauseButton = (ImageView) this.rootView.findViewById(R.id.iv_pause_play);
        this.nextButton = (ImageView) this.rootView.findViewById(R.id.iv_next);
        this.progressBar = (SeekBar) this.rootView.findViewById(R.id.sb_music);
        this.currentTimeText = (TextView) this.rootView.findViewById(R.id.tv_current_progress);
        this.maxTimeText = (TextView) this.rootView.findViewById(R.id.tv_max_progress);
        this.adapter = new ItemAdapter(this.musics);
        this.adapter.setItemRenderer(this.itemRenderer);
        this.musicList.setAdapter(this.adapter);
        this.adjustCadenceSpacing();
    }

    protected void bindListeners() {
        this.previousButton.setOnClickListener(this);
        this.playPauseButton.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        this.cadenceGroup.setOnCheckedChangeListener(new CadenceCheckListener(this));
        this.musicList.setOnItemClickListener(new MusicItemClickListener(this));
        this.progressBar.setOnSeekBarChangeListener(new MusicSeekListener(this));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list must exist before initViews, since the adapter is built around it.
        this.musics = new ArrayList();
        this.initViews();
        this.bindListeners();
        // The scan runs in the background. The list fills and the player is created once message 1
        // arrives.
        this.scanAllMedia();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_previous: {
                this.playPrevious();
                break;
            }
            case R.id.iv_pause_play: {
                this.togglePlayback();
                break;
            }
            case R.id.iv_next: {
                this.playNext();
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Timers are cancelled before the player is released, so no later tick reads the released
        // player.
        this.stopProgressTimer();
        this.stopCadenceTimer();
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }

        super.onDestroy();
    }
}
