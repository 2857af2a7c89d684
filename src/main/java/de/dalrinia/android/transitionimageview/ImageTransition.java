/*
 * A Transition that animates a TransitionImageView's rounding progress between two scenes. Both
 * capture methods record the view's current progress through TransitionHelper. createAnimator then
 * returns TransitionHelper's rounding animator in place of the base animator when both scenes hold
 * a value. getTransitionProperties appends the rounding key to the inherited property list.
 */
package de.dalrinia.android.transitionimageview;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.transition.Transition;
import android.transition.TransitionValues;
import android.util.AttributeSet;
import android.view.ViewGroup;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class ImageTransition extends Transition
{
    public ImageTransition()
    {
        super();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ImageTransition(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues)
    {
        TransitionHelper.captureValues(transitionValues.view, transitionValues.values);
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues)
    {
        TransitionHelper.captureValues(transitionValues.view, transitionValues.values);
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues)
    {
        Animator animator = super.createAnimator(sceneRoot, startValues, endValues);
        // A side is null when the view takes part in only one scene; no rounding animation can be
        // built then, so the base result is passed on unchanged.
        if (startValues == null || endValues == null)
        {
            return animator;
        }
        return TransitionHelper.createRoundingAnimator(animator, sceneRoot, endValues.view, startValues.values, endValues.values);
    }

    @Override
    public String[] getTransitionProperties()
    {
        return TransitionHelper.appendTransitionProperty(super.getTransitionProperties());
    }
}
