package com.obnetro.timecalc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The start: Robolectric stands in for the phone. It launches the manifest's launcher activity,
 * taps the buttons named by -Dkeys (a label or a tag each, space-separated) one after another,
 * and prints the texts of the showing screen, top to bottom:
 * mvn -q test -Dtest=RunApp -Dkeys="7 : 3 0 + 1 : 4 5 ="
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    private final Deque<ActivityController<? extends Activity>> screens =
            new ArrayDeque<ActivityController<? extends Activity>>();

    @Test
    public void run() throws Exception {
        launch();
        press(System.getProperty("keys", ""));
        for (TextView text : texts(content())) {
            System.out.println(text.getText());
        }
    }

    /** Starts the activity that the manifest names as the launcher, as the phone's home screen does. */
    void launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    Activity screen() {
        return screens.peek().get();
    }

    View content() {
        return screen().findViewById(android.R.id.content);
    }

    /** Taps the buttons named by the space-separated keys, one after another. */
    void press(String keys) throws ClassNotFoundException {
        for (String key : keys.trim().split("\\s+")) {
            if (key.length() > 0) {
                tap(key);
            }
        }
    }

    /** Taps the button whose label or tag is the key, and follows the screen it opens or closes. */
    private void tap(String key) throws ClassNotFoundException {
        Button button = find(content(), key);
        if (button == null) {
            throw new AssertionError("No button \"" + key + "\" on " + screen().getClass().getSimpleName());
        }
        button.performClick();

        Intent next = shadowOf(screen()).getNextStartedActivity();
        if (next != null) {
            start(next);
        } else if (screen().isFinishing() && screens.size() > 1) {
            ActivityController<? extends Activity> closed = screens.pop().pause();
            screens.peek().restart().resume();
            closed.stop().destroy();
        }
    }

    private void start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!screens.isEmpty()) {
            screens.peek().pause().stop();
        }
        screens.push(Robolectric.buildActivity(type, intent).setup());
    }

    private static Button find(View view, String key) {
        if (view instanceof Button) {
            Button button = (Button) view;
            if (key.equals(button.getText().toString()) || key.equals(button.getTag())) {
                return button;
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button found = find(group.getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text views that are not buttons, in layout order, which is top to bottom here. */
    static List<TextView> texts(View view) {
        List<TextView> found = new ArrayList<TextView>();
        if (view instanceof TextView && !(view instanceof Button)) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(texts(group.getChildAt(i)));
            }
        }
        return found;
    }
}
