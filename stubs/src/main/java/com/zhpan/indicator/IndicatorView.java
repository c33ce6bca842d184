// Stand-in for the page indicator library's IndicatorView (com.zhpan.indicator), which no registry serves:
// a row of dots, one per page of a ViewPager2, with the current page's dot filled.
package com.zhpan.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public class IndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotSize;
    private final float dotGap;
    private int pageCount = 0;
    private int currentPage = 0;
    private int normalColor = Color.parseColor("#80FFFFFF");
    private int checkedColor = Color.WHITE;

    @Nullable
    private ViewPager2 viewPager;

    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            invalidate();
        }
    };

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updatePageCount();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updatePageCount();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updatePageCount();
        }
    };

    @Nullable
    private RecyclerView.Adapter<?> observedAdapter;

    public IndicatorView(@NonNull Context context) {
        this(context, null);
    }

    public IndicatorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This stub ignores attrs and defStyleAttr and fixes the dots at 6dp with a 6dp gap, whereas
     * the library's IndicatorView reads its indicator styling from XML attributes.
     */
    public IndicatorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        dotSize = 6 * density;
        dotGap = 6 * density;
    }

    public void setSliderColor(int normalColor, int checkedColor) {
        this.normalColor = normalColor;
        this.checkedColor = checkedColor;
        invalidate();
    }

    /** Follows the pager's pages: one dot per page, the selected page's dot filled. */
    public void setupWithViewPager(@NonNull ViewPager2 viewPager2) {
        if (viewPager != null) {
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        viewPager = viewPager2;
        viewPager2.registerOnPageChangeCallback(pageChangeCallback);
        currentPage = viewPager2.getCurrentItem();
        updatePageCount();
    }

    private void updatePageCount() {
        RecyclerView.Adapter<?> adapter = viewPager != null ? viewPager.getAdapter() : null;
        if (adapter != observedAdapter) {
            if (observedAdapter != null) {
                observedAdapter.unregisterAdapterDataObserver(dataObserver);
            }
            observedAdapter = adapter;
            if (adapter != null) {
                adapter.registerAdapterDataObserver(dataObserver);
            }
        }
        int count = adapter != null ? adapter.getItemCount() : 0;
        if (count != pageCount) {
            pageCount = count;
            requestLayout();
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = pageCount <= 0 ? 0 : (int) (pageCount * dotSize + (pageCount - 1) * dotGap);
        int height = (int) dotSize;
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        float radius = dotSize / 2;
        float cy = getPaddingTop() + radius;
        for (int i = 0; i < pageCount; i++) {
            float cx = getPaddingLeft() + radius + i * (dotSize + dotGap);
            paint.setColor(i == currentPage ? checkedColor : normalColor);
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
