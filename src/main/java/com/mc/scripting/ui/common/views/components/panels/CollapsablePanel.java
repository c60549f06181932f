package com.mc.scripting.ui.common.views.components.panels;

import com.mc.ui.framework.components.panels.AnimatedPanelBase;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.animation.transitions.TransitionTarget;
import org.jdesktop.swingx.JXPanel;

/**
 *
 * Collapsable panel
 *
 */
public class CollapsablePanel extends AnimatedPanelBase {

	/** Serial version UID for this class. */
	private static final long serialVersionUID = 1L;

	//    COMPONENTS

	/**
	 * The header panel
	 */
	protected final JXPanel m_headerPanel = new JXPanel();
	
	/**
	 * The content panel
	 */
	protected final JXPanel m_contentPanel;
	
	/**
	 * The collapse label
	 */
	protected final JLabel m_collapseLabel;

	//    ICONS
	
	/**
	 * The icon to draw when panel is expanded (click collapses it)
	 */
	protected Icon m_collapseIcon;

	/**
	 * The icon to draw when panel is collapsed (click expands it)
	 */
	protected Icon m_expandIcon;

	/**
	 * The collapsed mode flag
	 */
	protected boolean m_collapsed;
	

	public CollapsablePanel() {
		m_headerPanel.setOpaque(false);

		m_contentPanel = new JXPanel();
		m_collapseLabel = new JLabel();

		JPanel topPanel = new JPanel(new MigLayout("fillx", "0[]5[]0", "0[]0"));
		topPanel.setOpaque(false);
		topPanel.add(m_collapseLabel, "gap 5");
		topPanel.add(m_headerPanel, "growx");

		setLayout(new MigLayout("fillx", "0[]0", "0[]0[]0"));
		add(topPanel, "growx, wrap");
		// With hidemode 1, the hidden content keeps no size, so a collapsed panel shrinks to its
		// header.
		add(m_contentPanel, "growx, hidemode 1");

		m_collapseLabel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A single click on the arrow toggles; the panel itself needs a double click.
				setCollapsed(!m_collapsed);
			}
		});

		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					setCollapsed(!m_collapsed);
				}
			}
		});
	}

	/**
	 * The flag is set first; the visible change happens later, in changeCollapsedState, during the
	 * 200 ms transition.
	 */
	public void setCollapsed(boolean collapsed) {
		m_collapsed = collapsed;
		runTransition(200, getParent()); 
	}
	
	public void setCollapseIcon(Icon collapseIcon) {
		m_collapseIcon = collapseIcon;
		// Only the icon matching the current state is shown right away; the other one is applied
		// on the next toggle.
		if (!m_collapsed) {
			m_collapseLabel.setIcon(collapseIcon);
		}
	}
	
	public void setExpandIcon(Icon expandIcon) {
		m_expandIcon = expandIcon;
		if (m_collapsed) {
			m_collapseLabel.setIcon(expandIcon);
		}
	}
	
	/**
	 * Runs in the middle of the transition; subclasses that override it should call this version
	 * to keep the content and icon in step.
	 */
	protected void changeCollapsedState() {
		m_contentPanel.setVisible(!m_collapsed);
		
		m_collapseLabel.setIcon(m_collapsed ? m_expandIcon : m_collapseIcon);
	}

	/**
	 * Returns the transition target used to animate the change between
	 * collapsed and expanded state.
	 * Note: overwrite the {@link #changeCollapsedState} method in order
	 * to apply a visual change. This method is called in the middle of the
	 * transformation animation.
	 *
	 * @return transition target applying the collapsed state.
	 */
	protected TransitionTarget createTransitionTarget() {
		return new TransitionTarget() {
			public void setupNextScreen() {
				changeCollapsedState();
			}
		};
	}

}
