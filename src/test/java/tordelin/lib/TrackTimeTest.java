/*
 * Times a 50 ms sleep under the label load. The message must have the form TRACK::load:<millis>,
 * with millis at least 50 and below five seconds.
 */
package tordelin.lib;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TrackTimeTest {
    @Test
    void messageHoldsLabelAndElapsedMillis() throws Exception {
        TrackTime.start("load");
        Thread.sleep(50);
        String msg = TrackTime.stopAndGetMessage("load");
        assertTrue(msg.matches("TRACK::load:\\d+"), msg);
        long millis = Long.parseLong(msg.substring("TRACK::load:".length()));
        assertTrue(millis >= 50 && millis < 5000, msg);
    }
}
