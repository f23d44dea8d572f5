package photovideo.mixer.photovideomaker.music.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import photovideo.mixer.photovideomaker.music.util.ApiConfig;

/**
 * Shows the privacy policy page served at ApiConfig.PRIVACY_LINK.
 */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Links open inside this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(ApiConfig.PRIVACY_LINK);
    }
}
