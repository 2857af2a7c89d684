/*
 * A text preference edited in an AlertDialog. readAttributes takes the dialog title, message,
 * preset names and values, and the default value from the XML attributes, and it registers the
 * preference as its own click listener. A click opens a PlaceholderDialog pre-filled with
 * currentValue, where tapping a preset inserts its text at the cursor. On OK the text goes to the
 * change listener, and if that accepts it the text becomes currentValue and is persisted when
 * persisting is enabled. The summary re-reads the persisted value each time it is drawn.
 */
package de.dalrinia.android.commonui.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.Preference;

@SuppressWarnings("deprecation")
public class PlaceholdersPreference extends Preference implements Preference.OnPreferenceClickListener {
	/**
	 * Fallback for getValue when nothing is stored or the stored value is not a string, and the
	 * starting value of currentValue.
	 */
	private String defaultValue = "";
	/**
	 * The text the dialog opens with. getValue refreshes it from storage, and OK in the dialog
	 * overwrites it.
	 */
	private String currentValue = "";
	private String dialogTitle = null;
	private String dialogMessage = null;

	/**
	 * Stays null unless both preset array attributes are given; with null, the dialog shows no
	 * preset list.
	 */
	private Preset[] presets = null;

	/**
	 * Pairs the label shown in the dialog's list with the text inserted into the edit field when
	 * that label is tapped.
	 */
	private class Preset {
		public String name;
		public String value;
	}

	public PlaceholdersPreference(Context context) {
		super(context);
		readAttributes(context, null);
	}

	public PlaceholdersPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public PlaceholdersPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attr) {
		setOnPreferenceClickListener(this);

		if (attr != null) {
			try {
				// When dialogTitle is literal text or absent, getAttributeResourceValue returns
				// -1, and getString(-1) throws NotFoundException. The catch then reads the literal
				// text, which is null if the attribute is absent.
				dialogTitle = context.getString(attr.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "dialogTitle", -1));
			} catch (Resources.NotFoundException e) {
				dialogTitle = attr.getAttributeValue("http://schemas.android.com/apk/res/android", "dialogTitle");
			}

			// Without a dialogTitle, the preference's own title is used in the same two ways:
			// first as a resource, then as literal text.
			if (dialogTitle == null) {
				try {
					dialogTitle = context.getString(attr.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "title", -1));
				} catch (Resources.NotFoundException e) {
					dialogTitle = attr.getAttributeValue("http://schemas.android.com/apk/res/android", "title");
				}
			}

			try {
				dialogMessage = context.getString(attr.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "dialogMessage", -1));
			} catch (Resources.NotFoundException e) {
				dialogMessage = attr.getAttributeValue("http://schemas.android.com/apk/res/android", "dialogMessage");
			}

			/*
			 * Load the presets.
			 */
			int presetNamesRes = attr.getAttributeResourceValue(null, "presetNames", -1);
			// The preset attributes are read without a namespace, and only resource references
			// count. A literal value gives -1 and is skipped.
			if (presetNamesRes != -1) {
				final String[] presetNames = context.getResources().getStringArray(presetNamesRes);

				int presetValuesRes = attr.getAttributeResourceValue(null, "presetValues", -1);
				if (presetValuesRes != -1) {
					final String[] presetValues = context.getResources().getStringArray(presetValuesRes);

					// Names decide the length, and name i pairs with value i, so the values array
					// must have at least as many entries as the names array.
					presets = new Preset[presetNames.length];
					for (int i = 0; i < presetNames.length; i++) {
						presets[i] = new Preset();
						presets[i].name = presetNames[i];
						presets[i].value = presetValues[i];
					}
				}
			}

			/*
			 * The default value can either be a string or a resource
			 * identifier.
			 */
			String _defaultValue = attr.getAttributeValue("http://schemas.android.com/apk/res/android", "defaultValue");
			// A value starting with "@" is a resource reference and is resolved to its string. If
			// it resolves to id 0, defaultValue keeps its earlier content. Any other non-null text
			// is used as is.
			if (_defaultValue != null && _defaultValue.startsWith("@")) {
				int _defaultValueId = attr.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "defaultValue", 0);
				if (_defaultValueId != 0)
					defaultValue = context.getResources().getString(_defaultValueId);
			} else if (_defaultValue != null)
				defaultValue = attr.getAttributeValue("http://schemas.android.com/apk/res/android", "defaultValue");
		}

		// Runs even when attr is null, so the one-argument constructor also starts with
		// currentValue equal to defaultValue.
		currentValue = defaultValue;
	}

    /**
     * When shouldPersist() holds, the persisted string is reloaded. A non-string stored under the key throws
     * ClassCastException and falls back to the default.
     */
    private String getValue() {
    	try {
    		if (shouldPersist())
    			currentValue = getPersistedString(defaultValue);
    	} catch (ClassCastException e) {
    		currentValue = defaultValue;
    	}
    	
    	return currentValue;
    }

	@Override
	public void setDefaultValue(Object forced) {
		// Keeps a local string copy so that getValue and the dialog fall back to the new default.
		super.setDefaultValue(forced);
		defaultValue = forced.toString();
	}

	@Override
	public CharSequence getSummary() {
		// Goes through getValue, so each redraw reloads the persisted string rather than using
		// setSummary's argument.
		return String.valueOf(getValue());
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// The dialog opens with currentValue as last loaded or saved, not with a fresh read from
		// storage.
		PlaceholderDialog dialog = new PlaceholderDialog(getContext(), currentValue, presets);
		if (dialogTitle != null)
			dialog.setTitle(dialogTitle);
		if (dialogMessage != null)
			dialog.setMessage(dialogMessage);
		dialog.show();
		// Returns false, so the click is not reported as handled.
		return false;
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		// With restore, the stored value (read by getValue) is written back. Otherwise the
		// supplied default is stored, and it must be a String or the cast throws.
		if (shouldPersist()) {
			if (restore)
				persistString(getValue());
			else
				persistString((String) defaultValue);
		}
	}

	/**
	 * The editing dialog: an optional message line, a single-line text field, an optional preset
	 * list, and OK and Cancel buttons, all of which report back through the two listener methods.
	 */
	private class PlaceholderDialog extends AlertDialog implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener {
		private EditText editText;
		private TextView messageView;
		private Preset[] presets;

		public PlaceholderDialog(Context context, String text, Preset[] presets) {
			super(context);
			build(context, text, presets);
		}

		private void build(final Context context, String text, Preset[] presets) {
			getWindow().setFormat(PixelFormat.RGBA_8888);

			final float density = context.getResources().getDisplayMetrics().density;
			
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			
			messageView = new TextView(context);

			editText = new EditText(context);
			editText.setText(text);
			editText.setSingleLine();

			editText.setInputType(InputType.TYPE_CLASS_TEXT);

			layout.addView(messageView, android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.addView(editText, android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);

			// 16 density-independent pixels in screen pixels. For example, density 2.0 gives 32 px
			// of padding on each side.
			int _sidePadding = Math.round(16 * density);
			layout.setPadding(_sidePadding, _sidePadding, _sidePadding, _sidePadding);

			// Hidden until setMessage receives a non-null message.
			messageView.setVisibility(View.GONE);

			messageView.setTextSize(18);
			messageView.setTextColor(context.getResources().getColor(android.R.color.secondary_text_dark));

			// Without presets, no list is added and this.presets stays null. onItemClick can then
			// never fire, because it is only attached to the list.
			if (presets != null) {
				this.presets = presets;
				final ListView presetListView = new ListView(context);

				String[] presetNames = new String[presets.length];
				// The list shows names in preset order, so the clicked position in onItemClick
				// indexes the same Preset.
				for (int i = 0; i < presets.length; i++)
					presetNames[i] = presets[i].name;

				presetListView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, android.R.id.text1, presetNames));
				presetListView.setOnItemClickListener(this);

				layout.addView(presetListView);
			}

			setView(layout);

			// Both buttons route to onClick. Only the positive button does anything there, and
			// AlertDialog closes the dialog after either one.
			setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
			setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), this);
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				/*
				 * OK button pressed.
				 * 
				 * Check if a subscriber is present and tell him about the new
				 * input. If the subscriber vetoes against it, prevent saving the
				 * input.
				 */
				String newValue = editText.getText().toString();

				/*
				 * Call the subscriber if one is subscribed.
				 */
				final Preference.OnPreferenceChangeListener subscriber = getOnPreferenceChangeListener();
				boolean okToSave;
				if (subscriber != null) {
					// The change listener can veto. When it returns false, nothing is stored and
					// currentValue stays as it was.
					okToSave = subscriber.onPreferenceChange(PlaceholdersPreference.this, newValue);
				} else
					okToSave = true;

				if (okToSave) {
					currentValue = newValue;
					// When shouldPersist() is false, the value is kept only in this instance's memory.
					if (shouldPersist())
						persistString(currentValue);
					// Triggers a redraw; the text drawn still comes from getSummary, which reads
					// the value back through getValue.
					setSummary(currentValue);
				}
			}
		}

		/**
		 * Inserts the preset's value at the cursor rather than replacing the text. For example,
		 * "ab|c" plus preset "X" becomes "abXc".
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			/*
			 * A preset was clicked - add the text to the edit field.
			 */
			editText.getText().insert(editText.getSelectionStart(), presets[position].value);
		}

		@Override
		public void setMessage(CharSequence message) {
			messageView.setText(message);
			
			if (message != null) {
				messageView.setVisibility(View.VISIBLE);
			} else {
				messageView.setVisibility(View.GONE);
			}
		}
	}
}
