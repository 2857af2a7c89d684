package app.tutorial;

import java.util.ArrayList;
import java.util.List;

import app.camera3.LayoutIds2;

import com.evbeto.android.corecamera.CameraSettings2;

import r0.d_2;
import r0.i_2;
import r0.m_2;

public class TutorialPagerAdapter extends m_2 {

    private List<Integer> pageResources;

    public TutorialPagerAdapter(i_2 fm) {
        super(fm);
        initPageResources();
    }

    /**
     * List order is page order. The legacy camera page, when present, always sits just before the
     * closing page, so there are 7 or 8 pages.
     */
    private void initPageResources() {
        pageResources = new ArrayList<>();
        pageResources.add(LayoutIds2.tutorialStart);
        pageResources.add(LayoutIds2.tutorialShutter);
        pageResources.add(LayoutIds2.tutorialStill);
        pageResources.add(LayoutIds2.tutorialShutterSecond);
        pageResources.add(LayoutIds2.tutorialStillSecond);
        pageResources.add(LayoutIds2.tutorialPairedAnimation);
        if (CameraSettings2.isLegacyCamera()) {
            pageResources.add(LayoutIds2.tutorialLegacyCamera);
        }
        pageResources.add(LayoutIds2.tutorialShutterEnd);
    }

    @Override
    public int d() {
        return pageResources.size();
    }

    @Override
    public d_2 s(int position) {
        // A new fragment is built on every call, and position must lie within 0..size-1.
        return TutorialPageFragment.newInstance(pageResources.get(position));
    }
}
