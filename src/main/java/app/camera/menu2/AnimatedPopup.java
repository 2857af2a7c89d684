/*
 * Base class for popups that inflate a layout into a DismissGuardPopupWindow, cap its size by the
 * hosting activity, and animate it in and out. show() builds the window and uses a circular reveal
 * where available, or else a window animation style. The class is the window's dismiss guard, so
 * canDismiss can play the reveal backwards before the window really closes. The popup follows
 * sticky OrientationEvents on the EventBus to rotate its buttons, and unregisters when it closes.
 * The PopupListener hears onOpened once the popup is up and onClosed when it goes away.
 */
package app.camera.menu2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import device.compat.SdkLevels;
import app.support.AnimationIds;
import app.support.CameraUtils;
import app.support.PopupGravity;
import app.ui.Dimensions;
import app.ui.TestEnvironment;

import com.evbeto.android.corecamera.CameraSettings2;
import com.evbeto.android.corecamera.ui.DismissGuardPopupWindow;
import com.evbeto.android.corecamera.ui.HighlightImageButton;

import de.greenrobot.event.EventBus;

import events.OrientationEvent;

public abstract class AnimatedPopup implements DismissGuardPopupWindow.DismissGuard {
    /**
     * Package-visible so that PostAttachRunnable and WindowAttachListener can reach the window for
     * the reveal; it is null until show() creates it.
     */
    com.evbeto.android.corecamera.ui.DismissGuardPopupWindow window;
    protected View contentView;
    protected Context context;
    protected CameraSettings2 cameraController;
    private PopupListener listener;
    private boolean fullSize = false;
    /**
     * True from the end of a successful show() until closing starts. canDismiss checks it so the
     * closing animation starts only once, and rotateView uses it to choose animated over instant
     * rotation.
     */
    private boolean showing = false;
    /**
     * Keeps counting across the whole view tree so that entry animations are staggered.
     */
    private int animationIndex = 0;
    private int animationType;
    private View anchorView;
    /**
     * Private and only initialised here, so show() applies the activity size cap whenever the
     * context is an Activity.
     */
    private boolean fitToActivity = true;

    public AnimatedPopup(Context context, CameraSettings2 cameraController) {
        this.context = context;
        this.cameraController = cameraController;
        // Registering in the constructor delivers the sticky orientation at once; show() registers
        // again after a close has unregistered.
        registerEventBus();
    }

    public abstract void setupContent();

    private void animateEntrance() {
        animateViewTree(contentView);
    }

    private void animateViewTree(View view) {
        if (!(view instanceof ViewGroup)) {
            animateView(view);
        } else {
            ViewGroup group = (ViewGroup)view;
            for (int i = 0; i < group.getChildCount(); i++) {
                animateViewTree(group.getChildAt(i));
            }
        }
    }

    /**
     * Only HighlightImageButton and TextView leaves animate, each starting 16 ms after the
     * previous one; the fourth such view starts after 48 ms.
     */
    private void animateView(View view) {
        if (view instanceof HighlightImageButton || view instanceof TextView) {
            Animation animation = AnimationUtils.loadAnimation(context, AnimationIds.popupItemEnter);
            animation.setStartOffset(animationIndex * 16);
            view.startAnimation(animation);
            animationIndex++;
        }
    }

    /**
     * Packs the reveal circle into Dimensions: width and height hold the centre x and y in popup
     * coordinates, and scaleX and scaleY hold the start and end radius. With an anchor, the centre
     * is the anchor's middle and the end radius is the distance to the farthest popup corner. For
     * example, centre (100,300) in a 400x300 popup gives corner distances 100, about 316, 500 and
     * 300, so the radius is 500.
     */
    final Dimensions computeRevealCircle(int animationType, boolean show) {
        int xc=0, yc=0;
        float r0=0, r1=0;
        if (anchorView != null) {
            int[] popupLocation = new int[2];
            window.getContentView().getLocationOnScreen(popupLocation);
            int[] anchorLocation = new int[2];
            anchorView.getLocationOnScreen(anchorLocation);
            xc = anchorLocation[0] + anchorView.getWidth() / 2 - popupLocation[0];
            yc = anchorLocation[1] + anchorView.getHeight() / 2 - popupLocation[1];

            float d1 = CameraUtils.distance(xc, yc, 0, window.getContentHeight());
            float d2 = CameraUtils.distance(xc, yc, 0, 0);
            float d3 = CameraUtils.distance(xc, yc, window.getContentWidth(), 0);
            float d4 = CameraUtils.distance(xc, yc, window.getContentWidth(), window.getContentHeight());
            r1 = Math.max(d1, Math.max(d2, Math.max(d3, d4)));
        } else {
            // Without an anchor, a bottom popup grows from its bottom centre with the diagonal as
            // radius. Any other type grows from the middle of its left edge with the width as
            // radius.
            if (animationType == PopupGravity.bottomPopup) {
                xc = window.getContentWidth() / 2;
                yc = window.getContentHeight();
                r1 = (float)Math.hypot(window.getContentWidth(), window.getContentHeight());
            } else {
                yc = window.getContentHeight() / 2;
                r1 = window.getContentWidth();
            }
        }

        // Hiding swaps the radii so the circle shrinks from full size to zero.
        if (!show) {
            float t = r0;
            r0 = r1;
            r1 = t;
        }

        Dimensions result = new Dimensions();
        result.width = xc;
        result.height = yc;
        result.scaleX = r0;
        result.scaleY = r1;
        return result;
    }

    private void rotateViewTree(View view, float rotation) {
        if (!(view instanceof ViewGroup)) {
            rotateView(view, rotation);
        } else {
            ViewGroup group = (ViewGroup)view;
            for (int i = 0; i < group.getChildCount(); i++) {
                rotateViewTree(group.getChildAt(i), rotation);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void rotateView(View view, float rotation) {
        // While showing, the rotation animates through the nineoldandroids ViewPropertyAnimator.
        // Before that, as during show(), it is set instantly, and only on Honeycomb or later where
        // View.setRotation exists.
        if (view instanceof HighlightImageButton) {
            if (showing) {
                com.nineoldandroids.view.ViewPropertyAnimator.animate(view).rotation(rotation);
            } else if (CameraUtils.isHoneycombOrLater()) {
                view.setRotation(rotation);
            }
        }
    }

    /**
     * When the reveal is used, onOpened and onShown run from the post-attach callback. Otherwise
     * the type becomes the window's animation style and the listener hears onOpened at once.
     * onShown runs only when a listener is set.
     */
    private void applyAnimationStyle(int animationType) {
        if (!animateReveal(animationType, true, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onOpened(AnimatedPopup.this);
                    AnimatedPopup.this.onShown();
                }
            }
        })) {
            window.setAnimationStyle(animationType);
            if (listener != null) {
                listener.onOpened(this);
                this.onShown();
            }
        }
    }

    protected void onShown() {}

    /**
     * Returns true when the circular reveal handles the animation, which happens only on Lollipop
     * or later, outside Espresso, and for bottom or side popups. Showing waits for the content
     * view's window to attach, because createCircularReveal throws on a detached view. Hiding
     * starts the reveal now and runs endAction when it ends, or at once if creating it throws.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean animateReveal(int animationType, boolean show, final Runnable endAction) {
        if (SdkLevels.isAtLeastLollipop() && !TestEnvironment.isEspressoPresent()) {
            if (animationType == PopupGravity.bottomPopup || animationType == PopupGravity.sidePopup) {
                if (show) {
                    window.getContentView().getViewTreeObserver().addOnWindowAttachListener(new WindowAttachListener(AnimatedPopup.this, endAction, animationType, true));
                } else {
                        Dimensions d = computeRevealCircle(animationType, show);
                        try {
                            Animator anim = ViewAnimationUtils.createCircularReveal(window.getContentView(),
                                    d.width, d.height, d.scaleX, d.scaleY);
                            if (endAction != null) {
                                anim.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        endAction.run();
                                    }
                                });
                            }
                            anim.start();
                        } catch (IllegalStateException ise) {
                            if (endAction != null) {
                                endAction.run();
                            }
                        }
                    }
                    return true;
                }
            }
        return false;
    }

    /**
     * The window asks this before dismissing, and false blocks the dismissal. With a reveal, it
     * returns false and the end action dismisses and unregisters after the shrink. Without one, it
     * notifies the listener, unregisters and lets the window close. Clearing showing first means
     * any later call returns true at once, so the deferred window.dismiss goes through.
     */
    @Override
    public boolean canDismiss() {
        if (!showing) return true;
        showing = false;

        if (!animateReveal(animationType, false, new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onClosed(AnimatedPopup.this);
                }
                window.dismiss();
                EventBus.getDefault().unregister(AnimatedPopup.this);
            }
        })) {
            if (listener != null) {
                listener.onClosed(this);
            }
            EventBus.getDefault().unregister(this);
            return true;
        }

        return false;
    }

    /**
     * Closes from code rather than through the guard, with the shrinking reveal when available and
     * otherwise at once. The end action clears showing before window.dismiss, so canDismiss, if
     * consulted, returns true without starting a second animation.
     */
    protected void hide() {
        Runnable endAction = new Runnable() {
            @Override
            public void run() {
                showing = false;
                window.dismiss();
                EventBus.getDefault().unregister(AnimatedPopup.this);

                if (listener != null) {
                    listener.onClosed(AnimatedPopup.this);
                }
            }
        };

        if (!animateReveal(animationType, false, endAction)) {
            endAction.run();
        }
    }

    public PopupListener getListener() {
        return listener;
    }

    protected void registerEventBus() {
        EventBus.getDefault().registerSticky(this);
    }

    /**
     * Gets the rotation for the device orientation from CameraSettings2 and flips its sign when
     * the display sits at ROTATION_270. It is ignored before content exists and for a null event,
     * which the sticky lookup in show() can return.
     */
    public void onEvent(OrientationEvent event) {
        if (contentView == null || event == null) return;
        float rotation = CameraSettings2.getRotationForOrientation(event.orientation);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int displayRotation = wm.getDefaultDisplay().getRotation();
        if (displayRotation == Surface.ROTATION_270) {
            rotation = -rotation;
        }

        rotate(rotation);
    }

    protected void rotate(float rotation) {
        rotateViewTree(contentView, rotation);
    }

    public AnimatedPopup setAnchorView(View anchorView) {
        this.anchorView = anchorView;
        return this;
    }

    public AnimatedPopup setListener(PopupListener listener) {
        this.listener = listener;
        return this;
    }

    public AnimatedPopup setFullSize(boolean fullSize) {
        this.fullSize = fullSize;
        return this;
    }

    public interface PopupListener {
        void onOpened(AnimatedPopup popup);
        void onClosed(AnimatedPopup popup);
    }

    public interface ViewInitializer {
        void initView(View view);
    }

    /**
     * Order matters here. The content is inflated and initialised, rotated to the current sticky
     * orientation, then measured unconstrained to get its natural size. The guard and animation
     * are set before showAtLocation so the attach listener sees the attach, and showing is set
     * last. Any exception is printed and leaves showing false.
     */
    public void show(int layoutResourceId, ViewInitializer initializer, int animationType,
                     int gravity, int xoff, int yoff) {
        try {
            this.animationType = animationType;
            if (!EventBus.getDefault().isRegistered(this)) {
                registerEventBus();
            }
            contentView = LayoutInflater.from(context).inflate(layoutResourceId, null);
            initializer.initView(contentView);

            onEvent(EventBus.getDefault().getStickyEvent(OrientationEvent.class));

            contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            int maxWidth = Integer.MAX_VALUE;
            int maxHeight = Integer.MAX_VALUE;

            // Caps each dimension by the activity's decor view minus 64 dp converted by
            // CameraUtils.dpToPx. For example, a 1080 px wide decor view with a 192 px margin
            // limits the width to 888.
            if (fitToActivity && context instanceof Activity) {
                int w = ((Activity)context).getWindow().getDecorView().getWidth();
                int h = ((Activity)context).getWindow().getDecorView().getHeight();
                int margin = CameraUtils.dpToPx(64, context.getResources());
                maxWidth = w - margin;
                maxHeight = h - margin;
            }

            int width;
            int height;
            // fullSize stretches only the axis the popup slides along: width for bottom popups,
            // height for side popups.
            if (fullSize && animationType == PopupGravity.bottomPopup) {
                width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                width = Math.min(contentView.getMeasuredWidth(), maxWidth);
            }

            if (fullSize && animationType == PopupGravity.sidePopup) {
                height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                height = Math.min(contentView.getMeasuredHeight(), maxHeight);
            }

            window = new com.evbeto.android.corecamera.ui.DismissGuardPopupWindow(contentView, width, height, true);

            window.setDismissGuard(this);

            applyAnimationStyle(animationType);

            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            window.showAtLocation(contentView, gravity, xoff, yoff);

            // Staggered item animations run only on Lollipop and later.
            if (SdkLevels.isAtLeastLollipop()) {
                animateEntrance();
            }

            showing = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
