/*
 * Extends the digital exposure mode with a choice between two frame processors: a standard one for
 * type 0 and a light-trail one for type 1. The chosen type is stored in exposureType, loaded from
 * preferences in setup and saved in stopCapture. It decides the processor, the indicator icon and
 * the label text. Clicking an indicator opens a picker whose callback changes the type and redraws
 * the indicators. Any other stored value makes createFrameProcessor, getTypeTextId and
 * createTypeItem throw IllegalStateException.
 */
package com.evbeto.android.camera.modes;

import app.camera.indicator.Indicator;
import app.camera.indicator.IconIndicator;
import app.camera.indicator.IndicatorClickListener;
import app.camera.indicator.IndicatorShadeControllerImpl;
import app.camera.indicator.TextIndicator;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.evbeto.android.camera.lite.R;

import app.util.PrefUtils;

import kotlin.Unit;

import app.dialog.BottomSheetDialogFragment;

import app.inject.Injector;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import injection.Injected;

import processing.FrameProcessor;
import processing.FrameProcessorImpl;
import processing.LightTrailFrameProcessor;

import syntheticexposure.ExposureTypeFragment;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetSequence;

public final class SyntheticExposureCameraMode extends DigitalExposureCameraMode implements IndicatorClickListener {
    /**
     * Either 0 or 1; read from preferences under "stateDigitalExposureType", with 0 as the
     * default.
     */
    private int exposureType = 0;

    @Injected
    public AppCompatActivity activity;

    @Injected
    public IndicatorShadeControllerImpl indicatorShadeController;

    static {
        new Companion(null);
    }

    /**
     * Raises the exposure time to at least 500 when it is lower, so 200 becomes 500 while 800 is
     * kept. loadState runs before updateIndicators and resetFrameProcessor, so both see the stored
     * type.
     */
    @Override
    public void setup(Injector args) {
        Intrinsics.checkNotNullParameter(args, "args");
        super.setup(args);
        getCameraController().setShutterButtonIcon(R.drawable.ic_synthetic_exposure_shutter);
        if (getCameraController().getExposureTime() < 500) {
            getCameraController().setExposureTime(500);
        }
        loadState();
        registerListener();
        updateIndicators();
        resetFrameProcessor();
        showTapPrompts();
    }

    @Override
    public FrameProcessor createFrameProcessor() {
        int type = exposureType;
        if (type == 0) {
            return new FrameProcessorImpl();
        }
        if (type == 1) {
            return new LightTrailFrameProcessor();
        }
        throw new IllegalStateException("Synthetic exposure type had an illegal value of " + exposureType);
    }

    private final void loadState() {
        exposureType = PrefUtils.getIntPref(getContext(), "stateDigitalExposureType", 0);
    }

    /**
     * The dialog receives the current type and a callback that stores the chosen type and redraws
     * both indicators. The choice is persisted only by saveState in stopCapture.
     */
    private final void showTypePicker() {
        BottomSheetDialogFragment typeChooserDialog = ExposureTypeFragment.factory.newInstance(
                exposureType,
                (Function1<Integer, Unit>) type -> {
                    exposureType = type;
                    updateIndicators();
                    return Unit.INSTANCE;
                }
        );
        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "activity.supportFragmentManager");
        typeChooserDialog.show(supportFragmentManager);
    }

    private final void saveState() {
        PrefUtils.putIntPref(getContext(), "stateDigitalExposureType", exposureType);
    }

    private final void registerListener() {
        getIndicatorShadeController().addListener(this);
    }

    /**
     * Removes both items together with the listener that registerListener added.
     */
    private final void clearIndicators() {
        getIndicatorShadeController().removeIndicator("syntheticExposureModeType");
        getIndicatorShadeController().removeIndicator("syntheticExposureModeText");
        getIndicatorShadeController().removeListener(this);
    }

    /**
     * The flag is set before the two-step prompt is shown, so the prompt appears only on the first
     * setup.
     */
    private final void showTapPrompts() {
        if (!PrefUtils.getBoolPref(getActivity(), "tap_prompt_synthetic_exposure", false)) {
            PrefUtils.putBoolPref(getActivity(), "tap_prompt_synthetic_exposure", true);
            new MaterialTapTargetSequence().addPrompt(new MaterialTapTargetPrompt.Builder(getActivity(), R.style.MaterialTapTargetPrompt_SyntheticExposureControls).create()).addPrompt(new MaterialTapTargetPrompt.Builder(getActivity(), R.style.MaterialTapTargetPrompt_SyntheticExposureType).create()).show();
        }
    }

    private final int getTypeTextId() {
        int type = exposureType;
        if (type == 0) {
            return R.string.synthetic_type_film;
        }
        if (type == 1) {
            return R.string.synthetic_type_light_trail;
        }
        throw new IllegalStateException("Synthetic exposure type had an illegal value of " + exposureType);
    }

    private final void updateIndicators() {
        getIndicatorShadeController().updateIndicator(createTypeItem());
        getIndicatorShadeController().updateIndicator(createTextItem());
    }

    /**
     * The content description reuses the type's label text, so the icon carries the same name as
     * the text item.
     */
    private final IconIndicator createTypeItem() {
        IconIndicator indicator = new IconIndicator();
        int type = exposureType;
        int iconResId;
        if (type == 0) {
            iconResId = R.drawable.ic_synthetic_film;
        } else if (type == 1) {
            iconResId = R.drawable.ic_synthetic_light_trail;
        } else {
            throw new IllegalStateException("Synthetic exposure type had an illegal value of " + exposureType);
        }
        indicator.setIconResId(iconResId);
        indicator.setCategory(Indicator.CATEGORY_CAMERA_MODE_CONTROL);
        indicator.setId("syntheticExposureModeType");
        indicator.setClickable(true);
        String string = getContext().getString(getTypeTextId());
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(getTypeTextId())");
        indicator.setContentDescription(string);
        return indicator;
    }

    private final TextIndicator createTextItem() {
        TextIndicator indicator = new TextIndicator();
        indicator.setText(getContext().getString(getTypeTextId()));
        indicator.setCategory(Indicator.CATEGORY_CAMERA_MODE_CONTROL);
        indicator.setId("syntheticExposureModeText");
        indicator.setClickable(true);
        return indicator;
    }

    /**
     * The id is not checked, so a click reported for either item opens the type picker.
     */
    @Override
    public void onIndicatorClick(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        showTypePicker();
    }

    public final AppCompatActivity getActivity() {
        AppCompatActivity current = activity;
        if (current != null) {
            return current;
        }
        Intrinsics.throwUninitializedPropertyAccessException("activity");
        return null;
    }

    public final IndicatorShadeControllerImpl getIndicatorShadeController() {
        IndicatorShadeControllerImpl indicatorShadeControllerImpl = indicatorShadeController;
        if (indicatorShadeControllerImpl != null) {
            return indicatorShadeControllerImpl;
        }
        Intrinsics.throwUninitializedPropertyAccessException("indicatorShadeController");
        return null;
    }

    /**
     * Saves the type, then removes the indicators and the listener and sets the shutter icon to 0.
     */
    @Override
    public void stopCapture() {
        super.stopCapture();
        saveState();
        clearIndicators();
        getCameraController().setShutterButtonIcon(0);
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
