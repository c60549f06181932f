// Stand-in for the framework's dockable panel: content with a toolbar, shown docked in place or popped out in a window.
package com.mc.ui.framework.components.panels;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import com.mc.ui.framework.components.buttons.ToolbarButton;

/**
 * m_panel is the docked component callers place; the toolbar (from createToolbar) and the content
 * live in it while docked and move to m_dialog when popped out. With auto dock (the default) the
 * panel docks itself again when its place leaves the window hierarchy.
 */
public class DockablePanel {

    /** Told when the panel is docked or popped out. */
    public interface DockStateListener {

        void dockStateChanged(boolean isDocked);
    }

    protected final JPanel m_panel = new JPanel(new BorderLayout());
    protected final JDialog m_dialog;
    protected final JButton m_popButton = new ToolbarButton(ToolbarButton.ButtonAlign.RIGHT);
    protected boolean m_dialogPacked;

    private final JPanel m_dockContent = new JPanel(new BorderLayout());
    private final List<DockStateListener> m_listeners = new CopyOnWriteArrayList<DockStateListener>();
    private JToolBar m_toolbar;
    private String m_popOutText = "Pop Out";
    private String m_popInText = "Pop In";
    private String m_popOutTooltip;
    private String m_popInTooltip;
    private boolean m_docked = true;
    private boolean m_autoDock = true;

    public DockablePanel(Frame owner) {
        m_dialog = new JDialog(owner, false);
        m_dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        m_dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                switchToDockedView();
            }
        });
        m_popButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (m_docked) {
                    switchToDialogView();
                } else {
                    switchToDockedView();
                }
            }
        });
        m_panel.add(m_dockContent, BorderLayout.CENTER);
        m_panel.addAncestorListener(new AncestorListener() {
            @Override
            public void ancestorRemoved(AncestorEvent event) {
                if (m_autoDock && !m_docked) {
                    switchToDockedView();
                }
            }

            @Override
            public void ancestorAdded(AncestorEvent event) {
            }

            @Override
            public void ancestorMoved(AncestorEvent event) {
            }
        });
        updatePopButton();
    }

    /** The toolbar above the content; subclasses add their own tools around the pop button. */
    protected JToolBar createToolbar(JButton popButton) {
        JToolBar toolbar = new ToolbarPanel(new BorderLayout());
        toolbar.add(popButton, BorderLayout.EAST);
        return toolbar;
    }

    protected ToolbarButton createToolbarButton(ToolbarButton.ButtonAlign align) {
        return new ToolbarButton(align);
    }

    /** Sets the content; the toolbar is built the first time. */
    public void setContent(JComponent content) {
        if (m_toolbar == null) {
            m_toolbar = createToolbar(m_popButton);
            m_dockContent.add(m_toolbar, BorderLayout.NORTH);
        }
        BorderLayout layout = (BorderLayout) m_dockContent.getLayout();
        if (layout.getLayoutComponent(BorderLayout.CENTER) != null) {
            m_dockContent.remove(layout.getLayoutComponent(BorderLayout.CENTER));
        }
        m_dockContent.add(content, BorderLayout.CENTER);
        revalidateDockedPanel();
    }

    public JComponent getDockedComponent() {
        return m_panel;
    }

    public void setPopText(String popOutText, String popInText) {
        m_popOutText = popOutText;
        m_popInText = popInText;
        updatePopButton();
    }

    public void setPopTooltips(String popOutTooltip, String popInTooltip) {
        m_popOutTooltip = popOutTooltip;
        m_popInTooltip = popInTooltip;
        updatePopButton();
    }

    /** Whether the panel docks itself again when its place leaves the window hierarchy. */
    public void setAudioDock(boolean autoDock) {
        m_autoDock = autoDock;
    }

    public void addDockStateListener(DockStateListener listener) {
        m_listeners.add(listener);
    }

    /** Pops the panel out into its window. */
    public void switchToDialogView() {
        if (!m_docked) {
            return;
        }
        m_docked = false;
        m_panel.remove(m_dockContent);
        m_dialog.getContentPane().add(m_dockContent, BorderLayout.CENTER);
        if (!m_dialogPacked) {
            m_dialog.pack();
            m_dialogPacked = true;
        }
        m_dialog.setVisible(true);
        revalidateDockedPanel();
        updatePopButton();
        handleDockedStateChanged(false);
    }

    /** Brings the panel back into its place. */
    public void switchToDockedView() {
        if (m_docked) {
            return;
        }
        m_docked = true;
        m_dialog.setVisible(false);
        m_dialog.getContentPane().remove(m_dockContent);
        m_panel.add(m_dockContent, BorderLayout.CENTER);
        revalidateDockedPanel();
        updatePopButton();
        handleDockedStateChanged(true);
    }

    /** Tells the dock state listeners; subclasses remember window positions here. */
    protected void handleDockedStateChanged(boolean isDocked) {
        for (DockStateListener listener : m_listeners) {
            listener.dockStateChanged(isDocked);
        }
    }

    protected void revalidateDockedPanel() {
        m_panel.revalidate();
        m_panel.repaint();
        m_dockContent.revalidate();
        m_dockContent.repaint();
    }

    public void cleanup() {
        switchToDockedView();
        m_dialog.dispose();
        m_listeners.clear();
    }

    private void updatePopButton() {
        m_popButton.setText(m_docked ? m_popOutText : m_popInText);
        m_popButton.setToolTipText(m_docked ? m_popOutTooltip : m_popInTooltip);
    }
}
