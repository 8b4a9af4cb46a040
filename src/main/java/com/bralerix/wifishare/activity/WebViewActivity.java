/*
 * Full-screen web page with a title bar and back arrow, started through start with title and url
 * extras. initView finds the views and creates the loading dialog, and initData copies the extras
 * into the title and the url field. initWebView then configures the settings and clients before it
 * loads the page. The WebViewClient dismisses the loading dialog when a page finishes, fails or
 * hits a certificate error, and it hands links without an http or https scheme to other apps.
 */
package com.bralerix.wifishare.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralerix.wifishare.R;
import com.bralerix.wifishare.base.BaseActivity;
import com.bralerix.wifishare.widget.LoadingView;

public class WebViewActivity extends BaseActivity implements View.OnClickListener{

    //common title
    private TextView        tvTitle;
    private ImageView       ivBack;
    private TextView        tvNoNet;

    private WebView         mWebView;
    private LoadingView     loadingView;

    /**
     * Read from the optional type extra, and 0 when that extra is absent.
     */
    private int             type;
    /**
     * Overwritten from the url extra in initData whenever an intent is present.
     */
    private String          url = "";


    /**
     * Opens the page at url under the title.
     */
    public static void start(Context context, String title, String url) {
        // start sets no type extra, so type stays 0 for screens opened this way.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initView() {
        // 设置状态栏
        setStatusBarColor(R.id.tv_status_bar,0);
        tvTitle = findViewById(R.id.tv_title);
        tvNoNet = findViewById(R.id.tv_no_net);

        // back
        ivBack = findViewById(R.id.iv_back);
        // Created here but shown only in initWebView; each WebViewClient callback below dismisses
        // it.
        loadingView = new LoadingView(this,R.style.CustomDialog);

        ivBack.setOnClickListener(this);

        mWebView = findViewById(R.id.webview);
    }

    @Override
    protected void initData() {

        Intent intent = getIntent();
        if(intent != null){
            String title = intent.getStringExtra("title");
            tvTitle.setText(title);
            url = intent.getStringExtra("url");
            type = intent.getIntExtra("type",0);
        }

        // Must run after url is read, because initWebView loads the page at its end.
        initWebView();
    }

    /**
     * 初始化WebViews
     */
    private void initWebView() {

        WebSettings webSettings = mWebView.getSettings();
        // 设置支持缩放
        webSettings.setBuiltInZoomControls(true);

        //自适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // 设置webView支持javascript脚本运行
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // Geolocation permission data is stored under the app's files directory.
        webSettings.setGeolocationDatabasePath(getFilesDir().getPath());
        webSettings.setDomStorageEnabled(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The dialog is dismissed here too, so it does not stay up after the load is
                // refused.
                handler.cancel();// 证书无效时拒绝加载

                if(loadingView!= null) {
                    loadingView.dismiss();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (loadingView != null) {
                    loadingView.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                if (loadingView != null) {
                    loadingView.dismiss();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // http and https links reload inside this WebView, while other schemes such as
                    // tel: or mailto: go to an ACTION_VIEW intent. Returning true keeps the
                    // WebView from handling the link itself.
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        view.loadUrl(url);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }

                    return true;
                } catch (Exception e) {
                    // If no app handles the scheme, startActivity throws. Returning false then
                    // lets the WebView try the URL itself.
                    return false;
                }
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient());


        // js交互  参数：1:暴露给javascript的接口 2:js调用的本地对象的名称
        mWebView.addJavascriptInterface(new JsInteration(), "control");
        // Loaded only after all settings, clients and the "control" interface are in place, so the
        // first page sees them. The loading dialog shows until the load ends.
        loadingView.show();
        mWebView.loadUrl(url);
        // The no-network label is hidden on each load, whatever the load's outcome.
        tvNoNet.setVisibility(View.GONE);
    }



    @Override
    public void onClick(View v) {
        // 返回
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    public class JsInteration {

    }
}
