/*
 * Robolectric tests of the sign-up, login and log-out flows across LoginActivity,
 * ScreenSlidePagerActivity and UserAccountActivity, driven through the Host helper, checking both
 * Parse's current user and what the screens show. Parse requests finish in the background, so each
 * test waits with Host.waitFor on a condition, such as an activity finishing, before asserting.
 * Each test starts the main screen first and logs out after signing up, so every login begins with
 * no current user.
 */
package com.mellefen.funnypicngif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.mellefen.funnypicngif.account.LoginActivity;
import com.mellefen.funnypicngif.activity.ScreenSlidePagerActivity;
import com.mellefen.funnypicngif.useraccount.UserAccountActivity;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Reads the name in the material drawer's account header, which shows the logged-in user's
     * name or "Please login".
     */
    private static String headerName(ScreenSlidePagerActivity main) throws Exception {
        return ((TextView) Host.drawer().getHeader().findViewById(
                com.mikepenz.materialdrawer.R.id.material_drawer_account_header_name)).getText().toString();
    }

    /**
     * Fills only name and password before tapping login; it returns at once, before the background
     * login ends, so callers wait on isFinishing.
     */
    private static LoginActivity login(String name, String password) {
        LoginActivity login = Host.start(new Intent(Host.app(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.login_name)).setText(name);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void signUpThenLogInFromTheMainScreenShowsTheNameInTheDrawer() throws Exception {
        ScreenSlidePagerActivity main = Host.startMain();
        String name = Host.signUp("tom");
        ParseUser.logOut();
        LoginActivity login = login(name, "secret");
        // LoginActivity finishes only from loggedIn, so isFinishing turning true means the login
        // succeeded.
        Host.waitFor("login", login::isFinishing);
        assertEquals(name, ParseUser.getCurrentUser().getUsername());
        // The main screen started before the login must show the new name in its drawer.
        assertEquals(name, headerName(main));
    }

    @Test
    public void logInAfterAnotherUserLeadsToANewMainPagerAndTheInfoTabShowsTheNewUsersPointsAndAbout() throws Exception {
        Host.startMain();
        Host.signUp("first");
        ParseUser.logOut();
        String name = "second" + System.nanoTime();
        // Prepares a second account with 40 points, an about text and a picture, whose values the
        // info tab must show after this user logs in.
        Host.newUpload(name, 40, "second about", "cat.png");
        Host.waitFor("login", login(name, "secret")::isFinishing);
        // The pager started by loggedIn is brought up and its permission request answered before
        // the points are read.
        Host.startNext(ScreenSlidePagerActivity.class);
        Host.answerPermissions(true, Manifest.permission.RECEIVE_BOOT_COMPLETED);
        Host.waitFor("the new user's rating", () -> ScreenSlidePagerActivity.getUserPoint() == 40);
        UserAccountActivity account = Host.start(new Intent(Host.app(), UserAccountActivity.class));
        ((ViewPager) account.findViewById(R.id.viewpager_useraccount)).setCurrentItem(3);
        Host.idle();
        assertEquals("40", ((TextView) account.findViewById(R.id.textPoint)).getText().toString());
        assertEquals("second about", ((EditText) account.findViewById(R.id.editText)).getText().toString());
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefusedWithAMessage() {
        Host.startMain();
        String name = Host.signUp("ann");
        ParseUser.logOut();
        LoginActivity login = login(name, "wrong");
        // Only the failure toast ends this wait; the form must stay open and no user may be
        // current.
        Host.waitFor("refusal", () -> Host.lastToast() != null && Host.lastToast().startsWith("Login failed"));
        assertFalse(login.isFinishing());
        assertNull(ParseUser.getCurrentUser());
        // Sign-up with the email field empty is refused before any Parse request, so the toast is
        // checked at once without waiting.
        login.findViewById(R.id.btn_signup).performClick();
        assertEquals("Please enter your name, email and password", Host.lastToast());
    }

    @Test
    public void logOutFromTheInfoTabEndsTheLogin() throws Exception {
        ScreenSlidePagerActivity main = Host.startMain();
        Host.signUp("bob");
        UserAccountActivity account = Host.start(new Intent(Host.app(), UserAccountActivity.class));
        account.findViewById(R.id.viewpager_useraccount);
        ((android.support.v4.view.ViewPager) account.findViewById(R.id.viewpager_useraccount)).setCurrentItem(3);
        Host.idle();
        account.findViewById(R.id.btn_logout).performClick();
        Host.waitFor("log-out", account::isFinishing);
        assertNull(ParseUser.getCurrentUser());
        // Log-out must also store false under "parselogin"; the default of true makes a missing
        // key fail the test.
        assertFalse(Host.app().getSharedPreferences("apprater", 0).getBoolean("parselogin", true));
        // With nobody logged in, the drawer header falls back to "Please login".
        assertEquals("Please login", headerName(main));
    }
}
