/*
 * Checks ThreadUtils.waitForCondition while the caller holds the lock, using a flag that another
 * thread sets after 100 ms.
 */
package tordelin.lib.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

import tordelin.lib.Common;

class ThreadUtilsTest {
    @Test
    void waitsForTheConditionUntilTheTimeout() {
        Object lock = new Object();
        AtomicBoolean flag = new AtomicBoolean();
        new Thread(() -> {
            Common.sleep(100);
            flag.set(true);
        }).start();
        synchronized (lock) {
            assertTrue(ThreadUtils.waitForCondition(flag::get, lock, 5000));
            assertFalse(ThreadUtils.waitForCondition(() -> false, lock, 200));
            // A negative timeout gives false even when the condition already holds.
            assertFalse(ThreadUtils.waitForCondition(() -> true, lock, -1));
        }
    }
}
