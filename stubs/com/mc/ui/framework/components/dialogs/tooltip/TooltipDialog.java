// Stand-in for the framework's tooltip dialog: an undecorated window with a title, shown beside a component.
package com.mc.ui.framework.components.dialogs.tooltip;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Closes itself when it loses the focus. */
public abstract class TooltipDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    protected final JLabel m_titleLabel = new JLabel();
    protected final JPanel m_contentPanel = new JPanel();
    private TooltipDialogLocation m_location = TooltipDialogLocation.BOTTOM_LEFT;

    public TooltipDialog(Frame parent) {
        super(parent, false);
        setUndecorated(true);
        m_titleLabel.setFont(m_titleLabel.getFont().deriveFont(Font.BOLD));
        m_titleLabel.setBorder(BorderFactory.createEmptyBorder(5, 9, 5, 9));
        JPanel root = new JPanel(new BorderLayout());
        root.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        root.add(m_titleLabel, BorderLayout.NORTH);
        root.add(m_contentPanel, BorderLayout.CENTER);
        setContentPane(root);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowDeactivated(WindowEvent e) {
                closeDialog();
            }
        });
    }

    public void setTooltipLocation(TooltipDialogLocation location) {
        m_location = location;
    }

    /** Shows the dialog beside the component, where the tooltip location says. */
    public void showDialog(JComponent anchor) {
        pack();
        Point origin = anchor.getLocationOnScreen();
        int x;
        int y;
        switch (m_location) {
            case RIGHT_BOTTOM:
                x = origin.x + anchor.getWidth();
                y = origin.y + anchor.getHeight() - getHeight();
                break;
            case RIGHT_MIDDLE:
                x = origin.x + anchor.getWidth();
                y = origin.y + (anchor.getHeight() - getHeight()) / 2;
                break;
            case BOTTOM_LEFT:
            default:
                x = origin.x;
                y = origin.y + anchor.getHeight();
                break;
        }
        setLocation(x, y);
        setVisible(true);
    }

    /** Shows the dialog at the screen point. */
    public void showDialog(int x, int y) {
        pack();
        setLocation(x, y);
        setVisible(true);
    }

    public void closeDialog() {
        setVisible(false);
    }
}
