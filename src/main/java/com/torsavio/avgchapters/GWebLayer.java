/*
 * Builds a WebView with JavaScript on and shows it as a full-screen dialog. The chrome client
 * keeps the page's file callback and starts the picker from the owning activity with
 * FILE_CHOOSER_REQUEST. That activity has to route its result back into onHandleActivityResult.
 * The dismiss listener reports the URL the layer was opened with.
 */
package com.torsavio.avgchapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A full-screen web page over the game. A file that the page asks for is picked by another app
 * and comes back through onHandleActivityResult; closing the layer tells Unity through
 * MarsUtil.DismissWebView.
 */
public class GWebLayer extends Dialog {
    /**
     * The same code is used to start the picker and to recognise its result.
     */
    static final int FILE_CHOOSER_REQUEST = 0x7e01;

    private final Activity mActivity;
    /**
     * It is set while a pick is pending and cleared once it is answered, so a second result with
     * the same code returns false.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    WebView mWebView;

    public GWebLayer(Context context, final String url) {
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        // The context must be an Activity, because the picker is started through
        // startActivityForResult; any other context throws ClassCastException here.
        mActivity = (Activity) context;
        mWebView = new WebView(context);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links the page follows load inside this view.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                mFilePathCallback = filePathCallback;
                mActivity.startActivityForResult(fileChooserParams.createIntent(), FILE_CHOOSER_REQUEST);
                // Returning true tells the WebView that the callback will be answered.
                return true;
            }
        });
        setContentView(mWebView);
        // The URL captured here is the one from the constructor, even if the page has navigated
        // elsewhere since.
        setOnDismissListener(dialog -> MarsUtil.DismissWebView(url));
        mWebView.loadUrl(url);
    }

    /**
     * Hands the picked file, or none when the pick was cancelled, to the page that asked for it.
     * Returns false for a result that is not this layer's request.
     */
    public boolean onHandleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST || null == mFilePathCallback) {
            return false;
        }
        // A cancelled pick, or a result without data, gives null, which the page receives as no
        // file chosen.
        Uri picked = (resultCode == Activity.RESULT_OK && null != data) ? data.getData() : null;
        mFilePathCallback.onReceiveValue(null != picked ? new Uri[]{picked} : null);
        // Clearing the callback means the callback is answered at most once.
        mFilePathCallback = null;
        return true;
    }
}
