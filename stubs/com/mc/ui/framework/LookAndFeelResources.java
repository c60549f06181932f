// Stand-in for the framework's look-and-feel resources: blank placeholder images by key.
package com.mc.ui.framework;

import java.awt.image.BufferedImage;

import com.mc.ui.framework.components.images.PlaceholderImages;

public class LookAndFeelResources {

    public static final String COMBO_ERROR_ICON = "combo_error_icon16";

    /** A blank image of the size the key names. */
    public static BufferedImage getImage(String key) {
        return PlaceholderImages.image(key);
    }
}
