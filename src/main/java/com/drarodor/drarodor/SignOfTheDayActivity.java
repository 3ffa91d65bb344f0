/*
 * Collects a first name, a last name and an email address from three fields and, once all three
 * pass a local check, sends them in one sign-up call and reports the outcome in a long toast. The
 * button's listener runs signUp, which reads the fields again on each press, so input that fails
 * the check never reaches the server.
 */
package com.drarodor.drarodor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.drarodor.drarodor.serverCalls.DraroDorServerCalls;
import com.drarodor.drarodor.utils.Utils;

import org.json.JSONArray;

/**
 * Signs a user up for the Sign of the Day with a first name, a last name and an email address.
 */
public class SignOfTheDayActivity extends AppCompatActivity {

    private EditText mFirstName;
    private EditText mLastName;
    private EditText mEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_of_the_day);

        mFirstName = (EditText) findViewById(R.id.first_name);
        mLastName = (EditText) findViewById(R.id.last_name);
        mEmail = (EditText) findViewById(R.id.email);

        findViewById(R.id.sign_up_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signUp();
            }
        });
    }

    private void signUp() {
        String first = mFirstName.getText().toString();
        String last = mLastName.getText().toString();
        String email = mEmail.getText().toString();

        // TextUtils.isEmpty is true only for null or zero length, so a name made only of spaces
        // passes, while the email must satisfy Utils.isValidEmail.
        if (TextUtils.isEmpty(first) || TextUtils.isEmpty(last) || !Utils.isValidEmail(email)) {
            showMessage(R.string.sod_invalid);
            return;
        }

        DraroDorServerCalls.sodSignUp(this, first, last, email, new DraroDorServerCalls.ServerCallback() {
            @Override
            public void onFinished(Boolean status, JSONArray data) {
                // The returned data array is not read; only the status picks between the success
                // and failure texts.
                showMessage(status ? R.string.sod_success : R.string.sod_failure);
            }
        });
    }

    private void showMessage(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_LONG).show();
    }
}
