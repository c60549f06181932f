// Stand-in for the maker's test runtime: a wait-image command built in an editor, with the image it was drawn from.
package com.mc.test.common.adapters;

import com.mc.script.commands.element.WaitImage;
import com.mc.script.commands.element.WaitImageLibraryItem;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class WaitImageAdapter extends WaitImage {
    private final BufferedImage m_image;
    private final boolean m_imageChanged;
    private final List<WaitImageLibraryItem> m_libraryItems;

    /** Takes the settings of the given command; the image and library items are kept beside them. */
    public WaitImageAdapter(WaitImage waitImage, BufferedImage image, boolean imageChanged,
            List<WaitImageLibraryItem> libraryItems) {
        super(waitImage.getScriptElement(), false);
        fromDataNode(waitImage.toDataNode());
        m_image = image;
        m_imageChanged = imageChanged;
        m_libraryItems = libraryItems != null ? new ArrayList<WaitImageLibraryItem>(libraryItems)
                : new ArrayList<WaitImageLibraryItem>();
    }

    public BufferedImage getImage() {
        return m_image;
    }

    public boolean isImageChanged() {
        return m_imageChanged;
    }

    public List<WaitImageLibraryItem> getLibraryItems() {
        return m_libraryItems;
    }
}
