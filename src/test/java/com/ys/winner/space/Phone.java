package com.ys.winner.space;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ys.winner.space.config.MySharedPreferences;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import stubserver.WinnerServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's part in the tests and the start: starts the screens the app asks for, lets the main
 * looper and its clock run while the back end answers, and reads what a screen shows.
 */
public final class Phone {
    private static WinnerServer server;
    /**
     * The seed comes from the clock modulo 10^8, so separate test runs start from different
     * numbers, e.g. a time ending in 67890123 gives 13967890124 first.
     */
    private static final AtomicLong numbers = new AtomicLong(System.currentTimeMillis() % 100000000L);

    private Phone() {
    }

    /** The back-end replacement on loopback, started once; null when the start program runs its own. */
    public static synchronized WinnerServer server() {
        // When winner.server is already set, no local back end is started and this returns null.
        if (server == null && System.getProperty("winner.server") == null) {
            try {
                // Port 0 lets the system pick a free port, which baseUrl() reports.
                server = WinnerServer.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // post() and the tests' offline switches read this property.
            System.setProperty("winner.server", server.baseUrl());
        }
        return server;
    }

    /** A phone number no test has used. */
    public static String newNumber() {
        // The modulo keeps eight digits after 139, zero-padded: 42 gives 13900000042.
        return String.format("139%08d", numbers.incrementAndGet() % 100000000L);
    }

    /** Installs the app as a phone does (its manifest's permissions granted) and opens a screen. */
    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        server();
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted before the screen is built, so they hold from its first
        // lifecycle call.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Waits for the screen that from asks for next and opens it. */
    public static Activity next(Activity from) {
        // Peeking does not consume the intent; getNextStartedActivity does, so the following call
        // waits for a later start.
        until("a screen started from " + from.getClass().getSimpleName(),
                () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent.getComponent());
        try {
            // The started intent is passed on unchanged so its extras reach the new screen.
            return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the main looper run, with its clock, until the condition holds. */
    public static void until(String what, BooleanSupplier condition) {
        // 1500 rounds of 20 ms looper time give about 30 s on the looper clock, and the 5 ms
        // sleeps give back-end threads real time.
        for (int i = 0; i < 1500; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Lets the main looper and the back end run for a moment. */
    public static void settle() {
        // That is 200 ms on the looper clock and at least 100 ms of real time.
        for (int i = 0; i < 10; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps a view and waits for the back end's answer to show. */
    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        settle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The first button the user sees on the screen. */
    public static Button firstButton(View view) {
        // Hidden buttons are skipped and children are searched depth-first, so the first visible
        // one in view order wins.
        if (view instanceof Button && view.isShown()) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button button = firstButton(group.getChildAt(i));
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts the screen shows, in view order. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden group is skipped with all its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty EditText shows its hint instead; the hint may be null, which the next check
            // covers.
            if (text.length() == 0 && view instanceof EditText) {
                text = ((EditText) view).getHint();
            }
            if (text != null && text.toString().trim().length() > 0) {
                // Texts are trimmed and joined with " | ", e.g. "A | B".
                out.append(out.length() == 0 ? "" : " | ").append(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The text a TextView on the screen shows. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Registers a new user at the back end (001, captcha, 002, 003), stores the login as LoginActivity does and gives the phone. */
    public static String login() {
        server();
        String phone = newNumber();
        post("type", "001", "telephone", phone);
        // The captcha is read from the local back end for this phone, so login needs the local
        // server.
        post("type", "002", "telephone", phone, "random", server().captcha(phone), "Password", "secret1", "groom", "");
        try {
            String id = post("type", "003", "telephone", phone, "password", "secret1").getJSONObject("userinfo").getString("id");
            Application app = RuntimeEnvironment.getApplication();
            MySharedPreferences.save(app, "phone", phone);
            MySharedPreferences.save(app, "ID", id);
            MySharedPreferences.save(app, "username_password", phone + ",secret1");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return phone;
    }

    /** Posts a form (name, value, ...) to the back end as the app does and gives its JSON answer. */
    public static JSONObject post(String... form) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < form.length; i += 2) {
                // Only the values are URL-encoded; the form must have an even length, or form[i +
                // 1] throws and surfaces as an AssertionError.
                body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("winner.server") + "/sst/appservice.do").openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // The whole reply must be a JSON object; an error status throws when the stream is
            // read.
            return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The last form of that type the back end received. */
    public static Map<String, String> last(String type) {
        List<Map<String, String>> forms = server().requests();
        // The search runs from the end, so the newest matching form wins.
        for (int i = forms.size() - 1; i >= 0; i--) {
            if (type.equals(forms.get(i).get("type"))) {
                return forms.get(i);
            }
        }
        throw new AssertionError("no " + type + " sent");
    }

    /** How many forms of that type the back end received. */
    public static int count(String type) {
        // All forms since the server started are counted, so callers compare counts taken before
        // and after.
        return (int) server().requests().stream().filter(f -> type.equals(f.get("type"))).count();
    }
}
