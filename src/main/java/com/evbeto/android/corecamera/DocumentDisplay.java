package com.evbeto.android.corecamera;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import app.support.LayoutIds;
import app.support.ViewIds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import org.commonmark.node.Node;
import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

/**
 * Displays a Markdown raw resource rendered as HTML.
 * <p>
 * The raw resource ID must be passed as an extra element in the intent, under the tag "name".
 * Also the activity {@link android.app.Activity#getTitle()} must be passed in the extra element
 * "title".
 */
public class DocumentDisplay extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.c);
        webView = (WebView) findViewById(ViewIds.v0);

        // try to read the display name and the title
        if (getIntent() == null) {
            throw new RuntimeException("DocumentDisplay called without an intent");
        }
        // Both extras are required, and a missing one fails fast with a RuntimeException rather
        // than showing an empty page.
        if ((!getIntent().hasExtra("name") || (!getIntent().hasExtra("title")))) {
            throw new RuntimeException("DocumentDisplay called without name or title");
        }
        // The check above guarantees the key exists, so the 0 default only applies if the extra is
        // not stored as an int.
        int rawName = getIntent().getIntExtra("name", 0);
        String title = getIntent().getStringExtra("title");

        // customize the action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(title);

        try {

            // read the text from the resource and close the stream
            InputStream inputStream;
            BufferedReader reader;
            StringBuilder raw = new StringBuilder();
            inputStream = getResources().openRawResource(rawName);
            reader = new BufferedReader( new InputStreamReader(inputStream, "UTF-8"));
            String line;
            // readLine strips line terminators, so '\n' is re-appended to keep the Markdown line
            // and paragraph breaks.
            while ((line = reader.readLine()) != null) {
                raw.append(line).append('\n');
            }
            reader.close();

            // Convert the Markdown to HTML
            String css = "<style>*{color: white;}</style>";

            // Markdown
            String transformed = raw.toString();
            Node p = Parser.builder().build().parse(transformed);
            HtmlRenderer.Builder renderer = HtmlRenderer.builder();
            String renderedResult = renderer.build().render(p);
            // The css variable is reused to hold the whole page: the style goes into the head and
            // the rendered fragment into the body. Locale.ENGLISH keeps the formatting independent
            // of the device locale.
            css = String.format(Locale.ENGLISH, "<html><head>%s</head><body>%s</body></html>", css, renderedResult);

            // display on a web view
            webView.setBackgroundColor(0);
            webView.loadDataWithBaseURL(null, css, "text/html", "UTF-8", null);

        } catch (IOException e1) {
            e1.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This is the Up arrow enabled in onCreate, and it closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

}
