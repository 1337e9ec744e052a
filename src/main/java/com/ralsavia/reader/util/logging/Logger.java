/*
 * Wraps android.util.Log behind a global on/off switch that starts disabled, since the static
 * boolean defaults to false. Each level method captures its caller's stack frame and stores the
 * file name, method name and line number in shared static fields. It then logs with the file name
 * as the tag and a [method:line] prefix. debugFull and debugWithStack add the current stack to the
 * message through logWithLevel, which routes it through those same level methods.
 */
package com.ralsavia.reader.util.logging;

import android.os.Looper;
import android.util.Log;

public class Logger {

    private static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    /**
     * Set by captureLocation and read right after by formatMessage and the Log call, so they hold
     * only the most recent caller's location.
     */
    private static String fileName;
    private static String methodName;
    private static int lineNumber;

    private static String formatMessage(String msg) {
        return "[" + methodName + ":" + lineNumber + "] " + msg;
    }

    private static void captureCaller(StackTraceElement[] stackTrace) {
        captureLocation(stackTrace, 1);
    }

    /**
     * Index 0 of a Throwable's trace is the method that created it, so skipLevels 1 picks the
     * frame that called that level method.
     */
    private static void captureLocation(StackTraceElement[] stackTrace, int skipLevels) {
        fileName = stackTrace[skipLevels].getFileName();
        methodName = stackTrace[skipLevels].getMethodName();
        lineNumber = stackTrace[skipLevels].getLineNumber();
    }

    public static void error(String msg) {
        if (!isEnabled()) {
            return;
        }
        // The Throwable is created here rather than in captureCaller, so that frame 1 is the code
        // that called error.
        Throwable currentFrame = new Throwable();
        StackTraceElement[] stackFrameTrace = currentFrame.getStackTrace();
        captureCaller(stackFrameTrace);
        msg = formatMessage(msg);

        Log.e(fileName, msg);
    }

    public static void info(String msg) {
        if (!isEnabled()) {
            return;
        }
        Throwable currentFrame = new Throwable();
        StackTraceElement[] stackFrameTrace = currentFrame.getStackTrace();
        captureCaller(stackFrameTrace);
        msg = formatMessage(msg);

        Log.i(fileName, msg);
    }

    public static void debug(String msg) {
        if (!isEnabled()) {
            return;
        }
        Throwable currentFrame = new Throwable();
        StackTraceElement[] stackFrameTrace = currentFrame.getStackTrace();
        captureCaller(stackFrameTrace);
        msg = formatMessage(msg);

        Log.d(fileName, msg);
    }

    public static void verbose(String msg) {
        if (!isEnabled()) {
            return;
        }
        Throwable currentFrame = new Throwable();
        StackTraceElement[] stackFrameTrace = currentFrame.getStackTrace();
        captureCaller(stackFrameTrace);
        msg = formatMessage(msg);

        Log.v(fileName, msg);
    }

    public static void warn(String msg) {
        if (!isEnabled()) {
            return;
        }
        Throwable currentFrame = new Throwable();
        StackTraceElement[] stackFrameTrace = currentFrame.getStackTrace();
        captureCaller(stackFrameTrace);
        msg = formatMessage(msg);

        Log.w(fileName, msg);
    }

    /**
     * Reports but does not throw. It logs an error at the caller's location only when running on
     * the main looper's thread with logging enabled; on other threads nothing happens.
     */
    public static void assertNotOnMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (!isEnabled()) {
                return;
            }
            Throwable currentFrame = new Throwable();
            StackTraceElement[] stackFrameTrace = currentFrame.getStackTrace();
            captureCaller(stackFrameTrace);

            String msg = "Task on UI Thread!";
            msg = formatMessage(msg);
            Log.e(fileName, msg);
        }
    }

    /**
     * Prints a debug message like debug, but includes a stack trace with up to 1000 frames.
     *
     * @param msg the message which should be logged at debug level.
     */
    public static void debugFull(String msg) {
        debugWithStack(msg, 1000);
    }

    /**
     * Prints a debug message like debug, but includes a stack trace.
     *
     * @param msg       the message which should be logged at debug level.
     * @param maxFrames maximal number of stack frames included.
     */
    public static void debugWithStack(String msg, int maxFrames) {
        logWithLevel(msg, maxFrames, "d");
    }

    //implementation detail, please use the exposed methods above instead.
    private static void logWithLevel(String msg, int maxFrames, String level) {
        // A null message or disabled logging returns before the stack is captured.
        if (msg == null || !isEnabled()) return;
        StackTraceElement[] stackFrameTrace = Thread.currentThread().getStackTrace();
        StringBuilder logMsg = new StringBuilder(msg);
        // The index starts at 2 and is bounded by maxFrames, so at most maxFrames - 2 frames are
        // appended, and debugFull's 1000 allows up to 998.
        for (int idx = 2; idx < maxFrames
                && idx < stackFrameTrace.length; idx++) {
            logMsg.append("\n\t");
            logMsg.append(stackFrameTrace[idx]);
        }
        logMsg.append("\n");
        String message = logMsg.toString();
        // Unknown levels, including "v", fall back to info. The level method records the frame
        // above it, so the logged location is logWithLevel itself, not the original caller.
        switch (level) {
            case "i":
                info(message);
                break;
            case "d":
                debug(message);
                break;
            case "w":
                warn(message);
                break;
            case "e":
                error(message);
                break;
            default:
                info(message);
                break;
        }
    }

}
