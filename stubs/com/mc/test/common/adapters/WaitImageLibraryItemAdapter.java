// Stand-in for the maker's test runtime: a wait-image library item whose image is not saved yet.
package com.mc.test.common.adapters;

import com.mc.script.commands.element.WaitImageLibraryItem;

import java.awt.image.BufferedImage;

public class WaitImageLibraryItemAdapter extends WaitImageLibraryItem {
    private final BufferedImage m_image;

    public WaitImageLibraryItemAdapter(BufferedImage image, boolean shouldMatch) {
        m_image = image;
        setShouldMatch(shouldMatch);
    }

    public BufferedImage getImage() {
        return m_image;
    }

    /** The id of the saved image, or null while the image is not saved. */
    @Override
    public String getImageHeaderId() {
        String id = super.getImageHeaderId();
        return id != null && id.length() > 0 ? id : null;
    }
}
