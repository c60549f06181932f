// Stand-in for the maker's test runtime: a wait-text command built in an editor, with the image it was drawn from.
package com.mc.test.common.adapters;

import com.mc.script.commands.element.WaitText;

import java.awt.image.BufferedImage;

public class WaitTextAdapter extends WaitText {
    private final BufferedImage m_image;
    private final boolean m_imageChanged;

    /** Takes the settings of the given command; the image is kept beside them. */
    public WaitTextAdapter(WaitText waitText, BufferedImage image, boolean imageChanged) {
        super(waitText.getScriptElement(), false);
        fromDataNode(waitText.toDataNode());
        m_image = image;
        m_imageChanged = imageChanged;
    }

    public BufferedImage getImage() {
        return m_image;
    }

    public boolean isImageChanged() {
        return m_imageChanged;
    }
}
