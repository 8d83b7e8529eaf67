package com.internal;

import android.content.Context;

/**
 * Stand-in for the limit check of the protected build. Nothing here says what the limit is and
 * there is no key, so the check stays in force: verify throws every time.
 */
public class LimitExceededException extends RuntimeException {
    public LimitExceededException() {
        super("Limit exceeded");
    }

    public static void verify(Context context) {
        throw new LimitExceededException();
    }
}
