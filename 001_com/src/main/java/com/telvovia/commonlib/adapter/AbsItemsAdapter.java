/*
 * Holds a list adapter's items in its own ArrayList for subclasses to render. setItems replaces
 * the contents and addItems appends to them; each change notifies observers so attached list views
 * refresh.
 */
package com.telvovia.commonlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public abstract class AbsItemsAdapter<Item> extends BaseAdapter {

  private final LayoutInflater mInflater;
  private final ArrayList<Item> mItems = new ArrayList<>();

  //
  // Constructor
  //
  public AbsItemsAdapter(Context context) {
    this(context, null);
  }

  //
  // Constructor
  //
  public AbsItemsAdapter(Context context, List<Item> items) {
    mInflater = LayoutInflater.from(context);
    setItems(items);
  }

  //
  // Sets items
  //
  public void setItems(List<Item> items) {
    // The identity check stops setItems(getItems()) from clearing the list it would then copy
    // from. A null argument clears the adapter and adds nothing.
    if (mItems != items) {
      mItems.clear();
      addItems(items);
      notifyDataSetChanged();
    }
  }

  //
  // Adds items
  //
  public void addItems(List<Item> items) {
    if (items != null && mItems != items) {
      mItems.addAll(items);
      notifyDataSetChanged();
    }
  }

  //
  // Returns items
  //
  public ArrayList<Item> getItems() {
    return mItems;
  }

  //
  // Returns item
  //
  @Override
  public Item getItem(int position) {
    // Out-of-range positions give null instead of throwing; for example, position 5 with 3 items
    // returns null.
    return (position >= 0 && position < mItems.size() ? mItems.get(position) : null);
  }

  //
  // Returns count
  //
  @Override
  public int getCount() {
    return mItems.size();
  }

  //
  // Returns item id
  //
  @Override
  public long getItemId(int position) {
    // The id is the position itself, so an item's id changes when items before it are added or
    // removed.
    return position;
  }

  //
  // Returns context
  //
  protected Context getContext() {
    return mInflater.getContext();
  }

  //
  // Returns layout inflater
  //
  protected LayoutInflater getLayoutInflater() {
    return mInflater;
  }

}
