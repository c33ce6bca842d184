/*
 * A first-in first-out queue that links entries through their own prev and next fields, tracking
 * only the front and back.
 */
package com.veldevex.mpeg.util;

import androidx.annotation.NonNull;

public class LinkedQueue<Entry extends LinkedEntry> {

  public Entry front() {
    return mFront;
  }

  public void pushBack(@NonNull Entry e) {
    // mBack is null only when the queue is empty, so the first entry becomes both front and back.
    if (null == mBack) {
      e.prev(null);
      e.next(null);
      mBack = e;
      mFront = e;
      return;
    }

    e.prev(mBack);
    e.next(null);
    mBack.next(e);
    mBack = e;
  }

  public Entry popFront() {
    if (null == mFront) {
      return null;
    }

    Entry ret = mFront;
    @SuppressWarnings("unchecked")
    Entry newHead = (Entry) ret.next();

    // Clearing the popped entry's links lets it be pushed again without dragging its old
    // neighbours along.
    ret.prev(null);
    ret.next(null);

    if (null == newHead) {
      mBack = null;
    } else {
      newHead.prev(null);
    }

    mFront = newHead;
    return ret;
  }

  private Entry mFront = null;
  private Entry mBack = null;
}
