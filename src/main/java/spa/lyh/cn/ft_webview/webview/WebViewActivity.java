/*
 * Opens the "url" extra in a WebView with JavaScript and DOM storage on; with no URL it shows a
 * toast and closes before any layout is set. The toolbar shows the "title" extra, or the page's
 * own title only when that extra is empty.
 */
package spa.lyh.cn.ft_webview.webview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zennolor.mobile.silunews.R;

/**
 * In-app browser: shows the page of the "url" extra under the "title" extra (else the page's own title).
 */
public class WebViewActivity extends AppCompatActivity {

    private WebView web;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, R.string.cant_go_url, Toast.LENGTH_SHORT).show();
            finish();
            // Returning here leaves web null, which onBackPressed checks for.
            return;
        }
        setContentView(R.layout.activity_webview);
        final String title = getIntent().getStringExtra("title");
        final TextView tvTitle = findViewById(R.id.title);
        tvTitle.setText(title);
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        web = findViewById(R.id.web);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        web.setWebViewClient(new WebViewClient());
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // title is fixed at creation, so a title given as an extra is never overwritten by
                // page titles.
                if (TextUtils.isEmpty(title)) {
                    tvTitle.setText(pageTitle);
                }
            }
        });
        web.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes the screen only when there is no history
        // left.
        if (web != null && web.canGoBack()) {
            web.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
