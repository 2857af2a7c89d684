package consent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.evbeto.android.camera.lite.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Legal (GDPR) consent for analytics and crash reports, kept in ConsentPreferences. The location
 * is treated as inside the EEA until a status has been retrieved, and no status service is
 * reachable from here, so the stored values are used as they are. The user is asked once, at the
 * first start (show); the privacy page changes the answer later.
 *
 * Consent states (consentOverride): 0 = the user has not chosen, 1 = refused, 2 = given. Where
 * GDPR applies only an explicit choice counts as given; elsewhere an unchosen state counts as
 * given too (the privacy page lets the user opt out).
 */
public final class LegalConsentManager {
    public static final int CONSENT_UNSET = 0;
    public static final int CONSENT_REFUSED = 1;
    public static final int CONSENT_GIVEN = 2;

    private final Context context;
    private final ConsentPreferences prefs;

    public LegalConsentManager(Context context) {
        this.context = context;
        this.prefs = ConsentPreferences.provider.getInstance(context);
    }

    public boolean isGdprApplicable() {
        return prefs.getLocationInEeaOrUnknown();
    }

    public int getConsentState() {
        return prefs.getConsentOverride();
    }

    public void setConsentState(int state) {
        prefs.setConsentOverride(state);
    }

    public boolean isConsentGiven() {
        int state = getConsentState();
        return (!isGdprApplicable() && state == CONSENT_UNSET) || state == CONSENT_GIVEN;
    }

    /**
     * Reports the current status to the callback as (this manager, whether GDPR applies).
     */
    public void requestConsentStatus(Function2<? super LegalConsentManager, ? super Boolean, Unit> callback) {
        callback.invoke(this, isGdprApplicable());
    }

    /**
     * Runs onConsent once consent is given. While the user has not chosen yet (first start), the
     * first screen that shows asks in a dialog; the answer is stored, and only "accept" runs
     * onConsent. A stored choice is not asked again.
     */
    public void show(final Function0<Unit> onConsent) {
        if (getConsentState() != CONSENT_UNSET) {
            if (isConsentGiven()) {
                onConsent.invoke();
            }
            return;
        }
        final Application app = (Application) context.getApplicationContext();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                app.unregisterActivityLifecycleCallbacks(this);
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.consent_title)
                        .setMessage(R.string.consent_message)
                        .setCancelable(false)
                        .setPositiveButton(R.string.consent_accept, (dialog, which) -> {
                            setConsentState(CONSENT_GIVEN);
                            onConsent.invoke();
                        })
                        .setNegativeButton(R.string.consent_refuse, (dialog, which) -> setConsentState(CONSENT_REFUSED))
                        .show();
            }

            @Override public void onActivityCreated(Activity activity, Bundle state) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }
}
