package com.jaltanex.katesharma;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.jaltanex.katesharma.commonclasses.PPSharedPreference;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.models.UserData;
import com.jaltanex.katesharma.utils.MiscUtils;
import com.jaltanex.katesharma.utils.ProgressBarHelper;
import com.jaltanex.katesharma.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import io.agora.rtc.RtcEngine;
import io.branch.referral.Branch;
import server.BackendServer;
import server.State;

/** A job run as its users run it: the app under Robolectric, the backend's replacement on a free local port. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    protected BackendServer server;
    protected State state;

    static {
        // The host's network: the live service's REST host answers the channel-user query from the live video
        // stand-in's channels (the engines of this run); Branch's API host is the link service of this test's
        // server; no other https host is reachable offline.
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws UnknownHostException {
                    if (u.getHost().matches("api2?\\.branch\\.io")) return linkService(u);
                    if (!"api.agora.io".equals(u.getHost())) throw new UnknownHostException(u.getHost());
                    return new HttpURLConnection(u) {
                        @Override
                        public void connect() {
                        }

                        @Override
                        public int getResponseCode() {
                            return 200;
                        }

                        @Override
                        public InputStream getInputStream() {
                            String path = url.getPath();
                            return new ByteArrayInputStream(RtcEngine.channelUsers(path.substring(path.lastIndexOf('/') + 1))
                                    .getBytes(StandardCharsets.UTF_8));
                        }

                        @Override
                        public void disconnect() {
                        }

                        @Override
                        public boolean usingProxy() {
                            return false;
                        }
                    };
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier class of this JVM
        }
    }

    /** A call to Branch's API host, forwarded to /branch/ of the server this test points the app at. */
    private static HttpsURLConnection linkService(URL u) {
        return new HttpsURLConnection(u) {
            final ByteArrayOutputStream body = new ByteArrayOutputStream();
            HttpURLConnection to;

            @Override
            public OutputStream getOutputStream() {
                return body;
            }

            @Override
            public void connect() throws IOException {
                if (to != null) return;
                to = (HttpURLConnection) new URL(System.getProperty("katesharma.api.url") + "branch" + url.getFile()).openConnection();
                to.setRequestMethod(method);
                if (doOutput) {
                    to.setDoOutput(true);
                    to.setRequestProperty("Content-Type", getRequestProperty("Content-Type"));
                    to.getOutputStream().write(body.toByteArray());
                }
            }

            @Override
            public int getResponseCode() throws IOException {
                connect();
                return to.getResponseCode();
            }

            @Override
            public InputStream getInputStream() throws IOException {
                connect();
                return to.getInputStream();
            }

            @Override
            public InputStream getErrorStream() {
                return to == null ? null : to.getErrorStream();
            }

            @Override
            public void disconnect() {
                if (to != null) to.disconnect();
            }

            @Override
            public boolean usingProxy() {
                return false;
            }

            @Override
            public String getCipherSuite() {
                return null;
            }

            @Override
            public Certificate[] getLocalCertificates() {
                return null;
            }

            @Override
            public Certificate[] getServerCertificates() {
                return null;
            }
        };
    }

    @Before
    public void startServer() {
        server = BackendServer.start(0);
        state = server.state();
        System.setProperty("katesharma.api.url", "http://localhost:" + server.port() + "/");
        // Each test's clock starts again: a tap of the test before is not this one's last tap.
        ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", 0L);
        // Each test is a new start of the app: the progress helper keeps the first screen of its process.
        ReflectionHelpers.setStaticField(ProgressBarHelper.class, "helper", null);
        // An installed app holds the normal permissions it asks for, the network among them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        // A device has an id and names its networks; Robolectric's default device has neither.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            ReflectionHelpers.setField(network, "mTypeName",
                    network.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    @After
    public void stopServer() {
        server.stop();
        // The next test is a new start of the app: Branch's SDK keeps one instance and session per process.
        ReflectionHelpers.callStaticMethod(Branch.class, "shutDown");
        System.clearProperty("katesharma.api.url");
    }

    /**
     * Runs the main looper (where Retrofit answers arrive), the app's clock moving on with it, until the condition
     * holds, for up to 30 s (a loaded machine is slow).
     */
    protected static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app's pending network calls and posted work finish. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The OTP the server made for the key ("mobile:91:..." or "email:..."), once made and read as a user would. */
    protected String otpFor(String key) {
        idleUntil(() -> state.otps.containsKey(key));
        settle(); // the time to read and type it
        return String.valueOf(state.otps.get(key).get("otp").getAsLong());
    }

    protected static <T extends Activity> T launch(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static NetworkInfo network;

    /** Takes the device off its network, or puts it back on. */
    protected static void online(boolean on) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(on ? network : null);
    }

    /** Taps the item with that id in the popup menu that is open. */
    protected static void pickFromMenu(int item) {
        android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    /** The next activity the screen started, waiting for it as the app's answers arrive. */
    protected static Intent started(Activity from) {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The seed's customer, logged in as OtpVerificationActivityV2 leaves it: token, user and accepted terms version saved. */
    protected State.Customer signIn() {
        State.Customer customer = state.customers.values().iterator().next();
        PPSharedPreference.getInstance().getSharedPreferences().edit()
                .putString("auth_token", state.issueToken(customer))
                .putString("tnc_acceptance_version", customer.accepted_policy_version).apply();
        SingletonUserInfo.getInstance().setUserDetails(
                MiscUtils.getGsonInstance().fromJson(state.customerJson(customer).toString().replace("@BASE@", "http://localhost:" + server.port()), UserData.class));
        // The accepted terms version and the coin balance, as the OTP screen stores them.
        SingletonUserInfo.getInstance().setTncAcceptanceVersion(customer.accepted_policy_version);
        SingletonUserInfo.getInstance().setUpWalletBalance(String.valueOf(customer.coins));
        return customer;
    }
}
