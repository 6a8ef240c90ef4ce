package com.example.teacher.account;

import android.content.Intent;
import android.widget.EditText;

import com.example.teacher.R;
import com.example.teacher.TestSupport;
import com.example.teacher.ui.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** Logs in through LoginActivity as a user does; answers the screen it opened next, or null. */
final class Logins {
    private Logins() {
    }

    static Intent login(String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_user_edit)).setText(TestSupport.MOBILE);
        ((EditText) login.findViewById(R.id.login_passwo_edit)).setText(password);
        login.findViewById(R.id.log_butn).performClick();
        TestSupport.settle();
        return Shadows.shadowOf(login).getNextStartedActivity();
    }
}
