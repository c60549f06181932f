// Stand-in for the framework's message panel: icon, wrapped text, an action link and a close button.
package com.mc.ui.framework.ui_messages.panels;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;

import com.mc.ui.framework.components.labels.LinkLabel;
import com.mc.ui.framework.components.labels.WrappableLabel;

/**
 * Double-clicking or the context menu's Close closes a closable message. Subclasses may lay the
 * parts out again in initLayout or after construction.
 */
public class MessagePanelBase extends JXPanel {

    private static final long serialVersionUID = 1L;

    protected final JLabel m_iconLabel = new JLabel();
    protected final WrappableLabel m_messageArea = new WrappableLabel("");
    protected final LinkLabel m_actionLabel = new LinkLabel("");
    protected final JButton m_closeButton = new JButton("x");
    private boolean m_isClosable = true;

    public MessagePanelBase() {
        this(null, null);
    }

    public MessagePanelBase(String text, Icon icon) {
        setBackground(new Color(250, 250, 240));
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY),
            BorderFactory.createEmptyBorder(3, 5, 3, 5)));
        setText(text);
        setIcon(icon);
        m_actionLabel.setVisible(false);
        m_closeButton.setBorderPainted(false);
        m_closeButton.setContentAreaFilled(false);
        m_closeButton.setToolTipText("Close");
        m_closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                closeMessage();
            }
        });
        final JPopupMenu menu = new JPopupMenu();
        menu.add(new AbstractAction("Close") {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (m_isClosable) {
                    closeMessage();
                }
            }
        });
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && m_isClosable) {
                    closeMessage();
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {
                showMenu(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showMenu(e);
            }

            private void showMenu(MouseEvent e) {
                if (e.isPopupTrigger() && m_isClosable) {
                    menu.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        };
        addMouseListener(mouse);
        m_messageArea.addMouseListener(mouse);

        initLayout();
        add(m_iconLabel, "aligny top, hidemode 2");
        add(m_messageArea, "growx, wmin 100");
        add(m_actionLabel, "hidemode 2");
        add(m_closeButton, "shrink, align right, hidemode 2");
    }

    protected void initLayout() {
        setLayout(new MigLayout("fillx", "0[]5[grow,fill]5[]push[]0", "0[]0"));
    }

    public void setText(String text) {
        m_messageArea.setText(text == null ? "" : text);
    }

    public void setIcon(Icon icon) {
        m_iconLabel.setIcon(icon);
        m_iconLabel.setVisible(icon != null);
    }

    /** Shows the action as a link. */
    public void setAction(Action action) {
        m_actionLabel.setAction(action);
        m_actionLabel.setVisible(action != null);
    }

    public void setIsClosable(boolean isClosable) {
        m_isClosable = isClosable;
        m_closeButton.setVisible(isClosable);
    }

    /** Removes the message from its container. */
    public void closeMessage() {
        Container parent = getParent();
        if (parent != null) {
            parent.remove(this);
            parent.validate();
            parent.repaint();
        }
    }
}
