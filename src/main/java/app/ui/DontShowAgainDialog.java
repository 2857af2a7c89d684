package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import app.support.LayoutIds;
import app.support.ViewIds;

/**
 * Defines a dialog with a checkbox that lets you set an override for showing
 * a particular dialog again.
 */
public class DontShowAgainDialog {
    private Context context;
    private AlertDialog.Builder builder;
    private CheckBox checkBox;
    private String key;
    private boolean cancelable = false;
    private View view;

    /**
     * The checkbox view is inflated once here and is attached to the builder only in show().
     */
    public DontShowAgainDialog(Context cxt, String key) {
        this.context = cxt;
        this.builder = new AlertDialog.Builder(context);
        this.key = key;
        this.view = LayoutInflater.from(context).inflate(LayoutIds.dontShowAgainDialog, null);
        this.checkBox = (CheckBox) this.view.findViewById(ViewIds.dontShowAgainCheckBox);
    }

    /**
     * Reads "dnsa-<key>" from the "dnsa" preferences file. A key that was never written gives
     * false, so a new key always shows.
     */
    static public boolean getDontShowAgain(Context cxt, String key) {
        SharedPreferences ref = cxt.getSharedPreferences("dnsa", 0);
        return ref.getBoolean(String.format("dnsa-%s", new Object[]{key}), false);
    }

    /**
     * Stores under the same "dnsa-<key>" name that getDontShowAgain reads. commit writes
     * synchronously and returns whether it succeeded.
     */
    static public boolean setDontShowAgain(Context cxt, String key, boolean dontShow) {
        SharedPreferences ref = cxt.getSharedPreferences("dnsa", 0);
        SharedPreferences.Editor editor = ref.edit();
        editor.putBoolean(String.format("dnsa-%s", new Object[]{key}), dontShow);
        return editor.commit();
    }

    /**
     * Sets the initial checked state of the DON'T SHOW CHECKBOX
     *
     * @param checked Whether the checkbox is checked (true) or unchecked (false)
     * @return the DontShowAgainDialog object for easy chaining
     */
    public DontShowAgainDialog setChecked(boolean checked) {
        this.checkBox.setChecked(checked);
        return this;
    }

    /**
     * Whether back presses and outside taps may close the dialog (then the checkbox is not saved).
     *
     * @return the DontShowAgainDialog object for easy chaining
     */
    public DontShowAgainDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * Sets the message resource for the dialog.
     *
     * @param rsrcId The string resource id.
     * @return the DontShowAgainDialog object for easy chaining
     */
    public DontShowAgainDialog setMessageId(int rsrcId) {
        this.builder.setMessage(rsrcId);
        return this;
    }

    /**
     * Sets the label of the NEGATIVE button and defines what should
     * be done when it is clicked. In addition to any custom
     * <tt>clickListener</tt> that is passed in, this method will
     * set the "never show again" state of the checkbox when the button is clicked.
     *
     * @param rsrcId The string resource id.
     * @param clickListener The listener to use when the button is clicked.
     * @return the DontShowAgainDialog object for easy chaining
     */
    public DontShowAgainDialog setNegativeButton(int rsrcId, final DialogInterface.OnClickListener clickListener) {
        // The checkbox state is stored before the listener runs, so the flag is written even with
        // a null listener. An unchecked box writes false and clears an earlier true.
        this.builder.setNegativeButton(rsrcId, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DontShowAgainDialog.setDontShowAgain(context, key, checkBox.isChecked());
                if (clickListener != null) {
                    clickListener.onClick(dialog, which);
                }
            }
        });
        return this;
    }

    /**
     * Sets the label of the POSITIVE button and defines what should
     * be done when it is clicked. In addition to any custom
     * <tt>clickListener</tt> that is passed in, this method will
     * set the "never show again" state of the checkbox when the button is clicked.
     *
     * @param rsrcId The string resource id.
     * @param clickListener The listener to use when the button is clicked.
     * @return the DontShowAgainDialog object for easy chaining
     */
    public DontShowAgainDialog setPositiveButton(int rsrcId, final DialogInterface.OnClickListener clickListener) {
        this.builder.setPositiveButton(rsrcId, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Same order as the negative button: persist the checkbox first, then call the
                // listener.
                DontShowAgainDialog.setDontShowAgain(context, key, checkBox.isChecked());
                if (clickListener != null) {
                    clickListener.onClick(dialog, which);
                }
            }
        });
        return this;
    }

    /**
     * If the user has not set "don't show again" for this object, then show it.
     * Otherwise, do nothing.
     */
    public boolean show() {
        // Returns true only when the dialog was shown; a stored true suppresses it and returns
        // false. cancelable is false, so back presses and outside taps don't close it, and only a
        // button click records the checkbox.
        if (!getDontShowAgain(this.context, this.key)) {
            this.builder.setCancelable(this.cancelable);
            this.builder.setView(this.view);
            this.builder.show();
            return true;
        }

        return false;
    }
}
