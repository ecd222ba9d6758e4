package com.vellaza.webviewlib;

/**
 * Options for opening a web link. Callers only ever pass {@code new WebViewOptions()}.
 */
public class WebViewOptions {
}
