package app.changelog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.PrefUtils;

import com.evbeto.android.camera.lite.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

/**
 * Shows help overlays and stores a shown flag per dialog id under keys prefixed
 * "helpdialogshown_".
 */
public final class HelpDialogs {

    /**
     * Checks if the specified dialog has been previously shown.
     *
     * @param context context used to access shared preferences
     * @param dialogId the dialog to check
     *
     * @return true if the dialog was shown, false otherwise
     */
    public static final boolean isHelpShown(Context context, String dialogId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(dialogId, "dialogId");
        // Ids that were never passed to setHelpShown() read as not shown.
        return PrefUtils.getBoolPref(context, "helpdialogshown_" + dialogId, false);
    }

    /**
     * Sets the shown status of the specified dialog.
     *
     * @param context context used to access shared preferences
     * @param dialogId the dialog to modify
     * @param shown true if the dialog was shown, false otherwise
     */
    public static final void setHelpShown(Context context, String dialogId, boolean shown) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(dialogId, "dialogId");
        PrefUtils.putBoolPref(context, "helpdialogshown_" + dialogId, shown);
    }

    /**
     * Default-argument bridge for {@link #setHelpShown(Context, String, boolean)}: when bit 2 of
     * {@code mask} is set, {@code shown} defaults to true.
     */
    public static void setHelpShown(Context context, String dialogId, boolean shown, final int mask, Object marker) {
        if ((mask & 4) != 0) {
            shown = true;
        }
        setHelpShown(context, dialogId, shown);
    }

    /**
     * Shows the specified help dialog.
     *
     * @param activity activity containing the help dialog
     * @param dialogId the dialog to show
     * @param dismissCallback callback that will be called when the dialog is dismissed
     * @return the help dialog
     */
    public static final MaterialShowcaseView showHelpDialog(Activity activity, String dialogId, final Function0<Unit> dismissCallback) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(dialogId, "dialogId");
        LegacyExposureScrollerBinding config;
        // Only these two ids are known. Any other id throws, so a new dialog needs its own branch
        // here.
        if (Intrinsics.areEqual(dialogId, "shutter_button_zoom")) {
            config = new LegacyExposureScrollerBinding(R.id.shutterButton, R.string.help_dialog_zoom_title, R.string.help_dialog_zoom_description, R.layout.dialog_help_shutter_button_zoom);
        } else {
            if (!Intrinsics.areEqual(dialogId, "exposure_compensation")) {
                throw new RuntimeException("showHelpDialog(dialogId = " + dialogId + ") called with an unknown dialog");
            }
            // Target id 0 means no view is looked up, so setTarget() receives null.
            config = new LegacyExposureScrollerBinding(0, R.string.help_dialog_exposure_compensation_title, R.string.help_dialog_exposure_compensation_description, R.layout.dialog_help_exposure_compensation);
        }

        View targetView = null;
        if (config.getTargetViewId() != 0) {
            // If the id is not in the activity's current layout, this returns null, and that null
            // also goes to setTarget().
            targetView = activity.findViewById(config.getTargetViewId());
        }
        MaterialShowcaseView showcaseView = new MaterialShowcaseView.Builder(activity, R.layout.showcase_content_with_hero)
                .setTarget(targetView)
                .setTitleText(config.getTitleRes())
                .setContentText(config.getDescriptionRes())
                .setDismissOnTouch(true)
                .setMaskColour(activity.getResources().getColor(R.color.showcase_mask))
                .setGravity(17)
                .renderOverNavigationBar()
                .setListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDismissed(final MaterialShowcaseView showcaseView) {
                        // A null dismissCallback is allowed and is simply skipped.
                        if (dismissCallback != null) {
                            dismissCallback.invoke();
                        }
                    }

                    @Override
                    public void onShowcaseDisplayed(final MaterialShowcaseView showcaseView) {
                    }
                }).build();

        // The hero container must exist in showcase_content_with_hero. Otherwise the null check
        // throws.
        ViewGroup customLayout = (ViewGroup)showcaseView.findViewById(R.id.showcaseHeroContent);
        Intrinsics.checkNotNullExpressionValue(customLayout, "view.findViewById(R.id.showcaseHeroContent)");
        // Inflating with a null parent ignores the root element's layout_ attributes. Index 0
        // places the content before any existing children.
        customLayout.addView(LayoutInflater.from(activity).inflate(config.getLayoutRes(), null), 0);
        // Content is added before show(), so the overlay is complete when it appears.
        showcaseView.show(activity);
        return showcaseView;
    }
}
