// Stand-in for the snapshot image listener of the device access library: told when a snapshot's image is changed by the user or loaded.
package com.mc.device.access.utils.snapshot;

import java.awt.image.BufferedImage;

public interface ImageChangeListener {

    /** A new image was taken or imported; imageID holds its ID once it is saved (empty until then). */
    void imageChanged(BufferedImage newImage, StringBuffer imageID);

    /** A stored image was loaded. */
    void imageLoaded(BufferedImage image, StringBuffer imageID);
}
