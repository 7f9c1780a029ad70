/*
 * Robolectric tests for a shop's goods screens, checked against the in-memory `server`. They cover
 * listing with paging, sorting and the on/off-sale switch, selling state and deletion, creating
 * goods with photo, description, category, freight and specs, editing, categories, importing and a
 * lost session. Each test seeds data through server.goods or server.deliver, drives the screens by
 * clicks and typing, and asserts on toasts, started intents and the server's JSON records. A
 * sub-screen is opened with sub, which records its intent in the static field `started`. answer
 * then checks that the sub-screen finished and hands its result to the parent, so each answer
 * belongs to the latest sub.
 */
package com.alrodor.alrodor.activity.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alrodor.alrodor.AppTestCase;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.CoverActivity;
import com.alrodor.alrodor.activity.MainActivity;
import com.alrodor.alrodor.entity.ItemInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.ShareAction;


import replacement.Shop;

public class GoodsJobsTest extends AppTestCase {

    @Test
    public void theListShowsOnOrOffSaleGoodsSortedPageByPage() throws Exception {
        Shop shop = seller("13900000001");
        // Goods g1..g12 get price i, a fourth argument of 100 - i and sale counts of i % 5, so
        // each sort below has a different leader.
        for (int i = 1; i <= 12; i++) {
            server.goods.add(shop, "g" + i, i, 100 - i).put("goods_sale_num", i % 5);
        }
        server.goods.add(shop, "off", 9, 9).put("is_on_sale", 0);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_item);
        ItemListActivity list = Robolectric.buildActivity(ItemListActivity.class, nextStarted(main)).setup().get();
        // The first page holds 10 goods, led by g12.
        assertEquals("g12", names(list).get(0));
        assertEquals(10, names(list).size());

        // Pulling up loads the second page, bringing the on-sale goods to 12 with g1 last.
        pullUp(listView(list));
        idleUntil(() -> names(list).size() == 12);
        assertEquals("g1", names(list).get(11));

        click(list, R.id.sort_by_stuck_layout);
        // This sort puts g1 first, the goods whose fourth argument, 99, is the largest.
        idleUntil(() -> names(list).get(0).equals("g1"));
        click(list, R.id.sort_by_sale_layout);
        // g4 and g9 both have the top sale count 4 (4 % 5 and 9 % 5); g9 leads.
        idleUntil(() -> names(list).get(0).equals("g9"));
        click(list, R.id.sale_or_stuck_layout);
        // The switch shows off-sale goods only, so just "off" remains.
        idleUntil(() -> names(list).size() == 1);
        assertEquals("off", names(list).get(0));
    }

    @Test
    public void goodsGoOnOrOffSaleOrAreDeletedAndTheListFollows() throws Exception {
        Shop shop = seller("13900000001");
        JSONObject a = server.goods.add(shop, "a", 1, 1);
        JSONObject b = server.goods.add(shop, "b", 1, 1);
        JSONObject c = server.goods.add(shop, "c", 1, 1);
        ItemListActivity list = Robolectric.buildActivity(ItemListActivity.class).setup().get();
        names(list);

        // Row 0 is c, the last goods added, which the assertion on c's is_on_sale confirms.
        row(list, 0).findViewById(R.id.good_layout_not_onsale).performClick();
        idleUntil(() -> names(list).size() == 2);
        assertEquals(0, c.getInt("is_on_sale"));
        assertEquals(list.getString(R.string.account_goods_not_onsale), ShadowToast.getTextOfLatestToast());

        // After c left the list, row 0 is b; deleting asks for confirmation and removes b from the
        // server.
        row(list, 0).findViewById(R.id.good_layout_delete).performClick();
        confirm();
        idleUntil(() -> names(list).size() == 1);
        assertNull(server.goods.find(b.getString("goods_id")));

        // The menu entries change every goods at once: all off sale empties the list, all on sale
        // brings both back.
        menu(list, R.id.all_out_of_sale);
        idleUntil(() -> names(list).isEmpty());
        assertEquals(0, a.getInt("is_on_sale"));
        menu(list, R.id.all_in_sale);
        idleUntil(() -> names(list).size() == 2);
        assertEquals(list.getString(R.string.goods_onsale_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void createdGoodsReachTheServerAndTheSuccessScreenShowsThem() throws Exception {
        Shop shop = seller("13900000001");
        JSONObject tea = server.goods.addCategory(shop, "Tea");
        // Freight template 7, named Express, is what the freight screen offers as its first row.
        template(shop, 7, "Express");
        ItemListActivity list = Robolectric.buildActivity(ItemListActivity.class).setup().get();
        click(list, R.id.create_goods_btn);
        GoodsCreateActivity create = Robolectric.buildActivity(GoodsCreateActivity.class, nextStarted(list)).setup().get();
        photo(create);
        type(create, R.id.good_name, "Green tea");
        type(create, R.id.good_price, "12.5");
        type(create, R.id.good_stock, "7");
        click(create, R.id.good_description);
        GoodsDescribeActivity describe = sub(create, GoodsDescribeActivity.class);
        type(describe, R.id.shopnote, "Spring leaves");
        click(describe, R.id.shopnote_commit);
        answer(create, describe);
        click(create, R.id.create_classification_layout);
        ClassificationActivity classification = sub(create, ClassificationActivity.class);
        // Waits for the category list to load before tapping the only row's name, which picks it
        // and finishes the screen.
        idleUntil(() -> categories(classification).getCount() == 1);
        categoryRow(classification, 0).findViewById(R.id.edit_layout_cate_name).performClick();
        answer(create, classification);
        assertEquals("Tea", text(create, R.id.classify));
        click(create, R.id.edit_freight);
        GoodsFreightActivity freight = sub(create, GoodsFreightActivity.class);
        // The freight screen shows a loading dialog first; tapping before it closes would find no
        // rows.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        ListView templates = (ListView) freight.findViewById(R.id.deliver_list);
        templates.getAdapter().getView(0, null, templates).findViewById(R.id.freight_select).performClick();
        click(freight, R.id.freight_back);
        answer(create, freight);
        assertEquals("Express", text(create, R.id.freight_name));
        ((CheckBox) create.findViewById(R.id.checkbox_is_recommand)).setChecked(true);
        click(create, R.id.create_goods_done_btn);

        // The success screen's intent carries the new goods' id under "id"; it is used to find the
        // server record.
        Intent done = nextStarted(create);
        JSONObject item = server.goods.find(done.getStringExtra("id"));
        // is_top and the freight link are checked after the goods exist, so the test waits until
        // both have arrived.
        idleUntil(() -> item.optInt("is_top") == 1 && server.deliver.goodsTemplates.containsKey(item.optString("goods_id")));
        assertEquals(7, (int) server.deliver.goodsTemplates.get(item.getString("goods_id")));
        // Joins name, price, stock, description, category and photo count so that one assertion
        // covers them. The single photo gives an image list of length 1.
        assertEquals("Green tea/12.5/7/Spring leaves/" + tea.getString("cat_id") + "/1", item.getString("goods_name") + "/"
                + item.getString("shop_price") + "/" + item.getInt("goods_number") + "/" + item.getString("goods_desc") + "/"
                + item.getString("cat_id") + "/" + item.getJSONArray("goods_img_list").length());

        GoodsCreateSuceedActivity succeed = Robolectric.buildActivity(GoodsCreateSuceedActivity.class, done).setup().get();
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(succeed, R.id.create_link);
        String link = ((ClipboardManager) succeed.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
        // Requiring "&" after the id keeps a longer id that starts with the same digits from
        // matching.
        assertTrue(link, link.contains("goods_id=" + item.getString("goods_id") + "&"));
        click(succeed, R.id.create_share);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("Green tea", ShareAction.SHARED.get(ShareAction.SHARED.size() - 1).title);
        click(succeed, R.id.create_preview);
        // Preview opens the same link that was copied.
        assertEquals(link, nextStarted(succeed).getStringExtra("url"));
        succeed.onBackPressed();
        assertEquals(ItemListActivity.class.getName(), nextStarted(succeed).getComponent().getClassName());
        assertTrue(succeed.isFinishing());
    }

    @Test
    public void aMissingTitleOrPriceIsRefusedOnTheScreen() throws Exception {
        seller("13900000001");
        GoodsCreateActivity create = Robolectric.buildActivity(GoodsCreateActivity.class).setup().get();
        click(create, R.id.create_goods_done_btn);
        assertEquals(create.getString(R.string.goods_create_check_name), ShadowToast.getTextOfLatestToast());
        type(create, R.id.good_name, "Green tea");
        type(create, R.id.good_stock, "7");
        click(create, R.id.create_goods_done_btn);
        assertEquals(create.getString(R.string.goods_create_check_price), ShadowToast.getTextOfLatestToast());
        // The expected toast equals the previous one, so the reset makes sure a fresh toast is
        // really shown.
        ShadowToast.reset();
        type(create, R.id.good_price, "1.2.3");
        click(create, R.id.create_goods_done_btn);
        assertEquals(create.getString(R.string.goods_create_check_price), ShadowToast.getTextOfLatestToast());
        // None of the refused attempts created goods on the server.
        assertTrue(server.goods.goods.isEmpty());
    }

    @Test
    public void specsAreAddedEditedAndDeletedWithPriceAndStockPerSku() throws Exception {
        seller("13900000001");
        GoodsCreateActivity create = Robolectric.buildActivity(GoodsCreateActivity.class).setup().get();
        click(create, R.id.goods_spec);
        GoodsSpecActivity spec = sub(create, GoodsSpecActivity.class);
        // Two values times two values gives 4 SKUs, as the wait below checks.
        addSpec(spec, R.id.spec_bottom_new, "Size", "S,M");
        addSpec(spec, R.id.spec_bottom_new, "Colour", "Red,Blue");
        idleUntil(() -> skus(spec).getCount() == 4);
        click(spec, R.id.spec_bottom_edit);
        // In edit mode, deleting the second spec (Colour) leaves the 2 Size SKUs.
        click(spec, R.id.spec_delect_2);
        confirm();
        idleUntil(() -> skus(spec).getCount() == 2);
        click(spec, R.id.spec_bottom_edit);
        // Editing the first spec to S, M and L gives 3 SKUs.
        addSpec(spec, R.id.spec_btn_edit_1, "Size", "S,M,L");
        idleUntil(() -> skus(spec).getCount() == 3);
        click(spec, R.id.edit_spec_done_btn);
        // Done with SKU prices still empty is refused with the price hint.
        assertEquals(spec.getString(R.string.account_price_hint), ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 3; i++) {
            View row = skus(spec).getView(i, null, null);
            ((EditText) row.findViewById(R.id.goods_spec_item_price)).setText("1" + i);
            ((EditText) row.findViewById(R.id.goods_spec_item_number)).setText("5");
        }
        click(spec, R.id.edit_spec_done_btn);
        answer(create, spec);

        photo(create);
        type(create, R.id.good_name, "Shirt");
        type(create, R.id.good_price, "0.0");
        type(create, R.id.good_stock, "15");
        click(create, R.id.create_goods_done_btn);
        // The first submit, with price 0.0 and stock 15, ends in commit_failed from the server.
        idleUntil(() -> create.getString(R.string.commit_failed).equals(ShadowToast.getTextOfLatestToast()));
        // tried again after the refusal, each SKU is sent once
        type(create, R.id.good_price, "10");
        click(create, R.id.create_goods_done_btn);
        // Each SKU appears once, in spec order, with a price to two decimals and stock 5. The
        // trailing ", " comes from skus(String).
        assertEquals("Size:S 10.00 5, Size:M 11.00 5, Size:L 12.00 5, ", skus(nextStarted(create).getStringExtra("id")));
    }

    @Test
    public void editedGoodsKeepTheirSpecsAndTheListShowsTheChanges() throws Exception {
        Shop shop = seller("13900000001");
        JSONObject item = server.goods.add(shop, "Shirt", 10, 9);
        item.put("goods_img_list", new JSONArray().put(new JSONObject().put("img_path", "/upload/1.jpg").put("img_url", "")));
        JSONObject size = server.goods.addSpec(shop, "Size", "S,M");
        // A SKU key is spec_id ":" value key; s and m take the first two value keys of the new
        // spec.
        String s = size.getInt("spec_id") + ":" + size.getJSONObject("values").names().getString(0);
        String m = size.getInt("spec_id") + ":" + size.getJSONObject("values").names().getString(1);
        // The two SKUs get prices 10 and 11 and stock 4 and 5, which must come through the edit
        // unchanged.
        server.goods.skus(shop, item, new JSONArray().put(s).put(m), new JSONArray("[10, 11]"), new JSONArray("[4, 5]"));
        template(shop, 7, "Express");
        server.deliver.goodsTemplates.put(item.getString("goods_id"), 7);
        ItemListActivity list = Robolectric.buildActivity(ItemListActivity.class).setup().get();
        names(list);
        row(list, 0).findViewById(R.id.good_layout_edit).performClick();
        GoodsEditActivity edit = Robolectric.buildActivity(GoodsEditActivity.class, nextStarted(list)).setup().get();
        // Waits for both the freight name and the loading dialog, so the fields are loaded before
        // they are overwritten.
        idleUntil(() -> text(edit, R.id.freight_name).equals("Express") && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Shirt", text(edit, R.id.good_name));
        type(edit, R.id.good_name, "Linen shirt");
        type(edit, R.id.good_price, "19.9");
        click(edit, R.id.create_goods_done_btn);

        // Saving an edit starts the item list, which is built from that intent to check the new
        // name.
        ItemListActivity after = Robolectric.buildActivity(ItemListActivity.class, nextStarted(edit)).setup().get();
        assertEquals("Linen shirt", names(after).get(0));
        // Price "19.9" is stored as typed.
        assertEquals("19.9", item.getString("shop_price"));
        // Editing name and price leaves the SKUs as they were.
        assertEquals("Size:S 10.00 4, Size:M 11.00 5, ", skus(item.getString("goods_id")));

        // an off-sale goods opens with on sale unticked and is saved off sale
        item.put("is_on_sale", 0);
        GoodsEditActivity off = Robolectric.buildActivity(GoodsEditActivity.class,
                new Intent().putExtra("goodid", item.getString("goods_id"))).setup().get();
        idleUntil(() -> text(off, R.id.freight_name).equals("Express") && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(((CheckBox) off.findViewById(R.id.checkbox_is_onsale)).isChecked());
        // "1..8" is refused before anything reaches the server.
        type(off, R.id.good_price, "1..8");
        click(off, R.id.create_goods_done_btn);
        assertEquals(off.getString(R.string.goods_create_check_price), ShadowToast.getTextOfLatestToast());
        type(off, R.id.good_price, "18");
        click(off, R.id.create_goods_done_btn);
        nextStarted(off);
        // Price 18 is stored as "18.0", and the goods stay off sale because the box loaded
        // unticked.
        assertEquals("18.0/0", item.getString("shop_price") + "/" + item.getInt("is_on_sale"));
    }

    @Test
    public void categoriesAreListedAddedRenamedAndDeleted() throws Exception {
        Shop shop = seller("13900000001");
        server.goods.addCategory(shop, "Tea");
        JSONObject coffee = server.goods.addCategory(shop, "Coffee");
        ItemListActivity list = Robolectric.buildActivity(ItemListActivity.class).setup().get();
        names(list);
        menu(list, R.id.ClassificationManege);
        ClassificationActivity classification = Robolectric.buildActivity(ClassificationActivity.class, nextStarted(list)).setup().get();
        idleUntil(() -> categories(classification).getCount() == 2);

        // An empty name is refused with a toast.
        click(classification, R.id.add_new_catelory_item);
        assertEquals(classification.getString(R.string.classification_new_name), ShadowToast.getTextOfLatestToast());
        type(classification, R.id.add_new_name_edit, "Juice");
        click(classification, R.id.add_new_catelory_item);
        idleUntil(() -> categories(classification).getCount() == 3);

        View row = categoryRow(classification, 0);
        row.findViewById(R.id.edit_layout_edit).performClick();
        ((EditText) row.findViewById(R.id.edit_layout_cate_name)).setText("Green tea");
        row.findViewById(R.id.edit_layout_edit_ok).performClick();
        // Row 0 is the first category on the server, so renaming it changes Tea to Green tea.
        idleUntil(() -> server.goods.categoriesOf(shop).get(0).optString("cat_name").equals("Green tea"));

        // Row 1 is Coffee; after confirming, it is gone from both the screen and the server.
        categoryRow(classification, 1).findViewById(R.id.edit_layout_del).performClick();
        confirm();
        idleUntil(() -> categories(classification).getCount() == 2);
        assertEquals(2, server.goods.categoriesOf(shop).size());
        assertTrue(!server.goods.categoriesOf(shop).contains(coffee));
    }

    @Test
    public void goodsAreImportedFromAnotherShopOfTheServer() throws Exception {
        Shop other = server.users.register("13900000002", "secret2", "13900000002");
        server.goods.add(other, "Imported", 3, 4);
        server.goods.add(other, "Hidden", 3, 4).put("is_on_sale", 0);
        seller("13900000001");
        ItemListActivity list = Robolectric.buildActivity(ItemListActivity.class).setup().get();
        names(list);
        menu(list, R.id.item_import);
        GoodsImportActivity importing = Robolectric.buildActivity(GoodsImportActivity.class, nextStarted(list)).setup().get();
        // Another shop of the same server is found by its mobile typed into the address field.
        type(importing, R.id.addr_taobao, "13900000002");
        click(importing, R.id.import_goods_btn);

        ItemListActivity after = Robolectric.buildActivity(ItemListActivity.class, nextStarted(importing)).setup().get();
        assertEquals(importing.getString(R.string.goods_importing), ShadowToast.getTextOfLatestToast());
        // Only the other shop's on-sale goods are imported; Hidden, being off sale, is not.
        assertEquals(Arrays.asList("Imported"), names(after));
    }

    @Test
    public void importChecksTheAddressAndShowsARefusal() throws Exception {
        seller("13900000001");
        GoodsImportActivity importing = Robolectric.buildActivity(GoodsImportActivity.class).setup().get();
        // Both addresses empty gives the first warning.
        click(importing, R.id.import_goods_btn);
        assertEquals(importing.getString(R.string.goods_import_warn1), ShadowToast.getTextOfLatestToast());
        type(importing, R.id.addr_taobao, "nosuchshop");
        type(importing, R.id.addr_tianmao, "nosuchshop");
        click(importing, R.id.import_goods_btn);
        // Both addresses filled gives the second warning; only one may be given.
        assertEquals(importing.getString(R.string.goods_import_warn2), ShadowToast.getTextOfLatestToast());
        type(importing, R.id.addr_tianmao, "");
        click(importing, R.id.import_goods_btn);
        // An unknown shop gets through the screen's checks but fails on the server, and no screen
        // is started.
        idleUntil(() -> importing.getString(R.string.commit_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(importing).getNextStartedActivity());
    }

    @Test
    public void aLostSessionGoesBackToTheCover() throws Exception {
        // A blanked token makes the list's first load fail as a lost session.
        seller("13900000001").token = "";
        ItemListActivity list = Robolectric.buildActivity(ItemListActivity.class).setup().get();
        assertEquals(CoverActivity.class.getName(), nextStarted(list).getComponent().getClassName());
    }

    /** The names the list shows, once it has loaded. */
    private static List<String> names(ItemListActivity list) {
        // Waits for an adapter and for the loading dialog to close, so the names read are the
        // loaded ones.
        idleUntil(() -> adapter(list) != null && !ShadowDialog.getLatestDialog().isShowing());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter(list).getCount(); i++) {
            names.add(((ItemInfo) adapter(list).getItem(i)).getItemName());
        }
        return names;
    }

    private static ListAdapter adapter(ItemListActivity list) {
        // The item list's adapter sits on the ListView inside the pull-to-refresh wrapper.
        return adapter(listView(list).getRefreshableView());
    }

    private static PullToRefreshListView listView(ItemListActivity list) {
        return (PullToRefreshListView) list.findViewById(R.id.goods_list_pull_fresh_layout);
    }

    private static View row(ItemListActivity list, int position) {
        // Passing the real list as parent builds the row as the list would.
        return adapter(list).getView(position, null, listView(list).getRefreshableView());
    }

    /**
     * The intent of the last sub-screen opened; answer uses it to deliver that screen's result.
     */
    private static Intent started;

    /** The sub-screen the activity started for a result, opened. */
    private static <T extends Activity> T sub(Activity parent, Class<T> screen) {
        // Reads the started intent straight from the shadow and checks its target before building
        // the sub-screen from it.
        started = shadowOf(parent).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Hands the result the sub-screen set back to the screen that started it. */
    private static void answer(Activity parent, Activity sub) {
        // A sub-screen that has not finished has no final result to hand back.
        assertTrue(sub.isFinishing());
        shadowOf(parent).receiveResult(started, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
    }

    /** Takes a photo from the gallery through the crop flow and waits for its upload. */
    private static void photo(Activity activity) throws Exception {
        click(activity, R.id.add_item_img);
        int files = server.files.size();
        // The photo button has to open the gallery with ACTION_PICK. The file count taken before
        // lets the wait end only once a new upload arrives.
        assertEquals(Intent.ACTION_PICK, pickFromGallery(activity, 60, 40).getAction());
        idleUntil(() -> server.files.size() > files && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opens the spec dialog with a button (new, or edit of a spec) and saves a name and values. */
    private static void addSpec(GoodsSpecActivity spec, int button, String name, String values) {
        click(spec, button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.good_spec_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.good_spec_value)).setText(values);
        dialog.findViewById(R.id.goods_ok).performClick();
        // The spec list changes only after the dialog closes, so callers wait on SKU counts after
        // this.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** A freight template of the shop, as the shop area's op_template keeps it. */
    private static void template(Shop shop, int id, String name) throws Exception {
        // The template id is stored as a string, and the content is an empty object.
        server.deliver.templates.add(new JSONObject().put("deliver_template_id", String.valueOf(id)).put("shop_id", shop.id)
                .put("template_name", name).put("content", new JSONObject()));
    }

    private static ListAdapter skus(GoodsSpecActivity spec) {
        // The SKU list of the spec screen, one row per value combination.
        return ((ListView) spec.findViewById(R.id.good_spec_layout)).getAdapter();
    }

    /** A goods' SKUs on the server: what each is, its price and stock. */
    private static String skus(String goodsId) throws Exception {
        StringBuilder skus = new StringBuilder();
        for (JSONObject sku : server.goods.products.get(goodsId)) {
            // Each SKU adds "desc price number, ", so a non-empty result always ends with ", ".
            skus.append(sku.getString("prd_desc") + " " + sku.getString("prd_price") + " " + sku.getString("prd_number") + ", ");
        }
        return skus.toString();
    }

    private static ListAdapter categories(ClassificationActivity classification) {
        ListAdapter adapter = ((ListView) classification.findViewById(R.id.classification_item_list_layout)).getAdapter();
        // Before the categories load there is no adapter. An empty ArrayAdapter lets getCount()
        // return 0 inside idleUntil instead of throwing.
        return adapter != null ? adapter : new ArrayAdapter<String>(classification, 0);
    }

    private static View categoryRow(ClassificationActivity classification, int position) {
        return categories(classification).getView(position, null, null);
    }

    /** Opens the list's menu and picks an entry. */
    private static void menu(ItemListActivity list, int entry) {
        // The menu button opens a popup; the entry is found in the latest popup's content and
        // tapped.
        click(list, R.id.goods_list_goods_adam);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
    }
}
