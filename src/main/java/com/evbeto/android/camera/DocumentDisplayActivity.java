/*
 * Shows a text resource as formatted HTML. The intent names a raw resource id and a toolbar title.
 * A task handed to UiThread.execute reads the text and renders it from Markdown, then the result
 * is loaded into a WebView on the UI thread, and the progress bar shows until then. Views are
 * looked up through a small cache kept by the activity.
 */
package com.evbeto.android.camera;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.changelog.MarkdownRenderer;

import com.evbeto.android.camera.lite.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

import threading.UiThread;

public final class DocumentDisplayActivity extends AppCompatActivity {

    public Map<Integer, View> views = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_display);

        // Both extras are required, and a missing one throws during creation instead of showing an
        // empty page.
        if (getIntent() == null) {
            throw new RuntimeException("DocumentDisplay called without an intent");
        }

        if (!getIntent().hasExtra("name") || !getIntent().hasExtra("title")) {
            throw new RuntimeException("DocumentDisplay called without name or title");
        }

        // The default 0 cannot apply here, because hasExtra was checked above.
        final int docName = getIntent().getIntExtra("name", 0);
        final String title = getIntent().getStringExtra("title");

        ProgressBar progressBar = (ProgressBar) findCachedViewById(R.id.progressBar);
        WebView webView = (WebView) findCachedViewById(R.id.webView);
        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.setTitle(title);

        // A named reference to the activity, for use inside the anonymous Runnable, where this
        // refers to the Runnable.
        final DocumentDisplayActivity that = this;

        // Run in background
        UiThread.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder buf = new StringBuilder();
                    InputStream is = that.getResources()
                            .openRawResource(docName);
                    BufferedReader in =
                            new BufferedReader(new InputStreamReader(is, "UTF-8"));
                    String str;
                    // readLine strips line endings, so one newline is added back per line; a
                    // non-empty resource always renders from text that ends in a newline.
                    while ((str = in.readLine()) != null) {
                        buf.append(str).append('\n');
                    }
                    in.close();

                    String content = buf.toString();
                    MarkdownRenderer mRenderer = new MarkdownRenderer();
                    final String html = mRenderer.renderHtml(content);

                    // Run in UI thread

                    that.runOnUiThread(() -> {
                        progressBar.setVisibility(android.view.View.GONE);
                        // A fully transparent background lets the activity background show behind
                        // the page.
                        webView.setBackgroundColor(0x00000000);
                        // The null base URL leaves relative links in the page with nothing to
                        // resolve against.
                        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                        webView.setVisibility(android.view.View.VISIBLE);
                    });
                } catch (IOException e) {
                    // On a read failure only the progress bar is hidden, and the WebView stays in
                    // its initial state.
                    e.printStackTrace();
                    progressBar.setVisibility(android.view.View.GONE);
                }

            }
        });
    }

    // Looks up a view by id, caching the result
    public View findCachedViewById(int id) {
        // Only views that are found get cached; an id that is not found is looked up again on each
        // call.
        Map<Integer, View> map = views;
        View view = map.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                map.put(id, view);
            }
        }
        return view;
    }

    static {
        new Companion();
    }

    public static final class Companion {
        private Companion() {
        }
    }

}
