// Stand-in for the framework's tab header: icon, caption and close button, laid out for its orientation.
package com.mc.ui.framework.components.tabs;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import net.miginfocom.swing.MigLayout;

import com.mc.ui.framework.components.ComponentOrientation;
import com.mc.ui.framework.components.tabs.vertical.VerticalTabbedPane;

/**
 * A header of a VerticalTabbedPane; clicking it selects its tab, the popup trigger shows
 * getPopupMenu's menu. The close button is for the owner to wire and show.
 */
public class TabComponent extends JPanel {

    private static final long serialVersionUID = 1L;
    private static final Color s_selectedColor = new Color(220, 232, 248);
    private static final Color s_markerColor = new Color(51, 120, 200);

    protected final JLabel m_captionLabel = new JLabel();
    protected final JButton m_closeButton = new JButton("x");
    private VerticalTabbedPane m_owner;
    private boolean m_focused;

    /** The headers stand left of their content (the one orientation there is). */
    public TabComponent(ComponentOrientation orientation) {
        setLayout(new MigLayout("fillx", "4[grow]2[]2", "3[]3"));
        m_closeButton.setBorderPainted(false);
        m_closeButton.setContentAreaFilled(false);
        add(m_captionLabel, "");
        add(m_closeButton, "hidemode 3");
        setBorder(createBorder(false));
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (!showPopup(e) && m_owner != null) {
                    m_owner.focusTab(TabComponent.this);
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }

            private boolean showPopup(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    JPopupMenu menu = getPopupMenu();
                    if (menu != null) {
                        menu.show(TabComponent.this, e.getX(), e.getY());
                    }
                    return true;
                }
                return false;
            }
        };
        addMouseListener(mouse);
        m_captionLabel.addMouseListener(mouse);
    }

    public void setCaption(String caption) {
        m_captionLabel.setText(caption);
    }

    public void setIcon(Icon icon) {
        m_captionLabel.setIcon(icon);
    }

    /** The menu of the header, or null for none. */
    protected JPopupMenu getPopupMenu() {
        return null;
    }

    /** Told when the header's tab gains or loses the focus. */
    protected void handleTabFocusChanged(boolean isFocused) {
    }

    /** A marker on the side facing the content shows the focused tab. */
    private javax.swing.border.Border createBorder(boolean focused) {
        return BorderFactory.createMatteBorder(0, 0, 1, focused ? 3 : 0, focused ? s_markerColor : Color.LIGHT_GRAY);
    }

    void setOwner(VerticalTabbedPane owner) {
        m_owner = owner;
    }

    void setFocused(boolean focused) {
        if (m_focused != focused) {
            m_focused = focused;
            setBackground(focused ? s_selectedColor : null);
            setBorder(createBorder(focused));
            setOpaque(focused);
            repaint();
            handleTabFocusChanged(focused);
        }
    }
}
