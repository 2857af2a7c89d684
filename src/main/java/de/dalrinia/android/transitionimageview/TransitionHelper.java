/*
 * Helpers that ImageTransition uses to capture, animate and declare one transition value, the
 * rounding progress of a TransitionImageView. Values live in the transition's map under a private
 * key, and the animator drives the view's ROUNDING_PROGRESS property from the captured start value
 * to the captured end value.
 */
package de.dalrinia.android.transitionimageview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.Map;

class TransitionHelper
{
    private static final String PROPNAME_ROUNDING_PROGRESS = "itl:changeBounds:roundingProgress";

    static void captureValues(View view, Map<String, Object> values)
    {
        // Other view types get no entry, which later makes createRoundingAnimator return the given
        // animator.
        if (view instanceof TransitionImageView)
        {
            TransitionImageView imageView = (TransitionImageView) view;
            values.put(PROPNAME_ROUNDING_PROGRESS, imageView.getRoundingProgress());
        }
    }

    static Animator createRoundingAnimator(Animator animator, ViewGroup sceneRoot, View endView, Map<String, Object> startValues, Map<String, Object> endValues)
    {
        Float startProgress = (Float) startValues.get(PROPNAME_ROUNDING_PROGRESS);
        Float endProgress = (Float) endValues.get(PROPNAME_ROUNDING_PROGRESS);
        if (startProgress == null || endProgress == null)
        {
            return animator;
        }

        // Only the end view is animated, and the given animator is replaced rather than combined.
        // Passing both values means ROUNDING_PROGRESS.get is never needed.
        ObjectAnimator transitionAnimator = ObjectAnimator
                .ofFloat(endView, TransitionImageView.ROUNDING_PROGRESS, startProgress, endProgress);

        return transitionAnimator;
    }

    static String[] appendTransitionProperty(String[] transitionProperties)
    {
        if (transitionProperties == null || transitionProperties.length == 0)
        {
            return new String[]{PROPNAME_ROUNDING_PROGRESS};
        }
        else
        {
            // Example: {"a", "b"} becomes {"a", "b", null} through copyOf, and the last slot then
            // receives the key.
            transitionProperties = Arrays.copyOf(transitionProperties, transitionProperties.length + 1);
            transitionProperties[transitionProperties.length - 1] = PROPNAME_ROUNDING_PROGRESS;

            return transitionProperties;
        }
    }
}
