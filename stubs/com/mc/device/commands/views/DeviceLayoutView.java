// Stand-in for the on-device layout view: a virtual device's screen with the frames of its layout (the texts it drew); clicking a frame selects it.
package com.mc.device.commands.views;

import com.mc.common.ensemble.DeviceIF;
import com.mc.device.commands.service.LFrame;
import com.mc.device.commands.service.OnDeviceLFrameStringConverter;
import com.mc.device.commands.service.OnDeviceLayoutService;
import com.mc.ui.framework.components.panels.BusyPanel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class DeviceLayoutView extends JComponent {

    public interface DeviceLayoutViewCallbacks {

        void calledOnErrorStateChange(String errorMessage);

        void frameWasClicked(String lFrameString, LFrame frame, Vector<LFrame> lFrames);

        void xmlReceived();
    }

    private final DeviceIF m_device;
    private final DeviceLayoutViewCallbacks m_callbacks;
    private final BusyPanel m_busyPanel;
    private final Runnable m_screenListener = new Runnable() {
        @Override
        public void run() {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    if (!m_paused) {
                        updateDeviceScreenUI();
                    }
                }
            });
        }
    };
    private final List<String> m_shownClasses = new ArrayList<>();
    private Vector<LFrame> m_frames = new Vector<>();
    private Dimension m_layoutSize = new Dimension();
    private BufferedImage m_image;
    private String m_xml = "";
    private LFrame m_selectedFrame;
    private boolean m_paused;
    private boolean m_readOnly;
    private boolean m_useDescription;

    public DeviceLayoutView(DeviceIF device, DeviceLayoutViewCallbacks callbacks, BusyPanel busyPanel) {
        m_device = device;
        m_callbacks = callbacks;
        m_busyPanel = busyPanel;
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (!m_readOnly) {
                    selectFrameAt(e.getX() / getScreenScale(), e.getY() / getScreenScale());
                }
            }
        });
        m_device.addScreenListener(m_screenListener);
        m_image = m_device.getScreen();
        // The first layout arrives later, as after a screen change (none while paused), never inside the constructor.
        m_screenListener.run();
    }

    /** Reads the device's screen and layout again. */
    public void updateDeviceScreenUI() {
        m_image = m_device.getScreen();
        setXml(OnDeviceLayoutService.getLayoutXml(m_device));
        m_callbacks.xmlReceived();
    }

    public String getXml() {
        return m_xml;
    }

    /** Shows the frames of the layout XML. */
    public void setXml(String xml) {
        m_xml = xml;
        m_selectedFrame = null;
        try {
            m_layoutSize = new Dimension();
            m_frames = xml == null || xml.isEmpty() ? new Vector<LFrame>()
                    : OnDeviceLayoutService.parseXML(m_device, xml, m_layoutSize);
            m_callbacks.calledOnErrorStateChange(null);
        } catch (Exception e) {
            m_frames = new Vector<>();
            m_callbacks.calledOnErrorStateChange("Cannot read the device layout: " + e.getMessage());
        }
        revalidate();
        repaint();
    }

    public void clearScreen() {
        m_image = null;
        m_xml = null;
        m_frames = new Vector<>();
        m_selectedFrame = null;
        repaint();
    }

    public BufferedImage getBufferedImage() {
        return m_image;
    }

    public Rectangle getDeviceLayoutRect() {
        return new Rectangle(m_layoutSize);
    }

    /** The smallest rectangle holding every frame. */
    public Rectangle getFrameMinMax() {
        Rectangle result = null;
        for (LFrame frame : m_frames) {
            result = result == null ? new Rectangle(frame.bounds) : result.union(frame.bounds);
        }
        return result != null ? result : new Rectangle();
    }

    public Rectangle getSelectedFrameRect() {
        return m_selectedFrame != null ? new Rectangle(m_selectedFrame.bounds) : null;
    }

    /** The view shows the layout at its own size. */
    public float getScreenScale() {
        return m_layoutSize.width > 0 && getWidth() > 0 ? Math.min(1f, (float) getWidth() / m_layoutSize.width) : 1f;
    }

    /** The object ID of the index-th frame (from 1) of the class, or null. */
    public String getFrameString(String className, int index) {
        int count = 0;
        for (LFrame frame : m_frames) {
            if (className.equals(frame.className) && ++count == index) {
                return OnDeviceLFrameStringConverter.convertToString(frame);
            }
        }
        return null;
    }

    /** Only frames of these classes are shown and can be clicked (all when empty). */
    public void setFilterComboBoxList(List<String> classNames) {
        m_shownClasses.clear();
        m_shownClasses.addAll(classNames);
        repaint();
    }

    public void showFilterButton(boolean show) {
        setToolTipText(show && !m_shownClasses.isEmpty() ? "Showing " + m_shownClasses : null);
    }

    public void setSelectedLFrame(String frameString) {
        m_selectedFrame = null;
        for (LFrame frame : m_frames) {
            if (OnDeviceLFrameStringConverter.convertToString(frame).equals(frameString)) {
                m_selectedFrame = frame;
            }
        }
        repaint();
    }

    /** Selects the index-th frame (from 0) with the text. */
    public void setSelectedText(String text, int index) {
        m_selectedFrame = null;
        int count = 0;
        for (LFrame frame : m_frames) {
            String frameText = frame.getTextForFrameMatching(m_useDescription);
            if (frameText != null && frameText.equals(text) && count++ == index) {
                m_selectedFrame = frame;
                break;
            }
        }
        repaint();
    }

    public void showDescription(boolean useDescription) {
        m_useDescription = useDescription;
        repaint();
    }

    public boolean getPauseState() {
        return m_paused;
    }

    /** A paused view stops following the device's screen. */
    public void setPauseState(boolean paused) {
        m_paused = paused;
        if (!paused) {
            updateDeviceScreenUI();
        }
    }

    public void setReadOnly(boolean readOnly) {
        m_readOnly = readOnly;
    }

    public void cleanup() {
        m_device.removeScreenListener(m_screenListener);
    }

    private boolean isShown(LFrame frame) {
        return m_shownClasses.isEmpty() || m_shownClasses.contains(frame.className);
    }

    private void selectFrameAt(float x, float y) {
        Vector<LFrame> containing = new Vector<>();
        for (LFrame frame : m_frames) {
            if (isShown(frame) && frame.bounds.contains(x, y)) {
                containing.add(frame);
            }
        }
        if (containing.isEmpty()) {
            return;
        }
        m_selectedFrame = containing.lastElement();
        repaint();
        m_callbacks.frameWasClicked(OnDeviceLFrameStringConverter.convertToString(m_selectedFrame), m_selectedFrame,
                containing);
    }

    @Override
    public Dimension getPreferredSize() {
        return m_layoutSize.width > 0 ? new Dimension(m_layoutSize) : m_device.getScreenSize();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g.create();
        float scale = getScreenScale();
        g2.scale(scale, scale);
        if (m_image != null) {
            g2.drawImage(m_image, 0, 0, null);
        }
        g2.setStroke(new BasicStroke(1f));
        for (LFrame frame : m_frames) {
            if (isShown(frame)) {
                g2.setColor(frame == m_selectedFrame || frame.equals(m_selectedFrame) ? Color.RED : Color.BLUE);
                g2.draw(frame.bounds);
            }
        }
        g2.dispose();
    }
}
