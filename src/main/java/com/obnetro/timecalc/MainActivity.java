/*
 * Runs a calculator on durations held as whole minutes. The digit and colon handlers grow the
 * input text, and onOp stores the first operand and the operator. When an operator follows a
 * second operand, onOp evaluates left to right. onEquals computes through calculate, shows the
 * formatted result and prepends a line to the stored history. The fields input, first, op,
 * justEvaluated and lastResult form the shared state, and refresh redraws the two text views from
 * them.
 */
package com.obnetro.timecalc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends Activity {

    private static final String PREFS = "timecalc_prefs";
    private static final String KEY_HISTORY = "history";
    private static final int MAX_HISTORY = 20;

    // Vaxt vahidi DƏQİQƏDİR.
    // Vaxt formatı HH:MM-dir: 7:30 = 450 dəqiqə.
    // Toplama və çıxma bunun üzərində edilir.
    private final StringBuilder input = new StringBuilder();
    /**
     * Null means no left operand is held; op is 0 when no operator is chosen, and refresh then
     * blanks the history line.
     */
    private Long first = null;
    private char op = 0;
    /**
     * True while the display shows a result or an error rather than the input: refresh leaves the
     * display alone, and the next digit, colon or backspace starts from empty input.
     */
    private boolean justEvaluated = false;
    /**
     * Set only by onEquals, so an operator pressed right after = continues from that result.
     */
    private Long lastResult = null;

    private TextView display;
    private TextView history;
    private SharedPreferences prefs;

    private final List<String> historyEntries = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        display = findViewById(R.id.display);
        history = findViewById(R.id.history);
        prefs = getSharedPreferences(PREFS, MODE_PRIVATE);

        loadHistory();
        refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // HistoryActivity-dən qayıdanda tarixçəni yenidən yüklə.
        loadHistory();
    }

    public void onDigit(View v) {
        String d = (String) v.getTag();

        if (justEvaluated) {
            input.setLength(0);
            justEvaluated = false;
        }

        // Giriş ən çox 7 simvol ola bilər.
        if (input.length() >= 7) {
            refresh();
            return;
        }

        input.append(d);
        refresh();
    }

    public void onColon(View v) {
        if (justEvaluated) {
            input.setLength(0);
            justEvaluated = false;
        }

        // Empty input becomes "0:". Otherwise only one colon is allowed, and only below six
        // characters, so at least one minute digit still fits in the 7-character limit; for
        // example "12345" becomes "12345:".
        if (input.length() == 0) {
            input.append("0:");
        } else if (input.indexOf(":") < 0 && input.length() < 6) {
            input.append(":");
        }

        refresh();
    }

    public void onOp(View v) {
        String t = (String) v.getTag();
        char next = t.charAt(0);

        try {
            // After =, the result becomes the left operand and the display shows only the operator
            // symbol. Returning before refresh keeps that symbol, since refresh would show "0" for
            // the empty input.
            if (justEvaluated && lastResult != null) {
                first = lastResult;
                lastResult = null;
                justEvaluated = false;
                op = next;
                input.setLength(0);
                display.setText(opSymbol(op));
                history.setText(formatTime(first.longValue()) + " " + opSymbol(op));
                return;
            }

            if (first == null) {
                first = parseTime(input.toString());
            } else {
                // With an operator pending, a typed second operand is evaluated now, left to
                // right: 1:00 + 0:30 followed by × stores 90 and displays "1:30". justEvaluated
                // keeps refresh from replacing that display. With no input, only the operator is
                // replaced, and no intermediate result goes to history.
                if (input.length() > 0) {
                    long result = calculate(first.longValue(), input.toString(), op);
                    display.setText(formatTime(result));
                    first = result;
                    lastResult = null;
                    justEvaluated = true;
                }
            }

            op = next;
            input.setLength(0);
        } catch (ArithmeticException e) {
            showError();
            return;
        }

        refresh();
    }

    public void onEquals(View v) {
        // Nothing happens until both a left operand and a second input exist.
        if (first == null || input.length() == 0) {
            return;
        }

        try {
            long result = calculate(first.longValue(), input.toString(), op);
            // For example, first 450, op '+' and input "2": parseTime gives 120 and the result is
            // 570, so the line reads "7:30 + 2:00 = 9:30".
            String expression = formatTime(first.longValue()) + " "
                    + opSymbol(op) + " "
                    + formatOperand(input.toString(), op);

            String fullLine = expression + " = " + formatTime(result);
            history.setText(expression + " =");
            addHistory(fullLine);

            // Clearing first and op while keeping lastResult lets a following operator chain from
            // the result.
            first = null;
            op = 0;
            input.setLength(0);
            lastResult = Long.valueOf(result);

            display.setText(formatTime(result));
            justEvaluated = true;
        } catch (ArithmeticException e) {
            showError();
        }
    }

    public void onClear(View v) {
        first = null;
        op = 0;
        input.setLength(0);
        justEvaluated = false;
        lastResult = null;
        refresh();
    }

    public void onBackspace(View v) {
        // After a result, backspace clears the input instead of editing it, and refresh then shows
        // "0".
        if (justEvaluated) {
            input.setLength(0);
            justEvaluated = false;
        } else if (input.length() > 0) {
            input.deleteCharAt(input.length() - 1);
        }
        refresh();
    }

    public void onOpenHistory(View v) {
        Intent intent = new Intent(this, HistoryActivity.class);
        startActivity(intent);
    }

    private long calculate(long a, String rawB, char operation) {
        // For × and ÷ the second value is a plain factor, either a bare number or hours, and the
        // result is rounded back to whole minutes: 450 × "1:30" uses 1.5 and gives 675, shown as
        // 11:15. Division by a zero factor throws, which the callers turn into the error display.
        if (operation == '×' || operation == '÷') {
            double multiplier = parseMultiplier(rawB);
            if (operation == '×') {
                return Math.round(a * multiplier);
            }

            if (multiplier == 0.0) {
                throw new ArithmeticException("zero");
            }
            return Math.round(a / multiplier);
        }

        // For + and − the second value is a duration; any other operator returns a unchanged.
        long b = parseTime(rawB);
        if (operation == '+') {
            return a + b;
        }
        if (operation == '-') {
            return a - b;
        }

        return a;
    }

    // HH:MM -> dəqiqə.
    // 7 -> 7 saat = 420 dəqiqə.
    // 0:12 -> 12 dəqiqə.
    // 2:38 -> 158 dəqiqə.
    private long parseTime(String raw) {
        if (raw == null || raw.length() == 0) {
            return 0L;
        }

        int colon = raw.indexOf(':');
        if (colon < 0) {
            return Long.parseLong(raw) * 60L;
        }

        // Minutes after the colon are not limited to 59, so "1:75" gives 135, and "5:" gives 300.
        long h = colon == 0 ? 0L : Long.parseLong(raw.substring(0, colon));
        long m = colon == raw.length() - 1 ? 0L : Long.parseLong(raw.substring(colon + 1));
        return h * 60L + m;
    }

    // Ədəd 120 -> 120.0.
    // Vaxt 2:30 -> 2.5 saat.
    private double parseMultiplier(String raw) {
        if (raw == null || raw.length() == 0) {
            return 1.0;
        }

        int colon = raw.indexOf(':');
        if (colon < 0) {
            return Long.parseLong(raw);
        }

        double h = colon == 0 ? 0.0 : Long.parseLong(raw.substring(0, colon));
        double m = colon == raw.length() - 1 ? 0.0 : Long.parseLong(raw.substring(colon + 1));
        return h + (m / 60.0);
    }

    private String formatTime(long minutes) {
        // The sign is applied to the formatted absolute value, so -90 gives "-1:30"; Locale.US
        // keeps the digits ASCII.
        boolean neg = minutes < 0;
        long abs = Math.abs(minutes);
        long h = abs / 60L;
        long m = abs % 60L;
        return (neg ? "-" : "") + String.format(Locale.US, "%d:%02d", h, m);
    }

    private String formatOperand(String raw, char operation) {
        if (raw == null || raw.length() == 0) {
            return "0";
        }

        if (raw.indexOf(':') >= 0) {
            return raw;
        }

        // A bare number means hours for + and −, so it is shown as "2:00"; for × and ÷ it is a
        // factor and is shown as typed.
        if (operation == '+' || operation == '-') {
            return raw + ":00";
        }

        return raw;
    }

    private String opSymbol(char operation) {
        if (operation == '+') {
            return "+";
        }
        if (operation == '-') {
            return "\u2212";
        }
        if (operation == '×') {
            return "×";
        }
        if (operation == '÷') {
            return "÷";
        }
        return "?";
    }

    private void showError() {
        first = null;
        op = 0;
        input.setLength(0);
        lastResult = null;
        display.setText("Xəta");
        history.setText("0-a bölmək olmaz");
        // Marking the state as evaluated keeps refresh from overwriting the error, and the next
        // digit starts a new input.
        justEvaluated = true;
    }

    private void refresh() {
        // The history line shows the pending expression, such as "7:30 + 2". The display shows the
        // input, or "0", unless a result is on screen.
        if (first == null || op == 0) {
            history.setText("");
        } else {
            String line = formatTime(first.longValue()) + " " + opSymbol(op);
            if (input.length() > 0) {
                line += " " + input;
            }
            history.setText(line);
        }

        if (!justEvaluated) {
            display.setText(input.length() == 0 ? "0" : input.toString());
        }
    }

    private void addHistory(String line) {
        // Reloading first picks up a clear done in HistoryActivity, so the stale list is not
        // written back.
        loadHistory();
        historyEntries.add(0, line);

        // The oldest lines are dropped from the end until 20 remain.
        while (historyEntries.size() > MAX_HISTORY) {
            historyEntries.remove(historyEntries.size() - 1);
        }

        // Lines are joined with '\n' to match the split in loadHistory and in HistoryActivity.
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < historyEntries.size(); i++) {
            if (i > 0) {
                joined.append('\n');
            }
            joined.append(historyEntries.get(i));
        }

        prefs.edit().putString(KEY_HISTORY, joined.toString()).apply();
    }

    private void loadHistory() {
        String raw = prefs.getString(KEY_HISTORY, "");
        historyEntries.clear();

        if (raw == null || raw.length() == 0) {
            return;
        }

        String[] rows = raw.split("\n");
        for (String row : rows) {
            if (row.length() > 0) {
                historyEntries.add(row);
            }
        }
    }
}
