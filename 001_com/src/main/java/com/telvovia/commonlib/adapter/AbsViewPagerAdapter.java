/*
 * Drives a ViewPager from a list of page objects, with subclasses creating, refreshing and tearing
 * down each page's view. Each attached view carries its page as its tag, and the page is also the
 * object returned to the pager, so views are matched to pages by identity. Views are tracked
 * through weak references in an attached list and a pending-update list. After the pager finishes
 * an update, a posted runnable refreshes each pending view. Destroyed views go into a cache keyed
 * by page class, which instantiateItem reuses for the next page of that class.
 */
package com.telvovia.commonlib.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.CommonUtils;
import com.telvovia.commonlib.utils.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class AbsViewPagerAdapter<Page> extends PagerAdapter {

  private final static Log.Logger LOGGER = new Log.Logger(AbsViewPagerAdapter.class);

  private final Context mContext;
  /**
   * new Handler() binds to the constructing thread's Looper, so the adapter must be built on a
   * thread that has one.
   */
  private final Handler mHandler = new Handler();
  private final ViewsCache<Page> mViewsCache = new ViewsCache<>();
  private final ArrayList<WeakReference<View>> mAttachedViews = new ArrayList<>();
  /**
   * Views here still need an updateViewForPage pass; this list is always a subset of the attached
   * views.
   */
  private final ArrayList<WeakReference<View>> mPendingUpdateViews = new ArrayList<>();

  private List<Page> mPages = null;

  //
  // Constructor
  //
  public AbsViewPagerAdapter(Context context, List<Page> pages) {
    mContext = context;
    mPages = pages;
  }

  //
  // Invalidates cache
  //
  public void invalidateCache() {
    mViewsCache.clear();
  }

  //
  // Returns context
  //
  public Context getContext() {
    return mContext;
  }

  //
  // Sets pages
  //
  public void setPages(List<Page> pages) {
    mPages = pages;
    // The notifyDataSetChanged override marks every attached view pending, so they are all
    // refreshed with the new pages.
    notifyDataSetChanged();
  }

  //
  // Updates view
  //
  private void updateView(View view, Page page) {
    updateViewForPage(view, page);
  }

  @Override
  public void finishUpdate(ViewGroup container) {
    // Removing before posting collapses several finishUpdate calls into a single refresh pass.
    mHandler.removeCallbacks(mUpdatePageViewsRunnable);
    mHandler.post(mUpdatePageViewsRunnable);
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    if (mPages != null) {
      Page page = mPages.get(position);
      //check if we have such view in the cache
      View view = mViewsCache.getViewFromCache(page);
      //create a new view for this page if there is no such view
      if (view == null) {
        // Creation can yield null, in which case control falls through to the assert and null is
        // returned.
        view = createViewForPage(page);
      }
      if (view != null) {
        //set page as tag for this view
        view.setTag(page);
        //add view at the location
        container.addView(view);
        //add view to the attached and dirty lists
        CommonUtils.addWeakObjectToList(view, mAttachedViews);
        // A new or reused view is refreshed later by the runnable rather than here, so its content
        // is set after the pager has placed it.
        CommonUtils.addWeakObjectToList(view, mPendingUpdateViews);
        return page;
      }
    }

    Assert.ASSERT();
    return null;
  }

  @Override
  //Remove destroyed view
  public void destroyItem(ViewGroup container, int position, Object object) {
    // Walking backwards keeps removeViewAt(i) from shifting the children still to be visited.
    for (int i = container.getChildCount() - 1; i >= 0; --i) {
      final View view = container.getChildAt(i);
      if (isViewFromObject(view, object)) {
        final Page page = (Page) view.getTag();
        if (page != null) {
          handleViewDestroyForPage(view, page);
        }
        container.removeViewAt(i);
        CommonUtils.removeWeakObjectFromList(view, mAttachedViews);
        CommonUtils.removeWeakObjectFromList(view, mPendingUpdateViews);
        //add view to the cache
        if (page != null) {
          // The cache holds one view per page class, so when two pages of the same class are
          // destroyed only the later view is kept.
          mViewsCache.addViewToCache(page, view);
        }
      }
    }
  }

  @Override
  public void notifyDataSetChanged() {
    //add all existing views to the dirty list
    mPendingUpdateViews.clear();
    // Cleared views are skipped, so only views still alive are marked for refresh.
    for (WeakReference<View> viewRef : mAttachedViews) {
      final View view = viewRef.get();
      if (view != null) {
        CommonUtils.addWeakObjectToList(view, mPendingUpdateViews);
      }
    }

    super.notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return (mPages != null ? mPages.size() : 0);
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    // Compares by identity, which relies on instantiateItem returning the same page object it
    // stored as the tag.
    return (view.getTag() == object);
  }

  public Object getItemAt(int position) {
    // Unlike getCount, a position outside the list is not guarded here.
    return (mPages != null ? mPages.get(position) : null);
  }

  protected abstract View createViewForPage(Page page);

  protected abstract void updateViewForPage(View view, Page page);

  protected abstract void handleViewDestroyForPage(View view, Page page);

  public interface PageImpl<Page> {
    int getPageViewResourceId(AbsViewPagerAdapter<Page> adapter);

    void updatePageView(AbsViewPagerAdapter<Page> adapter, View view);

    void handlePageViewDestroy(AbsViewPagerAdapter<Page> adapter, View view);
  }

  private static class ViewsCache<Page> {
    //map contains name of page class as key and view for this page as value
    private HashMap<String, View> mCache = new HashMap<>();

    public void addViewToCache(Page page, View view) {
      // Keys by the page's runtime class name, so pages of the same class share one cache slot.
      mCache.put(page.getClass().getName(), view);
    }

    public View getViewFromCache(Page page) {
      //remove the entry so it is a one-time use cache
      return mCache.remove(page.getClass().getName());
    }

    public void clear() {
      mCache.clear();
    }
  }

  private final Runnable mUpdatePageViewsRunnable = new Runnable() {
    @Override
    public void run() {
      // Removes any further queued copy of itself, so a single pass handles all pending views.
      mHandler.removeCallbacks(this);

      try {
        for (WeakReference<View> viewRef : mPendingUpdateViews) {
          final View view = viewRef.get();
          if (view != null) {
            final Page page = (Page) view.getTag();
            updateView(view, page);
          }
        }

        // If an update throws, this clear is skipped and the remaining views stay pending for the
        // next pass.
        mPendingUpdateViews.clear();
      } catch (Exception e) {
        LOGGER.e("Failed to update page view", e);
      }
    }
  };

}
