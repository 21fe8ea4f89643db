/*
 * Collects a name, email and password, then either logs an existing Parse user in or signs a new
 * one up, each as a background request. Both paths first refuse empty fields with a toast. On
 * success they pass the resulting ParseUser to loggedIn, which records the login in
 * ScreenSlidePagerActivity, refreshes ParseActivity's cached picture fields and returns to the
 * main pager. The callbacks run only after the request ends, so messages and navigation happen
 * then and not when the button is tapped.
 */
package com.mellefen.funnypicngif.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mellefen.funnypicngif.R;
import com.mellefen.funnypicngif.activity.ScreenSlidePagerActivity;
import com.mellefen.funnypicngif.application.ParseActivity;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

/**
 * Log in with name and password, or sign up with name, email and password.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Bound once in onCreate; logIn and signUp read their text at tap time, so whatever is typed
     * at that moment is sent.
     */
    private EditText nameInput;
    private EditText emailInput;
    private EditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setSupportActionBar((Toolbar) findViewById(R.id.login_toolbar));
        getSupportActionBar().setTitle("Login");
        nameInput = (EditText) findViewById(R.id.login_name);
        emailInput = (EditText) findViewById(R.id.login_email);
        passwordInput = (EditText) findViewById(R.id.login_password);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logIn();
            }
        });
        findViewById(R.id.btn_signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUp();
            }
        });
    }

    private void logIn() {
        // The name is trimmed but the password is taken as typed, so spaces around a password are
        // part of it; the email field is not read on this path.
        String name = nameInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (name.isEmpty() || password.isEmpty()) {
            showMessage("Please enter your name and password");
            return;
        }
        // On success the user is non-null and Parse makes it the current user; otherwise e carries
        // the reason shown after "Login failed: ".
        ParseUser.logInInBackground(name, password, new LogInCallback() {
            @Override
            public void done(ParseUser user, ParseException e) {
                if (user != null) {
                    loggedIn(user);
                } else {
                    showMessage("Login failed: " + e.getMessage());
                }
            }
        });
    }

    private void signUp() {
        String name = nameInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (name.isEmpty() || email.isEmpty() || password.isEmpty()) {
            showMessage("Please enter your name, email and password");
            return;
        }
        // A new account starts with both picture flags false, so ParseActivity reports no custom
        // pictures for it, and with the avatar position currently chosen in
        // ScreenSlidePagerActivity.
        final ParseUser user = new ParseUser();
        user.setUsername(name);
        user.setEmail(email);
        user.setPassword(password);
        user.put("isUserImageUpdated", false);
        user.put("isBackgroundImageUpdated", false);
        user.put("imagePosition", ScreenSlidePagerActivity.getAvatarPosition());
        user.signUpInBackground(new SignUpCallback() {
            @Override
            public void done(ParseException e) {
                // A null e means the account was created and is now logged in, so the same final
                // user object is handed on.
                if (e == null) {
                    loggedIn(user);
                } else {
                    showMessage("Sign up failed: " + e.getMessage());
                }
            }
        });
    }

    private void loggedIn(ParseUser user) {
        // ParseActivity.updateUserImageInfo reads ParseUser.getCurrentUser, which the login or
        // sign-up has just set, so it picks up this user's fields instead of those cached for a
        // previous one.
        ScreenSlidePagerActivity.setUserLogin(true, this, user.getEmail(), user.getUsername());
        ParseActivity.updateUserImageInfo();
        showMessage("Welcome " + user.getUsername());
        Intent mainIntent = new Intent(this, ScreenSlidePagerActivity.class);
        // If a ScreenSlidePagerActivity is already in the task, the activities above it are
        // cleared; finish removes this screen in any case, so back does not return to the login
        // form.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
        finish();
    }

    private void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
