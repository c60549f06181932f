// Stand-in for the zoomable phone snapshot view: a snapshot with a toolbar of buttons, zoom in and zoom out among them.
package com.mc.device.access.utils.snapshot;

import com.mc.ui.framework.components.buttons.FlatButton;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class ZoomablePhoneSnapshot extends JPanel {

    private static final double s_ZOOM_STEP = 1.25;
    private static final double s_MIN_ZOOM = 0.25;
    private static final double s_MAX_ZOOM = 8;

    private final JPanel m_toolbar = new JPanel(new MigLayout());
    private final JScrollPane m_scrollPane = new JScrollPane();
    private final FlatButton m_zoomInButton = new FlatButton();
    private final FlatButton m_zoomOutButton = new FlatButton();
    private LoadablePhoneSnapshot m_phoneSnapshot;

    public ZoomablePhoneSnapshot() {
        super(new BorderLayout());
        m_zoomInButton.setText("+");
        m_zoomInButton.setToolTipText("Zoom in");
        m_zoomOutButton.setText("-");
        m_zoomOutButton.setToolTipText("Zoom out");
        m_zoomInButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                zoom(s_ZOOM_STEP);
            }
        });
        m_zoomOutButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                zoom(1 / s_ZOOM_STEP);
            }
        });
        add(m_toolbar, BorderLayout.WEST);
        add(m_scrollPane, BorderLayout.CENTER);
    }

    public void setPhoneSnapshot(LoadablePhoneSnapshot phoneSnapshot) {
        m_phoneSnapshot = phoneSnapshot;
        m_scrollPane.setViewportView(phoneSnapshot);
        if (phoneSnapshot != null) {
            setImageSize(zoomedSize());
        }
    }

    public void setToolbarLayout(MigLayout layout) {
        m_toolbar.setLayout(layout);
    }

    public void addToolbarButton(FlatButton button, String constraints) {
        m_toolbar.add(button, constraints);
        m_toolbar.revalidate();
    }

    public FlatButton getZoomInButton() {
        return m_zoomInButton;
    }

    public FlatButton getZoomOutButton() {
        return m_zoomOutButton;
    }

    /** Told the size of the zoomed image whenever it changes. */
    public void setImageSize(Dimension imageSize) {
        m_scrollPane.getViewport().setPreferredSize(imageSize);
        revalidate();
    }

    public void cleanup() {
        if (m_phoneSnapshot != null) {
            m_phoneSnapshot.cleanup();
        }
    }

    private void zoom(double factor) {
        if (m_phoneSnapshot == null) {
            return;
        }
        double zoom = Math.max(s_MIN_ZOOM, Math.min(s_MAX_ZOOM, m_phoneSnapshot.getCurrentZoom() * factor));
        m_phoneSnapshot.setZoom(zoom);
        setImageSize(zoomedSize());
    }

    private Dimension zoomedSize() {
        Dimension size = m_phoneSnapshot.getImageSize();
        double zoom = m_phoneSnapshot.getCurrentZoom();
        return new Dimension((int) Math.round(size.width * zoom), (int) Math.round(size.height * zoom));
    }
}
