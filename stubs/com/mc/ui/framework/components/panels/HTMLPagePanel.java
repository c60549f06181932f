// Stand-in for the framework's HTML page panel: shows a web page, falling back to a second address.
package com.mc.ui.framework.components.panels;

import java.awt.BorderLayout;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.mc.ui.framework.Context;
import com.mc.ui.framework.utils.UIThreadUtils;

/** Pages load off the UI thread; when neither address loads, the panel says so. */
public class HTMLPagePanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final Context m_context;
    private final JEditorPane m_pane = new JEditorPane("text/html", "");

    private HTMLPagePanel(Context context) {
        super(new BorderLayout());
        m_context = context;
        m_pane.setEditable(false);
        add(new JScrollPane(m_pane), BorderLayout.CENTER);
    }

    public static HTMLPagePanel getHTMLPagePanel(Context context) {
        return new HTMLPagePanel(context);
    }

    public void loadPage(final String url, final String fallbackUrl) {
        Runnable load = new Runnable() {
            @Override
            public void run() {
                for (final String address : new String[] { url, fallbackUrl }) {
                    if (address == null) {
                        continue;
                    }
                    try {
                        final URL page = new URL(address);
                        page.openStream().close();
                        UIThreadUtils.runInUIThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    m_pane.setPage(page);
                                } catch (IOException e) {
                                    m_pane.setText("<html>Unable to show " + address + "</html>");
                                }
                            }
                        });
                        return;
                    } catch (IOException e) {
                        // Try the next address.
                    }
                }
                UIThreadUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        m_pane.setText("<html><body>The page is not available.</body></html>");
                    }
                });
            }
        };
        if (m_context != null) {
            m_context.getBackgroundTaskManager().executeTask("load page", load);
        } else {
            new Thread(load, "load page").start();
        }
    }
}
