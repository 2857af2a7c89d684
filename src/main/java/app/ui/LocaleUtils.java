package app.ui;

import android.annotation.TargetApi;

import device.compat.SdkLevels;

import java.util.Locale;

public class LocaleUtils {
    /**
     * Upper-cases only the first character, using the default locale. Empty input is returned
     * unchanged.
     */
    private static String capitalize(final String str) {
        if (str.length() == 0) {
            return str;
        }
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    /**
     * Converts locale string to {@link Locale} object
     *
     * @param lang Locale String
     * @return Locale
     */
    @TargetApi(21)
    public static Locale parseLocale(String lang) {
        // Null and empty input both fall back to English.
        if (lang == null) {
            return Locale.ENGLISH;
        }
        if (lang.length() == 0) {
            return Locale.ENGLISH;
        }
        // On Lollipop or later, "sr_RS" gets the Latin script. Earlier versions turn it into a
        // plain sr/RS locale below.
        if (lang.equals("sr_RS") && SdkLevels.isAtLeastLollipop()) {
            return new Locale.Builder().setLanguage("sr").setRegion("RS").setScript("Latn").build();
        }

        // Only a tag with exactly two parts is split: "en_US" gives en/US. "a_b_c" falls through,
        // and the whole string becomes the language.
        if (lang.contains("_")) {
            String[] bits = lang.split("_");
            if (bits.length == 2) {
                return new Locale(bits[0], bits[1]);
            }
        }

        return new Locale(lang);
    }

    /**
     * Returns the locale as a "language_COUNTRY" or "language" string.
     *
     * @param locale Instance of Locale class
     * @return the locale string, or an empty string if there is no language
     */
    public static String toLocaleTag(Locale locale) {
        // Inverse of parseLocale for two-part tags: en/US gives "en_US". The script is not
        // written, so sr-Latn-RS gives "sr_RS".
        if (locale == null) {
            return "";
        }
        if (locale.getLanguage().length() == 0) {
            return "";
        }
        if (locale.getCountry().length() > 0) {
            return String.format(Locale.ENGLISH, "%s_%s", locale.getLanguage(), locale.getCountry());
        } else {
            return locale.getLanguage();
        }
    }

    /**
     * Returns Locale string
     *
     * @param locale Instance of Locale class
     * @return String representing Locale
     */
    public static String getDisplayName(Locale locale) {
        // Serbian always gets the bracketed form, with RS labelled Latin and any other country
        // Cyrillic. Other locales with a country read "native [country] (English name)".
        if (locale.getCountry().length() > 0 || locale.getLanguage().equals("sr")) {
            String country;
            if (locale.getLanguage().equals("sr")) {
                if (locale.getCountry().equals("RS")) {
                    country = "latinica"; // Latin script
                } else {
                    country = "ћирилица"; // Cyrillic script
                }
            } else {
                country = locale.getDisplayCountry(locale);
            }
            return String.format(Locale.ENGLISH, "%s [%s] (%s)",
                    capitalize(locale.getDisplayLanguage(locale)),
                    capitalize(country),
                    capitalize(locale.getDisplayLanguage(Locale.ENGLISH)));
        } else {
            return String.format(Locale.ENGLISH, "%s (%s)",
                    capitalize(locale.getDisplayLanguage(locale)),
                    capitalize(locale.getDisplayLanguage(Locale.ENGLISH)));
        }
    }

}
