// Stand-in for the snapshot utilities of the device access library: images of a virtual device's screen.
package com.mc.device.access.utils.snapshot;

import com.mc.common.ensemble.DeviceIF;
import com.mc.common.util.image.InvalidSnapshotRetrievedException;
import com.mc.device.access.models.DeviceModel;
import com.mc.studio.DAStudioContext;

import java.awt.image.BufferedImage;

public class ImageSnapshotUtils {

    /**
     * The device's current screen; for scripting it is kept in the data store and its image ID is
     * appended to imageID.
     *
     * @throws InvalidSnapshotRetrievedException when the device has no screen to give
     */
    public static BufferedImage takeSnapshot(DeviceModel device, boolean forScripting, StringBuffer imageID,
            boolean reduced) throws InvalidSnapshotRetrievedException {
        DeviceIF deviceIF = device.getDeviceIF();
        BufferedImage image = forScripting ? deviceIF.getTivoControlManager()
                .captureSnapshotForScripting(deviceIF.getVideoFrameID(), imageID).getBufferedImage() : deviceIF.getScreen();
        if (image == null || image.getWidth() == 0 || image.getHeight() == 0) {
            throw new InvalidSnapshotRetrievedException("No screen from " + device);
        }
        return image;
    }

    /** The screen of the device at the frame, or null when the frame is no longer kept. */
    public static BufferedImage retrieveImage(int frameID, DeviceModel device) {
        return device.getDeviceIF().getFrame(frameID);
    }

    /** Tells the user that the device's screen could not be captured. */
    public static void handleInvalidSnapshotCaptured(Throwable cause, DeviceModel device, DAStudioContext context) {
        context.reportException("Unable to capture the screen of " + device,
                cause != null ? cause : new InvalidSnapshotRetrievedException("No screen from " + device));
    }
}
