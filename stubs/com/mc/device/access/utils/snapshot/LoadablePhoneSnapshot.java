// Stand-in for the loadable phone snapshot view: shows a device image loaded from a device, a stored image, a file or given directly.
package com.mc.device.access.utils.snapshot;

import com.mc.common.util.image.InvalidSnapshotRetrievedException;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.ImageHeader;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.components.images.ImageLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class LoadablePhoneSnapshot extends JPanel {

    protected final DAStudioContext m_context;
    protected final List<ImageChangeListener> m_listeners = new CopyOnWriteArrayList<>();
    private final JLabel m_statusLabel = new JLabel("", SwingConstants.CENTER);
    private final JButton m_errorButton = new JButton();
    private final JPanel m_statusPanel = new JPanel(new BorderLayout());
    private ImageLabel m_imageLabel;
    private BufferedImage m_originalImage;
    private Dimension m_imageSize;
    private boolean m_busy;
    private String m_imageHeaderID;
    private double m_zoom = 1.0;

    public LoadablePhoneSnapshot(DAStudioContext context) {
        super(new BorderLayout());
        m_context = context;
        m_statusPanel.add(m_statusLabel, BorderLayout.CENTER);
        m_errorButton.setVisible(false);
        m_statusPanel.add(m_errorButton, BorderLayout.SOUTH);
        m_imageLabel = createImageLabel(context);
        add(m_imageLabel, BorderLayout.CENTER);
    }

    /** The label the image is shown in; subclasses give their own kind. */
    protected ImageLabel createImageLabel(Context context) {
        return new ImageLabel();
    }

    public ImageLabel getImage() {
        return m_imageLabel;
    }

    public void addImageChangeListener(ImageChangeListener listener) {
        m_listeners.add(listener);
    }

    /** The image as given, before any display transformation. */
    public BufferedImage getOriginalImage() {
        return m_originalImage;
    }

    /** The image as shown. */
    public BufferedImage getCurrentImage() {
        return m_imageLabel.getImage();
    }

    public Dimension getImageSize() {
        if (m_imageSize != null) {
            return new Dimension(m_imageSize);
        }
        return m_originalImage != null ? new Dimension(m_originalImage.getWidth(), m_originalImage.getHeight())
                : m_imageLabel.getImageSize();
    }

    /** The size the image is expected to have (the device's screen size) while there is no image yet. */
    public void setImageSize(Dimension imageSize) {
        m_imageSize = imageSize == null ? null : new Dimension(imageSize);
        applyZoom();
    }

    /** Shows the image; its size becomes the image size. */
    public void setImage(BufferedImage image) {
        m_imageHeaderID = null;
        m_originalImage = image;
        if (image != null) {
            m_imageSize = new Dimension(image.getWidth(), image.getHeight());
        }
        m_imageLabel.setImage(image);
        applyZoom();
        showImage();
    }

    /** The ID of the stored image shown, or null when the image was not loaded from the store. */
    public String getImageHeaderID() {
        return m_imageHeaderID;
    }

    /** Displayed size over image size. */
    public double getCurrentZoom() {
        return m_zoom;
    }

    public float getImageZoom() {
        return (float) m_zoom;
    }

    /** Shows the image at the zoom (1 is its own size). */
    public void setZoom(double zoom) {
        m_zoom = zoom;
        applyZoom();
    }

    private void applyZoom() {
        Dimension size = getImageSize();
        if (size.width > 0 && size.height > 0) {
            m_imageLabel.setPreferredSize(new Dimension((int) Math.round(size.width * m_zoom),
                    (int) Math.round(size.height * m_zoom)));
            revalidate();
            repaint();
        }
    }

    /** Shows the device's current screen and tells the listeners the image changed. */
    public void setImage(DeviceModel device) {
        StringBuffer imageID = new StringBuffer();
        try {
            BufferedImage image = ImageSnapshotUtils.takeSnapshot(device, true, imageID, false);
            setImage(image);
            fireImageChanged(image, imageID);
        } catch (InvalidSnapshotRetrievedException e) {
            setErrorMessage("Unable to capture the screen of " + device + ".");
        }
    }

    /** Shows the image of the file and tells the listeners the image changed. */
    public void setImage(File file) {
        try {
            BufferedImage image = ImageIO.read(file);
            if (image == null) {
                setErrorMessage("Not an image: " + file.getName());
                return;
            }
            setImage(image);
            fireImageChanged(image, new StringBuffer());
        } catch (IOException e) {
            setErrorMessage("Unable to read " + file.getName() + ".");
        }
    }

    /** Loads the stored image of the header ID in the background and tells the listeners it was loaded. */
    public void setImage(final String imageHeaderID) {
        if (imageHeaderID == null || imageHeaderID.isEmpty()) {
            setImage((BufferedImage) null);
            return;
        }
        setBusy(true);
        m_context.getBackgroundTaskManager().executeTask("load image", new Runnable() {
            @Override
            public void run() {
                final BufferedImage image = loadStoredImage(imageHeaderID);
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        setBusy(false);
                        if (image == null) {
                            setErrorMessage("Unable to load the image.");
                            return;
                        }
                        setImage(image);
                        m_imageHeaderID = imageHeaderID;
                        for (ImageChangeListener listener : m_listeners) {
                            listener.imageLoaded(image, new StringBuffer(imageHeaderID));
                        }
                    }
                });
            }
        });
    }

    private BufferedImage loadStoredImage(String imageHeaderID) {
        ImageHeader header = m_context.getDataAccess().findObject(ImageHeader.class, imageHeaderID);
        if (header == null || header.getImageData() == null || header.getImageData().getImageBytes() == null) {
            return null;
        }
        try {
            return ImageIO.read(new ByteArrayInputStream(header.getImageData().getImageBytes()));
        } catch (IOException e) {
            return null;
        }
    }

    protected void fireImageChanged(BufferedImage image, StringBuffer imageID) {
        for (ImageChangeListener listener : m_listeners) {
            listener.imageChanged(image, imageID);
        }
    }

    public boolean isBusy() {
        return m_busy;
    }

    public void setBusy(boolean busy) {
        m_busy = busy;
        if (busy) {
            if (m_statusLabel.getText().isEmpty()) {
                m_statusLabel.setText("Loading...");
            }
            m_errorButton.setVisible(false);
            showStatus();
        } else {
            m_statusLabel.setText("");
            showImage();
        }
    }

    public void setBusyLabel(String label) {
        m_statusLabel.setText(label != null ? label : "");
    }

    public void setErrorMessage(String message) {
        m_busy = false;
        m_statusLabel.setText(message);
        showStatus();
    }

    /** The action offered with an error message (e.g. to report the problem). */
    public void setErrorAction(Action action) {
        m_errorButton.setAction(action);
        m_errorButton.setVisible(action != null);
    }

    public void cleanup() {
        m_listeners.clear();
        m_imageLabel.cleanup();
    }

    private void showStatus() {
        remove(m_imageLabel);
        add(m_statusPanel, BorderLayout.CENTER);
        revalidate();
        repaint();
    }

    private void showImage() {
        remove(m_statusPanel);
        add(m_imageLabel, BorderLayout.CENTER);
        revalidate();
        repaint();
    }
}
