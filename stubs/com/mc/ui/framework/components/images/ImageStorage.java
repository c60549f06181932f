// Stand-in for the framework's image storage: saves and loads images, answering through callbacks.
package com.mc.ui.framework.components.images;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

public interface ImageStorage {

    /** Told the outcome of a load. */
    interface ImageLoadedCallback {

        void imageLoaded(BufferedImage image);

        void imageLoadFailed();
    }

    /** Told the outcome of a save. */
    interface ImageSavedCallback {

        void imageSaved(SavedImageInfo imageInfo);

        void imageSaveFailed();
    }

    /** The id a saved image is stored under, and its format. */
    class SavedImageInfo {

        public final String id;
        public final String format;

        public SavedImageInfo(String id, String format) {
            this.id = id;
            this.format = format;
        }
    }

    /** Loads the image stored under the id; the size is the one it was saved with, if known. */
    void loadImage(String id, Dimension size, ImageLoadedCallback callback);

    void saveImage(BufferedImage image, ImageSavedCallback callback);
}
