package com.jaltanex.katesharma.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.jaltanex.katesharma.JobTest;
import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.RazrApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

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

    @Test
    public void oldProfileShowsTheName() {
        State.Customer customer = signIn();
        ProfileActivity profile = launch(ProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class));
        settle();
        assertEquals(customer.first_name, ((TextView) profile.findViewById(R.id.tvUsername)).getText().toString());
    }
}
