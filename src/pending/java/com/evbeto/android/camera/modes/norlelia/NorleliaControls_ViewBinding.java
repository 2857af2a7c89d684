/*
 * Binds the norlelia controls' spinner and four click targets inside a source view to a
 * NorleliaControls target, sending each user event to a target method. The constructor looks up
 * every view, stores the spinner in the target and keeps each view in a field. Unbind uses those
 * fields to remove the listeners and release the target. It can succeed only once per binding.
 */
package com.evbeto.android.camera.modes.norlelia;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbeto.android.camera.lite.R;

/**
 * Wires the norlelia controls' views to their target, keeping each view so unbind can detach
 * its listener.
 */
public final class NorleliaControls_ViewBinding implements Unbinder {
  private NorleliaControls target;

  private View modeView;

  private View secondsBetweenShotsView;

  private View totalShotsView;

  private View shootingDurationView;

  private View playbackTimeView;

  public NorleliaControls_ViewBinding(final NorleliaControls target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and the quoted text names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.sNorleliaMode, "field 'sNorleliaMode' and method 'onModeSelected'");
    // Casts the same view to Spinner, failing with this description if the layout holds another
    // type.
    target.sNorleliaMode = Utils.findRequiredViewAsType(view, R.id.sNorleliaMode, "field 'sNorleliaMode'", Spinner.class);
    modeView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        // Passes the spinner and the zero-based position rather than the row id, so picking the
        // third entry calls onModeSelected(spinner, 2).
        target.onModeSelected(Utils.castParam(parent, "onItemSelected", 0, "onModeSelected", 0, Spinner.class), position);
      }

      // A cleared selection is ignored, so the target hears only of real picks.
      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    view = Utils.findRequiredView(source, R.id.cSetSecondsBetweenShots, "method 'onSetSecondsBetweenShotsClick'");
    secondsBetweenShotsView = view;
    // DebouncingOnClickListener drops extra clicks that arrive before it re-enables, so a fast
    // double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetSecondsBetweenShotsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cSetTotalShots, "method 'onSetTotalShotsClick'");
    totalShotsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetTotalShotsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cSetShootingDuration, "method 'onSetShootingDurationClick'");
    shootingDurationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetShootingDurationClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cSetPlaybackTime, "method 'onSetPlaybackTimeClick'");
    playbackTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetPlaybackTimeClick();
      }
    });
  }

  @Override
  public void unbind() {
    NorleliaControls target = this.target;
    // Because target is cleared first, a second unbind fails here instead of reaching the already
    // nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sNorleliaMode = null;

    ((AdapterView<?>) modeView).setOnItemSelectedListener(null);
    modeView = null;
    secondsBetweenShotsView.setOnClickListener(null);
    secondsBetweenShotsView = null;
    totalShotsView.setOnClickListener(null);
    totalShotsView = null;
    shootingDurationView.setOnClickListener(null);
    shootingDurationView = null;
    playbackTimeView.setOnClickListener(null);
    playbackTimeView = null;
  }
}
