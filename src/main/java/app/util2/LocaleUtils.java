/*
 * Converts between Locale objects and "language_country" strings, and builds display labels for
 * locales. toLocaleTag and parseLocale round-trip. A Serbian locale with region RS and Latin
 * script becomes "sr_RS", and parseLocale turns "sr_RS" back into that Latin-script locale when
 * CameraUtils.isLollipopOrLater() is true.
 */
package app.util2;

import android.annotation.TargetApi;

import java.util.Locale;

import app.camera.api.CameraUtils;

/**
 * Locale conversion helpers centralize parsing, formatting, and display of locales.
 */
public class LocaleUtils {

    private static String capitalize(String str) {
        if (str.length() == 0) {
            return str;
        } else {
            // Upper-cases with the default locale; an empty string is returned unchanged.
            String first = str.substring(0, 1).toUpperCase();
            String rest = str.substring(1);
            return first + rest;
        }
    }

    public static String displayName(Locale loc) {
        String result;

        // Serbian always takes the bracketed form, even without a country, so that its script
        // label can be shown. For example, Locale("de","DE") gives "Deutsch [Deutschland]
        // (German)" and Locale("fr") gives "Français (French)".
        if (loc.getCountry().length() > 0 || loc.getLanguage().equals("sr")) {
            String country = "";
            if (loc.getLanguage().equals("sr")) {
                // RS maps to "latinica"; any other country, or no country, maps to the escaped
                // label.
                if (loc.getCountry().equals("RS")) {
                    country = "latinica";
                } else {
                    country = "\u045b\u0438\u0440\u0438\u043b\u0438\u0446\u0430";
                }
            } else {
                country = loc.getDisplayCountry(loc);
            }
            result = String.format(
                    Locale.ENGLISH,
                    "%s [%s] (%s)",
                    capitalize(loc.getDisplayLanguage(loc)),
                    capitalize(country),
                    capitalize(loc.getDisplayLanguage(Locale.ENGLISH)));
        } else {
            result = String.format(
                    Locale.ENGLISH,
                    "%s (%s)",
                    capitalize(loc.getDisplayLanguage(loc)),
                    capitalize(loc.getDisplayLanguage(Locale.ENGLISH)));
        }
        return result;
    }

    public static String toLocaleTag(Locale locale) {
        if (locale == null) {
            return "";
        } else if (locale.getLanguage().length() == 0) {
            return "";
        } else if (locale.getCountry().length() > 0) {
            return String.format(Locale.ENGLISH, "%s_%s", locale.getLanguage(), locale.getCountry());
        } else {
            return locale.getLanguage();
        }
    }

    @TargetApi(21)
    public static Locale parseLocale(String typeString) {
        if (typeString == null) {
            return Locale.ENGLISH;
        } else if (typeString.length() == 0) {
            return Locale.ENGLISH;
        } else if (typeString.equals("sr_RS") && CameraUtils.isLollipopOrLater()) {
            return new Locale.Builder().setLanguage("sr").setRegion("RS").setScript("Latn").build();
        } else if (typeString.contains("_")) {
            String[] split = typeString.split("_");
            // Exactly two parts become language and country, as in "pt_BR". A string such as
            // "a_b_c" falls back to using the whole string as the language.
            if (split.length == 2) {
                return new Locale(split[0], split[1]);
            } else {
                return new Locale(typeString);
            }
        }
        return new Locale(typeString);
    }
}
