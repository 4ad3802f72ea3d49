/*
 * Posts a runnable that throws, then one that opens a latch. The latch opening within five seconds
 * shows that the handler thread survived the exception and went on running posts.
 */
package tordelin.lib;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class HandlerTest {
    @Test
    void aFailingRunnableDoesNotStopLaterOnes() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        Handler.post(() -> {
            throw new IllegalStateException("fails on purpose");
        });
        Handler.post(ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }
}
