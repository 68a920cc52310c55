// Stand-in for the desugar runtime's ThrowableExtension, which the Android build tools add to a desugared app and
// no package registry serves: prints a throwable with its stack trace.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
