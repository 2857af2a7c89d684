/*
 * A dialog for typing a number within a range. The constructor inflates a layout that shows the
 * minimum, the maximum and a hint value, colours its title from a theme attribute, and wires the
 * OK and Cancel buttons. OK parses the text as an int and checks it against both bounds. Valid
 * input is passed to the listener's isValueValid and closes the dialog, while invalid input clears
 * the field and shows an error hint. setListener must be called before the user presses OK, or a
 * valid entry is neither reported nor closes the dialog.
 */
package de.dalrinia.android.commonui.preferences.seekbarpreference;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import listeners.ValueListener;
import seekbar.Ids;
import seekbar.LayoutRes;
import seekbar.ThemeAttrs;

class NumberInputDialog {

  /**
   * Log tag for the input errors reported below.
   */
  private final String TAG = NumberInputDialog.class.getSimpleName();

  private Dialog dialog;
  private EditText input;

  private int minValue;
  private int maxValue;
  private int hintValue;

  private ValueListener listener;

  NumberInputDialog(Context context, int style, int minValue, int maxValue, int hintValue){
    this.minValue = minValue;
    this.maxValue = maxValue;
    this.hintValue = hintValue;

    AlertDialog.Builder builder = new AlertDialog.Builder(context, style);
    setupDialog(builder);
  }

  private int resolveColor(Context context){
    // Looks up the titleBackground theme attribute; getColor(0, 0) yields 0 when the attribute is
    // not set. The array is recycled right after reading.
    TypedArray arr =
        context.obtainStyledAttributes(new TypedValue().data, new int[] { ThemeAttrs.titleBackground });
    int color = arr.getColor(0, 0);
    arr.recycle();
    return color;
  }

  private void setupDialog(AlertDialog.Builder builder){
    LayoutInflater inflater = LayoutInflater.from(builder.getContext());
    // Inflated without a parent because the builder attaches the view itself through setView.
    View view = inflater.inflate(LayoutRes.numberInputDialog, null);

    dialog = builder.setView(view).create();

    TextView minText = view.findViewById(Ids.minText);
    TextView maxText = view.findViewById(Ids.maxText);
    input = view.findViewById(Ids.input);
    minText.setText(String.valueOf(minValue));
    maxText.setText(String.valueOf(maxValue));
    input.setHint(String.valueOf(hintValue));

    LinearLayout titleLayout = view.findViewById(Ids.titleLayout);
    titleLayout.setBackgroundColor(resolveColor(builder.getContext()));

    Button okButton = view.findViewById(Ids.okButton);
    Button cancelButton = view.findViewById(Ids.cancelButton);

    okButton.setOnClickListener((view1) -> { onOkClick(view1); });
    cancelButton.setOnClickListener((view1) -> { onCancelClick(view1); });

  }

  private void onOkClick(View view){
    validateInput();
  }

  private void onCancelClick(View view){
    dialog.dismiss();
  }

  private void showError(){
    // Clearing the text makes the error hint visible. The hint keeps that text until the dialog is
    // rebuilt.
    input.setText("");
    input.setHint("Wrong Input!");
  }

  private void validateInput(){
    // Both bounds are inclusive. With min 0 and max 100: "150" fails the max check, "abc" throws
    // NumberFormatException and is caught, and "50" passes.
    int result = 0;
    try{
      result = Integer.parseInt(input.getText().toString());
      if (result > maxValue){
        Log.e(TAG, "wrong input( > than required): " + input.getText().toString());
        showError();
        return;
      }
      if (result < minValue){
        Log.e(TAG, "wrong input( < then required): " + input.getText().toString());
        showError();
        return;
      }
    }catch (Exception e){
      Log.e(TAG, "worng input(non-integer): " + input.getText().toString());
      showError();
      return;
    }
    if (listener != null){
      // The result of isValueValid is ignored; the dialog closes whether or not the value was
      // accepted.
      listener.isValueValid(result);
      dialog.dismiss();
    }
  }

  /**
   * Returns this so the calls can be chained, as in setListener(l).show().
   */
  NumberInputDialog setListener(ValueListener listener){
    this.listener = listener;
    return this;
  }

  void show(){
    dialog.show();
  }
}
