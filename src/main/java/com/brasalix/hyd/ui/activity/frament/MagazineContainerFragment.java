/*
 * Shows one start URL in a WebView and exposes the hosting MagazineContentActivity's JavaScript
 * interface to pages under the name "MagazineContentActivity". onCreateView reads the arguments
 * and inflates the layout. onResume looks up the WebView, loads the start URL once, enables
 * JavaScript and attaches the bridge. When the shouldOverrideUrlLoading argument is set, a
 * WebViewClient takes over each navigation. It keeps the bridge only for URLs whose scheme, host
 * and port match the start URL, and removes it for all others.
 */
package com.brasalix.hyd.ui.activity.frament;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brasalix.hyd.ui.activity.MagazineContentActivity;

import wen.ddsjw.mhd.R;

public class MagazineContainerFragment extends Fragment {
    private WebView magazineContainerWebView;
    private View baseView;
    private MagazineContentActivity.ContentJavaScriptInterface contentJavaScriptInterface;
    private String urlstr;
    /**
     * When false, no WebViewClient is installed here, so navigations go through the WebView's
     * default handling with the bridge still attached.
     */
    private boolean shouldOverrideUrlLoading;

    /**
     * Arguments must hold "urlStr" and "shouldOverrideUrlLoading"; the JavaScript interface comes
     * from the MagazineContentActivity the fragment is shown in. onCreateView reads them without a
     * null check.
     */
    public static MagazineContainerFragment newInstance(Bundle bundle) {
        MagazineContainerFragment magazineContainerFragment = new MagazineContainerFragment();
        magazineContainerFragment.setArguments(bundle);
        return magazineContainerFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        urlstr = bundle.getString("urlStr");
        shouldOverrideUrlLoading = bundle.getBoolean("shouldOverrideUrlLoading");
        // The cast throws ClassCastException if the fragment is placed in any other activity.
        contentJavaScriptInterface = ((MagazineContentActivity) getActivity()).getContentJavaScriptInterface();

        // The layout must contain magazineContainerWebview, which getContainerWebView looks up on
        // each call.
        baseView = inflater.inflate(R.layout.magazine_img_container, container, false);
        return baseView;
    }


    @Override
    public void onResume() {
        super.onResume();
        magazineContainerWebView = getContainerWebView();
        // Only a new view loads urlstr; on a later resume the page the user reached stays.
        if (magazineContainerWebView.getUrl() == null) {
            magazineContainerWebView.loadUrl(urlstr);
        }
        WebSettings webSettings = magazineContainerWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        magazineContainerWebView.addJavascriptInterface(contentJavaScriptInterface, "MagazineContentActivity");
        if (shouldOverrideUrlLoading) {
            magazineContainerWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // The bridge is added again for a matching URL because an earlier navigation
                    // to another origin may have removed it.
                    if (isSameOrigin(url)) {
                        view.addJavascriptInterface(contentJavaScriptInterface, "MagazineContentActivity");
                    } else {
                        view.removeJavascriptInterface("MagazineContentActivity");
                    }
                    view.loadUrl(url);
                    // Returning true tells the WebView not to handle the URL itself; the loadUrl
                    // call just above performs the navigation instead.
                    return true;
                }
            });
        }
    }

    private boolean isSameOrigin(String url) {
        // A missing start URL or target counts as a mismatch, so the bridge is removed.
        if (urlstr == null || url == null) {
            return false;
        }
        Uri base = Uri.parse(urlstr);
        Uri target = Uri.parse(url);
        String baseScheme = base.getScheme() == null ? null : base.getScheme().toLowerCase();
        String targetScheme = target.getScheme() == null ? null : target.getScheme().toLowerCase();
        String baseHost = base.getHost() == null ? null : base.getHost().toLowerCase();
        String targetHost = target.getHost() == null ? null : target.getHost().toLowerCase();
        // Scheme and host are compared case-insensitively, and a missing value matches only
        // another missing value. Ports are compared as parsed, and getPort gives -1 when no port
        // is written. So a URL that names the default port matches neither a start URL without a
        // port nor the reverse, since -1 differs from the number.
        return TextUtils.equals(baseScheme, targetScheme)
                && TextUtils.equals(baseHost, targetHost)
                && base.getPort() == target.getPort();
    }

    /**
     * Looks the view up in baseView each time, so it needs onCreateView to have run first.
     */
    public WebView getContainerWebView() {
        magazineContainerWebView = (WebView) baseView.findViewById(R.id.magazineContainerWebview);
        return magazineContainerWebView;
    }


}
