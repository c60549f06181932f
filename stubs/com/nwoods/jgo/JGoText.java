// Stand-in for the JGo diagram library: a text label, wrapped to a width or sized to its text, that can be edited in place.
package com.nwoods.jgo;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class JGoText extends JGoObject {

    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_CENTER = 2;
    public static final int ALIGN_RIGHT = 3;

    private static final Graphics2D s_measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

    private String m_text;
    private int m_alignment = ALIGN_LEFT;
    private String m_faceName = "SansSerif";
    private int m_fontSize = 10;
    private Color m_textColor = Color.black;
    private Color m_bkColor = Color.white;
    private boolean m_transparent;
    private boolean m_multiline;
    private boolean m_wrapping;
    private int m_wrappingWidth = 150;
    private boolean m_autoResize = true;
    private boolean m_editable;
    private boolean m_editOnSingleClick;
    private boolean m_betterPainting;

    public JGoText(String text) {
        m_text = text == null ? "" : text;
        fit();
    }

    public String getText() {
        return m_text;
    }

    public void setText(String text) {
        String newText = text == null ? "" : text;
        if (newText.equals(m_text)) {
            return;
        }
        m_text = newText;
        fit();
        update();
    }

    public int getAlignment() {
        return m_alignment;
    }

    public void setAlignment(int alignment) {
        m_alignment = alignment;
        update();
    }

    public void setFaceName(String faceName) {
        m_faceName = faceName;
        fit();
    }

    public void setFontSize(int size) {
        m_fontSize = size;
        fit();
    }

    public Font getFont() {
        return new Font(m_faceName, Font.PLAIN, m_fontSize);
    }

    public void setTextColor(Color color) {
        m_textColor = color;
        update();
    }

    public void setBkColor(Color color) {
        m_bkColor = color;
        update();
    }

    public void setTransparent(boolean transparent) {
        m_transparent = transparent;
        update();
    }

    public boolean isMultiline() {
        return m_multiline;
    }

    public void setMultiline(boolean multiline) {
        m_multiline = multiline;
        fit();
    }

    public boolean isWrapping() {
        return m_wrapping;
    }

    public void setWrapping(boolean wrapping) {
        m_wrapping = wrapping;
        fit();
    }

    public int getWrappingWidth() {
        return m_wrappingWidth;
    }

    public void setWrappingWidth(int width) {
        m_wrappingWidth = width;
        fit();
    }

    /** With auto-resize on, the bounds follow the text; off, they stay as set. */
    public void setAutoResize(boolean autoResize) {
        m_autoResize = autoResize;
        fit();
    }

    public boolean isEditable() {
        return m_editable;
    }

    public void setEditable(boolean editable) {
        m_editable = editable;
    }

    public void setEditOnSingleClick(boolean editOnSingleClick) {
        m_editOnSingleClick = editOnSingleClick;
    }

    boolean editsOnSingleClick() {
        return m_editable && m_editOnSingleClick;
    }

    /** Asks for anti-aliased text. */
    public void setBetterPainting(boolean betterPainting) {
        m_betterPainting = betterPainting;
        update();
    }

    /** Starts in-place editing of the text in the view. */
    public void doStartEdit(JGoView view, Point vc) {
        view.startTextEdit(this);
    }

    @Override
    public boolean doMouseClick(int modifiers, Point dc, Point vc, JGoView view) {
        if (m_editable && m_editOnSingleClick) {
            doStartEdit(view, vc);
            return true;
        }
        return super.doMouseClick(modifiers, dc, vc, view);
    }

    @Override
    public boolean doMouseDblClick(int modifiers, Point dc, Point vc, JGoView view) {
        if (m_editable) {
            doStartEdit(view, vc);
            return true;
        }
        return super.doMouseDblClick(modifiers, dc, vc, view);
    }

    /** The lines shown: broken at line ends when multi-line, and wrapped at the wrapping width when wrapping. */
    List<String> lines(FontMetrics metrics) {
        List<String> lines = new ArrayList<String>();
        String[] paragraphs = m_multiline ? m_text.split("\r\n|\r|\n", -1) : new String[] { m_text.replaceAll("[\r\n]+", " ") };
        for (String paragraph : paragraphs) {
            if (!m_wrapping || metrics.stringWidth(paragraph) <= m_wrappingWidth) {
                lines.add(paragraph);
                continue;
            }
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && metrics.stringWidth(candidate) > m_wrappingWidth) {
                    lines.add(line.toString());
                    line = new StringBuilder(word);
                } else {
                    line = new StringBuilder(candidate);
                }
            }
            lines.add(line.toString());
        }
        return lines;
    }

    /** Sizes the bounds to the text, keeping the top-left corner, when auto-resize is on. */
    private void fit() {
        if (!m_autoResize) {
            update();
            return;
        }
        FontMetrics metrics = s_measure.getFontMetrics(getFont());
        int width = 0;
        List<String> lines = lines(metrics);
        for (String line : lines) {
            width = Math.max(width, metrics.stringWidth(line));
        }
        Rectangle r = getBoundingRect();
        setBoundingRect(r.x, r.y, width + 2, Math.max(1, lines.size()) * metrics.getHeight());
    }

    @Override
    public void paint(Graphics2D g, JGoView view) {
        Rectangle r = getBoundingRect();
        Color oldColor = g.getColor();
        Font oldFont = g.getFont();
        if (!m_transparent && m_bkColor != null) {
            g.setColor(m_bkColor);
            g.fillRect(r.x, r.y, r.width, r.height);
        }
        g.setFont(getFont());
        g.setColor(m_textColor);
        if (m_betterPainting) {
            g.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }
        FontMetrics metrics = g.getFontMetrics();
        int y = r.y + metrics.getAscent();
        for (String line : lines(metrics)) {
            int width = metrics.stringWidth(line);
            int x = r.x + 1;
            if (m_alignment == ALIGN_CENTER) {
                x = r.x + (r.width - width) / 2;
            } else if (m_alignment == ALIGN_RIGHT) {
                x = r.x + r.width - width - 1;
            }
            g.drawString(line, x, y);
            y += metrics.getHeight();
        }
        g.setFont(oldFont);
        g.setColor(oldColor);
    }
}
