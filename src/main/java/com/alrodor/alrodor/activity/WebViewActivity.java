/*
 * Shows a web page in a WebView with a progress bar, a load timeout, an error page with a retry
 * button, and a JavaScript bridge named androidInterface. Every navigation goes through openUrl,
 * which arms the timeout. When progress reaches 100, setLoadingDone disarms it. If the timer runs
 * out first, the background thread posts checkWebLoading to the main thread, which shows the error
 * page only if the load has not finished. The activity and the timer thread share state through
 * volatile flags. Bridge calls from page JavaScript arrive off the main thread, so each one posts
 * its work to the shared Handler.
 */
package com.alrodor.alrodor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.goods.GoodsCreateActivity;
import com.alrodor.alrodor.config.Config;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.webview_layout)
public class WebViewActivity extends BaseShareActivity {

    /**
     * Read from the required "url" extra and loaded once, at the end of onCreate.
     */
    String _url;
    ProgressBar pb;
    Handler handler = new Handler();
    /**
     * Created in onCreate before the first openUrl, because openUrl arms this timer; told to exit
     * in onDestroy.
     */
    WebLoadingTimeoutTask timeoutTask = null;
    /**
     * Cleared when a load is armed, and set on completion or timeout, so that checkWebLoading
     * shows the error page at most once per load.
     */
    boolean urlLoadingFinished = false;
    @InjectView(R.id.webview_webview)
    public WebView webView;
    @InjectView(R.id.web_loading_error_page)
    public LinearLayout webLoadingErrorPage;
    @InjectView(R.id.btn_reload)
    public Button btnReload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        _url = extras.getString("url");
        pb = (ProgressBar) findViewById(R.id.pb);
        pb.setMax(100);
        // Without a shop id or token, the app is restarted and this screen is closed.
        if (Config.getShopid().equalsIgnoreCase("") || Config.getToken().equalsIgnoreCase("")) {
            restartApplication();
            this.finish();
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // 设置WebViewClient，使所有链接在当前WebView打开
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Routing links through openUrl hides any error page and arms a fresh timeout for
                // each link; returning true tells WebView the app has handled the navigation.
                openUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error swaps the WebView for the error page with its reload button.
                loadErrorPage();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pb.setProgress(newProgress);
                // Progress of 100 counts as a finished load: the bar is hidden and the timeout is
                // disarmed.
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                    setLoadingDone();
                } else {
                    pb.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload();
            }
        });

        timeoutTask = new WebLoadingTimeoutTask(this, handler);
        timeoutTask.start();

        // Exposes JsObject's annotated methods to page JavaScript under the name androidInterface.
        webView.addJavascriptInterface(new JsObject(this, handler), "androidInterface");

        openUrl(_url);
    }

    @Override
    protected void onDestroy() {
        timeoutTask.exit();
        super.onDestroy();
    }

    /**
     * Shows the WebView, hides the error page, stops any current load and arms a 30,000 ms timeout
     * before loading; an empty url reloads the current page instead.
     */
    public void openUrl(String url) {
        webView.setVisibility(View.VISIBLE);
        webLoadingErrorPage.setVisibility(View.GONE);
        webView.stopLoading();
        setWebLoadingTimeout(30 * 1000);
        if (!url.equals(""))
            webView.loadUrl(url);
        else
            webView.reload();
    }

    public void loadErrorPage() {
        webView.stopLoading();
        webView.setVisibility(View.GONE);
        webLoadingErrorPage.setVisibility(View.VISIBLE);
    }

    /**
     * Used by the retry button and by the bridge; the empty string makes openUrl reload, so the
     * timeout is armed again.
     */
    public void reload() {
        this.openUrl("");
    }

    /**
     * Steps back through WebView history and closes the activity once there is no history left.
     */
    public void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else
            finish();
    }

    public void pubGoods() {
        Intent i = new Intent(this, GoodsCreateActivity.class);
        startActivity(i);
    }

    public void setWebLoadingTimeout(long timeout_ms) {
        urlLoadingFinished = false;
        timeoutTask.startTimer(timeout_ms);
    }

    public void setLoadingDone() {
        urlLoadingFinished = true;
        timeoutTask.stopTimer();
    }

    /**
     * Runs on the main thread when the timer expires; a load that has not reached 100 is marked
     * done, so that a later expiry cannot repeat this, and the error page is shown.
     */
    public void checkWebLoading() {
        if (!urlLoadingFinished) {
            urlLoadingFinished = true;
            loadErrorPage();
        }
    }

    /**
     * Polling timer: it idles in 10 ms sleeps until startTimer, then counts up in 100 ms sleeps,
     * so 30,000 ms takes 300 steps; a new startTimer or stopTimer breaks the count, and only a
     * full count posts checkWebLoading.
     */
    private final class WebLoadingTimeoutTask extends Thread {
        WebViewActivity activity = null;
        Handler handler = null;
        /**
         * Volatile because the main thread writes these flags while this thread reads them.
         */
        volatile boolean bExit = false;
        volatile boolean bStartTimer = false;
        volatile boolean bStopTimer = false;
        long timeout_ms;

        private WebLoadingTimeoutTask(WebViewActivity webViewActivity, Handler handler) {
            activity = webViewActivity;
            this.handler = handler;
            bExit = false;
        }

        public void startTimer(long timeout_ms) {
            this.timeout_ms = timeout_ms;
            bStopTimer = false;
            bStartTimer = true;
        }

        public void stopTimer() {
            bStopTimer = true;
        }

        public void exit() {
            bExit = true;
        }

        @Override
        public void run() {
            try {
                while (true) {
                    if (bStartTimer) {
                        // Cleared before counting, so that a startTimer call during the count
                        // shows up as a restart.
                        bStartTimer = false;
                        long t = 0;
                        while (t < timeout_ms) {
                            if (bExit)
                                return;
                            // On a restart, bStartTimer stays set, so the outer loop begins a new
                            // count at once; a stop drops back to idling.
                            if (bStartTimer || bStopTimer)
                                break;
                            t += 100;
                            Thread.sleep(100);
                        }
                        // Only a full count gets here with t at least timeout_ms; for example, a
                        // stop after 5 s leaves t at 5000, below 30000, and nothing is posted.
                        if (t >= timeout_ms) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    activity.checkWebLoading();
                                }
                            });
                        }
                    } else {
                        if (bExit)
                            return;
                        Thread.sleep(10);
                    }
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Bridge object; each method posts to the Handler so that the activity's views are touched
     * only on the main thread.
     */
    private final class JsObject {
        WebViewActivity activity = null;
        Handler handler = null;

        private JsObject(WebViewActivity webViewActivity, Handler handler) {
            activity = webViewActivity;
            this.handler = handler;
        }

        @JavascriptInterface
        public void finish() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            });
        }

        @JavascriptInterface
        public void share(final String content, final String imageUrl, final String title, final String targetUrl) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    activity.share(content, imageUrl, title, targetUrl);
                }
            });
        }

        @JavascriptInterface
        public void goBack() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    activity.goBack();
                }
            });
        }

        @JavascriptInterface
        public void refresh() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Unlike reload below, this reloads the WebView directly, without arming the
                    // timeout or hiding the error page.
                    activity.webView.reload();
                }
            });
        }

        @JavascriptInterface
        public void pubGoods() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    activity.pubGoods();
                }
            });
        }

        @JavascriptInterface
        public void reload() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    activity.reload();
                }
            });
        }

        @JavascriptInterface
        public void reLogin() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(activity, CoverActivity.class);
                    // Clears the current task and starts CoverActivity as the root of a new one.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(i);
                }
            });
        }
    }
}
