/*
 * Provides static debug and error log helpers. Each helper first logs the caller's file name and
 * line, found by walking the current thread's stack, and then logs the message. The d variants run
 * only while debug is set, and the e variants always run. Varargs messages are joined with commas,
 * collections log one element per line, and bundles log as a single {key=value,...} line.
 */
package cn.brilelix.statecouncil.util;

import android.os.Bundle;
import android.util.Log;

import java.util.Collection;

public class Loger {
    /**
     * Gates every d overload, and the e overloads ignore it. Nothing in this class changes it.
     */
    private static boolean debug = true;

    private static final String TAG = Loger.class.getName();

    /**
     * Separates joined varargs messages and bundle entries. Its length is used to trim the final
     * one.
     */
    private static String spacing = ",";

    /**
     * d message
     */
    public static void d(Object... msgs) {
        if (debug) {
            StackTraceElement targetStackTraceElement = getTargetStackTraceElement();
            if (targetStackTraceElement != null) {
                Log.d(TAG, "(" + targetStackTraceElement.getFileName()
                        + ":" + targetStackTraceElement.getLineNumber() + ")");
                StringBuilder msg = new StringBuilder();
                for (Object object : msgs) {
                    // A null argument throws NullPointerException here.
                    msg.append(object.toString());
                    msg.append(spacing);
                }
                // With zero arguments the builder stays empty, so only the location line is
                // logged.
                if (msg.length() > 0) {
                    // Removes the trailing separator, so the arguments "a", 1 build "a,1," and log
                    // "a,1".
                    msg.delete(msg.length() - spacing.length(), msg.length());
                    Log.d(TAG, msg.toString());
                }
            }
        }
    }

    /**
     * d message
     */
    public static void d(String str) {
        // Both arguments are Strings, so Java picks the non-varargs (String, Object) overload. The
        // message is logged under this class's name as tag.
        d(TAG, str);
    }

    /**
     * Tag is used for both the location line and the message line. str must not be null.
     */
    public static void d(String Tag, Object str) {
        if (debug) {
            StackTraceElement targetStackTraceElement = getTargetStackTraceElement();
            if (targetStackTraceElement != null) {
                Log.d(Tag, "(" + targetStackTraceElement.getFileName()
                        + ":" + targetStackTraceElement.getLineNumber() + ")");
                Log.d(Tag, str.toString());
            }
        }
    }

    /**
     * d collection
     */
    public static void d(Collection collection) {
        if (debug && collection != null) {
            StackTraceElement targetStackTraceElement = getTargetStackTraceElement();
            if (targetStackTraceElement != null) {
                Log.d(TAG, "(" + targetStackTraceElement.getFileName()
                        + ":" + targetStackTraceElement.getLineNumber() + ")");
                // Each element is logged on its own line. An empty collection gets a note instead.
                for (Object str : collection) {
                    Log.d(TAG, str.toString());
                }
                if (collection.isEmpty()) {
                    Log.d(TAG, "collection is empty");
                }
            }
        }
    }

    /**
     * d bundle
     */
    public static void d(Bundle bundle) {
        if (debug && bundle != null) {
            StackTraceElement targetStackTraceElement = getTargetStackTraceElement();
            if (targetStackTraceElement != null) {
                Log.d(TAG, "(" + targetStackTraceElement.getFileName()
                        + ":" + targetStackTraceElement.getLineNumber() + ")");
                StringBuilder msg = new StringBuilder();
                msg.append("bundle---->>>");
                msg.append("{");
                for (String str : bundle.keySet()) {
                    // A null value is written as "key= null" rather than calling toString on it.
                    if (bundle.get(str) != null) {
                        msg.append(str + "=" + bundle.get(str).toString());
                    } else {
                        msg.append(str + "= null");
                    }
                    msg.append(spacing);
                }
                if (msg.length() > 0) {
                    // Trims the separator after the last entry, so "{a=1,b=2," becomes "{a=1,b=2"
                    // before the closing brace is added.
                    msg.delete(msg.length() - spacing.length(), msg.length());
                    msg.append("}");
                    Log.d(TAG, msg.toString());
                }
                if (bundle.isEmpty()) {
                    Log.d(TAG, "bundle is empty");
                }
            }
        }
    }

    /**
     * e message
     */
    public static void e(Object... msgs) {
        // Unlike d, this runs whatever the debug flag says.
        StackTraceElement targetStackTraceElement = getTargetStackTraceElement();
        if (targetStackTraceElement != null) {
            Log.e(TAG, "(" + targetStackTraceElement.getFileName()
                    + ":" + targetStackTraceElement.getLineNumber() + ")");
            StringBuilder msg = new StringBuilder();
            for (Object object : msgs) {
                msg.append(object.toString());
                msg.append(spacing);
            }
            if (msg.length() > 0) {
                msg.delete(msg.length() - spacing.length(), msg.length());
                Log.e(TAG, msg.toString());
            }
        }
    }

    /**
     * e message
     */
    public static void e(String str) {
        e(TAG, str);
    }

    /**
     * e message
     */
    public static void e(String Tag, Object str) {
        // Logs even when debug is false. str must not be null.
        StackTraceElement targetStackTraceElement = getTargetStackTraceElement();
        if (targetStackTraceElement != null) {
            Log.e(Tag, "(" + targetStackTraceElement.getFileName()
                    + ":" + targetStackTraceElement.getLineNumber() + ")");
            Log.e(Tag, str.toString());
        }
    }

    /**
     * Get the stack trace element of the caller outside this class
     */
    private static StackTraceElement getTargetStackTraceElement() {

        StackTraceElement targetStackTrace = null;

        boolean shouldTrace = false;

        // Frames are ordered innermost first, so the frames of this class come just before the
        // frame that called the public log method.
        StackTraceElement[] stackTraces = Thread.currentThread().getStackTrace();

        //Find the call to determine which information entered the current method
        for (StackTraceElement stackTrace : stackTraces) {
            boolean isLogMethod = stackTrace.getClassName().equals(Loger.class.getName());

            // shouldTrace is true only when the previous frame belonged to this class. Frames
            // before the first such frame, such as getStackTrace's own, are skipped, and the first
            // frame after the run is the caller.
            if (shouldTrace && !isLogMethod) {
                targetStackTrace = stackTrace;
                break;
            }
            shouldTrace = isLogMethod;
        }

        // Null when no such frame is found, and the callers then log nothing.
        return targetStackTrace;
    }
}
