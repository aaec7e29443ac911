/*
 * A Robolectric test that starts the web page activity with url and title extras and checks that
 * the title view shows the title and the web view loaded that URL.
 */
package com.obrivel.uptourism.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.obrivel.uptourism.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web page screen shows the page and title it is given (terms of service). */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void showsTheGivenPageUnderTheGivenTitle() {
        // The extras "url" and "title" are the keys the activity reads.
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1/files/terms.html").putExtra("title", "Terms of Service");
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("Terms of Service", ((TextView) screen.findViewById(R.id.titleTv)).getText().toString());
        // The shadow WebView records the last URL passed to loadUrl.
        assertEquals("http://127.0.0.1/files/terms.html", shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
