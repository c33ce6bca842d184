package com.telvovia.commonlib.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out texture names for SurfaceTextures that are created before any GL context exists
 * (detached or dummy surfaces). Each call gives a new name, so no two such surfaces share one.
 */
public final class SurfaceTextureIdGenerator {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private SurfaceTextureIdGenerator() {
    }

    public static int generate() {
        return NEXT_ID.getAndIncrement();
    }
}
