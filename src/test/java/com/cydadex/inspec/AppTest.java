package com.cydadex.inspec;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydadex.inspec.subject.login.bean.LoginUserBean;
import com.cydadex.inspec.subject.login.utils.SaveLogin;
import com.cydadex.inspec.subject.system.activity.MainFragmentActivity;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendStub;

/** Base of the app's tests: the backend stand-in on loopback, Constants.IP pointed at it, and small helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String USER = "13800000002";
    public static final String ASKER = "13800000003";
    public static final String EXPERT = "13800000001";
    public static final String PASSWORD = "123456";

    private static HttpServer server;

    static {
        try {
            // One server per sandbox class loader, started before Constants reads the address.
            server = BackendStub.start(0);
            System.setProperty("inspect.ip", "127.0.0.1:" + server.getAddress().getPort());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the step with the backend unreachable (the network-failure path), then brings it back (reseeded). */
    protected static void withBackendDown(Runnable step) {
        int port = server.getAddress().getPort();
        server.stop(0);
        try {
            step.run();
        } finally {
            try {
                server = BackendStub.start(port);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected Application app;

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("867530900000001");
    }

    /** Idles the main looper until the condition holds (replies come in on okhttp's threads). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return screen(cls, intent).get();
    }

    /** A started screen with its controller, to take it on through its lifecycle (the user leaving, say). */
    protected static <T extends Activity> ActivityController<T> screen(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Runs the step with the backend holding its replies, then lets them reach the app: replies that come after the step. */
    protected static void repliesAfter(Runnable step) {
        synchronized (BackendStub.class) {
            step.run();
        }
        // okhttp names the thread of a call after its URL until the reply has been handed to the screen's handler.
        waitUntil("replies", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("OkHttp http")));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the app's HTTP client does when a request fails: message 0 to the handler that asked (a screen's field). */
    protected static void networkFails(Object screen, String handler) {
        try {
            Field field = screen.getClass().getDeclaredField(handler);
            field.setAccessible(true);
            ((Handler) field.get(screen)).sendEmptyMessage(0);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(app, cls));
    }

    /** Grants what the app asks for at start, as a user does on the first run. */
    protected void grantStartPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The app as a phone starts it, its start-up permissions granted. */
    protected MainFragmentActivity main() {
        grantStartPermissions();
        return start(MainFragmentActivity.class);
    }

    /** Stores the backend's user in the preferences the way the app does after a login. */
    protected static Map<String, Object> loginAs(String phone) {
        Map<String, Object> user = BackendStub.user(phone);
        Gson gson = new Gson();
        LoginUserBean.User bean = gson.fromJson(gson.toJson(user), LoginUserBean.User.class);
        SaveLogin.Savelogin(RuntimeEnvironment.getApplication(), bean);
        return user;
    }

    /** A fresh account of its own (balance 0, no VIP, password PASSWORD), so a test may change it freely. */
    @SuppressWarnings("unchecked")
    protected static Map<String, Object> newUser() {
        List<Map<String, Object>> users = (List<Map<String, Object>>) BackendStub.db.get("users");
        Map<String, Object> user = new HashMap<>(BackendStub.user(USER));
        String id = String.valueOf(20000 + users.size());
        user.put("user_id", id);
        user.put("phone", "139000" + id);
        user.put("flag", "f" + id);
        users.add(user);
        return user;
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Every text the view tree shows. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
