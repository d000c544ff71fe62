/*
 * Drives the app from launch through a login: the first screen must be the login screen, and
 * filling its username and password fields and calling its login handler must lead to the main
 * screen, whose visible texts are printed without assertion.
 */
package com.callerix.cloudclassroom_gxygwypx;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.callerix.cloudclassroom_gxygwypx.ui.LoginActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.MainActivity;

import org.junit.Test;

public class AccountTest extends ServerTestBase {

    @Test
    public void launchOpensLoginThenLoginReachesMainScreen() {
        Activity login = startApp();
        assertEquals(LoginActivity.class, login.getClass());
        ((EditText) login.findViewById(R.id.et_username)).setText("student");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        ((LoginActivity) login).toLogin(null);
        Activity main = nextActivity();
        assertEquals(MainActivity.class, main.getClass());
        System.out.println(visibleTexts(main));
    }
}
