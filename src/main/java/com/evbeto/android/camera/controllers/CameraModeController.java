/*
 * Works out which exposure mode a camera should be in as its engine model and its ISO or
 * exposure-time settings change. A fixed table of ExposureCombination rows maps a model, the
 * current mode and an event to a target mode. setIso and setExposure2 turn raw values into events,
 * look up the matching row, switch to its target mode and store the row as the transition.
 * setModel resets the mode to the auto mode of the new model. Changes are published through
 * notifyPropertyChanged, and mode changes also reach the listener when one is set.
 */
package com.evbeto.android.camera.controllers;

import com.evbeto.android.cameraengine.ObservableModel;
import com.evbeto.android.interop.cameracompat.ICamera;
import com.evbeto.android.interop.cameracompat.camera2.Camera2DeviceCamera;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.camera.legacy.LegacyCamera;

public final class CameraModeController extends ObservableModel {

    /**
     * Camera back-end families; each has its own auto and shutter-priority ExposureMode, and
     * ModelResolver picks COMPAT or CAMERA2 from a camera instance.
     */
    public enum EngineModel {
        COMPAT,
        CAMERA2,
        MANUAL
    }

    /**
     * Two modes per model, named by their suffix; the table only pairs a model with the modes
     * carrying its own suffix.
     */
    public enum ExposureMode {
        AUTO_COMPAT,
        AUTO_CAMERA2,
        AUTO_MANUAL,
        SHUTTER_PRIORITY_COMPAT,
        SHUTTER_PRIORITY_CAMERA2,
        SHUTTER_PRIORITY_MANUAL
    }

    /**
     * Inputs to the transition table: setIso emits the ISO events and setExposure2 emits the
     * exposure events.
     */
    public enum ExposureEvent {
        ISO_MANUAL,
        ISO_AUTO,
        EXPOSURE_MANUAL,
        EXPOSURE_AUTO
    }

    /**
     * Shared resolver instance; it holds no state.
     */
    public static final ModelResolver Companion = new ModelResolver(null);

    /**
     * One row of the transition table, also stored as the last transition applied; value equality
     * over all four fields lets setTransition skip repeated rows.
     */
    public static final class ExposureCombination {
        private EngineModel model;

        public final EngineModel getModel() {
            return model;
        }

        public final ExposureEvent getEvent() {
            return event;
        }

        public final ExposureMode getSourceMode() {
            return sourceMode;
        }

        public final ExposureMode getTargetMode() {
            return targetMode;
        }

        private ExposureMode sourceMode;
        private ExposureEvent event;
        private ExposureMode targetMode;

        public ExposureCombination(EngineModel model,
                                   ExposureMode sourceMode,
                                   ExposureEvent event,
                                   ExposureMode targetMode)
        {
            Intrinsics.checkNotNullParameter(model, "model");
            Intrinsics.checkNotNullParameter(sourceMode, "sourceMode");
            Intrinsics.checkNotNullParameter(event, "event");
            Intrinsics.checkNotNullParameter(targetMode, "targetMode");

            this.model = model;
            this.sourceMode = sourceMode;
            this.event = event;
            this.targetMode = targetMode;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof ExposureCombination)) return false;

            ExposureCombination o = (ExposureCombination) other;

            // Reference comparison is enough because enum constants are singletons.
            if (this.model != o.model) return false;
            if (this.sourceMode != o.sourceMode) return false;
            if (this.event != o.event) return false;
            if (this.targetMode != o.targetMode) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Combines the same four fields equals compares, so equal rows always share a hash.
            int result = model.hashCode();
            result = 31 * result + sourceMode.hashCode();
            result = 31 * result + event.hashCode();
            result = 31 * result + targetMode.hashCode();
            return result;
        }

        public String toString() {
            return "ExposureCombination(model=" + model
                + ", sourceMode=" + sourceMode
                + ", event=" + event
                + ", targetMode=" + targetMode + ")";
        }

    }

    /**
     * Read only in setMode; while null, mode changes are still published through
     * notifyPropertyChanged.
     */
    private ModeChangeListener modeListener;


    /**
     * These starting values already match what applyDefaultMode picks for COMPAT, so construction
     * fires no change notification.
     */
    private EngineModel model = EngineModel.COMPAT;
    /**
     * Null until the first setIso or setExposure2 call.
     */
    private ExposureCombination transition;
    private ExposureMode mode = ExposureMode.AUTO_COMPAT;
    /**
     * Filled by buildCombinations: 24 rows, 8 per model, with each model, source mode and event
     * triple appearing once, so a lookup finds at most one row.
     */
    private final List<ExposureCombination> combinations = new ArrayList<>();

    public CameraModeController() {

        // The table must exist before anything can look up transitions; applyDefaultMode then sets
        // AUTO_COMPAT, which equals the current mode and therefore notifies nothing.
        buildCombinations();
        applyDefaultMode();
    }

    // Finds the combination matching the current model, the current mode and the given event.
    private final ExposureCombination findCombination(ExposureEvent event) {
        // Linear scan: non-matching rows hit continue; once the iterator is exhausted, o becomes
        // null and is returned.
        Object o;
        Iterator<ExposureCombination> iterator = this.combinations.iterator();

        while(true) {
            if(iterator.hasNext()) {
                o = iterator.next();
                ExposureCombination it = (ExposureCombination)o;
                boolean matches;
                // A row matches only if it belongs to the current model and starts from the
                // current mode, so a mode set directly through setMode that belongs to another
                // model matches nothing.
                if(it.getModel() == this.model && it.getSourceMode() == this.mode && it.getEvent() == event) {
                    matches = true;
                } else {
                    matches = false;
                }

                if(!matches) {
                    continue;
                }
            } else {
                o = null;
            }

            return (ExposureCombination)o;
        }
    }

    // Transition table: (model, source mode, event) -> target mode.
    private final void buildCombinations() {
        // Clearing first keeps the table at 24 rows if this is called again.
        this.combinations.clear();
        // COMPAT: ISO events never change the mode; only EXPOSURE_MANUAL enters shutter priority
        // and only EXPOSURE_AUTO leaves it.
        this.combinations.add(new ExposureCombination(EngineModel.COMPAT, ExposureMode.AUTO_COMPAT, ExposureEvent.ISO_MANUAL, ExposureMode.AUTO_COMPAT));
        this.combinations.add(new ExposureCombination(EngineModel.COMPAT, ExposureMode.AUTO_COMPAT, ExposureEvent.ISO_AUTO, ExposureMode.AUTO_COMPAT));
        this.combinations.add(new ExposureCombination(EngineModel.COMPAT, ExposureMode.AUTO_COMPAT, ExposureEvent.EXPOSURE_MANUAL, ExposureMode.SHUTTER_PRIORITY_COMPAT));
        this.combinations.add(new ExposureCombination(EngineModel.COMPAT, ExposureMode.AUTO_COMPAT, ExposureEvent.EXPOSURE_AUTO, ExposureMode.AUTO_COMPAT));
        this.combinations.add(new ExposureCombination(EngineModel.COMPAT, ExposureMode.SHUTTER_PRIORITY_COMPAT, ExposureEvent.ISO_MANUAL, ExposureMode.SHUTTER_PRIORITY_COMPAT));
        this.combinations.add(new ExposureCombination(EngineModel.COMPAT, ExposureMode.SHUTTER_PRIORITY_COMPAT, ExposureEvent.ISO_AUTO, ExposureMode.SHUTTER_PRIORITY_COMPAT));
        this.combinations.add(new ExposureCombination(EngineModel.COMPAT, ExposureMode.SHUTTER_PRIORITY_COMPAT, ExposureEvent.EXPOSURE_MANUAL, ExposureMode.SHUTTER_PRIORITY_COMPAT));
        this.combinations.add(new ExposureCombination(EngineModel.COMPAT, ExposureMode.SHUTTER_PRIORITY_COMPAT, ExposureEvent.EXPOSURE_AUTO, ExposureMode.AUTO_COMPAT));

        // CAMERA2 differs: ISO_MANUAL also enters shutter priority and ISO_AUTO also returns to
        // auto.
        this.combinations.add(new ExposureCombination(EngineModel.CAMERA2, ExposureMode.AUTO_CAMERA2, ExposureEvent.ISO_MANUAL, ExposureMode.SHUTTER_PRIORITY_CAMERA2));
        this.combinations.add(new ExposureCombination(EngineModel.CAMERA2, ExposureMode.AUTO_CAMERA2, ExposureEvent.ISO_AUTO, ExposureMode.AUTO_CAMERA2));
        this.combinations.add(new ExposureCombination(EngineModel.CAMERA2, ExposureMode.AUTO_CAMERA2, ExposureEvent.EXPOSURE_MANUAL, ExposureMode.SHUTTER_PRIORITY_CAMERA2));
        this.combinations.add(new ExposureCombination(EngineModel.CAMERA2, ExposureMode.AUTO_CAMERA2, ExposureEvent.EXPOSURE_AUTO, ExposureMode.AUTO_CAMERA2));
        this.combinations.add(new ExposureCombination(EngineModel.CAMERA2, ExposureMode.SHUTTER_PRIORITY_CAMERA2, ExposureEvent.ISO_MANUAL, ExposureMode.SHUTTER_PRIORITY_CAMERA2));
        this.combinations.add(new ExposureCombination(EngineModel.CAMERA2, ExposureMode.SHUTTER_PRIORITY_CAMERA2, ExposureEvent.ISO_AUTO, ExposureMode.AUTO_CAMERA2));
        this.combinations.add(new ExposureCombination(EngineModel.CAMERA2, ExposureMode.SHUTTER_PRIORITY_CAMERA2, ExposureEvent.EXPOSURE_MANUAL, ExposureMode.SHUTTER_PRIORITY_CAMERA2));
        this.combinations.add(new ExposureCombination(EngineModel.CAMERA2, ExposureMode.SHUTTER_PRIORITY_CAMERA2, ExposureEvent.EXPOSURE_AUTO, ExposureMode.AUTO_CAMERA2));

        // MANUAL follows the same pattern as COMPAT, with ISO events leaving the mode unchanged.
        this.combinations.add(new ExposureCombination(EngineModel.MANUAL, ExposureMode.AUTO_MANUAL, ExposureEvent.ISO_MANUAL, ExposureMode.AUTO_MANUAL));
        this.combinations.add(new ExposureCombination(EngineModel.MANUAL, ExposureMode.AUTO_MANUAL, ExposureEvent.ISO_AUTO, ExposureMode.AUTO_MANUAL));
        this.combinations.add(new ExposureCombination(EngineModel.MANUAL, ExposureMode.AUTO_MANUAL, ExposureEvent.EXPOSURE_MANUAL, ExposureMode.SHUTTER_PRIORITY_MANUAL));
        this.combinations.add(new ExposureCombination(EngineModel.MANUAL, ExposureMode.AUTO_MANUAL, ExposureEvent.EXPOSURE_AUTO, ExposureMode.AUTO_MANUAL));
        this.combinations.add(new ExposureCombination(EngineModel.MANUAL, ExposureMode.SHUTTER_PRIORITY_MANUAL, ExposureEvent.ISO_MANUAL, ExposureMode.SHUTTER_PRIORITY_MANUAL));
        this.combinations.add(new ExposureCombination(EngineModel.MANUAL, ExposureMode.SHUTTER_PRIORITY_MANUAL, ExposureEvent.ISO_AUTO, ExposureMode.SHUTTER_PRIORITY_MANUAL));
        this.combinations.add(new ExposureCombination(EngineModel.MANUAL, ExposureMode.SHUTTER_PRIORITY_MANUAL, ExposureEvent.EXPOSURE_MANUAL, ExposureMode.SHUTTER_PRIORITY_MANUAL));
        this.combinations.add(new ExposureCombination(EngineModel.MANUAL, ExposureMode.SHUTTER_PRIORITY_MANUAL, ExposureEvent.EXPOSURE_AUTO, ExposureMode.AUTO_MANUAL));
    }

    private final void applyDefaultMode() {
        ExposureMode mode = null;
        // Picks the auto mode of the current model; the default branch cannot be reached with the
        // three constants.
        switch(model) {
            case COMPAT:
                mode = ExposureMode.AUTO_COMPAT;
                break;
            case CAMERA2:
                mode = ExposureMode.AUTO_CAMERA2;
                break;
            case MANUAL:
                mode = ExposureMode.AUTO_MANUAL;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        // Goes through setMode so the listener and observers see the reset.
        setMode(mode);
    }

    public interface ModeChangeListener {
        /**
         * Receives the old and the new mode, and is called only when the two differ.
         */
        void onModeChanged(ExposureMode previousMode, ExposureMode newMode);
    }

    public static final class ModelResolver {
        private ModelResolver() {
        }

        /**
         * LegacyCamera gives COMPAT, Camera2DeviceCamera gives CAMERA2, and any other camera falls
         * back to COMPAT; MANUAL is never returned here.
         */
        public final EngineModel fromCamera(ICamera camera) {
            Intrinsics.checkNotNullParameter(camera, "camera");
            EngineModel result;
            if(camera instanceof LegacyCamera) {
                result = EngineModel.COMPAT;
            } else {
                result = camera instanceof Camera2DeviceCamera ? EngineModel.CAMERA2 : EngineModel.COMPAT;
            }

            return result;
        }

        public ModelResolver(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    public final EngineModel getModel() {
        return this.model;
    }

    public final ExposureCombination getTransition() {
        return this.transition;
    }

    /**
     * Zero means automatic exposure; any other value, negative included, counts as manual.
     * Example: model CAMERA2 in AUTO_CAMERA2, setExposure2(10000000) gives EXPOSURE_MANUAL, which
     * switches the mode to SHUTTER_PRIORITY_CAMERA2.
     */
    public final void setExposure2(long exposure) {
        ExposureEvent event;
        if(exposure == 0L) {
            event = ExposureEvent.EXPOSURE_AUTO;
        } else {
            event = ExposureEvent.EXPOSURE_MANUAL;
        }

        ExposureCombination usedCombination = findCombination(event);
        if(usedCombination != null) {
            setMode(usedCombination.getTargetMode());
        } else {
            // Reached only when the current mode has no row for the current model; the mode and
            // the transition stay unchanged.
            throw new RuntimeException("setExposure() could not find a valid exposure mode to switch to");
        }

        // Stored even when the target equals the source, so observers of the transition see every
        // accepted event that produces a different row.
        this.setTransition(usedCombination);
    }

    public final void setMode(ExposureMode mode) {
        Intrinsics.checkNotNullParameter(mode, "mode");
        ExposureMode oldMode = this.mode;
        // The field is written before the callbacks run, so listeners that read the controller see
        // the new mode.
        this.mode = mode;
        if(mode != oldMode) {
            if(this.modeListener != null) {
                this.modeListener.onModeChanged(oldMode, mode);
            }

            this.notifyPropertyChanged("mode");
        }
    }

    public final void setModel(EngineModel model) {
        Intrinsics.checkNotNullParameter(model, "model");
        // When the model changes, the mode is reset to the new model's auto mode, and that mode
        // notification fires before the model notification; the model notification fires even when
        // the model is unchanged.
        boolean modelChanged = model != this.model;
        this.model = model;
        if(modelChanged) {
            this.applyDefaultMode();
        }

        this.notifyPropertyChanged("model");
    }

    public final void setTransition(ExposureCombination value) {
        ExposureCombination previous = this.transition;
        this.transition = value;
        // Uses value equality and also accepts null; storing a row equal to the previous one fires
        // no notification.
        if(!Intrinsics.areEqual(value, previous)) {
            this.notifyPropertyChanged("transition");
        }
    }

    /**
     * Zero or negative means automatic ISO. Example: model CAMERA2 in SHUTTER_PRIORITY_CAMERA2,
     * setIso(0) gives ISO_AUTO, which switches back to AUTO_CAMERA2; under COMPAT the same call
     * keeps the mode.
     */
    public final void setIso(int iso) {
        ExposureEvent event;
        if(iso <= 0) {
            event = ExposureEvent.ISO_AUTO;
        } else {
            event = ExposureEvent.ISO_MANUAL;
        }

        ExposureCombination usedCombination = findCombination(event);
        if(usedCombination != null) {
            setMode(usedCombination.getTargetMode());
        } else {
            throw new RuntimeException("setIso() could not find a valid exposure mode to switch to");
        }

        this.setTransition(usedCombination);
    }
}
