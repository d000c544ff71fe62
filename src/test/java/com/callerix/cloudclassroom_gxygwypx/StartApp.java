package com.callerix.cloudclassroom_gxygwypx;

import android.app.Activity;

import org.junit.Test;

/**
 * The start: the server replacement and the app as its host starts it, printing the screen it reaches.
 * Not part of the test suite; run it with the README's start command.
 */
public class StartApp extends ServerTestBase {
    @Test
    public void start() {
        // Nothing is asserted. The screen's class name and its visible texts are printed for a
        // person to read.
        Activity screen = startApp();
        System.out.println("== " + screen.getClass().getSimpleName() + " ==\n" + visibleTexts(screen));
    }
}
