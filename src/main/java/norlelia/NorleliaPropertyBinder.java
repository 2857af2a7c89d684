/*
 * Mirrors a NorleliaSettings model into the settings views. The observer's onChange receives a
 * property name and rewrites the matching button text and summary entry, and "Mode" switches which
 * editors are shown. The names matched here must equal the strings the model notifies; other
 * names, such as PictureSize and DimScreen, update nothing. End times are formatted with one fixed
 * 24-hour English formatter.
 */
package norlelia;

import android.content.Context;

import com.evbeto.android.camera.lite.R;
import com.evbeto.android.cameraengine.PropertyObserver;

import app.changelog.LanguageUtils;
import app.support.CameraUtils;
import app.controls.NorleliaSettingsBinding;

import util.ViewLayoutUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NorleliaPropertyBinder extends PropertyObserver {
    private final NorleliaSettingsBinding binding;
    private final NorleliaSettings config;
    /**
     * Uses the pattern HH:mm:ss with an English locale, so the end time reads the same on every
     * device locale.
     */
    private final SimpleDateFormat dateFormat;

    /**
     * Takes the context from the bound root view, used for string formatting.
     */
    private final Context getContext3() {
        Context context = this.binding.getRoot().getContext();
        Intrinsics.checkNotNullExpressionValue(context, "view.root.context");
        return context;
    }

    /**
     * Moves the spinner to the model's mode as well. Each known mode shows exactly two editors,
     * and the summary shows the other two values; mode 3, for example, edits shooting and playback
     * durations and summarizes interval and shots.
     */
    private final void updateModeVisibility() {
        this.binding.modeSpinner.setSelection(this.config.getMode());
        // The inputs of the current mode get an editor; the other values appear in the summary
        boolean totalShotsVisible;
        boolean shootingDurationVisible;
        boolean playbackVisible;
        boolean intervalVisible;
        switch(this.config.getMode()) {
            case 0:
                totalShotsVisible = true;
                shootingDurationVisible = false;
                playbackVisible = false;
                intervalVisible = true;
                break;
            case 1:
                totalShotsVisible = false;
                shootingDurationVisible = true;
                playbackVisible = false;
                intervalVisible = true;
                break;
            case 2:
                totalShotsVisible = false;
                shootingDurationVisible = false;
                playbackVisible = true;
                intervalVisible = true;
                break;
            case 3:
                totalShotsVisible = false;
                shootingDurationVisible = true;
                playbackVisible = true;
                intervalVisible = false;
                break;
            case 4:
                totalShotsVisible = true;
                shootingDurationVisible = true;
                playbackVisible = false;
                intervalVisible = false;
                break;
            // An unknown mode hides every editor, so every summary entry is shown.
            default:
                totalShotsVisible = false;
                shootingDurationVisible = false;
                playbackVisible = false;
                intervalVisible = false;
        }

        this.binding.totalShotsLayout.setVisibility(ViewLayoutUtil.toVisibility(totalShotsVisible));
        this.binding.shootingDurationLayout.setVisibility(ViewLayoutUtil.toVisibility(shootingDurationVisible));
        this.binding.playbackTimeLayout.setVisibility(ViewLayoutUtil.toVisibility(playbackVisible));
        this.binding.secondsBetweenShotsLayout.setVisibility(ViewLayoutUtil.toVisibility(intervalVisible));
        // XOR with true negates the flag, which makes each summary row visible exactly when its
        // editor is hidden.
        this.binding.summary.intervalLayout.setVisibility(ViewLayoutUtil.toVisibility(intervalVisible ^ true));
        this.binding.summary.intervalIcon.setVisibility(ViewLayoutUtil.toVisibility(intervalVisible ^ true));
        this.binding.summary.totalShotsLayout.setVisibility(ViewLayoutUtil.toVisibility(totalShotsVisible ^ true));
        this.binding.summary.totalShotsIcon.setVisibility(ViewLayoutUtil.toVisibility(totalShotsVisible ^ true));
        this.binding.summary.endTimeLayout.setVisibility(ViewLayoutUtil.toVisibility(shootingDurationVisible ^ true));
        this.binding.summary.endTimeIcon.setVisibility(ViewLayoutUtil.toVisibility(shootingDurationVisible ^ true));
        this.binding.summary.playbackTimeLayout.setVisibility(ViewLayoutUtil.toVisibility(playbackVisible ^ true));
        this.binding.summary.playbackTimeIcon.setVisibility(ViewLayoutUtil.toVisibility(playbackVisible ^ true));
    }

    @Override
    public void onChange(String property) {
        Intrinsics.checkNotNullParameter(property, "property");
        String text;
        switch(property) {
            // The end time is the current time plus the shooting duration, so 14:00:00 plus 500 s
            // shows 14:08:20.
            case "ShootingDuration":
                this.binding.setShootingDuration.setText(this.getContext3().getString(R.string.norlelia_format_shooting_duration, CameraUtils.formatDuration(this.config.getShootingDuration())));
                Calendar date = Calendar.getInstance();
                date.add(Calendar.SECOND, this.config.getShootingDuration());
                text = this.dateFormat.format(date.getTime());
                this.binding.summary.endTimeText.setText(text);
                break;
            // A fps change falls through to the playback refresh, because the playback button text
            // includes the frame rate.
            case "FramesPerSecond":
            case "PlaybackDuration":
                text = CameraUtils.formatDuration(this.config.getPlaybackDuration());
                this.binding.setPlaybackTime.setText(this.getContext3().getString(R.string.norlelia_format_playback_duration, text, String.valueOf(this.config.getFramesPerSecond())));
                this.binding.summary.playbackTimeText.setText(text);
                break;
            case "Interval":
                this.binding.summary.intervalText.setText(String.valueOf(this.config.getInterval()));
                this.binding.setSecondsBetweenShots.setText(this.getContext3().getString(R.string.norlelia_format_interval, String.valueOf(this.config.getInterval())));
                break;
            case "TotalShots":
                this.binding.summary.totalShotsText.setText(String.valueOf(this.config.getTotalShots()));
                this.binding.setTotalShots.setText(this.getContext3().getString(R.string.norlelia_format_total_shots, String.valueOf(this.config.getTotalShots())));
                // The storage estimate multiplies the picture area by a fixed factor and by the
                // shot count, truncates the result to long and shows it as a file size.
                long size = (long)(this.config.getPictureSize().getArea() * 0.32099265F * this.config.getTotalShots());
                this.binding.summary.intervalStorageSizeText.setText(LanguageUtils.formatFileSize(size));
                break;
            case "Mode":
                this.updateModeVisibility();
        }

    }

    /**
     * Passes the model to the observer base class, then keeps the binding and the model for
     * onChange.
     */
    public NorleliaPropertyBinder(NorleliaSettingsBinding view, NorleliaSettings config) {
        super(config);
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(config, "config");
        this.binding = view;
        this.config = config;
        this.dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        new Companion(null);
    }
}
