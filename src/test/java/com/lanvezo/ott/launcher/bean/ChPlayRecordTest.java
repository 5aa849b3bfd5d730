package com.lanvezo.ott.launcher.bean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** The rule the smart player resumes a channel by: only while less time has passed than was left. */
@RunWith(RobolectricTestRunner.class)
public class ChPlayRecordTest {

    @Test
    public void resumesOnlyWhileTheTimeSinceStoppingIsBelowWhatWasLeft() {
        ChPlayRecord record = new ChPlayRecord(1, 2, "P1", 30000, false, null);
        ShadowSystemClock.advanceBy(Duration.ofMillis(29999));
        assertTrue(record.shouldGoOnPlay());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertFalse(record.shouldGoOnPlay());
    }
}
