/*
 * Shows a web page whose URL and title come from the intent extras "url" and "name", in a zoomable
 * WebView with back, forward and reload buttons. initView reads the extras, looks up the views and
 * starts loading, and initListener then wires the buttons to the WebView's history. initListener
 * uses the buttons found in initView, so it needs initView to have run first.
 */
package com.letv.android.remotecontrol.activity.video.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.activity.base.BaseUIActivity;
import com.letv.android.remotecontrol.commons_utils.LogUtil;

public class WebViewActivity extends BaseUIActivity {
    private WebView webView;
    private ProgressBar pb;
    private String url,name;
    private Button mPre,mNext,mReload;
    private WebSettings ws;

    @Override
    public void onClickEvent(View view) {
    }

    @Override
    public void initView() {
        setContentView(R.layout.video_info_about_ware_webview);
        url = getIntent().getStringExtra("url");
        name = getIntent().getStringExtra("name");
        webView = (WebView)findViewById(R.id.webview);
        pb = (ProgressBar)findViewById(R.id.progress);
        mPre = (Button)findViewById(R.id.go_pre);
        mNext = (Button)findViewById(R.id.go_next);
        mReload = (Button)findViewById(R.id.do_reload);
        ws = webView.getSettings();
        ws.setSupportZoom(true);  //支持缩放
        ws.setBuiltInZoomControls(true); //设置内置的缩放控件。
        ws.setUseWideViewPort(true);
        LogUtil.d("WebViewActivity", "url = " + url);
        // With a null URL, nothing is loaded and no clients are set, so the page stays blank.
        if(url != null){
            // A plain WebViewClient keeps link navigation inside this WebView rather than handing
            // it to a browser.
            webView.setWebViewClient(new WebViewClient());
            webView.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // The bar is hidden at 100 and shown again for any lower value, so it
                    // reappears whenever a new page starts loading.
                    if(newProgress == 100){
                        pb.setVisibility(View.INVISIBLE);
                    }else{
                        if(View.INVISIBLE == pb.getVisibility()){
                            pb.setVisibility(View.VISIBLE);
                        }
                        pb.setProgress(newProgress);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
            webView.loadUrl(url);
        }
    }

    @Override
    public void initListener() {
        mPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.goBack();
            }
        });

        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.goForward();
            }
        });

        mReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
    }

    @Override
    public void initData() {
    }
    @Override
    public void initActionBarTitle() {
        // name comes from the intent in initView, so it is null if the caller left out the "name"
        // extra.
        mActionBar.setTitle(name);
    }
}
