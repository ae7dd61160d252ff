/*
 * Forwards messages to Android's Log under one tag, dropping any call whose level number is higher
 * than the fixed current level.
 */
package ralnerel.app.prettypics.util;

import android.util.Log;

/**
 * Logger for PrettyPics project.
 * 
 */
public final class Logger {
    
    // Basic strings for logging.
    private static final String TAG = "PrettyPics";
    
    // Logging levels define.
    private static final int LEVEL_ERROR = 0;
    private static final int LEVEL_WARN  = 1;
    private static final int LEVEL_DEBUG = 2;
    private static final int LEVEL_INFO  = 3;
    
    // Current level.
    private static final int CURRENT_LEVEL = LEVEL_WARN;

    public static void i(final String msg) {
        if (LEVEL_INFO <= CURRENT_LEVEL) {
            Log.i(TAG, msg);
        }
    }

    public static void d(final String msg) {
        if (LEVEL_DEBUG <= CURRENT_LEVEL) {
            Log.d(TAG, msg);
        }
    }

    public static void w(final String msg) {
        if (LEVEL_WARN <= CURRENT_LEVEL) {
            Log.w(TAG, msg);
        }
    }

    public static void e(final String msg) {
        if (LEVEL_ERROR <= CURRENT_LEVEL) {
            Log.e(TAG, msg);
        }
    }
    
    /**
     * The private constructor keeps the class usable only through its static methods.
     */
    private Logger(){
    }
}
