package com.mc.classic.script.editor.shared.recordplayback.commands.element;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.HelperWaitImage;
import com.mc.classic.script.panel.commands.element.SendKeys;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.Log;
import com.mc.common.ensemble.DeviceIF;
import com.mc.obmodel.ScriptElement;
import com.mc.obmodel.ScriptElementThumbnails;
import com.mc.script.IElementLink;
import com.nwoods.jgo.JGoImage;
import com.nwoods.jgo.JGoLink;
import com.nwoods.jgo.JGoPort;
import com.nwoods.jgo.JGoTextEdit;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * What a recorded (record/playback) command shows beside its flowchart node: the device screen at
 * that step, the command's editable text, and the time since the previous step. A record/playback
 * command delegates these to its ElementVisualWithImage.
 */
public class ElementVisualWithImage {

    /**
     * The thumbnail is always 100 px wide. Its height follows the screen's aspect ratio.
     */
    private static final int s_THUMBNAIL_WIDTH = 100;
    /**
     * Size of the light-gray screen used when no device screen is available.
     */
    private static final int s_BLANK_WIDTH = 160;
    private static final int s_BLANK_HEIGHT = 240;

    private final ElementVisual m_element;
    private BufferedImage m_phoneImage;
    private Image m_elementImage;
    private JGoTextEdit m_textEdit;
    private JGoTextEdit m_timeEdit;
    private boolean m_toolbarActive;
    private int m_addIndex;
    private int m_originalTimeStamp;

    public ElementVisualWithImage(ElementVisual element) {
        m_element = element;
        // Without a script element, the saved timestamp starts at 0.
        m_originalTimeStamp = element.getScriptElement() != null ? element.getScriptElement().getScriptElementTimestamp() : 0;
    }

    // ---- factories ----

    /** A new record/playback command of the type; other types are made as plain commands. */
    public static ElementVisual elementFactory(MetaScriptModel metaScriptModel, String commandType) {
        // Only these three command types get record/playback classes. The match is exact and
        // case-sensitive.
        if ("SendKeys".equals(commandType)) {
            return new RecordPlaybackSendKeys(metaScriptModel);
        }
        if ("WaitImage".equals(commandType)) {
            return new RecordPlaybackWaitImage(metaScriptModel);
        }
        if ("Hardware".equals(commandType)) {
            return new RecordPlaybackHardware(metaScriptModel);
        }
        return ElementVisual.elementFactory(metaScriptModel, commandType);
    }

    /** The record/playback command of a stored script element; other types are made as plain commands. */
    public static ElementVisual elementFactory(MetaScriptModel metaScriptModel, ScriptElement scriptElement,
            boolean parseXMLData) {
        // Chosen by the stored element's command ID, for the same three types as the factory
        // above.
        String commandType = scriptElement.getScriptCommandID();
        if ("SendKeys".equals(commandType)) {
            return new RecordPlaybackSendKeys(metaScriptModel, scriptElement, parseXMLData);
        }
        if ("WaitImage".equals(commandType)) {
            return new RecordPlaybackWaitImage(metaScriptModel, scriptElement, parseXMLData);
        }
        if ("Hardware".equals(commandType)) {
            return new RecordPlaybackHardware(metaScriptModel, scriptElement, parseXMLData);
        }
        return ElementVisual.elementFactory(metaScriptModel, scriptElement, parseXMLData);
    }

    // ---- images ----

    /** The device screen stored with the step (PNG), or the screen shown now when it is unreadable. */
    public void initializeImage(ScriptElementThumbnails thumbnails) {
        byte[] data = thumbnails.getImageData();
        // Empty data, an IOException, or bytes ImageIO cannot decode (read returns null) all fall
        // back to the current screen.
        if (data != null && data.length > 0) {
            try {
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
                if (image != null) {
                    setPhoneImage(image);
                    return;
                }
            } catch (IOException e) {
                Log.error("ElementVisualWithImage, unreadable step image: " + e);
            }
        }
        initializeImage();
    }

    /** The selected device's current screen, or a blank screen without a device. */
    public void initializeImage() {
        BufferedImage screen = null;
        MetaScriptModel model = m_element.getMetaScriptModel();
        DeviceIF device = model != null ? model.getSelectedDeviceIF() : null;
        if (device != null) {
            screen = device.getScreen();
        }
        if (screen == null) {
            // Without a device screen, a light-gray 160x240 image is used, so the node always has
            // a picture.
            screen = new BufferedImage(s_BLANK_WIDTH, s_BLANK_HEIGHT, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = screen.createGraphics();
            g.setColor(Color.LIGHT_GRAY);
            g.fillRect(0, 0, s_BLANK_WIDTH, s_BLANK_HEIGHT);
            g.dispose();
        }
        setPhoneImage(screen);
    }

    private void setPhoneImage(BufferedImage image) {
        m_phoneImage = image;
        // Keeps the aspect ratio at 100 px wide: a 320x480 screen gives 100x150. Both max calls
        // keep a zero width from dividing by zero and a very flat image from getting height 0.
        int height = Math.max(1, image.getHeight() * s_THUMBNAIL_WIDTH / Math.max(1, image.getWidth()));
        BufferedImage thumbnail = new BufferedImage(s_THUMBNAIL_WIDTH, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = thumbnail.createGraphics();
        // Bilinear interpolation smooths the downscaled screen.
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, s_THUMBNAIL_WIDTH, height, null);
        g.dispose();
        m_elementImage = thumbnail;
        // The step's node in the flowchart shows the thumbnail.
        JGoImage icon = new JGoImage(new Rectangle(0, 0, s_THUMBNAIL_WIDTH, height));
        icon.loadImage(thumbnail, true);
        m_element.setIcon(icon);
    }

    public BufferedImage getPhoneImage() {
        // The first call with no image fills it from the device or with a blank screen, which also
        // sets the thumbnail and icon.
        if (m_phoneImage == null) {
            initializeImage();
        }
        return m_phoneImage;
    }

    /** The step's screen scaled down for the flowchart. */
    public Image getElementImage() {
        if (m_elementImage == null) {
            initializeImage();
        }
        return m_elementImage;
    }

    /**
     * Makes the element wait for the screen: a wait image of the whole screen, kept with the
     * element until it is saved.
     */
    public void setupImageHelper(SendKeys element, BufferedImage screen) {
        HelperWaitImage helper = new HelperWaitImage();
        // With no screen, the helper is marked invalid and keeps its other defaults.
        helper.setImageValid(screen != null);
        if (screen != null) {
            helper.setImageWidth(screen.getWidth());
            helper.setImageHeight(screen.getHeight());
            // The selection is the whole screen, from (0, 0) to the full width and height.
            helper.setSelectX(0);
            helper.setSelectY(0);
            helper.setSelectW(screen.getWidth());
            helper.setSelectH(screen.getHeight());
            helper.setIncludeSelection(true);
            helper.setFixedImage(true);
        }
        element.setHelperWaitImage(helper);
    }

    // ---- inline editors ----

    public JGoTextEdit getTextEdit() {
        return m_textEdit;
    }

    public void setTextEdit(JGoTextEdit textEdit) {
        m_textEdit = textEdit;
    }

    public JGoTextEdit getTimeEdit() {
        return m_timeEdit;
    }

    public void setTimeEdit(JGoTextEdit timeEdit) {
        m_timeEdit = timeEdit;
    }

    /** Where the text editor is, or null without one. */
    public Rectangle getTextEditCords() {
        return m_textEdit != null ? m_textEdit.getBoundingRect() : null;
    }

    /** Where the time editor goes: right of the element's node, level with its top. */
    public Rectangle getTimeDiffCordinates() {
        Rectangle bounds = m_element.getBoundingRect();
        // 10 px right of the node, 80x20. Null while the node has no bounds.
        return bounds != null ? new Rectangle(bounds.x + bounds.width + 10, bounds.y, 80, 20) : null;
    }

    /** Seconds since the previous step (timestamps are in tenths of a second). */
    public float getTimeDifference() {
        int timeStamp = m_element.getScriptElement().getScriptElementTimestamp();
        IElementLink previous = m_element.getPreviousLink();
        // A step with no previous link counts from 0, so its difference is its own timestamp.
        int previousTimeStamp = previous != null ? previous.getScriptElement().getScriptElementTimestamp() : 0;
        // Example: timestamps 125 and 100 give 2.5 seconds.
        return (timeStamp - previousTimeStamp) / 10f;
    }

    /** The editable text of the step: the keys of a send-keys step, else its comment. */
    public String getData() {
        if (m_element instanceof SendKeys) {
            return ((SendKeys) m_element).getVkeyString();
        }
        String comment = m_element.getComment();
        return comment != null ? comment : "";
    }

    /**
     * Takes an edit back: a new time (seconds since the previous step) moves the step's
     * timestamp; new text becomes the keys of a send-keys step.
     */
    public void updateText(JGoTextEdit edit) {
        String text = edit.getText();
        if (edit == m_timeEdit) {
            try {
                // Seconds are rounded to tenths, so 1.24 gives 12. A negative entry is clamped to
                // 0, so the step never goes before the previous one.
                float seconds = Float.parseFloat(text.trim());
                IElementLink previous = m_element.getPreviousLink();
                int previousTimeStamp = previous != null ? previous.getScriptElement().getScriptElementTimestamp() : 0;
                m_element.getScriptElement().setScriptElementTimestamp(previousTimeStamp + Math.max(0, Math.round(seconds * 10)));
            } catch (NumberFormatException e) {
                // an unreadable time leaves the step where it is
            }
            // Rewritten either way, so an unreadable entry is replaced by the step's current
            // value.
            updateTimeDiff();
        } else if (edit == m_textEdit && m_element instanceof SendKeys) {
            ((SendKeys) m_element).setVkeyString(text);
            updateScriptText();
        }
    }

    /** Shows the step's current time difference in the time editor. */
    public void updateTimeDiff() {
        if (m_timeEdit != null) {
            m_timeEdit.setText(Float.toString(getTimeDifference()));
        }
    }

    /** Shows the step's current text in the text editor. */
    public void updateScriptText() {
        if (m_textEdit != null) {
            m_textEdit.setText(getData());
        }
    }

    /** The straight link from this step's node to the next step's port. */
    public JGoLink updateNextLink(ElementVisual destElement, JGoLink visualLink, JGoPort destPort) {
        JGoLink link = visualLink;
        // The given link is kept only if it still joins this node's port to destPort. Otherwise a
        // new one is made.
        if (link == null || link.getFromPort() != m_element.getPort() || link.getToPort() != destPort) {
            // The old link leaves the document only when the step has a display.
            if (link != null && m_element.getScriptDisplay() != null) {
                m_element.getScriptDisplay().getDocument().removeObject(link);
            }
            link = new JGoLink(m_element.getPort(), destPort);
            // The link cannot be selected in the flowchart.
            link.setSelectable(false);
        }
        return link;
    }

    /** While active (the step is selected) the step's editors show. */
    public void updateToolbar(boolean active) {
        m_toolbarActive = active;
        if (m_timeEdit != null) {
            // Only the time editor is shown or hidden here. The text editor's visibility is left
            // as it is.
            m_timeEdit.setVisible(active);
        }
    }

    public boolean isToolbarActive() {
        return m_toolbarActive;
    }

    // ---- ordering ----

    public int getAddIndex() {
        return m_addIndex;
    }

    public void setAddIndex(int addIndex) {
        m_addIndex = addIndex;
    }

    public int getOriginalTimeStamp() {
        return m_originalTimeStamp;
    }

    /** Remembers the current timestamp, so a move can be undone. */
    public void saveOriginalTimeStamp() {
        // Call before a move. restoreOriginalTimeStamp puts this value back.
        m_originalTimeStamp = m_element.getScriptElement().getScriptElementTimestamp();
    }

    public void restoreOriginalTimeStamp() {
        m_element.getScriptElement().setScriptElementTimestamp(m_originalTimeStamp);
    }
}
