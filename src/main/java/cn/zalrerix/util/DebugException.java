/*
 * Unchecked exception with a fixed message, thrown by DebugTrigger on demand.
 */
package cn.zalrerix.util;

class DebugException extends RuntimeException {
    public DebugException() {
        super("\nDebugException by click the action menu\nOnly for debug");
    }
}
