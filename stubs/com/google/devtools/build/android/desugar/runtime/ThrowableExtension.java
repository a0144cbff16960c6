/*
 * Stand-in for the desugaring runtime's ThrowableExtension, which is not served: the app's code
 * calls only printStackTrace(Throwable).
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
