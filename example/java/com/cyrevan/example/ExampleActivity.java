/*
 * Starts the SDK with the host's app key, then builds a vertical screen with the host's text on
 * top and a banner AdSpace below it, which it keeps in a public field.
 */
package com.cyrevan.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrevan.sdk.AdLoader;
import com.cyrevan.sdk.AdSpace;

/**
 * A host app's screen: its own content with a banner AdSpace below it.
 */
public class ExampleActivity extends Activity {
    public static final String APP_KEY = "0123456789abcdef";
    public static final int SPACE_ID = 1;
    public AdSpace space;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before the AdSpace is built: the code-based AdSpace constructor reads
        // AdLoader.getInstance().deviceInfo and would fail with no instance.
        AdLoader.init(this, APP_KEY);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView content = new TextView(this);
        content.setText("The host app's own content");
        layout.addView(content);
        // The space id comes from the intent extra "spaceId" and falls back to SPACE_ID (1); kind
        // 0 picks the banner row of Constants.adSizes.
        this.space = new AdSpace(this, getIntent().getIntExtra("spaceId", SPACE_ID), 0);
        layout.addView(this.space, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }
}
