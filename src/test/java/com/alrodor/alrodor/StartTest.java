/*
 * Checks how the app starts and that every activity in the manifest can be created. The launch
 * tests build CoverActivity and read the intent it started; the manifest test reads the package's
 * activity list and builds each one with the extras extrasOfCallers supplies, gathering failures
 * rather than stopping at the first.
 */
package com.alrodor.alrodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.alrodor.alrodor.activity.CoverActivity;
import com.alrodor.alrodor.activity.LoginActivity;
import com.alrodor.alrodor.activity.guide.GuideActivity;
import com.alrodor.alrodor.storage.AlrodorStorage;

public class StartTest extends AppTestCase {

    @Test
    public void aFirstLaunchShowsTheGuide() {
        Activity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
        // A fresh install goes to the intro and the cover finishes itself.
        assertEquals(GuideActivity.class.getName(), nextStarted(cover).getComponent().getClassName());
        assertTrue(cover.isFinishing());
    }

    @Test
    public void withNoStoredLoginTheStartEndsOnLogin() {
        // With first launch done but no login stored, the cover sends the user to login.
        AlrodorStorage.setFirstLaunch(false, RuntimeEnvironment.getApplication());
        Activity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextStarted(cover).getComponent().getClassName());
    }

    @Test
    public void everyScreenTheManifestListsOpens() throws Exception {
        seller("13900000001");
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.alrodor.alrodor", PackageManager.GET_ACTIVITIES).activities) {
            // An alias names the real class in targetActivity, which is what must be instantiated.
            String name = info.targetActivity != null ? info.targetActivity : info.name;
            Intent intent = new Intent().setClassName("com.alrodor.alrodor", name).putExtras(extrasOfCallers(name));
            // Any throwable, layout errors included, is recorded with the manifest name so one run
            // lists every failing screen; comparing against an empty list prints them all in the
            // failure message.
            try {
                Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
            } catch (Throwable e) {
                failed.add(info.name + ": " + e);
                e.printStackTrace();
            }
        }
        assertEquals(new ArrayList<String>(), failed);
    }

    /** The extras the screens that need them get from their callers. */
    private static Bundle extrasOfCallers(String screen) {
        Bundle b = new Bundle();
        // Matches on the simple class name: for com.alrodor.alrodor.activity.WebViewActivity the
        // text after the last dot is WebViewActivity.
        switch (screen.substring(screen.lastIndexOf('.') + 1)) {
            case "WebViewActivity": case "ShopCopyUrlActivity":
                b.putString("url", "http://www.shop.example/");
                break;
            case "ShopNoteActivity": case "AskReasonActivity":
                b.putString("note", "");
                break;
            case "QRCodeActivity":
                b.putString("bitmap", "");
                b.putString("shopurl", "http://www.shop.example/?shop_id=1");
                b.putString("shopname", "shop");
                break;
            case "FreightAreaActivity":
                b.putStringArray("select", new String[0]);
                b.putStringArrayList("allParts", new ArrayList<String>());
                break;
            case "OrderGoodsDetailsActivity":
                b.putString("orderSN", "1");
                break;
            case "OrderGoodsCartActivity":
                b.putString("cartNumber", "1");
                break;
            case "WXWithdrawActivity":
                b.putString("wxMoney", "0");
                b.putString("wx_name", "");
                break;
            case "ApplyWithdrawActivity": case "BindWithdrawAccountActivity":
                b.putString("type", "bank");
                b.putString("bankMoney", "0");
                b.putString("money", "0");
                break;
            case "GoodsTypeListActivity": case "DistributeSupplierListActivity":
                b.putInt("type", 1);
                break;
            // Every other screen gets id 0, so one that reads an id finds one.
            default:
                b.putInt("id", 0);
        }
        return b;
    }
}
