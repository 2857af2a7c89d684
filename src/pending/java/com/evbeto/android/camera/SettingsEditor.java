package com.evbeto.android.camera;

import android.content.SharedPreferences;

import ne.g_2;

import prefs.editor.SharedPreferencesEditorWrapper;

/**
 * Editor that pushes each change into the shared subjects as soon as it is queued, before apply or
 * commit. Observers see the value even if the edit is never applied.
 */
public final class SettingsEditor extends SharedPreferencesEditorWrapper {
    /**
     * Unset after construction. Every subject must be assigned before any put or clear;
     * AppPreferences.edit does this.
     */
    public ae.a_2<Long> executionCountSubject;
    public ae.a_2<Boolean> firstTimeSubject;
    public ae.a_2<Boolean> usedZoomRockerSubject;
    public ae.a_2<Boolean> usedCameraModesMenuSubject;
    public ae.a_2<Boolean> checkedLegacySubject;
    public ae.a_2<Boolean> alreadyRatedAppSubject;
    public ae.a_2<Boolean> logcatCleanupPerformedSubject;

    public SettingsEditor(SharedPreferences.Editor wrapped) {
        super(wrapped);
        g_2.e(wrapped, "wrapped");
    }

    public final ae.a_2<Long> getExecutionCountSubject() {
        ae.a_2<Long> behaviorSubject = this.executionCountSubject;
        if (behaviorSubject != null) {
            return behaviorSubject;
        }
        g_2.o("executionCountSubject");
        return null;
    }

    public final void setExecutionCountSubject(ae.a_2<Long> behaviorSubject) {
        g_2.e(behaviorSubject, "<set-?>");
        this.executionCountSubject = behaviorSubject;
    }

    public final ae.a_2<Boolean> getFirstTimeSubject() {
        ae.a_2<Boolean> behaviorSubject = this.firstTimeSubject;
        if (behaviorSubject != null) {
            return behaviorSubject;
        }
        g_2.o("firstTimeSubject");
        return null;
    }

    public final void setFirstTimeSubject(ae.a_2<Boolean> behaviorSubject) {
        g_2.e(behaviorSubject, "<set-?>");
        this.firstTimeSubject = behaviorSubject;
    }

    public final ae.a_2<Boolean> getUsedZoomRockerSubject() {
        ae.a_2<Boolean> behaviorSubject = this.usedZoomRockerSubject;
        if (behaviorSubject != null) {
            return behaviorSubject;
        }
        g_2.o("usedZoomRockerSubject");
        return null;
    }

    /**
     * The setter name differs from the field usedZoomRockerSubject. AppPreferences.edit calls it
     * by this name.
     */
    public final void setZoomRockerUsedSubject(ae.a_2<Boolean> behaviorSubject) {
        g_2.e(behaviorSubject, "<set-?>");
        this.usedZoomRockerSubject = behaviorSubject;
    }

    public final ae.a_2<Boolean> getUsedCameraModesMenuSubject() {
        ae.a_2<Boolean> behaviorSubject = this.usedCameraModesMenuSubject;
        if (behaviorSubject != null) {
            return behaviorSubject;
        }
        g_2.o("usedCameraModesMenuSubject");
        return null;
    }

    public final void setUsedCameraModesMenuSubject(ae.a_2<Boolean> behaviorSubject) {
        g_2.e(behaviorSubject, "<set-?>");
        this.usedCameraModesMenuSubject = behaviorSubject;
    }

    public final ae.a_2<Boolean> getCheckedLegacySubject() {
        ae.a_2<Boolean> behaviorSubject = this.checkedLegacySubject;
        if (behaviorSubject != null) {
            return behaviorSubject;
        }
        g_2.o("checkedLegacySubject");
        return null;
    }

    public final void setCheckedLegacySubject(ae.a_2<Boolean> behaviorSubject) {
        g_2.e(behaviorSubject, "<set-?>");
        this.checkedLegacySubject = behaviorSubject;
    }

    public final ae.a_2<Boolean> getAlreadyRatedAppSubject() {
        ae.a_2<Boolean> behaviorSubject = this.alreadyRatedAppSubject;
        if (behaviorSubject != null) {
            return behaviorSubject;
        }
        g_2.o("alreadyRatedAppSubject");
        return null;
    }

    public final void setAlreadyRatedAppSubject(ae.a_2<Boolean> behaviorSubject) {
        g_2.e(behaviorSubject, "<set-?>");
        this.alreadyRatedAppSubject = behaviorSubject;
    }

    @Override
    public SharedPreferences.Editor clear() {
        // The underlying editor is cleared first. The subjects are then reset to the PrefKeys
        // defaults, written out by hand here, so the two lists must stay in step.
        SharedPreferences.Editor returnValue = super.clear();
        // Reset every subject to its default value
        getExecutionCountSubject().b(0L);
        getFirstTimeSubject().b(Boolean.TRUE);
        getUsedZoomRockerSubject().b(Boolean.FALSE);
        getUsedCameraModesMenuSubject().b(Boolean.FALSE);
        getCheckedLegacySubject().b(Boolean.FALSE);
        getAlreadyRatedAppSubject().b(Boolean.FALSE);
        getLogcatCleanupPerformedSubject().b(Boolean.FALSE);
        return returnValue;
    }

    /**
     * Each put method only forwards to its apply method. Neither one writes to disk; that happens
     * on the editor's apply or commit.
     */
    public final SettingsEditor putExecutionCount(Long value) {
        return applyExecutionCount(value);
    }

    // A null value removes the key and publishes the default
    public final SettingsEditor applyExecutionCount(Long value) {
        if (value == null) {
            remove(PrefKeys.KeyAccessor.getExecutionCountKey());
            // This 0 must equal PrefKeys' default execution count.
            getExecutionCountSubject().b(0L);
        } else {
            // For example, applyExecutionCount(5L) queues executionCount=5 and publishes 5 at
            // once.
            putLong(PrefKeys.KeyAccessor.getExecutionCountKey(), value);
            getExecutionCountSubject().b(value);
        }
        // Returns this so several changes can be chained before a single apply.
        return this;
    }

    public final SettingsEditor putFirstTime(Boolean value) {
        return applyFirstTime(value);
    }

    public final SettingsEditor applyFirstTime(Boolean value) {
        if (value == null) {
            remove(PrefKeys.KeyAccessor.getFirstTimeKey());
            // Unlike the other flags, a missing firstTime means true, so removing it publishes
            // TRUE.
            getFirstTimeSubject().b(Boolean.TRUE);
        } else {
            putBoolean(PrefKeys.KeyAccessor.getFirstTimeKey(), value);
            getFirstTimeSubject().b(value);
        }
        return this;
    }

    public final SettingsEditor putZoomRockerUsed(Boolean value) {
        return applyZoomRockerUsed(value);
    }

    public final SettingsEditor applyZoomRockerUsed(Boolean value) {
        if (value == null) {
            remove(PrefKeys.KeyAccessor.getUsedZoomRockerKey());
            getUsedZoomRockerSubject().b(Boolean.FALSE);
        } else {
            putBoolean(PrefKeys.KeyAccessor.getUsedZoomRockerKey(), value);
            getUsedZoomRockerSubject().b(value);
        }
        return this;
    }

    public final SettingsEditor putCameraModesMenuUsed(Boolean value) {
        return applyCameraModesMenuUsed(value);
    }

    public final SettingsEditor applyCameraModesMenuUsed(Boolean value) {
        if (value == null) {
            remove(PrefKeys.KeyAccessor.getUsedCameraModesMenuKey());
            getUsedCameraModesMenuSubject().b(Boolean.FALSE);
        } else {
            putBoolean(PrefKeys.KeyAccessor.getUsedCameraModesMenuKey(), value);
            getUsedCameraModesMenuSubject().b(value);
        }
        return this;
    }

    public final SettingsEditor putCheckedLegacy(Boolean value) {
        return applyCheckedLegacy(value);
    }

    public final SettingsEditor applyCheckedLegacy(Boolean value) {
        if (value == null) {
            remove(PrefKeys.KeyAccessor.getCheckedLegacyKey());
            getCheckedLegacySubject().b(Boolean.FALSE);
        } else {
            putBoolean(PrefKeys.KeyAccessor.getCheckedLegacyKey(), value);
            getCheckedLegacySubject().b(value);
        }
        return this;
    }

    public final SettingsEditor putAlreadyRatedApp(Boolean value) {
        return applyAlreadyRatedApp(value);
    }

    public final SettingsEditor applyAlreadyRatedApp(Boolean value) {
        if (value == null) {
            remove(PrefKeys.KeyAccessor.getAlreadyRatedAppKey());
            getAlreadyRatedAppSubject().b(Boolean.FALSE);
        } else {
            putBoolean(PrefKeys.KeyAccessor.getAlreadyRatedAppKey(), value);
            getAlreadyRatedAppSubject().b(value);
        }
        return this;
    }

    public final ae.a_2<Boolean> getLogcatCleanupPerformedSubject() {
        ae.a_2<Boolean> behaviorSubject = this.logcatCleanupPerformedSubject;
        if (behaviorSubject != null) {
            return behaviorSubject;
        }
        g_2.o("logcatCleanupPerformedSubject");
        return null;
    }

    public final void setLogcatCleanupPerformedSubject(ae.a_2<Boolean> behaviorSubject) {
        g_2.e(behaviorSubject, "<set-?>");
        this.logcatCleanupPerformedSubject = behaviorSubject;
    }

    public final SettingsEditor putLogcatCleanupPerformed(Boolean value) {
        return applyLogcatCleanupPerformed(value);
    }

    public final SettingsEditor applyLogcatCleanupPerformed(Boolean value) {
        if (value == null) {
            remove(PrefKeys.KeyAccessor.getLogcatCleanupPerformedKey());
            getLogcatCleanupPerformedSubject().b(Boolean.FALSE);
        } else {
            putBoolean(PrefKeys.KeyAccessor.getLogcatCleanupPerformedKey(), value);
            getLogcatCleanupPerformedSubject().b(value);
        }
        return this;
    }
}
