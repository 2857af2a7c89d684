/*
 * A preference screen split into tabs. The subclass supplies the tabs and one preferences XML, and
 * each tab title is the key of a PreferenceScreen in that XML. onCreateView builds one image
 * button per tab and the title switcher, and on a fresh start runs a circular reveal. The first
 * tab appears only after both the first global layout and a TabsLoadedEvent with loaded true
 * (sticky or live), whichever comes last. Selecting a tab moves the indicator, reloads the XML,
 * swaps in that tab's screen, resizes icons and animates the title. Clicks on keys in
 * clickablePreferenceKeys store a random float and post SettingsChangedEvent.
 */
package app.settings2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import app.ui.AnimationHelper;
import app.ui.TestEnvironment;

import com.evbeto.android.corecamera.ui.HighlightImageButton;

import device.compat.SdkLevels;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import de.greenrobot.event.EventBus;

import app.support.AnimationIds;
import app.support.CameraUtils;
import app.support.LayoutIds;
import app.support.PopupGravity;
import app.support.ViewIds;

import events.SettingsChangedEvent;
import events.RevealFinishedEvent;
import events.TabsLoadedEvent;

public abstract class TabbedPreferenceFragment
    extends PreferenceFragment
    implements View.OnClickListener, Preference.OnPreferenceClickListener {

  /**
   * Set from createTabs in onCreateView. Each entry's button is filled in by buildTabs2.
   */
  private TabInfo[] tabs;
  private View tabIndicator;
  private TextSwitcher titleSwitcher;
  /**
   * Index of the shown tab; -1 until the first selection. It picks the title animation direction
   * and prevents reselecting the same tab.
   */
  private int currentTab = -1;
  /**
   * Keys whose clicks go through onPreferenceClick. Listeners are reattached after every tab
   * switch because each switch builds new preference objects.
   */
  List<String> clickablePreferenceKeys;
  /**
   * Set once tabs are reported loaded. Together with laidOut it decides when showInitialTab may
   * run.
   */
  private AtomicBoolean initialized = new AtomicBoolean(false);
  private AtomicBoolean laidOut = new AtomicBoolean(false);

  /**
   * Clears the container, then inflates one 60dp square button per tab. Each button is tagged with
   * its tab title, which selectTab matches against.
   */
  private void buildTabs2(View view) {
    Log.e("Preferences", "buildTabs(...)");
    LinearLayout layout = (LinearLayout) view.findViewById(ViewIds.tabContainer);
    layout.removeAllViews();
    tabIndicator = view.findViewById(ViewIds.tabIndicator);

    for (int i = 0; i < tabs.length; i++) {
      HighlightImageButton button = (HighlightImageButton) LayoutInflater.from(getActivity())
          .inflate(LayoutIds.tabButton, null);
      button.setImageResource(tabs[i].iconRes);
      button.setLayoutParams(new ViewGroup.LayoutParams(
          CameraUtils.dpToPx(60.0f, getResources()),
          CameraUtils.dpToPx(60.0f, getResources()))
      );
      button.setTag(tabs[i].title);
      button.setOnClickListener(this);
      tabs[i].button = button;
      layout.addView(button);
    }
  }


  /**
   * Distance from the touch point to the farthest view corner. Example: a 100x200 view touched at
   * (30,40) gives corner distances 50, 80, 162 and 174, so 174.
   */
  private int maxRevealRadius(View view, int touchX, int touchY) {
    int cx = touchX + view.getLeft();
    int cy = touchY + view.getTop();

    int d1 = (int) Math.hypot(cx - view.getLeft(), cy - view.getTop());
    int d2 = (int) Math.hypot(view.getRight() - cx, cy - view.getTop());
    int d3 = (int) Math.hypot(cx - view.getLeft(), view.getBottom() - cy);
    int d4 = (int) Math.hypot(view.getRight() - cx, view.getBottom() - cy);

    return Collections.max(Arrays.asList(d1, d2, d3, d4));
  }

  private ListView findListView() {
    return ((ListView) getView().findViewById(android.R.id.list));
  }

  @TargetApi(21)
  private Animator createRevealAnimator() {

    // Touch coordinates come from the arguments; -1 marks them absent, and then no animator is
    // made.
    int touchX = getArguments().getInt("cx", -1);
    int touchY = getArguments().getInt("cy", -1);

    if (touchX >= 0 && touchY >= 0) {
      int finalRadius = maxRevealRadius(getView(), touchX, touchY);
      // The radius shrinks from the farthest corner to 0, so this reveal hides the view over 600
      // ms.
      Animator anim = ViewAnimationUtils
          .createCircularReveal(getView(), touchX, touchY, finalRadius, 0);
      anim.setInterpolator(new DecelerateInterpolator(2.0f));
      anim.setDuration(600);
      return anim;
    }
    return null;
  }

  private boolean handlePreferenceClick(Preference preference) {
    return saveRandomValue(preference, true);
  }

  /**
   * Stores a random value in [0,1) under the preference key with a synchronous commit. It always
   * returns true, so the click counts as handled.
   */
  private boolean saveRandomValue(Preference preference, boolean postChange) {
    SharedPreferences.Editor editor = preference.getEditor();
    editor.putFloat(preference.getKey(), (float) Math.random());
    editor.commit();
    if (postChange) {
      postChangeEvent();
    }
    return true;
  }

  private void scaleAllIcons() {
    scaleIcons(getPreferenceScreen());
  }

  /**
   * Walks nested groups recursively. Each BitmapDrawable icon is replaced by a 24dp square scaled
   * copy; other drawable types are left as they are.
   */
  private void scaleIcons(PreferenceGroup group) {

    int iconSize = CameraUtils.dpToPx(24, getResources());
    for (int i = 0; i < group.getPreferenceCount(); i++) {
      if (group.getPreference(i) instanceof PreferenceGroup) {
        scaleIcons((PreferenceGroup) group.getPreference(i));
      } else {
        Preference preverence = group.getPreference(i);
        Drawable drawable = preverence.getIcon();
        if (drawable != null && drawable instanceof BitmapDrawable) {
          BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
          Bitmap bitmap = bitmapDrawable.getBitmap();
          bitmap = Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, true);
          preverence.setIcon(new BitmapDrawable(getResources(), bitmap));
        }
      }
    }
  }

  public void postChangeEvent() {
    EventBus.getDefault().post(new SettingsChangedEvent());
  }

  public int getCurrentTab() {
    return currentTab;
  }

  public int getTabCount() {
    return tabs.length;
  }

  /**
   * Depth-first search that removes only the first non-group preference whose key matches and then
   * stops. Group keys are never compared.
   */
  protected boolean removePreferenceByKey(PreferenceGroup group, String key) {
    for (int i = 0; i < group.getPreferenceCount(); i++) {
      if (group.getPreference(i) instanceof PreferenceGroup) {
        if (removePreferenceByKey((PreferenceGroup) group.getPreference(i), key)) {
          return true;
        }
      } else {
        if (group.getPreference(i).getKey().equals(key)) {
          group.removePreference(group.getPreference(i));
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Searches only the screen currently set. selectTab reloads the XML on each switch, so a removal
   * applies to the tab now shown.
   */
  protected boolean removePreference3(String key) {
    return removePreferenceByKey(getPreferenceScreen(), key);
  }

  @Override
  public void onClick(View v) {
    // The button tag is the tab title.
    selectTab(v.getTag(), true);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    clickablePreferenceKeys = new ArrayList<>();
    // Tabs may have been reported loaded before this fragment existed, so the sticky copy is read
    // here.
    TabsLoadedEvent event = EventBus.getDefault().getStickyEvent(TabsLoadedEvent.class);
    if (event != null) {
      initialized.set(event.loaded);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), PopupGravity.preferencesTheme);
    LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);

    View view = localInflater.inflate(LayoutIds.tabbedPreferences, null);


    // The background uses the activity theme's colorBackground, falling back to black. The
    // TypedArray is recycled after reading.
    TypedArray a = getActivity().getTheme()
        .obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
    int color = a.getColor(0, Color.BLACK);
    a.recycle();
    view.setBackgroundColor(color);
    tabs = createTabs();
    buildTabs2(view);

    titleSwitcher = (TextSwitcher) view.findViewById(ViewIds.titleSwitcher);
    titleSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
      @Override
      public View makeView() {
        return LayoutInflater.from(getActivity())
            .inflate(LayoutIds.tabTitle, null);
      }
    });

    // True on a fresh start and false after onSaveInstanceState, so the reveal runs only once
    // rather than on every recreation.
    boolean firstTime = savedInstanceState == null || savedInstanceState.getBoolean("firstTime", true);
    if (firstTime) {
      view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

        @Override
        @TargetApi(21)
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
          // Removed first so only the first layout triggers the reveal.
          view.removeOnLayoutChangeListener(this);
          int touchX = getArguments().getInt("cx", -1);
          int touchY = getArguments().getInt("cy", -1);
          // Without touch coordinates, below Lollipop, or under Espresso, RevealFinishedEvent is
          // posted right away, so one is posted in either branch.
          if (touchX >= 0 && touchY >= 0 && SdkLevels.isAtLeastLollipop() && !TestEnvironment.isEspressoPresent()) {
            Animator anim = ViewAnimationUtils
                .createCircularReveal(view, touchX, touchY, 0,
                    (int) Math.hypot(right, bottom));
            anim.addListener(new AnimatorListenerAdapter() {
              @Override
              public void onAnimationEnd(Animator animation) {
                EventBus.getDefault().post(new RevealFinishedEvent());
              }
            });

            anim.setInterpolator(new DecelerateInterpolator(2.0f));
            anim.setDuration(600);
            anim.start();
          } else {
            EventBus.getDefault().post(new RevealFinishedEvent());
          }
        }
      });
    }
    return view;
  }

  /**
   * Delivered only while registered, between onResume and onPause.
   */
  public void onEvent(TabsLoadedEvent event) {
    // Events are ignored once tabs are loaded. If one reports tabs not loaded, no tab is shown
    // from here.
    if (!initialized.get() && event != null) {
      initialized.set(event.loaded);
      // If layout already happened, the tab is shown now; otherwise onGlobalLayout shows it later.
      if (event.loaded && laidOut.get()) {
        showInitialTab();
      }
    }
  }

  @Override
  public void onPause() {
    EventBus.getDefault().unregister(this);
    super.onPause();
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    // Returning false for other keys leaves their click to default handling.
    if (clickablePreferenceKeys.contains(preference.getKey())) {
      return handlePreferenceClick(preference);
    }
    return false;
  }

  @Override
  public void onResume() {
    EventBus.getDefault().register(this);
    super.onResume();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putBoolean("firstTime", false);
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onViewCreated(final View view, Bundle savedInstanceState) {
    // removeOnGlobalLayoutListener needs API 16. Below that, tab 0 is shown at once without
    // waiting for the load event.
    if (CameraUtils.isJellyBeanOrLater()) {
      view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        @TargetApi(16)
        public void onGlobalLayout() {
          // One-shot listener: it only records the first layout.
          view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          laidOut.set(true);
          if (initialized.get()) {
            showInitialTab();
          }
        }
      });
    } else {
      showTab2(0, false);
    }
  }

  public void showInitialTab() {
    int initialTab = 0;
    if (getArguments() != null) {
      initialTab = getArguments().getInt("initialTab", 0);
    }
    // An out-of-range argument falls back to tab 0. Example: with 3 tabs, initialTab 5 shows tab
    // 0.
    if ((initialTab < 0) || (initialTab >= getTabCount())) {
      initialTab = 0;
    }
    showTab2(initialTab, false);
  }

  protected void showTab2(int index, boolean animate) {
    Log.e("Preferences", "showTab(" + index + ")");
    selectTab(tabs[index].button.getTag(), animate);
  }

  /**
   * Finds the tab whose button tag equals tag. If the tag is unknown or already current, nothing
   * changes except that click listeners are reattached.
   */
  public void selectTab(Object tag, boolean animate) {
    for (int i = 0; i < tabs.length; i++) {
      final TabInfo tab = tabs[i];
      if (tab.button.getTag().equals(tag) && i != currentTab) {

        if (animate) {
          AnimationHelper.animateTo(tabIndicator, tab.button.getLeft(), tab.button.getTop(), android.R.interpolator.decelerate_cubic);
          AnimationHelper.resetAlpha(findListView());
        } else {
          tabIndicator.setX(tab.button.getLeft());
          tabIndicator.setY(tab.button.getTop());

        }

        // The XML is loaded again on each switch, and the nested PreferenceScreen keyed by the tab
        // title becomes the whole screen.
        addPreferencesFromResource(getPreferencesResId());
        PreferenceScreen preferenceScreen = (PreferenceScreen) findPreference(tab.title);
        setPreferenceScreen(preferenceScreen);
        // Subclass hook, run before icons are scaled.
        onPreferencesLoaded();
        scaleAllIcons();

        setTabTitle((CharSequence) tab.button.getTag());

        if (animate) {
          AnimationHelper.fadeIn(findListView());
        }

        // Moving to a lower index uses the backward animations. The first selection, from -1,
        // counts as forward.
        if (i < currentTab) {
          titleSwitcher.setInAnimation(AnimationUtils.loadAnimation(getActivity(), AnimationIds.backwardIn));
          titleSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), AnimationIds.backwardOut));
        } else {
          titleSwitcher.setInAnimation(AnimationUtils.loadAnimation(getActivity(), AnimationIds.forwardIn));
          titleSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), AnimationIds.forwardOut));
        }

        // The first selection and non-animated switches set the title without the switcher
        // animation.
        if (currentTab == -1 || !animate) {
          titleSwitcher.setCurrentText(preferenceScreen.getTitle());
        } else {
          titleSwitcher.setText(preferenceScreen.getTitle());
        }
        currentTab = i;
        break;
      }
    }
    for (String str : clickablePreferenceKeys) {
      Preference preference = findPreference(str);
      if (preference != null) {
        preference.setOnPreferenceClickListener(this);
      }
    }
  }

  /**
   * Only in landscape on Lollipop and later without Espresso does it play the hiding reveal, set
   * the view's alpha to 0 and then run the action. In every other case, including missing touch
   * coordinates, the action runs immediately.
   */
  public void runAfterReveal(final Runnable action) {
    final int orientation = getActivity().getResources().getConfiguration().orientation;

    if (SdkLevels.isAtLeastLollipop() && orientation == Configuration.ORIENTATION_LANDSCAPE && !TestEnvironment.isEspressoPresent()) {
      Animator anim = createRevealAnimator();
      if (anim != null) {
        anim.addListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            // The view may have been destroyed while the animation ran.
            if (getView() != null) {
              getView().setAlpha(0f);
            }
            action.run();
          }
        });
        anim.start();
      } else {
        action.run();
      }
    } else {
      action.run();
    }
  }

  /**
   * XML holding one PreferenceScreen per tab, keyed by tab title.
   */
  protected abstract int getPreferencesResId();

  protected abstract TabInfo[] createTabs();

  /**
   * Called after each tab's screen is set.
   */
  protected void onPreferencesLoaded() {
  }

  protected abstract void setTabTitle(CharSequence title);
}
