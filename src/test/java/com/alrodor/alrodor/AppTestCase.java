package com.alrodor.alrodor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrodor.alrodor.API.DistributionAPI;
import com.alrodor.alrodor.API.UserAPI;
import com.alrodor.alrodor.activity.CoverActivity;
import com.alrodor.alrodor.entity.DistributorInfo;
import com.alrodor.alrodor.network.DefaultHTTPClient;
import com.alrodor.alrodor.storage.AlrodorStorage;
import com.alrodor.alrodor.util.CustomProgressUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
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

    /** The app's loopj pool: one thread, so requests are answered one at a time, in order. */
    private static ThreadPoolExecutor requests;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = ReplacementServer.start();
            System.setProperty("alrodor.base_url", server.apiUrl());
            // loopj 1.4.9 gives all its requests one HttpContext, so two at once may read each other's
            // connection ("Connection has been shut down"): the tests send them one at a time
            Field client = DefaultHTTPClient.class.getDeclaredField("asyncHttpClient");
            client.setAccessible(true);
            requests = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
            ((AsyncHttpClient) client.get(null)).setThreadPool(requests);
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

    /**
     * Every request the test started is answered and its reply handled before the next test begins; the
     * image loader is stopped, so that no late display reaches the next test's start.
     */
    @After
    public void finishTest() throws Exception {
        finishRequests();
        ImageLoader.getInstance().stop();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every request sent so far is answered and its reply handled. */
    public void finishRequests() throws Exception {
        long sent;
        do {
            requests.submit(() -> { }).get(10, TimeUnit.SECONDS);
            sent = requests.getTaskCount();
            shadowOf(Looper.getMainLooper()).idle();
        } while (requests.getTaskCount() != sent);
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

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Opens the screen the intent names. */
    protected static Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** Presses the positive button of the dialog shown last. */
    protected static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The list's adapter, without the header/footer wrapper a pull-to-refresh list puts round it. */
    protected static ListAdapter adapter(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The user pulls the list up (the pull-to-refresh library calls its listener only on a touch). */
    @SuppressWarnings("unchecked")
    protected static void pullUp(PullToRefreshListView list) throws Exception {
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener<ListView>) listener.get(list)).onRefresh(list);
    }

    /** A goods of the shop on the server; its id. */
    protected static String goods(Shop shop, double price) throws Exception {
        return server.goods.add(shop, "茶杯", price, 100).getString("goods_id");
    }

    /** A seller who applied through the app's supplier_apply, approved. */
    protected static Shop supplier(String mobile, int sellType) throws Exception {
        Shop shop = seller(mobile);
        assertEquals(1, apply(shop, sellType));
        server.distribution.review(shop, true);
        return shop;
    }

    /** Applies to be a supplier as the app does; the result code. */
    protected static int apply(Shop shop, int sellType) {
        DistributorInfo info = new DistributorInfo();
        info.setFxName(shop.mobile);
        info.setFxMobile(shop.mobile);
        info.setFxWX("wx");
        info.setSellType(sellType);
        info.setImgPath(server.keepFile("upload", new byte[]{1}, ".jpg"));
        int[] code = {-1};
        DistributionAPI.setApplySupplier(RuntimeEnvironment.getApplication(), info, c -> code[0] = c);
        idleUntil(() -> code[0] != -1);
        return code[0];
    }

    /** Goods of a supplier offered for distribution. */
    protected static JSONObject offer(Shop shop, String name) throws Exception {
        return server.goods.add(shop, name, 100, 50).put("is_fx_goods", 1).put("fx_buy_price", "60.00")
                .put("fx_min_price", "90.00").put("fx_max_price", "120.00").put("fx_recommend_price", "100.00");
    }

    /** The bytes of a blank PNG. */
    protected static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /**
     * With BaseCropImageActivity's source dialog showing, picks the gallery and answers the pick with
     * a blank PNG of that size; the pick intent.
     */
    protected static Intent pickFromGallery(Activity activity, int width, int height) throws Exception {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        Uri uri = Uri.parse("content://media/external/images/media/1");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png(width, height)));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        return pick;
    }
}
