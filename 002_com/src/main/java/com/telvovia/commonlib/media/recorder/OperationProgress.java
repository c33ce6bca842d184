package com.telvovia.commonlib.media.recorder;

/**
 * Progress of a recording operation (read, encode) as a completeness percentage, 0 to 100.
 */
public class OperationProgress {

    private int mCompleteness = 0;

    public OperationProgress() {
    }

    public OperationProgress(final OperationProgress progress) {
        assign(progress);
    }

    public OperationProgress duplicate() {
        return new OperationProgress(this);
    }

    /** A null source resets the progress to 0. */
    public void assign(final OperationProgress progress) {
        mCompleteness = (progress != null) ? progress.mCompleteness : 0;
    }

    /** Values outside 0..100 are clamped. */
    public void update(final int completeness) {
        mCompleteness = Math.max(0, Math.min(completeness, 100));
    }

    public int getCompleteness() {
        return mCompleteness;
    }
}
