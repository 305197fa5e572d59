package com.prinono.pyhstudent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.prinono.pyhstudent.stepcount.StepService;
import com.prinono.pyhstudent.utils.LoginUtil;
import com.prinono.pyhstudent.utils.SharePrefUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

/** What the host does for tests and the start example: the API server, the main looper, started screens, a stored login. */
public final class AppRun {
    private AppRun() {
    }

    /** The API server on loopback; UrlConfig points at it once this has run. */
    public static ApiServer server() {
        return ApiServer.shared();
    }

    /** The system's part of binding: StepService really created, its binder handed to whoever binds it. */
    public static StepService stepService() {
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), StepService.class);
        StepService service = Robolectric.buildService(StepService.class, bind).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                bind.getComponent(), service.onBind(bind));
        return service;
    }

    /** The main screen as the launcher opens it for a stored login of that mobile, with the step service bound. */
    public static ActivityController<MainActivity> main(String mobile) throws Exception {
        server();
        stepService();
        storedLogin(mobile);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Runs the main looper, with short sleeps for the network threads, until the condition holds (10 s at most). */
    public static boolean until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return true;
                }
                if (System.currentTimeMillis() > end) {
                    return false;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The next screen that the app started, waiting for it. */
    public static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        until(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** The next start of the given screen, passing over the screens started before it. */
    public static Intent nextStarted(Class<?> screen) {
        Intent next = nextStarted();
        while (!screen.getName().equals(next.getComponent().getClassName())) {
            next = nextStarted();
        }
        return next;
    }

    /** Builds and shows the screen an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity show(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs a mobile in by SMS code on the server and stores the login as the app does after it. */
    public static void storedLogin(String mobile) throws Exception {
        post("Api/Sms/sms_verify", "mobile", mobile, "user_type", "2", "sms_type", "8");
        JSONObject login = new JSONObject(post("Api/MemberLogin/loginCheckcode", "mobile", mobile,
                "sms_code", server().lastCode(mobile)));
        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "token", login.getString("token"));
        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "salt", login.getString("salt"));
        LoginUtil.setlogin(RuntimeEnvironment.getApplication(), true);
    }

    /** The server's config as the login screen stores it after a login: cities ("citys") and bank types ("banks"). */
    public static void storedConfig() throws Exception {
        JSONObject config = new JSONObject(post("Api/index/config"));
        java.util.List<java.util.Map<String, String>> citys = new java.util.ArrayList<>();
        for (int i = 0; i < config.getJSONArray("area").length(); i++) {
            java.util.Map<String, String> city = new java.util.HashMap<>();
            city.put("name", config.getJSONArray("area").getJSONObject(i).getString("name"));
            city.put("id", config.getJSONArray("area").getJSONObject(i).getString("area_id"));
            citys.add(city);
        }
        java.util.List<String> banks = new java.util.ArrayList<>();
        for (int i = 0; i < config.getJSONArray("bankcard_cat").length(); i++) {
            banks.add(config.getJSONArray("bankcard_cat").getString(i));
        }
        SharePrefUtil.savelistMap(RuntimeEnvironment.getApplication(), citys, "citys");
        SharePrefUtil.savelistString(RuntimeEnvironment.getApplication(), banks, "banks");
    }

    /** A signed form POST with the stored login (token, sign, time added as the app adds them), returning the body. */
    public static String signedPost(String path, String... keyValues) throws Exception {
        String[] all = java.util.Arrays.copyOf(keyValues, keyValues.length + 6);
        String time = LoginUtil.gettime();
        String token = LoginUtil.gettoken(RuntimeEnvironment.getApplication());
        String salt = SharePrefUtil.getString(RuntimeEnvironment.getApplication(), "salt", "");
        String[] added = {"token", token, "time", time, "sign",
                com.prinono.pyhstudent.utils.MD5Util.getMD5(salt + com.prinono.pyhstudent.utils.MD5Util.getMD5(token + salt + time))};
        System.arraycopy(added, 0, all, keyValues.length, 6);
        return post(path, all);
    }

    /** The user's finger on a pull-to-refresh list: pulls down at its top (down) or up at its bottom, past the threshold. */
    public static void pull(android.view.View list, boolean down) {
        float y = list.getHeight() / 2f, dy = (down ? 100 : -100) * list.getResources().getDisplayMetrics().density;
        long t = android.os.SystemClock.uptimeMillis();
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE,
                android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 50, actions[i], 10, y + dy * Math.min(i, 2) / 2, 0));
        }
    }

    /** A form POST to the server, returning the body. */
    public static String post(String path, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server().port() + "/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        InputStream in = c.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        in.close();
        return body.toString("UTF-8");
    }
}
