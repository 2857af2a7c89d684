package app.camera3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.ui.LocaleUtils;

import com.evbeto.android.camera3.dialogs.About;
import com.evbeto.android.camera3.help.HelpDialog;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class AppNavigation {
    private static final String[] LOCALE_TAGS = new String[]{"be", "bg", "ca", "cs", "da", "de", "el_GR", "es", "et_EE", "en", "fi", "fr", "gl", "hu", "id", "it", "ja", "he", "ko", "nl", "nl_BE", "pl", "pt_BR", "pt_PT", "ro", "ru", "sk_SK", "sl", "sr", "sr_RS", "sv", "tr", "uk", "zh_CN", "zh_HK", "zh_TW"};

    public static void rateApp(Context context) {
        // startActivity throws ActivityNotFoundException when no installed app handles the market
        // scheme, and this method does not catch it.
        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(String.format("market://details?id=%s", new Object[]{"com.example.camera.pro"}))));
    }

    private static String getFileProviderAuthority(Context context) {
        // FileProvider.getUriForFile looks up its provider by this authority, so the string has to
        // equal the authority the provider is registered under: the application package name plus
        // ".fileprovider".
        return context.getApplicationContext().getPackageName() + ".fileprovider";
    }

    private static List<Locale> getSortedLocales(Context context) {
        List<Locale> locales = new ArrayList<>();
        for (String parseLocale : LOCALE_TAGS) {
            locales.add(LocaleUtils.parseLocale(parseLocale));
        }
        // Locales are ordered by each language's name in that same language, compared with a
        // Collator for the default locale; for example "de" sorts as "Deutsch", ahead of "es" as
        // "español". Tags that share a language, such as "pt_BR" and "pt_PT", compare equal.
        // Because Collections.sort is stable, they keep their table order, which keeps names and
        // codes aligned between the two builder methods.
        Collections.sort(locales, new Comparator<Locale>() {
            Collator collator = Collator.getInstance();

            @Override
            public int compare(Locale lhs, Locale rhs) {
                return this.collator.compare(lhs.getDisplayLanguage(lhs), rhs.getDisplayLanguage(rhs));
            }
        });
        return locales;
    }

    public static String[] getLanguageNames(Context context) {
        List<Locale> locales = getSortedLocales(context);
        // One extra slot, because locale i is written to index i + 1, which leaves index 0 for the
        // automatic entry.
        String[] names = new String[(locales.size() + 1)];
        for (int i = 0; i < locales.size(); i++) {
            names[i + 1] = LocaleUtils.getDisplayName(locales.get(i));
        }
        // Pairs with the empty code at index 0 of getLanguageCodes.
        names[0] = "(Automatic)";
        return names;
    }

    public static String[] getLanguageCodes(Context context) {
        List<Locale> locales = getSortedLocales(context);
        String[] codes = new String[(locales.size() + 1)];
        for (int i = 0; i < locales.size(); i++) {
            codes[i + 1] = LocaleUtils.toLocaleTag(locales.get(i));
        }
        codes[0] = "";
        return codes;
    }

    public static Uri toContentUri(Context context, Uri uri) {
        // Null input gives null, and any scheme other than "file" comes back unchanged. A file URI
        // is rebuilt from its path as a content URI under this app's FileProvider authority.
        Uri outputUri = null;
        if (uri != null) {
            outputUri = uri;

            if ("file".equals(uri.getScheme())) {
                outputUri = FileProvider.getUriForFile(context, getFileProviderAuthority(context), new File(uri.getPath()));

            }
        }
        return outputUri;
    }

    public static void openAboutScreen(Activity activity) {
        activity.startActivity(new Intent(activity, About.class));
    }

    public static void openHelpScreen(Context context) {
        context.startActivity(new Intent(context, HelpDialog.class));
    }
}
