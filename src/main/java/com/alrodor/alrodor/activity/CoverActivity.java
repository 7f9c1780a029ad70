/*
 * Sets up process-wide state on launch: the device id and model in Config, the image loader, JPush
 * and a device log call. It then asks the server for the campaign background. The next screen is
 * chosen only in that request's callback. On success with status "1", the campaign image is
 * fetched in the background to a file whose path goes to preferences, and the static flags tell
 * other screens whether it is ready. start() then opens the guide on a first launch, or else tries
 * the token login.
 */
package com.alrodor.alrodor.activity;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.alrodor.alrodor.API.ShopAPI;
import com.alrodor.alrodor.API.UserAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.guide.GuideActivity;
import com.alrodor.alrodor.config.Config;
import com.alrodor.alrodor.storage.AlrodorStorage;
import com.alrodor.alrodor.storage.PreferencesUtil;
import com.alrodor.alrodor.util.OSUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The launcher: sets up the process (device id, image loader, push), reads the campaign, then
 * opens the guide on a first launch, else logs in with the stored token (MainActivity, or
 * LoginActivity when that fails).
 */
public class CoverActivity extends BaseActivity {

    /** Campaign status from the server; "1" = a campaign is on. */
    public static String TEMP_ACTION_SIGN = "0";
    /** True when the campaign image was only downloaded on this start, so it is not shown yet. */
    public static boolean FIRST_DOWNLOAD_IMAGE = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.welcome_main);

        // A SecurityException from reading the device id leaves devId null, and null is stored as
        // an empty string.
        String devId = null;
        try {
            devId = OSUtil.getDeviceId(this);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        Config.set_devId(devId == null ? "" : devId);
        Config.set_ext(Build.MODEL + " " + Build.VERSION.RELEASE);
        // The loader is a process-wide singleton, so a later launch in the same process skips the
        // second init.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        Config.setImageLoaderOptions(new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).build());
        JPushInterface.init(getApplicationContext());
        // The device log result is not used.
        UserAPI.deviceLog(this, new UserAPI.OnDeviceLog() {
            @Override
            public void OnDeviceLog(int status) {
            }
        });

        // The current time is sent in whole seconds.
        ShopAPI.getActionBg(String.valueOf(System.currentTimeMillis() / 1000), new ShopAPI.OnAppImageListener() {
            @Override
            public void OnActionBgListener(int statusCode, String img_path, String jump_url, String status) {
                // start() runs after every reply, failed ones included. Preferences and
                // TEMP_ACTION_SIGN change only when statusCode is 1.
                if (statusCode == 1) {
                    TEMP_ACTION_SIGN = status;
                    PreferencesUtil.getInstance(CoverActivity.this).putString("jump_url", jump_url);
                    if ("1".equals(status)) {
                        keepCampaignImage(img_path);
                    }
                }
                start();
            }
        });
    }

    /** The image is kept in a file named after its URL; a new one is fetched in the background. */
    private void keepCampaignImage(final String url) {
        // Names the file by the URL's hash, so a new campaign URL gets a new file and the old one
        // is not reused.
        final File file = new File(getFilesDir(), "campaign_" + Integer.toHexString(url.hashCode()));
        PreferencesUtil.getInstance(this).putString("tempPath", file.getPath());
        // A file that already exists is reused, and no download runs.
        FIRST_DOWNLOAD_IMAGE = !file.exists();
        if (FIRST_DOWNLOAD_IMAGE) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    download(url, file);
                }
            }).start();
        }
    }

    private static void download(String url, File file) {
        // Writes to a ".part" file and renames it only when complete, so the real file exists only
        // with a whole image.
        File part = new File(file.getPath() + ".part");
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            in = connection.getInputStream();
            out = new FileOutputStream(part);
            byte[] buffer = new byte[4096];
            // Copies 4 KB at a time until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The stream is closed before the rename so all bytes are on disk. out is set to null
            // so finally does not close it again.
            out.close();
            out = null;
            part.renameTo(file);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
            closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
            // After a good rename the part file is gone. After a failure this removes the partial
            // download.
            part.delete();
        }
    }

    /**
     * Closes c if present. A close failure is printed and not rethrown, so the cleanup in download
     * always runs to its end.
     */
    static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void start() {
        // A first launch goes to the guide with no login attempt.
        if (AlrodorStorage.getFirstLaunch(this)) {
            open(GuideActivity.class);
            return;
        }
        UserAPI.loginWithToken(this, new UserAPI.OnLoginListener() {
            @Override
            public void onLogin(int status, String message) {
                // Status 1 from the token login means success. Any other status sends the user to
                // the login screen.
                open(status == 1 ? MainActivity.class : LoginActivity.class);
            }
        });
    }

    /**
     * Finishes the cover, so back does not return to it.
     */
    private void open(Class<?> screen) {
        startActivity(new Intent(this, screen));
        finish();
    }
}
