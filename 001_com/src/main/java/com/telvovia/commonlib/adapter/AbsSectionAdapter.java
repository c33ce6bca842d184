/*
 * Flattens a list of sections into one adapter. Each section wraps a child Adapter and a
 * visibility bitmask. A visible caption takes one row, followed by the child's rows when items are
 * visible. Every lookup walks the sections in order, subtracting each section's row count until
 * the position falls inside one. It then passes the local index to the child adapter, or to the
 * subclass's getSectionView for a caption. View type 0 is for captions, and each child's types are
 * shifted by an offset that accumulates over the sections.
 */
package com.telvovia.commonlib.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsSectionAdapter<Section extends AbsSectionAdapter.AbsSection> extends BaseAdapter {

  /**
   * Because captions take type 0, child view types start at offset 1.
   */
  private final static int TYPE_SECTION = 0;

  private final List<AbsSection> mSections;

  protected static abstract class AbsSection {

    public final static int INVISIBLE = 0x0;
    /**
     * VISIBLE sets both flags, while INVISIBLE clears both, so such a section adds no rows at all.
     */
    public final static int VISIBLE = 0x1 | 0x2;

    public final static int FLAG_VISIBLE_CAPTION = 0x1;
    public final static int FLAG_VISIBLE_ITEMS = 0x2;

    public final static int VISIBLE_CAPTION_ONLY = FLAG_VISIBLE_CAPTION;
    public final static int VISIBLE_ITEMS_ONLY = FLAG_VISIBLE_ITEMS;

    private final int mVisiblity;

    public AbsSection(Adapter adapter, int visiblity) {
      mAdapter = adapter;
      mVisiblity = visiblity;
    }

    private final Adapter mAdapter;

    public Adapter getAdapter() {
      return mAdapter;
    }

    public int getVisiblity() {
      return mVisiblity;
    }

    public boolean isCaptionVisible() {
      return (mVisiblity & FLAG_VISIBLE_CAPTION) != 0;
    }

    public boolean isItemsVisible() {
      return (mVisiblity & FLAG_VISIBLE_ITEMS) != 0;
    }
  }

  public static class DefaultSection extends AbsSection {

    private final String mText;

    public DefaultSection(String text, Adapter adapter, int visiblity) {
      super(adapter, visiblity);
      mText = text;
    }

    public String getText() {
      return mText;
    }
  }

  //
  // Constructors
  //
  public AbsSectionAdapter() {
    this(null);
  }

  public AbsSectionAdapter(List<AbsSection> sections) {
    // A given list is kept by reference rather than copied, so later edits to it are seen on the
    // next lookup.
    mSections = (null != sections ? sections : new ArrayList<AbsSection>());
  }

  //
  // Returns sections
  //
  public List<AbsSection> getSections() {
    return mSections;
  }

  /**
   * Example with section A (caption plus 3 items) and section B (items only, 2 items). Rows are: 0
   * for A's caption, 1 to 3 for A's items, 4 to 5 for B's items. For getItem(4), A counts 1+3=4,
   * 4<4 fails, and the position becomes 0. B then returns its child's getItem(0).
   */
  public Object getItem(int position) {
    for (AbsSection section : mSections) {
      int count = 0;

      if (position == 0 && section.isCaptionVisible()) {
        return section;
      }

      if (section.isCaptionVisible()) {
        ++count;
      }

      if (section.isItemsVisible()) {
        count += section.getAdapter().getCount();
        if (position < count) {
          // The caption row comes before the items, so one is subtracted to get the child's index.
          return section.getAdapter().getItem(section.isCaptionVisible() ? position - 1 : position);
        }
      }

      position -= count;
    }

    return null;
  }

  public int getCount() {
    int ret = 0;

    for (AbsSection section : mSections) {
      if (section.isCaptionVisible()) {
        ++ret;
      }
      if (section.isItemsVisible()) {
        ret += section.getAdapter().getCount();
      }
    }

    return ret;
  }

  /**
   * Every section's types are counted, even for hidden sections, so the offsets built in
   * getItemViewType stay consistent with this total.
   */
  public int getViewTypeCount() {
    int ret = 1;
    for (AbsSection section : mSections) {
      ret += section.getAdapter().getViewTypeCount();
    }
    return ret;
  }

  public int getItemViewType(int position) {
    int offset = 1;

    for (AbsSection section : mSections) {
      int count = 0;
      if (section.isCaptionVisible()) {
        if (position == 0) {
          return TYPE_SECTION;
        }
        ++count;
      }

      if (section.isItemsVisible()) {
        count += section.getAdapter().getCount();
        if (position < count) {
          // Example with A having 2 child types and B having 1: the total is 4, captions are 0,
          // A's items are 1 to 2, and B's items are 3.
          return offset + section.getAdapter().getItemViewType(section.isCaptionVisible() ? position - 1 : position);
        }
      }

      // The offset moves past each skipped section's types whether or not the section showed any
      // rows.
      offset += section.getAdapter().getViewTypeCount();
      position -= count;
    }

    return -1;
  }

  public long getItemId(int position) {
    for (AbsSection section : mSections) {
      int count = 0;

      if (position == 0 && section.isCaptionVisible()) {
        // Caption rows have no child id, so they report -1.
        return -1;
      }

      if (section.isCaptionVisible()) {
        ++count;
      }

      if (section.isItemsVisible()) {
        count += section.getAdapter().getCount();
        if (position < count) {
          return section.getAdapter().getItemId(section.isCaptionVisible() ? position - 1 : position);
        }
      }

      position -= count;
    }

    return -1;
  }

  public boolean areAllItemsEnabled() {
    // Returns false because caption rows can be disabled.
    return false;
  }

  public boolean isEnabled(int position) {
    boolean hasCaptionVisible = false;

    for (AbsSection section : mSections) {
      if (section.isCaptionVisible()) {
        hasCaptionVisible = true;
        break;
      }
    }

    // Captions are disabled only when at least one caption is visible. Otherwise every row is
    // enabled without a per-position walk.
    if (hasCaptionVisible) {
      return (getItemViewType(position) != TYPE_SECTION);
    }

    return true;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    int relativePosition = position;

    for (AbsSection section : mSections) {
      int count = 0;

      if (relativePosition == 0 && section.isCaptionVisible()) {
        // section views get the absolute position
        return getSectionView(position, convertView, parent);
      }

      if (section.isCaptionVisible()) {
        ++count;
      }

      if (section.isItemsVisible()) {
        count += section.getAdapter().getCount();
        if (relativePosition < count) {
          // convertView is handed to the child unchanged; its recycling relies on the offset view
          // types keeping child layouts apart.
          return section.getAdapter().getView(section.isCaptionVisible() ? relativePosition - 1 : relativePosition, convertView, parent);
        }
      }

      relativePosition -= count;
    }

    return null;
  }

  //
  // Returns section view
  //
  protected abstract View getSectionView(int position, View convertView, ViewGroup parent);

}
