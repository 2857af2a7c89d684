/*
 * Shows the app version and a credits text whose web and e-mail addresses are turned into tappable
 * links. The close button and the up arrow both end the screen, and an underlined privacy-policy
 * label opens DocumentDisplay to show the policy text.
 */
package com.evbeto.android.camera3.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.evbeto.android.corecamera.DocumentDisplay;

import app.camera3.LayoutIds;
import app.camera3.StringIds;
import app.camera3.ViewIds;

import app.support.CameraUtils;

public class About extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener {
    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation just closes this screen rather than going to a parent activity.
        finish();
        return super.onSupportNavigateUp();
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.closeButton) {
            finish();
        } else if (id == ViewIds.privacyPolicyLink) {
            // DocumentDisplay receives a fixed title under "title" and a string resource id, not
            // the text itself, under "name".
            startActivity(new Intent(this, DocumentDisplay.class).putExtra("title", "Privacy policy").putExtra("name", StringIds.privacy_policy));
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.about);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ((TextView) findViewById(ViewIds.versionText)).setText(CameraUtils.getAppVersionName(this));
        TextView credits = (TextView) findViewById(ViewIds.aboutText);
        // The text set by the layout is copied into a SpannableString so Linkify can attach link
        // spans; the result is then set back on the same view.
        SpannableString spannableString = new SpannableString(credits.getText());
        // Make web and e-mail addresses clickable
        Linkify.addLinks(spannableString, 3);
        credits.setText(spannableString);
        findViewById(ViewIds.closeButton).setOnClickListener(this);
        TextView privacy = (TextView) findViewById(ViewIds.privacyPolicyLink);
        privacy.setOnClickListener(this);
        // Underline the link text
        privacy.setPaintFlags(privacy.getPaintFlags() | 8);
    }
}
