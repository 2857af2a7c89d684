/*
 * Shows an about screen with the app version, a text block whose web and email addresses are
 * marked as links, a close button and an underlined privacy policy label. Taps on the close button
 * and the label both arrive in onClick, which either finishes the activity or opens
 * DocumentDisplay on the bundled privacy policy text.
 */
package com.evbeto.android.camera.dialogs;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.evbeto.android.camera.R;
import com.evbeto.android.corecamera.DocumentDisplay;

import app.support.CameraUtils;

public class About extends AppCompatActivity implements OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legacy_about);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Set version
        TextView tv;
        tv = ((TextView) findViewById(R.id.versionText));
        tv.setText(CameraUtils.getAppVersionName(this));
        tv = (TextView) findViewById(R.id.aboutText);
        // The layout text is wrapped in a SpannableString so that Linkify can attach link spans to
        // it, and it is then set back on the view.
        SpannableString s = new SpannableString(tv.getText());
        Linkify.addLinks(s, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
        tv.setText(s);

        findViewById(R.id.closeButton).setOnClickListener(this);

        // Prepare privacy policy text so that it looks like a hyperlink
        TextView ppv = (TextView) findViewById(R.id.privacyPolicyLink);
        ppv.setOnClickListener(this);
        // OR-ing in the underline flag adds the underline and keeps the view's existing paint
        // flags.
        ppv.setPaintFlags(ppv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing here makes the action bar's up arrow close the screen, the same as the close
        // button.
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onClick(View view) {
        // Views other than the two registered ones do nothing here. The privacy policy branch
        // passes DocumentDisplay a title, plus the raw resource id of the policy under "name".
        int i = view.getId();
        if (i == R.id.closeButton) {
            finish();
        } else if (i == R.id.privacyPolicyLink) {
            // Show privacy policy document
            startActivity(
                    new Intent(this, DocumentDisplay.class)
                            .putExtra("title", "Privacy policy")
                            .putExtra("name", R.raw.privacy_policy)
            );
        }
    }

}
