/*
 * Shows a video result as a stack of panels in one JLayeredPane, all laid over the same area by
 * OverlayLayout. From bottom to top the layers are a grey background, the current frame, a fog
 * panel, a centred play button, an icon near the top, and a busy indicator. Only the background is
 * visible at first. The setters toggle the upper layers to show a frame, offer playback, flag a
 * status or show progress, and play-button clicks reach callers through addActionListener.
 */
package com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase.result.video;

import com.mc.common.util.ImageSizeHelper;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.ui.framework.components.labels.AnimatedLabel;
import com.mc.ui.framework.components.panels.FogPanel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXBusyLabel;

class VideoPlayerVideoPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    protected final JLayeredPane m_mainArea;
    protected final JButton m_playButton;
    protected final AnimatedLabel m_iconLabel;
    protected final JXBusyLabel m_busyLabel;
    protected final JPanel m_backgroundPanel;
    protected final VideoImagePanel m_videoImagePanel;
    protected final FogPanel m_fogPanel;
    protected final JPanel m_playButtonPanel;
    protected final JPanel m_iconPanel;
    protected final JPanel m_waitPanel;

    VideoPlayerVideoPanel() {
        m_playButton = new JButton();
        m_iconLabel = new AnimatedLabel();
        m_busyLabel = new JXBusyLabel();
        m_backgroundPanel = createBackgroundPanel();
        m_videoImagePanel = new VideoImagePanel();
        m_fogPanel = new FogPanel();
        m_playButtonPanel = createPlayPanel(m_playButton);
        m_iconPanel = createIconPanel(m_iconLabel);
        // createWaitPanel styles the field m_busyLabel directly, so that field must be assigned
        // before this call.
        m_waitPanel = createWaitPanel(m_busyLabel);

        // Only the background starts visible, so an empty player shows plain light grey.
        m_backgroundPanel.setVisible(true);
        m_videoImagePanel.setVisible(false);
        m_fogPanel.setVisible(false);
        m_playButtonPanel.setVisible(false);
        m_iconPanel.setVisible(false);
        m_waitPanel.setVisible(false);

        m_mainArea = new JLayeredPane();
        m_mainArea.setLayout(new OverlayLayout(m_mainArea));

        m_mainArea.add(m_backgroundPanel);
        m_mainArea.add(m_videoImagePanel);
        m_mainArea.add(m_fogPanel);
        m_mainArea.add(m_playButtonPanel);
        m_mainArea.add(m_waitPanel);
        m_mainArea.add(m_iconPanel);
        // Stacking follows these layers, not the add order: the wait panel is added before the
        // icon panel yet sits on the top layer at DEFAULT_LAYER + 100.
        m_mainArea.setLayer(m_backgroundPanel, JLayeredPane.DEFAULT_LAYER);
        m_mainArea.setLayer(m_videoImagePanel, JLayeredPane.DEFAULT_LAYER + 20);
        m_mainArea.setLayer(m_fogPanel, JLayeredPane.DEFAULT_LAYER + 40);
        m_mainArea.setLayer(m_playButtonPanel, JLayeredPane.DEFAULT_LAYER + 60);
        m_mainArea.setLayer(m_iconPanel, JLayeredPane.DEFAULT_LAYER + 80);
        m_mainArea.setLayer(m_waitPanel, JLayeredPane.DEFAULT_LAYER + 100);

        setLayout(new MigLayout("fill", "0[]0", "0[]0"));
        add(m_mainArea, "grow");
    }

    void setIcon(Icon icon) {
        if (icon != null) {
            // A non-null icon becomes a two-frame animation, the icon followed by null, and is
            // started; null stops the animation, and the icon panel is hidden below.
            m_iconLabel.setFrames(new Icon[] {icon, null});
            m_iconLabel.startAnimation();
        } else {
            m_iconLabel.stopAnimation();
        }
        m_iconPanel.setVisible(icon != null);
    }

    void setCanPlay(boolean canPlay) {
        // Fog and play button appear and disappear together, so playback is offered over a covered
        // frame.
        m_fogPanel.setVisible(canPlay);
        m_playButtonPanel.setVisible(canPlay);
    }
    
    public void setShowRecordFog(boolean showFog) {
        // Only ever turns the fog on; false is ignored, and the fog is hidden through
        // setCanPlay(false) or setBusyState(false, ...).
        if(showFog) {
            m_fogPanel.setVisible(showFog);
        }
    }

    void setBusyState(boolean isBusy, String message) {
        // The play controls are hidden first in every case, so setBusyState(true, ...) followed by
        // setBusyState(false, null) leaves both fog and play button hidden until setCanPlay(true)
        // is called again.
        setCanPlay(false);
        m_busyLabel.setText(message);
        m_busyLabel.setBusy(isBusy);
        m_fogPanel.setVisible(isBusy);
        m_waitPanel.setVisible(isBusy);
    }

    void setImageFrame(BufferedImage image) {
        m_videoImagePanel.setVisible(image != null);
        if (image != null) {
            // The frame is resized by ImageSizeHelper to VideoResultPanel's image size before it
            // is stored, so painting draws it without scaling.
            BufferedImage resizedImage = ImageSizeHelper.resizeToFit(image, VideoResultPanel.s_imageSize.width,
                    VideoResultPanel.s_imageSize.height);
            m_videoImagePanel.setImage(resizedImage);
        } else {
            m_videoImagePanel.setImage(null);
        }
    }

    void addActionListener(ActionListener actionListener) {
        m_playButton.addActionListener(actionListener);
    }

    /**
     * Uses the field rather than the waitLabel parameter; both refer to the same label only
     * because the constructor assigns the field first.
     */
    private JPanel createWaitPanel(JXBusyLabel waitLabel) {
        m_busyLabel.setOpaque(false);
        m_busyLabel.setForeground(Color.darkGray);
        ComponentUtils.makeBold(m_busyLabel);

        JPanel result = new JPanel(new MigLayout("fill", "0[center]0", "0[]0"));
        result.add(m_busyLabel);

        return result;
    }

    private JPanel createIconPanel(JLabel iconLabel) {
        JPanel result = new JPanel(new MigLayout("fill", "0[]0", "0[]0"));
        // Transparent so the frame and fog below stay visible around the icon.
        result.setOpaque(false);
        // Places the icon 3 pixels in from the left and top edges.
        result.add(iconLabel, "gap 3, gaptop 3, aligny top");

        return result;
    }

    private JPanel createBackgroundPanel() {
        JPanel result = new JPanel(new BorderLayout());
        result.setOpaque(true);
        result.setBackground(Color.lightGray);

        return result;
    }

    private JPanel createPlayPanel(JButton playButton) {
        playButton.setIcon(ScriptingUIDefines.s_playIcon64);
        // Border, content fill and focus painting are switched off, so only the icon is drawn.
        playButton.setBorderPainted(false);
        playButton.setContentAreaFilled(false);
        playButton.setFocusPainted(false);
        playButton.setBorder(null);

        JPanel result = new JPanel(new MigLayout("fill", "0[center]0", "0[]0"));
        // Transparent so the button shows over the fog and frame.
        result.setOpaque(false);
        result.add(playButton);

        return result;
    }

    private static class VideoImagePanel extends JPanel {
        private static final long serialVersionUID = 1L;

        private BufferedImage m_image;

        public VideoImagePanel() {
            setLayout(new BorderLayout());
            setOpaque(true);
        }

        void setImage(BufferedImage image) {
            m_image = image;
            repaint();
        }

        @Override
        protected void paintComponent(Graphics g) {
            if (m_image != null) {
                Insets insets = getInsets();
                g.setColor(Color.lightGray);
                // Fills from the inset origin with the panel's full width and height, then draws
                // the already resized frame unscaled at the top-left inset; with no image nothing
                // is painted.
                g.fillRect(insets.left, insets.top, getWidth(), getHeight());
                g.drawImage(m_image, insets.left, insets.top, null);
            }
        }
    }
}
