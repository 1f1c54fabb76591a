/*
 * Hosts a web payment page in a WebView and turns its outcome into a pay_result extra on the
 * activity result, which TXWSDK.onActivityResult reads. The page reports through a JavaScript
 * object named weixin, whose onResult sets the result and closes the activity. Links with schemes
 * other than http and https are handed to an external app.
 */
package com.calvebex.sdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public final class WeixinH5PayActivity extends AppCompatActivity {
    /**
     * Set by the WebViewClient when a page load fails, and the only state that lets back leave the
     * page.
     */
    private boolean loadFailed;

    private void setPayResult(int code) {
        Intent data = new Intent();

        // A code outside the three known values sends an Intent with no pay_result, which
        // TXWSDK.onActivityResult ignores.
        switch (code) {
            case TXWSDK.CODE_SUCCESS:
                data.putExtra("pay_result", "success");
                break;
            case TXWSDK.CODE_FAILURE:
                data.putExtra("pay_result", "fail");
                break;
            case TXWSDK.CODE_CANCEL:
                data.putExtra("pay_result", "cancel");
                break;

            default:
                break;
        }

        // The result code is RESULT_OK in every case; the outcome travels only in the extra.
        setResult(RESULT_OK, data);
    }

    @Override
    public void onBackPressed() {
        // Back only leaves the page once it failed to load
        if (loadFailed) {
            setPayResult(TXWSDK.CODE_FAILURE);
            super.onBackPressed();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Blocks http resources on an https page from Android 5 onward.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        // Page script calls weixin.onResult(code) with one of the TXWSDK codes, for example 1 for
        // success.
        webView.addJavascriptInterface(new ResultBridge(), "weixin");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadFailed = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Non-http(s) URLs are handed to an external app
                boolean returnVal = true;
                // Returning true keeps the WebView from loading the scheme itself. If no app can
                // open it, the payment is reported as failed and the activity closes.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        Log.w("TXWSDK", e);
                        Toast.makeText(getApplicationContext(), "微信客户端检测异常", Toast.LENGTH_LONG).show();
                        setPayResult(TXWSDK.CODE_FAILURE);
                        finish();
                    }
                } else {
                    returnVal = super.shouldOverrideUrlLoading(view, url);
                }

                return returnVal;
            }
        });

        // Reads the page address from the url extra of the launching Intent.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    private class ResultBridge {
        @JavascriptInterface
        public void onResult(int code) {
            setPayResult(code);
            finish();
        }
    }
}
