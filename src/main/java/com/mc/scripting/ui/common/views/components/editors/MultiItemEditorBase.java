/*
 * Swing panel that splits a scrollable selector-table area on top from a card-layout area below,
 * where per-item editor components are shown. Editors are registered by ID in m_openEditors and
 * added as cards under the same ID. switchToEditor then shows that card, selects the matching
 * table row and tells the context which view gained focus. The empty-string ID names the blank
 * default card created in the constructor. The vertical divider position is restored and saved
 * through the property tracker and kept between 60 and 300 pixels. Subclasses must call
 * setSelectorTable before any editor switch or listener registration, since those use
 * m_selectorTable directly.
 */
package com.mc.scripting.ui.common.views.components.editors;

import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ImplementableFileController;
import com.mc.scripting.ui.common.views.components.tables.selector_table.SelectorTable;
import com.mc.ui.framework.PropertyTracker;
import com.mc.ui.framework.components.menus.EditMenuModel;
import com.mc.ui.framework.components.menus.EditMenuProvider;
import com.mc.ui.framework.components.panels.SeamlessSplitPanel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import org.jdesktop.swingx.JXLabel;

/**
 * Base editor for implementable file editors
 */
public abstract class MultiItemEditorBase<T extends ImplementableFileController>
	extends JPanel
	implements EditMenuProvider, ComponentSupportsCleanup
{
	private static final long serialVersionUID = 1L;
	/**
	 * Appended to m_propertyPrefix to form the key under which the vertical divider location is
	 * stored and read back.
	 */
	protected static final String KEY_VERTICAL_DIVIDER_LOCATION = ".v_divider";
	protected static final Font s_titleFont = new Font("Helvetica", Font.PLAIN, 14);

	protected final String m_propertyPrefix;
	protected final PropertyTracker m_propertyTracker;
	protected final ScriptingContext m_context;

	protected final JPanel m_mainPanel; // it's a card layout panel
	protected final JPanel m_tablePanel;
	protected final JScrollPane m_tablePanelWrapper;
	/**
	 * Every entry is also a card in m_mainPanel under the same ID, which is why clearEditor
	 * removes the component from both.
	 */
	protected final Map<String, Component> m_openEditors = new HashMap<String, Component>();

	protected SelectorTable m_selectorTable = null;
	/**
	 * Matches the card name of the default panel, so isOpenEditor("") is true while the default
	 * view shows.
	 */
	protected String m_currentEditorID = ""; // no view

	 /**
		@param propertyPrefix Prefix used to save/restore editor configuration settings
	*/
	protected MultiItemEditorBase(String propertyPrefix, ScriptingContext context)
	{
		if (propertyPrefix == null)
		{
			throw new IllegalArgumentException("No property prefix specified");
		}
		if (context == null)
		{
			throw new IllegalArgumentException("No context specified");
		}
		m_propertyPrefix = propertyPrefix;
		m_propertyTracker = context.getPropertyTracker();
		m_context = context;

		// Create supporting panels
		m_tablePanel = new JPanel(new BorderLayout());
		ComponentUtils.makeWhite(m_tablePanel);

		m_tablePanelWrapper = new JScrollPane(m_tablePanel);
		m_tablePanelWrapper.setMinimumSize(new Dimension(400, 80));
		m_tablePanelWrapper.getVerticalScrollBar().setUnitIncrement(25);
		ComponentUtils.removeBorder(m_tablePanelWrapper);

		m_mainPanel = new JPanel(new CardLayout());
		// The default card lives only in the card panel, not in m_openEditors, so getOpenEditor
		// and fireViewFocused get null for it.
		m_mainPanel.add(createDefaultPanel(), "");
		m_mainPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.lightGray));

		// Glue everything together
		final JSplitPane mainSplit = createVerticalSplitPane(m_tablePanelWrapper, m_mainPanel);
		// Clamps any divider move: dropping it at 350 resets it to 300, and at 40 resets it to 60.
		// The reset fires another dividerLocation event, but its value is in range so nothing
		// further changes.
		mainSplit.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent propertyChangeEvent)
			{
				if (propertyChangeEvent.getPropertyName().equals("dividerLocation"))
				{
					int newVal = (Integer)propertyChangeEvent.getNewValue();
					int oldVal = (Integer)propertyChangeEvent.getOldValue();
					if (newVal > 300)
					{
						mainSplit.setDividerLocation(300);
					}
					if (newVal < 60)
					{
						mainSplit.setDividerLocation(60);
					}
				}
			}
		});

		setLayout(new BorderLayout());
		add(mainSplit, BorderLayout.CENTER);
	}

	/**
	 * Does nothing if the ID is already current. If the ID is registered but not shown, the stored
	 * component is shown and the one passed in is ignored.
	 */
	public void setOpenEditor(String editorID, JComponent editorComponent)
	{
		if (editorComponent == null)
		{
			throw new IllegalArgumentException("No editor specified");
		}

		if (!isOpenEditor(editorID))
		{
			// Are we mapped to a different editor?
			if (!m_openEditors.containsKey(editorID))
			{
				// No, add our editor to the mapping and card panel
				m_mainPanel.add(editorComponent, editorID);
				m_openEditors.put(editorID, editorComponent);
			}

			switchToEditor(editorID);
		}
	}

	/**
	 * Removes the card and mapping but does not change m_currentEditorID or switch views.
	 */
	public void clearEditor(String editorID)
	{
		Component component = m_openEditors.remove(editorID);
		if (component != null)
		{
			m_mainPanel.remove(component);
		}
	}

	public void openDefaultView()
	{
		switchToEditor("");
	}

	public boolean isOpenEditor(String editorID)
	{
		if (editorID == null)
		{
			return false;
		}
		if (m_currentEditorID == null)
		{
			return false;
		}
		return m_currentEditorID.equals(editorID);
	}

	public Component getOpenEditor()
	{
		return m_openEditors.get(m_currentEditorID);
	}

	public void addActionListener(ActionListener listener)
	{
		m_selectorTable.addActionListener(listener);
	}

	public abstract void refreshItems();

	/**
	 * Delegates only when the shown editor provides edit-menu entries; for the default view or
	 * other editors the model is left as is.
	 */
	@Override
	public void buildEditMenu(EditMenuModel editMenuModel)
	{
		Component editor = m_openEditors.get(m_currentEditorID);
		if (editor instanceof EditMenuProvider)
		{
			((EditMenuProvider)editor).buildEditMenu(editMenuModel);
		}
	}

	/**
	 * Each registered editor is cleaned first, then every card, including the default one, is
	 * removed from the card panel.
	 */
	@Override
	public void cleanup()
	{
		// Clean up all panels
		for (Component component : m_openEditors.values())
		{
			ComponentUtils.cleanup(component);
		}
		m_mainPanel.removeAll();
	}

	/**
	 * The header is installed on the scroll pane because the table sits inside m_tablePanel rather
	 * than directly in the viewport, so it would not get a column header by itself; this keeps the
	 * header fixed while rows scroll.
	 */
	protected void setSelectorTable(SelectorTable selectorTable)
	{
		if (selectorTable == null)
		{
			throw new IllegalArgumentException("No selector table specified");
		}
		m_selectorTable = selectorTable;
		m_tablePanel.add(selectorTable, BorderLayout.CENTER);
		m_tablePanelWrapper.setColumnHeaderView(selectorTable.getTableHeader());
	}

	protected JXLabel createTitleLabel()
	{
		JXLabel result = new JXLabel();
		result.setFont(s_titleFont);
		result.setIconTextGap(5);
		return result;
	}

	protected JPanel createDefaultPanel()
	{
		JPanel defaultPanel = new JPanel(new BorderLayout());
		return defaultPanel;
	}

	/**
		Splitter that splits from top to bottom
	*/
	private JSplitPane createVerticalSplitPane(JComponent top, JComponent bottom)
	{
		JSplitPane result = new SeamlessSplitPanel(JSplitPane.VERTICAL_SPLIT);
		result.setOneTouchExpandable(true);
		// Restores the saved location, or 100 when none is stored; the tracker below uses the same
		// key, so the two must stay in step.
		result.setDividerLocation(retrieveVerticalDividerLocation());
		result.setBackground(Color.white);
		result.setDividerSize(5);
		result.setTopComponent(top);
		result.setBottomComponent(bottom);
		m_propertyTracker.trackSplitPane(result, m_propertyPrefix + KEY_VERTICAL_DIVIDER_LOCATION);
		return result;
	}

	protected void switchToEditor(String editorID)
	{
		// A null ID is stored as "", so isOpenEditor compares against the default card's name; the
		// card, row selection and focus calls still receive the argument as given.
		m_currentEditorID = editorID != null ? editorID : "";
		CardLayout cardLayout = (CardLayout)m_mainPanel.getLayout();
		cardLayout.show(m_mainPanel, editorID);
		m_selectorTable.setSelectedRow(editorID);
		// Fires with null for the default view or any ID that is not registered.
		m_context.fireViewFocused(m_openEditors.get(editorID));
	}

	protected int retrieveVerticalDividerLocation()
	{
		return m_propertyTracker.get(m_propertyPrefix + KEY_VERTICAL_DIVIDER_LOCATION, 100);
	}
}
