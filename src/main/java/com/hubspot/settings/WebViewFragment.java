/*
 * newInstance stores the title and url in the fragment's arguments, and both onCreateView and
 * getTitle read them back from there, so the fragment must be created through newInstance. A
 * fragment built with the bare constructor has null arguments and fails in either method. The page
 * is loaded each time the view is created, so a recreated view loads it again.
 */
package com.hubspot.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hubspot.BaseFragment;
import com.hubspot.R;
import com.hubspot.annotations.DontTrack;

/**
 * Shows one web page (about, privacy policy, licenses) under the given title. Links stay inside
 * the WebView.
 */
@DontTrack("SettingsFragment tracks the pages it opens.")
public class WebViewFragment extends BaseFragment<SettingsActivity> {
  private static final String TITLE_KEY = "title";
  private static final String URL_KEY = "url";

  WebView webView;

  public static WebViewFragment newInstance(String title, String url) {
    WebViewFragment fragment = new WebViewFragment();
    Bundle args = new Bundle();
    args.putString(TITLE_KEY, title);
    args.putString(URL_KEY, url);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.webview_fragment, container, false);
    webView = (WebView) view.findViewById(R.id.webview_fragment_webview);
    // Returning true tells the WebView that the click was already handled, by the loadUrl call
    // just before it.
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
      }
    });
    webView.loadUrl(getArguments().getString(URL_KEY));
    return view;
  }

  @Override
  public String getTitle() {
    return getArguments().getString(TITLE_KEY);
  }

  @Override
  public boolean shouldShowOverflowItems() {
    return false;
  }
}
