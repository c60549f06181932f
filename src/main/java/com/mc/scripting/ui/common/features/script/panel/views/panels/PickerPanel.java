/*
 * Hosts a PickerPage tab for a PickData step and, when the script options supply an error code
 * provider, a timeout tab for the same element. Initialize, save, read-only and cleanup calls are
 * forwarded to both pages. Each page's initialization is wrapped in initializationStarted and
 * initializationDone, so PickerPage's save(false) returns without writing while its controls are
 * filled.
 */
package com.mc.scripting.ui.common.features.script.panel.views.panels;

import com.mc.classic.script.panel.commands.element.PickData;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;

import java.awt.Dimension;

/**
 * Panel for editing a picker instance in a script.
 */
public class PickerPanel extends DefaultElementInstancePanel<PickData> {

    private PickerPage m_pickerPage;
    private TimeoutPanel timeoutPanel;

    public PickerPanel(PickData element,
                            ScriptViewModel scriptModel) {
        super(element, scriptModel);
        m_pickerPage = new PickerPage(element, scriptModel);

        m_contentPanel.add("Object Pick", m_pickerPage);
        // The timeout tab exists only with an error code provider, so every later use checks
        // timeoutPanel for null.
        if (m_scriptModel.getOptions().getErrorCodeProvider() != null) {
            this.timeoutPanel = new TimeoutPanel(element, scriptModel);
            m_contentPanel.add(Messages.MSG_COMPONENT_TIMEOUT, this.timeoutPanel);
        }
        setPreferredSize(new Dimension(400, 950));
    }

    @Override
    public void initialize() {
        // The whole panel stays marked initializing across the parent's and both pages' loading.
        m_scriptModel.initializationStarted(this);
        super.initialize();
        m_scriptModel.initializationStarted(m_pickerPage);
        m_pickerPage.initialize();
        m_scriptModel.initializationDone(m_pickerPage);
        if (this.timeoutPanel != null) {
            m_scriptModel.initializationStarted(this.timeoutPanel);
            this.timeoutPanel.initData();
            m_scriptModel.initializationDone(this.timeoutPanel);
        }
        m_scriptModel.initializationDone(this);
    }

    @Override
    public void cleanup() {
        super.cleanup();
        m_pickerPage.cleanup();
        if (this.timeoutPanel != null) {
            this.timeoutPanel.cleanup();
        }
    }

    @Override
    protected void savePage() {
        // The timeout tab is saved first, then the picker page without layout XML, then the
        // parent's own save.
        if (this.timeoutPanel != null) {
            this.timeoutPanel.saveData();
        }
        m_pickerPage.save(false);
        super.savePage();
    }

	@Override
	public void setReadOnly(boolean readOnly) {
		super.setReadOnly(readOnly);
		m_pickerPage.setReadOnly(readOnly);
		if (this.timeoutPanel != null) {
		    this.timeoutPanel.setReadOnly(readOnly);
		}
	}

}
