/*
 * Exercises the calculator screen by tapping buttons through RunApp and reading the history line
 * and the display after each sequence. It covers digit entry, adding and subtracting
 * hours:minutes, and multiplying or dividing by a factor. It also covers the division-by-zero
 * error state, chaining from the last result, and the capped history kept in shared preferences.
 */
package com.obnetro.timecalc;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final RunApp app = new RunApp();

    @Before
    public void launch() throws Exception {
        app.launch();
    }

    private String shown(int id) {
        return ((TextView) app.screen().findViewById(id)).getText().toString();
    }

    private void assertShows(String history, String display) {
        assertEquals(history, shown(R.id.history));
        assertEquals(display, shown(R.id.display));
    }

    @Test
    public void typingBuildsTheInput() throws Exception {
        app.press(":");
        assertShows("", "0:");
        app.press("3 0 :");
        assertShows("", "0:30");
        // After the colon only the first minute digit is kept here: 7 and 8 are not appended, so
        // the display stays 12345:6.
        app.press("C 1 2 3 4 5 : 6 7 8");
        assertShows("", "12345:6");
        app.press("⌫ ⌫");
        assertShows("", "12345");
        app.press("C");
        assertShows("", "0");
        // Backspace after "=" resets the result to 0 instead of removing one digit.
        app.press("2 + 3 = ⌫");
        assertShows("", "0");
    }

    @Test
    public void addsAndSubtractsTimes() throws Exception {
        app.press("7 : 3 0 + 1 : 4 5");
        // Until "=", the history line holds the pending expression while the display shows the
        // operand being typed.
        assertShows("7:30 + 1:45", "1:45");
        app.press("=");
        assertShows("7:30 + 1:45 =", "9:15");
        app.press("1 : 0 0 − 2 : 3 0 =");
        assertShows("1:00 − 2:30 =", "-1:30");
        // A bare hour like 2 is taken as 2:00.
        app.press("2 + 3 =");
        assertShows("2:00 + 3:00 =", "5:00");
    }

    @Test
    public void multipliesAndDividesByAFactor() throws Exception {
        // The right side of × is a factor: 2:30 counts as 2.5, so 90 min × 2.5 = 225 min = 3:45.
        app.press("1 : 3 0 × 2 : 3 0 =");
        assertShows("1:30 × 2:30 =", "3:45");
        app.press("1 : 0 0 ÷ 7 =");
        // 60 min ÷ 7 is about 8.57 min, shown as 0:09, so the result rounds to the nearest minute.
        assertShows("1:00 ÷ 7 =", "0:09");
        app.press("1 ÷ 0 =");
        assertShows("0-a bölmək olmaz", "Xəta");
        app.press("5");
        assertShows("", "5");
        // Dividing by 0:00 also fails, and the error appears when the next operator is pressed.
        app.press("÷ 0 : 0 0 +");
        assertShows("0-a bölmək olmaz", "Xəta");
    }

    @Test
    public void chainsFromTheLastValue() throws Exception {
        app.press("1 : 0 0 + 0 : 3 0 −");
        assertShows("1:30 −", "1:30");
        app.press("0 : 1 5 =");
        assertShows("1:30 − 0:15 =", "1:15");
        app.press("×");
        assertShows("1:15 ×", "×");
        app.press("2 =");
        assertShows("1:15 × 2 =", "2:30");
        // The second + evaluates 1 + 1, then × replaces that pending +, leaving "2:00 ×".
        app.press("1 + 1 + ×");
        assertShows("2:00 ×", "2:00");
    }

    @Test
    public void savesEachLineNewestFirstKeepingTwenty() throws Exception {
        app.press("7 : 3 0 + 1 : 4 5 = 2 × 3 =");
        assertEquals("2:00 × 3 = 6:00\n7:30 + 1:45 = 9:15", saved());
        for (int i = 1; i <= 20; i++) {
            // Each number is split into single digit keys, e.g. 12 becomes "1 2", and C clears
            // between runs.
            app.press("C " + String.join(" ", String.valueOf(i).split("")) + " + 1 =");
        }
        String[] lines = saved().split("\n");
        // 22 lines were saved, but only the newest 20 remain.
        assertEquals(20, lines.length);
        assertEquals("20:00 + 1:00 = 21:00", lines[0]);
        assertEquals("1:00 + 1:00 = 2:00", lines[19]);
    }

    static String saved() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("timecalc_prefs", Context.MODE_PRIVATE).getString("history", null);
    }
}
