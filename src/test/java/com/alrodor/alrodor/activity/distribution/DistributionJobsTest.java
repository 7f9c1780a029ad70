/*
 * Robolectric tests that drive the distribution screens against the in-memory server held in
 * `server`, then check the screens' toasts and started intents and also the JSON records the
 * server keeps. Each test seeds shops with seller or supplier. It builds an activity with
 * Robolectric and moves to the next screen by building that screen from the intent the previous
 * activity started, so extras carry across. The helpers at the bottom share the static field
 * `started`: open sets it and answer reads it, so answer must come after the open of the same
 * sub-screen with no other open in between. Some setups call DistributionAPI directly and wait on
 * its callback code, in place of clicking through screens.
 */
package com.alrodor.alrodor.activity.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alrodor.alrodor.API.DistributionAPI;
import com.alrodor.alrodor.AppTestCase;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.CoverActivity;
import com.alrodor.alrodor.activity.MainActivity;
import com.alrodor.alrodor.activity.goods.ItemListActivity;
import com.alrodor.alrodor.config.Config;
import com.alrodor.alrodor.entity.DistributeGoodsInfo;
import com.alrodor.alrodor.entity.ItemInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.ShareAction;

import replacement.Shop;

/** Distribution: becoming a supplier and running it, and distributing a supplier's goods. */
public class DistributionJobsTest extends AppTestCase {

    /**
     * Pull-to-refresh list id used here by both DistributionListActivity and
     * InputSupplierActivity; list() unwraps it to the inner ListView.
     */
    private static final int LIST = R.id.distribution_list_pull_fresh_layout;

    @Test
    public void aShopAppliesToBeASupplierAndIsRoutedByItsApplyState() throws Exception {
        Shop shop = seller("13900000101");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_income);
        // Building from the intent MainActivity started keeps whatever extras the income entry
        // passed.
        DistributionActivity dist = Robolectric.buildActivity(DistributionActivity.class, nextStarted(main)).setup().get();
        click(dist, R.id.distribution_btn_supplier);
        Activity hint = open(dist, SupplierHintActivity.class);
        click(hint, R.id.supplier_hint_btn_apply);
        AskToSupplierActivity ask = open(hint, AskToSupplierActivity.class);
        // The name field is filled from the logged-in shop's mobile after loading; typing before
        // that condition holds could race the load.
        idleUntil(() -> text(ask, R.id.ask_name).equals("13900000101"));
        type(ask, R.id.ask_qq, "12345");
        type(ask, R.id.ask_wx, "tea-wx");

        click(ask, R.id.ask_note);
        Activity reason = open(ask, AskReasonActivity.class);
        type(reason, R.id.shopnote, "We grow tea");
        click(reason, R.id.shopnote_commit);
        // Relays the reason screen's result; it depends on `started` still holding the intent
        // recorded by the open just above.
        answer(ask, reason);

        click(ask, R.id.ask_btn_address);
        AskAddressActivity address = open(ask, AskAddressActivity.class);
        loaded(address, R.id.ask_list);
        // The address picker is tapped one level at a time on its first row until the activity
        // finishes. The idleUntil condition returns as soon as the activity finishes, or else once
        // no dialog shows, so each pass waits for the next level to load before tapping again.
        while (!address.isFinishing()) {
            adapter(list(address, R.id.ask_list)).getView(0, null, null).findViewById(R.id.address_name).performClick();
            idleUntil(() -> address.isFinishing() || idle());
        }
        answer(ask, address);
        // The expected text is what the first-row picks of the loop above add up to.
        assertEquals("北京市北京市东城区", text(ask, R.id.address_text_name));

        // The image upload has to finish before commit, or the form would be submitted without it.
        photo(ask);
        ((RadioButton) ask.findViewById(R.id.ask_radio_1)).setChecked(true);
        click(ask, R.id.ask_commit);
        assertEquals(AskingHintActivity.class.getName(), nextStarted(ask).getComponent().getClassName());
        assertEquals(ask.getString(R.string.distribute_hint_ok), ShadowToast.getTextOfLatestToast());
        // The server keeps supplier applications keyed by shop id. The four fields are joined into
        // one string so that a single mismatch shows all of them at once: the typed reason,
        // district code 1001 from the address picks, and the two type values chosen by the first
        // radio button.
        JSONObject sent = server.distribution.suppliers.get(shop.id);
        assertEquals("We grow tea 1001 brand 1", sent.get("apply_reason") + " " + sent.get("district_code") + " "
                + sent.get("sup_type") + " " + sent.get("shop_sell_type"));

        // Before review the supplier button leads to AskingHintActivity. After approval it leads
        // to SupplierActivity, and only a fresh login refreshes Config so that getIsSupplier reads
        // "1".
        routedTo(AskingHintActivity.class);
        server.distribution.review(shop, true);
        routedTo(SupplierActivity.class);
        logIn("13900000101", "secret1");
        assertEquals("1", Config.getIsSupplier());
    }

    @Test
    public void theFormAsksForWhatIsMissingAndARefusedShopMayApplyAgain() throws Exception {
        Shop shop = seller("13900000102");
        AskToSupplierActivity ask = Robolectric.buildActivity(AskToSupplierActivity.class).setup().get();
        idleUntil(() -> !text(ask, R.id.ask_name).isEmpty());
        type(ask, R.id.ask_wx, "tea-wx");
        // With QQ left empty the form stops on the general hint; once QQ is filled it stops on the
        // missing-area hint, so the checks run in that order.
        click(ask, R.id.ask_commit);
        assertEquals(ask.getString(R.string.distribute_hint), ShadowToast.getTextOfLatestToast());
        type(ask, R.id.ask_qq, "12345");
        click(ask, R.id.ask_commit);
        assertEquals(ask.getString(R.string.distribute_hint_area), ShadowToast.getTextOfLatestToast());

        // The application here goes through the server directly, then is refused, which routes the
        // supplier button back to the hint screen.
        apply(shop, 1);
        server.distribution.review(shop, false);
        routedTo(SupplierHintActivity.class);
        // After a refusal a new application is accepted (1). While that one is pending, a further
        // one yields 0.
        assertEquals(1, apply(shop, 1));
        routedTo(AskingHintActivity.class);
        assertEquals(0, apply(shop, 1));
    }

    @Test
    public void theSupplierHomeSavesTheAutoApproveSwitchAndOpensItsScreens() throws Exception {
        Shop shop = supplier("13900000103", 1);
        SupplierActivity home = Robolectric.buildActivity(SupplierActivity.class).setup().get();
        idleUntil(DistributionJobsTest::idle);
        // Toggling the switch saves at once; the wait is on the server's is_auto_apply flag, not
        // on any toast.
        home.checkAutoApprove.setChecked(true);
        idleUntil(() -> server.distribution.suppliers.get(shop.id).optInt("is_auto_apply") == 1);
        // A second SupplierActivity has to read the flag back from the server, which proves the
        // switch was saved and not only held in the first screen.
        SupplierActivity again = Robolectric.buildActivity(SupplierActivity.class).setup().get();
        idleUntil(() -> again.checkAutoApprove.isChecked());
        click(again, R.id.distribution_distributors_list);
        open(again, DistributionListActivity.class);
        click(again, R.id.distribution_invite_ditributors);
        open(again, InviteDistributorActivity.class);
        // A blanked token makes the next save fail, so the toggle ends in the commit_failed toast.
        shop.token = "";
        again.checkAutoApprove.setChecked(false);
        toasted(again, R.string.commit_failed);
        // Back from the supplier home starts DistributionActivity and finishes itself.
        again.onBackPressed();
        open(again, DistributionActivity.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void goodsAreOfferedWithPricesRepricedAndWithdrawn() throws Exception {
        Shop shop = supplier("13900000104", 1);
        // Goods priced 100. The recommended price the server stores becomes the base for the
        // profit shown later.
        JSONObject tea = server.goods.add(shop, "Green Tea", 100, 50);
        DistributionListActivity offers = Robolectric.buildActivity(DistributionListActivity.class).setup().get();
        // The released tab opens empty because nothing is offered yet.
        assertEquals(0, loaded(offers, LIST).getCount());
        click(offers, R.id.unrelease);
        first(offers, LIST).findViewById(R.id.btn_operate_unrelease).performClick();
        // Min is left blank, yet per the assertion below it is stored as 100.00, equal to the
        // goods' price; buy 60, max 120 and recommended 100 are stored as typed.
        prices("60", "", "120", "100");
        idleUntil(() -> tea.optInt("is_fx_goods") == 1 && idle());
        assertEquals("60.00 100.00 120.00 100.00", prices(tea));
        // Once offered, the goods leave the unreleased tab.
        assertEquals(0, adapter(list(offers, LIST)).getCount());

        click(offers, R.id.release);
        ListView offered = list(offers, LIST);
        assertEquals(1, loaded(offers, LIST).getCount());
        // Waits for a real row past the header views, because getChildAt is used below and counts
        // headers too.
        idleUntil(() -> offered.getChildCount() > offered.getHeaderViewsCount());
        View row = offered.getChildAt(offered.getHeaderViewsCount());
        // Profit 40.00 is recommended 100 minus buy 60.
        assertEquals("40.00", ((TextView) row.findViewById(R.id.goods_profit)).getText().toString());
        row.findViewById(R.id.distributin_goods).performClick();
        row.findViewById(R.id.btn_edit).performClick();
        // Only min (90) and recommended (110) are typed; the blank buy and max keep 60 and 120, as
        // the next assertion shows.
        prices("", "90", "", "110");
        idleUntil(() -> tea.optString("fx_recommend_price").equals("110.00") && idle());
        assertEquals("60.00 90.00 120.00 110.00", prices(tea));
        // The withdraw button on the released row sets is_fx_goods back to 0.
        adapter(offered).getView(0, null, null).findViewById(R.id.btn_operate_release).performClick();
        idleUntil(() -> tea.optInt("is_fx_goods") == 0);
    }

    @Test
    public void thePriceDialogRefusesPricesOutOfOrderOrNotNumbers() throws Exception {
        Shop shop = supplier("13900000105", 1);
        JSONObject tea = server.goods.add(shop, "Green Tea", 100, 50);
        DistributionListActivity offers = Robolectric.buildActivity(DistributionListActivity.class).setup().get();
        loaded(offers, LIST);
        click(offers, R.id.unrelease);
        first(offers, LIST).findViewById(R.id.btn_operate_unrelease).performClick();
        // Each case breaks one rule against an otherwise valid set. Case one has buy 100 above min
        // 90, case two has recommended 130 above max 120, and case three has the non-number "6o"
        // as buy price.
        String[][] cases = {{"100", "90", "120", "100"}, {"60", "90", "120", "130"}, {"6o", "90", "120", "100"}};
        int[] toasts = {R.string.distribute_hint_price1, R.string.distribute_hint_price, R.string.distribute_hint_price_2};
        for (int i = 0; i < cases.length; i++) {
            prices(cases[i]);
            assertEquals(offers.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
            // The dialog stays open after each refusal, so the next case refills the same dialog.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
        // No refused case reaches the server, so the goods are still not offered.
        assertEquals(0, tea.getInt("is_fx_goods"));
    }

    @Test
    public void mySupplierApprovesRejectsAndRestoresADistributorWhoMovesTab() throws Exception {
        Shop shop = supplier("13900000106", 1);
        Shop fx = seller("13900000107");
        // The call runs as the last logged-in shop, the new seller, so it applies as distributor;
        // the login after it switches back to the supplier for the screens.
        apply(shop);
        logIn("13900000106", "secret1");
        SupplierActivity home = Robolectric.buildActivity(SupplierActivity.class).setup().get();
        click(home, R.id.distribution_my_distributors_list);
        Intent next = nextStarted(home);
        // Each step is {tab list id, button to tap on the first row, fx_state expected
        // afterwards}. Approve from the applying tab gives 1, cancel from the passed tab gives 2,
        // and recover from the refused tab gives 1 again.
        int[][] steps = {{R.id.distribution_list_pull_fresh_layout_apple, R.id.btn_operate_pass_double, 1},
                {R.id.distribution_list_pull_fresh_layout_pass, R.id.btn_operate_cancel, 2},
                {R.id.distribution_list_pull_fresh_layout_nopass, R.id.btn_operate_recover, 1}};
        for (int[] step : steps) {
            Activity pager = Robolectric.buildActivity(DistributionViewPagerActivity.class, next).setup().get();
            ListAdapter rows = loaded(pager, step[0]);
            assertEquals("13900000107", ((TextView) rows.getView(0, null, null).findViewById(R.id.distributor_mobile)).getText());
            rows.getView(0, null, null).findViewById(step[1]).performClick();
            // After each action the pager starts a new copy of itself; the next step builds from
            // that intent, as the app would.
            next = nextStarted(pager);
            assertEquals(String.valueOf(step[2]), server.distribution.relation(fx.id, shop.id).getString("fx_state"));
        }
        Activity pager = Robolectric.buildActivity(DistributionViewPagerActivity.class, next).setup().get();
        // After the last step the distributor is back in the passed tab, and the refused tab's
        // empty-state background shows.
        assertEquals(1, loaded(pager, R.id.distribution_list_pull_fresh_layout_pass).getCount());
        idleUntil(() -> pager.findViewById(R.id.distribution_background_nopass).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theInviteLinkIsCopiedAndShared() throws Exception {
        Shop shop = supplier("13900000108", 1);
        InviteDistributorActivity invite = Robolectric.buildActivity(InviteDistributorActivity.class).setup().get();
        idleUntil(() -> !text(invite, R.id.distribute_copy_text).isEmpty());
        String url = text(invite, R.id.distribute_copy_text);
        // The link has to end with this supplier's shop id so an invitee is tied to it.
        assertTrue(url.endsWith("shop_id=" + shop.id));
        click(invite, R.id.distribute_btn_copy);
        assertEquals(url, ((ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        click(invite, R.id.distribute_btn_share);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Sharing the first dialog item records the link with "&isappshared=1" appended, as the
        // first entry of ShareAction.SHARED.
        assertEquals(url + "&isappshared=1", ShareAction.SHARED.get(0).targetUrl);
    }

    @Test
    public void aDistributorFindsGoodsByCategoryOrKeywordAndApplies() throws Exception {
        Shop farm = supplier("13900000109", 1);
        offer(farm, "Green Tea");
        offer(farm, "Coffee");
        // The second argument to supplier is 2 here, so Sofa belongs to a supplier of another type
        // than the farm's 1.
        offer(supplier("13900000110", 2), "Sofa");
        Shop fx = seller("13900000111");
        DistributionActivity dist = Robolectric.buildActivity(DistributionActivity.class).setup().get();
        click(dist, R.id.distribution_btn_distribution);
        DistributorMainActivity main = open(dist, DistributorMainActivity.class);
        // The main list shows all offered goods, newest first: the reverse of the order offer was
        // called in.
        assertEquals("[Sofa, Coffee, Green Tea]", names(loaded(main, R.id.distributor_main_list)).toString());
        click(main, R.id.distribute_type_1);
        Activity type = open(main, GoodsTypeListActivity.class);
        // The type-1 list holds only the farm's goods, so Sofa drops out.
        assertEquals("[Coffee, Green Tea]", names(loaded(type, R.id.tpye_list_pull_fresh_layout)).toString());
        // The keyword search reuses GoodsTypeListActivity; "tea" matches Green Tea but not Coffee.
        type(main, R.id.search, "tea");
        click(main, R.id.btn_saerch);
        Activity found = open(main, GoodsTypeListActivity.class);
        ListAdapter rows = loaded(found, R.id.tpye_list_pull_fresh_layout);
        assertEquals("[Green Tea]", names(rows).toString());
        rows.getView(0, null, null).findViewById(R.id.btn_distribute_goods).performClick();
        confirm();
        toasted(main, R.string.distribute_wait);
        // Without auto-approve the application stays pending at fx_state "0", and the row shows
        // the apply button.
        assertEquals("0", server.distribution.relation(fx.id, farm.id).getString("fx_state"));
        assertEquals(View.VISIBLE, rows.getView(0, null, null).findViewById(R.id.btn_apply).getVisibility());
    }

    @Test
    public void aDistributorFindsASupplierAndPutsItsGoodsInItsShop() throws Exception {
        Shop farm = supplier("13900000112", 1);
        farm.info.put("shop_name", "Tea Farm");
        offer(farm, "Green Tea");
        // With auto-approve on, the distributor's application needs no review, so collaborating
        // below succeeds at once.
        server.distribution.suppliers.get(farm.id).put("is_auto_apply", 1);
        Shop fx = seller("13900000113");
        DistributorMainActivity main = Robolectric.buildActivity(DistributorMainActivity.class).setup().get();
        click(main, R.id.order_goods_title);
        // The title opens a popup; picking select_shop switches the search from goods to supplier
        // shops.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.select_shop).performClick();
        click(main, R.id.distribute_type_1);
        DistributeSupplierListActivity suppliers = open(main, DistributeSupplierListActivity.class);
        View shopRow = first(suppliers, R.id.shop_pull_fresh_layout);
        // Name, type and state are joined so that one assertion covers the whole row.
        assertEquals("Tea Farm 家居家电 申请分销", text(shopRow, R.id.shop_name) + " " + text(shopRow, R.id.shop_type) + " "
                + text(shopRow, R.id.shop_state));
        // a keyword finds the supplier whatever its case
        type(main, R.id.search, "tea farm");
        click(main, R.id.btn_saerch);
        View found = first(open(main, DistributeSupplierListActivity.class), R.id.shop_pull_fresh_layout);
        assertEquals("Tea Farm", text(found, R.id.shop_name));
        // The row taken from the first supplier list is still valid after the search, so its
        // button opens the supplier's goods.
        shopRow.findViewById(R.id.btn_input_shop).performClick();

        // Opened from the supplier list, which is the activity that started it.
        InputSupplierActivity goods = open(suppliers, InputSupplierActivity.class);
        ListAdapter rows = loaded(goods, LIST);
        rows.getView(0, null, null).findViewById(R.id.btn_distribute_goods).performClick();
        confirm();
        toasted(goods, R.string.distribute_release);
        rows.getView(0, null, null).findViewById(R.id.btn_collaborate).performClick();
        toasted(goods, R.string.distribute_apply_ok);
        JSONObject copy = server.goods.of(fx).get(0);
        // The copy in the distributor's shop keeps name and price 100.00 and is marked not
        // self-owned (is_self_goods 0).
        assertEquals("Green Tea 100.00 0", copy.get("goods_name") + " " + copy.get("shop_price") + " " + copy.get("is_self_goods"));
        click(goods, R.id.release);
        // The released tab now shows the goods with state 2.
        assertEquals(2, ((DistributeGoodsInfo) loaded(goods, LIST).getItem(0)).getState());

        ItemListActivity mine = Robolectric.buildActivity(ItemListActivity.class).setup().get();
        ListAdapter items = loaded(mine, R.id.goods_list_pull_fresh_layout);
        assertEquals("Green Tea", ((ItemInfo) items.getItem(0)).getItemName());
    }

    @Test
    public void aRefusedDistributorCannotPutGoodsInItsShop() throws Exception {
        Shop farm = supplier("13900000114", 1);
        offer(farm, "Green Tea");
        Shop fx = seller("13900000115");
        apply(farm);
        // Forcing the relation to refused lets the test check that the server, not the screen,
        // blocks the collaboration.
        server.distribution.relation(fx.id, farm.id).put("fx_state", "2");
        InputSupplierActivity goods = Robolectric.buildActivity(InputSupplierActivity.class,
                new Intent().putExtra("shopId", String.valueOf(farm.id))).setup().get();
        first(goods, LIST).findViewById(R.id.btn_collaborate).performClick();
        toasted(goods, R.string.account_op_fail);
        // A refused distributor gets no copy of the goods.
        assertTrue(server.goods.of(fx).isEmpty());
    }

    @Test
    public void myProfileAndAutoPurchaseAreSavedAndALostSessionGoesToTheCover() throws Exception {
        Shop fx = seller("13900000116");
        // Seeds the profile with auto purchase on, so the screen must load it and show the box
        // checked.
        server.distribution.profile(fx).put("auto_purchase", "1");
        MyDistributorInfoActivity info = Robolectric.buildActivity(MyDistributorInfoActivity.class).setup().get();
        CheckBox autoBuy = (CheckBox) info.findViewById(R.id.auto_buy);
        idleUntil(() -> autoBuy.isChecked() && text(info, R.id.myinfo_edit_phone).equals("13900000116"));
        autoBuy.setChecked(false);
        // Unticking saves at once, which the success toast and the "0" on the server confirm.
        toasted(info, R.string.income_set_succeed);
        assertEquals("0", server.distribution.profile(fx).getString("auto_purchase"));
        type(info, R.id.myinfo_edit_qq, "777");
        click(info, R.id.my_supplier_list);
        // Leaving with an unsaved QQ asks for confirmation; confirming saves fx_qq and then opens
        // the supplier pager.
        confirm();
        assertEquals(MySupplierViewPagerActivity.class.getName(), nextStarted(info).getComponent().getClassName());
        idleUntil(() -> server.distribution.profiles.get(fx.id).optString("fx_qq").equals("777"));
        MyDistributorInfoActivity again = Robolectric.buildActivity(MyDistributorInfoActivity.class).setup().get();
        idleUntil(() -> text(again, R.id.myinfo_edit_qq).equals("777"));
        // With the token blanked, saving on back fails as a lost session and the app returns to
        // CoverActivity.
        fx.token = "";
        type(again, R.id.myinfo_edit_qq, "888");
        click(again, R.id.myinfo_image_back);
        confirm();
        assertEquals(CoverActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void mySuppliersAreListedByState() throws Exception {
        Shop[] farms = {supplier("13900000117", 1), supplier("13900000118", 1), supplier("13900000119", 1)};
        // The first farm auto-approves, the second stays pending and the third is forced to
        // refused below, giving one supplier per state.
        server.distribution.suppliers.get(farms[0].id).put("is_auto_apply", 1);
        Shop fx = seller("13900000120");
        for (Shop farm : farms) {
            apply(farm);
        }
        server.distribution.relation(fx.id, farms[2].id).put("fx_state", "2");
        MyDistributorInfoActivity info = Robolectric.buildActivity(MyDistributorInfoActivity.class).setup().get();
        idleUntil(() -> !text(info, R.id.myinfo_edit_phone).isEmpty());
        click(info, R.id.my_supplier_list);
        Activity pager = open(info, MySupplierViewPagerActivity.class);
        int[] tabs = {R.id.distribution_list_pull_fresh_layout_all, R.id.distribution_list_pull_fresh_layout_apple,
                R.id.distribution_list_pull_fresh_layout_pass, R.id.distribution_list_pull_fresh_layout_nopass};
        // The "all" tab lists every supplier in the order applied; each other tab keeps only its
        // own state. Each entry pairs the supplier's mobile with its state label.
        String[] shown = {"[13900000117 合作中, 13900000118 申请中, 13900000119 未通过]", "[13900000118 申请中]",
                "[13900000117 合作中]", "[13900000119 未通过]"};
        for (int i = 0; i < tabs.length; i++) {
            ListAdapter rows = loaded(pager, tabs[i]);
            List<String> names = new ArrayList<>();
            for (int j = 0; j < rows.getCount(); j++) {
                View row = rows.getView(j, null, null);
                names.add(text(row, R.id.shop_name) + " " + text(row, R.id.shop_state));
            }
            assertEquals(shown[i], names.toString());
        }
    }

    @Test
    public void pricesFollowTheSupplierOnlyWhenSyncIsOn() throws Exception {
        Shop farm = supplier("13900000121", 1);
        JSONObject tea = offer(farm, "Green Tea");
        server.distribution.suppliers.get(farm.id).put("is_auto_apply", 1);
        Shop fx = seller("13900000122");
        apply(farm);
        int[] code = {-1};
        // Releasing into the distributor's shop goes through the API as the logged-in distributor;
        // code starts at -1 and the wait ends when the callback reports 1.
        DistributionAPI.setReleaseGoods(RuntimeEnvironment.getApplication(), String.valueOf(farm.id), tea.getString("goods_id"), c -> code[0] = c);
        idleUntil(() -> code[0] == 1);
        // `copy` is read once and checked after each reprice. The assertions therefore rely on the
        // server changing this same JSON object in place.
        JSONObject copy = server.goods.of(fx).get(0);
        reprice(farm, tea, "105");
        // With sync off, the supplier's new price 105 does not reach the copy.
        assertEquals("100.00", copy.getString("shop_price"));

        // reprice logged in as the supplier, so the distributor has to log in again before opening
        // its own sync settings.
        logIn("13900000122", "secret1");
        AutoPriceActivity sync = Robolectric.buildActivity(AutoPriceActivity.class).setup().get();
        ((CheckBox) first(sync, R.id.auto_price_list).findViewById(R.id.price_synchronization)).setChecked(true);
        // Back with a changed switch asks for confirmation; confirming saves auto_change_goods for
        // this relation.
        sync.onBackPressed();
        confirm();
        idleUntil(() -> server.distribution.relation(fx.id, farm.id).optInt("auto_change_goods") == 1);
        reprice(farm, tea, "110");
        // With sync on, the new price 110 is copied over.
        assertEquals("110.00", copy.getString("shop_price"));
    }

    /** The logged-in shop applies to distribute a supplier's goods, as the app does. */
    private static void apply(Shop supplier) {
        // A one-element array lets the lambda write the result code. -1 marks "not answered yet",
        // and the wait ends only on success code 1.
        int[] code = {-1};
        DistributionAPI.setApplyDistribute(RuntimeEnvironment.getApplication(), String.valueOf(supplier.id), "", c -> code[0] = c);
        idleUntil(() -> code[0] == 1);
    }

    /** The supplier sets a new recommended price as the app does. */
    private static void reprice(Shop supplier, JSONObject goods, String price) throws Exception {
        // The price update has to run as the supplier, which leaves the supplier logged in for
        // whatever follows.
        logIn(supplier.mobile, "secret1");
        DistributeGoodsInfo info = new DistributeGoodsInfo();
        info.setGoodsId(goods.getString("goods_id"));
        info.setOpFxState(1);
        // Buy, min and max are fixed at 60, 90 and 120, so any price passed in must lie between 90
        // and 120. Both 105 and 110 in the sync test do.
        info.setBuyPriceSet("60");
        info.setMinPriceSet("90");
        info.setMaxPriceSet("120");
        info.setRecommendPriceSet(price);
        int[] code = {-1};
        DistributionAPI.setDistributeGoods(RuntimeEnvironment.getApplication(), info, c -> code[0] = c);
        idleUntil(() -> code[0] == 1);
    }

    /** Fills the price dialog (buy, min, max, recommended; "" keeps the hint) and confirms it. */
    private static void prices(String... prices) {
        // Needs all four values in buy, min, max, recommended order; fewer throw
        // ArrayIndexOutOfBoundsException in the loop.
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] ids = {R.id.set_buy_price, R.id.set_min_price, R.id.set_max_price, R.id.set_recomend_price};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) dialog.findViewById(ids[i])).setText(prices[i]);
        }
        dialog.findViewById(R.id.distribute_ok).performClick();
    }

    private static String prices(JSONObject goods) {
        // optString gives "" for a field the server has not set, so an unset price shows as an
        // empty slot in the string.
        return goods.optString("fx_buy_price") + " " + goods.optString("fx_min_price") + " "
                + goods.optString("fx_max_price") + " " + goods.optString("fx_recommend_price");
    }

    /** Taps DistributionActivity's supplier button until it opens the screen (its state loads first). */
    private static void routedTo(Class<?> screen) {
        // The button routes by the shop's apply state, which loads in the background. The click is
        // therefore repeated inside the condition until the started screen matches.
        DistributionActivity dist = Robolectric.buildActivity(DistributionActivity.class).setup().get();
        idleUntil(() -> {
            click(dist, R.id.distribution_btn_supplier);
            return screen.getName().equals(shadowOf(dist).getNextStartedActivity().getComponent().getClassName());
        });
    }

    /**
     * Shared between open and answer: the intent of the last sub-screen opened, used to deliver
     * that screen's result.
     */
    private static Intent started;

    /** The screen the activity started, opened. */
    private static <T extends Activity> T open(Activity parent, Class<T> screen) {
        // Takes the intent the parent started and checks its target before building the screen
        // from it, so extras reach the new activity.
        started = nextStarted(parent);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Hands the result the sub-screen set back to the screen that started it. */
    private static void answer(Activity parent, Activity sub) {
        // The result code and intent come from what the sub-screen set before finishing, and go to
        // the parent together with the recorded intent.
        shadowOf(parent).receiveResult(started, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
    }

    /** Picks a picture from the gallery through the crop flow and waits for its upload. */
    private static void photo(Activity activity) throws Exception {
        click(activity, R.id.btn_up_image);
        // The file count is taken before picking, so the wait below ends only when a new upload
        // has reached the server.
        int files = server.files.size();
        pickFromGallery(activity, 80, 140);
        idleUntil(() -> server.files.size() > files && idle());
    }

    private static boolean idle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No dialog ever shown, or the latest one closed, is taken as "loading finished".
        return dialog == null || !dialog.isShowing();
    }

    private static ListView list(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Pull-to-refresh wrappers hold their ListView inside; plain lists are returned as they
        // are.
        return view instanceof PullToRefreshListView ? ((PullToRefreshListView) view).getRefreshableView() : (ListView) view;
    }

    /** The list's rows once it has loaded. */
    private static ListAdapter loaded(Activity activity, int id) {
        // Waits for an adapter and for any loading dialog to close, so rows read afterwards are
        // the loaded ones.
        idleUntil(() -> adapter(list(activity, id)) != null && idle());
        return adapter(list(activity, id));
    }

    private static View first(Activity activity, int list) {
        // Assumes at least one row; an empty list fails here.
        return loaded(activity, list).getView(0, null, null);
    }

    private static void toasted(Activity activity, int text) {
        // Waits for the latest toast to match, since the toast may come from a callback after the
        // click.
        idleUntil(() -> activity.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static List<String> names(ListAdapter rows) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // Every row item is expected to be a DistributeGoodsInfo.
            names.add(((DistributeGoodsInfo) rows.getItem(i)).getGoodsName());
        }
        return names;
    }

    private static String text(View view, int id) {
        // The view found under id has to be a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
