/*
 * Collapsible panel for one navigator state. The header shows a bold title and optional action
 * buttons, and action rows stack below it. The collapse control stays hidden until the first row
 * is added. Subclasses can change the look by overriding decoratePanel and initPanelIcons, which
 * the constructor calls.
 */
package com.mc.scripting.ui.automation.features.navigator.panels;

import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.views.components.panels.CollapsablePanel;
import com.mc.ui.framework.components.buttons.FlatButton;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.painter.MattePainter;

public class NavigatorStatePanel extends CollapsablePanel {

    private static final long           serialVersionUID = 1L;

    private static final Color          s_color1 = new Color(230, 230, 230);
    private static final Color          s_color2 = new Color(255, 255, 255);
    private static final GradientPaint  s_panelBackgroundPaint =
            new GradientPaint(0, 0, s_color1,
                              0, 30, s_color2);

    protected JPanel                    m_commandPanel;
    
    private JLabel                      m_titleLabel;      

    public NavigatorStatePanel(String name, String relativePath) {
        this(name, relativePath, null);
    }

    public NavigatorStatePanel(String name, String relativePath, Action[] actions) {
        m_titleLabel = ComponentUtils.makeBold(new JLabel(name));
        m_headerPanel.setLayout(new MigLayout("fill", "5[]push[]20", "5[]5"));
        m_headerPanel.add(m_titleLabel);
        m_commandPanel = new JPanel();
        m_commandPanel.setLayout(new MigLayout("fill, nogrid, flowy", "0[]0", "0[]0"));
        m_commandPanel.setOpaque(false);
        m_headerPanel.add(m_commandPanel);
        // A null or empty actions array leaves the command panel empty.
        setActions(actions);
        // Collapsable panel
        m_collapseLabel.setVisible(false);
        m_contentPanel.setLayout(new MigLayout("fill, nogrid, flowy", "0[]0", "0[]push"));
        m_contentPanel.setOpaque(true);
        m_contentPanel.setBackground(Color.white);
        // These overridable hooks run inside the constructor, before a subclass's own fields are
        // assigned.
        decoratePanel();
        initPanelIcons();
        setName("State:" + relativePath);
        setCollapsed(false);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (Component component : m_contentPanel.getComponents()) {
            component.setEnabled(enabled);
        }
    }

    public void addActionPanel(NavigatorActionPanel actionPanel) {
        m_collapseLabel.setVisible(true);
        // dock north stacks the rows from the top in the order they are added, indented 25 pixels.
        // The layout refresh is queued on the event thread, so it runs after the add even when
        // this is called from another thread.
        m_contentPanel.add(actionPanel, "gap 25, growx, dock north");
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                validate();
                repaint();
            }
        });
    }

    protected void setDisplayTitle(String title) {
        // The label is changed on the event thread, so this method can be called from any thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                m_titleLabel.setText(title);
                validate();
                repaint();
            }
        });
    }
    
    protected void initPanelIcons() {
        setCollapseIcon(ScriptingUIDefines.s_collapseIcon16);
        setExpandIcon(ScriptingUIDefines.s_expandIcon16);
    }
    
    protected void decoratePanel() {
        setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray));
        setBackgroundPainter(new MattePainter(s_panelBackgroundPaint));
    }
    
	protected void setActions(Action[] actions) {
        // A null or empty array keeps the existing buttons. A non-empty array replaces all of them
        // with one flat button per action, in array order.
        if ((actions != null) && (actions.length != 0)) {
            m_commandPanel.removeAll();
            for (Action action : actions) {
                JButton button = new FlatButton();
                button.setOpaque(false);
                button.setAction(action);
                m_commandPanel.add(button);
            }
        }
    }

	/**
	 * Matches by identity, so it finds only the button built for that same Action object. Returns
	 * null when no button matches.
	 */
	protected JButton findCommandButton(Action action) {
	    for (Component child : m_commandPanel.getComponents()) {
	        if (child instanceof JButton) {
	            JButton button = (JButton)child;
	            if (button.getAction() == action) {
	                return button;
	            }
	        }
	    }
	    return null;
	}
}
