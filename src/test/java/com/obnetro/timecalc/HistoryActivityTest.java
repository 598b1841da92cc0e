/*
 * Drives the app through RunApp button taps and checks the history screen. It checks that the
 * screen lists saved calculations newest first and shows a placeholder when there are none. It
 * also checks that clearing empties the saved preference, so the next calculation starts a fresh
 * list.
 */
package com.obnetro.timecalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    private final RunApp app = new RunApp();

    @Before
    public void launch() throws Exception {
        app.launch();
    }

    /**
     * Gathers the screen's non-button texts in layout order, so list rows and the empty message
     * compare as plain strings.
     */
    private List<String> shown() {
        List<String> texts = new ArrayList<String>();
        for (TextView text : RunApp.texts(app.content())) {
            texts.add(text.getText().toString());
        }
        return texts;
    }

    @Test
    public void listsTheSavedLinesNewestFirst() throws Exception {
        app.press("Tarixçə");
        assertTrue(app.screen() instanceof HistoryActivity);
        assertEquals(Arrays.asList("Hələ hesablama yoxdur"), shown());
        // Going back saves 1:00 + 2:00, then 3:00 chains into × 2, so the newer 6:00 line is
        // listed first.
        app.press("Geri 1 : 0 0 + 2 = 3 × 2 = Tarixçə");
        assertEquals(Arrays.asList("3:00 × 2 = 6:00", "1:00 + 2:00 = 3:00"), shown());
    }

    @Test
    public void clearingEmptiesTheListAndTheStore() throws Exception {
        app.press("1 + 1 = Tarixçə Təmizlə");
        assertEquals(Arrays.asList("Hələ hesablama yoxdur"), shown());
        // After clearing, the stored history is an empty string rather than null, since saved()
        // returns null only when the key is absent.
        assertEquals("", MainActivityTest.saved());
        app.press("Geri");
        assertTrue(app.screen() instanceof MainActivity);
        app.press("2 + 2 =");
        assertEquals("2:00 + 2:00 = 4:00", MainActivityTest.saved());
    }
}
