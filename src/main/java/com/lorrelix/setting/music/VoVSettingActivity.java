/*
 * Settings screen for keyboard sound built as a five-column grid. Row 0 is a header with sound and
 * vibration switches, volume and vibration-strength bars, and a group of script radio buttons; the
 * rows after it are downloadable sound packs. Changes are saved through SoundSettings and pushed
 * to SoundManager immediately. The presenter loads the pack list and downloads packs, answering
 * through onMusicListLoaded, onMusicDownloaded and onMusicDownloadFailed. Radio button8 means "use
 * the downloaded pack": choosing a pack checks it, while choosing another radio clears the grid
 * highlight and leaves selectedIndex to remember the pack so button8 can restore it.
 */
package com.lorrelix.setting.music;

import android.content.Context;
import android.graphics.Typeface;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.umeng.analytics.MobclickAgent;
import com.lorrelix.api.model.VovInfo;
import com.lorrelix.areatype.RtlGridLayoutManager;
import com.lorrelix.areatype.LorrelixToolbar;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.baselibrary.utils.ToastUtils;
import com.lorrelix.ime.theme.FontManager;
import com.lorrelix.baselibrary.utils.DensityUtil;
import com.lorrelix.setting.audio.SoundSettings;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.sound.SoundManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;

public class VoVSettingActivity extends BaseActivity implements MusicContract.MusicViewContract {
    /**
     * List index of the pack last chosen or downloaded. It is kept while another radio button is
     * checked, so checking button8 can re-highlight that pack and reload its sounds.
     */
    private int selectedIndex = 0;
    private LorrelixToolbar toolbar;
    private RecyclerView recyclerView;
    /**
     * Preference key for the name of the pack whose sounds are played; the same name is the pack's
     * directory under files/music.
     */
    public static final String PREF_SELECTED_MUSIC = "selected_music";
    /**
     * List index of the grid cell the user tapped last, or -10 before any tap. Download callbacks
     * for any other index are ignored, so only the latest tap takes effect.
     */
    private int selectedPosition = -10;
    private SwitchCompat soundSwitch;
    private SwitchCompat vibrateSwitch;
    private SeekBar volumeSeekBar;
    private RadioGroup songsList;
    private RadioButton defaultRadio;
    private SeekBar vibrateSeekBar;
    private ViewGroup headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vo_vsetting);
        // The presenter is created here and the adapter inside initHeaderView, so both exist
        // before the click listener and loadMusicList below use them.
        presenter = new MusicPresenter(this);

        toolbar = (LorrelixToolbar) findViewById(R.id.toolbar);
        toolbar.setBackClickListener(v -> this.finish());
        Typeface fallbackTypeface = FontManager.getInstance().getFallbackTypeface();
        toolbar.setTitleTypeface(fallbackTypeface);
        toolbar.setTitleText(getString(R.string.key_sound));

        initHeaderView();
        addImeFab();

        recyclerView = (RecyclerView) findViewById(R.id.vov_recycler);
        RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(this, 5);
        recyclerView.setLayoutManager(layoutManager);
        adapter.setOnMusicClickListener((index, data) -> {
            // Rebinds the previously tapped cell, at adapter position list index + 1, so its
            // progress bar is hidden again.
            adapter.notifyItemChanged(selectedPosition + 1);
            selectedPosition = index;
            // Tapping a pack other than the highlighted one checks button8 and turns sound on if
            // needed, then downloads the pack. Tapping the highlighted pack only plays its default
            // sound.
            if (adapter.getSelectedIndex() != index) {
                selectedRadio = defaultRadio;
                if (!defaultRadio.isChecked()) {
                    defaultRadio.setChecked(true);
                    SoundSettings.setChosenScript(defaultRadio.getHint().toString());
                }
                if (!soundSwitch.isChecked()) {
                    soundSwitch.setChecked(true);
                    SoundSettings.setSoundEnabled(true);
                    volumeSeekBar.setEnabled(true);
                }
                // The result arrives in onMusicDownloaded or onMusicDownloadFailed and is matched
                // against the selectedPosition set just above.
                presenter.downloadMusic(index, data);

                new EventTracker(getApplicationContext())
                        .setEventId("key_music")
                        .putParam("\u540d\u5b57", data.name)
                        .send();
            } else {
                SoundManager.getInstance().playDefaultSound();
            }
        });
        recyclerView.setAdapter(adapter);
        // The header (view type 0) spans all five columns; each pack cell takes one column.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemViewType(position) != 0 ? 1 : layoutManager.getSpanCount();
            }
        });
        // The list is requested after the adapter is attached; onMusicListLoaded fills it.
        presenter.loadMusicList();
    }

    /**
     * Adds a 50dp button to the bottom-left corner of the window content, 12dp from the left edge
     * and 20dp from the bottom, that toggles the soft keyboard.
     */
    private void addImeFab() {
        FrameLayout content = (FrameLayout) this.findViewById(android.R.id.content);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundResource(R.drawable.ime_skin_fab);
        int fabSize = (int) DensityUtil.dpToPx(this, 50.0F);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(fabSize, fabSize);
        lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
        lp.leftMargin = (int) DensityUtil.dpToPx(this, 12.0F);
        lp.bottomMargin = (int) DensityUtil.dpToPx(this, 20.0F);
        imageView.setLayoutParams(lp);
        imageView.setOnClickListener(v -> {
            //启用系统的软件盘方法
            InputMethodManager inputManager = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // showSoftInput is aimed at the toolbar view; toggleSoftInput then flips the
            // keyboard's visibility.
            inputManager.showSoftInput(toolbar, 0);
            inputManager.toggleSoftInput(0, 0);
        });
        content.addView(imageView);
    }

    /**
     * Pack name used when nothing is stored under PREF_SELECTED_MUSIC.
     */
    public static final String DEFAULT_MUSIC = "default";

    /**
     * Builds the header row and restores it from stored settings. The row is inflated with the
     * toolbar only to get layout parameters, then handed to the adapter, which shows it as row 0.
     * Listeners are attached before the stored states are applied, so restoring a switch to a
     * state that differs from the layout's also runs switchListener.
     */
    private void initHeaderView() {
        headerView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.item_vol_head, toolbar, false);
        soundSwitch = (SwitchCompat) headerView.findViewById(R.id.cbKeySound);
        vibrateSwitch = (SwitchCompat) headerView.findViewById(R.id.cbVibrate);
        songsList = (RadioGroup) headerView.findViewById(R.id.songs_list);
        volumeSeekBar = (SeekBar) headerView.findViewById(R.id.volume);
        defaultRadio = (RadioButton) headerView.findViewById(R.id.button8);
        soundSwitch.setOnCheckedChangeListener(switchListener);
        vibrateSwitch.setOnCheckedChangeListener(switchListener);
        volumeSeekBar.setOnSeekBarChangeListener(volumeListener);
        adapter = new MusicAdapter(headerView);
        soundSwitch.setChecked(SoundSettings.isSoundEnabled());
        vibrateSwitch.setChecked(SoundSettings.isVibrateEnabled());
        // Makes sure SoundSettings has loaded the stored values before the chosen script is read.
        SoundSettings.getInstance(BaseApp.appContext);
        String scriptName = SoundSettings.getChosenScript();
        int checkedId = -1;
        // Each radio button's hint holds its script name. The one matching the stored script is
        // checked and becomes selectedRadio, and every child gets musicClickListener. If no hint
        // matches, the group stays unchecked.
        for (int i = 0; i < songsList.getChildCount(); i++) {
            View child = songsList.getChildAt(i);
            if (child instanceof RadioButton) {
                if (((RadioButton) child).getHint().toString().equals(scriptName)) {
                    checkedId = child.getId();
                    selectedRadio = (RadioButton) child;
                }
            }
            child.setOnClickListener(musicClickListener);
        }
        if (checkedId != -1) {
            songsList.check(checkedId);
        }
        setSoundControlsEnabled(SoundSettings.isSoundEnabled());
        volumeSeekBar.setProgress(SoundSettings.getVolume());
        // The strength bar is usable only while vibration is on. Its progress is restored from
        // "vibrate_time", or 50 if never saved, and onDestroy writes it back.
        vibrateSeekBar = (SeekBar) headerView.findViewById(R.id.seek_vibrate);
        vibrateSeekBar.setEnabled(SoundSettings.isVibrateEnabled());
        vibrateSeekBar.setClickable(SoundSettings.isVibrateEnabled());
        vibrateSeekBar.setProgress(PrefUtils.getInt(getApplicationContext(),"vibrate_time",50));
        vibrateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress to a vibrate time with integer arithmetic: 0 gives 20, 50 gives 20
                // + 9000/100 = 110, 100 gives 200, and 1 gives 21 because of truncation.
                SoundManager.getInstance().setVibrateTime(20+progress*180/100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Radio button chosen last; setSoundControlsEnabled checks it again when sound is turned on.
     */
    private RadioButton selectedRadio;

    /**
     * Handles taps on the script radio buttons. The previous script is read before the new one is
     * saved, so the song is reloaded only when the script really changes.
     */
    private final View.OnClickListener musicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            try {
                RadioButton button = (RadioButton) view;
                selectedRadio = button;
                final String scriptName = button.getHint().toString();

                SoundSettings.getInstance(BaseApp.appContext);
                String settingsScriptName = SoundSettings.getChosenScript();
                SoundSettings.setChosenScript(scriptName);
                // Any radio other than button8 loads the script's song and plays a preview. It
                // then copies the grid highlight into selectedIndex before clearing it, so button8
                // can bring the highlight back.
                if (view.getId() != R.id.button8) {
                    if (settingsScriptName == null || !scriptName.equals(settingsScriptName)) {
                        SoundManager.getInstance().loadSong(getApplicationContext(), scriptName);
                    }
                    MobclickAgent.onEvent(VoVSettingActivity.this, "onClickRadioButton", scriptName);
                    SoundManager.getInstance().releaseSounds();
                    SoundManager.getInstance().playDefaultSound();
                    // -10 means no pack is highlighted, for example when moving between two
                    // non-default radios; selectedIndex then keeps its earlier value.
                    if (adapter.getSelectedIndex() != -10) {
                        selectedIndex = adapter.getSelectedIndex();
                    }
                    adapter.updateSelection(-10);
                } else {
                    // For button8, if the remembered pack is already highlighted, only a preview
                    // plays. Otherwise the pack is highlighted again and its four sounds are
                    // reloaded from files/music/<stored pack>/.
                    if (adapter.getSelectedIndex() == selectedIndex) {
                        SoundManager.getInstance().playDefaultSound();
                        return;
                    }
                    adapter.updateSelection(selectedIndex);
                    String music = PrefUtils.getString(getApplicationContext(),
                            PREF_SELECTED_MUSIC, DEFAULT_MUSIC);
                    final String dir = BaseApp.appContext.getFilesDir() + "/music";
                    File file = new File(dir, music);

                    List<String> filePaths = new ArrayList<>();
                    filePaths.add(file.getAbsolutePath() + "/default.wav");
                    filePaths.add(file.getAbsolutePath() + "/delete.wav");
                    filePaths.add(file.getAbsolutePath() + "/enter.wav");
                    filePaths.add(file.getAbsolutePath() + "/space.wav");
                    // One-shot listener: the first finished sample plays the default sound, then
                    // the listener removes itself from both SoundManager and the SoundPool, so
                    // later loads stay silent.
                    SoundManager.getInstance().setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(final SoundPool soundPool, final int sampleId, final int status) {
                            SoundManager.getInstance().playDefaultSound();
                            SoundManager.getInstance().setOnLoadCompleteListener(null);
                            soundPool.setOnLoadCompleteListener(null);
                        }
                    });
                    SoundManager.getInstance().loadSounds(filePaths);
                }
                // Any radio choice turns sound on. If sound was off, this runs switchListener,
                // which saves the change.
                soundSwitch.setChecked(true);
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                return;
            }
        }
    };

    /**
     * Applies the volume only when the drag ends, not on every progress step.
     */
    private final SeekBar.OnSeekBarChangeListener volumeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean changedByUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        // Saves the final position and gives SoundManager the effective volume, which is 0 while
        // sound is off.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.i("++++ Volume: ++++ ", "change to " + seekBar.getProgress());
            SoundSettings.setVolume(seekBar.getProgress());
            SoundManager.getInstance().setVolume(SoundSettings.getCurrentVolume());
            SoundManager.getInstance().setVibrateEnabled(SoundSettings.isVibrateEnabled());
        }
    };

    /**
     * Shared by both switches; the view id tells them apart.
     */
    private final CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            try {
                // Sound switch: saves the state, enables or disables the volume bar and radios,
                // and reports the choice.
                if (compoundButton.getId() == R.id.cbKeySound) {
                    SoundSettings.setSoundEnabled(isChecked);
                    setSoundControlsEnabled(isChecked);
                    if (isChecked) {
                        // When sound is turned on before the MIDI sounds are loaded, those sounds
                        // and the chosen script's song are loaded on the io scheduler. The empty
                        // observer ignores both results and errors.
                        if (!SoundManager.getInstance().isMidiLoaded()) {
                            Observable.just(VoVSettingActivity.this.getApplicationContext())
                                    .subscribeOn(Schedulers.io())
                                    .map((context) -> {
                                        SoundManager.getInstance().loadMidiSounds(context);
                                        SoundManager.getInstance().loadSong(context,
                                                SoundSettings.getChosenScript());
                                        return "";
                                    }).retry(2).subscribe(new Observer<Object>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onNext(Object o) {

                                }
                            });
                        }
                        MobclickAgent.onEvent(VoVSettingActivity.this, "onClickSoundSwitch", "ON");
                    } else {
                        MobclickAgent.onEvent(VoVSettingActivity.this, "onClickSoundSwitch", "OFF");
                    }
                    // Puts the stored volume back on the bar and pushes the effective volume to
                    // SoundManager, for example 70 when on and 0 when off.
                    volumeSeekBar.setProgress(SoundSettings.getVolume());
                    SoundManager.getInstance().setVolume(SoundSettings.getCurrentVolume());
                    SoundManager.getInstance().setSoundEnabled(isChecked);
                } else if (compoundButton.getId() == R.id.cbVibrate) {
                    // Vibration switch: saves the state, matches the strength bar's enabled state
                    // to it, updates SoundManager, then plays the default sound.
                    SoundSettings.setVibrateEnabled(isChecked);
                    vibrateSeekBar.setEnabled(SoundSettings.isVibrateEnabled());
                    vibrateSeekBar.setClickable(SoundSettings.isVibrateEnabled());
                    SoundManager.getInstance().setVibrateEnabled(SoundSettings.isVibrateEnabled());
                    SoundManager.getInstance().playDefaultSound();
                    if (isChecked) {
                        MobclickAgent.onEvent(VoVSettingActivity.this, "ime_vibrate_count", "ON");
                    } else {
                        MobclickAgent.onEvent(VoVSettingActivity.this, "ime_vibrate_count", "OFF");
                    }
                }
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }
    };

    /**
     * Enables the volume bar only while sound is on. It clears the radio group and checks
     * selectedRadio again only when enabling. The grid highlights selectedIndex only when button8
     * ends up checked; otherwise the highlight is cleared with -10. Any exception ends the method
     * quietly and skips the remaining steps.
     */
    private void setSoundControlsEnabled(boolean enabled) {
        try {
            volumeSeekBar.setClickable(enabled);
            volumeSeekBar.setEnabled(enabled);
            songsList.clearCheck();
            selectedRadio.setChecked(enabled);
            if (defaultRadio.isChecked()) {
                adapter.updateSelection(selectedIndex);
            } else {
                adapter.updateSelection(-10);
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * The home item closes the screen; every item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
        }
        return true;
    }

    /**
     * While sound is on, reports the chosen script each time the screen pauses.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (soundSwitch.isChecked()) {
            SoundSettings.getInstance(BaseApp.appContext);
            String scriptName = SoundSettings.getChosenScript();
            if (scriptName != null)
                MobclickAgent.onEvent(VoVSettingActivity.this, "onChooseSound", scriptName);
        }
    }

    /**
     * Created in initHeaderView around the header row.
     */
    private MusicAdapter adapter;

    private MusicContract.MusicPresenterContract presenter;

    /**
     * Finds the stored pack by name and sets selectedIndex to it, highlighting it only while
     * button8 is checked, then fills the adapter. If the first pack's directory under files/music
     * is missing, that pack is downloaded. Because selectedPosition stays -10 unless item 0 was
     * tapped, this download is not applied as the selection. An empty list throws at get(0) after
     * the adapter has been filled, and the exception is swallowed.
     */
    @Override
    public void onMusicListLoaded(List<VovInfo> musicList) {
        try {
            String selectedMusic = PrefUtils.getString(this, PREF_SELECTED_MUSIC, DEFAULT_MUSIC);
            // If names repeat, the last match wins.
            for (int i = 0; i < musicList.size(); i++) {
                if (selectedMusic.equals(musicList.get(i).name)) {
                    selectedIndex = i;
                    if (defaultRadio.isChecked()) {
                        adapter.updateSelection(i);
                    }
                }
            }
            adapter.setMusicList(musicList);
            VovInfo vovInfo = musicList.get(0);
            final String dir = BaseApp.appContext.getFilesDir() + "/music";
            File file = new File(dir, vovInfo.name);
            if (!file.exists()) {
                presenter.downloadMusic(0, vovInfo);
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            return;
        }
    }

    /**
     * Any list-loading error shows the same timeout toast; the error text itself is not displayed.
     */
    @Override
    public void onError(String error) {
        ToastUtils.showShort(this, getString(R.string.voice_net_timeout));
    }

    /**
     * Saves the vibration strength and reports the final pack, then releases the presenter before
     * the base class tears down.
     */
    @Override
    protected void onDestroy() {
        PrefUtils.putInt(getApplicationContext(),"vibrate_time",vibrateSeekBar.getProgress());
        new EventTracker(getApplicationContext())
                .setEventId("key_music")
                .putParam("\u6700\u7ec8\u9009\u62e9", PrefUtils.getString(this, PREF_SELECTED_MUSIC, DEFAULT_MUSIC))
                .send();
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }

    /**
     * Applies a finished download only if it belongs to the latest tap. It stores the pack name,
     * updates selectedIndex, and loads the pack's default, delete, enter and space sounds.
     */
    @Override
    public void onMusicDownloaded(int position, VovInfo vovInfo) {
        if (selectedPosition == position) {
            try {
                PrefUtils.putString(getApplicationContext(), PREF_SELECTED_MUSIC, vovInfo.name);
                if (defaultRadio.isChecked()) {
                    adapter.updateSelection(position);
                }
                selectedIndex = position;
                final String dir = BaseApp.appContext.getFilesDir() + "/music";
                File file = new File(dir, vovInfo.name);
                List<String> filePaths = new ArrayList<>();
                filePaths.add(file.getAbsolutePath() + "/default.wav");
                filePaths.add(file.getAbsolutePath() + "/delete.wav");
                filePaths.add(file.getAbsolutePath() + "/enter.wav");
                filePaths.add(file.getAbsolutePath() + "/space.wav");
                // The highlight above and this preview happen only while button8 is checked; the
                // sounds below are loaded either way.
                if (defaultRadio.isChecked()) {
                    SoundManager.getInstance().setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(final SoundPool soundPool, final int sampleId, final int status) {
                            SoundManager.getInstance().playDefaultSound();
                            SoundManager.getInstance().setOnLoadCompleteListener(null);
                            soundPool.setOnLoadCompleteListener(null);
                        }
                    });
                }
                SoundManager.getInstance().loadSounds(filePaths);
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                return;
            }
        }
    }

    /**
     * Only for the latest tap: shows a failure toast and rebinds every cell, which hides the
     * progress bar that appeared on the tap.
     */
    @Override
    public void onMusicDownloadFailed(int position, String error) {
        if (selectedPosition == position) {
            try {
                ToastUtils.showShort(this, getString(R.string.load_fail));
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                return;
            }
        }
    }
}
