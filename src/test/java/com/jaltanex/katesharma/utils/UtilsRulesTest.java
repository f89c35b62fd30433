/*
 * Puts purchase records straight into SqliteDBHandler and checks Utils' purchase look-ups against
 * them. It also checks the age helpers on fixed and relative dates, and the root check by swapping
 * Build.TAGS. The age helper writes its result into the static Appconstants.AGE_RATE rather than
 * returning it.
 */
package com.jaltanex.katesharma.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.jaltanex.katesharma.commonclasses.Appconstants;
import com.jaltanex.katesharma.models.sqlite.LiveEventPurchase;
import com.jaltanex.katesharma.models.sqlite.PurchaseContent;
import com.jaltanex.katesharma.models.sqlite.Purchases;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The rules the jobs rest on in Utils: the purchase look-ups (the paid-content gate), the age helpers, the root check. */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    @Test
    public void contentIsPurchasedOnlyByARecordedPurchase() {
        SqliteDBHandler db = SqliteDBHandler.getInstance();
        // A purchases record whose JSON list names c1, covering the first way content counts as
        // bought.
        db.insertData(2, new Purchases("[\"c1\"]"));
        PurchaseContent bought = new PurchaseContent();
        bought._id = "c2";
        bought.is_purchased = "true";
        // The second way: a content record whose own is_purchased flag is "true"; c3 below has the
        // flag "false".
        db.insertData(18, bought);
        PurchaseContent notBought = new PurchaseContent();
        notBought._id = "c3";
        notBought.is_purchased = "false";
        db.insertData(18, notBought);
        db.insertData(16, new LiveEventPurchase("e1"));

        assertTrue(Utils.isContentPurchased("c1"));
        assertTrue(Utils.isContentPurchased("c2"));
        assertFalse(Utils.isContentPurchased("c3"));
        // An id with no record of either kind, and a null id, both count as not purchased.
        assertFalse(Utils.isContentPurchased("c4"));
        assertFalse(Utils.isContentPurchased(null));
        assertTrue(Utils.isEventPurchased("e1"));
        assertFalse(Utils.isEventPurchased("e2"));
    }

    @Test
    public void ageCountsWholeYearsFromTheDateOfBirth() {
        assertEquals(2005, Utils.getYear("2005-03-01"));
        // A string that cannot be parsed gives year 0 rather than an error.
        assertEquals(0, Utils.getYear("unknown"));
        Calendar birthdayTomorrow = Calendar.getInstance();
        birthdayTomorrow.add(Calendar.YEAR, -16);
        // The birthday falls tomorrow, sixteen years back, so only 15 whole years have passed and
        // AGE_RATE must be 15, not 16.
        birthdayTomorrow.add(Calendar.DAY_OF_YEAR, 1);
        Utils.setAgeDifference(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(birthdayTomorrow.getTime()));
        assertEquals(15, Appconstants.AGE_RATE);
        Utils.setAgeDifference("not a date");
        // An unparseable date resets AGE_RATE to 0, which also clears the 15 left by the step
        // before.
        assertEquals(0, Appconstants.AGE_RATE);
    }

    @Test
    public void testKeysMarkADeviceRooted() {
        // Build.TAGS is static and shared with other tests, so it is saved here and restored in
        // the finally block.
        String tags = Build.TAGS;
        try {
            ReflectionHelpers.setStaticField(Build.class, "TAGS", "release-keys");
            assertFalse(Utils.isDeviceRooted());
            // The "test-keys" tag is expected to be enough for the device to be reported as
            // rooted.
            ReflectionHelpers.setStaticField(Build.class, "TAGS", "test-keys");
            assertTrue(Utils.isDeviceRooted());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "TAGS", tags);
        }
    }
}
