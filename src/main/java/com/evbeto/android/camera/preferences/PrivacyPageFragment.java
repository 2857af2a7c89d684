/*
 * Privacy settings page that shows and toggles the user's consent through LegalConsentManager. On
 * each resume it builds a new manager, wires the opt-in entry and the privacy policy link, and
 * asks for the consent status. On the UI thread, that callback removes or enables the GDPR info
 * pane and then calls bindConsentListener. bindConsentListener asks again and sets the opt-in
 * entry's title and icon and the consentGiven flag. toggleConsent reads that flag to choose the
 * new state, so the entry's label and the stored state change together.
 */
package com.evbeto.android.camera.preferences;

import android.content.Intent;
import android.view.View;

import androidx.preference.Preference;

import com.evbeto.android.camera.DocumentDisplayActivity;
import com.evbeto.android.camera.lite.R;

import consent.LegalConsentManager;

import dialogs.DialogBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import camera.settings.SettingsPageFragment;

import threading.UiThread;

public final class PrivacyPageFragment extends SettingsPageFragment {
    /**
     * Replaced on every onResume; toggleConsent and bindConsentListener use this field, so neither
     * may run before the first resume.
     */
    private LegalConsentManager legalConsent;
    public Map<Integer, View> findViewCache = new LinkedHashMap<>();

    // Consent state shown by the opt-in preference.
    private boolean consentGiven = true;

    static {
        new Companion();
    }

    public PrivacyPageFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();

        // Create the legal consent manager
        this.legalConsent = new LegalConsentManager(requireContext());

        // The GDPR info pane
        final Preference gdprInfoPane = this.findPreference("privacy_info_gdpr");

        // Opt-in / opt-out listener
        this.findPreference("a_privacy_opt")
                .setOnPreferenceClickListener(preference -> {
                    this.toggleConsent();
                    return true;
                });

        // Show privacy policy
        this.findPreference("show_privacy_policy")
                .setOnPreferenceClickListener((preference) -> {
                    startActivity(new Intent(getContext(),
                            DocumentDisplayActivity.class)
                            .putExtra("title", "Privacy policy")
                            .putExtra("name", R.raw.privacy_policy));
                    return true;
                });

        // Bind for consent notifications
        this.legalConsent.requestConsentStatus(new Function2<LegalConsentManager, Boolean, Unit>() {

            public void onGdprStateChanged(LegalConsentManager sender, boolean gdprApplies) {
                UiThread.runOnUiThread(() -> {
                            // GDPR applicability is read from the sender, not from the boolean
                            // argument.
                            if (!sender.isGdprApplicable()) {
                                PrivacyPageFragment.this
                                        .removePreference2("privacy_info_gdpr");
                            } else {
                                gdprInfoPane.setEnabled(true);
                            }

                            // Update the opt-in status
                            PrivacyPageFragment.this
                                    .bindConsentListener();
                        }
                );
            }

            @Override
            public Unit invoke(LegalConsentManager p1, Boolean p2) {
                this.onGdprStateChanged(p1, p2);
                return Unit.INSTANCE;
            }
        });
    }

    private void toggleConsent() {
        // Switch the state of the consent
        if (this.consentGiven) {
            // The new state is the opposite of the cached flag: true writes CONSENT_REFUSED and
            // false writes CONSENT_GIVEN. Because the flag starts as true, a tap before the first
            // status callback writes CONSENT_REFUSED. bindConsentListener then reads the status
            // again so the title and icon match.
            this.legalConsent.setConsentState(LegalConsentManager.CONSENT_REFUSED);
        } else {
            this.legalConsent.setConsentState(LegalConsentManager.CONSENT_GIVEN);
        }

        // Update the preference entry
        this.bindConsentListener();

        // Inform and encourage restart
        new DialogBuilder(requireContext(), "dnsa-consent-restart")
                .setMessage(R.string.consent_changed_restart_message)
                .setCancelable(true)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Bind the custom preference view to the consent listener
     */
    private void bindConsentListener() {
        final Preference optInPreference = this.findPreference("a_privacy_opt");
        this.legalConsent.requestConsentStatus(new Function2<LegalConsentManager, Boolean, Unit>() {

            @Override
            public Unit invoke(LegalConsentManager p1, Boolean p2) {
                onConsentChanged(p1, p2);
                return Unit.INSTANCE;
            }

            // Consent counts as given when it was given explicitly, or when GDPR does not apply
            // and nothing has been chosen yet. With GDPR applying and the state CONSENT_UNSET, the
            // flag is false and the opt-out title and icon are shown. The entry is enabled once a
            // status has arrived.
            public void onConsentChanged(final LegalConsentManager sender, boolean ignored) {
                // Update the preference on the UI thread.
                UiThread.runOnUiThread(() -> {
                    // Set the boolean consent state
                    PrivacyPageFragment.this.consentGiven =
                            (!sender.isGdprApplicable() && sender.getConsentState() == LegalConsentManager.CONSENT_UNSET) ||
                                    sender.getConsentState() == LegalConsentManager.CONSENT_GIVEN;

                    // Update the preference view
                    if (PrivacyPageFragment.this.consentGiven) {
                        optInPreference.setTitle(R.string.privacy_opt_in);
                        optInPreference.setIcon(R.drawable.ic_opt_in);
                    } else {
                        optInPreference.setTitle(R.string.privacy_opt_out);
                        optInPreference.setIcon(R.drawable.ic_opt_out);
                    }

                    // Make the preference enabled if it wasn't
                    optInPreference.setEnabled(true);
                });
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearFindViewByIdCache();
    }

    @Override
    public void clearFindViewByIdCache() {
        findViewCache.clear();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
