/*
 * Throws a DebugException unconditionally, so the crash-handling path can be exercised on demand.
 */
package cn.zalrerix.util;

public class DebugTrigger{
    public static void triggerDebugException() {
        throw new DebugException();
    }
}
