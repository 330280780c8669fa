/*
 * Shows either a web page by URL or an HTML string in a WebView under a title bar. The two static
 * starters put url or content, plus title, into the intent. initViews reads them, and
 * initListeners sets up the view, attaches the clients and loads the url if present, otherwise the
 * content. The page's own title replaces the given one unless the boolean extra "YXT" is set. Back
 * steps through page history before closing.
 */
package com.priberix.wms.picker.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.LogUtil;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "YXT" extra. Neither starter sets it, so it is false unless a caller adds it.
     */
    boolean isFixedTitle;
    String url;
    TextView tvTitle;
    WebView webView;
    ProgressBar progressBar;
    String title;
    private String content;

    /**
     * Zoom works by gesture with the on-screen controls hidden. A wide viewport with overview mode
     * fits wide pages to the screen. The version checks keep the API 17 and API 21 setters from
     * being called on older systems.
     */
    private void configureSettings(WebSettings settings) {
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setCacheMode(2);
        settings.setJavaScriptEnabled(true);

        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(getApplicationContext().getCacheDir().getAbsolutePath());

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setPluginState(WebSettings.PluginState.ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        // 缓存
        settings.setAppCacheEnabled(true);
        // 访问控制
        settings.setAllowFileAccess(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    public static void startByUrl(Context context, String url,String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static void startByContent(Context context, String content,String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        isFixedTitle = intent.getBooleanExtra("YXT", false);
        content = intent.getStringExtra("content");
    }

    @Override
    protected void initListeners() {
        findViewById(2131296792).setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        if (!CommonUtils.isBlank(title)) {
            tvTitle.setText(title);
        }
        webView = (WebView) findViewById(R.id.wv_msg_detail_content);
        progressBar = (ProgressBar) findViewById(R.id.pb_msg_detail);
        configureSettings(webView.getSettings());

        // For URL loads, the progress bar stays up until onPageFinished. On any SSL error the load
        // is cancelled, so that page does not show.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                progressBar.setVisibility(View.GONE);
                WebViewActivity.this.webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                sslErrorHandler.cancel();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public Bitmap getDefaultVideoPoster() {
                return BitmapFactory.decodeResource(WebViewActivity.this.context.getResources(), R.drawable.icon_webview_default_video);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!isFixedTitle) {
                    tvTitle.setText(title);
                }
            }
        });

        // Content is shown immediately because no page load is awaited. The charset is passed as
        // the encoding.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
            LogUtil.debug("WebViewActivity", "loadUrl:" + url);
        } else {
            progressBar.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == 2131296792) {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // clearCache(true) also deletes the disk cache files, so cached pages do not outlive the
        // screen.
        super.onDestroy();
        if (webView != null) {
            webView.clearCache(true);
        }
    }

}
