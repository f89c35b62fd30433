/*
 * Tests that HomeScreen sends a customer to ActivityTermsAcceptance when their accepted policy
 * version is behind, and leaves them home when it is current. The first test lowers the stored
 * version to "1", follows the splash into home, then finds the terms screen among the intents home
 * started. Accepting it must return to home, raise the version to "2" and record one acceptance.
 * The second test drains every intent home started and checks that none is the terms screen.
 */
package com.jaltanex.katesharma.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.jaltanex.katesharma.JobTest;
import com.jaltanex.katesharma.R;

import org.junit.Test;

import server.State;

/** Job 4: HomeScreen sends a customer whose accepted policy is older than the artist's to the terms. */
public class TermsAcceptanceTest extends JobTest {

    @Test
    public void oldPolicyOpensTheTermsAndAcceptingIsRecorded() {
        State.Customer customer = signIn();
        // The version is lowered before home launches, because HomeScreen checks it while loading.
        customer.accepted_policy_version = "1";
        HomeScreen home = launch(HomeScreen.class, started(launch(SplashActivity.class)));
        ActivityTermsAcceptance terms = launch(ActivityTermsAcceptance.class, nextScreen(home, ActivityTermsAcceptance.class));

        // Continue stays disabled until the guidelines box is ticked.
        assertFalse(terms.findViewById(R.id.btnAcceptContinue).isEnabled());
        ((CheckBox) terms.findViewById(R.id.cbGuidelinesAcceptance)).setChecked(true);
        terms.findViewById(R.id.btnAcceptContinue).performClick();

        assertEquals(HomeScreen.class.getName(), started(terms).getComponent().getClassName());
        // Accepting updates the customer to the current policy version, which is "2" in this
        // state.
        assertEquals("2", customer.accepted_policy_version);
        assertEquals(customer._id, state.acceptances.get(0).get("customer_id").getAsString());
    }

    @Test
    public void currentPolicyStaysHome() {
        signIn();
        HomeScreen home = launch(HomeScreen.class, started(launch(SplashActivity.class)));
        settle();
        Intent next;
        // Every queued intent is drained, so a terms screen started at any point in the launch
        // would fail the check.
        while ((next = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity()) != null) {
            assertFalse(ActivityTermsAcceptance.class.getName().equals(next.getComponent().getClassName()));
        }
        assertFalse(home.isFinishing());
        assertTrue(state.acceptances.isEmpty());
    }

    /**
     * Home can start several screens in turn, so each pass drains the whole queue and keeps the
     * last match. The one-element array lets the lambda store its result, since a lambda cannot
     * assign a local variable.
     */
    private static Intent nextScreen(HomeScreen home, Class<?> screen) {
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            Intent next;
            while ((next = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity()) != null) {
                if (screen.getName().equals(next.getComponent().getClassName())) found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }
}
