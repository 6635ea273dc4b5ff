/*
 * Sign-in form for one forum. onCreate reads the ForumStatus from the intent and wires the button
 * to login, which passes the name and password to ForumConnector.login. A failure reported through
 * onConnectResult only shows a message, so the viewer can try again. On success,
 * onForumStatusLoaded stores the account with ForumAccountHelper, returns the new status with
 * RESULT_OK and closes; SlidingMenuActivity reads that result under its request codes and rebuilds
 * its home.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.syledor.tapatalkpro.account.ForumAccountHelper;
import com.syledor.tapatalkpro.action.ForumConnector;
import com.syledor.tapatalkpro.action.ForumStatusCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.activity.BaseActivity;
import com.tapatalk.golfwrxcomforums.R;

/**
 * Signs in to the forum given as the extra "forumstatus" (or "forumStatus", as the home's new-topic button
 * sends it) with a name and password. On success the account is stored and the signed-in ForumStatus goes
 * back as the extra "forumstatus" with RESULT_OK; a refusal shows the forum's message and keeps the form.
 */
public class ForumLoginActivity extends BaseActivity {
    /**
     * Required: onCreate reads tapatalkForum from it at once.
     */
    private ForumStatus forumStatus;
    private EditText usernameView;
    private EditText passwordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_login);
        // One of the two keys must be present, since the title is read from the status right away;
        // "forumstatus" is used when both are.
        forumStatus = (ForumStatus) getIntent().getSerializableExtra(getIntent().hasExtra("forumstatus") ? "forumstatus" : "forumStatus");
        setTitle(forumStatus.tapatalkForum.getName());
        usernameView = (EditText) findViewById(R.id.login_username);
        passwordView = (EditText) findViewById(R.id.login_password);
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    final void login() {
        // The name is trimmed of surrounding spaces, but the password is sent as typed.
        final String username = usernameView.getText().toString().trim();
        final String password = passwordView.getText().toString();
        // The connector is built from the status's own forum and given the same status to sign in
        // on.
        new ForumConnector(this, forumStatus.tapatalkForum).login(forumStatus, username, password, new ForumStatusCallback() {
            @Override
            public void onConnectResult(boolean success, String message) {
                // An empty message falls back to the generic failure string; the form stays open
                // with its entries.
                Toast.makeText(ForumLoginActivity.this, StringUtil.isEmpty(message) ? getString(R.string.forum_login_failed) : message,
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onForumStatusLoaded(ForumStatus status) {
                // The account is stored under the forum's id before finishing, so
                // SlidingMenuActivity's next connect signs in with it.
                ForumAccountHelper.saveAccount(ForumLoginActivity.this, status.tapatalkForum.getId(), username, password);
                // "forumstatus" is the key SlidingMenuActivity reads for requests 1026, 1027 and
                // 2001.
                setResult(RESULT_OK, new Intent().putExtra("forumstatus", status));
                finish();
            }
        });
    }
}
