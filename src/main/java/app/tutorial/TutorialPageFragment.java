/*
 * Builds one page of the tutorial pager. newInstance stores a layout resource id in the fragment
 * arguments, and onCreateView inflates that layout and starts the animation that belongs to it.
 * The three shutter layouts run a shutter animation and flash the shutter button's ripple on
 * alternate repeats. The legacy-camera layout runs one hint animation, the paired layout starts
 * two animations on two views at once, and every other layout is shown without animation.
 */
package app.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.camera3.AnimIds;
import app.camera3.LayoutIds;
import app.camera3.ViewIds;

import com.evbeto.android.corecamera.ui.RippleImageView;
import com.evbeto.android.corecamera.ui.ShutterButton;

import androidx.fragment.app.Fragment;

public final class TutorialPageFragment extends Fragment {

    /**
     * Instantiates a new tutorial page fragment showing the tutorial resource corresponding
     * to the resource parameter.
     *
     * @param resource the resource id of the tutorial layout file
     * @return the tutorial page fragment
     */
    public static TutorialPageFragment newInstance(int resource) {
        TutorialPageFragment fragment = new TutorialPageFragment();
        Bundle args = new Bundle();
        // onCreateView reads this same "resource" key back, and a value of 0 there means no page.
        args.putInt("resource", resource);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without arguments, or with id 0, there is nothing to inflate, so the fragment has no
        // view at all.
        if (getArguments() == null || getArguments().getInt("resource", 0) == 0) {
            return null;
        }

        final int layout = getArguments().getInt("resource");
        // Inflated with no parent; the fragment framework adds the returned view to the container
        // itself.
        final View view = inflater.inflate(layout, null);

        if (layout == LayoutIds.tutorialShutter || layout == LayoutIds.tutorialShutterEnd
                || layout == LayoutIds.tutorialShutterSecond) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), AnimIds.shutterLoop);
            animation.setAnimationListener(new Animation.AnimationListener() {
                // Each created view has its own counter, and it starts at 1. The first repeat
                // makes it 2 and flashes, so repeats 1, 3 and 5 flash while repeats 2 and 4 don't.
                // Repeat callbacks only arrive if the loaded animation repeats.
                int count = 1;

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // flash the shutter button on every second repetition
                    count++;
                    if (count % 2 == 0) {
                        // Looked up again on each flash; a layout without the button simply skips
                        // the flash.
                        RippleImageView sb = (ShutterButton) view.findViewById(ViewIds.shutterButton);
                        if (sb != null) {
                            sb.flashRipple();
                        }
                    }
                }
            });

            // Each of the three shutter layouts must contain this target view, because the lookup
            // result is used directly.
            view.findViewById(ViewIds.shutterAnimationTarget).startAnimation(animation);
        } else if (layout == LayoutIds.tutorialLegacyCamera) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), AnimIds.legacyCameraHint);
            view.findViewById(ViewIds.legacyCameraTarget).startAnimation(animation);
        } else if (layout == LayoutIds.tutorialPairedAnimation) {
            view.findViewById(ViewIds.pairedFirstTarget).startAnimation(AnimationUtils.loadAnimation(getActivity(), AnimIds.pairedFirst));
            view.findViewById(ViewIds.pairedSecondTarget).startAnimation(AnimationUtils.loadAnimation(getActivity(), AnimIds.pairedSecond));
        }

        return view;
    }
}
