/*
 * A home tab that shows one web page: newInstance stores the URL, and onCreateView builds a
 * WebView and loads it.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syledor.tapatalkpro.activity.directory.ics.BaseDirectoryFragment;

/**
 * A home tab of a rebranded app that shows a web page.
 */
public class WebViewTabFragment extends BaseDirectoryFragment {
    private String url;

    /**
     * title: the tab's title, which the home sets.
     */
    public static WebViewTabFragment newInstance(String url, String title) {
        WebViewTabFragment fragment = new WebViewTabFragment();
        fragment.url = url;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        // A new WebView is made each time the view is created, so the page loads again then.
        return webView;
    }
}
