/*
 * Shows a bottom-anchored, horizontally scrolling popup of ISO buttons. The initializer passed to
 * show fills isoButtons, a map from ISO value to button, registers the click listener and
 * highlights the current ISO. It also prepares a scroll action, which onShown runs once the popup
 * is displayed, and hides values outside the camera's range. onClick finds the ISO of the pressed
 * button, writes it, closes the popup and then notifies the change listener. The hide override
 * also reports the close to the base listener.
 */
package app.camera.menu2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.evbeto.android.corecamera.CameraSettings2;
import com.evbeto.android.corecamera.ui.HighlightImageButton;

import java.util.HashMap;
import java.util.Map;

import app.support.DismissListener;
import app.support.LayoutIds;
import app.support.PopupGravity;
import app.support.ViewIds;

public class IsoMenu extends AnimatedPopup implements View.OnClickListener {

    private IsoMenu selfListener = this;
    private DismissListener changeListener;
    /**
     * Keys are ISO values, with -1 standing for the auto button. The map is built inside
     * setupContent's initializer, so onClick depends on setupContent having run first.
     */
    private Map<Integer, HighlightImageButton> isoButtons;
    /**
     * Created only when the current ISO is one of the map's keys; otherwise it stays null and
     * onShown skips scrolling.
     */
    private Runnable scrollRunnable = null;


    public IsoMenu(Context context, CameraSettings2 cameraController) {
        super(context, cameraController);
    }

    public IsoMenu setChangeListener(DismissListener changeListener) {
        this.changeListener = changeListener;
        return this;
    }

    @Override
    protected void hide() {
        // Reports the close before the base class hides the popup; this happens on every hide,
        // including the one in onClick.
        if (getListener() != null)
            getListener().onClosed(this);

        super.hide();
    }

    @Override
    protected void onShown() {
        // The scroll is deferred until the popup is shown because getLeft only gives a meaningful
        // position after layout.
        if (scrollRunnable != null)
            scrollRunnable.run();

        super.onShown();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Each button's view id is compared with the clicked id. A click that matches no entry
        // leaves the ISO unchanged but still closes the popup.
        for (Map.Entry<Integer, HighlightImageButton> button : isoButtons.entrySet()) {
            if (id == button.getValue().getId())
                cameraController.setIso(button.getKey());
        }

        hide();
        changeListener.onDismiss();
    }

    @Override
    public void setupContent() {
        this.show(LayoutIds.isoMenu, new ViewInitializer() {
            @Override
            public void initView(View view) {
                isoButtons = new HashMap<>();
                isoButtons.put(-1, (HighlightImageButton)view.findViewById(ViewIds.btnIsoAuto));
                isoButtons.put(50, (HighlightImageButton)view.findViewById(ViewIds.btnIso50));
                isoButtons.put(100, (HighlightImageButton)view.findViewById(ViewIds.btnIso100));
                isoButtons.put(200, (HighlightImageButton)view.findViewById(ViewIds.btnIso200));
                isoButtons.put(400, (HighlightImageButton)view.findViewById(ViewIds.btnIso400));
                isoButtons.put(800, (HighlightImageButton)view.findViewById(ViewIds.btnIso800));
                isoButtons.put(1600, (HighlightImageButton)view.findViewById(ViewIds.btnIso1600));
                isoButtons.put(3200, (HighlightImageButton)view.findViewById(ViewIds.btnIso3200));
                isoButtons.put(6400, (HighlightImageButton)view.findViewById(ViewIds.btnIso6400));
                isoButtons.put(10000, (HighlightImageButton)view.findViewById(ViewIds.btnIso10000));

                final HorizontalScrollView scrollView = (HorizontalScrollView)view.findViewById(ViewIds.isoScrollView);

                for (Map.Entry<Integer, HighlightImageButton> b : isoButtons.entrySet())
                    b.getValue().setOnClickListener(selfListener);

                // Declared final so the anonymous Runnable below can capture it.
                final int currentIso = cameraController.getIso();

                if (isoButtons.containsKey(currentIso)) {
                    isoButtons.get(currentIso).setHighlighted(true);

                    scrollRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // Scrolling to the button's left edge brings the highlighted button to
                            // the start of the visible strip.
                            int pos = isoButtons.get(currentIso).getLeft();
                            scrollView.smoothScrollTo(pos, 0);
                        }
                    };
                }

                int maxIso = cameraController.getMaxIso();
                int minIso = cameraController.getMinIso();

                // A maximum of 0 is treated as 3200; for example, a minimum of 100 with a maximum
                // of 0 keeps 100 through 3200 plus auto visible and hides 50, 6400 and 10000.
                if (maxIso == 0)
                    maxIso = 3200;

                // Auto (-1) stays visible; everything outside the supported range is hidden
                for (Map.Entry<Integer, HighlightImageButton> b : isoButtons.entrySet()) {
                    if (((b.getKey() >= minIso) && (b.getKey() <= maxIso)) || (b.getKey() == -1))
                        continue;

                    b.getValue().setVisibility(View.GONE);
                }
            }
        }, PopupGravity.bottom, Gravity.BOTTOM, 0, 0);

    }
}
