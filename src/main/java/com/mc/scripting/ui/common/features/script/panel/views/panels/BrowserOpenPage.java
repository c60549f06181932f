/*
 * Edits the settings of a BrowserOpen script element: a URL text field with an insert-variable
 * helper and a clear-cache checkbox, laid out in an inner page that is added to the inherited
 * content panel. The constructor wraps its setup in initializationStarted and initializationDone
 * on the view model, and in between builds the widgets, fills them from the element, then attaches
 * listeners. User edits flow back through save, which writes the URL and fires an element-changed
 * event. Changes made elsewhere flow in through the inner page's doUpdateViewFromObject, which
 * reloads the widgets via initData.
 */
package com.mc.scripting.ui.common.features.script.panel.views.panels;

import com.mc.classic.script.panel.commands.element.BrowserOpen;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.ElementInstancePageBase;
import com.mc.scripting.ui.common.features.script.panel.views.tooltips.InsertVariableTooltip;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

/**
 * Panel to display info for a BrowserOpen model object
 */
public class BrowserOpenPage extends DefaultElementInstancePanel<BrowserOpen> {
	
	private BrowserOpen m_browserOpen;
	
	private ScriptViewModel m_scriptViewModel;

	private JTextField m_textFieldBrowser;

	private JLabel m_labelBrowser;
	
	private JLabel note;
	
	private JCheckBox m_checkBoxCloseAllSessions;
	
	private JCheckBox m_checkBoxClearCache;
	
	private JLabel m_clearCacheNote;

	private InsertVariableTooltip m_insertVariableTooltip;
	
	private JButton addVariable;
	
	private ElementInstancePageBase<BrowserOpen> m_internalPanel;

	private boolean isReadOnly = false;
	
	/**
	 * Creates a new BrowserOpenPage
	 */
	public BrowserOpenPage(BrowserOpen object, final ScriptViewModel model) {
		super(object, model);
		m_textFieldBrowser = new JTextField();
		m_labelBrowser = new JLabel("URL");
		note = new JLabel("Before going to the URL specified above...");
		m_checkBoxCloseAllSessions = new JCheckBox("Close any existing browser sessions");
		m_checkBoxClearCache = new JCheckBox("Clear browser cache");
		m_clearCacheNote = new JLabel("Supported on selected devices only. Please refer to the " +
				"product user guide for details.");
		model.initializationStarted(this);
		
		m_browserOpen = object;
		m_scriptViewModel = model;
		// The anonymous inner page reacts to change notifications for the element by reloading
		// every widget from m_browserOpen.
		m_internalPanel = new ElementInstancePageBase<BrowserOpen>(object, model) {
			@Override
			protected void doUpdateViewFromObject(Object source,
					ElementInstanceChangeListener.ChangeType changeType) {
				BrowserOpenPage.this.initData();
			}
		};
		initPanel();
		// initData runs before initListeners, so filling the URL field from the element during
		// construction does not trigger the document listener and an early save.
		initData();
		initListeners();
		m_contentPanel.add("Open Browser", m_internalPanel);
		model.initializationDone(this);
		// makeWhite runs last, after initPanel has placed every widget in the inner page, so it
		// can reach all of them.
		makeWhite(m_internalPanel);
	}

	/**
	 * Lays out the internal panel
	 */
	protected void initPanel() {
		// One column with six rows: the label and URL field share a row through split 2. Then come
		// the Insert Variable button pushed to the right edge, the note, the clear-cache checkbox,
		// and its explanation indented by 18.
		m_internalPanel.setLayout(new MigLayout("", "[]",
				"[][][][][][]"));
		addVariable = new JButton("Insert Variable...");
		m_internalPanel.add(m_labelBrowser, "newline, split 2");
		m_internalPanel.add(m_textFieldBrowser, "align left, width pref:75, wmax 70%, growx, pushx, wrap");
		m_internalPanel.add(addVariable, "gapleft push, split 2, wrap");
		m_internalPanel.add(note, "newline, wrap");
		m_internalPanel.add(m_checkBoxClearCache, "align left, width pref:75, wmax 70%, growx, pushx, wrap");
		m_internalPanel.add(m_clearCacheNote, "gap left 18, align left, width pref:75, wmax 90%, growx, pushx, wrap");
		// The tooltip uses the inherited script model and inserts chosen variables into the URL
		// field.
		m_insertVariableTooltip = new InsertVariableTooltip(m_scriptModel);
		m_insertVariableTooltip.setDestination(m_textFieldBrowser);
		setPreferredSize(new Dimension(300, 400));
	}

	/**
	 * Initializes the data
	 */
	protected void initData() {
		// Copies the URL, clear-cache and close-sessions values from the element into the widgets.
		m_textFieldBrowser.setText(m_browserOpen.getURL());
		m_checkBoxClearCache.setSelected(m_browserOpen.getClearCache());
		m_checkBoxCloseAllSessions.setSelected(m_browserOpen.getCloseAllBrowserSessions());
	}
	
	/**
	 * Initializes any listeners on widgets
	 */
	protected void initListeners() {
		// Listens for text changes
		m_textFieldBrowser.getDocument().addDocumentListener(new DocumentListener() {
			
			@Override
			public void insertUpdate(DocumentEvent documentEvent) {
				save();
			}
			
			@Override
			public void removeUpdate(DocumentEvent documentEvent) {
				save();
			}
			
			@Override
			public void changedUpdate(DocumentEvent documentEvent) {
				save();
			}
		});
		
		// The checkbox writes its state to the element itself before calling save, because save
		// only copies the URL.
		m_checkBoxClearCache.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				m_browserOpen.setClearCache(m_checkBoxClearCache.isSelected());
				save();
			}
		});
		
		m_checkBoxCloseAllSessions.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				m_browserOpen.setCloseAllBrowserSessions(m_checkBoxCloseAllSessions.isSelected());
				save();
			}
		});
		
		addVariable.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The tooltip view is refreshed before it is shown, so its variable list reflects
				// the current script model.
				m_insertVariableTooltip.refreshView();
				m_insertVariableTooltip.showDialog(addVariable);
			}
		});
	}

	@Override
	public void setReadOnly(boolean isReadOnly) {
		this.isReadOnly = isReadOnly;
		// Direct children that are containers are handed to componentReadOnly, which does the real
		// enabling or disabling.
		for (int i = 0; i < getComponentCount(); i++) {
			if (getComponent(i) instanceof JLabel ||
					getComponent(i) instanceof Container) {
				if (getComponent(i) instanceof Container) {
					componentReadOnly((Container)getComponent(i), isReadOnly);
				}
			} else {
				if (!isReadOnly && getComponent(i).isEnabled()) {
					getComponent(i).setEnabled(!isReadOnly);
				}
			}
		}
	}

	/**
	 * Recurses through labels, panels, scroll panes and viewports. Any other component, such as a
	 * text field, button or checkbox, is disabled when isReadOnly is true and enabled when it is
	 * false, and its own children are not visited. For example, the URL field sits inside the
	 * inner page, which sits inside this page, so it is toggled two levels down.
	 */
	private void componentReadOnly(Container c, boolean isReadOnly) {
		for (int i = 0; i < c.getComponentCount(); i++) {
			if (c.getComponent(i) instanceof JLabel ||
					c.getComponent(i) instanceof JPanel ||
					c.getComponent(i) instanceof JScrollPane ||
					c.getComponent(i) instanceof JViewport) {
				if (c.getComponent(i) instanceof Container) {
					componentReadOnly((Container)c.getComponent(i), isReadOnly);
				}
			} else {
				if (isReadOnly && c.getComponent(i).isEnabled()) {
					c.getComponent(i).setEnabled(false);
				} else if (!isReadOnly && !c.getComponent(i).isEnabled()) {
					c.getComponent(i).setEnabled(true);
				}
			}
		}
	}	
	
	/**
	 * Walks nested JPanels recursively and applies ComponentUtils.makeWhite to every checkbox,
	 * radio button and combo box it finds.
	 */
	protected void makeWhite(JPanel comp) {
		for (int i = 0; i < comp.getComponentCount(); i++) {
			if (comp.getComponent(i) instanceof JPanel) {
				makeWhite((JPanel)comp.getComponent(i));
			}
			if (comp.getComponent(i) instanceof JCheckBox) {
				ComponentUtils.makeWhite((JCheckBox)comp.getComponent(i));
			}
			if (comp.getComponent(i) instanceof JRadioButton) {
				ComponentUtils.makeWhite((JRadioButton)comp.getComponent(i));
			}
			if (comp.getComponent(i) instanceof JComboBox) {
				ComponentUtils.makeWhite((JComboBox)comp.getComponent(i));
			}
		}
	}

	/**
	 * Writes the field text through the inherited m_model, then notifies view-model listeners with
	 * change type NAME, passing this page as the source.
	 */
	protected void save() {
		m_model.setURL(m_textFieldBrowser.getText());
		m_scriptViewModel.fireElementChanged(m_browserOpen, ElementInstanceChangeListener.ChangeType.NAME, this);
	}
}
