/*
 * Adapts a list of page objects to an androidx ViewPager, with subclasses supplying the hooks that
 * create, refresh and tear down each page's view. instantiateItem reuses a cached view for the
 * page's class or creates a new one, tags it with the page and returns the page itself as the
 * pager's key, so isViewFromObject matches views by tag identity. destroyItem runs the teardown
 * hook, detaches the view and puts it in the cache. Views that are added, or still attached when
 * the data set changes, are queued, and the runnable that finishUpdate posts refreshes the queue
 * once the pager's update pass is over.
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
    public interface PageImpl<Page> {
        int getPageViewResourceId(AbsViewPagerAdapter<Page> adapter);

        void updatePageView(AbsViewPagerAdapter<Page> adapter, View view);

        void handlePageViewDestroy(AbsViewPagerAdapter<Page> adapter, View view);
    }

    /**
     * Holds at most one spare view per page class, because the key is the class name: destroying
     * two pages of the same class keeps only the second view. A lookup removes the entry, so a
     * cached view is handed out to one page only.
     */
    private static class ViewsCache<Page> {
        private HashMap<String, View> mCache;

        public ViewsCache() {
            mCache = new HashMap<>();
        }

        public void addViewToCache(Page page, View view) {
            mCache.put(page.getClass().getName(), view);
        }

        public View getViewFromCache(Page page) {
            return mCache.remove(page.getClass().getName());
        }

        public void clear() {
            mCache.clear();
        }
    }

    private static final Log.Logger LOGGER = new Log.Logger(AbsViewPagerAdapter.class);

    private final Context mContext;
    /**
     * Handler() binds to the looper of the constructing thread, so queued refreshes run on that
     * thread.
     */
    private final Handler mHandler;
    private final ViewsCache<Page> mViewsCache;
    private final ArrayList<WeakReference<View>> mAttachedViews;
    /**
     * Weakly held views that still need updateViewForPage; filled by instantiateItem and
     * notifyDataSetChanged, emptied after a successful refresh run.
     */
    private final ArrayList<WeakReference<View>> mPendingUpdateViews;

    private List<Page> mPages;

    public AbsViewPagerAdapter(Context context, List<Page> pages) {
        mHandler = new Handler();
        mViewsCache = new ViewsCache<>();
        mAttachedViews = new ArrayList<>();
        mPendingUpdateViews = new ArrayList<>();

        mPages = null;

        mContext = context;
        mPages = pages;
    }

    public void invalidateCache() {
        mViewsCache.clear();
    }

    public Context getContext() {
        return mContext;
    }

    public void setPages(List<Page> pages) {
        mPages = pages;
        notifyDataSetChanged();
    }

    private void updateView(View view, Page page) {
        updateViewForPage(view, page);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // Removing before posting keeps a single refresh pending however many update passes end
        // before it runs.
        mHandler.removeCallbacks(mUpdatePageViewsRunnable);
        mHandler.post(mUpdatePageViewsRunnable);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mPages != null) {
            final Page page = mPages.get(position);
            View view = mViewsCache.getViewFromCache(page);
            if (view == null) {
                view = createViewForPage(page);
            }
            if (view != null) {
                view.setTag(page);
                container.addView(view);
                CommonUtils.addWeakObjectToList(view, mAttachedViews);
                CommonUtils.addWeakObjectToList(view, mPendingUpdateViews);
                // The page, not the view, is the pager's item key; destroyItem and
                // isViewFromObject depend on the view's tag being this same object.
                return page;
            }
        }
        Assert.ASSERT();
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Iterates backwards because removeViewAt shifts the indices of later children.
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            final View view = container.getChildAt(i);
            if (isViewFromObject(view, object)) {
                final Page page = (Page) view.getTag();
                if (page != null) {
                    handleViewDestroyForPage(view, page);
                }
                container.removeViewAt(i);
                CommonUtils.removeWeakObjectFromList(view, mAttachedViews);
                CommonUtils.removeWeakObjectFromList(view, mPendingUpdateViews);
                if (page != null) {
                    // An untagged view is detached but not cached, since the cache key comes from
                    // the page.
                    mViewsCache.addViewToCache(page, view);
                }
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilds the queue from scratch so each still-live attached view is refreshed exactly
        // once; super then notifies the pager, whose update pass ends in finishUpdate.
        mPendingUpdateViews.clear();
        for (final WeakReference<View> viewRef : mAttachedViews) {
            final View view = viewRef.get();
            if (view != null) {
                CommonUtils.addWeakObjectToList(view, mPendingUpdateViews);
            }
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (mPages != null) ? mPages.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view.getTag() == object);
    }

    public Object getItemAt(int index) {
        return ((mPages != null) ? mPages.get(index) : null);
    }

    protected abstract View createViewForPage(Page page);

    protected abstract void updateViewForPage(View view, Page page);

    protected abstract void handleViewDestroyForPage(View view, Page page);

    private final Runnable mUpdatePageViewsRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops any duplicate post of this runnable that is still waiting.
            mHandler.removeCallbacks(this);
            try {
                for (final WeakReference<View> viewRef : mPendingUpdateViews) {
                    final View view = viewRef.get();
                    if (view != null) {
                        updateView(view, (Page) view.getTag());
                    }
                }
                // Reached only if every update succeeded; when one throws, the queue is kept and
                // retried on the next run.
                mPendingUpdateViews.clear();
            } catch (Exception e) {
                LOGGER.e("Failed to update page view", e);
            }
        }
    };
}
