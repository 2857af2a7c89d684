package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.support.LayoutIds;

/**
 * A wrapper class for {@link android.widget.Toast} which shows the message in a custom
 * layout and can cancel the previously shown instance.
 */

public class ToastWrapper {

    /**
     * The last wrapper shown through showAndReplace, shared by all instances. volatile makes a
     * newly stored value visible across threads.
     */
    private static volatile ToastWrapper currentInstance;
    private Toast toast;

    private ToastWrapper(Toast toast) {
        // A null toast is rejected before its view is touched.
        if (toast == null) {
            throw new NullPointerException("Boast.Boast(Toast) requires a non-null parameter.");
        }

        // Inflate a new view with our custom layout
        LayoutInflater inflate = (LayoutInflater) toast.getView().getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(LayoutIds.toastLayout, null);

        // Copy the message, if necessary
        if (toast.getView().findViewById(android.R.id.message) != null) {
            // The text is read before setView because setText then writes into the new layout,
            // which must contain android.R.id.message. Without a message view in the default view,
            // the toast keeps that view.
            CharSequence message = ((TextView) toast.getView()
                    .findViewById(android.R.id.message)).getText();
            toast.setView(v);
            toast.setText(message);
        }

        this.toast = toast;
    }

    // [Static] .makeTextResource()
    //----------------------------------------------------------------------------------------------

    /**
     * Make a standard toast that just contains a text view, with the text from a resource.
     *
     * @param context   The context to use.  Usually your
     *                  {@link android.app.Application} or {@link android.app.Activity}
     *                  object.
     * @param resId     The resource id of the string resource to use.  Can be formatted text.
     * @param duration  How long to display the message.
     * @return A {@code ToastWrapper} initialized with the given arguments.
     * @throws android.content.res.Resources.NotFoundException if the resource can't be found.
     */
    @SuppressLint("ShowToast")
    public static ToastWrapper makeTextResource(Context context, int resId, int duration) {
        return new ToastWrapper(Toast.makeText(context, resId, duration));
    }

    // [Static] .makeShort()
    //----------------------------------------------------------------------------------------------

    /**
     * Make a standard toast that just contains a text view.
     *
     * @param context The context to use.  Usually your
     *                {@link android.app.Application} or {@link android.app.Activity}
     *                object.
     * @param text    The text to show.  Can be formatted text.
     * @return A {@code ToastWrapper} initialized with the given arguments.
     */
    @SuppressLint("ShowToast")
    public static ToastWrapper makeShort(Context context, CharSequence text) {
        return new ToastWrapper(Toast.makeText(context, text, Toast.LENGTH_SHORT));
    }

    // [Static] .makeWithDuration()
    //----------------------------------------------------------------------------------------------

    /**
     * Make a standard toast that just contains a text view.
     *
     * @param context The context to use.  Usually your
     *                {@link android.app.Application} or {@link android.app.Activity}
     *                object.
     * @param text    The text to show.  Can be formatted text.
     * @param duration  How long to display the message.
     * @return A {@code ToastWrapper} initialized with the given arguments.
     */
    @SuppressLint("ShowToast")
    public static ToastWrapper makeWithDuration(Context context, CharSequence text, int duration) {
        return new ToastWrapper(Toast.makeText(context, text, duration));
    }

    /**
     * {@link Toast#cancel()}
     */
    public void cancel() {
        toast.cancel();
    }

    /**
     * Show the view for the specified duration, cancelling the last {@code ToastWrapper} if
     * {@code cancelLast} is {@code true}.
     *
     * @param cancelLast If {@code true}, this toast will replace the current one.
     */
    public void showAndReplace(boolean cancelLast) {
        // Only the most recent wrapper is cancelled, since older ones are not tracked. With
        // cancelLast false, the old toast stays up, but this one still becomes current.
        if (cancelLast && currentInstance != null) {
            currentInstance.cancel();
        }
        currentInstance = this;
        toast.show();
    }

    /**
     * Show the view for the specified duration.  If another {@code ToastWrapper} is being shown,
     * it will be cancelled.
     */
    public void show() {
        // Always replaces the current toast, the same as showAndReplace(true).
        showAndReplace(true);
    }
}
