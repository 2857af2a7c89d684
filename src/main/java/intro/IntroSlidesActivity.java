/*
 * Builds its whole screen in code: a ViewPager filling the window, with a bar of two buttons laid
 * over its bottom edge. The slides list is shared by the pager adapter, the button handlers and
 * updateButtons, so each change to it or to the current page refreshes the adapter and the button
 * labels. Next moves one page on, and on the last page sets RESULT_OK and finishes. Skip jumps to
 * the last page. The back key either leaves or steps back a page, as the subclass decides.
 */
package intro;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evbeto.android.camera.lite.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipeable introduction pages with Skip, Next and Done buttons. Subclasses call initSlides, add
 * their slides with addSlide and react to page changes in onSlideChanged. Done and Skip-to-end
 * behave as in most introductions: Skip jumps to the last page, Done on the last page ends the
 * introduction with RESULT_OK.
 */
public abstract class IntroSlidesActivity extends AppCompatActivity {
    /**
     * List order is page order; the adapter reads it on every getCount and instantiateItem call.
     */
    private final List<IntroSlide> slides = new ArrayList<>();
    /**
     * Null until initSlides runs; addSlide, updateButtons, onPostCreate and onBackPressed check
     * it, so slides added earlier are kept and shown once the pager exists.
     */
    private ViewPager pager;
    private Button skipButton;
    private Button nextButton;
    private LinearLayout buttonBar;
    /**
     * When false, Skip is hidden on every page; on the last page it is hidden anyway.
     */
    private boolean skipEnabled = true;

    /**
     * Creates the pages and buttons; call once before addSlide.
     */
    protected void initSlides() {
        FrameLayout root = new FrameLayout(this);
        pager = new ViewPager(this);
        // Fixed ids on the pager and buttons let the framework save and restore their view state,
        // such as the current page, when the activity is recreated.
        pager.setId(R.id.introPager);
        pager.setAdapter(new SlideAdapter());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        buttonBar = new LinearLayout(this);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        int padding = dp(16);
        buttonBar.setPadding(padding, padding, padding, padding);
        skipButton = new Button(this);
        skipButton.setId(R.id.introSkip);
        skipButton.setText(R.string.intro_skip);
        // Skip selects the last page instead of finishing, so the user still reaches the Done
        // button; with three slides it selects index 2.
        skipButton.setOnClickListener(v -> pager.setCurrentItem(slides.size() - 1));
        nextButton = new Button(this);
        nextButton.setId(R.id.introNext);
        nextButton.setOnClickListener(v -> onNextClick());
        buttonBar.addView(skipButton);
        View space = new View(this);
        // A zero-width view with weight 1 takes all free width, pushing Skip to the left edge and
        // Next to the right.
        buttonBar.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));
        buttonBar.addView(nextButton);
        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // Gravity BOTTOM lays the bar over the lower part of the pages rather than below the
        // pager.
        root.addView(buttonBar, barParams);
        setContentView(root);

        // Fires only on later page changes; the first page is never selected through it, which
        // onPostCreate makes up for.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateButtons();
                onSlideChanged(position, slides.size());
            }
        });
        // Sets labels for the initial state; with no slides yet, position 0 counts as the last
        // page, so Next reads Done until slides are added.
        updateButtons();
    }

    public void addSlide(IntroSlide slide) {
        slides.add(slide);
        if (pager != null) {
            // ViewPager expects the adapter to announce a changed count before it lays out again,
            // otherwise the new page would not be shown.
            pager.getAdapter().notifyDataSetChanged();
            // Adding a page can make the current one no longer the last, so Done turns back into
            // Next.
            updateButtons();
        }
    }

    /**
     * The first page is reported once the subclass has added all slides in onCreate.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (pager != null && !slides.isEmpty()) {
            onSlideChanged(pager.getCurrentItem(), slides.size());
        }
    }

    public void setSkipEnabled(boolean enabled) {
        this.skipEnabled = enabled;
        updateButtons();
    }

    /**
     * Marks the introduction as completed for the caller; the subclass finishes the activity.
     */
    public void finishIntro() {
        setResult(Activity.RESULT_OK);
    }

    /**
     * Called when a page becomes the current one.
     */
    protected void onSlideChanged(int position, int slideCount) {
    }

    /**
     * False keeps the back key from leaving the introduction; it then goes one page back.
     */
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        if (isBackEnabled()) {
            super.onBackPressed();
        } else if (pager != null && pager.getCurrentItem() > 0) {
            // Steps one page back; on the first page the press is ignored.
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }

    private void onNextClick() {
        // With four slides, positions 0 to 2 advance and position 3 completes the introduction.
        if (pager.getCurrentItem() < slides.size() - 1) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        } else {
            finishIntro();
            finish();
        }
    }

    private void updateButtons() {
        if (pager == null) {
            return;
        }
        int position = pager.getCurrentItem();
        // Using >= makes an empty list (size 0, position 0) count as the last page too.
        boolean last = position >= slides.size() - 1;
        nextButton.setText(last ? R.string.intro_done : R.string.intro_next);
        skipButton.setVisibility(skipEnabled && !last ? View.VISIBLE : View.INVISIBLE);
        // The bounds check covers an empty list; an accent of 0 keeps the button colours from the
        // previous page.
        if (position < slides.size() && slides.get(position).accentColor != 0) {
            int accent = ContextCompat.getColor(this, slides.get(position).accentColor);
            nextButton.setTextColor(accent);
            skipButton.setTextColor(accent);
        }
    }

    private int dp(int value) {
        // Converts density-independent pixels to pixels; 16 dp becomes 32 pixels on a screen with
        // density 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Each part of the slide is added only when set, so a slide with just a title shows centred
     * text alone.
     */
    private View createPage(ViewGroup container, IntroSlide slide) {
        LinearLayout page = new LinearLayout(container.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        int padding = dp(32);
        page.setPadding(padding, padding, padding, padding);
        if (slide.backgroundColor != 0) {
            page.setBackgroundColor(ContextCompat.getColor(this, slide.backgroundColor));
        }
        if (slide.image != 0) {
            ImageView image = new ImageView(this);
            image.setImageResource(slide.image);
            page.addView(image, new LinearLayout.LayoutParams(dp(160), dp(160)));
        }
        if (slide.title != null) {
            TextView title = new TextView(this);
            title.setText(slide.title);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            // Texts are drawn in fixed white, the subtitle slightly translucent, whatever the
            // slide background is.
            title.setTextColor(0xFFFFFFFF);
            title.setGravity(Gravity.CENTER);
            title.setPadding(0, dp(24), 0, dp(8));
            page.addView(title);
        }
        if (slide.subtitle != null) {
            TextView subtitle = new TextView(this);
            subtitle.setText(slide.subtitle);
            subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            subtitle.setTextColor(0xDDFFFFFF);
            subtitle.setGravity(Gravity.CENTER);
            page.addView(subtitle);
        }
        return page;
    }

    private class SlideAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return slides.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = createPage(container, slides.get(position));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages leaving the range the pager keeps are removed here and rebuilt by
            // instantiateItem when they come back.
            container.removeView((View) object);
        }
    }
}
