/*
 * Chooses and builds the panel shown for a test suite entry from its state ID. It can be a script
 * editor, a notice for a macro, or a placeholder when nothing usable is selected. It also acts as
 * a scrollable view whose preferred viewport height follows the space between the collapsible pane
 * and the bottom of the containing component. That height is recomputed on every move or resize of
 * either one. setCollapsiblePane has to be called before those events arrive, because the handlers
 * read the pane's location.
 */
package com.mc.classic.script.panel.ui.testsuite.panels;

import com.jidesoft.swing.MultilineLabel;
import com.mc.obmodel.Scriptset;
import com.mc.studio.components.swingx.pane.StackedBoxScrollable;
import com.mc.studio.views.sidebar.panels.PanelParent;
import com.mc.studio.views.sidebar.panels.PanelSelect;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.deprecated.table_layout.TableLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JViewport;

import org.jdesktop.swingx.JXCollapsiblePane;

/**
 * Creates panels for scripts and macros added to the testsuite
 * 
 * 
 */
public class BareScriptSelectPanel extends PanelSelect implements StackedBoxScrollable, ComponentListener {

	protected PanelParent m_missingScriptEntityPanel;
	protected JLabel m_missingScriptEntityPanelLabel;
	/**
	 * Built once in the constructor and returned for every empty or unresolved state ID, so the
	 * same placeholder instance is reused.
	 */
	protected NoScriptSelectedPanel m_noScriptSelectedPanel;
	protected Component m_containingParent;

	/**
	 * Loaded once for the class and shared by every placeholder panel.
	 */
	private static final ImageIcon IMG_NO_TEST_SUITE_COMPONENT_SELECTED = new ImageIcon(UIDefines.IMG_NO_TEST_SUITE_COMPONENT_SELECTED);
	private JXCollapsiblePane m_collapsiblePane;

	// used for fixing the space between this and the bottom of the screen
	private Dimension m_paneSize = new Dimension(10, 10);

	/**
	 * Holds all the script editors
	 * 
	 */
	public BareScriptSelectPanel(PanelParent parent, Component containingParent) {
		super(parent);
		m_containingParent = containingParent;
		m_noScriptSelectedPanel = new NoScriptSelectedPanel(parent, this);
		// Moving or resizing the containing component recomputes m_paneSize through this listener.
		m_containingParent.addComponentListener(this);
	}

	/**
	 * creates a PanelParent based on the stateID
	 * 
	 */
	public PanelParent createPanel(String stateID) {

		Scriptset scriptset = null;

		// The lookup is done only for a non-empty ID starting with S or M; "S42" and "M42" both
		// look up set 42.
		if (!stateID.equals("") && (stateID.charAt(0) == 'S' || stateID.charAt(0) == 'M'))
		{
			scriptset = getMainFrame().getDataAccess().findObject(Scriptset.class,
					Integer.parseInt(stateID.substring(1)));
		}

		// && binds tighter than ||, so this reads: an empty ID, or an S ID whose set was not
		// found; both show the shared placeholder.
		if (stateID.equals("") || stateID.charAt(0) == 'S' && scriptset == null) {
			// allows no script entity panel to be viewed
			return m_noScriptSelectedPanel;
		} else if (stateID.charAt(0) == 'S') {
			// viewing script or macro panel
			return new BareScriptPanel(m_parentPanel, this, stateID);
			
		}
		else if (stateID.charAt(0) == 'M' )
		{
			// An M ID always gets a new MissingMacroPanel whether or not the lookup found a set;
			// its text stays empty until setText is called.
			return new MissingMacroPanel(m_parentPanel, this, stateID);
		}
		// Any other first character, such as in "X1", yields null.
		return null;
	}

	public void setSizeToVisibleComponent(boolean sizeToVisibleComponent) {
	}

	/**
	 * A panel to indicate that the macro is not available to edit
	 * 
	 * 
	 */
	public static class MissingMacroPanel extends PanelParent {

		MultilineLabel m_label;

		public MissingMacroPanel(PanelParent parentPanel, PanelSelect parentSelection, String stateID) {
			super(parentPanel, parentSelection, stateID);

			setBackground(UIDefines.COLOR_PANEL_BACKGROUND);

			m_label = new MultilineLabel();
			m_label.setOpaque(false);
			m_label.setFont(m_label.getFont().deriveFont(16.0f).deriveFont(Font.BOLD));
			m_label.setColumns(40);

			// One row and one column; the label goes in cell 0,0 with centre alignment both ways.
			setLayout(new TableLayout(new double[][] { { -1 }, { -1 } }));

			add(m_label, "0,0, c, c");

		}

		/**
		 * Set the panels text, which is a 40 text width multiline label.
		 * 
		 * @param text
		 */
		public void setText(String text) {
			m_label.setText(text);
		}

		@Override
		public void panelVisible() {
			setVisible(true);
			m_label.setVisible(true);
		}

		@Override
		public void panelInvisible() {
			setVisible(false);
			m_label.setVisible(false);
		}
	}

	/**
	 * A panel that's displayed when the table is empty
	 * 
	 * 
	 */
	public class NoScriptSelectedPanel extends PanelParent {
		JLabel m_label;

		public NoScriptSelectedPanel(PanelParent panelParent, PanelSelect panelSelect) {
			super(panelParent, panelSelect, "");
			setBackground(UIDefines.COLOR_PANEL_BACKGROUND);
			m_label = new JLabel(IMG_NO_TEST_SUITE_COMPONENT_SELECTED);
			add(m_label);
		}

		@Override
		public void panelVisible() {
			setVisible(true);
			m_label.setVisible(true);
		}

		@Override
		public void panelInvisible() {
			setVisible(false);
			m_label.setVisible(false);
		}
	}

	public Dimension getPreferredScrollableViewportSize() {
		// Returns the dimension whose height componentMoved and componentResized keep updated; its
		// width can stay at 10 because the panel always tracks the viewport width.
		return m_paneSize;
	}

	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		return 10;
	}

	public boolean getScrollableTracksViewportHeight() {
		// Stretches to the viewport height only inside a JViewport taller than the preferred
		// height; otherwise the viewport scrolls the content.
		return getParent() instanceof JViewport && getParent().getHeight() > getPreferredSize().height;
	}

	public boolean getScrollableTracksViewportWidth() {
		return true;
	}

	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return 10;
	}

	/**
	 * Sets the collapsible pane encapsulating this panel
	 * 
	 * @param collapsiblePane
	 */
	public void setCollapsiblePane(JXCollapsiblePane collapsiblePane) {
		// Unhooks the previous pane so only the current one drives resizing; a null argument
		// throws when the listener is added below.
		if (m_collapsiblePane != null) {
			m_collapsiblePane.removeComponentListener(this);
		}
		m_collapsiblePane = collapsiblePane;
		m_collapsiblePane.addComponentListener(this);
	}

	@Override
	public void componentHidden(ComponentEvent e) {

	}

	@Override
	public void componentMoved(ComponentEvent e) {
		// Height left below the collapsible pane: a containing height of 600 with the pane at y
		// 150 gives 450. invalidate makes the next layout pick up the new preferred size.
		m_paneSize.height = m_containingParent.getHeight() - m_collapsiblePane.getLocation().y;
		invalidate();
	}

	@Override
	public void componentResized(ComponentEvent e) {
		// Same recalculation as componentMoved.
		m_paneSize.height = m_containingParent.getHeight() - m_collapsiblePane.getLocation().y;
		invalidate();
	}

	@Override
	public void componentShown(ComponentEvent e) {
	}
}
