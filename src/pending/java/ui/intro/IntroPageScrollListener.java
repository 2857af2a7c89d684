/*
 * Pager scroll callback that drives slide offsets: the slide at position gets positionOffset and
 * the following slide gets positionOffset - 1, so while one moves from 0 to 1 the next moves from
 * -1 to 0. Nothing is updated when position equals pagerAdapter.d().
 */
package ui.intro;

import agency.tango.materialintroscreen.adapter.b_2;

import callback.PageScrollCallback;

import scroll.ScrollOffsetTarget;

import slide.IntroSlide;

public class IntroPageScrollListener implements PageScrollCallback {
    private b_2 pagerAdapter;

    public IntroPageScrollListener(b_2 pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    private IntroSlide getNextPage(int position) {
        // Returns null once position is no longer below pagerAdapter.v().
        if (position < pagerAdapter.v()) {
            return pagerAdapter.s(position + 1);
        }
        return null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        if (position != pagerAdapter.d()) {
            ScrollOffsetTarget currentSlide = pagerAdapter.s(position);
            ScrollOffsetTarget nextSlide = getNextPage(position);

            if (currentSlide != null) {
                currentSlide.setOffset(positionOffset);
            }
            if (nextSlide != null && currentSlide instanceof ScrollOffsetTarget) {
                // For positionOffset 0.3 the current slide gets 0.3 and the next gets -0.7.
                nextSlide.setOffset(positionOffset - 1);
            }
        }
    }
}
