// Stand-in for the image header utilities of the device access library: saves images (PNG) to the data store.
package com.mc.device.access.utils;

import com.mc.netobjects.ImageHeaderObject;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.ImageData;
import com.mc.obmodel.ImageHeader;
import com.mc.obmodel.Project;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.UUID;

import javax.imageio.ImageIO;

public class ImageHeaderUtils {

    private static final String s_FORMAT = "PNG";

    /** Saves the image under a new header of the project's data store, in a transaction of its own. */
    public static ImageHeader saveImage(BufferedImage image, Project project, DataAccess dataAccess) {
        byte[] bytes = toPng(image);
        dataAccess.beginTransaction("Save image");
        try {
            ImageHeader header = new ImageHeader(dataAccess, true);
            header.setID(UUID.randomUUID().toString());
            header.setImageFormat(s_FORMAT);
            header.setVersion(1);
            ImageData data = new ImageData(dataAccess, true);
            data.setImageBytes(bytes);
            header.setImageData(data);
            dataAccess.commit();
            return header;
        } catch (RuntimeException e) {
            dataAccess.rollback();
            throw e;
        }
    }

    /** Saves the image and gives its header as the network object the device server hands out. */
    public static ImageHeaderObject saveImage(BufferedImage image, DataAccess dataAccess) {
        final String id = saveImage(image, null, dataAccess).getID();
        return new ImageHeaderObject() {
            private static final long serialVersionUID = 1L;

            @Override
            public String getID() {
                return id;
            }
        };
    }

    private static byte[] toPng(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, s_FORMAT, out);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot encode the image", e);
        }
        return out.toByteArray();
    }
}
