package com.syledor.tapatalkpro.forum.home;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.tapatalk.golfwrxcomforums.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CardLoginViewTest {

    @Test
    public void eachActionIsToldToTheListenerOnceOneIsSet() {
        CardLoginView card = new CardLoginView(Robolectric.buildActivity(Activity.class).setup().get());
        card.setTitle("Sign in to follow people");
        card.findViewById(R.id.cancel).performClick();
        final List<String> actions = new ArrayList<>();
        card.setOnActionClickListener(new CardActionListener() {
            @Override
            public void onCancel() {
                actions.add("cancel");
            }

            @Override
            public void onLoginOrRegister() {
                actions.add("login");
            }
        });
        card.findViewById(R.id.login_or_register).performClick();
        card.findViewById(R.id.cancel).performClick();

        assertEquals("Sign in to follow people", ((TextView) card.findViewById(R.id.title)).getText().toString());
        List<String> expected = new ArrayList<>();
        expected.add("login");
        expected.add("cancel");
        assertEquals(expected, actions);
    }
}
