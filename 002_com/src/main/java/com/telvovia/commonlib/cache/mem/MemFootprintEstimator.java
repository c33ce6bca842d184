package com.telvovia.commonlib.cache.mem;

/**
 * An object that can tell roughly how many bytes of memory it holds, so the memory cache can
 * count it against its budget.
 */
public interface MemFootprintEstimator {

    int estimateMemFootprint();
}
