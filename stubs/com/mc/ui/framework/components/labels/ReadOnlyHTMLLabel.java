// Stand-in for the framework's read-only HTML label: a borderless HTML pane whose links open in the browser.
package com.mc.ui.framework.components.labels;

import java.awt.Desktop;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import com.mc.ui.framework.Context;

public class ReadOnlyHTMLLabel extends JEditorPane {

    private static final long serialVersionUID = 1L;

    private final Context m_context;
    private int m_maximumWidth = -1;

    public ReadOnlyHTMLLabel() {
        this((Context) null);
    }

    public ReadOnlyHTMLLabel(String html) {
        this((Context) null);
        setHTML(html);
    }

    /** Failures to open a link are reported to the context. */
    public ReadOnlyHTMLLabel(Context context) {
        super("text/html", "");
        m_context = context;
        setEditable(false);
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder());
        putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        addHyperlinkListener(new HyperlinkListener() {
            @Override
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
                    openLink(e);
                }
            }
        });
    }

    private void openLink(HyperlinkEvent e) {
        try {
            Desktop.getDesktop().browse(e.getURL().toURI());
        } catch (Exception ex) {
            if (m_context != null) {
                m_context.reportException("Unable to open " + e.getURL(), ex);
            }
        }
    }

    public void setHTML(String html) {
        setText(html == null ? "" : html);
        setCaretPosition(0);
    }

    /** Shows the text in red. */
    public void setTextRed(String text) {
        String escaped = text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        setHTML("<html><font color=\"red\">" + escaped + "</font></html>");
    }

    /** The widest the label grows; longer text wraps. */
    public void setMaximumWidth(int maximumWidth) {
        m_maximumWidth = maximumWidth;
        revalidate();
    }

    @Override
    public Dimension getPreferredSize() {
        if (m_maximumWidth > 0) {
            setSize(new Dimension(m_maximumWidth, Integer.MAX_VALUE));
            Dimension size = super.getPreferredSize();
            return new Dimension(Math.min(size.width, m_maximumWidth), size.height);
        }
        return super.getPreferredSize();
    }
}
