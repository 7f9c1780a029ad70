package com.alrodor.alrodor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alrodor.alrodor.API.UserAPI;
import com.alrodor.alrodor.activity.CoverActivity;
import com.alrodor.alrodor.storage.AlrodorStorage;
import com.alrodor.alrodor.util.CustomProgressUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import org.robolectric.RuntimeEnvironment;
import com.umeng.socialize.ShareAction;

import replacement.ReplacementServer;
import replacement.Shop;

/** Runs the app against the replacement server, one server for the whole run, emptied before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = ReplacementServer.start();
            System.setProperty("alrodor.base_url", server.apiUrl());
        }
        server.reset();
        com.alrodor.alrodor.config.Config.setToken("");
        com.alrodor.alrodor.config.Config.setShopid("");
        com.alrodor.alrodor.config.Config.setNotifyExtras("");
        CustomProgressUtil.dismissProgressDialog();
        // what earlier tests left in the process: the campaign, the proxy, the shares
        CoverActivity.TEMP_ACTION_SIGN = "0";
        CoverActivity.FIRST_DOWNLOAD_IMAGE = false;
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        ShareAction.SHARED.clear();
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
        com.alrodor.alrodor.config.Config.setImageLoaderOptions(new DisplayImageOptions.Builder().build());
    }

    /** Runs the main looper until done is true (the loopj replies arrive on other threads first). */
    public static void idleUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A seller registered on the server (user name = mobile, as RegisterActivity makes them) and logged in. */
    protected static Shop seller(String mobile) throws Exception {
        Shop shop = server.users.register(mobile, "secret1", mobile);
        logIn(mobile, "secret1");
        return shop;
    }

    /** Logs the app in through UserAPI, as LoginActivity does. */
    protected static void logIn(String user, String password) {
        final int[] result = {-1};
        UserAPI.loginWithPassword(user, password, RuntimeEnvironment.getApplication(),
                (status, message) -> result[0] = status);
        idleUntil(() -> result[0] != -1);
        assertEquals(1, result[0]);
    }

    /** The next screen the activity started, or fails. */
    protected static Intent nextStarted(Activity activity) {
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    protected static void storeLogin(String token, String user) {
        AlrodorStorage.setLoginToken(token, RuntimeEnvironment.getApplication());
        AlrodorStorage.setUserName(user, RuntimeEnvironment.getApplication());
    }
}
