/*
 * Builds a bottom-sheet panel for interval shooting around one NorleliaSettings model that a
 * NorleliaPropertyBinder mirrors into the views. Each picker writes one value back to the model,
 * and syncConfig then derives the dependent values for the current mode and pushes interval and
 * total shots to the NorleliaInterface. The interface must be attached through newInstance before
 * the view is created, because onCreateView runs bindView, which calls loadState, which reads it.
 * Mode and frames per second are persisted in preferences, while the other values are read from
 * the interface.
 */
package norlelia;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;

import com.codetroopers.betterpickers.hmspicker.HmsPickerBuilder;
import com.codetroopers.betterpickers.hmspicker.HmsPickerDialogFragment;
import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.evbeto.android.camera.lite.R;

import de.dalrinia.android.commonui.layouts.AutoOrientationFrameLayout;

import app.dialog.BottomSheetDialogFragment;
import app.support.CameraUtils;
import app.changelog.ViewExtensions;
import app.util.PrefUtils;
import app.controls.NorleliaLayoutBinding;
import app.controls.NorleliaSettingsBinding;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Handles both picker callbacks. The reference number given to each picker (0 interval, 1 total
 * shots, 2 shooting duration, 3 playback duration, 4 frames per second) decides which value the
 * result updates.
 */
public final class NorleliaFragment extends BottomSheetDialogFragment
        implements HmsPickerDialogFragment.HmsPickerDialogHandlerV2,
        NumberPickerDialogFragment.NumberPickerDialogHandlerV2 {
    public static final NorleliaFragment.Companion factory = new NorleliaFragment.Companion((DefaultConstructorMarker)null);
    /**
     * The one model for this fragment. It outlives re-binding on layout changes, and each new
     * binder observes this same instance.
     */
    private final NorleliaSettings config = new NorleliaSettings();
    /**
     * Unset until attachInterface runs. Every read below checks it and throws an
     * uninitialized-property exception if it is still null.
     */
    private NorleliaInterface norleliaInterface;
    /**
     * Cleared in onDestroyView, so it never holds views across view lifetimes.
     */
    public Map<Integer, View> findViewCache;

    public NorleliaFragment() {
        this.findViewCache = new LinkedHashMap<>();
    }

    /**
     * Runs when the orientation layout reports an update, and binds its first child again. That
     * creates a fresh binder and reloads the state from the interface and preferences.
     */
    private static final void onLayoutUpdated(NorleliaFragment this$0, AutoOrientationFrameLayout it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        View child = it.getChildAt(0);
        Intrinsics.checkNotNullExpressionValue(child, "it.getChildAt(0)");
        this$0.bindView(child);
    }

    /**
     * Returns true for both known items. Any other item id throws UnsupportedOperationException
     * instead of returning false.
     */
    private static final boolean handleMenuItem(NorleliaFragment this$0, MenuItem it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        boolean handled;
        switch(it.getItemId()) {
            case R.id.action_norlelia_set_fps:
                handled = this$0.showFpsPicker();
                break;
            case R.id.action_norlelia_dim_screen:
                // Flips the model's flag and then pushes the new value to the interface. The next
                // popup reads the checked state from the model.
                NorleliaSettings settings = this$0.config;
                settings.setDimScreen(!settings.isDimScreen());
                NorleliaInterface iface = this$0.norleliaInterface;
                if (iface == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("norleliaInterface");
                    iface = null;
                }

                iface.setDimScreen(this$0.config.isDimScreen());
                handled = true;
                break;
            default:
                throw new UnsupportedOperationException("Unknown option selected on the norlelia menu: " + it.getItemId());
        }

        return handled;
    }

    /**
     * Offers 1 to 120 with reference 4. The current value is truncated to an int for display, so
     * 29.97 shows as 29. Visibility 4 (View.INVISIBLE) hides the decimal and sign keys.
     */
    private final boolean showFpsPicker() {
        BigDecimal maxNumber = (new BigDecimal(120));
        BigDecimal minNumber = (new BigDecimal(1));
        new NumberPickerBuilder().setFragmentManager(this.getParentFragmentManager()).setStyleResId(R.style.FvBetterPickersDialogFragment).setLabelText(this.getString(R.string.norlelia_unit_fps)).setMinNumber(minNumber).setMaxNumber(maxNumber).setDecimalVisibility(4).setPlusMinusVisibility(4).setCurrentNumber((int)this.config.getFramesPerSecond()).setReference(4).addNumberPickerDialogHandler(this).show();
        return true;
    }

    /**
     * Each mode keeps two inputs and derives the rest. In mode 0 (interval, total shots), 5 s and
     * 100 shots at 30 fps give a shooting duration of 500 s and a playback of 3 s, because 3.33 is
     * truncated by the int cast.
     */
    private final void syncConfig() {
        switch(this.config.getMode()) {
            case 0:
                NorleliaSettings settings0 = this.config;
                settings0.setShootingDuration(settings0.getInterval() * this.config.getTotalShots());
                NorleliaSettings playback0 = this.config;
                playback0.setPlaybackDuration((int)((float)playback0.getTotalShots() / this.config.getFramesPerSecond()));
                break;
            case 1:
                NorleliaSettings settings1 = this.config;
                // Mode 1 derives shots by integer division, so 600 s at a 7 s interval gives 85. A
                // zero or negative interval yields 0 shots instead of dividing by zero.
                settings1.setTotalShots(settings1.getInterval() > 0 ? this.config.getShootingDuration() / this.config.getInterval() : 0);
                NorleliaSettings playback1 = this.config;
                playback1.setPlaybackDuration((int)((float)playback1.getTotalShots() / this.config.getFramesPerSecond()));
                break;
            case 2:
                NorleliaSettings settings2 = this.config;
                // Mode 2 truncates playback times fps, so 10 s at 30 fps gives 300 shots, and the
                // shooting duration is then the interval times 300.
                settings2.setTotalShots((int)(this.config.getPlaybackDuration() * this.config.getFramesPerSecond()));
                NorleliaSettings shooting2 = this.config;
                shooting2.setShootingDuration(shooting2.getInterval() * this.config.getTotalShots());
                break;
            case 3:
                NorleliaSettings settings3 = this.config;
                settings3.setTotalShots((int)(this.config.getPlaybackDuration() * this.config.getFramesPerSecond()));
                NorleliaSettings interval3 = this.config;
                // Mode 3 derives the interval by integer division, so 500 s over 300 shots gives 1
                // s. With no shots the interval becomes 0.
                interval3.setInterval(interval3.getTotalShots() > 0 ? this.config.getShootingDuration() / this.config.getTotalShots() : 0);
                break;
            case 4:
                NorleliaSettings settings4 = this.config;
                // Mode 4 derives the interval the same way as mode 3, then recomputes playback
                // from the kept shot count.
                settings4.setInterval(settings4.getTotalShots() > 0 ? this.config.getShootingDuration() / this.config.getTotalShots() : 0);
                NorleliaSettings playback4 = this.config;
                playback4.setPlaybackDuration((int)((float)playback4.getTotalShots() / this.config.getFramesPerSecond()));
        }

        // Any other mode value derives nothing but still pushes. Only interval and total shots
        // reach the interface; the two durations live only in the model.
        NorleliaInterface current = this.norleliaInterface;
        NorleliaInterface iface = current;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("norleliaInterface");
            iface = null;
        }

        iface.setInterval(this.config.getInterval());
        iface = this.norleliaInterface;
        NorleliaInterface target = null;
        if (iface == null) {
            Intrinsics.throwUninitializedPropertyAccessException("norleliaInterface");
        } else {
            target = iface;
        }

        target.setTotalShots(this.config.getTotalShots());
    }

    /**
     * Setting the mode first lets syncConfig pick the matching branch. The saved index is reloaded
     * by loadState, which means loading also writes the same value back.
     */
    private final void applyMode(int mode) {
        this.config.setMode(mode);
        this.syncConfig();
        PrefUtils.putIntPref(this.getContext(), "state_norlelia_mode", mode);
    }

    /**
     * The binder is built before loadState runs every setter, and setupViews wires the spinner and
     * buttons on this binding.
     */
    private final void bindView(View view) {
        NorleliaSettingsBinding binding = NorleliaSettingsBinding.bind(view);
        Intrinsics.checkNotNullExpressionValue(binding, "bind(view)");
        new NorleliaPropertyBinder(binding, this.config);
        this.setupViews(binding);
        this.loadState();
    }

    /**
     * Static setter used by newInstance to attach the interface before the fragment is shown.
     */
    public static final void attachInterface(NorleliaFragment fragment, NorleliaInterface norleliaInterface) {
        fragment.norleliaInterface = norleliaInterface;
    }

    /**
     * Reads picture size, interval, total shots and dim flag from the interface, and fps from
     * preferences with a default of 30. It computes both durations as mode 0 would, then applies
     * the saved mode (default 0), which derives again and pushes interval and shots back to the
     * interface.
     */
    private final void loadState() {
        NorleliaSettings settings = this.config;
        NorleliaInterface current = this.norleliaInterface;
        NorleliaInterface iface = current;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("norleliaInterface");
            iface = null;
        }

        settings.setPictureSize(iface.getPictureSize2());
        settings = this.config;
        iface = this.norleliaInterface;
        if (iface == null) {
            Intrinsics.throwUninitializedPropertyAccessException("norleliaInterface");
            iface = null;
        }

        settings.setInterval(iface.getInterval());
        settings = this.config;
        iface = this.norleliaInterface;
        if (iface == null) {
            Intrinsics.throwUninitializedPropertyAccessException("norleliaInterface");
            iface = null;
        }

        settings.setTotalShots(iface.getTotalShots());
        settings = this.config;
        // Fps is set before the playback line below, which divides by it.
        this.config.setFramesPerSecond(PrefUtils.getFloatPref(this.getContext(), "state_norlelia_fps", 30.0F));
        settings.setShootingDuration(settings.getInterval() * this.config.getTotalShots());
        settings = this.config;
        settings.setPlaybackDuration((int)((float)settings.getTotalShots() / this.config.getFramesPerSecond()));
        settings = this.config;
        iface = this.norleliaInterface;
        if (iface == null) {
            Intrinsics.throwUninitializedPropertyAccessException("norleliaInterface");
            iface = null;
        }

        settings.setDimScreen(iface.isDimScreen());
        this.applyMode(PrefUtils.getIntPref(this.getContext(), "state_norlelia_mode", 0));
    }

    /**
     * Spinner entries come from a string array, and the selected position is passed straight on as
     * the mode index.
     */
    private final void setupViews(NorleliaSettingsBinding binding) {
        CharSequence[] norleliaModes = this.requireContext().getResources().getTextArray(R.array.norlelia_modes);
        Intrinsics.checkNotNullExpressionValue(norleliaModes, "requireContext().resourc…ray.norlelia_modes)");
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(this.requireContext(), android.R.layout.simple_spinner_dropdown_item, norleliaModes);
        binding.modeSpinner.setAdapter(adapter);
        Spinner modeSpinner = binding.modeSpinner;
        Intrinsics.checkNotNullExpressionValue(modeSpinner, "view.sNorleliaMode");
        // Adapts the two-argument selection callback (adapter view, position) to onModeSelected.
        // The super(2) call declares that arity.
        final class ModeSelectedListener extends Lambda implements Function2 {
            @Override
            public Object invoke(Object o, Object o1) {
                select((AdapterView<?>) o, ((Number) o1).intValue());
                return Unit.INSTANCE;
            }

            public final void select(AdapterView<?> parent, int position) {
                Intrinsics.checkNotNullParameter(parent, "<anonymous parameter 0>");
                NorleliaFragment.this.onModeSelected(position);
            }

            ModeSelectedListener() {
                super(2);
            }
        }

        ViewExtensions.setOnItemSelected(modeSpinner, new ModeSelectedListener());
        NorleliaFragment fragment = this;
        // Each button opens its own picker, whose result returns through the reference-based
        // callbacks.
        binding.setSecondsBetweenShots.setOnClickListener(view -> onIntervalClick(fragment, view));
        binding.setTotalShots.setOnClickListener(view -> onTotalShotsClick(fragment, view));
        binding.setShootingDuration.setOnClickListener(view -> onShootingDurationClick(fragment, view));
        binding.setPlaybackTime.setOnClickListener(view -> onPlaybackDurationClick(fragment, view));
        binding.norleliaOptions.getRoot().setOnClickListener(view -> onOptionsClick(fragment, view));
    }

    private static final void onIntervalClick(NorleliaFragment this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.showIntervalPicker();
    }

    private static final void onTotalShotsClick(NorleliaFragment this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.showTotalShotsPicker();
    }

    private static final void onShootingDurationClick(NorleliaFragment this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.showShootingDurationPicker();
    }

    private static final void onPlaybackDurationClick(NorleliaFragment this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.showPlaybackDurationPicker();
    }

    private static final void onOptionsClick(NorleliaFragment this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.showOptionsMenu();
    }

    /**
     * Needs a created view, since the anchor is found in it. The dim item's checked state comes
     * from the model. MenuPopupHelper is used so that icons are forced to show, which is why
     * RestrictedApi is suppressed.
     */
    @SuppressLint({"RestrictedApi"})
    public final void showOptionsMenu() {
        View root = this.getView();
        Intrinsics.checkNotNull(root);
        View anchor = root.findViewById(R.id.cNorleliaOptionsMenu);
        Intrinsics.checkNotNullExpressionValue(anchor, "view!!.findViewById(R.id…ntervalometerOptionsMenu)");
        PopupMenu popup = new PopupMenu(this.requireContext(), anchor);
        popup.inflate(R.menu.menu_norlelia_options);
        MenuItem dimScreenItem = popup.getMenu().findItem(R.id.action_norlelia_dim_screen);
        if (dimScreenItem != null) {
            dimScreenItem.setChecked(this.config.isDimScreen());
        }

        NorleliaFragment fragment = this;
        popup.setOnMenuItemClickListener(item -> handleMenuItem(fragment, item));
        MenuPopupHelper helper = new MenuPopupHelper(this.requireContext(), (MenuBuilder) popup.getMenu(), anchor);
        helper.setForceShowIcon(true);
        helper.show();
    }

    /**
     * Spinner positions 0 to 4 map to the same mode numbers. Any other position is ignored and
     * changes nothing.
     */
    public final void onModeSelected(int index) {
        switch(index) {
            case 0:
                this.applyMode(0);
                break;
            case 1:
                this.applyMode(1);
                break;
            case 2:
                this.applyMode(2);
                break;
            case 3:
                this.applyMode(3);
                break;
            case 4:
                this.applyMode(4);
                break;
            default:
                break;
        }

    }

    /**
     * Hours-minutes-seconds picker with reference 3, which onDialogHmsSet turns into the playback
     * duration.
     */
    public final void showPlaybackDurationPicker() {
        new HmsPickerBuilder().setFragmentManager(this.getParentFragmentManager()).setStyleResId(R.style.FvBetterPickersDialogFragment).setReference(3).addHmsPickerDialogHandler(this).show();
    }

    /**
     * Binds the first child of the inflated orientation layout now, and again on each later layout
     * update through the listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        AutoOrientationFrameLayout layout = NorleliaLayoutBinding.inflate(inflater, container, false).getRoot();
        Intrinsics.checkNotNullExpressionValue(layout, "inflate(\n               \u2026     false\n        ).root");
        View child = layout.getChildAt(0);
        Intrinsics.checkNotNullExpressionValue(child, "view.getChildAt(0)");
        this.bindView(child);
        NorleliaFragment fragment = this;
        layout.setLayoutUpdatedListener(updated -> onLayoutUpdated(fragment, updated));
        return layout;
    }

    /**
     * Offers 1 to 3600 seconds with reference 0. No current number is preset.
     */
    public final void showIntervalPicker() {
        BigDecimal maxNumber = (new BigDecimal(3600));
        BigDecimal minNumber = (new BigDecimal(1));
        new NumberPickerBuilder().setFragmentManager(this.getParentFragmentManager()).setStyleResId(R.style.FvBetterPickersDialogFragment).setLabelText(this.getString(R.string.norlelia_unit_seconds)).setMaxNumber(maxNumber).setMinNumber(minNumber).setDecimalVisibility(4).setPlusMinusVisibility(4).setReference(0).addNumberPickerDialogHandler(this).show();
    }

    /**
     * Hours-minutes-seconds picker with reference 2, which sets the shooting duration.
     */
    public final void showShootingDurationPicker() {
        new HmsPickerBuilder().setFragmentManager(this.getParentFragmentManager()).setStyleResId(R.style.FvBetterPickersDialogFragment).setReference(2).addHmsPickerDialogHandler(this).show();
    }

    /**
     * Offers 1 to 99999 shots with reference 1.
     */
    public final void showTotalShotsPicker() {
        BigDecimal maxNumber = (new BigDecimal(99999));
        BigDecimal minNumber = (new BigDecimal(1));
        new NumberPickerBuilder().setFragmentManager(this.getParentFragmentManager()).setStyleResId(R.style.FvBetterPickersDialogFragment).setLabelText(this.getString(R.string.norlelia_unit_photos)).setMinNumber(minNumber).setMaxNumber(maxNumber).setDecimalVisibility(4).setPlusMinusVisibility(4).setReference(1).addNumberPickerDialogHandler(this).show();
    }

    /**
     * Interval and shots take the integer part of the number, while fps takes fullNumber so a
     * fractional rate is kept. Fps is stored in preferences before syncing. Unknown references
     * change nothing.
     */
    @Override
    public void onDialogNumberSet(int reference, BigInteger number, double decimal, boolean isNegative, BigDecimal fullNumber) {
        Intrinsics.checkNotNullParameter(number, "number");
        Intrinsics.checkNotNullParameter(fullNumber, "fullNumber");
        switch(reference) {
            case 0:
                this.config.setInterval(number.intValue());
                this.syncConfig();
                break;
            case 1:
                this.config.setTotalShots(number.intValue());
                this.syncConfig();
                break;
            case 4:
                this.config.setFramesPerSecond(fullNumber.floatValue());
                PrefUtils.putFloatPref(this.getContext(), "state_norlelia_fps", this.config.getFramesPerSecond());
                this.syncConfig();
        }

    }

    /**
     * Converts the entry with CameraUtils.toSeconds and ignores the sign flag. References other
     * than 2 and 3 are ignored.
     */
    @Override
    public void onDialogHmsSet(int reference, boolean isNegative, int hours, int minutes, int seconds) {
        switch(reference) {
            case 2:
                this.config.setShootingDuration(CameraUtils.toSeconds(hours, minutes, seconds));
                this.syncConfig();
                break;
            case 3:
                this.config.setPlaybackDuration(CameraUtils.toSeconds(hours, minutes, seconds));
                this.syncConfig();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearFindViewByIdCache();
    }

    @Override
    public void clearFindViewByIdCache() {
        this.findViewCache.clear();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Attaches the interface before returning, so onCreateView can read it when the fragment
         * is shown.
         */
        public final NorleliaFragment newInstance(NorleliaInterface norleliaInterface) {
            Intrinsics.checkNotNullParameter(norleliaInterface, "norleliaInterface");
            NorleliaFragment fragment = new NorleliaFragment();
            NorleliaFragment.attachInterface(fragment, norleliaInterface);
            return fragment;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
