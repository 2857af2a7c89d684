package consent;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Legal (GDPR) consent for analytics and crash reports, kept in ConsentPreferences. The location
 * is treated as inside the EEA until a status has been retrieved, and no status service is
 * reachable from here, so the stored values are used as they are.
 *
 * Consent states (consentOverride): 0 = the user has not chosen, 1 = refused, 2 = given. Where
 * GDPR applies, an unchosen state counts as given (the privacy page lets the user opt out);
 * elsewhere only an explicit choice does.
 */
public final class LegalConsentManager {
    public static final int CONSENT_UNSET = 0;
    public static final int CONSENT_REFUSED = 1;
    public static final int CONSENT_GIVEN = 2;

    private final ConsentPreferences prefs;

    public LegalConsentManager(Context context) {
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
        return (isGdprApplicable() && state == CONSENT_UNSET) || state == CONSENT_GIVEN;
    }

    /**
     * Reports the current status to the callback as (this manager, whether GDPR applies).
     */
    public void requestConsentStatus(Function2<? super LegalConsentManager, ? super Boolean, Unit> callback) {
        callback.invoke(this, isGdprApplicable());
    }

    /**
     * Runs onConsent once the status is known, if consent is given; otherwise nothing starts.
     */
    public void show(final Function0<Unit> onConsent) {
        requestConsentStatus(new Function2<LegalConsentManager, Boolean, Unit>() {
            @Override
            public Unit invoke(LegalConsentManager manager, Boolean gdprApplies) {
                if (manager.isConsentGiven()) {
                    onConsent.invoke();
                }
                return Unit.INSTANCE;
            }
        });
    }
}
