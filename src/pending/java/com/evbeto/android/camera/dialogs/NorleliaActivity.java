/*
 * Lets the user plan an interval shooting run in five modes. Each mode fixes two of interval,
 * total shots, shooting duration and playback duration, and the rest are derived from those two
 * and fps. The spinner picks a mode through applyMode, which switches which buttons are editable,
 * stores the mode and calls refreshLabels. Picker results arrive in the two a callbacks, which
 * store the new value and also call refreshLabels. refreshLabels derives the values, pushes
 * interval and total shots to CameraSettings and redraws the labels, including the expected end
 * time and a storage estimate.
 */
package com.evbeto.android.camera.dialogs;

import a.a.a.c;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.evbeto.android.camera.R;
import com.evbeto.android.camera.events.NorleliaStartEvent;
import com.evbeto.android.corecamera.DisplayUtils;
import com.evbeto.android.corecamera.utils.PreferenceStore;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class NorleliaActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, com.codetroopers.betterpickers.hmspicker.f,
        com.codetroopers.betterpickers.numberpicker.f {

    private View intervalRow;
    private View intervalLayout;
    private TextView intervalText;

    private View totalShotsRow;
    private View totalShotsLayout;
    private TextView totalShotsText;

    private View endTimeRow;
    private View endTimeLayout;
    private TextView endTimeText;

    private View playbackRow;
    private View playbackLayout;
    private TextView playbackText;

    private TextView storageSizeText;

    private Button intervalButton;
    private Button totalShotsButton;
    private Button shootingDurationButton;
    private Button playbackTimeButton;

    /**
     * onCreate replaces these initial values with stored preferences; interval and both durations
     * are counted in seconds.
     */
    private int interval = 5;
    private int totalShots = 100;
    private int shootingDuration;
    private int playbackDuration;
    /**
     * Converts between shot count and playback seconds; it is restored from preferences with a
     * default of 30.
     */
    private float fps = 30;

    /**
     * Picture size in pixels comes from the launching intent; if it stays 0, the storage estimate
     * shows "0".
     */
    private int pictureWidth = 0;
    private int pictureHeight = 0;

    /**
     * This flag is set by the start action, so that onStop skips the stopped message on that exit.
     */
    private boolean startRequested = false;
    /**
     * Holds the mode set by applyMode, from 0 to 4, and refreshLabels branches on it.
     */
    private int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.norlelia_activity);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (getIntent() != null && getIntent().getExtras() != null) {
            pictureWidth = getIntent().getExtras().getInt("pictureWidth", 0);
            pictureHeight = getIntent().getExtras().getInt("pictureHeight", 0);
        }

        Spinner spinner;

        // Find relevant views.
        spinner = (Spinner) findViewById(R.id.sNorleliaMode);
        intervalButton = ((Button) findViewById(R.id.cSetSecondsBetweenShots));
        totalShotsButton = ((Button) findViewById(R.id.cSetTotalShots));
        playbackTimeButton = ((Button) findViewById(R.id.cSetPlaybackTime));
        shootingDurationButton = ((Button) findViewById(R.id.cSetShootingDuration));
        intervalRow = findViewById(R.id.iInterval);
        intervalLayout = findViewById(R.id.layoutInterval);
        intervalText = ((TextView) findViewById(R.id.tInterval));
        totalShotsRow = findViewById(R.id.iTotalShots);
        totalShotsLayout = findViewById(R.id.layoutTotalShots);
        totalShotsText = ((TextView) findViewById(R.id.tTotalShots));
        endTimeRow = findViewById(R.id.iEndTime);
        endTimeLayout = findViewById(R.id.layoutEndTime);
        endTimeText = (TextView) findViewById(R.id.tEndTime);
        playbackRow = findViewById(R.id.iPlaybackTime);
        playbackLayout = findViewById(R.id.layoutPlaybackTime);
        playbackText = ((TextView) findViewById(R.id.tPlaybackTime));
        storageSizeText = (TextView) findViewById(R.id.tIntervalStorageSize);

        // Prepare spinner
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.norlelia_modes, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);

        intervalButton.setOnClickListener(this);
        totalShotsButton.setOnClickListener(this);
        playbackTimeButton.setOnClickListener(this);
        shootingDurationButton.setOnClickListener(this);

        // Retrieve settings
        interval = PreferenceStore.getInt(this, "state_norlelia_interval");
        totalShots = PreferenceStore.getInt(this, "state_norlelia_total_shots");
        shootingDuration = PreferenceStore.getInt(this, "state_norlelia_shooting_duration");
        playbackDuration = PreferenceStore.getInt(this, "state_norlelia_playback_duration");
        fps = PreferenceStore.getFloat(this, "state_norlelia_fps", 30f);
        int mode = PreferenceStore.getInt(this, "state_norlelia_mode");

        // applyMode runs here directly, so the screen matches the stored mode without waiting for
        // onItemSelected.
        spinner.setSelection(mode);
        applyMode(mode);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.norlelia, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onStart() {
        // On every start, a NorleliaStartedMessage for this activity is passed to c.a().e; onStop
        // passes the matching stopped message unless the start action was chosen.
        c.a().e(new NorleliaStartedMessage(this));
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (!startRequested) {
            c.a().e(new NorleliaStoppedMessage(this));
        }
        super.onStop();
    }

    /**
     * Only positions 0 to 4 call applyMode; any other position leaves the mode unchanged.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        switch (i) {
            case 0:
                applyMode(0);
                break;
            case 1:
                applyMode(1);
                break;
            case 2:
                applyMode(2);
                break;
            case 3:
                applyMode(3);
                break;
            case 4:
                applyMode(4);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // ignore
    }

    /**
     * Each mode enables exactly two of the four value buttons, and every row and layout gets the
     * opposite state of its button. Edited values therefore have enabled buttons, and derived
     * values have enabled display rows. For example, mode 3 enables the shooting duration and
     * playback buttons and the interval and total shots rows. An unknown mode enables no button
     * and every row, and refreshLabels then leaves the values as they are.
     */
    private void applyMode(int mode) {
        this.mode = mode;

        boolean enableInterval = false;
        boolean enableTotalShots = false;
        boolean enableShootingDuration = false;
        boolean enablePlayback = false;

        switch (mode) {
            case 0: // Total shots + interval (end time calculated)
                enableTotalShots = true;
                enableInterval = true;
                break;
            case 1: // End time + interval (total shots calculated)
                enableShootingDuration = true;
                enableInterval = true;
                break;
            case 2: // Playback time + interval (total shots calculated)
                enablePlayback = true;
                enableInterval = true;
                break;
            case 3: // End time + playback time (interval calculated)
                enableShootingDuration = true;
                enablePlayback = true;
                break;
            case 4: // Total shots + shooting duration (interval and playback time calculated)
                enableTotalShots = true;
                enableShootingDuration = true;
                break;
        }

        DisplayUtils.setViewEnabled(intervalButton, enableInterval);
        DisplayUtils.setViewEnabled(totalShotsButton, enableTotalShots);
        DisplayUtils.setViewEnabled(shootingDurationButton, enableShootingDuration);
        DisplayUtils.setViewEnabled(playbackTimeButton, enablePlayback);

        DisplayUtils.setViewEnabled(intervalRow, !enableInterval);
        DisplayUtils.setViewEnabled(intervalLayout, !enableInterval);
        DisplayUtils.setViewEnabled(totalShotsRow, !enableTotalShots);
        DisplayUtils.setViewEnabled(totalShotsLayout, !enableTotalShots);
        DisplayUtils.setViewEnabled(endTimeRow, !enableShootingDuration);
        DisplayUtils.setViewEnabled(endTimeLayout, !enableShootingDuration);
        DisplayUtils.setViewEnabled(playbackRow, !enablePlayback);
        DisplayUtils.setViewEnabled(playbackLayout, !enablePlayback);

        refreshLabels();

        PreferenceStore.putInt(this, "state_norlelia_mode", this.mode);
    }

    /**
     * Example for mode 0 with interval 5, 100 shots and 30 fps: shooting duration becomes 500
     * seconds and playback (int)(100 / 30) = 3 seconds. Example for mode 3 with playback 10, 30
     * fps and shooting duration 3600: total shots becomes 300 and interval 3600 / 300 = 12.
     * Integer division and the int casts truncate, and a zero interval or zero total shots yields
     * 0 instead of a division.
     */
    private void refreshLabels() {
        // Recalculate shootingDuration, interval, playback time or total shots, depending on mode and editable values

        switch (mode) {
            case 0: // Total shots + interval (end time calculated)
                shootingDuration = interval * totalShots;
                playbackDuration = (int) (((float) totalShots) / fps);
                break;
            case 1: // End time + interval (total shots calculated)
                // For example, 600 seconds at interval 7 gives 600 / 7 = 85 shots, so the
                // remainder of 5 seconds is dropped.
                totalShots = interval > 0 ? shootingDuration / interval : 0;
                playbackDuration = (int) (((float) totalShots) / fps);
                break;
            case 2: // Playback time + interval (total shots calculated)
                totalShots = (int) (((float) playbackDuration) * fps);
                shootingDuration = interval * totalShots;
                break;
            case 3: // End time + playback time (interval calculated)
                totalShots = (int) (((float) playbackDuration) * fps);
                interval = totalShots > 0 ? shootingDuration / totalShots : 0;
                break;
            case 4: // Total shots + shooting duration (interval and playback time calculated)
                interval = totalShots > 0 ? shootingDuration / totalShots : 0;
                playbackDuration = (int) (((float) totalShots) / fps);
                break;
        }

        // Update camera settings
        com.evbeto.android.camera.CameraSettings.getInstance().setInterval(interval);
        com.evbeto.android.camera.CameraSettings.getInstance().setTotalShots(totalShots);

        String shootingDurationStr = DisplayUtils.formatDuration(shootingDuration);
        String playbackDurationStr = DisplayUtils.formatDuration(playbackDuration);


        // The end time is the current clock plus shooting duration, shown in 24-hour form; at
        // 10:00:00 with 500 seconds it reads 10:08:20.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.SECOND, shootingDuration);
        SimpleDateFormat nowFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);

        intervalButton.setText(getString(R.string.norlelia_format_interval, String.valueOf(interval)));
        totalShotsButton.setText(getString(R.string.norlelia_format_total_shots, String.valueOf(totalShots)));
        shootingDurationButton.setText(getString(R.string.norlelia_format_shooting_duration, shootingDurationStr));
        playbackTimeButton.setText(getString(R.string.norlelia_format_playback_duration, playbackDurationStr, String.valueOf(fps)));

        intervalText.setText(String.valueOf(interval));
        totalShotsText.setText(String.valueOf(totalShots));
        endTimeText.setText(nowFormat.format(c.getTime()));
        playbackText.setText(playbackDurationStr);

        // Estimated storage needed by all shots, in bytes
        long storageSize = (long) (0.32099265f * pictureWidth * pictureHeight * totalShots);
        long size = storageSize;
        String sizeText;
        if (size <= 0) {
            sizeText = "0";
        } else {
            final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
            // digitGroups is the whole power of 1024 at or below the size, and it picks the unit.
            // For 5,000,000 bytes, 6.70 / 3.01 = 2.2, which truncates to 2, and 5,000,000 / 1024^2
            // = 4.77 prints as "4.8 MB".
            int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
            sizeText = new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
        }
        storageSizeText.setText(sizeText);
    }

    @Override
    public void onClick(View view) {
        // Each button opens a picker. The number in each chain (0 interval, 1 total shots, 2
        // shooting duration, 3 playback) matches the targetId cases that the two a callbacks
        // switch on.
        int i = view.getId();
        if (i == R.id.cSetSecondsBetweenShots) {
            new com.codetroopers.betterpickers.numberpicker.b()
                    .a(getSupportFragmentManager())
                    .a(R.style.FvBetterPickersDialogFragment)
                    .a(getString(R.string.norlelia_unit_seconds))
                    .b(new BigDecimal(3600))
                    .a(new BigDecimal(1))
                    .b()
                    .a()
                    .b(0)
                    .c();
        } else if (i == R.id.cSetTotalShots) {
            new com.codetroopers.betterpickers.numberpicker.b()
                    .a(getSupportFragmentManager())
                    .a(R.style.FvBetterPickersDialogFragment)
                    .a(getString(R.string.norlelia_unit_photos))
                    .a(new BigDecimal(1))
                    .b()
                    .a()
                    .b(1)
                    .c();
        } else if (i == R.id.cSetShootingDuration) {
            new com.codetroopers.betterpickers.hmspicker.b()
                    .a(getSupportFragmentManager())
                    .a(R.style.FvBetterPickersDialogFragment)
                    .b(2)
                    .a();
        } else if (i == R.id.cSetPlaybackTime) {
            new com.codetroopers.betterpickers.hmspicker.b()
                    .a(getSupportFragmentManager())
                    .a(R.style.FvBetterPickersDialogFragment)
                    .b(3)
                    .a();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.action_norlelia_start) {
            // Change norlelia status and return to main activity.
            startRequested = true;
            c.a().f(new NorleliaStartEvent());
            finish();
            return true;
        } else if (i == R.id.action_refocus_before_every_shot) {
            // The checked state is toggled by hand here and then copied to CameraSettings.
            item.setChecked(!item.isChecked());
            com.evbeto.android.camera.CameraSettings.getInstance().setRefocusBeforeEveryShot(item.isChecked());
        } else if (i == R.id.action_norlelia_set_fps) {
            new com.codetroopers.betterpickers.numberpicker.b()
                    .a(getSupportFragmentManager())
                    .a(R.style.FvBetterPickersDialogFragment)
                    .a(getString(R.string.norlelia_unit_fps))
                    .b(new BigDecimal(30))
                    .a(new BigDecimal(15))
                    .a()
                    .b(4)
                    .c();
        }
        // The refocus and fps items also end here and return false.
        return false;
    }

    @Override
    public final void a(int targetId, BigInteger number, BigDecimal decimal) {
        switch (targetId) {
            case 0:
                interval = number.intValue();
                PreferenceStore.putInt(this, "state_norlelia_interval", interval);
                refreshLabels();
                break;
            case 1:
                totalShots = number.intValue();
                PreferenceStore.putInt(this, "state_norlelia_total_shots", totalShots);
                refreshLabels();
                break;
            case 4:
                fps = decimal.floatValue();
                PreferenceStore.putFloat(this, "state_norlelia_fps", fps);
                refreshLabels();
                break;
        }
    }

    @Override
    public final void a(int targetId, int hours, int minutes, int seconds) {
        switch (targetId) {
            case 2:
                shootingDuration = DisplayUtils.toSeconds(hours, minutes, seconds);
                PreferenceStore.putInt(this, "state_norlelia_shooting_duration", shootingDuration);
                refreshLabels();
                break;
            case 3:
                playbackDuration = DisplayUtils.toSeconds(hours, minutes, seconds);
                PreferenceStore.putInt(this, "state_norlelia_playback_duration", playbackDuration);
                refreshLabels();
                break;
        }
    }
}
