/*
 * Starts the launcher activity via StartTest.launch and prints its visible view tree. Each view
 * takes one line with its simple class name, any resource id name and any TextView text, indented
 * two spaces deeper per level.
 */
package com.evtatra.eassistant;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start on its host, Robolectric: the manifest's launcher activity, started as Android
 * starts it (requests go to the backend stand-in through stubs/hosts), and what its first screen
 * shows printed. Not a test: README names the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity first = StartTest.launch();
        System.out.println("Started " + first.getClass().getName() + ", its screen shows:");
        print(first.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id have NO_ID (-1) and print no "#" part. For example, a TextView with
        // id tv_x showing ok prints as TextView #tv_x "ok".
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        // Children are visited in index order, so the output follows drawing order within each
        // parent.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
