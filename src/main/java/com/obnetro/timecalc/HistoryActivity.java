/*
 * Lists past calculations kept in the shared preferences file "timecalc_prefs" under "history".
 * They are stored as one newline-joined string with the newest line first. onCreate parses that
 * string into the entries list and then builds the view rows from it, so load must run before
 * render. Clearing empties both the list and the stored string, then renders again, which shows
 * the placeholder text.
 */
package com.obnetro.timecalc;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends Activity {

    /**
     * Both names must match MainActivity, which writes the same stored string.
     */
    private static final String PREFS = "timecalc_prefs";
    private static final String KEY_HISTORY = "history";

    private final List<String> entries = new ArrayList<String>();
    private LinearLayout historyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        historyList = findViewById(R.id.historyList);

        load();
        render();
    }

    private void load() {
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        String raw = prefs.getString(KEY_HISTORY, "");

        entries.clear();
        if (raw == null || raw.length() == 0) {
            return;
        }

        // Blank pieces are skipped, so an empty string or stray newlines add no rows.
        String[] lines = raw.split("\n");
        for (String line : lines) {
            if (line.length() > 0) {
                entries.add(line);
            }
        }
    }

    private void render() {
        // Old rows are removed first, so rendering again after a clear does not stack new rows
        // under old ones.
        historyList.removeAllViews();

        if (entries.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("Hələ hesablama yoxdur");
            empty.setTextSize(15);
            empty.setTextColor(0xFF555577);
            empty.setPadding(12, 20, 12, 20);
            historyList.addView(empty);
            return;
        }

        for (String entry : entries) {
            TextView row = new TextView(this);
            row.setText(entry);
            row.setTextSize(18);
            row.setTextColor(0xFFDDDDE8);
            row.setPadding(16, 12, 16, 12);

            // Each row gets its own drawable; the corner radius and the padding are raw pixel
            // values, not dp.
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0xFF1C1C2E);
            bg.setCornerRadius(14);
            row.setBackground(bg);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            lp.setMargins(0, 3, 0, 3);

            historyList.addView(row, lp);
        }
    }

    public void onBack(View v) {
        finish();
    }

    public void onClearHistory(View v) {
        entries.clear();
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        // apply updates the in-memory preferences at once, so MainActivity's reload in onResume
        // already sees the empty history.
        prefs.edit().putString(KEY_HISTORY, "").apply();
        render();
    }
}
