/*
 * Shows the pictures of a folder as swipeable pages, starting at a chosen file, with share, edit,
 * delete and next-face actions. startGallery packs the folder and file URIs into the intent, and
 * onCreate hands them to a PhotoPagerAdapter that backs the ViewPager. Whenever the page changes,
 * updateForPage brings the title, share intent, next-face item and RAW badge in line with the page
 * now showing. Menu items can appear after onCreate, so onCreateOptionsMenu runs updateForPage
 * again. URI events from the base class reveal the next-face item only when they match the page on
 * screen.
 */
package com.evbeto.android.camera.review;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.ShareActionProvider;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evbeto.android.camera.R;
import com.evbeto.android.corecamera.DisplayUtils;
import com.evbeto.android.corecamera.storage.media.MediaUriFactory;

public class GalleryDialog extends BaseReviewDialog implements ViewPager.OnPageChangeListener {

    private PhotoPagerAdapter pagerAdapter;
    private ViewPager pager;
    private ShareActionProvider shareActionProvider = null;
    private MenuItem nextFaceItem = null;

    private ViewGroup titleView;

    /**
     * Starts the gallery at a particular URI from a view that acts as the source of the
     * animation.
     *
     * @param context Context for the call.
     * @param mediaData URI of the folder to show.
     * @param uri URI of the selected file, or null.
     * @param view View from which the show begins.
     */
    public static void startGallery(Activity context, String mediaData, String uri, ImageView view) {
        // The view's drawable must be a BitmapDrawable, because its bitmap seeds the thumbnail
        // scale-up animation from the view's top-left corner.
        Intent intent = new Intent(context, GalleryDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("folder_uri", mediaData);
        // When no file is given the extra is left out, so onCreate reads null for file_uri.
        if (uri != null) {
            intent.putExtra("file_uri", uri);
        }
        ActivityOptionsCompat options = ActivityOptionsCompat.makeThumbnailScaleUpAnimation(
                view, ((BitmapDrawable) view.getDrawable()).getBitmap(), 0, 0);
        ActivityCompat.startActivity(context, intent, options.toBundle());
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_dialog);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.translucent_black));
            actionBar.setDisplayHomeAsUpEnabled(true);
            // This custom title holds the lPlus and iRaw views that updateForPage shows or hides
            // for RAW pairs.
            titleView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.gallery_dialog_title, null);
            actionBar.setCustomView(titleView);
            actionBar.setDisplayShowCustomEnabled(true);
        }

        String folderUri = getIntent().getStringExtra("folder_uri");
        String fileUri = getIntent().getStringExtra("file_uri");

        pagerAdapter = new PhotoPagerAdapter(this, getSupportFragmentManager(), this, folderUri, fileUri);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        // The listener is already attached here, but selecting the page the pager is already on
        // raises no onPageSelected, so the initial state is applied by hand below.
        pager.setCurrentItem(pagerAdapter.getInitialPosition());
        // Apply the depth transformer where supported
        if (DisplayUtils.supportsPageTransformers()) {
            pager.setPageTransformer(true, new DepthPageTransformer(this));
        }
        updateForPage(pagerAdapter.getInitialPosition());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gallery_dialog, menu);

        shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.action_share_photo));
        shareActionProvider.setShareHistoryFileName("camerafv5_share_history.xml");

        MenuItem mi = menu.findItem(R.id.action_delete);
        SpannableString s = new SpannableString(mi.getTitle());
        s.setSpan(new ForegroundColorSpan(Color.RED), 0, s.length(), 0);
        mi.setTitle(s);

        nextFaceItem = menu.findItem(R.id.action_next_face);
        nextFaceItem.setVisible(false);

        // The first updateForPage in onCreate may have run before shareActionProvider and
        // nextFaceItem existed, so the current page is applied again now that they do.
        updateForPage(pager.getCurrentItem());

        return true;
    }

    @Override
    protected final void onUriChanged(Uri uri) {
        super.onUriChanged(uri);
        // A URI event for any page other than the one showing is ignored.
        if (nextFaceItem != null && getCurrentUri() != null && getCurrentUri().equals(uri)) {
            nextFaceItem.setVisible(true);
        }
    }

    private ReviewFragment getFragmentAt(int position) {
        return pagerAdapter.getFragment(position);
    }

    private ReviewFragment getCurrentFragment() {
        return getFragmentAt(pager.getCurrentItem());
    }

    private Uri getCurrentUri() {
        ReviewFragment currentFragment = getCurrentFragment();
        // Null when the adapter has no fragment at the current position.
        return currentFragment == null ? null : Uri.parse(currentFragment.getUriString());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_next_face) {
            ReviewFragment currentFragment = getCurrentFragment();
            if (currentFragment != null) {
                currentFragment.nextFace();
            }
            return true;
        }
        if (item.getItemId() == R.id.action_edit_photo) {
            Uri uri = getCurrentUri();
            if (uri != null) {
                Intent intent = new Intent(android.content.Intent.ACTION_EDIT);
                intent.setDataAndType(uri, "image/*");
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, null));
            }
            return true;
        }
        if (item.getItemId() == R.id.action_delete) {
            ReviewFragment currentFragment = getCurrentFragment();
            if (currentFragment != null) {
                // The RAW companion is deleted first, whether or not deleting the main file then
                // succeeds.
                Uri rawUri = currentFragment.getRawUri();
                if (rawUri != null) {
                    MediaUriFactory.create(this, rawUri.toString()).delete();
                }
                // The page is removed only if deleting the main file succeeds. Example: with 3
                // pages, deleting page 2 leaves 2, so the pager moves to page 1. Deleting the only
                // page gives -1, and updateForPage then shows the empty state.
                if (MediaUriFactory.create(this, getCurrentUri().toString()).delete()) {
                    int page = pager.getCurrentItem();
                    pagerAdapter.removeItem(page);
                    if (page >= pagerAdapter.getCount()) {
                        page--;
                    }
                    // Setting the adapter again makes the pager rebuild its pages from the
                    // shortened list.
                    pager.setAdapter(pagerAdapter);
                    pager.setCurrentItem(page);
                    updateForPage(page);
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int pos) {
        updateForPage(pos);
    }

    private void updateForPage(int pos) {
        // An empty adapter or an out-of-range position shows the no-images view and hides the
        // action bar.
        if ((pagerAdapter.getCount() != 0) && (pos < pagerAdapter.getCount())) {
            ReviewFragment fragment = getFragmentAt(pos);
            if (nextFaceItem != null && fragment != null) {
                // Whether a next face can be shown depends on the fragment, and the fragment may
                // not exist yet.
                nextFaceItem.setVisible(fragment.isNextFaceAvailable());
            }
            CharSequence cs = pagerAdapter.getPageTitle(pos);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(cs);
            }
            // The shared stream comes from the adapter's URI for the position, not from the
            // fragment.
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND)
                    .setType("image/*")
                    .putExtra(android.content.Intent.EXTRA_STREAM, pagerAdapter.getUriAt(pos));
            if (shareActionProvider != null) {
                shareActionProvider.setShareIntent(shareIntent);
            }
            if (fragment != null) {
                // The plus sign and RAW badge appear only when the page has a RAW companion file.
                boolean hasRaw = fragment.getRawUri() != null;
                titleView.findViewById(R.id.lPlus).setVisibility(hasRaw ? View.VISIBLE : View.GONE);
                titleView.findViewById(R.id.iRaw).setVisibility(hasRaw ? View.VISIBLE : View.GONE);
            }
        } else {
            findViewById(R.id.gallery_no_images).setVisibility(View.VISIBLE);
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
        }
    }
}
