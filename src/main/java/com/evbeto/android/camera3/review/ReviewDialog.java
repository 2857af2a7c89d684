/*
 * Shows one captured image in a ReviewFragment and, when given a positive review time, closes
 * itself after that delay. start passes the image as "path" and the delay as "reviewTime", and
 * onCreate schedules the close. Any menu selection posts a KeepOpenEvent; when onEvent receives
 * it, keepOpen is set and the scheduled close does nothing. keepOpen survives recreation through
 * the saved state.
 */
package com.evbeto.android.camera3.review;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;


import camera.AnimIds;
import app.camera3.AppNavigation;
import app.camera3.DimenIds;
import app.camera3.LayoutIds;
import camera.MenuIds;
import app.camera3.ViewIds;
import app.ui2.ImmersiveActivity;
import app.ui2.ReviewFragment;

import de.greenrobot.event.EventBus;

import events.KeepOpenEvent;

import storage.StorageFile;

/**
 * The Review Activity that is launched by a host activity to review a photo.
 *
 */
public class ReviewDialog extends ImmersiveActivity {

    private boolean keepOpen = false;
    private ReviewFragment reviewFragment;
    private ShareActionProvider shareActionProvider = null;
    private MenuItem deleteMenuItem = null;

    /**
     * Deletes only the file named in the "path" extra; the caller finishes the activity
     * afterwards.
     */
    private void deleteReviewedFile() {
        StorageFile
                .fromUri(this, getIntent().getStringExtra("path"))
                .delete();
    }

    private void setShareIntent(Intent shareIntent) {
        if (shareActionProvider != null) {
            shareActionProvider.setShareIntent(shareIntent);
        }
    }

    /**
     * Starts the review activity with default transitions.
     *
     * @param context the calling activity
     * @param path the path of the image that wal be shown in the review
     * @param reviewTime the time in milliseconds that the review will be visible before disappearing
     */
    public static void start(final Context context, String path, int reviewTime) {
        Intent intent = new Intent(context, ReviewDialog.class);
        // This flag allows the activity to be started from a context that is not itself an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("path", path);
        intent.putExtra("reviewTime", reviewTime);
        context.startActivity(intent);
    }

    @Override
    protected void onUriSelected(android.net.Uri uri) {
        super.onUriSelected(uri);
        if (deleteMenuItem == null) {
            return;
        }
        // The faces item becomes visible, and each click on it sends a tap event and then steps
        // the fragment to its next face.
        deleteMenuItem.setVisible(true);
        deleteMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ReviewFragment.sendTapEvent();
                reviewFragment.nextFace();
                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(AnimIds.fade_in, AnimIds.fade_out);
        setContentView(LayoutIds.review_dialog);
        getSupportActionBar().setBackgroundDrawable(
                getResources().getDrawable(DimenIds.dimension));

        if (savedInstanceState == null) {
            reviewFragment = new ReviewFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(ViewIds.review_container, reviewFragment, "ReviewFragment")
                    .commit();
            // commit only schedules the transaction, so arguments set right after it still reach
            // the fragment before it is attached.
            reviewFragment.setArguments(getIntent().getExtras());
        } else {
            // The fragment manager restored the page saved by super.onSaveInstanceState.
            reviewFragment = (ReviewFragment) getSupportFragmentManager().findFragmentByTag("ReviewFragment");
        }
        // A missing extra yields Integer.MAX_VALUE, which, like zero or a negative value, disables
        // the timed close; a value of 3000 finishes the activity about three seconds after
        // creation.
        int reviewTime = getIntent().getIntExtra("reviewTime", Integer.MAX_VALUE);

        if (savedInstanceState != null) {
            // Restoring keepOpen stops a recreated activity from scheduling a new close once the
            // user has interacted.
            keepOpen = savedInstanceState.getBoolean("doNotClose", false);
        }

        if (reviewTime != Integer.MAX_VALUE && reviewTime > 0 && !keepOpen) {
            new Handler()
                    .postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again when the delay ends, because the user may have
                            // interacted in the meantime.
                            if (!isFinishing() && !keepOpen) {
                                ReviewDialog.this
                                        .finish();
                            }
                        }
                    }, reviewTime);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuIds.review, menu);

        final MenuItem shareItem = menu.findItem(ViewIds.share);
        shareActionProvider = (ShareActionProvider) MenuItemCompat
                .getActionProvider(shareItem);
        shareActionProvider.setShareHistoryFileName("camerafv5_share_history.xml");
        // The share uses the uri in the "path" extra (ImageSaver passes a uri string), through
        // the app's FileProvider as the gallery shares.
        setShareIntent(new Intent(android.content.Intent.ACTION_SEND)
                .setType("image/*").putExtra(Intent.EXTRA_STREAM,
                        AppNavigation.toContentUri(this, Uri.parse(getIntent().getStringExtra("path")))));
        // Stays hidden until onUriSelected reveals it.
        deleteMenuItem = menu.findItem(ViewIds.faces);
        deleteMenuItem.setVisible(false);
        return true;
    }

    public void onEvent(KeepOpenEvent evt) {
        keepOpen = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Posted before the item is handled, so any menu action cancels the timed close.
        EventBus.getDefault().post(new KeepOpenEvent());
        int id = item.getItemId();

        if (id == ViewIds.keep) {
            finish();
            return true;
        }
        if (id == ViewIds.delete) {
            deleteReviewedFile();
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Stored in the same bundle that onCreate reads back under "doNotClose".
        bundle.putBoolean("doNotClose", keepOpen);
    }
}
