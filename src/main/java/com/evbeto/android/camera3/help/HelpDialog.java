/*
 * Shows a full-screen, title-less tutorial as swipeable pages with a dot indicator, a next button
 * and a close button. onCreate connects the pager to the tutorial adapter and the indicator, then
 * sends page changes and clicks on both buttons back to this activity. onPageSelected hides the
 * next button on the final page. onClick either advances one page or finishes the activity.
 */
package com.evbeto.android.camera3.help;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import app.camera3.LayoutIds;
import app.camera3.ViewIds;
import app.tutorial.TutorialPagerAdapter;

import androidx.fragment.app.FragmentActivity;

import com.viewpagerindicator.CirclePageIndicator;

public class HelpDialog extends FragmentActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {


    private TutorialPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    private Button nextButton;


    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int index) {
        // The next button shows on every page except the last; with four pages, indices 0 to 2
        // show it and index 3 hides it.
        nextButton.setVisibility(index < pagerAdapter.getCount() - 1 ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();

        if (viewId == ViewIds.next_button) {
            // The pager advances only while a later page exists, so a click on the last page does
            // nothing.
            if (viewPager.getCurrentItem() < pagerAdapter.getCount() - 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
        } else if (viewId == ViewIds.close_button) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Enable transparency 
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // make sure there is not even a tiny title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The window features above are set before this call because they can no longer be changed
        // once content has been set.
        setContentView(LayoutIds.help_dialog);

        pagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(ViewIds.pager);
        viewPager.setAdapter(pagerAdapter);
        pageIndicator = (CirclePageIndicator) findViewById(ViewIds.page_indicator);
        pageIndicator.setViewPager(viewPager);
        // The indicator makes itself the pager's listener and forwards page changes to this one,
        // so this activity gets page changes from the indicator rather than directly from the
        // pager.
        pageIndicator.setOnPageChangeListener(this);


        nextButton = (Button) findViewById(ViewIds.next_button);
        nextButton.setOnClickListener(this);
        findViewById(ViewIds.close_button).setOnClickListener(this);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
