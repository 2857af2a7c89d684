/*
 * Lets the user plan an interval shooting run from five linked values: interval, total shots,
 * shooting duration, playback duration and fps. The mode chosen in the spinner decides which two
 * of the first four values are edited through picker dialogs; the others are derived, with fps
 * always editable from the menu. Each picker reports back with a reference number, the new value
 * is saved to preferences, and updateAll first recalculates the derived values and then refreshes
 * every label. The recalculation also pushes interval and shot count into the BurstController
 * singleton. The start menu action posts a sticky BracketRequestEvent and closes the screen, while
 * onStart and onStop post ActivityStateEvent so other components learn whether this screen is
 * showing.
 */
package com.evbeto.android.camera3.dialogs;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import app.ui.PreferenceHelper;

import com.codetroopers.betterpickers.hmspicker.HmsPickerBuilder;
import com.codetroopers.betterpickers.hmspicker.HmsPickerDialogFragment;
import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.camera3.BurstController;
import app.camera3.LayoutIds;
import app.camera3.MenuIds;
import app.camera3.ResourceIds;
import app.camera3.StringIds;
import app.camera3.ViewIds;

import app.state.ActivityStateEvent;
import requests.BracketRequestEvent;

import app.support.CameraUtils;

public class NorleliaActivity extends androidx.appcompat.app.AppCompatActivity implements AdapterView.OnItemSelectedListener,
        View.OnClickListener, HmsPickerDialogFragment.HmsPickerDialogHandlerV2,
        NumberPickerDialogFragment.NumberPickerDialogHandlerV2 {
    /**
     * These starting values are used only as defaults when no preference has been saved yet,
     * because initViews reads the stored values with them as fallbacks.
     */
    private int interval = 5;
    private int totalShots = 100;
    /**
     * Both durations are whole seconds, as produced by CameraUtils.toSeconds; they start at zero
     * until initViews loads them.
     */
    private int shootingDuration;
    private int playbackDuration;
    private float fps = 30.0f;
    /**
     * Filled from the launching intent's extras; if they stay 0, the size estimate in updateLabels
     * is 0.
     */
    private int pictureWidth = 0;
    private int pictureHeight = 0;

    /**
     * Holds a value from 0 to 4; it selects both which controls are editable in setMode and which
     * formulas recalculateValues applies.
     */
    private int mode;
    /**
     * Becomes true only through the start action, so that the following onStop does not report the
     * screen as stopped.
     */
    private boolean finishing = false;

    private View intervalContainer;
    private View intervalDivider;
    private TextView intervalValueText;
    private Button intervalButton;
    private View totalShotsContainer;
    private View totalShotsDivider;
    private TextView totalShotsText;
    private Button totalShotsButton;
    private View playbackContainer;
    private View playbackDivider;
    private TextView endTimeText;
    private Button playbackDurationButton;
    private View shootingContainer;
    private View shootingDivider;
    private TextView playbackText;
    private Button shootingDurationButton;
    private TextView sizeText;

    /**
     * The reference identifies which picker answered: 0 for interval, 1 for total shots, 4 for
     * fps. Any other reference is ignored. Each branch saves its value before calling updateAll,
     * so the derived values and labels follow at once.
     */
    public void onDialogNumberSet(int reference, BigInteger number, double decimal, boolean negative, BigDecimal fullNumber) {
        switch (reference) {
            case 0:
                interval = number.intValue();
                PreferenceHelper.putIntPref(this, "state_norlelia_interval", interval);
                updateAll();
                return;
            case 1:
                totalShots = number.intValue();
                PreferenceHelper.putIntPref(this, "state_norlelia_total_shots", totalShots);
                updateAll();
                return;
            case 4:
                // fps is read from fullNumber so a fractional rate is kept, while interval and
                // shot count take only the integer part of the entry.
                fps = fullNumber.floatValue();
                PreferenceHelper.putFloatPref(this, "state_norlelia_fps", fps);
                updateAll();
                return;
            default:
                return;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * The spinner position is used directly as the mode; positions beyond 4 change nothing.
     */
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        switch (position) {
            case 0:
                setMode(0);
                return;
            case 1:
                setMode(1);
                return;
            case 2:
                setMode(2);
                return;
            case 3:
                setMode(3);
                return;
            case 4:
                setMode(4);
                return;
            default:
                return;
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.intervalButton) {
            // The interval picker allows 1 to 3600 seconds. Its minimum of 1 keeps the interval
            // from reaching zero through this dialog.
            new NumberPickerBuilder().setFragmentManager(getSupportFragmentManager()).setStyleResId(ResourceIds.idPrimary).setLabelText(getString(StringIds.intervalPickerLabel)).setMaxNumber(new BigDecimal(3600)).setMinNumber(new BigDecimal(1)).setDecimalVisibility(4).setPlusMinusVisibility(4).setReference(0).show();
        } else if (id == ViewIds.playbackDurationButton) {
            // Built with 2, the reference onDialogHmsSet stores into shootingDuration, so this button edits the
            // shooting duration.
            new HmsPickerBuilder().setFragmentManager(getSupportFragmentManager()).setStyleResId(ResourceIds.idPrimary).setReference(2).show();
        } else if (id == ViewIds.totalShotsButton) {
            // Total shots has a minimum of 1 but no maximum.
            new NumberPickerBuilder().setFragmentManager(getSupportFragmentManager()).setStyleResId(ResourceIds.idPrimary).setLabelText(getString(StringIds.totalShotsPickerLabel)).setMinNumber(new BigDecimal(1)).setDecimalVisibility(4).setPlusMinusVisibility(4).setReference(1).show();
        } else if (id == ViewIds.shootingDurationButton) {
            // Built with 3, the reference onDialogHmsSet stores into playbackDuration.
            new HmsPickerBuilder().setFragmentManager(getSupportFragmentManager()).setStyleResId(ResourceIds.idPrimary).setReference(3).show();
        }
    }

    public void onNothingSelected(AdapterView parent) {
    }

    /**
     * References 2 and 3 come from the two duration pickers in onClick. Hours, minutes and seconds
     * are collapsed into seconds before being stored and saved.
     */
    public void onDialogHmsSet(int reference, boolean longClick, int hours, int min, int sec) {
        switch (reference) {
            case 2:
                shootingDuration = CameraUtils.toSeconds(hours, min, sec);
                PreferenceHelper.putIntPref(this, "state_norlelia_shooting_duration", shootingDuration);
                updateAll();
                return;
            case 3:
                playbackDuration = CameraUtils.toSeconds(hours, min, sec);
                PreferenceHelper.putIntPref(this, "state_norlelia_playback_duration", playbackDuration);
                updateAll();
                return;
            default:
                return;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.norlelia);
        initViews();
    }

    private void initViews() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Extras are optional; without them the picture size stays 0 by 0.
        if(getIntent() != null && getIntent().getExtras() != null) {
            pictureWidth = getIntent().getExtras().getInt("pictureWidth", 0);
            pictureHeight = getIntent().getExtras().getInt("pictureHeight", 0);
        }
        Spinner spinner = (Spinner) findViewById(ViewIds.modeSpinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, LayoutIds.norlelia_modes, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
        this.intervalButton = (Button) findViewById(ViewIds.intervalButton);
        this.intervalButton.setOnClickListener(this);
        this.totalShotsButton = (Button) findViewById(ViewIds.totalShotsButton);
        this.totalShotsButton.setOnClickListener(this);
        this.shootingDurationButton = (Button) findViewById(ViewIds.shootingDurationButton);
        this.shootingDurationButton.setOnClickListener(this);
        this.playbackDurationButton = (Button) findViewById(ViewIds.playbackDurationButton);
        this.playbackDurationButton.setOnClickListener(this);
        this.intervalContainer = findViewById(ViewIds.intervalContainer);
        this.intervalDivider = findViewById(ViewIds.intervalDivider);
        this.intervalValueText = (TextView) findViewById(ViewIds.intervalValueText);
        this.totalShotsContainer = findViewById(ViewIds.totalShotsContainer);
        this.totalShotsDivider = findViewById(ViewIds.totalShotsDivider);
        this.totalShotsText = (TextView) findViewById(ViewIds.totalShotsText);
        this.playbackContainer = findViewById(ViewIds.playbackContainer);
        this.playbackDivider = findViewById(ViewIds.playbackDivider);
        this.endTimeText = (TextView) findViewById(ViewIds.endTimeText);
        this.shootingContainer = findViewById(ViewIds.shootingContainer);
        this.shootingDivider = findViewById(ViewIds.shootingDivider);
        this.playbackText = (TextView) findViewById(ViewIds.playbackText);
        this.sizeText = (TextView) findViewById(ViewIds.sizeText);
        // Saved values are loaded only after every view has been found and before setMode runs.
        // setMode calls updateAll, which overwrites derived values and writes to the views, so it
        // needs both the loaded inputs and the views in place.
        this.interval = PreferenceHelper.getIntPref(this, "state_norlelia_interval", this.interval);
        this.totalShots = PreferenceHelper.getIntPref(this, "state_norlelia_total_shots", this.totalShots);
        this.shootingDuration = PreferenceHelper.getIntPref(this, "state_norlelia_shooting_duration", 0);
        this.playbackDuration = PreferenceHelper.getIntPref(this, "state_norlelia_playback_duration", 0);
        this.fps = PreferenceHelper.getFloatPref(this, "state_norlelia_fps", 30.0f);
        int modePref = PreferenceHelper.getIntPref(this, "state_norlelia_mode", 0);
        // The spinner is moved to the saved mode for display, and setMode is then called directly
        // so the layout and values are correct right away.
        spinner.setSelection(modePref);
        setMode(modePref);
    }

    protected void updateLabels() {
        // The variable names are crossed. playbackDurationString holds the formatted
        // shootingDuration, which is the value playbackDurationButton edits;
        // shootingDurationString holds playbackDuration, which is shown on shootingDurationButton
        // and in playbackText.
        String playbackDurationString = CameraUtils.formatDuration(shootingDuration);
        String shootingDurationString = CameraUtils.formatDuration(playbackDuration);
        Calendar endTime = Calendar.getInstance();
        // The end time is now plus shootingDuration seconds, recomputed on every refresh. For
        // example, at 10:00:00 with a shooting duration of 500 s it shows 10:08:20.
        endTime.add(13, shootingDuration);
        String endTimeString = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(endTime.getTime());
        this.intervalButton.setText(getString(StringIds.intervalButtonText, new Object[]{String.valueOf(interval)}));
        this.totalShotsButton.setText(getString(StringIds.totalShotsButtonText, new Object[]{String.valueOf(totalShots)}));
        this.playbackDurationButton.setText(getString(StringIds.playbackDurationButtonText, new Object[]{playbackDurationString}));
        this.shootingDurationButton.setText(getString(StringIds.shootingDurationButtonText, new Object[]{shootingDurationString, String.valueOf(fps)}));
        this.intervalValueText.setText(String.valueOf(interval));
        this.totalShotsText.setText(String.valueOf(totalShots));
        this.endTimeText.setText(endTimeString);
        this.playbackText.setText(shootingDurationString);
        // Rough estimate of the storage needed for all shots
        long estimatedSize = (long) (this.pictureWidth * 0.32099265f * this.pictureHeight * this.totalShots);
        this.sizeText.setText(CameraUtils.formatFileSize(estimatedSize));
    }

    /**
     * Each case makes exactly two values editable. Mode 0 edits interval and shots. Mode 1 edits
     * interval and the button that sets shootingDuration. Mode 2 edits interval and the button
     * that sets playbackDuration. Mode 3 edits both duration buttons. Mode 4 edits shots and the
     * shootingDuration button. A mode outside 0 to 4 leaves every flag false, which hides all
     * buttons and shows every read-only row.
     */
    protected void setMode(int newMode) {
        mode = newMode;
        boolean showSet = false;
        boolean showSetInterval = false;
        boolean showSetTotalShots = false;
        boolean showSetPlayback = false;
        switch (mode) {
            case 0:
                showSet = false;
                showSetInterval = true;
                showSetTotalShots = true;
                showSetPlayback = false;
                break;
            case 1:
                showSet = false;
                showSetInterval = true;
                showSetTotalShots = false;
                showSetPlayback = true;
                break;
            case 2:
                showSet = true;
                showSetInterval = true;
                showSetTotalShots = false;
                showSetPlayback = false;
                break;
            case 3:
                showSet = true;
                showSetInterval = false;
                showSetTotalShots = false;
                showSetPlayback = true;
                break;
            case 4:
                showSet = false;
                showSetInterval = false;
                showSetTotalShots = true;
                showSetPlayback = true;
                break;
        }
        // Editable values get a button, derived values a read-only row
        CameraUtils.setViewVisible(this.intervalButton, showSetInterval);
        CameraUtils.setViewVisible(this.totalShotsButton, showSetTotalShots);
        CameraUtils.setViewVisible(this.playbackDurationButton, showSetPlayback);
        CameraUtils.setViewVisible(this.shootingDurationButton, showSet);
        CameraUtils.setViewVisible(this.intervalContainer, !showSetInterval);
        CameraUtils.setViewVisible(this.intervalDivider, !showSetInterval);
        CameraUtils.setViewVisible(this.totalShotsContainer, !showSetTotalShots);
        CameraUtils.setViewVisible(this.totalShotsDivider, !showSetTotalShots);
        CameraUtils.setViewVisible(this.playbackContainer, !showSetPlayback);
        CameraUtils.setViewVisible(this.playbackDivider, !showSetPlayback);
        CameraUtils.setViewVisible(this.shootingContainer, !showSet);
        CameraUtils.setViewVisible(this.shootingDivider, !showSet);
        // Values are recalculated before the mode is saved. Derived values are not written to
        // preferences; they are rebuilt from the saved inputs the next time setMode runs.
        updateAll();
        PreferenceHelper.putIntPref(this, "state_norlelia_mode", mode);
    }

    protected void updateAll() {
        recalculateValues();
        updateLabels();
    }

    // Derives the values the current mode does not let the user set
    protected void recalculateValues() {
        switch (mode) {
            // Example: interval 5 and 100 shots give shootingDuration 500 s, and 100 / 30 fps
            // gives 3.33, truncated to a playbackDuration of 3 s.
            case 0:
                this.shootingDuration = this.interval * this.totalShots;
                this.playbackDuration = (int) (((float) this.totalShots) / this.fps);
                break;
            case 1:
                // The interval > 0 check avoids an integer division by zero. Example: 3600 s at
                // interval 5 gives 720 shots, so playback is 720 / 30 = 24 s.
                this.totalShots = this.interval > 0 ? this.shootingDuration / this.interval : 0;
                this.playbackDuration = (int) (((float) this.totalShots) / this.fps);
                break;
            case 2:
                // Example: 10 s of playback at 30 fps needs 300 shots, and at interval 5 the
                // shooting lasts 1500 s.
                this.totalShots = (int) (((float) this.playbackDuration) * this.fps);
                this.shootingDuration = this.interval * this.totalShots;
                break;
            case 3:
                this.totalShots = (int) (((float) this.playbackDuration) * this.fps);
                // Example: 10 s at 30 fps gives 300 shots, and 3600 s / 300 gives an interval of
                // 12. Zero shots yields interval 0 instead of dividing by zero.
                this.interval = this.totalShots > 0 ? this.shootingDuration / this.totalShots : 0;
                break;
            case 4:
                int i;
                if (this.totalShots > 0) {
                    // Example: 3600 s spread over 100 shots gives interval 36, and playback is 100
                    // / 30 = 3 s. Integer division drops any remainder.
                    i = this.shootingDuration / this.totalShots;
                } else {
                    i = 0;
                }
                this.interval = i;
                this.playbackDuration = (int) (((float) this.totalShots) / this.fps);
                break;
        }
        // The controller is updated even when the mode matched no case, using the current
        // unchanged values.
        BurstController.getInstance().setIntervalSeconds(this.interval);
        BurstController.getInstance().setShotCount(this.totalShots);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.norlelia, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == ViewIds.actionStart) {
            // The flag is set before finish so that onStop, which follows, skips posting the
            // stopped state.
            this.finishing = true;
            // A sticky post keeps the event in EventBus, so a subscriber that registers after this
            // screen closes still receives the request.
            EventBus.getDefault().postSticky(new BracketRequestEvent());
            finish();
            return true;
        } else if (id == ViewIds.actionToggleOption) {
            // The menu item's checked state is flipped by hand and then passed on, so the
            // BurstController enabled flag always matches the item.
            item.setChecked(!item.isChecked());
            BurstController.getInstance().setEnabled(item.isChecked());
            return false;
        } else if (id != ViewIds.actionFps) {
            return false;
        } else {
            // 4 is the reference onDialogNumberSet stores into fps.
            new NumberPickerBuilder().setFragmentManager(getSupportFragmentManager()).setStyleResId(ResourceIds.idPrimary).setLabelText(getString(StringIds.fpsPickerLabel)).setMaxNumber(new BigDecimal(30)).setMinNumber(new BigDecimal(15)).setPlusMinusVisibility(4).setReference(4).show();
            return false;
        }
    }

    protected void onStop() {
        // Skipped when the start action is closing the screen; in every other stop, the screen
        // reports Activity = 0.
        if (!this.finishing) {
            EventBus.getDefault().post(new ActivityStateEvent() {
                {
                    Activity = 0;
                }
            });
        }
        super.onStop();
    }

    protected void onStart() {
        // The anonymous subclass sets the inherited Activity field in its initializer. The value 1
        // is posted before super.onStart, on every start.
        EventBus.getDefault().post(new ActivityStateEvent() {
            {
                Activity = 1;
            }
        });
        super.onStart();
    }
}
