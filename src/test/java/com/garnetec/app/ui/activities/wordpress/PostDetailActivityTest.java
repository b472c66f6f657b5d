package com.garnetec.app.ui.activities.wordpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.garnetec.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PostDetailActivityTest {

    @Test
    public void articlePostShowsItsTitleAndContent() {
        Bundle post = new Bundle();
        post.putInt("post_id", 7);
        post.putString("title", "Hello WordPress");
        post.putString("format", "standard");
        post.putString("content", "<p>First paragraph.</p>");
        post.putString("b_url", "http://127.0.0.1:8088/hello-wordpress/");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class);
        intent.putExtra("i_bundle", post);

        PostDetailActivity activity = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();

        assertEquals("Hello WordPress", ((TextView) activity.findViewById(R.id.postTitle)).getText().toString());
        WebView webView = activity.findViewById(R.id.webView);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("First paragraph."));
        assertEquals("http://127.0.0.1:8088/hello-wordpress/", shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl);
    }
}
