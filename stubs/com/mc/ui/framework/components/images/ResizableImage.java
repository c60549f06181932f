// Stand-in for the framework's resizable image: an image label that can be collapsed to fit a smaller size.
package com.mc.ui.framework.components.images;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

/** The image is painted scaled to the label; collapse caps the label's preferred size. */
public class ResizableImage extends ImageLabel {

    private static final long serialVersionUID = 1L;

    private Dimension m_collapsedSize;

    @Override
    public void setImage(BufferedImage image) {
        super.setImage(image);
        updatePreferredSize();
    }

    /** Shrinks the preferred size to fit within the size, keeping the image's aspect ratio. */
    public void collapse(Dimension size) {
        m_collapsedSize = new Dimension(size);
        updatePreferredSize();
    }

    private void updatePreferredSize() {
        if (m_collapsedSize == null) {
            return;
        }
        Dimension imageSize = getImageSize();
        if (imageSize.width == 0 || imageSize.height == 0) {
            setPreferredSize(m_collapsedSize);
        } else {
            double scale = Math.min(1.0, Math.min((double) m_collapsedSize.width / imageSize.width,
                (double) m_collapsedSize.height / imageSize.height));
            setPreferredSize(new Dimension((int) (imageSize.width * scale), (int) (imageSize.height * scale)));
        }
        revalidate();
    }
}
