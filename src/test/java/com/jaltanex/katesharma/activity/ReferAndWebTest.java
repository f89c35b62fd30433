package com.jaltanex.katesharma.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.jaltanex.katesharma.JobTest;
import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.RazrApplication;
import com.jaltanex.katesharma.commonclasses.PPSharedPreference;
import com.jaltanex.katesharma.profilegamification.LoginActivityV2;
import com.jaltanex.katesharma.profilegamification.OtpVerificationActivityV2;
import com.jaltanex.katesharma.utils.BranchUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

import io.branch.referral.Branch;

import server.State;

/** Jobs 27, 51 and 57: web pages from the drawer, the old refer screen, the old profile. */
public class ReferAndWebTest extends JobTest {

    @Test
    public void drawerWebLabelOpensThePageWithItsTitle() {
        HashMap<String, Object> config = new HashMap<>();
        config.put("web_url", "https://www.company.example/news");
        config.put("web_label", "News");
        RazrApplication.mFirebaseRemoteConfig.setDefaults(config);
        HomeScreen home = LogoutTest.home();
        home.findViewById(R.id.nav_tv_web_label).performClick();
        Intent page = started(home);
        assertEquals("https://www.company.example/news", page.getStringExtra("webURL"));
        WebLinkActivity web = launch(WebLinkActivity.class, page);
        assertEquals("News", ((TextView) web.findViewById(R.id.tvHeaderTitle)).getText().toString());
    }

    @Test
    public void oldReferScreenSharesTheAppLinkToWhatsapp() {
        ActivityReferEarn refer = launch(ActivityReferEarn.class);
        refer.findViewById(R.id.ll_whatsApp).performClick();
        Intent share = started(refer);
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("apn=" + refer.getPackageName()));
    }

    /** Job 51: the invite screen from the drawer; WhatsApp gets the invitation with a link the link service made;
     * it records the referrer, and a friend who signs up from it earns the inviter the referral coins. */
    @Test
    public void inviteSharesTheReferralLinkToWhatsapp() {
        State.Customer customer = signIn();
        HomeScreen home = LogoutTest.home();
        home.findViewById(R.id.nav_ll_invite).performClick();
        ReferAndEarnActivity refer = launch(ReferAndEarnActivity.class, started(home));
        refer.findViewById(R.id.iv_whatsapp).performClick();
        assertEquals(View.VISIBLE, refer.findViewById(R.id.pb_whatsapp).getVisibility());
        Intent share = started(refer);
        String link = state.links.keySet().iterator().next();
        assertTrue(link.startsWith("https://" + refer.getString(R.string.branch_link_host) + "/"));
        assertEquals(customer._id, state.links.get(link).get("content_id").getAsString());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals(refer.getString(R.string.str_referal_description) + "\n" + link, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(View.VISIBLE, refer.findViewById(R.id.iv_whatsapp).getVisibility());
        assertEquals(View.INVISIBLE, refer.findViewById(R.id.pb_whatsapp).getVisibility());

        // Job 59: the link opened on a friend's first start of the app (nobody logged in, Branch's SDK made anew,
        // as the application makes it).
        long coins = customer.coins;
        PPSharedPreference.getInstance().getSharedPreferences().edit().clear().commit();
        ReflectionHelpers.callStaticMethod(Branch.class, "shutDown");
        BranchUtil.getInstance().init(RuntimeEnvironment.getApplication());
        SplashActivity splash = launch(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        idleUntil(() -> customer._id.equals(PPSharedPreference.getInstance().getSharedPreferences().getString("referrer_id", null)));

        // The friend signs up with a new number and the OTP, no Resend: the inviter earns the referral coins.
        LoginActivityV2 login = launch(LoginActivityV2.class, started(splash));
        ((TextView) login.findViewById(R.id.et_phone_num)).setText("9123456780");
        login.findViewById(R.id.btn_get_otp).performClick();
        OtpVerificationActivityV2 otp = launch(OtpVerificationActivityV2.class, started(login));
        ((TextView) otp.findViewById(R.id.otp_input)).setText(otpFor("mobile:91:9123456780"));
        otp.findViewById(R.id.btn_verify).performClick();
        idleUntil(() -> customer.coins == coins + 25);
    }

    @Test
    public void oldProfileShowsTheName() {
        State.Customer customer = signIn();
        ProfileActivity profile = launch(ProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class));
        settle();
        assertEquals(customer.first_name, ((TextView) profile.findViewById(R.id.tvUsername)).getText().toString());
    }
}
