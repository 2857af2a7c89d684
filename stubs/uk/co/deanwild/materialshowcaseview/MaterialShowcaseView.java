// Stand-in for MaterialShowcaseView (uk.co.deanwild.materialshowcaseview, a UI library no registry
// serves), as far as app/changelog/HelpDialogs uses it: a full-window overlay in the mask colour
// with a clear circle around the target view, a title, a text and a content layout; a touch
// dismisses it when dismiss-on-touch is set.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialShowcaseView extends FrameLayout {
    private final LinearLayout panel;
    private final TextView titleView;
    private final TextView contentView;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] location = new int[2];
    private View target;
    private int maskColour = Color.parseColor("#dd335075");
    private int shapePadding = 10;
    private boolean dismissOnTouch;
    private IShowcaseListener listener;

    private MaterialShowcaseView(Context context, int contentLayout) {
        super(context);
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        panel.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20);
        contentView = new TextView(context);
        contentView.setTextColor(Color.WHITE);
        panel.addView(titleView);
        panel.addView(contentView);
        if (contentLayout != 0) {
            panel.addView(LayoutInflater.from(context).inflate(contentLayout, panel, false));
        }
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(maskColour);
        if (target != null && target.getWidth() > 0) {
            target.getLocationInWindow(location);
            int tx = location[0];
            int ty = location[1];
            getLocationInWindow(location);
            float cx = tx - location[0] + target.getWidth() / 2f;
            float cy = ty - location[1] + target.getHeight() / 2f;
            float radius = Math.max(target.getWidth(), target.getHeight()) / 2f + shapePadding;
            canvas.drawCircle(cx, cy, radius, clearPaint);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dismissOnTouch && event.getAction() == MotionEvent.ACTION_UP) {
            hide();
        }
        return true;
    }

    /** Adds the overlay on top of the activity's window. */
    public void show(Activity activity) {
        // The overlay is added at once. The library first skips a single-use showcase that has
        // already fired, then waits its delay and fades the view in before reporting it displayed.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onShowcaseDisplayed(this);
        }
    }

    /**
     * The view is removed at once, and the listener is told straight away. The library fades the
     * overlay out first when animation is on.
     */
    public void hide() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (listener != null) {
            listener.onShowcaseDismissed(this);
        }
    }

    public static class Builder {
        private final Activity activity;
        private final MaterialShowcaseView showcaseView;

        public Builder(Activity activity, int contentLayout) {
            this.activity = activity;
            this.showcaseView = new MaterialShowcaseView(activity, contentLayout);
        }

        public Builder setTarget(View target) {
            showcaseView.target = target;
            return this;
        }

        public Builder setTitleText(int resId) {
            showcaseView.titleView.setText(resId);
            return this;
        }

        public Builder setContentText(int resId) {
            showcaseView.contentView.setText(resId);
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            showcaseView.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder setMaskColour(int colour) {
            showcaseView.maskColour = colour;
            return this;
        }

        /** Gravity of the title, text and content panel inside the overlay. */
        public Builder setGravity(int gravity) {
            ((LayoutParams) showcaseView.panel.getLayoutParams()).gravity = gravity;
            showcaseView.panel.setGravity(gravity);
            return this;
        }

        /** The overlay covers the whole window, navigation bar included. */
        public Builder renderOverNavigationBar() {
            showcaseView.setFitsSystemWindows(false);
            return this;
        }

        public Builder setListener(IShowcaseListener listener) {
            showcaseView.listener = listener;
            return this;
        }

        public MaterialShowcaseView build() {
            return showcaseView;
        }
    }
}
