/* Stand-in for Flipkart Proteus 4.x (not served by the registry): holds only what the app calls. */
package com.flipkart.android.proteus.parser.custom;

import android.webkit.WebView;

import com.flipkart.android.proteus.parser.Attributes;
import com.flipkart.android.proteus.parser.Parser;
import com.flipkart.android.proteus.parser.WrappableParser;
import com.flipkart.android.proteus.processor.StringAttributeProcessor;

/** A WebView's attributes over the wrapped parser's: url (loaded), html (shown). */
public class WebViewParser<T extends WebView> extends WrappableParser<T> {

    public WebViewParser(Parser<T> wrappedParser) {
        super(wrappedParser);
    }

    @Override
    protected void prepareHandlers() {
        super.prepareHandlers();
        addHandler(Attributes.WebView.Url, new StringAttributeProcessor<T>() {
            @Override
            public void handle(String key, String value, T view) {
                view.loadUrl(value);
            }
        });
        addHandler(Attributes.WebView.HTML, new StringAttributeProcessor<T>() {
            @Override
            public void handle(String key, String value, T view) {
                view.loadData(value, "text/html", "UTF-8");
            }
        });
    }
}
