// Stand-in for the studio image storage of the device access library: images kept as image headers of the data store.
package com.mc.device.access.utils;

import com.mc.obmodel.ImageHeader;
import com.mc.obmodel.Project;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.components.images.ImageStorage;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

/** Loads and saves run in the background; the callbacks are told on that thread. */
public class StudioImageStorage implements ImageStorage {

    private final Project m_project;
    private final DAStudioContext m_context;

    public StudioImageStorage(Project project, DAStudioContext context) {
        m_project = project;
        m_context = context;
    }

    @Override
    public void loadImage(final String id, Dimension size, final ImageLoadedCallback callback) {
        m_context.getBackgroundTaskManager().executeTask("load image", new Runnable() {
            @Override
            public void run() {
                BufferedImage image = null;
                try {
                    ImageHeader header = m_context.getDataAccess().findObject(ImageHeader.class, id);
                    if (header != null && header.getImageData() != null) {
                        image = ImageIO.read(new ByteArrayInputStream(header.getImageData().getImageBytes()));
                    }
                } catch (Exception e) {
                    image = null;
                }
                if (image != null) {
                    callback.imageLoaded(image);
                } else {
                    callback.imageLoadFailed();
                }
            }
        });
    }

    @Override
    public void saveImage(final BufferedImage image, final ImageSavedCallback callback) {
        m_context.getBackgroundTaskManager().executeTask("save image", new Runnable() {
            @Override
            public void run() {
                ImageHeader header;
                try {
                    header = ImageHeaderUtils.saveImage(image, m_project, m_context.getDataAccess());
                } catch (Exception e) {
                    callback.imageSaveFailed();
                    return;
                }
                callback.imageSaved(new SavedImageInfo(header.getID(), header.getImageFormat()));
            }
        });
    }
}
