/*
 * Pages through the JPEG images of one folder, starting at an optional chosen image. start
 * launches the activity with the folder and image in intent extras, and onCreate builds an
 * ImagePagerAdapter from them. updateForPosition refreshes the title, share intent, faces item and
 * raw markers whenever the page changes or the menu is created. The adapter keeps weak references
 * to live page fragments by position, and the menu actions use them to reach the current
 * ReviewFragment for stepping through faces, editing and deleting. Deleting removes the file, its
 * raw companion when one is found, and the page, and shows an empty view once no images remain.
 */
package com.evbeto.android.camera3.review;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import app.camera3.AppNavigation;
import app.camera3.DimenIds;
import app.camera3.LayoutIds;
import camera.MenuIds;
import app.camera3.ViewIds;
import app.support.CameraUtils;
import app.ui2.ImmersiveActivity;
import app.ui2.ReviewFragment;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import storage.FileList;
import storage.FileUtils;
import storage.StorageFile;

/**
 * The Gallery Activity that is launched by a host activity to review photos.
 *
 */
public class GalleryDialog extends ImmersiveActivity implements
        ViewPager.OnPageChangeListener {

    /**
     * Created once in onCreate and kept after deletions; the pager is re-attached to this same
     * instance.
     */
    private ImagePagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Both this field and deleteMenuItem stay null until onCreateOptionsMenu runs, so code reached
     * earlier must null-check them.
     */
    private ShareActionProvider shareActionProvider = null;
    /**
     * Holds the item found under ViewIds.faces, which is shown only when the current page's
     * fragment reports faces.
     */
    private MenuItem deleteMenuItem = null;

    /**
     * Custom action bar content that holds the raw icon and label; it is inflated only when a
     * support action bar exists.
     */
    private ViewGroup customActionBarView;

    /**
     * Wraps the title in a span covering its whole length, so the item text renders in the given
     * color.
     */
    private void applyMenuTitleColor(MenuItem item, int color) {
        SpannableString s = new SpannableString(item.getTitle());
        s.setSpan(new ForegroundColorSpan(color), 0, s.length(), 0);
        item.setTitle(s);
    }

    private void setShareIntent(Intent shareIntent) {
        if (shareActionProvider != null) {
            shareActionProvider.setShareIntent(shareIntent);
        }
    }

    /**
     * Starts the gallery activity with default transitions.
     *
     * @param activity the calling activity
     * @param folderPath the folder that contains the images to be reviewed in the gallery
     * @param imageUri the Uri of the image that will be shown when starting the gallery
     * @param view the view to be used as the transition animation source
     */
    public static void start(Activity activity, String folderPath,
                             String imageUri, ImageView view) {
        // The folder goes under "folder_uri" and the optional image under "file_uri"; onCreate
        // reads both back using those keys.
        Intent intent = new Intent(activity, GalleryDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("folder_uri", folderPath);

        if (imageUri != null) {
            intent.putExtra("file_uri", imageUri);
        }

        // The view's drawable must be a BitmapDrawable, because its bitmap is the starting frame
        // of the scale-up animation; any other drawable type fails the cast.
        ContextCompat.startActivity(activity, intent, ActivityOptionsCompat.makeThumbnailScaleUpAnimation(view,
                ((BitmapDrawable) view.getDrawable()).getBitmap(), 0, 0)
                .toBundle());
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        updateForPosition(arg0);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onUriSelected(Uri uri) {
        super.onUriSelected(uri);
		// The faces item is revealed only when the selected URI belongs to the current page;
		// selections for other pages change nothing here.
		if (deleteMenuItem != null && uri != null && uri.equals(getCurrentUri())) {
			deleteMenuItem.setVisible(true);
		}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.gallery_dialog);
        final ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setBackgroundDrawable(getResources().getDrawable(DimenIds.dimension));
            bar.setDisplayHomeAsUpEnabled(true);
            LayoutInflater inflater = LayoutInflater.from(this);
            customActionBarView = (ViewGroup) inflater.inflate(
                    LayoutIds.gallery_action_bar, null);
            bar.setCustomView(customActionBarView);
            bar.setDisplayShowCustomEnabled(true);
        }
        String imageDirectoryUri = getIntent().getStringExtra("folder_uri");
        String initialImageUri = getIntent().getStringExtra("file_uri");

        // Builds the image list and start index at construction time, so getStartIndex is ready on
        // the next lines.
        pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), this, imageDirectoryUri, initialImageUri);
        viewPager = (ViewPager) findViewById(ViewIds.pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(pagerAdapter.getStartIndex());
        // The page transformer uses the view alpha, translation and scale properties, which need
        // API 11.
        if (CameraUtils.isHoneycombOrLater())
            viewPager.setPageTransformer(true, new ZoomOutPageTransformer());

        // Sets the title and raw markers now, while the menu does not yet exist; the faces item
        // and share intent are handled when onCreateOptionsMenu repeats this call.
        updateForPosition(pagerAdapter.getStartIndex());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuIds.gallery, menu);

        final MenuItem shareItem = menu.findItem(ViewIds.share);
        shareActionProvider = (ShareActionProvider) MenuItemCompat
                .getActionProvider(shareItem);
        // Share choices are recorded in this history file, which the provider uses to rank
        // frequently used targets.
        shareActionProvider.setShareHistoryFileName("camerafv5_share_history.xml");
        // Only the delete item's title is recolored red; deleteMenuItem below refers to the faces
        // item.
        applyMenuTitleColor(menu.findItem(ViewIds.delete), Color.RED);
        deleteMenuItem = menu.findItem(ViewIds.faces);
        deleteMenuItem.setVisible(false);
        // Repeated now that the share provider and faces item exist.
        updateForPosition(viewPager.getCurrentItem());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Steps the current page's fragment to its next face; the selection is consumed even when
        // no fragment is cached.
        if (id == ViewIds.faces) {
            ReviewFragment fr = getCurrentFragment();
            if (fr != null) {
                fr.nextFace();
            }
            return true;
        }
        if (id == ViewIds.edit) {
            editCurrentImage();
            return true;
        }
        if (id == ViewIds.delete) {
            deleteCurrentImage();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @TargetApi(11)
    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();

            if (position < -1) { // [-Infinity,-1)
                view.setAlpha(0);
            } else if (position <= 0) { // [-1,0]
                view.setAlpha(1);
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);
            } else if (position <= 1) { // (0,1]
                view.setAlpha(1 - position);
                view.setTranslationX(pageWidth * -position);
                float scaleFactor = 0.75f + (1 - Math.abs(position)) * 0.25f;
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            } else { // (1,+Infinity]
                view.setAlpha(0);
            }
        }
    }

    /**
     * Deletes the raw companion first without checking the result, then the image itself; the
     * pager changes only when the image delete reports success.
     */
    public void deleteCurrentImage() {
        ReviewFragment fr = getCurrentFragment();
        if (fr == null) {
            return;
        }

		// delete raw if possible
        Uri rawUri = fr.findRawFile();
        if (rawUri != null) {
            StorageFile
                    .fromUri(this, rawUri.toString())
                    .delete();
        }

        if (StorageFile
                .fromUri(this, getCurrentUri().toString())
                .delete()) {
            // With three images and index 2 deleted, two remain and the index drops to 1, the new
            // last page. Deleting the only image gives index -1, which updateForPosition treats as
            // empty because the count is 0.
            int index = viewPager.getCurrentItem();
            pagerAdapter.removeImage(index);
            if (index >= pagerAdapter.getCount()) {
                index--;
            }
            // Resetting the adapter makes the pager rebuild its pages; notifyDataSetChanged alone
            // keeps existing pages in place under the default POSITION_UNCHANGED.
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(index);
            updateForPosition(index);
        }
    }

    public void editCurrentImage() {
        // Converts the current file URI into a content URI so another app can read it, and
        // launches nothing when the conversion yields null; the read grant lets the chosen editor
        // open the image.
        Uri contentUri = AppNavigation.toContentUri(this, getCurrentUri());
        if (contentUri != null) {
            Intent intent = new Intent(android.content.Intent.ACTION_EDIT);
            intent.setDataAndType(contentUri, "image/*");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, null));
        }
    }

    /**
     * Reads the URI from the page fragment rather than from the adapter list, so it is null while
     * the current page's fragment is not cached.
     */
    public Uri getCurrentUri() {
        ReviewFragment fragment = getCurrentFragment();
        if (fragment == null) {
            return null;
        }
        return fragment.getUri();
    }

    public ReviewFragment getCurrentFragment() {
        return getFragment(viewPager.getCurrentItem());
    }

    /**
     * Null when the page at that position has not been instantiated, has been destroyed, or its
     * fragment has been garbage collected.
     */
    public ReviewFragment getFragment(int position) {
        return pagerAdapter.getFragment(position);
    }

    /**
     * The action bar is hidden as well, so no title or menu from a removed page stays above the
     * empty view.
     */
    public void showEmptyView() {
        findViewById(ViewIds.empty_view).setVisibility(
                View.VISIBLE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    /**
     * An empty list or an out-of-range position switches to the empty view and stops. Steps that
     * need the page fragment are skipped while it is not cached, but the title and share intent
     * come from the adapter's list and update regardless.
     */
    public void updateForPosition(int arg0) {
        if (pagerAdapter.getCount() == 0 || arg0 >= pagerAdapter.getCount()) {
            showEmptyView();
            return;
        }

        ReviewFragment fragment = getFragment(arg0);

        if (deleteMenuItem != null && fragment != null) {
            deleteMenuItem.setVisible(fragment.hasFaces());
        }

        CharSequence title = pagerAdapter.getFileName(arg0);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }

        setShareIntent(new Intent(android.content.Intent.ACTION_SEND)
                .setType("image/*").putExtra(Intent.EXTRA_STREAM,
                        AppNavigation.toContentUri(this, pagerAdapter.getUri(arg0))));

		// A raw companion found by the fragment shows both the raw icon and its label; otherwise
		// both are removed from the layout.
		if (fragment != null) {
            boolean showRawIcon = fragment.findRawFile() != null;
            customActionBarView
                    .findViewById(ViewIds.raw_icon).setVisibility(
                    showRawIcon ? View.VISIBLE : View.GONE);
            customActionBarView
                    .findViewById(ViewIds.raw_label).setVisibility(
                    showRawIcon ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Supplies one ReviewFragment per JPEG in the folder and passes each the image URI under
     * "path". FragmentStatePagerAdapter can destroy off-screen fragments, so fragmentCache tracks
     * only the instantiated ones, keyed by position and held through weak references.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        private List<Uri> images;
        private int startIndex;
        private Context context;
        private Hashtable<Integer, WeakReference<Fragment>> fragmentCache;

        public ImagePagerAdapter(FragmentManager fm, Context context, String directoryUri, String initialFileUri) {
            super(fm);
            this.context = context;
            fragmentCache = new Hashtable<>();
            loadImages(directoryUri, initialFileUri);
        }

        private void loadImages(String directoryUri, String initialFileUri) {
            // Keeps every entry whose lowercased URI contains ".jp" anywhere, which takes in both
            // .jpg and .jpeg names.
            FileList fl = StorageFile.fromPathOrUri(this.context, directoryUri).listFiles();

            images = new ArrayList<>();
            for (StorageFile f : fl.getFiles()) {
                if (f.getUri().toString().toLowerCase(Locale.ENGLISH).contains(".jp")) {
                    images.add(f.getUri());
                }
            }

            // Negating the Uri comparison sorts the list in descending order of URI strings.
            Collections.sort(images, new Comparator<Uri>() {
                @Override
                public int compare(Uri lhs, Uri rhs) {
                    return -lhs.compareTo(rhs);
                }
            });

            // Without an initial file the gallery opens at the first image.
            if (initialFileUri == null) {
                startIndex = 0;
                return;
            }

            // Later resolutions override earlier ones. The getPath result beats the external
            // file, which beats the storage uri.
            Uri original = null;
            StorageFile sf = StorageFile.fromUri(context, initialFileUri);

            if (sf.isValid()) {
                original = sf.getUri();
            }

            Uri initialUri = Uri.parse(initialFileUri);

            File initialExternalFile = FileUtils.resolveExternalFile(context, initialUri);
            if (initialExternalFile != null) {
                original = Uri.fromFile(initialExternalFile);
            }

            String relative = FileUtils.getPath(context, initialUri);
            if (relative != null) {
                original = Uri.fromFile(new File(relative));
            }

            if (original == null) {
                startIndex = 0;
                return;
            }

            // Only exact equality counts: if no listed URI equals the resolved one, startIndex
            // keeps its default of 0.
            for (int i = 0; i < images.size(); i++) {
                if (images.get(i).equals(original)) {
                    startIndex = i;
                    return;
                }
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Drops the cache entry along with the page, so getFragment returns null for that
            // position until the page is instantiated again.
            fragmentCache.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns either a restored fragment or a new one; caching it here lets
            // getFragment find pages created either way.
            Fragment f = (Fragment) super.instantiateItem(container, position);
            fragmentCache.put(position, new WeakReference<>(f));
            return f;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a new ReviewFragment whose "path" argument is the image URI string.
            Fragment fr = new ReviewFragment();

            Bundle args = new Bundle();
            args.putString("path", images.get(position).toString());
            fr.setArguments(args);
            return fr;
        }

        public int getStartIndex() {
            return startIndex;
        }

        public CharSequence getFileName(int position) {
            return images.get(position).getLastPathSegment();
        }

        /**
         * Returns null for positions never cached; a cached entry can also yield null once its
         * fragment has been collected.
         */
        public ReviewFragment getFragment(int position) {
            if (fragmentCache.containsKey(position)) {
                return (ReviewFragment) fragmentCache.get(position).get();
            }
            return null;
        }

        public Uri getUri(int position) {
            return images.get(position);
        }

        /**
         * Rejects any index outside 0 to count minus one by returning false; on success it
         * notifies the pager of the change.
         */
        public boolean removeImage(int index) {
            if (index >= getCount()) {
                return false;
            }

            if (index < 0) {
                return false;
            }

            images.remove(index);
            notifyDataSetChanged();
            return true;
        }

    }

}
