package com.mc.classic.script.panel.ui.panels.general.embedded;

import com.mc.studio.components.swingx.pane.StackedBoxScrollable;
import com.mc.studio.views.sidebar.panels.PanelParent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXCollapsiblePane;

/**
 * The scripting panels are routinely placed in the sidebar. However there are time where it's useful
 * to move this to the main window in the center panel. 
 * As we created hidden panels that are invoked from the nav tree, we will also put them in a Container
 * such as this that can be placed into the center panel.
 * We install component listeners to ensure that the panel will conform to reasonable
 * dimensions. 
 *
 */
public class EmbeddedScriptContainer extends JPanel implements ComponentListener, StackedBoxScrollable {

	EmbeddedScriptSelectPanel m_scriptSelectPanel;
	JPanel m_centerPanel; // we put the select panel in here
	JComponent m_topComponent; // "North"
	JComponent m_leftComponent;  //"West"
	JXCollapsiblePane m_collapsiblePane;
	/**
	 * Shared instance returned by getPreferredSize; the listener methods change its height in
	 * place, so callers see every update.
	 */
	Dimension m_paneSize = new Dimension(10,10);
	PanelParent m_parentPanel;
	
	/**
	 * The constructor also registers this container with the select panel, which
	 * EmbeddedScriptPanel relies on through getEmbeddedScriptContainer.
	 */
	public EmbeddedScriptContainer(PanelParent panelParent, EmbeddedScriptSelectPanel selectPanel) {
		super();
		m_parentPanel = panelParent;
		m_scriptSelectPanel = selectPanel;
		m_scriptSelectPanel.setEmbeddedScriptContainer(this);
		setLayout(new BorderLayout());
		m_centerPanel = new JPanel(new BorderLayout());
		m_centerPanel.add(m_scriptSelectPanel, BorderLayout.CENTER);
		add(m_centerPanel, BorderLayout.CENTER);
		// add component listener to ourselves
		addComponentListener(this);
		// watch the panel as well
		m_parentPanel.addComponentListener(this);
	}


	/**
	 * Replaces any previous west component; null only removes it. The top slot below works the
	 * same way, on this container rather than the center panel.
	 */
	public void setLeftComponent(JComponent jcomponent) {
		if (m_leftComponent != null) {
			m_centerPanel.remove(m_leftComponent);
		}
		if (jcomponent != null) {
			m_centerPanel.add(jcomponent, BorderLayout.WEST);
		}
		m_leftComponent = jcomponent;
	}
	
	
	public void setTopComponent(JComponent jcomponent) {
		if (m_topComponent != null) {
			remove(m_topComponent);
		}
		if (jcomponent != null) {
			add(jcomponent, BorderLayout.NORTH);
		}
		m_topComponent = jcomponent;
	}


	@Override
	public Dimension getPreferredSize() {
		return m_paneSize;
	}


	/**
	 * Moves this listener from the old pane to the new one so only one pane drives the size. The
	 * argument must not be null.
	 */
	public void setCollapsiblePane(JXCollapsiblePane collapsiblePane) {
		if (m_collapsiblePane != null) {
			m_collapsiblePane.removeComponentListener(this);
		}
		m_collapsiblePane = collapsiblePane;
		m_collapsiblePane.addComponentListener(this);
		
	}


	/*
	 * componentListener methods
	 */

	@Override
	public void componentResized(ComponentEvent e) {
		if (m_collapsiblePane != null) {
			// The height is the parent panel's height minus the collapsible pane's top offset,
			// e.g. a parent 600 high with the pane at y=150 gives 450; only the height follows,
			// the width stays 10.
			m_paneSize.height = m_parentPanel.getHeight() - m_collapsiblePane.getLocation().y;
			invalidate();
		}
	}


	@Override
	public void componentMoved(ComponentEvent e) {
		// Moving the pane changes its offset, so the height is recomputed just as on a resize.
		if (m_collapsiblePane != null) {
			m_paneSize.height = m_parentPanel.getHeight() - m_collapsiblePane.getLocation().y;
			invalidate();
		}
	}


	@Override
	public void componentShown(ComponentEvent e) {}


	@Override
	public void componentHidden(ComponentEvent e) {}

}
