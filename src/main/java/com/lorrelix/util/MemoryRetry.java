package com.lorrelix.util;

import android.util.Log;

public class MemoryRetry {
    private static final long RETRY_DELAY_MS = 1000;
    private static final int MAX_RETRY_COUNT = 5;
    private static final int GC_INTERVAL = 2;
    private static final MemoryRetry INSTANCE = new MemoryRetry();
    private int retryCount = 0;   // for multi-thread will only provide estimate

    public static MemoryRetry getInstance() {
        return INSTANCE;
    }

    public boolean runWithRetry(String tag, Operation operation, boolean rethrow) {
        boolean result = true;
        resetRetryCount();
        while (true) {
            try {
                operation.execute();
                break;
            } catch (OutOfMemoryError e) {
                Log.w(tag, "WOW! No memory for operation... I'll try to release some.");
                if (!shouldRetry(tag, e)) {
                    if (rethrow) {
                        throw e;
                    }
                    result = false;
                    break;
                }
            }
        }

        return result;
    }

    private void resetRetryCount() {
        retryCount = 0;
    }

    private boolean shouldRetry(String tag, Throwable e) {
        boolean result = false;
        if (retryCount % GC_INTERVAL == 0) {
            System.gc();
        }
        if (retryCount < MAX_RETRY_COUNT) {
            retryCount++;
            try {
                Thread.sleep(RETRY_DELAY_MS);
                result = true;
            } catch (InterruptedException ie) {
                Log.e(tag, "Sleep was interrupted.");
            }
        }
        return result;
    }

    public interface Operation {
        void execute();
    }
}
