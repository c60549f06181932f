/*
 * Panel for a web-wait helper that hosts one WebElementCommandPanel and passes showPanel, save,
 * read-only state and cleanup to it. When the inner panel marks itself dirty, a metadata change
 * for the model is fired unless initialization is in progress; each view update rebuilds the panel
 * around the refreshed inner panel.
 */
package com.mc.scripting.ui.common.features.script.panel.views.helper;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.HelperWebWait;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.HelperPanelBase;
import com.mc.scripting.ui.common.features.script.panel.views.panels.WebElementCommandPanel;
import com.mc.ui.framework.utils.ComponentUtils;

public class HelperWebWaitPanel
        extends HelperPanelBase<HelperWebWait> {

    WebElementCommandPanel m_webElementPanel;

    public HelperWebWaitPanel(HelperWebWait model, ElementVisual parentElement, ScriptViewModel scriptModel) {
        super(model, parentElement, scriptModel);
        // enableSaveButton always sets isDirty, but fires the change only when neither the inner
        // panel nor this anonymous instance is registered as initializing.
        m_webElementPanel = new WebElementCommandPanel(parentElement, model, scriptModel) {
            @Override
            public void enableSaveButton() {
                isDirty = true;
                if (!m_scriptModel.isInitializing(HelperWebWaitPanel.this.m_webElementPanel)
                        && !m_scriptModel.isInitializing(this)) {
                    m_scriptModel.fireElementChanged(m_model,
                            ElementInstanceChangeListener.ChangeType.METADATA, HelperWebWaitPanel.this);
                }
            }
        };
        add(m_webElementPanel);
    }

    @Override
    public void initialize() {
        super.initialize();
        updateViewFromObject(null);
    }

    @Override
    protected void doUpdateViewFromObject(Object source) {
        // The inner panel is removed, refreshed and added again, so it stays the only child.
        removeAll();
        ComponentUtils.makeWhite(this);
        m_webElementPanel.update();
        add(m_webElementPanel);
    }

    @Override
    public void showPanel(){
        m_webElementPanel.showPanel();
    }

    public void save() {
        m_webElementPanel.saveData();
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        super.setReadOnly(readOnly);
        m_webElementPanel.setReadOnly(readOnly);
    }

    @Override
    public void cleanup() {
        // The inner panel is cleaned before children are removed and before the base cleanup.
        m_webElementPanel.cleanup();
        removeAll();
        super.cleanup();
    }

}
