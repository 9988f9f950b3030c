/*
 * A WebView subclass with plugins switched off, no vertical scrollbar and a black background, set
 * the same way by both constructors. It also records whether destroy has been called.
 */
package com.cyleren.android.ads.api;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class CylerenCustomWebview extends WebView {

    /**
     * Set only in destroy and never reset, so once true it stays true for this instance.
     */
    private boolean destroyed;

    public CylerenCustomWebview(Context context) {
        super(context);
        disablePlugins();
        setVerticalScrollBarEnabled(false);
        setBackgroundColor(getResources().getColor(android.R.color.black));
    }

    public CylerenCustomWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        disablePlugins();
        setVerticalScrollBarEnabled(false);
        setBackgroundColor(getResources().getColor(android.R.color.black));
    }

    private void disablePlugins() {
        getSettings().setPluginState(WebSettings.PluginState.OFF);
    }

    @Override
    public void destroy() {
        // The flag is set before super.destroy, so isDestoryed reports true even if the platform
        // destroy throws.
        this.destroyed = true;
        super.destroy();
    }

    public boolean isDestoryed() {
        return this.destroyed;
    }
}
