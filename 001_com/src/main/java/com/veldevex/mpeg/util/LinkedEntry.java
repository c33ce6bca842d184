/*
 * Base for objects that carry their own previous and next links, so a queue can chain them without
 * separate node objects.
 */
package com.veldevex.mpeg.util;

public abstract class LinkedEntry {

  public LinkedEntry prev() {
    return mPrev;
  }

  public LinkedEntry next() {
    return mNext;
  }

  public void prev(LinkedEntry e) {
    mPrev = e;
  }

  public void next(LinkedEntry e) {
    mNext = e;
  }

  private LinkedEntry mPrev = null;
  private LinkedEntry mNext = null;
}
