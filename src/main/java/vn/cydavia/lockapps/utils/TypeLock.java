/*
 * Three lock timing modes, which ShareUtils stores as ints 0, 1 and 2.
 */
package vn.cydavia.lockapps.utils;

public enum TypeLock {
    LOCK_WHEN_SCREEN_OFF,
    LOCK_THREE_MINUTE_WHEN_SCREEN_OFF,
    LOCK_EVERY_TIME
}
