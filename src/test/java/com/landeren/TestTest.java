/*
 * Checks under Robolectric that building the com.landeren.Test activity through setup(), which
 * creates, starts and resumes it, leaves "***start****" as the latest toast's text.
 */
package com.landeren;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TestTest {
    @Test
    public void startShowsTheToast() {
        Robolectric.buildActivity(com.landeren.Test.class).setup();
        assertEquals("***start****", ShadowToast.getTextOfLatestToast());
    }
}
