/*
 * Drives the app's secondary screens through Robolectric against the shared test server: the intro
 * pager, the four-step shop set-up wizard, the web page and its script bridge, push notification
 * routing, the message centre list, the drawer links and the home campaign. Each test builds an
 * activity, hands the intent it started to the next builder, and waits on server or background
 * work with idleUntil before asserting. Two helpers act for outside callers: opened delivers a
 * notification-opened broadcast to NotifyReceiver, and script calls the page's bridge object by
 * reflection. ShareAction.SHARED is read as the list of shares made, in order.
 */
package com.alrodor.alrodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.Switch;

import cn.jpush.android.api.JPushInterface;

import com.alrodor.alrodor.activity.CoverActivity;
import com.alrodor.alrodor.activity.LoginActivity;
import com.alrodor.alrodor.activity.MainActivity;
import com.alrodor.alrodor.activity.WebViewActivity;
import com.alrodor.alrodor.activity.distribution.DistributionActivity;
import com.alrodor.alrodor.activity.distribution.DistributionViewPagerActivity;
import com.alrodor.alrodor.activity.distribution.MySupplierViewPagerActivity;
import com.alrodor.alrodor.activity.goods.GoodsCreateActivity;
import com.alrodor.alrodor.activity.guide.GuideActivity;
import com.alrodor.alrodor.activity.guide.GuideDistributionActivity;
import com.alrodor.alrodor.activity.guide.GuideItemActivity;
import com.alrodor.alrodor.activity.guide.GuideShareActivity;
import com.alrodor.alrodor.activity.guide.GuideShopInfoActivity;
import com.alrodor.alrodor.activity.msgcenter.MessageViewPagerActivity;
import com.alrodor.alrodor.activity.ordermanage.OrderGoodsViewPagerActivity;
import com.alrodor.alrodor.adapter.MessageListAdapter;
import com.alrodor.alrodor.config.Config;
import com.alrodor.alrodor.entity.MsgInfo;
import com.alrodor.alrodor.notify.NotifyReceiver;
import com.alrodor.alrodor.storage.AlrodorStorage;
import com.alrodor.alrodor.storage.PreferencesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import replacement.Shop;

/** Intro, set-up wizard, web pages, push routing, message centre, feedback and the campaign. */
public class MiscJobsTest extends AppTestCase {


    @Test
    public void introsLastPageLeadsToLoginAndIsShownOnce() {
        // A fresh install starts the intro, so the cover's started intent is what the
        // GuideActivity builder receives.
        Activity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, nextStarted(cover)).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewPager);
        // Three intro pages, so index 2 is the last one; the loop then clicks each attached page
        // view that has a click listener, which is expected to end the intro.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        // Lets the page change settle before the pager's children are inspected.
        idleUntil(() -> true);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                pager.getChildAt(i).performClick();
            }
        }
        assertEquals(LoginActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
        // Ending the intro clears the first-launch flag, so a second cover start skips the guide
        // and goes straight to login.
        assertFalse(AlrodorStorage.getFirstLaunch(app()));
        cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextStarted(cover).getComponent().getClassName());
    }

    @Test
    public void setUpWizardSavesTheShopImportsSharesAndEndsOnDistributionOrHome() throws Exception {
        // Another registered shop owns one product, so the import step has goods to copy from the
        // address teahouse.
        server.goods.add(server.users.register("teahouse", "secret1", "13900000010"), "Green tea", 12.5, 3);
        Shop shop = seller("13900000011");
        GuideShopInfoActivity info = Robolectric.buildActivity(GuideShopInfoActivity.class).setup().get();
        EditText name = info.findViewById(R.id.guide_edit_shopname), note = info.findViewById(R.id.guide_edit_shopnote);
        // what the fields hold at 下一步 is saved, not what they held when they lost focus
        name.setText("Tea");
        note.setText("Old");
        // Moving focus back and forth fires any save-on-focus-loss with the old values; the
        // setText calls that follow must be the ones saved.
        name.requestFocus();
        note.requestFocus();
        name.requestFocus();
        name.setText("Tea House");
        note.setText("Fresh leaves");
        ((Switch) info.findViewById(R.id.guide_btn_cod)).setChecked(true);
        click(info, R.id.guide_btn_next1);
        Intent next = nextStarted(info);
        assertEquals(GuideItemActivity.class.getName(), next.getComponent().getClassName());
        // The save reaches the server asynchronously, so the test waits on the shop name first;
        // the phone comes from the seller's login mobile, can_cod is 1 from the switch and
        // support_guarantee stays 0.
        idleUntil(() -> shop.info.optString("shop_name").equals("Tea House"));
        assertEquals("Fresh leaves", shop.info.getString("shop_notice"));
        assertEquals("13900000011", shop.info.getString("shop_phone"));
        assertEquals(1, shop.info.getInt("can_cod"));
        assertEquals(0, shop.info.getInt("support_guarantee"));

        GuideItemActivity item = Robolectric.buildActivity(GuideItemActivity.class, next).setup().get();
        ((EditText) item.findViewById(R.id.guide_edit_shop_url)).setText("teahouse");
        click(item, R.id.guide_btn_import);
        idleUntil(() -> !server.goods.of(shop).isEmpty());
        assertEquals("Green tea", server.goods.of(shop).get(0).getString("goods_name"));
        click(item, R.id.guide_btn_item_add);
        next = nextStarted(item);
        assertEquals(GoodsCreateActivity.class.getName(), next.getComponent().getClassName());
        // The goods editor learns it was opened from the wizard through the from extra.
        assertEquals("GuideItemActivity", next.getStringExtra("from"));
        click(item, R.id.guide_btn_next2);

        GuideShareActivity share = Robolectric.buildActivity(GuideShareActivity.class, nextStarted(item)).setup().get();
        // The click sits inside the wait condition, so it is repeated until a share is recorded,
        // which covers share data that is still loading when the screen opens.
        idleUntil(() -> {
            click(share, R.id.guide_share_weixin);
            return !ShareAction.SHARED.isEmpty();
        });
        click(share, R.id.guide_share_friends);
        click(share, R.id.guide_share_qq);
        click(share, R.id.guide_share_weibo);
        List<SHARE_MEDIA> platforms = new ArrayList<>();
        // Every share must carry the shop name as title and a link holding this shop's id followed
        // by another parameter, and the four buttons map in order to the four platforms.
        for (ShareAction shared : ShareAction.SHARED) {
            platforms.add(shared.platform);
            assertEquals("Tea House", shared.title);
            assertTrue(shared.targetUrl.contains("shop_id=" + shop.id + "&"));
        }
        assertEquals(Arrays.asList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA),
                platforms);
        click(share, R.id.guide_btn_next3);

        Activity dist = Robolectric.buildActivity(GuideDistributionActivity.class, nextStarted(share)).setup().get();
        // The last wizard page has two exits: next4 opens distribution and next5 the home screen.
        click(dist, R.id.guide_btn_next4);
        assertEquals(DistributionActivity.class.getName(), nextStarted(dist).getComponent().getClassName());
        click(dist, R.id.guide_btn_next5);
        assertEquals(MainActivity.class.getName(), nextStarted(dist).getComponent().getClassName());
    }

    @Test
    public void wizardRefusesAnEmptyShopNameOrShopUrlAndALostSessionGoesToCover() throws Exception {
        Shop shop = seller("13900000012");
        GuideShopInfoActivity info = Robolectric.buildActivity(GuideShopInfoActivity.class).setup().get();
        // With the name field empty the hint string is toasted and nothing is started.
        click(info, R.id.guide_btn_next1);
        assertEquals(info.getString(R.string.guide_shop_name_hint), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(info).getNextStartedActivity());

        GuideItemActivity item = Robolectric.buildActivity(GuideItemActivity.class).setup().get();
        // An empty shop address is refused the same way.
        click(item, R.id.guide_btn_import);
        assertEquals(item.getString(R.string.guide_url), ShadowToast.getTextOfLatestToast());

        finishRequests();
        // Emptying the shop's token on the server makes the next save fail as a lost session.
        shop.token = "";
        ((EditText) info.findViewById(R.id.guide_edit_shopname)).setText("Tea House");
        click(info, R.id.guide_btn_next1);
        // The wizard moves to the item step at once, then the rejected save starts the cover and
        // finishes the screen, so the two intents are queued in that order.
        assertEquals(GuideItemActivity.class.getName(), nextStarted(info).getComponent().getClassName());
        assertEquals(CoverActivity.class.getName(), nextStarted(info).getComponent().getClassName());
        assertTrue(info.isFinishing());
    }

    @Test
    public void webPageLoadsItsUrlAndAnswersItsScript() throws Exception {
        seller("13900000021");
        String url = "http://www.shop.example/page";
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", url))
                .setup().get();
        ShadowWebView view = shadowOf(web.webView);
        // The url extra is loaded unchanged.
        assertEquals(url, view.getLastLoadedUrl());

        // Each script call is checked by the screen it starts or the shadow counter it moves.
        script(web, "pubGoods");
        assertEquals(GoodsCreateActivity.class.getName(), nextStarted(web).getComponent().getClassName());
        script(web, "reLogin");
        Intent cover = nextStarted(web);
        assertEquals(CoverActivity.class.getName(), cover.getComponent().getClassName());
        // reLogin clears the task, so the user cannot go back to screens of the old session.
        assertTrue((cover.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        script(web, "refresh");
        script(web, "reload");
        // refresh and reload each reload the page once, giving two.
        assertEquals(2, view.getReloadInvocations());
        // share takes text, image, title and link and shows a platform chooser; picking item 0
        // makes the share whose text and link are checked below.
        script(web, "share", "Buy tea", "http://img.example/t.png", "Tea", "http://www.shop.example/t");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("Buy tea", ShareAction.SHARED.get(0).text);
        assertEquals("http://www.shop.example/t", ShareAction.SHARED.get(0).targetUrl);
        // With history available, goBack steps back in the page and leaves the activity open;
        // finish then closes it.
        view.setCanGoBack(true);
        script(web, "goBack");
        assertEquals(1, view.getGoBackInvocations());
        assertFalse(web.isFinishing());
        script(web, "finish");
        assertTrue(web.isFinishing());
    }

    @Test
    public void webPageWithoutASessionGoesToCover() {
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", "http://www.shop.example/page")).setup().get();
        // Without a logged-in seller the page sends the user to the cover and finishes.
        assertEquals(CoverActivity.class.getName(), nextStarted(web).getComponent().getClassName());
        assertTrue(web.isFinishing());
    }

    @Test
    public void drawerOpensHelpContactAndFeedback() throws Exception {
        seller("13900000022");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Help and contact open web pages at fixed addresses on the shop host, while feedback only
        // shows a toast.
        click(main, R.id.side_problem);
        assertEquals("http://www.shop.example/assist/index.html", nextStarted(main).getStringExtra("url"));
        click(main, R.id.side_callme);
        assertEquals("http://www.shop.example/#contact", nextStarted(main).getStringExtra("url"));
        click(main, R.id.side_opinion);
        assertEquals("此处将打开意见反馈页面", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushKeepsTheRegistrationIdAndOpensTheScreenOfEachType() throws Exception {
        // A registration broadcast stores its id as the push id, with no login needed.
        new NotifyReceiver().onReceive(app(), new Intent(JPushInterface.ACTION_REGISTRATION_ID)
                .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-7"));
        assertEquals("reg-7", Config.getPushId());
        seller("13900000031");
        String token = Config.getToken();
        // Each notification type opens its own screen: 1 orders, 2 a message page built from id
        // and the current token or the list when there is no id, 3 and 4 two distribution pagers,
        // 5 a page with m=fx_goods_list, 6 the given url in the web view.
        assertEquals(OrderGoodsViewPagerActivity.class.getName(), opened("{\"type\":1}").getComponent().getClassName());
        assertEquals("http://www.shopweb.example/wap/index.php?c=message&m=msg&id=7&token=" + token,
                opened("{\"type\":2,\"id\":7}").getStringExtra("url"));
        assertEquals("http://www.shopweb.example/wap/index.php?c=message&m=msg_list&token=" + token,
                opened("{\"type\":2}").getStringExtra("url"));
        assertEquals(DistributionViewPagerActivity.class.getName(), opened("{\"type\":3}").getComponent().getClassName());
        assertEquals(MySupplierViewPagerActivity.class.getName(), opened("{\"type\":4}").getComponent().getClassName());
        assertTrue(opened("{\"type\":5}").getStringExtra("url").contains("m=fx_goods_list"));
        Intent page = opened("{\"type\":6,\"url\":\"http://www.shop.example/sale\"}");
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.shop.example/sale", page.getStringExtra("url"));
        // Type 6 without a url starts nothing, so opened returns null.
        assertNull(opened("{\"type\":6}"));
        // Type 9 lands on the home screen.
        assertEquals(MainActivity.class.getName(), opened("{\"type\":9}").getComponent().getClassName());
    }

    @Test
    public void pushWhileLoggedOutGoesThroughCoverAndOpensAfterLogin() throws Exception {
        seller("13900000032");
        AlrodorStorage.setFirstLaunch(false, app());
        // First launch is done and a login is stored, but the live token is empty, so a tapped
        // notification goes to the cover first.
        Config.setToken("");
        assertEquals(CoverActivity.class.getName(), opened("{\"type\":1}").getComponent().getClassName());
        Activity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
        Intent main = nextStarted(cover);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Home, built from the cover's intent, opens the order screen the type 1 notification
        // asked for and clears the saved extras to an empty string.
        Activity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals(OrderGoodsViewPagerActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertEquals("", Config.getNotifyExtras());
    }

    @Test
    public void messageCentreListsOrderMessagesPageByPageAndOpensOne() throws Exception {
        Shop shop = seller("13900000041");
        // Twelve type 3 order messages plus one of another type that must stay out of the order
        // list; links end in token= for the app to complete.
        for (int i = 1; i <= 12; i++) {
            shop.message(3, "order " + i, "msg.php?id=" + i + "&token=");
        }
        shop.message(1, "not an order message", "");
        MessageViewPagerActivity center = Robolectric.buildActivity(MessageViewPagerActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) center.findViewById(R.id.message_order_list_pull_fresh_layout);
        // The first page arrives asynchronously; the adapter is unwrapped because the
        // pull-to-refresh list wraps it with header and footer views.
        idleUntil(() -> list.getRefreshableView().getAdapter() != null);
        MessageListAdapter adapter = (MessageListAdapter)
                ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
        // First page: 10 of 12, newest first, and more can be pulled from the end.
        assertEquals(10, adapter.getCount());
        assertEquals("order 12", ((MsgInfo) adapter.getItem(0)).getMsgContent());
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, list.getMode());
        pullUp(list);
        // The second page adds the last 2, so all 12 are shown with order 1 at index 11 and
        // pulling is switched off.
        idleUntil(() -> adapter.getCount() == 12);
        assertEquals("order 1", ((MsgInfo) adapter.getItem(11)).getMsgContent());
        assertEquals(PullToRefreshBase.Mode.DISABLED, list.getMode());

        // Row 0 is order 12; its link msg.php?id=12&token= is placed under the store host's admin
        // path with the current token appended.
        View row = adapter.getView(0, null, (ViewGroup) list.getRefreshableView());
        row.findViewById(R.id.msg_linearLayout).performClick();
        assertEquals("http://www.store.example/admin/msg.php?id=12&token=" + Config.getToken(),
                nextStarted(center).getStringExtra("url"));
    }

    @Test
    public void messageCentreWithALostSessionGoesToCover() throws Exception {
        // Emptying the server token makes the message centre's load fail, which returns to the
        // cover and finishes the screen.
        seller("13900000042").token = "";
        MessageViewPagerActivity center = Robolectric.buildActivity(MessageViewPagerActivity.class).setup().get();
        assertEquals(CoverActivity.class.getName(), nextStarted(center).getComponent().getClassName());
        assertTrue(center.isFinishing());
    }

    @Test
    public void campaignImageBecomesHomesBackgroundAndItsButtonOpensTheCampaign() throws Exception {
        // The server offers a 3-pixel-wide campaign image with a link, reached through the proxy.
        server.messages.campaign(png(3, 2), "http://www.shop.example/campaign");
        server.useAsProxy();
        nextStarted(Robolectric.buildActivity(CoverActivity.class).setup().get());
        // The first cover run flags a first download and saves the image to the path stored under
        // tempPath; once that file exists, a second run no longer raises the flag.
        assertTrue(CoverActivity.FIRST_DOWNLOAD_IMAGE);
        File file = new File(PreferencesUtil.getInstance(app()).getString("tempPath"));
        idleUntil(file::exists);
        nextStarted(Robolectric.buildActivity(CoverActivity.class).setup().get());
        assertFalse(CoverActivity.FIRST_DOWNLOAD_IMAGE);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Home's window background is the downloaded bitmap, 3 pixels wide, and its distribution
        // button opens the campaign link.
        assertEquals(3, ((BitmapDrawable) main.getWindow().getDecorView().getBackground()).getBitmap().getWidth());
        click(main, R.id.main_distribution);
        assertEquals("http://www.shop.example/campaign", nextStarted(main).getStringExtra("url"));
    }

    @Test
    public void withoutACampaignHomesButtonOnlySaysSo() {
        nextStarted(Robolectric.buildActivity(CoverActivity.class).setup().get());
        // With no campaign the action sign is "0", and the home button toasts instead of starting
        // anything.
        assertEquals("0", CoverActivity.TEMP_ACTION_SIGN);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_distribution);
        assertEquals(main.getString(R.string.account_activity), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The notification of these extras opened, and the screen it started (or null). */
    private static Intent opened(String extras) {
        // A new receiver per call, as a delivered broadcast would get; the application shadow
        // records whatever it started.
        new NotifyReceiver().onReceive(app(), new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, extras));
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Calls the page script's androidInterface as the page would, and lets it run. */
    private static void script(WebViewActivity web, String name, String... args) throws Exception {
        Object js = shadowOf(web.webView).getJavascriptInterface("androidInterface");
        // One String parameter per argument, so getMethod finds the bridge method of that arity;
        // setAccessible lets the call through when the bridge class itself is not public.
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method method = js.getClass().getMethod(name, types);
        method.setAccessible(true);
        method.invoke(js, (Object[]) args);
        // Gives work the bridge call posted a turn before the caller asserts.
        idleUntil(() -> true);
    }
}
