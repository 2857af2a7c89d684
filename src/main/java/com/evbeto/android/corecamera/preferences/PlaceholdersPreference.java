/*
 * A text preference edited in an alert dialog that has an input field and, optionally, a list of
 * presets whose values are inserted at the cursor. readAttributes takes the dialog title, message,
 * presets and default value from the XML attributes. The value is stored as a string, and
 * getSummary reads it from storage on each call. Pressing OK stores the typed text, persists it
 * and passes it to any change listener.
 */
package com.evbeto.android.corecamera.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.support.StringResources;

public class PlaceholdersPreference extends Preference implements Preference.OnPreferenceClickListener {

    /**
     * Holds the last value read from storage or entered in the dialog; it is also the dialog's
     * starting text.
     */
    private String currentValue;
    private String defaultValue;
    private String dialogTitle;
    private String dialogMessage;
    /**
     * Name and value pairs built from the presetNames and presetValues array resources; stays null
     * unless both attributes are present, and then the dialog shows no list.
     */
    private Preset[] presets;

    public PlaceholdersPreference(Context context) {
        super(context);
        defaultValue = "";
        currentValue = defaultValue;
        dialogTitle = null;
        dialogMessage = null;
        presets = null;
        readAttributes(context, null);
    }

    /**
     * Falls back to defaultValue when the key holds a value that is not a string, which makes
     * getPersistedString throw ClassCastException.
     */
    private String getCurrentValue() {
        try {
            if (isPersistent()) currentValue = getPersistedString(defaultValue);
        } catch (ClassCastException ex) {
            currentValue = defaultValue;
        }
        return currentValue;
    }

    public PlaceholdersPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultValue = "";
        currentValue = defaultValue;
        dialogTitle = null;
        dialogMessage = null;
        presets = null;
        readAttributes(context, attrs);
    }

    public PlaceholdersPreference(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        defaultValue = "";
        currentValue = defaultValue;
        dialogTitle = null;
        dialogMessage = null;
        presets = null;
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // The preference handles its own clicks, which open the dialog.
        setOnPreferenceClickListener(this);
        if (attrs != null) {
            try {
                // When the attribute is missing or holds literal text, getAttributeResourceValue
                // returns -1 and getString throws NotFoundException; the catch then reads the
                // literal text, which is null when the attribute is missing.
                dialogTitle = context.getString(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "dialogTitle", -1));
            } catch (Resources.NotFoundException e) {
                dialogTitle = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "dialogTitle");
            }
            // If there is no dialogTitle attribute, the preference's own title is used, resolved
            // the same way.
            if (dialogTitle == null) {
                try {
                    dialogTitle = context.getString(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "title", -1));
                } catch (Resources.NotFoundException e) {
                    dialogTitle = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "title");
                }
            }

            try {
                dialogMessage = context.getString(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "dialogMessage", -1));
            } catch (Resources.NotFoundException e) {
                dialogMessage = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "dialogMessage");
            }

            // These two attributes are looked up with no namespace, unlike the android: attributes
            // above.
            int resId = attrs.getAttributeResourceValue(null, "presetNames", -1);
            if (resId != -1) {
                String presetNames[] = context.getResources().getStringArray(resId);
                resId = attrs.getAttributeResourceValue(null, "presetValues", -1);
                if (resId != -1) {
                    String presetValues[] = context.getResources().getStringArray(resId);
                    // The array size comes from the names, and each name is paired with the value
                    // at the same index, so the values array needs at least as many items.
                    presets = new Preset[presetNames.length];
                    for (int i = 0; i < presetNames.length; i++) {
                        presets[i] = new Preset();
                        presets[i].name = presetNames[i];
                        presets[i].value = presetValues[i];
                    }
                }
            }

            String value = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "defaultValue");
            // A value starting with @ is a resource reference and is resolved to its string.
            // Otherwise the literal is used; without the attribute the default stays empty.
            if (value != null && value.startsWith("@")) {
                // Here the fallback is 0, and a 0 result leaves the empty default in place.
                resId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "defaultValue", 0);
                if (resId != 0) {
                    defaultValue = context.getResources().getString(resId);
                }
            } else if (value != null) {
                defaultValue = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "defaultValue");
            }
        }
        // Runs in every case, so currentValue starts equal to the resolved default.
        currentValue = defaultValue;
    }

    @Override
    public CharSequence getSummary() {
        return String.valueOf(getCurrentValue());
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The dialog starts from currentValue as last set, not from a fresh read of storage.
        PresetDialog dialog = new PresetDialog(getContext(), currentValue, presets);
        if (dialogTitle != null) dialog.setTitle(dialogTitle);
        if (dialogMessage != null) dialog.setMessage(dialogMessage);
        dialog.show();
        return false;
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        if (isPersistent()) {
            // When restoring, the stored value (or the default) is read and written back;
            // otherwise the default passed in by the framework, which hides the field of the same
            // name, is cast to String and persisted.
            if (restoreValue) {
                persistString(getCurrentValue());
            } else {
                persistString((String) defaultValue);
            }
        }
    }

    /**
     * A custom-view AlertDialog: a message view, an editable field and an optional preset list,
     * with OK and Cancel both handled by onClick.
     */
    private class PresetDialog extends AlertDialog implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener {

        private TextView messageView;
        private EditText input;
        private Preset[] presets;

        public PresetDialog(Context context, String value, Preset[] presets) {
            super(context);
            buildLayout(context, value, presets);
        }

        private void buildLayout(Context context, String value, Preset[] presets) {
            getWindow().setFormat(PixelFormat.RGBA_8888);

            // Used to turn 16 dp of padding into pixels; for example, a density of 2 gives 32 px.
            float scale = context.getResources().getDisplayMetrics().density;

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            messageView = new TextView(context);
            input = new EditText(context);
            input.setText(value);
            layout.addView(messageView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.addView(input, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int padding = Math.round(16 * scale);
            layout.setPadding(padding, padding, padding, padding);
            // The message stays hidden until setMessage is given non-null text.
            messageView.setVisibility(View.GONE);
            messageView.setTextSize(18);
            messageView.setTextColor(context.getResources().getColor(android.R.color.secondary_text_dark));

            if (presets != null) {
                this.presets = presets;
                ListView list = new ListView(context);
                String[] strings = new String[presets.length];
                for (int i = 0; i < presets.length; i++) strings[i] = presets[i].name;
                // List rows are in the same order as presets, so an item position indexes presets
                // directly in onItemClick.
                list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, android.R.id.text1, strings));
                list.setOnItemClickListener(this);
                layout.addView(list);
            }

            setView(layout);

            setButton(DialogInterface.BUTTON_POSITIVE, context.getString(StringResources.ok), this);
            setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(StringResources.cancel), this);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button acts; the value is persisted before the change listener
            // runs, and the listener's return value is ignored.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                currentValue = input.getText().toString();
                if (isPersistent()) persistString(currentValue);
                if (getOnPreferenceChangeListener() != null) getOnPreferenceChangeListener().onPreferenceChange(PlaceholdersPreference.this, currentValue);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Inserts the chosen preset's value at the start of the current selection, keeping the
            // text already typed.
            input.getText().insert(input.getSelectionStart(), presets[position].value);
        }

        @Override
        public void setMessage(CharSequence message) {
            // Overridden because the dialog uses its own message view inside the custom layout.
            messageView.setText(message);
            messageView.setVisibility(message != null ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * name is shown in the dialog list; value is the text inserted into the field.
     */
    private class Preset {
        public String name;
        public String value;
    }


}
