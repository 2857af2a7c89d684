/*
 * Shows a single captured file, given by its path, for a short review after capture. If a positive
 * review time is passed, a CloseTimerTask is scheduled to run after it, unless the doNotClose flag
 * is already set. Any ImmersiveToggleEvent sets that flag, and the flag is kept through recreation
 * by the saved state. Each menu selection first passes a new ImmersiveToggleEvent to a.a.a.c.a().e
 * and then closes, deletes or hands off.
 */
package com.evbeto.android.camera.review;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuItem;

import com.evbeto.android.camera.R;
import com.evbeto.android.camera.events.ImmersiveToggleEvent;
import com.evbeto.android.corecamera.storage.media.MediaUriFactory;

import java.io.File;

public class ReviewDialog extends BaseReviewDialog {

    ReviewFragment reviewFragment;
    boolean doNotClose = false;
    private ShareActionProvider shareActionProvider = null;
    private MenuItem nextFaceItem = null;

    /**
     * The path extra is required: onCreateOptionsMenu builds the share URI from it.
     */
    public static void start(Context context, String path, int reviewTimeInMillis) {
        Intent intent = new Intent(context, ReviewDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("path", path);
        intent.putExtra("reviewTime", reviewTimeInMillis);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.review_dialog);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.translucent_black));

        reviewFragment = new ReviewFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.container, reviewFragment, "ReviewFragment").commit();
        // Setting the arguments after commit still works, because commit only schedules the
        // transaction and the fragment is not yet attached.
        reviewFragment.setArguments(getIntent().getExtras());

        // A missing extra defaults to Integer.MAX_VALUE, which means no timer.
        int reviewTimeInMillis = getIntent().getIntExtra("reviewTime", Integer.MAX_VALUE);

        if (savedInstanceState != null) {
            // The restored flag keeps a recreated dialog from arming its timer again.
            doNotClose = savedInstanceState.getBoolean("doNotClose", false);
        }

        // If we have a good value for review time and we are not supposed to keep this dialog up until
        // the user decides to exit, then setup a timer that closes the activity.
        if (reviewTimeInMillis != Integer.MAX_VALUE && reviewTimeInMillis > 0 && !doNotClose) {
            new Handler().postDelayed(new CloseTimerTask(this), reviewTimeInMillis);
        }
    }

    @Override
    protected final void onUriChanged(Uri uri) {
        super.onUriChanged(uri);
        // URI events that arrive before the menu exists change nothing.
        if (nextFaceItem == null) {
            return;
        }
        nextFaceItem.setVisible(true);
        nextFaceItem.setOnMenuItemClickListener(new DeleteMenuItemListener(this));
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        out.putBoolean("doNotClose", doNotClose);
    }

    /**
     * Unlike the base handler, this one does not check the event type, so any toggle event keeps
     * the dialog open.
     */
    public void onEvent(ImmersiveToggleEvent event) {
        // Once such an event occurs, we do not want to close the activity
        doNotClose = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.review_dialog, menu);

        shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.action_share_photo));
        shareActionProvider.setShareHistoryFileName("camerafv5_share_history.xml");

        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND)
                .setType("image/*")
                .putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(getIntent().getStringExtra("path"))));
        if (shareActionProvider != null) {
            shareActionProvider.setShareIntent(shareIntent);
        }

        nextFaceItem = menu.findItem(R.id.action_next_face);
        // Hidden until onUriChanged reveals it.
        nextFaceItem.setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Runs for every selection, including home, before the item is dispatched.
        a.a.a.c.a().e(new ImmersiveToggleEvent());
        if (item.getItemId() == R.id.action_close) {
            finish();
        } else if (item.getItemId() == R.id.action_delete) {
            // The delete result is ignored, and the dialog finishes either way.
            MediaUriFactory.create(this, getIntent().getStringExtra("path")).delete();
            finish();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
