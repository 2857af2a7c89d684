/*
 * Supplies the tutorial pages in a fixed order, as TutorialPageFragment instances built from a
 * list of layout ids. The list is built once in the constructor. The legacy-camera page therefore
 * appears, just before the last shutter page, only if raw capture was available at construction,
 * which makes 8 pages instead of 7.
 */
package app.tutorial;

import java.util.ArrayList;
import java.util.List;

import app.camera3.LayoutIds;

import com.evbeto.android.corecamera.CameraSettings2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class TutorialPagerAdapter extends FragmentPagerAdapter {

    private List<Integer> pageResources;

    public TutorialPagerAdapter(FragmentManager fm) {
        super(fm);
        initPageResources();
    }

    private void initPageResources() {
        pageResources = new ArrayList<>();
        pageResources.add(LayoutIds.tutorialStart);
        pageResources.add(LayoutIds.tutorialShutter);
        pageResources.add(LayoutIds.tutorialStill);
        pageResources.add(LayoutIds.tutorialShutterSecond);
        pageResources.add(LayoutIds.tutorialStillSecond);
        pageResources.add(LayoutIds.tutorialPairedAnimation);
        if (CameraSettings2.isRawCaptureAvailable()) {
            pageResources.add(LayoutIds.tutorialLegacyCamera);
        }
        pageResources.add(LayoutIds.tutorialShutterEnd);
    }

    @Override
    public int getCount() {
        return pageResources.size();
    }

    @Override
    public Fragment getItem(int position) {
        // position indexes the list directly, so it must be below getCount().
        return TutorialPageFragment.newInstance(pageResources.get(position));
    }
}
