/* Stand-in for Flipkart Proteus 4.x (not served by the registry): holds only what the app calls. */
package com.flipkart.android.proteus.toolbox;

import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

/** Style name to its attributes; a layout names one (or several, space separated) with "style". */
public class Styles extends HashMap<String, Map<String, JsonElement>> {
}
