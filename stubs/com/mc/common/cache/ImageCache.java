// Stand-in for the maker's common library: a cache of image data on disk under the data folder, by image header id and version.
package com.mc.common.cache;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import com.mc.common.Config;
import com.mc.common.Log;
import com.mc.obmodel.ImageData;
import com.mc.obmodel.ImageHeader;

public class ImageCache {

    private static File cacheFile(String id, int version) {
        return new File(new File(Config.getDataDir(), "cache" + File.separator + "images"), id + "_" + version + ".bin");
    }

    /**
     * The image bytes of the header: from the cache, else from the header's image data (then kept
     * in the cache when cacheResult is true). With refresh true the cache is not read. Null when
     * there is no data.
     */
    public static byte[] loadImage(ImageHeader header, boolean refresh, boolean cacheResult) {
        File file = cacheFile(header.getID(), header.getVersion());
        if (!refresh && file.isFile()) {
            try {
                return Files.readAllBytes(file.toPath());
            } catch (IOException e) {
                Log.error("Could not read " + file, e);
            }
        }
        ImageData data = header.getImageData();
        byte[] bytes = data != null ? data.getImageBytes() : null;
        if (bytes != null && cacheResult) {
            write(file, bytes);
        }
        return bytes;
    }

    /**
     * Keeps the bytes in the cache, and when keepOnHeader is true on the header's image data (made
     * for a header that has none yet).
     */
    public static void saveImage(ImageHeader header, byte[] bytes, boolean keepOnHeader) {
        write(cacheFile(header.getID(), header.getVersion()), bytes);
        if (keepOnHeader) {
            if (header.getImageData() == null) {
                header.setImageData(new ImageData(header.getDataAccess(), true));
            }
            header.getImageData().setImageBytes(bytes);
        }
    }

    /** Keeps raw image data in the cache under an image id and version that no header holds yet. */
    public static void saveImage(String id, String rawData, int version, String format, boolean keepOnHeader) {
        write(cacheFile(id, version), rawData.getBytes());
    }

    private static void write(File file, byte[] bytes) {
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), bytes);
        } catch (IOException e) {
            Log.error("Could not write " + file, e);
        }
    }
}
