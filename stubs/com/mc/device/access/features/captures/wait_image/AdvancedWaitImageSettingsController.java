// Stand-in for the wait image settings controller: the settings of a wait-for-image edited in the advanced dialog, and its library of images.
package com.mc.device.access.features.captures.wait_image;

import com.mc.device.access.DeviceProvider;
import com.mc.script.commands.element.WaitImageLibraryItem;
import com.mc.studio.DAStudioContext;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class AdvancedWaitImageSettingsController {

    public enum MatchType {
        SHOULD_MATCH, SHOULD_NOT_MATCH
    }

    private final DeviceProvider m_deviceProvider;
    private final Dimension m_imageSize;
    private final DAStudioContext m_context;
    private final List<WaitImageLibraryItem> m_libraryItems = new ArrayList<>();
    private BufferedImage m_baseImage;
    private Rectangle m_matchArea;
    private boolean m_fixedPosition;
    private boolean m_positionTypeEditable = true;
    private int m_pixelThreshold;
    private int m_areaThreshold;
    private int m_colorThreshold;

    public AdvancedWaitImageSettingsController(DeviceProvider deviceProvider, Dimension imageSize,
            DAStudioContext context) {
        m_deviceProvider = deviceProvider;
        m_imageSize = imageSize == null ? null : new Dimension(imageSize);
        m_context = context;
    }

    public DeviceProvider getDeviceProvider() {
        return m_deviceProvider;
    }

    public Dimension getImageSize() {
        return m_imageSize == null ? null : new Dimension(m_imageSize);
    }

    public DAStudioContext getContext() {
        return m_context;
    }

    /** Takes (a copy of the list of) the library items the wait also matches. */
    public void startLoadingLibrary(List<? extends WaitImageLibraryItem> libraryItems) {
        m_libraryItems.clear();
        if (libraryItems != null) {
            m_libraryItems.addAll(libraryItems);
        }
    }

    /** The library items, as edited. */
    public List<WaitImageLibraryItem> getLibraryItems() {
        return new ArrayList<>(m_libraryItems);
    }

    public BufferedImage getBaseImage() {
        return m_baseImage;
    }

    public void setBaseImage(BufferedImage baseImage) {
        m_baseImage = baseImage;
    }

    public Rectangle getMatchArea() {
        return m_matchArea == null ? null : new Rectangle(m_matchArea);
    }

    public void setMatchArea(Rectangle matchArea) {
        m_matchArea = matchArea == null ? null : new Rectangle(matchArea);
    }

    public boolean getIsFixedPosition() {
        return m_fixedPosition;
    }

    public void setIsFixedPosition(boolean fixedPosition) {
        m_fixedPosition = fixedPosition;
    }

    public boolean isPositionTypeEditable() {
        return m_positionTypeEditable;
    }

    public void setPositionTypeEditable(boolean editable) {
        m_positionTypeEditable = editable;
    }

    public int getPixelThreshold() {
        return m_pixelThreshold;
    }

    public void setPixelThreshold(int pixelThreshold) {
        m_pixelThreshold = pixelThreshold;
    }

    public int getAreaThreshold() {
        return m_areaThreshold;
    }

    public void setAreaThreshold(int areaThreshold) {
        m_areaThreshold = areaThreshold;
    }

    public int getColorThreshold() {
        return m_colorThreshold;
    }

    public void setColorThreshold(int colorThreshold) {
        m_colorThreshold = colorThreshold;
    }
}
