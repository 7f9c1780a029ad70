/*
 * Robolectric tests of the shop management screens, run against the fake server. They cover the
 * overview, editing the shop info and notice, picture uploads, the guarantee, payment methods, the
 * shipping fee, sharing the shop link and its QR code, load failures, a lost session and freight
 * templates. Each test seeds the shop's info or the server's stores and opens a screen directly or
 * through the overview's entries. It then fills views, confirms dialogs, waits in idleUntil for
 * replies, and checks views, toasts or what the server now holds. Robolectric does not hand
 * activity results back by itself, so where a child screen answers its opener the test passes the
 * result over with receiveResult, as pickAreas does for the area picker.
 */
package com.alrodor.alrodor.activity.shopinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alrodor.alrodor.AppTestCase;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.CoverActivity;
import com.alrodor.alrodor.activity.MainActivity;
import com.alrodor.alrodor.activity.WebViewActivity;
import com.alrodor.alrodor.entity.AddressInfo;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import replacement.Fail;
import replacement.Shop;

public class ShopJobsTest extends AppTestCase {

    @Test
    public void theHomesShopEntryShowsTheShopFromTheServer() throws Exception {
        Shop shop = seller("13800000001");
        // A 12 by 8 png kept on the server as the avatar. The width of 12 checked below shows the
        // overview drew that file.
        String avatar = server.fileUrl(server.keepFile("upload", png(12, 8), ".png"));
        shop.info.put("shop_name", "小林的店").put("shop_notice", "全场包邮").put("shop_wx", "lin-wx").put("shop_avatar", avatar);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_shopinfo);
        // The home screen's shop entry opens the overview, which is built from the intent it
        // started.
        Activity manage = open(nextStarted(main));

        // Fields fill in after the shop detail reply, so the name is awaited first.
        idleUntil(() -> text(manage, R.id.shopmanage_text_shopname).equals("小林的店"));
        assertEquals("全场包邮", text(manage, R.id.shopmanage_text_shopnote));
        assertEquals("13800000001", text(manage, R.id.shopmanage_text_phone));
        assertEquals("lin-wx", text(manage, R.id.shopmanage_text_weixin));
        ImageView image = manage.findViewById(R.id.shopmanage_img_avatar);
        idleUntil(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 12);
    }

    @Test
    public void editTheShopInfoAndNoticeThenTheOverviewShowsThem() throws Exception {
        Shop shop = seller("13800000002");
        // QQ and cash on delivery are set but never edited, so the checks at the end can show that
        // saving leaves them alone.
        shop.info.put("shop_qq", "12345").put("can_cod", 1);
        Activity manage = Robolectric.buildActivity(ShopManageActivity.class).setup().get();
        click(manage, R.id.shopinfo_edit);
        Activity edit = open(nextStarted(manage));
        idleUntil(() -> text(edit, R.id.shopinfo_edit_phone).equals("13800000002"));
        type(edit, R.id.shopinfo_edit_shopname, "新店名");
        type(edit, R.id.shopinfo_edit_phone, "02100001111");
        type(edit, R.id.shopinfo_edit_weixin, "new-wx");
        click(edit, R.id.shopinfo_edit_shopnote);
        Intent toNote = nextStarted(edit);
        Activity note = open(toNote);
        type(note, R.id.shopnote, "周日休息");
        click(note, R.id.shopnote_commit);
        // The notice screen's result carries the new text back to the edit screen, which saves it
        // with the other fields.
        shadowOf(edit).receiveResult(toNote, shadowOf(note).getResultCode(), shadowOf(note).getResultIntent());

        // Back asks whether to save. Confirming sends the edits and starts the overview again.
        click(edit, R.id.shopinfo_btn_back);
        confirm();
        Intent back = nextStarted(edit);
        // The new name reaching shop.info shows the update was saved before the new overview
        // loads.
        idleUntil(() -> shop.info.optString("shop_name").equals("新店名"));
        Activity again = open(back);
        idleUntil(() -> text(again, R.id.shopmanage_text_shopname).equals("新店名"));
        assertEquals("周日休息", text(again, R.id.shopmanage_text_shopnote));
        assertEquals("02100001111", text(again, R.id.shopmanage_text_phone));
        assertEquals("new-wx", text(again, R.id.shopmanage_text_weixin));
        assertEquals("12345", shop.info.getString("shop_qq"));
        assertEquals(1, shop.info.getInt("can_cod"));
    }

    @Test
    public void avatarAndBackgroundAreCroppedUploadedAndSet() throws Exception {
        Shop shop = seller("13800000003");
        Activity edit = Robolectric.buildActivity(ShopInfoEditActivity.class).setup().get();
        // Waits for the loaded shop info, since uploaded compares against the value the field had
        // before.
        idleUntil(() -> ((ShopInfoEditActivity) edit)._shopInfo != null);
        // A 300 by 200 pick comes back cropped to a 160 square for the avatar and to 970 by 400
        // for the background.
        BufferedImage avatar = uploaded(edit, R.id.shopinfo_edit_avater, shop, "shop_avatar");
        assertEquals(160, avatar.getWidth());
        assertEquals(160, avatar.getHeight());
        BufferedImage background = uploaded(edit, R.id.shopinfo_edit_background, shop, "shop_bg_path");
        assertEquals(970, background.getWidth());
        assertEquals(400, background.getHeight());
    }

    @Test
    public void guaranteeIsReadAndSwitchedOff() throws Exception {
        Shop shop = seller("13800000004");
        shop.info.put("support_guarantee", 1);
        // A guarantee flag of 1 shows as a ticked box. Unticking it and confirming on back saves
        // 0.
        Activity guarantee = fromOverview(R.id.shopinfo_guarantee);
        CheckBox box = guarantee.findViewById(R.id.checkbox);
        idleUntil(box::isChecked);
        box.performClick();
        click(guarantee, R.id.shopguarantee_back);
        confirm();
        idleUntil(() -> shop.info.optInt("support_guarantee") == 0);
    }

    @Test
    public void aSupplierCannotSwitchTheGuaranteeOff() throws Exception {
        Shop shop = server.users.register("13800000005", "secret1", "13800000005");
        shop.info.put("support_guarantee", 1).put("is_supplier", "1");
        logIn("13800000005", "secret1");
        Activity guarantee = Robolectric.buildActivity(ShopGuaranteeActivity.class).setup().get();
        CheckBox box = guarantee.findViewById(R.id.checkbox);
        idleUntil(box::isChecked);
        box.performClick();
        // For a supplier, back refuses with a toast before any confirm. The box stays ticked, the
        // screen stays open and the server's flag is still 1.
        click(guarantee, R.id.shopguarantee_back);
        assertEquals("供应商不能关闭担保交易", ShadowToast.getTextOfLatestToast());
        assertTrue(box.isChecked());
        assertFalse(guarantee.isFinishing());
        assertEquals(1, shop.info.getInt("support_guarantee"));
    }

    @Test
    public void paymentMethodsAreReadAndSaved() throws Exception {
        Shop shop = seller("13800000006");
        Activity payment = fromOverview(R.id.shopinfo_pay);
        CheckBox alipay = payment.findViewById(R.id.shoppay_alipay);
        // Alipay starts ticked from the server's methods. The three clicks untick it, tick cash on
        // delivery and toggle WeChat pay.
        idleUntil(alipay::isChecked);
        alipay.performClick();
        payment.findViewById(R.id.shoppay_code).performClick();
        payment.findViewById(R.id.shoppay_wx).performClick();
        click(payment, R.id.shoppay_back);
        confirm();
        idleUntil(() -> shop.info.optInt("can_cod") == 1);
        // The payment map is compared as a string, so both the values and the key order of the
        // server's object must match.
        assertEquals("{\"alipay\":\"0\",\"yeepay\":\"0\",\"wxpay\":\"0\",\"wxpay_ds\":\"1\"}",
                server.shop.payment(shop).toString());
    }

    @Test
    public void theShippingFeeIsReadAndSaved() throws Exception {
        Shop shop = seller("13800000007");
        // Only ship_fee is set, so the screen opens showing 6 with the radio for all orders
        // ticked.
        server.shop.shippingFee(shop).put("ship_fee", "6");
        Activity freight = fromOverview(R.id.shopinfo_freight);
        idleUntil(() -> text(freight, R.id.freight_price).equals("6"));
        assertTrue(((RadioButton) freight.findViewById(R.id.freight_radio_all)).isChecked());
        // The satisfy field becomes start_ship_order_gmv and the nosatisfy field becomes ship_fee,
        // and saving this option sets ship_is_free to 1.
        click(freight, R.id.freight_radio_apart);
        type(freight, R.id.freight_prive_satisfy, "99");
        type(freight, R.id.freight_prive_nosatisfy, "8");
        click(freight, R.id.freight_back);
        confirm();
        idleUntil(() -> server.shop.shippingFees.get(shop.id).optString("ship_is_free").equals("1"));
        assertEquals("8", server.shop.shippingFee(shop).getString("ship_fee"));
        assertEquals("99", server.shop.shippingFee(shop).getString("start_ship_order_gmv"));
    }

    @Test
    public void aShippingFeeTheServerRefusesIsShown() throws Exception {
        Shop shop = seller("13800000008");
        Activity freight = Robolectric.buildActivity(ShopFreightActivity.class).setup().get();
        // A new shop's fee shows as 0.
        idleUntil(() -> text(freight, R.id.freight_price).equals("0"));
        click(freight, R.id.freight_radio_apart);
        // The threshold is left empty. The commit_failed toast is expected, and ship_is_free stays
        // 0 on the server.
        type(freight, R.id.freight_prive_satisfy, "");
        click(freight, R.id.freight_back);
        confirm();
        idleUntil(() -> freight.getString(R.string.commit_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", server.shop.shippingFees.get(shop.id).getString("ship_is_free"));
    }

    @Test
    public void copyShareAndPreviewTheShopsLink() throws Exception {
        Shop shop = seller("13800000009");
        // Every share path starts from this shop link. Shares add &isappshared=1 to it, while the
        // preview loads it unchanged.
        String link = "http://www.shopsite.example/index.php?c=index&shop_id=" + shop.id;
        Activity manage = overview();
        click(manage, R.id.shopinfo_copy_link);
        Activity copy = open(nextStarted(manage));
        assertEquals(link, text(copy, R.id.shopinfo_copy_text));
        click(copy, R.id.btn_copy);
        // The copy button puts the link on the clipboard as plain text.
        assertEquals(link, ((ClipboardManager) copy.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        click(copy, R.id.btn_share);
        // Shares once from the copy screen with the first dialog item and once from the overview
        // with the second. ShareAction.SHARED records both shares.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        click(manage, R.id.shopinfo_share);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(2, ShareAction.SHARED.size());
        for (ShareAction shared : ShareAction.SHARED) {
            assertEquals(link + "&isappshared=1", shared.targetUrl);
        }
        assertEquals(SHARE_MEDIA.values()[1], ShareAction.SHARED.get(1).platform);

        // The preview entry opens the link in WebViewActivity.
        click(manage, R.id.shopinfo_query);
        WebViewActivity web = (WebViewActivity) open(nextStarted(manage));
        assertEquals(link, shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void theQrCodeShowsTheShopNameAndDecodesToItsLink() throws Exception {
        Shop shop = seller("13800000010");
        shop.info.put("shop_name", "二维码小店");
        Activity manage = overview();
        click(manage, R.id.shop_info_twocode);
        Activity qr = open(nextStarted(manage));
        assertEquals("二维码小店", text(qr, R.id.qrcode_shopname));
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrcode_image)).getDrawable()).getBitmap();
        // getPixels fills the array row by row with a stride of the width, the layout
        // RGBLuminanceSource reads for decoding.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        Result decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))));
        // The QR code holds the shared form of the link.
        assertEquals("http://www.shopsite.example/index.php?c=index&shop_id=" + shop.id + "&isappshared=1", decoded.getText());
    }

    @Test
    public void aShopThatFailsToLoadLeavesItsLinksAloneAndItsGuaranteeClosesUnchanged() throws Exception {
        Shop shop = seller("13800000012");
        shop.info.put("support_guarantee", 1);
        // Every shop detail request fails, so neither screen gets any shop info.
        server.on("app_user", "get_shop_detail", r -> {
            throw new Fail("busy");
        });
        Activity manage = Robolectric.buildActivity(ShopManageActivity.class).setup().get();
        Activity guarantee = Robolectric.buildActivity(ShopGuaranteeActivity.class).setup().get();
        // Lets the failing replies finish before the clicks.
        finishRequests();
        click(manage, R.id.shopinfo_share);
        click(manage, R.id.shopinfo_query);
        // Without the shop, the share and preview entries start no screen.
        assertNull(shadowOf(manage).getNextStartedActivity());
        // Back on the guarantee screen closes it, and the server's flag stays at 1.
        guarantee.onBackPressed();
        assertTrue(guarantee.isFinishing());
        assertEquals(1, shop.info.optInt("support_guarantee"));
    }

    @Test
    public void aLostSessionGoesBackToTheCover() throws Exception {
        // An empty token is taken as a lost session, so the overview starts the cover screen.
        seller("13800000011").token = "";
        Activity manage = Robolectric.buildActivity(ShopManageActivity.class).setup().get();
        assertEquals(CoverActivity.class.getName(), nextStarted(manage).getComponent().getClassName());
    }

    @Test
    public void aFreightTemplateIsCreatedListedEditedAndDeleted() throws Exception {
        Shop shop = seller("13800000012");
        Activity freight = fromOverview(R.id.shopinfo_freight);
        ListView templates = freight.findViewById(R.id.deliver_list);
        // The template list is read once the freight screen has set its adapter.
        idleUntil(() -> templates.getAdapter() != null);
        click(freight, R.id.add_template);
        Intent toNew = nextStarted(freight);
        Activity template = open(toNew);
        type(template, R.id.template_name, "江浙沪");
        // The default rule is 10 for the first item and 5 for each one more.
        type(template, R.id.template_default_num, "1");
        type(template, R.id.template_default_price, "10");
        type(template, R.id.template_default_num_add, "1");
        type(template, R.id.template_default_price_add, "5");
        // Adds an area rule through the area picker, then its fee dialog sets that rule's first
        // fee to 6.
        click(template, R.id.template_set_freight);
        pickAreas(template, "上海市", "江苏省");
        Dialog fees = dialogOfRow(template, R.id.area_list, R.id.btn_edit_freight);
        ((EditText) fees.findViewById(R.id.dialog_default_price)).setText("6");
        fees.findViewById(R.id.shopinfo_dialog_ok).performClick();
        click(template, R.id.checkbox);
        click(template, R.id.template_set_condition);
        pickAreas(template, "浙江省");
        Dialog condition = dialogOfRow(template, R.id.list_condition, R.id.btn_edit_freight);
        // radio_2 selects the condition that needs the amount in dialog_default_fee_1, which later
        // shows as 满88元包邮.
        condition.findViewById(R.id.radio_2).performClick();
        // an amount left empty is refused, and the row keeps its condition
        condition.findViewById(R.id.shopinfo_dialog_ok).performClick();
        assertEquals("满1件包邮", ((TextView) row(template, R.id.list_condition).findViewById(R.id.text_condition)).getText().toString());
        ((EditText) condition.findViewById(R.id.dialog_default_fee_1)).setText("88");
        condition.findViewById(R.id.shopinfo_dialog_ok).performClick();
        click(template, R.id.shop_template_commit);
        idleUntil(template::isFinishing);
        // The new template screen's result goes back to the freight screen, which then lists one
        // template.
        shadowOf(freight).receiveResult(toNew, shadowOf(template).getResultCode(), shadowOf(template).getResultIntent());
        idleUntil(() -> templates.getAdapter().getCount() == 1);
        // The second data_list entry keeps the picked area ids as a JSON string array.
        assertEquals("[\"9\",\"111\",\"10\",\"112\",\"113\"]", server.deliver.of(shop).get(0)
                .getJSONObject("content").getJSONArray("data_list").getJSONObject(1).getString("area_list"));

        // The row view is built once here and reused below for both edit and delete.
        View listed = templates.getAdapter().getView(0, null, templates);
        assertEquals("江浙沪", ((TextView) listed.findViewById(R.id.template_name)).getText().toString());
        listed.findViewById(R.id.btn_edit_freight).performClick();
        Activity edit = open(nextStarted(freight));
        // The edit screen loads the stored template, including both rules with their areas.
        idleUntil(() -> text(edit, R.id.template_name).equals("江浙沪"));
        assertEquals("10", text(edit, R.id.template_default_price));
        View area = row(edit, R.id.area_list);
        assertEquals("上海市、江苏省", ((TextView) area.findViewById(R.id.delivery_area)).getText().toString());
        assertEquals("6", ((TextView) area.findViewById(R.id.first_fee)).getText().toString());
        View free = row(edit, R.id.list_condition);
        assertEquals("浙江省", ((TextView) free.findViewById(R.id.delivery_area)).getText().toString());
        assertEquals("满88元包邮", ((TextView) free.findViewById(R.id.text_condition)).getText().toString());
        // ticking one more province keeps those the row holds, drawn or not
        area.findViewById(R.id.select_area).performClick();
        pickAreas(edit, "北京市");
        assertEquals("北京市、上海市、江苏省", ((TextView) row(edit, R.id.area_list).findViewById(R.id.delivery_area)).getText().toString());
        type(edit, R.id.template_name, "江浙沪皖");
        click(edit, R.id.shop_template_commit);
        idleUntil(edit::isFinishing);
        // Committing the edit renames the stored template rather than adding a second one.
        assertEquals("江浙沪皖", server.deliver.of(shop).get(0).getString("template_name"));

        String goods = server.goods.add(shop, "龙井", 50, 3).getString("goods_id");
        // Links a goods to template 1, so the deletion below must also drop that link.
        server.deliver.goodsTemplates.put(goods, 1);
        // Delete asks for confirmation. Afterwards the list is empty, and the server keeps neither
        // the template nor the link.
        listed.findViewById(R.id.freight_delete).performClick();
        confirm();
        idleUntil(() -> templates.getAdapter().getCount() == 0);
        assertTrue(server.deliver.of(shop).isEmpty());
        assertTrue(server.deliver.goodsTemplates.isEmpty());
    }

    @Test
    public void theTemplateScreensRefuseAMissingNameFeeOrArea() throws Exception {
        seller("13800000013");
        // An id of 0 opens the screen for a new template.
        Activity template = Robolectric.buildActivity(FreightTemplateActivity.class, new Intent().putExtra("id", 0)).setup().get();
        click(template, R.id.shop_template_commit);
        assertEquals("请输入模板名称", ShadowToast.getTextOfLatestToast());
        type(template, R.id.template_name, "偏远地区");
        type(template, R.id.template_default_num, "1");
        // The rest of the default rule is left empty, which is refused with its own toast.
        click(template, R.id.shop_template_commit);
        assertEquals("默认运费请填写完整", ShadowToast.getTextOfLatestToast());

        click(template, R.id.template_set_freight);
        Intent toAreas = nextStarted(template);
        FreightAreaActivity areas = (FreightAreaActivity) open(toAreas);
        idleUntil(() -> !areas._addressList.isEmpty());
        // Committing with no area ticked shows a toast and keeps the picker open.
        click(areas, R.id.price_commit);
        assertEquals("没有选中区域", ShadowToast.getTextOfLatestToast());
        assertFalse(areas.isFinishing());
        click(areas, R.id.goods_spec_edit_back_btn);
        // Backing out hands back a null result. It must add no area row, and no template ever
        // reaches the server.
        shadowOf(template).receiveResult(toAreas, shadowOf(areas).getResultCode(), null);
        assertEquals(0, ((ListView) template.findViewById(R.id.area_list)).getAdapter().getCount());
        assertTrue(server.deliver.templates.isEmpty());
    }

    /** Picks the provinces on the area screen the template screen opened, and hands its answer back. */
    private static void pickAreas(Activity template, String... provinces) throws Exception {
        Intent toAreas = nextStarted(template);
        FreightAreaActivity areas = (FreightAreaActivity) open(toAreas);
        // Waits for the address list to load before reading rows.
        idleUntil(() -> !areas._addressList.isEmpty());
        ListView list = areas.findViewById(R.id.auto_price_list);
        // Matches each adapter item by name and clicks the select control on a fresh row view for
        // it. Names that match no item are skipped without error.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Arrays.asList(provinces).contains(((AddressInfo) list.getAdapter().getItem(i)).getName())) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.select_area).performClick();
            }
        }
        click(areas, R.id.price_commit);
        // Hands the picker's result to the template screen, since Robolectric does not deliver it.
        shadowOf(template).receiveResult(toAreas, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
    }

    private static View row(Activity activity, int list) {
        ListView view = activity.findViewById(list);
        // Builds the first row of the list's adapter fresh, with no recycled view.
        return view.getAdapter().getView(0, null, view);
    }

    /** The dialog a button of the first row of a list opens. */
    private static Dialog dialogOfRow(Activity activity, int list, int button) {
        row(activity, list).findViewById(button).performClick();
        // getLatestDialog returns the latest dialog of any kind, not only alert dialogs.
        return ShadowDialog.getLatestDialog();
    }

    /** The overview once the shop has loaded. */
    private static Activity overview() {
        Activity manage = Robolectric.buildActivity(ShopManageActivity.class).setup().get();
        // An empty shop name means the detail reply has not arrived yet.
        idleUntil(() -> !text(manage, R.id.shopmanage_text_shopname).isEmpty());
        return manage;
    }

    /** Opens the overview, then the screen its entry opens. */
    private static Activity fromOverview(int entry) throws Exception {
        Activity manage = Robolectric.buildActivity(ShopManageActivity.class).setup().get();
        // Clicks the entry without waiting for the overview to load.
        click(manage, entry);
        return open(nextStarted(manage));
    }

    /** Picks a 300x200 picture from the gallery for the button, then reads back what the shop's field serves. */
    private static BufferedImage uploaded(Activity edit, int button, Shop shop, String field) throws Exception {
        // The field's value before the upload, used to wait until the upload replaces it.
        String before = shop.info.getString(field);
        click(edit, button);
        pickFromGallery(edit, 300, 200);
        idleUntil(() -> !shop.info.optString(field).equals(before));
        // Downloads the new file and decodes it with ImageIO, so the sizes checked are those of
        // the stored picture.
        try (InputStream in = new URL(shop.info.getString(field)).openStream()) {
            return ImageIO.read(in);
        }
    }
}
