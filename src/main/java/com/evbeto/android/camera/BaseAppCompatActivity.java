/*
 * Applies a chosen language, ties a FragmentLock to the activity lifecycle and routes key presses
 * to visible fragments. onCreate sets the locale, attaches the lock and registers the activity as
 * its own lifecycle observer, so the annotated pause and resume methods forward to the lock. Key
 * events reach visible fragments before the default handling: a back key-down is consumed when any
 * ReadyCheck fragment reports ready, and other keys stop at the first KeyListener fragment that
 * handles them.
 */
package com.evbeto.android.camera;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.evbeto.android.cameraengine.SharedPreferenceStore;

import device.compat.SdkLevels;

import app.camera.events.KeyListener;
import app.camera.events.ReadyCheck;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.util2.LocaleUtils;

import components.BaseActivityComponentManager;

import lock.FragmentLock;

@SuppressLint("Registered")
public class BaseAppCompatActivity extends AppCompatActivity implements LifecycleObserver {

    private final FragmentLock fragmentLock = new FragmentLock();

    /** Activity-wide parts (screen kept on, brightness) that camera modes use. */
    public final BaseActivityComponentManager activityServices = new BaseActivityComponentManager(this);

    public final FragmentLock getFragmentLock() {
        return fragmentLock;
    }

    /**
     * Runs through the lifecycle observer registered in onCreate, not through onPause.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onBaseActivityPause() {
        fragmentLock.pause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onBaseActivityResume() {
        fragmentLock.resume();
    }

    private final String getPreferredLanguage() {
        SharedPreferenceStore prefs = new SharedPreferenceStore(this);
        String language = prefs.getString("p_language", "");
        return language;
    }

    /**
     * The intent extra wins over the stored preference, and an empty extra does not fall back to
     * it; an empty result leaves the current locale unchanged.
     */
    private final void applyLanguage() {
        String language = getIntent().getStringExtra("language");
        if (language == null) {
            language = getPreferredLanguage();
        }
        if ((language.length() > 0 ? 1 : 0) != 0) {
            setLanguage(language);
        }
    }

    /**
     * Keeps only non-null visible fragments, in fragment manager order, so hidden fragments
     * receive no key events.
     */
    public final List<Fragment> getActiveFragments() {
        Iterable<Fragment> iterable = getSupportFragmentManager().getFragments();
        ArrayList list = new ArrayList<>();
        for (Object item : iterable) {
            Object cast;
            Object element = cast = item;
            Fragment fragment = (Fragment) cast;
            if ((fragment != null && fragment.isVisible() ? 1 : 0) != 0) {
                list.add(element);
            }
        }
        return list;
    }

    /**
     * True when some visible fragment is a ReadyCheck that reports ready; only then is the back
     * key-down consumed.
     */
    private final boolean dispatchBackToFragments() {
        for (Fragment fragment : getActiveFragments()) {
            if (fragment instanceof ReadyCheck && ((ReadyCheck) fragment).isReady()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The language is applied before the rest of setup, so later resource lookups use the new
        // locale.
        applyLanguage();
        fragmentLock.attach(this);
        getLifecycle().addObserver(this);

        // requestFeature only works before the window content is set, so subclasses must set their
        // content after calling this onCreate.
        if (SdkLevels.isAtLeastLollipopCompat()) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && dispatchBackToFragments()) {
            return true;
        }
        for (Fragment fragment : getActiveFragments()) {
            if (fragment instanceof KeyListener && ((KeyListener) fragment).onKeyEvent(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back key-up always goes to the default handling, even when a fragment consumed the
        // key-down.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event);
        }
        for (Fragment fragment : getActiveFragments()) {
            if (fragment instanceof KeyListener && ((KeyListener) fragment).onKeyEvent(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Parses the tag, makes it the JVM default and pushes it into the resource configuration; any
     * failure is printed and swallowed.
     */
    public final void setLanguage(String language) {
        try {
            Locale loc = LocaleUtils.parseLocale(language);
            Locale.setDefault(loc);
            Configuration configuration = new Configuration();
            if (SdkLevels.isAtLeastJellyBeanMr1Compat()) {
                configuration.setLocale(loc);
            } else {
                configuration.locale = loc;
            }
            getResources().updateConfiguration(configuration,
                    getResources().getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On newer releases the activity methods set the same two behaviours that older releases get
     * through window flags.
     */
    protected final void showWhenLocked() {
        if (SdkLevels.isAtLeastOreoMr1Compat()) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
    }

    static {
        new Companion();
    }

    public static final class Companion {
        private Companion() {
        }
    }

}
