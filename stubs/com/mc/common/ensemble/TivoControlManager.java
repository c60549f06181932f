// Stand-in for the device server's screen capture of a device: hands out a virtual device's screen (a capture for scripting kept in the data store) and tells image listeners of new screens.
package com.mc.common.ensemble;

import com.mc.common.event.callback.IImageEvent;
import com.mc.device.access.utils.ImageHeaderUtils;

import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TivoControlManager {

    private final DeviceIF m_device;
    private final List<IImageEvent> m_imageListeners = new CopyOnWriteArrayList<>();

    public TivoControlManager(DeviceIF device) {
        m_device = device;
    }

    public void addImageListener(IImageEvent listener) {
        m_imageListeners.add(listener);
    }

    public void removeImageListener(IImageEvent listener) {
        m_imageListeners.remove(listener);
    }

    /**
     * The screen at the given frame (the current one when the frame is no longer kept); the image is
     * kept as an image header of the data store, whose ID is appended to imageID.
     */
    public ImageWrapper captureSnapshotForScripting(int frameID, StringBuffer imageID) {
        BufferedImage image = m_device.getFrame(frameID);
        if (image == null) {
            image = m_device.getScreen();
        }
        imageID.append(ImageHeaderUtils.saveImage(image, null, m_device.getDevice().getDataAccess()).getID());
        return new ImageWrapper(image);
    }

    void screenChanged(BufferedImage image) {
        ImageWrapper wrapper = new ImageWrapper(image);
        for (IImageEvent listener : m_imageListeners) {
            listener.eventImageData(wrapper, false);
        }
    }
}
