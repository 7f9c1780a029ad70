/*
 * End-to-end Robolectric tests of the seller's order screens. Each test puts shops, goods and
 * orders straight into the fake server, opens the order tabs or an order's details through intent
 * extras or the home screen, and drives rows, buttons and alert dialogs. It then checks list
 * adapters, views, toasts and the order state the server keeps. Screens load their data
 * asynchronously, so checks that depend on a reply wait in idleUntil first. The private helpers
 * build on one another: place and paid make orders in a given state, listOf, only and row read a
 * tab's list, and detailsFromRow and ship act on that list's first row.
 */
package com.alrodor.alrodor.activity.ordermanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alrodor.alrodor.AppTestCase;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.CoverActivity;
import com.alrodor.alrodor.activity.MainActivity;
import com.alrodor.alrodor.activity.WebViewActivity;
import com.alrodor.alrodor.activity.distribution.InputSupplierActivity;
import com.alrodor.alrodor.activity.distribution.MyDistributorInfoActivity;
import com.alrodor.alrodor.adapter.OrderListAdapter;
import com.alrodor.alrodor.entity.OrderInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import replacement.Fail;
import replacement.OrderActions;
import replacement.OrderActions.Order;
import replacement.Shop;

public class OrderJobsTest extends AppTestCase {

    /**
     * The tab keys are the ids of each tab's pull-to-refresh list, not tab indexes. WAIT_PAY is
     * the testtwo layout and WAIT_DELIVERY the testone one, so these pairings decide which list
     * each assertion reads.
     */
    private static final int ALL = R.id.goods_list_pull_fresh_layout_all, WAIT_PAY = R.id.goods_list_pull_fresh_layout_testtwo,
            WAIT_DELIVERY = R.id.goods_list_pull_fresh_layout_testone, REFUNDS = R.id.goods_list_pull_fresh_layout_refund,
            FINISHED = R.id.order_goods_pull_fresh_finish;

    @Test
    public void theFiveTabsListTheOrdersOfEachStatePageByPage() throws Exception {
        Shop shop = seller("13900000001");
        String goods = goods(shop, 10.0);
        // There are fourteen orders in all: one left unpaid, eleven paid in the loop, and two more
        // paid below that become one refunding and one finished order.
        place(shop, goods);
        // Eleven orders awaiting delivery is one more than the ten rows of a page, which is what
        // makes that tab page.
        for (int i = 0; i < 11; i++) {
            paid(shop, goods);
        }
        // Each paid(...) call places a fresh order, so the refunded and finished orders here are
        // new ones, not taken from the loop.
        server.orders.operate(shop, paid(shop, goods).sn, "refund", "", "", "");
        finished(shop, paid(shop, goods).sn);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The orders entry of the home screen starts the tabs screen, and nextStarted hands that
        // intent, with the extras the app set, to the built activity.
        click(main, R.id.main_orderinfo);
        Activity tabs = Robolectric.buildActivity(OrderGoodsViewPagerActivity.class, nextStarted(main)).setup().get();
        // All 14 orders exist, but only the first page of 10 is loaded.
        assertEquals(10, listOf(tabs, ALL).getCount());
        assertEquals("待付款", only(tabs, WAIT_PAY).getOrderStatusName());
        assertEquals(10, listOf(tabs, WAIT_DELIVERY).getCount());
        // A full page with more orders left keeps pulling from the end enabled, so page 2 can be
        // loaded.
        assertEquals(Mode.BOTH, pull(tabs, WAIT_DELIVERY).getMode());
        assertEquals("退款中", only(tabs, REFUNDS).getOrderStatusName());
        assertEquals("已完成", only(tabs, FINISHED).getOrderStatusName());
        // reopened at row 10 of the awaiting-delivery tab, as after an operation: page 2 comes too
        Activity again = tabs(2, 10);
        assertEquals(11, listOf(again, WAIT_DELIVERY).getCount());
        // With both pages in, the end pull is turned off and only refreshing from the start
        // remains.
        assertEquals(Mode.PULL_FROM_START, pull(again, WAIT_DELIVERY).getMode());
    }

    @Test
    public void orderDetailsShowTheBuyerAddressGoodsLinesAndTotals() throws Exception {
        Shop shop = seller("13900000001");
        // the goods' template: 10 for the first item and 3 for each 2 more, Beijing 6 and 2 for each 1 more
        String goods = goods(shop, 12.5);
        server.deliver.templates.add(new JSONObject().put("deliver_template_id", "7").put("shop_id", shop.id)
                .put("template_name", "快递").put("content", new JSONObject().put("has_fee_0_condition", "0")
                .put("fee_0_data_list", new JSONArray()).put("data_list", new JSONArray()
                .put(new JSONObject().put("area_list", "0").put("first_num", "1").put("first_fee", "10")
                        .put("continue_num", "2").put("continue_fee", "3"))
                .put(new JSONObject().put("area_list", "[\"1\",\"101\"]").put("first_num", "1").put("first_fee", "6")
                        .put("continue_num", "1").put("continue_fee", "2")))));
        server.deliver.goodsTemplates.put(goods, 7);
        // other goods pay the shop's fee: 8 under 99
        server.shop.shippingFee(shop).put("ship_is_free", "1").put("ship_fee", "8").put("start_ship_order_gmv", "99");
        // Orders are listed newest first, so this order ends as row 2. Its goods cost 50 and have
        // no template, so the shop fee of 8 applies because 50 is under 99.
        server.orders.placeOrder(shop, goods(shop, 50), 1, "李四", "13800000001", "上海市");
        // This is row 1: four templated items fall under the first rule, giving 10 for the first
        // item and 3 for each started pair of the other three, 10 + 2 × 3 = 16.
        server.orders.placeOrder(shop, goods, 4, "王五", "13800000002", "广州市天河区");
        // Allows cash on delivery, which the order below is paid with.
        shop.info.put("can_cod", 1);
        // This is row 0, the one detailsFromRow opens. Two items to Beijing cost 6 + 1 × 2 = 8
        // shipping, and 2 × 12.5 + 8 gives the 33.0 total checked below.
        Order order = server.orders.placeOrder(shop, goods, 2, "张三", "13800000000", "北京市东城区一号");
        server.orders.pay(order.sn, "cod");
        Activity tabs = tabs(0, 0);
        assertEquals("8.0/16.0", ((OrderInfo) listOf(tabs, ALL).getItem(2)).getShippingFee() + "/"
                + ((OrderInfo) listOf(tabs, ALL).getItem(1)).getShippingFee());
        Activity details = detailsFromRow(tabs, ALL);
        // The details screen fills in after its request returns, so the order number is awaited
        // before any other field is read.
        idleUntil(() -> text(details, R.id.order_goods_indent).equals(order.sn));
        assertEquals("待发货", text(details, R.id.order_goods_state));
        assertEquals("张三", text(details, R.id.order_goods_receivename));
        assertEquals("13800000000", text(details, R.id.order_goods_mobile));
        assertEquals("北京市东城区一号", text(details, R.id.order_goods_address));
        assertEquals("33.0", text(details, R.id.order_goods_price));
        assertEquals("8.0", text(details, R.id.order_goods_detail_freight));
        assertEquals("货到付款", text(details, R.id.order_goods_pay));
        ListView lines = details.findViewById(R.id.order_detail_list);
        assertEquals(1, lines.getAdapter().getCount());
        // getView with no recycled view builds a fresh row from the adapter, which is enough to
        // read its texts.
        View line = lines.getAdapter().getView(0, null, lines);
        assertEquals("茶杯", ((TextView) line.findViewById(R.id.order_goods_spec_name)).getText().toString());
        assertEquals("2", ((TextView) line.findViewById(R.id.order_goods_item_number)).getText().toString());
        assertEquals("12.5", ((TextView) line.findViewById(R.id.order_goods_item_prices)).getText().toString());
    }

    @Test
    public void shippingFromTheListAndFinishingFromTheDetailsMoveTheOrderToItsTab() throws Exception {
        Shop shop = seller("13900000001");
        Order order = paid(shop, goods(shop, 10.0));
        Activity tabs = tabs(2, 0);
        // Ships with spinner position 5 and tracking number SF1001. The carrier that position maps
        // to is checked on the server's order below.
        ship(tabs, 5, "SF1001");
        idleUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("顺丰速运", order.carrier);
        // A successful ship starts the tabs screen again, so the next started intent rebuilds it
        // with the extras the app chose.
        Activity after = Robolectric.buildActivity(OrderGoodsViewPagerActivity.class, nextStarted(tabs)).setup().get();
        // The background view turning visible is the signal waited on before the list is read.
        idleUntil(() -> after.findViewById(R.id.order_goods_background).getVisibility() == View.VISIBLE);
        assertEquals("已发货", only(after, ALL).getOrderStatusName());

        Activity details = detailsFromRow(after, ALL);
        idleUntil(() -> text(details, R.id.order_goods_state).equals("已发货"));
        assertEquals("SF1001", text(details, R.id.order_goods_expressnumber));
        // On a shipped order the price button opens a confirmation, and its ok moves the order to
        // 已完成.
        click(details, R.id.order_goods_btn_price);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.order_goods_dialog_ok).performClick();
        idleUntil(() -> text(details, R.id.order_goods_state).equals("已完成"));
        // Going back finishes the details and starts the tabs screen, whose finished tab must now
        // hold the order.
        details.onBackPressed();
        assertTrue(details.isFinishing());
        assertEquals(OrderActions.FINISHED, order.state);
        assertEquals(order.sn, only(Robolectric.buildActivity(OrderGoodsViewPagerActivity.class,
                nextStarted(details)).setup().get(), FINISHED).getOrderSN());
    }

    @Test
    public void eachStateOffersItsOperationsAndTheServerRefusesOthers() throws Exception {
        Shop shop = seller("13900000001");
        String goods = goods(shop, 10.0);
        Order unpaid = server.orders.placeOrder(shop, goods, 3, "李四", "13800000001", "上海市");
        // Placing three units takes them from stock, 100 down to 97. Cancelling later puts them
        // back.
        assertEquals(97, server.goods.find(goods).getInt("goods_number"));
        Activity details = details(unpaid.sn);
        idleUntil(() -> text(details, R.id.order_goods_state).equals("待付款"));
        // On an unpaid order the price button opens the price dialog. Entering 5 there turns the
        // shown total into 25.0.
        click(details, R.id.order_goods_btn_price);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.modified_price)).setText("5");
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.order_goods_modified_ok).performClick();
        idleUntil(() -> text(details, R.id.order_goods_price).equals("25.0"));
        // Cancelling through the confirm dialog closes the order and hides its detail layout.
        click(details, R.id.order_goods_btn_cancel);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.order_goods_dialog_ok).performClick();
        idleUntil(() -> text(details, R.id.order_goods_state).equals("已关闭"));
        assertEquals(View.GONE, details.findViewById(R.id.order_goods_detail_layout).getVisibility());
        assertEquals(100, server.goods.find(goods).getInt("goods_number"));

        // an empty tracking number is refused, a refund moves the paid order to the refunds tab
        Order order = paid(shop, goods);
        Activity tabs = tabs(2, 0);
        // Ships at position 0 with an empty number. The wait ends on any toast other than success,
        // and the order must still be PAID.
        ship(tabs, 0, "");
        idleUntil(() -> !"操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(OrderActions.PAID, order.state);
        // On an awaiting-delivery row this button starts a refund once the dialog is confirmed.
        click(row(tabs, WAIT_DELIVERY), R.id.order_goods_btn_nocosig_close);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.order_goods_dialog_ok).performClick();
        idleUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        Activity refunds = Robolectric.buildActivity(OrderGoodsViewPagerActivity.class, nextStarted(tabs)).setup().get();
        assertEquals("退款中", only(refunds, REFUNDS).getOrderStatusName());
        // a refunding order offers only 退货成功, not 交易成功 ("finish" is not "return_finish")
        View row = row(refunds, REFUNDS);
        assertEquals(View.GONE, row.findViewById(R.id.order_goods_cosignment).getVisibility());
        assertEquals("退货成功", ((TextView) row.findViewById(R.id.order_goods_btn_nocosig_close)).getText().toString());
        Activity refunding = detailsFromRow(refunds, REFUNDS);
        idleUntil(() -> text(refunding, R.id.order_goods_state).equals("退款中"));
        // In the details, a refunding order hides the price button, and its cancel button carries
        // the return label.
        assertEquals(View.GONE, refunding.findViewById(R.id.order_goods_btn_price).getVisibility());
        assertEquals("退货成功", text(refunding, R.id.order_goods_btn_cancel));
        // The row view built earlier still reaches the adapter's handler, so clicking it and
        // confirming completes the return.
        click(row, R.id.order_goods_btn_nocosig_close);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.order_goods_dialog_ok).performClick();
        idleUntil(() -> order.state == OrderActions.REFUNDED);
    }

    @Test
    public void logisticsShowTheCarrierNumberAndRecordedSteps() throws Exception {
        Shop shop = seller("13900000001");
        Order order = paid(shop, goods(shop, 10.0));
        // Ships on the server directly with carrier code 2 and number YT2002, then marks the order
        // received. These are the two steps read below.
        server.orders.operate(shop, order.sn, "ship", null, "2", "YT2002");
        server.orders.receive(order.sn);
        Activity details = details(order.sn);
        // The logistics button is clicked on each pass until it starts a screen, so a click that
        // came too early is retried.
        idleUntil(() -> {
            click(details, R.id.order_goods_btn_ogistics);
            return shadowOf(details).peekNextStartedActivity() != null;
        });
        Activity cart = Robolectric.buildActivity(OrderGoodsCartActivity.class, nextStarted(details)).setup().get();
        idleUntil(() -> text(cart, R.id.cart_number).equals("YT2002"));
        assertEquals("圆通快递", text(cart, R.id.cart_name));
        ListView steps = cart.findViewById(R.id.cart_list);
        // Steps come newest first: the receipt, then the shipping.
        assertEquals(2, steps.getAdapter().getCount());
        assertEquals("买家已确认收货", ((TextView) steps.getAdapter().getView(0, null, steps)
                .findViewById(R.id.cart_context)).getText().toString());
        assertEquals("卖家已发货，圆通快递 运单号 YT2002", ((TextView) steps.getAdapter().getView(1, null, steps)
                .findViewById(R.id.cart_context)).getText().toString());
    }

    @Test
    public void aDistributedOrderIsBoughtFromTheSupplierByHandOrWhenPaid() throws Exception {
        Shop supplier = supplier("13900000002", 1);
        offer(supplier, "Green Tea");
        // is_auto_apply is set on the supplier's distribution record before the seller applies
        // below.
        server.distribution.suppliers.get(supplier.id).put("is_auto_apply", 1);
        Shop shop = seller("13900000001");
        // the seller puts the supplier's goods in its shop through the distribution screens
        Activity input = Robolectric.buildActivity(InputSupplierActivity.class,
                new Intent().putExtra("shopId", String.valueOf(supplier.id))).setup().get();
        ListView offered = ((PullToRefreshListView) input.findViewById(R.id.distribution_list_pull_fresh_layout)).getRefreshableView();
        // The offered list loads asynchronously, and its adapter appears only once the reply
        // arrives.
        idleUntil(() -> adapter(offered) != null && adapter(offered).getCount() == 1);
        // The test distributes, confirms, and waits for the release toast before collaborating.
        // The seller's shop then holds the goods whose id the rest of the test uses.
        adapter(offered).getView(0, null, null).findViewById(R.id.btn_distribute_goods).performClick();
        confirm();
        idleUntil(() -> input.getString(R.string.distribute_release).equals(ShadowToast.getTextOfLatestToast()));
        adapter(offered).getView(0, null, null).findViewById(R.id.btn_collaborate).performClick();
        idleUntil(() -> !server.goods.of(shop).isEmpty());
        String goods = server.goods.of(shop).get(0).getString("goods_id");

        Order order = paid(shop, goods);
        Activity tabs = tabs(2, 0);
        View row = row(tabs, WAIT_DELIVERY);
        // A row of a distributed order shows the supplier's mobile. Its distribution button stays
        // hidden here, before any automatic purchase.
        assertEquals("13900000002", ((TextView) row.findViewById(R.id.distribution_mobile)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.order_goods_btn_distribution).getVisibility());
        // On this row the consign button starts a purchase page instead of the ship dialog. Its
        // store address carries the supplier's shop id and the order's purchaseParams.
        click(row, R.id.order_goods_cosignment);
        String data = "?c=purchase&shop_id=" + supplier.id + "&data=" + order.purchaseParams;
        assertEquals("http://www.store.example/" + data, nextStarted(tabs).getStringExtra("url"));
        Activity details = detailsFromRow(tabs, WAIT_DELIVERY);
        idleUntil(() -> details.findViewById(R.id.order_goods_detail_layout).getVisibility() == View.VISIBLE);
        // In the details, the price button opens the same purchase query in WebViewActivity, but
        // on the shop address.
        click(details, R.id.order_goods_btn_price);
        Intent purchase = nextStarted(details);
        assertEquals(WebViewActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals("http://www.shop.example/" + data, purchase.getStringExtra("url"));

        // with automatic purchase on, a paid order is bought from the supplier at the supply price
        MyDistributorInfoActivity info = Robolectric.buildActivity(MyDistributorInfoActivity.class).setup().get();
        // ticked again until the screen has shown the stored setting and sends the change
        idleUntil(() -> {
            ((CheckBox) info.findViewById(R.id.auto_buy)).setChecked(true);
            JSONObject profile = server.distribution.profiles.get(shop.id);
            return profile != null && profile.optString("auto_purchase").equals("1");
        });
        // With auto purchase on, paying makes the server place the supplier order itself, found
        // through supplierOrderSn. Its two units come to 120.0.
        Order auto = server.orders.placeOrder(shop, goods, 2, "赵六", "13800000003", "上海市");
        server.orders.pay(auto.sn, "alipay");
        Order bought = server.orders.find(supplier, auto.supplierOrderSn);
        assertEquals("赵六/上海市/120.0/" + OrderActions.PAID, bought.buyer + "/" + bought.address + "/" + bought.goodsAmount
                + "/" + bought.state);
        Activity after = tabs(2, 0);
        // After the automatic purchase, the row shows its distribution button and the details show
        // the waiting-for-shipment hint.
        View autoRow = row(after, WAIT_DELIVERY);
        assertEquals(View.VISIBLE, autoRow.findViewById(R.id.order_goods_btn_distribution).getVisibility());
        Activity autoDetails = detailsFromRow(after, WAIT_DELIVERY);
        idleUntil(() -> autoDetails.findViewById(R.id.order_goods_details_hint).getVisibility() == View.VISIBLE);
        assertEquals(autoDetails.getString(R.string.order_shipment_wait), text(autoDetails, R.id.order_goods_details_hint));
    }

    @Test
    public void aLostSessionInAnOrderTabGoesBackToTheCover() throws Exception {
        // The empty token is taken as a lost session, so the tabs start the cover screen and
        // finish.
        seller("13900000001").token = "";
        Activity tabs = tabs(0, 0);
        assertEquals(CoverActivity.class.getName(), nextStarted(tabs).getComponent().getClassName());
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void leavingTheOrdersBeforeAFailedReplyClosesQuietly() throws Exception {
        seller("13900000001");
        CountDownLatch left = new CountDownLatch(1);
        // The handler holds the list request until the screen is destroyed and then fails it, so
        // the failure arrives after destroy. The test passes if finishRequests drains it without
        // an exception.
        server.on("app_order", "get_order_list", r -> {
            // The wait is bounded at ten seconds, so a missed countDown cannot hang the test.
            left.await(10, TimeUnit.SECONDS);
            throw new Fail("busy");
        });
        Intent intent = new Intent().putExtra("current", 0).putExtra("position", 0);
        Robolectric.buildActivity(OrderGoodsViewPagerActivity.class, intent).setup().pause().stop().destroy();
        left.countDown();
        finishRequests();
    }

    private static Order place(Shop shop, String goods) throws Exception {
        // Every order placed here is one unit for the same buyer and address.
        return server.orders.placeOrder(shop, goods, 1, "王五", "13800000002", "广州市天河区");
    }

    private static Order paid(Shop shop, String goods) throws Exception {
        Order order = place(shop, goods);
        // Paying with alipay moves the order to the awaiting-delivery tab.
        server.orders.pay(order.sn, "alipay");
        return order;
    }

    private static void finished(Shop shop, String sn) throws Exception {
        // The order is shipped with carrier 1 and then finished, so it must already be paid, as
        // the callers make sure.
        server.orders.operate(shop, sn, "ship", null, "1", "ST1");
        server.orders.operate(shop, sn, "finish", null, null, null);
    }

    private static Activity tabs(int current, int position) {
        // current picks the tab to open and position the row to reopen at. The first test shows a
        // position of 10 loading the second page as well.
        Intent intent = new Intent().putExtra("current", current).putExtra("position", position);
        return Robolectric.buildActivity(OrderGoodsViewPagerActivity.class, intent).setup().get();
    }

    private static Activity details(String sn) {
        Intent intent = new Intent().putExtra("orderSN", sn);
        return Robolectric.buildActivity(OrderGoodsDetailsActivity.class, intent).setup().get();
    }

    private static PullToRefreshListView pull(Activity tabs, int id) {
        return tabs.findViewById(id);
    }

    private static OrderListAdapter listOf(Activity tabs, int id) {
        ListView list = pull(tabs, id).getRefreshableView();
        // Waits for the list to get an adapter, then unwraps the HeaderViewListAdapter the
        // ListView reports to reach the OrderListAdapter that holds the orders.
        idleUntil(() -> list.getAdapter() != null);
        return (OrderListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static OrderInfo only(Activity tabs, int id) {
        OrderListAdapter adapter = listOf(tabs, id);
        // Fails unless the tab holds exactly one order, and returns that order.
        assertEquals(1, adapter.getCount());
        return (OrderInfo) adapter.getItem(0);
    }

    /** The first row of a tab's list, as the list shows it. */
    private static View row(Activity tabs, int id) {
        // Each call builds a new row view from the adapter, and the tests click its buttons
        // directly.
        return listOf(tabs, id).getView(0, null, pull(tabs, id).getRefreshableView());
    }

    private static Activity detailsFromRow(Activity tabs, int id) {
        // Clicking the row's item layout starts the details screen, which is then built from that
        // intent.
        click(row(tabs, id), R.id.layout_list_item);
        return Robolectric.buildActivity(OrderGoodsDetailsActivity.class, nextStarted(tabs)).setup().get();
    }

    /** Ships the first order of the awaiting-delivery tab with the carrier at that spinner position. */
    private static void ship(Activity tabs, int carrier, String number) {
        // The consign button opens an alert dialog. The latest one is the shipping form filled in
        // below.
        click(row(tabs, WAIT_DELIVERY), R.id.order_goods_cosignment);
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) dialog.findViewById(R.id.order_goods_spinner)).setSelection(carrier);
        ((EditText) dialog.findViewById(R.id.order_goods_edit)).setText(number);
        dialog.findViewById(R.id.order_goods_delivery_ok).performClick();
    }

    private static void click(View view, int id) {
        view.findViewById(id).performClick();
    }
}
