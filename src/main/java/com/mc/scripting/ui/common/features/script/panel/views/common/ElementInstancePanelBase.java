/*
 * Builds the common frame of an element editor: a non-editable title field with an edit button, a
 * Save/Discard button row, a hidden recording notice and a tabbed content area laid out in a
 * three-column MigLayout. Save and Discard call the overridable savePage and discard hooks, whose
 * defaults only disable the buttons again; the buttons start disabled and enableButtons turns them
 * on. Selecting the advanced tab replaces the panel's preferred size with a fixed one and restores
 * the earlier size when another tab is chosen. The inner tabbed pane passes busy state to its
 * pages and disables their tabs while busy.
 */
package com.mc.scripting.ui.common.features.script.panel.views.common;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.common.util.ComponentSupportsBusy;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.ElementInstanceAdvancedPage;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.editors.EditorBase;
import com.mc.ui.framework.components.labels.TitleTextFieldEditor;
import com.mc.ui.framework.components.tabs.ConsoleTabbedPaneUI;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

/**
 * A backing class for all element instance panels.
 */
public class ElementInstancePanelBase<T extends ElementVisual> extends EditorBase<T> 
{
	private static final long serialVersionUID = 1L;
	protected final JTabbedPane m_contentPanel;
	protected final TitleTextFieldEditor m_titleField;
	protected final JButton discardButton = new JButton("Discard");
	protected final JButton saveButton = new JButton("Save");
	protected JPanel buttonPanel = new JPanel();
	protected JLabel recordingLabel = new JLabel("Info: Command changes are saved automatically during Recording");
	protected final JButton m_editButton = new JButton(new ImageIcon(UIDefines.IMG__COMMAND_TITLE_EDIT));
	/**
	 * Preferred size remembered when the advanced page was last selected; it stays null until
	 * then, so earlier tab switches leave the size alone.
	 */
	protected Dimension currentDefaultSize;
	
	protected ElementInstancePanelBase(T p_model)
	{
		super(p_model);
		m_contentPanel = new BusyEnabledTabbedPane();
		m_contentPanel.setUI(new ConsoleTabbedPaneUI());
		m_contentPanel.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent changeEvent) 
			{
			// Switching to the advanced page remembers the current preferred size and replaces it
			// with 450x200; switching to any other tab puts the remembered size back.
			if(m_contentPanel.getSelectedComponent() instanceof ElementInstanceAdvancedPage)
			{
				currentDefaultSize = getPreferredSize();
				setPreferredSize(new Dimension (450, 200)); //fixed height for advanced page
			}
			else if (currentDefaultSize != null)
			{
				setPreferredSize(currentDefaultSize);
			}
			}
		});
		m_titleField = new TitleTextFieldEditor();
		ComponentUtils.makeBig(m_titleField);
		m_titleField.setEditable(false);
		m_titleField.setBackground(null);
		m_titleField.setOpaque(false);
		m_titleField.setBorder(null);

		// Set up the edit button
		m_editButton.setFocusable(true);
		m_editButton.setContentAreaFilled(false);
		m_editButton.setFocusPainted(false);
		m_editButton.setToolTipText("Click to edit");

		
		// Three columns, the last taking spare width; the button panel and recording label skip
		// the first column and the tab pane spans all three.
		setLayout(new MigLayout("", "[][][grow]", "[][]"));
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		recordingLabel.setForeground(Color.BLUE);
		saveButton.setFont(new java.awt.Font("Helvetica", Font.PLAIN, 11));
		discardButton.setFont(new java.awt.Font("Helvetica", Font.PLAIN, 11));
		saveButton.setPreferredSize(new Dimension(60, 20));
		discardButton.setPreferredSize(new Dimension(60, 20));
		buttonPanel.add(saveButton);
        buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(discardButton);
		// Called from the constructor, so an override runs before the subclass's own fields are
		// initialized.
		addButtonPanel();
		// With hidemode 3 the label takes no space while hidden, as it is here until shown.
		add(recordingLabel, "newline, skip 1, wmin 350, wmax 350, hidemode 3");
		recordingLabel.setVisible(false);
		// hmax 95% caps the tab pane at 95% of the container height.
		add(m_contentPanel, "newline, aligny top, wrap, spanx 3, grow x, grow y, hmax 95%");
		saveButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				savePage();
				
			}
		});
		
		discardButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				discard();
			}
		});
		ComponentUtils.makeWhiteRecurse(this);
		// Save and Discard stay disabled until enableButtons is called.
		disableButtons();
	}
	
	protected void addButtonPanel()
	{
		add(buttonPanel, "newline, skip 1, wmin 130, wmax 140, hidemode 3");
	}
	
	public void recordingAction()
	{
		
	}

	/**
	 * Default save only disables the buttons; subclasses override it to do the actual save.
	 */
	protected void savePage()
	{
		disableButtons();
	}
	
	
	protected void discard()
	{
		disableButtons();
	}
	
	public void enableButtons()
	{
		saveButton.setEnabled(true);
		discardButton.setEnabled(true);
	}
	
	public void disableButtons()
	{
		saveButton.setEnabled(false);
		discardButton.setEnabled(false);
	}
	
	@Override
	public void setReadOnly(boolean readOnly)
	{
		super.setReadOnly(readOnly);
	    // The edit button and title editability follow the read-only flag, while Save and Discard
	    // are disabled either way.
	    m_editButton.setEnabled(!readOnly);
	    m_titleField.setEditable(!readOnly);
	    disableButtons();
	}
	
	public void initialize()
	{
	
	}
	
	public boolean isReady()
	{
		return true;
	}
	
	/**
	 * Restore the tab state of the element instance panel by selecting the first tab, if there is one.
	 */
	protected void restoreTabState()
	{
		if(m_contentPanel.getTabCount() > 0)
		{
			m_contentPanel.setSelectedIndex(0);
		}
	}

	public JComponent getTitleComponent()
	{
		return m_titleField;
	}

	public JComponent getTitleEditButton()
	{
		return m_editButton;
	}


	public boolean hasContextHelp()
	{
		return false;
	}

	public JComponent getHelpButton()
	{
		return null;
	}

	/**
	 * Tabbed pane that passes busy state down to the tab components that support it.
	 */
	private class BusyEnabledTabbedPane extends JTabbedPane implements ComponentSupportsBusy
	{
		private boolean isBusy = false;
		
		public BusyEnabledTabbedPane(){}

		@Override
		public void setBusy(boolean p_isBusy)
		{
			isBusy = p_isBusy;

			// Only tabs whose component implements ComponentSupportsBusy are touched; other tabs
			// keep their enabled state.
			for(int i = 0; i < getTabCount(); i++)
			{
				Component component = getComponentAt(i);
				if(component instanceof ComponentSupportsBusy)
				{
					// Set the components busy status
					((ComponentSupportsBusy)component).setBusy(isBusy);
					// Disable the tab while busy, enable it otherwise.
					setEnabledAt(i, !isBusy);
				}
			}
		}

		public boolean isBusy()
		{
			return isBusy;
		}
	}

	public boolean createNewEverytime() {
		return false;
	}
	
}
