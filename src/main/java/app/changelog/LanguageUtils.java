/*
 * Builds two lists for a language picker from the R.array.localized_languages codes, and formats
 * byte counts for display. getLanguageDisplayNames and getLanguageCodes each reload and sort the
 * locales the same way, then put an automatic entry at index 0. That keeps index i in one list
 * pointing to the same locale as index i in the other. formatFileSize scales a byte count by
 * powers of 1024 and picks the matching unit.
 */
package app.changelog;

import android.content.Context;

import app.util2.LocaleUtils;

import com.evbeto.android.camera.lite.R;

import java.text.Collator;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class LanguageUtils {
    private static final List<Locale> loadLocales(Context context) {
        ArrayList locales = new ArrayList();
        String[] languageCodes = context.getResources().getStringArray(R.array.localized_languages);
        Intrinsics.checkNotNullExpressionValue(languageCodes, "context.resources.getStr\u2026rray.localized_languages)");
        String[] entries = languageCodes;
        int index = 0;
        int count = languageCodes.length;

        while(index < count) {
            String localeCode = entries[index];
            locales.add(LocaleUtils.parseLocale(localeCode));
            ++index;
        }

        // Locales are sorted by their name in their own language, using a Collator for the default
        // locale. Both public lists rely on getting this same order.
        Collections.sort(locales, new Comparator<Locale>() {
            private Collator collator = Collator.getInstance();
            public int compare(Locale lhs, Locale rhs) {
                Intrinsics.checkNotNullParameter(lhs, "lhs");
                Intrinsics.checkNotNullParameter(rhs, "rhs");
                return this.collator.compare(lhs.getDisplayLanguage(lhs), rhs.getDisplayLanguage(rhs));
            }
        });
        return locales;
    }

    public static final List<String> getLanguageDisplayNames(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        List<Locale> locales = loadLocales(context);
        int count = locales.size() + 1;
        ArrayList displayNames = new ArrayList(count);

        for(int i = 0; i < count; ++i) {
            // Index 0 is the automatic choice, so locale i-1 goes at index i.
            displayNames.add(i == 0 ? "(Automatic)" : LocaleUtils.displayName(locales.get(i - 1)));
        }

        return displayNames;
    }

    public static final List<String> getLanguageCodes(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        List<Locale> locales = loadLocales(context);
        int count = locales.size() + 1;
        ArrayList codes = new ArrayList(count);

        for(int i = 0; i < count; ++i) {
            // The empty code at index 0 lines up with "(Automatic)" in the display-name list.
            codes.add(i == 0 ? "" : LocaleUtils.toLocaleTag(locales.get(i - 1)));
        }

        return codes;
    }

    public static final String formatFileSize(long numBytes) {
        // Zero and negative sizes return "0" without a unit, and this also keeps log10 away from
        // zero.
        if (numBytes <= 0L) {
            return "0";
        }
        String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        double size = (double)numBytes;
        // The unit index is floor(log base 1024). 1536 bytes gives 1.06, so index 1 and "1.5 kB".
        // 1000 bytes gives index 0, so "1,000 B".
        int unitIndex = (int)(Math.log10(size) / Math.log10(1024.0));
        DecimalFormat format = new DecimalFormat("#,##0.#");
        double divisor = Math.pow(1024.0, (double)unitIndex);
        Double.isNaN(size);
        return format.format(size / divisor) + " " + units[unitIndex];
    }
}
