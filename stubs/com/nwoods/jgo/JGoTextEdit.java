// Stand-in for the JGo diagram library: the in-place editor of a JGoText, a Swing text component shown over the view at the editor's bounds.
package com.nwoods.jgo;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * While visible in a view, the editor shows its Swing component there. doEndEdit puts the edited
 * text into the text object and takes the component away.
 */
public class JGoTextEdit extends JGoObject {

    private String m_text = "";
    private JGoText m_textObject;
    private boolean m_multiline;
    private boolean m_autoRescale;
    private List<JGoView> m_shownIn = new ArrayList<JGoView>();

    public JGoTextEdit() {
    }

    public JGoTextEdit(Point upperLeft, Dimension size, String text, boolean multiline, JGoText textObject) {
        this(new Rectangle(upperLeft, size), text, multiline, textObject);
    }

    public JGoTextEdit(Rectangle bounds, String text, boolean multiline, JGoText textObject) {
        super(bounds);
        m_text = text == null ? "" : text;
        m_multiline = multiline;
        m_textObject = textObject;
    }

    public String getText() {
        return m_text;
    }

    public void setText(String text) {
        m_text = text == null ? "" : text;
    }

    public JGoText getTextObject() {
        return m_textObject;
    }

    /** Whether the editor's font follows the view's scale. */
    public void setAutoRescale(boolean autoRescale) {
        m_autoRescale = autoRescale;
    }

    boolean autoRescale() {
        return m_autoRescale;
    }

    /** The Swing component that edits the text: a text area for multi-line text, else a field that ends the edit on Enter. */
    public JComponent createComponent(JGoView view) {
        if (m_multiline) {
            JTextArea area = new JTextArea(m_text);
            area.setLineWrap(m_textObject != null && m_textObject.isWrapping());
            return new JScrollPane(area);
        }
        final JTextField field = new JTextField(m_text);
        field.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setText(field.getText());
                doEndEdit();
            }
        });
        return field;
    }

    /** Puts the text into the text object and takes the editor off the views. */
    public void doEndEdit() {
        if (m_textObject != null && !m_text.equals(m_textObject.getText())) {
            m_textObject.setText(m_text);
        }
        for (JGoView view : new ArrayList<JGoView>(m_shownIn)) {
            view.hideTextEdit(this);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (!visible) {
            for (JGoView view : new ArrayList<JGoView>(m_shownIn)) {
                view.hideTextEdit(this);
            }
        }
    }

    @Override
    public JGoObject copyObject(JGoCopyEnvironment env) {
        JGoTextEdit copy = (JGoTextEdit) super.copyObject(env);
        copy.m_shownIn = new ArrayList<JGoView>();
        return copy;
    }

    List<JGoView> getShownIn() {
        return m_shownIn;
    }

    /** Without its Swing component (as in an image of the view) the text is drawn in a box. */
    @Override
    public void paint(Graphics2D g, JGoView view) {
        if (view != null && m_shownIn.contains(view)) {
            return;
        }
        Rectangle r = getBoundingRect();
        JGoDrawable.drawRect(g, JGoPen.makeStockPen(java.awt.Color.gray), new JGoBrush(JGoBrush.SOLID, java.awt.Color.white), r);
        JGoText text = new JGoText(m_text);
        text.setMultiline(m_multiline);
        text.setBoundingRect(r.x + 2, r.y + 2, r.width - 4, r.height - 4);
        text.setTransparent(true);
        text.paint(g, view);
    }
}
