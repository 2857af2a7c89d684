package dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import app.support.LayoutIds;
import app.support.ViewIds;
import app.ui.DontShowAgainDialog;

/**
 * Newer form of DontShowAgainDialog: an alert dialog with a "don't show again" checkbox under an
 * optional custom view. The choice is stored under the same "dnsa" preferences as
 * DontShowAgainDialog, and is written when a button is clicked.
 */
public class DialogBuilder {
    private final Context context;
    private final String key;
    private final AlertDialog.Builder builder;
    private final LinearLayout content;
    private final CheckBox checkBox;
    private boolean cancelable = false;

    public DialogBuilder(Context context, String key) {
        this.context = context;
        this.key = key;
        this.builder = new AlertDialog.Builder(context);
        this.content = new LinearLayout(context);
        this.content.setOrientation(LinearLayout.VERTICAL);
        View checkBoxView = LayoutInflater.from(context).inflate(LayoutIds.dontShowAgainDialog, content, false);
        this.checkBox = (CheckBox) checkBoxView.findViewById(ViewIds.dontShowAgainCheckBox);
        this.content.addView(checkBoxView);
    }

    public DialogBuilder setMessage(int messageId) {
        builder.setMessage(messageId);
        return this;
    }

    public DialogBuilder setMessage(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    /** The view is shown above the checkbox. */
    public DialogBuilder setView(View view) {
        content.addView(view, 0);
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogBuilder setPositiveButton(int textId, final DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(textId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DontShowAgainDialog.setDontShowAgain(context, key, checkBox.isChecked());
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
            }
        });
        return this;
    }

    /**
     * Shows the dialog unless the user chose not to see it again; returns whether it was shown.
     */
    public boolean show() {
        if (DontShowAgainDialog.getDontShowAgain(context, key)) {
            return false;
        }
        builder.setCancelable(cancelable);
        builder.setView(content);
        builder.show();
        return true;
    }
}
