/*
 * Hosts a settings screen that pairs a bottom navigation menu with a ViewPager of
 * SettingsPageFragment pages. Before the view is created, callers register pages with
 * addPreferencePage2 and a menu with setMenuResId. onCreateView then fills missing arguments from
 * the activity intent, inflates the layout and hands it to bindViews. bindViews wires the toolbar,
 * loads the menu, records its item ids, builds one page per registered PageInfo and selects the
 * first page. From then on, pager swipes update the navigation selection and navigation taps
 * switch pages. Page i is paired with navigation item i by position, so registration order must
 * follow menu order.
 */
package settings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.evbeto.android.camera.lite.R;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import de.dalrinia.android.bottomnavigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class SettingsFragment2 extends Fragment {
   ViewPager viewPager;
   Toolbar toolbar;
   NavigationView navigationView;
   /**
    * Must be non-zero before onCreateView, or bindViews throws.
    */
   private int menuResId;
   /**
    * Run by the toolbar's navigation icon; may stay null, in which case a click does nothing.
    */
   private Runnable navigationClickListener;
   /**
    * Null when the layout has no view with this id; selectPage then puts titles on the plain
    * toolbar instead.
    */
   CollapsingToolbarLayout collapsingToolbar;
   ImageView headerImage;
   /**
    * Navigation item ids in menu order, rebuilt on every view creation by collectMenuItemIds.
    */
   private List<Integer> menuItemIds;
   /**
    * Filled by addPreferencePage2 in call order; the entry at index i becomes pager page i.
    */
   private List<PageInfo> pageInfos;

   // Falls back to the hosting activity's intent extras when no arguments were set.
   private void ensureArguments() {
      if (this.getArguments() == null) {
         if (this.getActivity() == null) {
            throw new RuntimeException("SettingsFragment instantiated outside an activity. Arguments were empty, and there's no activity to get arguments from.");
         } else if (this.getActivity().getIntent() == null) {
            throw new RuntimeException("SettingsFragment called without arguments, and parent Activity does not have an Intent to get arguments from");
         } else if (this.getActivity().getIntent().getExtras() == null) {
            throw new RuntimeException("SettingsFragment called without arguments, and parent Activity does not have Intent extras to get arguments from");
         } else {
            // Reached only when getArguments() is null and the activity, its intent and its extras all exist.
            this.setArguments(this.getActivity().getIntent().getExtras());
         }
      }
   }

   /**
    * Requires an accessible no-argument constructor. Reflection failures are printed and turned
    * into null, which setupPages reports as a RuntimeException naming the class.
    */
   private SettingsPageFragment createPageFragment(Class<? extends SettingsPageFragment> klass) {
      try {
         return klass.newInstance();
      } catch (java.lang.InstantiationException e) {
         e.printStackTrace();
      } catch (IllegalAccessException e) {
         e.printStackTrace();
      }

      return null;
   }

   public int getMenuResId() {
      return this.menuResId;
   }

   public Runnable getNavigationClickListener() {
      return this.navigationClickListener;
   }

   /**
    * Called by a child SettingsPageFragment after its preferences are loaded, provided this
    * fragment is its parent; empty here so subclasses can react per page.
    */
   public void onPreferencePageReady(int preferencePageId, SettingsPageFragment pageFragment) {
   }

   private void onToolbarNavigationClick(View view) {
      this.runNavigationClickListener();
   }

   public void runNavigationClickListener() {
      if (this.getNavigationClickListener() != null) {
         this.getNavigationClickListener().run();
      }

   }

   public void setMenuResId(int menuResId) {
      this.menuResId = menuResId;
   }

   public void setNavigationClickListener(Runnable navigationClickListener) {
      this.navigationClickListener = navigationClickListener;
   }

   /**
    * Clearing an existing list keeps a second onCreateView from appending duplicate ids.
    */
   private void collectMenuItemIds() {
      if (this.menuItemIds != null) {
         this.menuItemIds.clear();
      } else {
         this.menuItemIds = new ArrayList();
      }

      // Holds navigationView.getItemId(i) for each index in order, so list positions match pager
      // positions.
      for(int i = 0; i < this.navigationView.getItemCount(); ++i) {
         this.menuItemIds.add(this.navigationView.getItemId(i));
      }

   }

   // Circular reveal from the "cx"/"cy" argument position once the view is laid out.
   private void startRevealAnimation(View fragmentRootView) {
      // -1 is the no-reveal marker, used when the arguments lack "cx" or "cy".
      int cx = -1;
      int cy = -1;
      if (this.getArguments() != null) {
         cx = this.getArguments().getInt("cx", -1);
         cy = this.getArguments().getInt("cy", -1);
      }

      // Final copies are needed for capture by the anonymous listener below.
      final int revealX = cx;
      final int revealY = cy;
      fragmentRootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
         @Override
         @TargetApi(21)
         public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Removing the listener first means only the first layout pass starts the animation.
            view.removeOnLayoutChangeListener(this);
            // Both coordinates must be set, and createCircularReveal exists only from API 21.
            if (revealX >= 0 && revealY >= 0 && Build.VERSION.SDK_INT >= 21) {
               // Radius is the diagonal to (right, bottom): e.g. 1080 by 1920 gives 2202, far
               // enough to cover every corner of a view at left=top=0.
               int finalRadius = (int)Math.hypot(right, bottom);
               Animator anim = ViewAnimationUtils.createCircularReveal(view, revealX, revealY, 0.0F, finalRadius);
               Animator.AnimatorListener listener = new AnimatorListenerAdapter() {
                  @Override
                  public void onAnimationEnd(Animator animation) {
                  }
               };
               anim.addListener(listener);
               anim.setInterpolator(new DecelerateInterpolator(2.0F));
               anim.setDuration(600L);
               anim.start();
            }
         }
      });
   }

   /**
    * pageNumber is a navigation index. Its item id is looked up in menuItemIds, whose positions
    * equal pager positions, so page 2 normally selects pager item 2. The loop has no break, so
    * with duplicate ids the last match wins.
    */
   private void selectPage(int pageNumber) {
      for(int i = 0; i < this.menuItemIds.size(); ++i) {
         if (this.menuItemIds.get(i) == this.navigationView.getItemId(pageNumber)) {
            this.viewPager.setCurrentItem(i);
         }
      }

      // A collapsing toolbar, when the layout has one, takes the title in place of the plain
      // toolbar.
      if (this.collapsingToolbar != null) {
         this.collapsingToolbar.setTitle(this.navigationView.getItemTitle(pageNumber));
      } else {
         this.toolbar.setTitle(this.navigationView.getItemTitle(pageNumber));
      }

      if (this.headerImage != null && pageNumber < this.pageInfos.size() && this.pageInfos.get(pageNumber).iconResId != 0) {
         int iconId = this.pageInfos.get(pageNumber).iconResId;
      }

   }

   /**
    * Builds one page fragment per PageInfo, titled from the navigation item at the same index. The
    * adapter is filled completely before it is attached.
    */
   private void setupPages(ViewPager viewPagerArg) {
      // Using the child fragment manager makes the pages nested fragments, so a page's
      // getParentFragment() returns this fragment and it can call onPreferencePageReady.
      SettingsFragment2.PageAdapter viewPagerAdapter = new SettingsFragment2.PageAdapter(this.getChildFragmentManager());
      if (this.pageInfos != null && this.pageInfos.size() != 0) {
         for(int i = 0; i < this.pageInfos.size(); ++i) {
            Fragment pageFragment = this.createPageFragment(this.pageInfos.get(i).fragmentClass);
            if (pageFragment == null) {
               throw new RuntimeException("The SettingsPageFragment could not be instantiated: "
                     + this.pageInfos.get(i).fragmentClass.getName());
            }

            // A fresh Bundle per page keeps each page's preferenceId separate.
            Bundle args = new Bundle();
            args.putInt("preferenceId", this.pageInfos.get(i).preferenceId);
            // putAll runs after putInt, so a "preferenceId" already in getArguments() overrides this page's
            // own id.
            args.putAll(this.getArguments());
            pageFragment.setArguments(args);
            viewPagerAdapter.addPage(pageFragment, this.navigationView.getItemTitle(i).toString());
         }

         viewPagerArg.setAdapter(viewPagerAdapter);
         // Keeps the navigation selection in step when the user swipes between pages.
         viewPagerArg.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
               SettingsFragment2.this.navigationView.setSelectedItem(position);
            }
         });
      } else {
         // Reached when no page was registered with addPreferencePage2 before the view is created.
         throw new RuntimeException("No preference page has been added with addPreferencePage() before onCreate()");
      }
   }

   /**
    * Order matters: the menu must be loaded before its ids are collected, and both the ids and the
    * pager adapter must exist before selectPage(0) runs. The toolbar, view pager and navigation
    * view are required, while the collapsing toolbar and header image are optional.
    */
   private void bindViews(View view) {
      this.toolbar = (Toolbar)view.findViewById(R.id.toolbar);
      this.collapsingToolbar = (CollapsingToolbarLayout)view.findViewById(R.id.collapsingToolbar);
      this.viewPager = (ViewPager)view.findViewById(R.id.viewPager);
      this.navigationView = (NavigationView)view.findViewById(R.id.navigationView);
      this.headerImage = (ImageView)view.findViewById(R.id.headerImage);
      if (this.collapsingToolbar != null) {
         this.collapsingToolbar.setCollapsedTitleTextAppearance(R.style.SettingsTitleTextAppearance);
         this.collapsingToolbar.setExpandedTitleTextAppearance(R.style.SettingsTitleTextAppearance);
      }

      this.toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
      this.toolbar.setNavigationOnClickListener(view1 -> this.onToolbarNavigationClick(view1));
      // Checked after the toolbar setup but before any menu or page work, so a missing menu fails
      // early.
      if (this.getMenuResId() == 0) {
         throw new RuntimeException("The menu resource ID must be set with setMenuResource() before onCreate()");
      } else {
         this.navigationView.setMenuId(this.getMenuResId());
         this.collectMenuItemIds();
         this.setupPages(this.viewPager);
         this.navigationView.setOnItemSelectedListener(i -> this.selectPage(i));
         // Shows the first page and its title before any user interaction.
         this.selectPage(0);
         this.startRevealAnimation(view);
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      super.onCreateView(inflater, container, savedInstanceState);
      // Must run before bindViews, since reveal coordinates and page arguments are read from
      // getArguments().
      this.ensureArguments();
      // Inflated without a parent, so the root's layout parameters from the XML are not applied
      // here.
      View settingsFragmentView = inflater.inflate(R.layout.settings_fragment, null);
      this.bindViews(settingsFragmentView);
      return settingsFragmentView;
   }

   /**
    * Zero resource ids and a null class are rejected; a zero icon id is accepted and means no
    * icon. Pages are appended in call order and are read only when the view is created, so later
    * calls have no effect on a view that already exists.
    */
   public void addPreferencePage2(int preferencePageId, int menuItemId, int menuItemIconResId, Class<? extends SettingsPageFragment> fragmentClass) {
      if (preferencePageId == 0) {
         throw new RuntimeException("addPreferencePage() called with invalid xmlResId");
      } else if (menuItemId == 0) {
         throw new RuntimeException("addPreferencePage() called with invalid titleMenuId");
      } else if (fragmentClass == null) {
         throw new RuntimeException("addPreferencePage() called with klass == null");
      } else {
         if (this.pageInfos == null) {
            this.pageInfos = new ArrayList();
         }

         SettingsFragment2.PageInfo pageInfo = new SettingsFragment2.PageInfo();
         pageInfo.preferenceId = preferencePageId;
         pageInfo.iconResId = menuItemIconResId;
         pageInfo.fragmentClass = fragmentClass;
         this.pageInfos.add(pageInfo);
      }
   }

   /**
    * One registered page: its preference XML id, optional icon id and the fragment class to
    * instantiate.
    */
   private class PageInfo {
      int preferenceId;
      int iconResId;
      Class<? extends SettingsPageFragment> fragmentClass;
   }

   /**
    * Serves the prebuilt page fragments by position. getItem returns the stored instance rather
    * than creating one, so every page must be added before the adapter is attached.
    */
   static class PageAdapter extends FragmentPagerAdapter {
      private final List<Fragment> pageFragments = new ArrayList();
      private final List<String> pageTitles = new ArrayList();

      public PageAdapter(FragmentManager fm) {
         super(fm);
      }

      @Override
      public int getCount() {
         return this.pageFragments.size();
      }

      @Override
      public Fragment getItem(int position) {
         return this.pageFragments.get(position);
      }

      public void addPage(Fragment fragment, String title) {
         this.pageFragments.add(fragment);
         this.pageTitles.add(title);
      }

   }
}
