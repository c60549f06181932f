/*
 * Edits a BrowserClose element through a single "Close Browser" tab that holds a "Clear browser
 * cache" checkbox and a note below it. Each click writes the checkbox value to the element and
 * then saves. A save serializes the element and reports a change through the script model, but
 * only once the model reports that all initialization is done. The inner page reloads the checkbox
 * from the element whenever its view-update hook runs. Read-only changes walk the component tree,
 * disabling or re-enabling controls.
 */
package com.mc.scripting.ui.common.features.script.panel.views.panels;

import com.mc.classic.script.panel.commands.element.BrowserClose;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.ElementInstancePageBase;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

import net.miginfocom.swing.MigLayout;

public class BrowserClosePage extends DefaultElementInstancePanel<BrowserClose> {
	private BrowserClose m_browserClose;
	private boolean isReadOnly;
	private ScriptViewModel m_scriptViewModel;
	private JCheckBox m_checkBoxClearCache = new JCheckBox("Clear browser cache");
	private JLabel m_clearCacheNote = new JLabel("Supported on selected devices only. Please refer to the product user guide for details.");
	private ElementInstancePageBase<BrowserClose> m_internalPanel;

	/**
	 * The whole setup is wrapped in initialization started and done, and listeners are attached
	 * only after the checkbox has been loaded from the element.
	 */
	public BrowserClosePage(BrowserClose browserClose, ScriptViewModel scriptViewModel)
	{
		super(browserClose, scriptViewModel);

		scriptViewModel.initializationStarted(this);
		m_browserClose = browserClose;
		m_scriptViewModel = scriptViewModel;

		// The inner page's view-update hook routes back to initData, so a change to the element
		// refreshes the checkbox.
		m_internalPanel = new ElementInstancePageBase<BrowserClose>(browserClose, scriptViewModel)
		{
			@Override
			protected void doUpdateViewFromObject(Object source, ElementInstanceChangeListener.ChangeType changeType)
			{
				BrowserClosePage.this.initData();
			}

		};

		initPanel();
		initData();
		initListeners();
		m_contentPanel.add("Close Browser", m_internalPanel);

		scriptViewModel.initializationDone(this);
		// Runs after the inner page is filled, so the checkbox is found when the panel tree is
		// walked.
		makeWhite(m_internalPanel);
	}

	protected void initPanel() {
		m_internalPanel.setLayout(new MigLayout("", "[]", "[][][]"));
		m_internalPanel.add(m_checkBoxClearCache, "align left, width pref:75, wmax 70%, growx, pushx, wrap");
		m_internalPanel.add(m_clearCacheNote, "gap left 18, align left, width pref:75, wmax 90%, growx, pushx, wrap");
		setPreferredSize(new Dimension(300, 400));
	}

	/**
	 * Brackets itself in started and done because the inner page's update hook calls it outside
	 * the constructor's bracket.
	 */
	protected void initData() {
		m_scriptModel.initializationStarted(this);
		m_checkBoxClearCache.setSelected(m_browserClose.getClearCache());
		m_scriptModel.initializationDone(this);
	}

	protected void initListeners() {
		m_checkBoxClearCache.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				// The element is updated on every click, before save checks whether initialization
				// is complete.
				m_browserClose.setClearCache(m_checkBoxClearCache.isSelected());
				save();
			}
		});
	}

	@Override
	public void setReadOnly(boolean readOnly) {
		this.isReadOnly = readOnly;
		// At this level every Swing component counts as a Container, so each is passed to
		// componentReadOnly rather than toggled directly.
		for(int i=0;i<getComponentCount();i++){
			if(getComponent(i) instanceof JLabel || getComponent(i) instanceof Container){
				if (getComponent(i) instanceof Container) {
					componentReadOnly((Container) getComponent(i), readOnly);
				}
			}else{
				if (!readOnly && getComponent(i).isEnabled())
					getComponent(i).setEnabled(!readOnly);
			}
		}
		// The walk also reaches the Save and Discard buttons; as in the base class, a change of
		// read-only state leaves them disabled.
		disableButtons();
	}

	/**
	 * Walks down through labels, panels, scroll panes and viewports. Other components are disabled
	 * when they are enabled and b is true, and re-enabled when they are disabled and b is false.
	 */
	private void componentReadOnly(Container component, boolean b) {
		// Below the top level, only labels, panels, scroll panes and viewports are descended into;
		// any other container, such as a tabbed pane, is toggled as a whole.
		for(int i=0;i<component.getComponentCount();i++){
			if(component.getComponent(i) instanceof JLabel || component.getComponent(i) instanceof JPanel
					|| component.getComponent(i) instanceof JScrollPane || component.getComponent(i) instanceof JViewport){
				if (component.getComponent(i) instanceof Container) {
					componentReadOnly((Container) component.getComponent(i), b);
				}
			}else{
				if(b) {
					if (component.getComponent(i).isEnabled())
						component.getComponent(i).setEnabled(!b);
				} else {
					if (!component.getComponent(i).isEnabled())
						component.getComponent(i).setEnabled(!b);
				}
			}
		}
	}

	/**
	 * Recurses through nested JPanels only, applying ComponentUtils.makeWhite to checkboxes, radio
	 * buttons and combo boxes found at any panel depth.
	 */
	protected void makeWhite(JPanel panel){
		for(int i=0;i< panel.getComponentCount(); i++){
			if(panel.getComponent(i) instanceof JPanel){
				makeWhite((JPanel)panel.getComponent(i));
			}
			if(panel.getComponent(i) instanceof JCheckBox){
				ComponentUtils.makeWhite((JCheckBox)panel.getComponent(i));
			}
			if(panel.getComponent(i) instanceof JRadioButton){
				ComponentUtils.makeWhite((JRadioButton)panel.getComponent(i));
			}
			if(panel.getComponent(i) instanceof JComboBox){
				ComponentUtils.makeWhite((JComboBox)panel.getComponent(i));
			}
		}
	}

	/**
	 * Does nothing until the script model reports that all initialization is done, then serializes
	 * the element and fires a NAME change with this page as the source.
	 */
	protected void save() {
		if (m_scriptViewModel.isAllInitializationDone()) {
			m_browserClose.toDataNode(true);
			m_scriptViewModel.fireElementChanged(m_browserClose, ElementInstanceChangeListener.ChangeType.NAME, this);
		}
	}
}
