package com.alrenix.taxi;

import android.app.Activity;
import android.app.Application;

import com.alrenix.taxi.core.MainActivity;
import com.alrenix.taxi.db.model.AccountDAO;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import launcher.AppLauncher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;

/**
 * The host's part for the tests: the stand-in server on the port the settings name, and the spice services bound.
 */
public final class TestSupport {

    static {
        // A device's VM, before any test builds a Retrofit: it then calls back on the main thread (see AppLauncher).
        System.setProperty("java.vm.name", "Dalvik");
    }

    public static final int PORT = 8765;
    private static StubServer server;

    private TestSupport() {
    }

    /** Starts the stand-in server once per test run; one already listening there (stubs/start) serves as well. */
    public static synchronized void startServer() throws IOException {
        if (server == null) {
            try {
                server = StubServer.start(PORT);
            } catch (BindException alreadyRunning) {
                return;
            }
        }
    }

    /** Starts the server, binds the spice services and gives the device the service centre as its location. */
    public static Application host() throws IOException {
        startServer();
        Application app = RuntimeEnvironment.getApplication();
        AppLauncher.bindSpiceServices(app);
        AppLauncher.setDeviceLocation(app, 51.5074, -0.1278);
        return app;
    }

    /** The app as a user starts it: the host set up, MainActivity created and resumed, its first requests answered. */
    public static ActivityController<MainActivity> startApp() throws Exception {
        host();
        // Croutons queue in one manager for the whole run: none of an earlier test may hold this one's back.
        Crouton.cancelAllCroutons();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle(1500);
        return controller;
    }

    /** Saves a profile, so that booking is allowed; with an account name, account payment too. */
    public static void saveProfile(String accountName) {
        AccountDAO account = new AccountDAO();
        account.name = "Ann Smith";
        account.phone = "+447700900123";
        account.email = "ann@example.com";
        account.accountName = accountName;
        account.save();
    }

    /** The texts the screen shows. */
    public static String screen(Activity activity) {
        return AppLauncher.visibleTexts(activity.getWindow().getDecorView()).toString();
    }

    /** Waits up to five seconds for the screen to show the text. */
    public static void awaitText(Activity activity, String text) throws InterruptedException {
        for (int i = 0; i < 50 && !screen(activity).contains(text); i++) {
            settle(100);
        }
        assertTrue(screen(activity), screen(activity).contains(text));
    }

    /** The booking as the stand-in booking service received it, under the number the screen shows. */
    public static String bookingReceived(Activity activity) throws Exception {
        Matcher number = null;
        for (int i = 0; i < 100 && (number == null || !number.find()); i++) {
            settle(100);
            number = Pattern.compile(Pattern.quote(activity.getString(R.string.book_confirmation)) + "(\\d+)").matcher(screen(activity));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(activity.getString(R.string.booking_service_url)).openConnection();
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(("<request operation=\"booking\"><bookingNumber>" + number.group(1) + "</bookingNumber></request>").getBytes("UTF-8"));
        out.close();
        return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** Runs the main looper while background requests finish. */
    public static void settle(long millis) throws InterruptedException {
        AppLauncher.settle(millis);
    }
}
