/*
 * Wraps a SharedPreferences.Editor so that writing one of seven known keys also pushes the new
 * value into the matching BehaviorSubject. AppPreferences.edit() creates it and sets all seven
 * subjects before returning it. Each put method forwards to an apply method, which writes or
 * removes the key on the wrapped editor and then calls onNext. Subscribers see the value at put
 * time, whether or not the editor is later applied or committed.
 */
package com.evbeto.android.camera;

import io.reactivex.subjects.BehaviorSubject;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

import prefs.editor.SharedPreferencesEditorWrapper;

public final class SettingsEditor extends SharedPreferencesEditorWrapper {
    /**
     * Must be set before any put or clear. Until then the getter throws
     * UninitializedPropertyAccessException rather than returning null.
     */
    public BehaviorSubject<Long> executionCountSubject;
    public BehaviorSubject<Boolean> firstTimeSubject;
    public BehaviorSubject<Boolean> usedZoomRockerSubject;
    public BehaviorSubject<Boolean> usedCameraModesMenuSubject;
    public BehaviorSubject<Boolean> checkedLegacySubject;
    public BehaviorSubject<Boolean> alreadyRatedAppSubject;
    public BehaviorSubject<Boolean> logcatCleanupPerformedSubject;

    public SettingsEditor(SharedPreferences.Editor wrapped) {
        super(wrapped);
        Intrinsics.checkNotNullParameter(wrapped, "wrapped");
    }

    public final BehaviorSubject<Long> getExecutionCountSubject() {
        BehaviorSubject<Long> behaviorSubject = this.executionCountSubject;
        if (behaviorSubject != null) {
            return behaviorSubject;
        }
        Intrinsics.throwUninitializedPropertyAccessException("executionCountSubject");
        return null;
    }

    /**
     * Rejects null through checkNotNullParameter, so once set a subject stays non-null.
     */
    public final void setExecutionCountSubject(BehaviorSubject<Long> behaviorSubject) {
        Intrinsics.checkNotNullParameter(behaviorSubject, "<set-?>");
        this.executionCountSubject = behaviorSubject;
    }

    public final BehaviorSubject<Boolean> getFirstTimeSubject() {
        BehaviorSubject<Boolean> behaviorSubject = this.firstTimeSubject;
        if (behaviorSubject != null) {
            return behaviorSubject;
        }
        Intrinsics.throwUninitializedPropertyAccessException("firstTimeSubject");
        return null;
    }

    public final void setFirstTimeSubject(BehaviorSubject<Boolean> behaviorSubject) {
        Intrinsics.checkNotNullParameter(behaviorSubject, "<set-?>");
        this.firstTimeSubject = behaviorSubject;
    }

    public final BehaviorSubject<Boolean> getUsedZoomRockerSubject() {
        BehaviorSubject<Boolean> behaviorSubject = this.usedZoomRockerSubject;
        if (behaviorSubject != null) {
            return behaviorSubject;
        }
        Intrinsics.throwUninitializedPropertyAccessException("usedZoomRockerSubject");
        return null;
    }

    public final void setZoomRockerUsedSubject(BehaviorSubject<Boolean> behaviorSubject) {
        Intrinsics.checkNotNullParameter(behaviorSubject, "<set-?>");
        this.usedZoomRockerSubject = behaviorSubject;
    }

    public final BehaviorSubject<Boolean> getUsedCameraModesMenuSubject() {
        BehaviorSubject<Boolean> behaviorSubject = this.usedCameraModesMenuSubject;
        if (behaviorSubject != null) {
            return behaviorSubject;
        }
        Intrinsics.throwUninitializedPropertyAccessException("usedCameraModesMenuSubject");
        return null;
    }

    public final void setUsedCameraModesMenuSubject(BehaviorSubject<Boolean> behaviorSubject) {
        Intrinsics.checkNotNullParameter(behaviorSubject, "<set-?>");
        this.usedCameraModesMenuSubject = behaviorSubject;
    }

    public final BehaviorSubject<Boolean> getCheckedLegacySubject() {
        BehaviorSubject<Boolean> behaviorSubject = this.checkedLegacySubject;
        if (behaviorSubject != null) {
            return behaviorSubject;
        }
        Intrinsics.throwUninitializedPropertyAccessException("checkedLegacySubject");
        return null;
    }

    public final void setCheckedLegacySubject(BehaviorSubject<Boolean> behaviorSubject) {
        Intrinsics.checkNotNullParameter(behaviorSubject, "<set-?>");
        this.checkedLegacySubject = behaviorSubject;
    }

    public final BehaviorSubject<Boolean> getAlreadyRatedAppSubject() {
        BehaviorSubject<Boolean> behaviorSubject = this.alreadyRatedAppSubject;
        if (behaviorSubject != null) {
            return behaviorSubject;
        }
        Intrinsics.throwUninitializedPropertyAccessException("alreadyRatedAppSubject");
        return null;
    }

    public final void setAlreadyRatedAppSubject(BehaviorSubject<Boolean> behaviorSubject) {
        Intrinsics.checkNotNullParameter(behaviorSubject, "<set-?>");
        this.alreadyRatedAppSubject = behaviorSubject;
    }

    @Override
    public SharedPreferences.Editor clear() {
        // Returns whatever the wrapped clear() returned, typed as a plain Editor. The put methods
        // of this class cannot be chained after clear() without a cast.
        SharedPreferences.Editor returnValue = super.clear();
        // Reset every subject to its default value
        getExecutionCountSubject().onNext(0L);
        // TRUE for firstTime and 0 for the count match the PrefKeys defaults. Every other key's
        // default is false.
        getFirstTimeSubject().onNext(Boolean.TRUE);
        getUsedZoomRockerSubject().onNext(Boolean.FALSE);
        getUsedCameraModesMenuSubject().onNext(Boolean.FALSE);
        getCheckedLegacySubject().onNext(Boolean.FALSE);
        getAlreadyRatedAppSubject().onNext(Boolean.FALSE);
        getLogcatCleanupPerformedSubject().onNext(Boolean.FALSE);
        return returnValue;
    }

    /**
     * Only forwards to applyExecutionCount. Neither method persists anything: the caller still has
     * to apply or commit.
     */
    public final SettingsEditor putExecutionCount(Long value) {
        return applyExecutionCount(value);
    }

    // A null value removes the key and publishes the default
    public final SettingsEditor applyExecutionCount(Long value) {
        if (value == null) {
            remove(PrefKeys.KeyAccessor.getExecutionCountKey());
            getExecutionCountSubject().onNext(0L);
        } else {
            // putLong unboxes value, and the subject receives the same boxed Long.
            putLong(PrefKeys.KeyAccessor.getExecutionCountKey(), value);
            getExecutionCountSubject().onNext(value);
        }
        return this;
    }

    public final SettingsEditor putFirstTime(Boolean value) {
        return applyFirstTime(value);
    }

    public final SettingsEditor applyFirstTime(Boolean value) {
        // Null publishes TRUE, matching PrefKeys' firstTime default, so once the removal is
        // applied a subscriber and the next read agree.
        if (value == null) {
            remove(PrefKeys.KeyAccessor.getFirstTimeKey());
            getFirstTimeSubject().onNext(Boolean.TRUE);
        } else {
            putBoolean(PrefKeys.KeyAccessor.getFirstTimeKey(), value);
            getFirstTimeSubject().onNext(value);
        }
        return this;
    }

    public final SettingsEditor putZoomRockerUsed(Boolean value) {
        return applyZoomRockerUsed(value);
    }

    public final SettingsEditor applyZoomRockerUsed(Boolean value) {
        // Example: putZoomRockerUsed(null) removes usedZoomRocker and publishes false.
        // putZoomRockerUsed(true) stores true and publishes true.
        if (value == null) {
            remove(PrefKeys.KeyAccessor.getUsedZoomRockerKey());
            getUsedZoomRockerSubject().onNext(Boolean.FALSE);
        } else {
            putBoolean(PrefKeys.KeyAccessor.getUsedZoomRockerKey(), value);
            getUsedZoomRockerSubject().onNext(value);
        }
        return this;
    }

    public final SettingsEditor putCameraModesMenuUsed(Boolean value) {
        return applyCameraModesMenuUsed(value);
    }

    public final SettingsEditor applyCameraModesMenuUsed(Boolean value) {
        // Same shape as the other apply methods: the key is written or removed first, then the
        // subject is told.
        if (value == null) {
            remove(PrefKeys.KeyAccessor.getUsedCameraModesMenuKey());
            getUsedCameraModesMenuSubject().onNext(Boolean.FALSE);
        } else {
            putBoolean(PrefKeys.KeyAccessor.getUsedCameraModesMenuKey(), value);
            getUsedCameraModesMenuSubject().onNext(value);
        }
        return this;
    }

    public final SettingsEditor putCheckedLegacy(Boolean value) {
        return applyCheckedLegacy(value);
    }

    public final SettingsEditor applyCheckedLegacy(Boolean value) {
        // A null put here publishes false, which is also what a read of the missing key returns.
        if (value == null) {
            remove(PrefKeys.KeyAccessor.getCheckedLegacyKey());
            getCheckedLegacySubject().onNext(Boolean.FALSE);
        } else {
            putBoolean(PrefKeys.KeyAccessor.getCheckedLegacyKey(), value);
            getCheckedLegacySubject().onNext(value);
        }
        return this;
    }

    public final SettingsEditor putAlreadyRatedApp(Boolean value) {
        return applyAlreadyRatedApp(value);
    }

    public final SettingsEditor applyAlreadyRatedApp(Boolean value) {
        // Publishes the stored value as given. After removal it publishes false, in line with
        // PrefKeys.
        if (value == null) {
            remove(PrefKeys.KeyAccessor.getAlreadyRatedAppKey());
            getAlreadyRatedAppSubject().onNext(Boolean.FALSE);
        } else {
            putBoolean(PrefKeys.KeyAccessor.getAlreadyRatedAppKey(), value);
            getAlreadyRatedAppSubject().onNext(value);
        }
        return this;
    }

    /**
     * Same rule as the other subject getters: it throws until AppPreferences.edit() has set this
     * subject.
     */
    public final BehaviorSubject<Boolean> getLogcatCleanupPerformedSubject() {
        BehaviorSubject<Boolean> behaviorSubject = this.logcatCleanupPerformedSubject;
        if (behaviorSubject != null) {
            return behaviorSubject;
        }
        Intrinsics.throwUninitializedPropertyAccessException("logcatCleanupPerformedSubject");
        return null;
    }

    public final void setLogcatCleanupPerformedSubject(BehaviorSubject<Boolean> behaviorSubject) {
        Intrinsics.checkNotNullParameter(behaviorSubject, "<set-?>");
        this.logcatCleanupPerformedSubject = behaviorSubject;
    }

    public final SettingsEditor putLogcatCleanupPerformed(Boolean value) {
        return applyLogcatCleanupPerformed(value);
    }

    public final SettingsEditor applyLogcatCleanupPerformed(Boolean value) {
        // Example: applyLogcatCleanupPerformed(null) removes the key and emits false.
        // applyLogcatCleanupPerformed(true) stores and emits true.
        if (value == null) {
            remove(PrefKeys.KeyAccessor.getLogcatCleanupPerformedKey());
            getLogcatCleanupPerformedSubject().onNext(Boolean.FALSE);
        } else {
            putBoolean(PrefKeys.KeyAccessor.getLogcatCleanupPerformedKey(), value);
            getLogcatCleanupPerformedSubject().onNext(value);
        }
        return this;
    }
}
