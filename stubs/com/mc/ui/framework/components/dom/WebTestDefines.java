// Stand-in for the framework's DOM view icons: blank placeholder images.
package com.mc.ui.framework.components.dom;

import java.net.URL;

import com.mc.ui.framework.components.images.PlaceholderImages;

public class WebTestDefines {

    public static final URL IMAGE_HTML_A = PlaceholderImages.url("html_a16");
    public static final URL IMAGE_HTML_B = PlaceholderImages.url("html_b16");
    public static final URL IMAGE_HTML_FONT = PlaceholderImages.url("html_font16");
    public static final URL IMAGE_HTML_I = PlaceholderImages.url("html_i16");
    public static final URL IMAGE_HTML_IMG = PlaceholderImages.url("html_img16");
    public static final URL IMAGE_HTML_OL = PlaceholderImages.url("html_ol16");
    public static final URL IMAGE_HTML_P = PlaceholderImages.url("html_p16");
    public static final URL IMAGE_HTML_UL = PlaceholderImages.url("html_ul16");
}
