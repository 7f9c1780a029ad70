/*
 * Serves as the home screen. A grid of image buttons opens the shop, order, item, income,
 * distribution and message screens. A left drawer holds account, help, feedback, contact and
 * logout entries, and its slide animation scales and shifts both panels. On creation the activity
 * also warns when the network is down, forwards any pending push payload, and asks the server for
 * a newer version. Accepting an update starts a thread that streams the package to external
 * storage and posts progress and completion to mHandler on the main thread, which checks the
 * file's package and signatures before launching the installer.
 */
package com.alrodor.alrodor.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.nineoldandroids.view.ViewHelper;
import com.alrodor.alrodor.API.UserAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.distribution.DistributionActivity;
import com.alrodor.alrodor.activity.goods.ItemListActivity;
import com.alrodor.alrodor.activity.income.IncomeMainActivity;
import com.alrodor.alrodor.activity.ordermanage.OrderGoodsViewPagerActivity;
import com.alrodor.alrodor.activity.shopinfo.ShopManageActivity;
import com.alrodor.alrodor.config.Config;
import com.alrodor.alrodor.network.DefaultHTTPClient;
import com.alrodor.alrodor.notify.NotifyReceiver;
import com.alrodor.alrodor.storage.PreferencesUtil;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 主Activity
 */
@ContentView(R.layout.main_layout)
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Looked up with findViewById in onCreate rather than injected; the slide listener and the
     * settings icon both use it.
     */
    private DrawerLayout drawerlayout;
    @InjectView(R.id.main_shopinfo)
    ImageView imgShopinfo;
    @InjectView(R.id.main_orderinfo)
    ImageView imgOrderInfo;
    @InjectView(R.id.main_item)
    ImageView imgItem;
    @InjectView(R.id.main_distribution)
    ImageView imgDistribution;
    @InjectView(R.id.background)
    LinearLayout background;
    @InjectView(R.id.main_img_setting)
    ImageView imgSetting;
    @InjectView(R.id.main_img_msg)
    ImageView imgMessage;
    @InjectView(R.id.main_img_msg_alert)
    ImageView imgAlert;
    @InjectView(R.id.main_sale)
    ImageView imgSale;
    @InjectView(R.id.main_income)
    ImageView imgIncome;
    @InjectView(R.id.side_change)
    View side_change;
    @InjectView(R.id.side_account)
    TextView textAccount;
    @InjectView(R.id.side_problem)
    TextView textProblem;
    @InjectView(R.id.side_opinion)
    TextView textFeedBack;
    @InjectView(R.id.side_callme)
    TextView textCallme;
    /**
     * Server version from the last update check, kept so the skip checkbox can store it under the
     * "ignore" preference after the dialog is already showing.
     */
    private int _ver;
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;
    /**
     * Static, so it outlives this activity instance within the process. It is set to 1 only when
     * the server answers with a non-zero code, so a check that returns 0 is repeated on the next
     * onCreate.
     */
    private static int ISAHOWUPDATE = 0;// 0没有检查更新1，已经检查了更新
    private ProgressBar mProgress;
    private Dialog mDownloadDialog;
    private String mSavePath;
    /**
     * Percentage written by the download thread and read by mHandler when it handles a DOWNLOAD
     * message, so the bar shows the latest value rather than the one at send time.
     */
    private int progress;
    /**
     * Set by the download dialog's cancel button; the download loop tests it after each written
     * chunk and stops, without posting DOWNLOAD_FINISH.
     */
    private boolean cancelUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialised before any click can reach FeedbackAPI.openFeedbackActivity in the
        // side_opinion branch.
        FeedbackAPI.initAnnoy(getApplication(), "YOUR_FEEDBACK_APP_KEY");

        // The injected views are dereferenced from here on, so this has to come after
        // super.onCreate.
        loadImage();

        imgDistribution.setOnClickListener(this);
        imgShopinfo.setOnClickListener(this);
        imgIncome.setOnClickListener(this);
        imgItem.setOnClickListener(this);
        imgOrderInfo.setOnClickListener(this);
        imgSale.setOnClickListener(this);
        imgMessage.setOnClickListener(this);
        imgSetting.setOnClickListener(this);
        side_change.setOnClickListener(this);
        textProblem.setOnClickListener(this);
        textFeedBack.setOnClickListener(this);
        textCallme.setOnClickListener(this);
        textAccount.setOnClickListener(this);

        // 侧滑菜单
        drawerlayout = (DrawerLayout)findViewById(R.id.drawerlayout);
        drawerlayout.setDrawerListener(new DrawerLayout.DrawerListener()
        {
            @Override
            public void onDrawerStateChanged(int newState)
            {
            }

            // slideOffset runs from 0 (closed) to 1 (open). At 0.5, scale is 0.5, the content
            // shrinks to 0.9, the menu sits at 0.85 with alpha 0.8, and the content moves right by
            // half the menu width. Fully open gives content 0.8 and a menu at full size and
            // opacity; closed gives content 1.0 and a menu at 0.7 with alpha 0.6.
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset)
            {
                // 1.获得主界面的布局
                View mContent = drawerlayout.getChildAt(0);
                View mMenu = drawerView;

                float scale = 1 - slideOffset;
                float rightScale = 0.8f + scale * 0.2f;
                float leftScale = 1 - 0.3f * scale;

                ViewHelper.setScaleX(mMenu, leftScale);
                ViewHelper.setScaleY(mMenu, leftScale);
                ViewHelper.setAlpha(mMenu, 0.6f + 0.4f * (1 - scale));
                ViewHelper.setTranslationX(mContent, mMenu.getMeasuredWidth() * (1 - scale));
                // Pivot at the left edge and vertical centre, so the content shrinks toward the
                // side that touches the menu instead of toward its own middle.
                ViewHelper.setPivotX(mContent, 0);
                ViewHelper.setPivotY(mContent,
                        mContent.getMeasuredHeight() / 2);
                mContent.invalidate();
                ViewHelper.setScaleX(mContent, rightScale);
                ViewHelper.setScaleY(mContent, rightScale);
            }

            @Override
            public void onDrawerOpened(View drawerView)
            {

            }

            @Override
            public void onDrawerClosed(View drawerView)
            {

            }
        });

        // Only a warning; the rest of onCreate runs whether or not a network is present.
        if (!DefaultHTTPClient.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.please_check_network), Toast.LENGTH_LONG).show();
        }

        //推送跳转
        if (!Config.getNotifyExtras().equals("")) {
            // The payload is cleared before dispatch, so a later onCreate does not replay the same
            // notification.
            String extras = Config.getNotifyExtras();
            Config.setNotifyExtras("");
            NotifyReceiver.distActivity(MainActivity.this, extras);
        }

        if( ISAHOWUPDATE == 0) {
            UserAPI.updateApp(new UserAPI.OnUpdateAppListener() {
                @Override
                public void updateApp(int returnCode, String data, String message, int ver) {
                    // A code of 0 only dismisses the progress dialog. Any other code marks the
                    // check as done and compares versions.
                    if (returnCode == 0) {
                        CustomProgressUtil.dismissProgressDialog();
                    } else {
                        ISAHOWUPDATE = 1;
                        // Example: installed code 26 and server 27 shows the dialog unless
                        // "ignore" holds "27"; server 26 or lower never shows it.
                        if (getVersionCode(MainActivity.this) < ver && !(PreferencesUtil.getInstance(MainActivity.this).getString("ignore").equals("" + ver))) {
                            //versionCode 当前版本，ver 返回版本
                            showNoticeDialog(message);
                            _ver = ver;
                        }
                    }
                }
            });
        }
    }

    private Button update_id_ok;
    private Button update_id_cancel;
    private CheckBox update_id_check;
    private TextView update_content;

    /**
     * 显示软件更新对话框
     */
    private void showNoticeDialog(String message) {
        // 构造对话框
        AlertDialog builder = new AlertDialog.Builder(this).create();
        builder.show();
        Window window = builder.getWindow();
        builder.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.update_dialog);
        update_content = (TextView) window.findViewById(R.id.update_content);
        update_content.setText(message);
        update_id_ok = (Button) window.findViewById(R.id.update_id_ok);
        update_id_cancel = (Button) window.findViewById(R.id.update_id_cancel);
        update_id_check = (CheckBox) window.findViewById(R.id.update_id_check);
        update_id_check
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Checked stores the offered version so the matching check in onCreate
                        // skips it. Unchecked stores "0", which never equals an offered version,
                        // because one is offered only when it exceeds the installed code.
                        if (isChecked) {
                            PreferencesUtil
                                    .getInstance(MainActivity.this).putString("ignore", "" + _ver);
                        } else {
                            PreferencesUtil
                                    .getInstance(MainActivity.this).putString("ignore", "0");
                        }
                    }
                });
        update_id_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses this dialog first, then opens the progress dialog, which starts the
                // download.
                builder.dismiss();
                showDownloadDialog();
            }
        });
        update_id_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
    }

    /**
     * 获取APP的版本号--android:versionCode
     */
    private int getVersionCode(Context context) {
        // Returns 0 if the package lookup fails, so any positive server version then counts as
        // newer.
        int versionCode = 0;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            // Looks up a fixed package name rather than getPackageName(), unlike
            // isSignedAsThisApp.
            PackageInfo pi = pm.getPackageInfo("com.alrodor.alrodor", 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    @Override
    protected void onResume() {
        super.onResume();

        UserAPI.getNoReadNum(MainActivity.this, new UserAPI.OnGetNoReadNum() {

            @Override
            public void OnGetNoReadNum(int returnCode, int num) {
                if (returnCode == 1) {//获取成功
                    if (num != 0) {
                        imgAlert.setVisibility(View.VISIBLE);
                    } else {
                        imgAlert.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs
     * there. The download thread posts here because it must not touch views itself.
     */
    private Handler mHandler = new Handler() {


        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD:
                    // 更新当前进度显示
                    mProgress.setProgress(progress);
                    break;

                case DOWNLOAD_FINISH:
                    // 安装文件
                    installApk();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 安装
     */
    private void installApk() {
        // Same path the download thread writes, since new File(mSavePath, "/alrodor.apk") joins
        // parent and child with one separator.
        File apkfile = new File(mSavePath + "/alrodor.apk");
        if (!apkfile.exists()) {
            return;
        }
        // A file whose package name or signatures differ from the running app is deleted and never
        // passed to the installer.
        if (!isSignedAsThisApp(apkfile)) {
            apkfile.delete();
            return;
        }

        // 通过Intent安装APK文件
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        MainActivity.this.startActivity(i);
    }

    /**
     * 检查APK的包名和签名是否与当前应用一致
     */
    private boolean isSignedAsThisApp(File apkfile) {
        PackageManager pm = getPackageManager();
        // getPackageArchiveInfo returns null for a file it cannot parse, which this treats as a
        // mismatch.
        PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals needs the same number of signatures in the same order, and an empty
            // installed set is rejected outright.
            return installed.signatures != null && installed.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 显示软件下载对话框
     */
    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("正在更新");
        // 给下载对话框提供个进度条
        View v = LayoutInflater.from(MainActivity.this).inflate(
                R.layout.softupdate_progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
        builder.setView(v);
        // 取消更新
        builder.setNegativeButton("取消下载", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 设置取消状态
                        cancelUpdate = true;
                    }
                });
        // The dialog is shown before the thread starts, so mProgress exists when the first
        // DOWNLOAD message arrives.
        mDownloadDialog = builder.create();
        mDownloadDialog.show();

        new downloadApkThread().start();
    }

    /**
     * 下载线程
     */
    private class downloadApkThread extends Thread {

        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                // 　判断SD卡是否存在，并且可读写
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    String sdpath = Environment.getExternalStorageDirectory()
                            + "/download_cache";
                    mSavePath = sdpath + "download";
                    URL url = new URL("http://www.shop.example/download.php?p=android&ver=2.7");
                    conn = (HttpURLConnection) url
                            .openConnection();
                    conn.connect();

                    // getContentLength returns -1 when the server sends no length, and the length
                    // check below then leaves progress unchanged.
                    int length = conn.getContentLength();
                    is = conn.getInputStream();

                    File file = new File(mSavePath);
                    // 判断文件目录是否存在
                    if (!file.exists()) {
                        file.mkdir();
                    }

                    File apkFile = new File(mSavePath, "/alrodor.apk");
                    fos = new FileOutputStream(apkFile);
                    int count = 0;
                    // 缓存
                    byte buf[] = new byte[1024];
                    // 写入到文件中
                    do {
                        // read returns -1 at end of stream. The DOWNLOAD message is sent before
                        // the end check, so the final percentage reaches the bar before installApk
                        // runs.
                        int numread = is.read(buf);
                        count += numread;
                        // 计算进度条位置
                        if (length > 0) {
                            // Example: 51200 of 204800 bytes gives 25; the float cast keeps the
                            // ratio from truncating to 0.
                            progress = (int) (((float) count / length) * 100);
                        }
                        // 更新进度
                        mHandler.sendEmptyMessage(DOWNLOAD);
                        if (numread <= 0) {
                            // 下载完成
                            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                            break;
                        }
                        // 写入文件
                        fos.write(buf, 0, numread);
                    } while (!cancelUpdate);// 点击取消就停止下载.
                    fos.close();
                    is.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on both the success and exception paths, and is handed fos and is even when
                // a failure came before they were opened.
                CoverActivity.closeQuietly(fos);
                CoverActivity.closeQuietly(is);
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // 取消下载对话框显示
            mDownloadDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_shopinfo:
                Intent i = new Intent(this, ShopManageActivity.class);
                startActivity(i);
                break;
            case R.id.main_orderinfo:
                Intent orderInfo = new Intent(this, OrderGoodsViewPagerActivity.class);
                startActivity(orderInfo);
                break;
            case R.id.main_item:
                Intent orderInfo2 = new Intent(this, ItemListActivity.class);
                startActivity(orderInfo2);
                break;
            // The sale icon opens IncomeMainActivity, while the income icon below opens
            // DistributionActivity.
            case R.id.main_sale:
                Intent income = new Intent(this, IncomeMainActivity.class);
                startActivity(income);
                break;
            case R.id.main_income:
                Intent income2 = new Intent(this, DistributionActivity.class);
                startActivity(income2);
                break;
            case R.id.main_distribution:
                // Mode "1" opens the page stored under "jump_url"; any other value only shows a
                // toast.
                if (CoverActivity.TEMP_ACTION_SIGN.equals("1")) {
                    Intent market = new Intent(this, WebViewActivity.class);
                    market.putExtra("url", PreferencesUtil.getInstance(MainActivity.this).getString("jump_url"));
                    startActivity(market);
                } else {
                    Toast.makeText(this, getString(R.string.account_activity), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.main_img_setting:
                drawerlayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.main_img_msg:
                Intent msgWeb = new Intent(this, WebViewActivity.class);
                // The session token from Config goes in the query string so the web page can
                // identify the user.
                msgWeb.putExtra("url", "http://www.shop.example/wap/index.php?c=message&m=msg_list&token=" + Config.getToken());
                startActivity(msgWeb);
                break;
            case R.id.side_account:
                Intent accountmanage=new Intent(this, AccountManageGuideActivity.class);
                startActivity(accountmanage);
                break;
            case R.id.side_problem:
                Intent web=new Intent(this, WebViewActivity.class);
                web.putExtra("url", "http://www.shop.example/assist/index.html");
                startActivity(web);
                break;
            case R.id.side_opinion:
               FeedbackAPI.openFeedbackActivity(this);
                break;
            case R.id.side_callme:
                Intent weburl=new Intent(this, WebViewActivity.class);
                weburl.putExtra("url", "http://www.shop.example/#contact");
                startActivity(weburl);
                break;
            case R.id.side_change:
                UserAPI.logout(this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish directly; it always goes through exitDialog.
        exitDialog();
    }
    public void loadImage() {
        // Uses the image saved at the "tempPath" preference only when the mode is "1" and
        // FIRST_DOWNLOAD_IMAGE is false. That image is set on the window's decor view, while the
        // fallback drawable goes on the injected background layout.
        if (CoverActivity.TEMP_ACTION_SIGN != null && (CoverActivity.TEMP_ACTION_SIGN).equals("1") && !CoverActivity.FIRST_DOWNLOAD_IMAGE && (PreferencesUtil.getInstance(MainActivity.this).getString("tempPath")) != null) {
            Bitmap bmpDefaultPic = BitmapFactory.decodeFile(PreferencesUtil.getInstance(MainActivity.this).getString("tempPath"), null);
            getWindow().getDecorView().setBackgroundDrawable(new BitmapDrawable(bmpDefaultPic));
        } else {
            background.setBackgroundResource(R.drawable.welcome_main);
        }
    }
}
