/*
 * Provides the controller behaviour shared by Java testcases on top of ScriptController. It keeps
 * the Java testcase model and a ScriptParameterSupport built from the wrapped testcase, and serves
 * parameter lookups from that support. It also supplies the edit-properties action, the icon and
 * the context menu. Testplan features go through a TestcaseImplementationSupport created fresh on
 * each call from the scripting context. When the testcase has testplan objects, the context menu
 * gains mark-implemented and view-description entries, and addTestplanMessages lets subclasses
 * push a description message into a panel.
 */
package com.mc.scripting.ui.automation.controllers;

import com.mc.api.script.ScriptParameter;
import com.mc.scripting.ui.automation.actions.EditTestcaseProperties;
import com.mc.scripting.ui.automation.models.JavaTestcaseModel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.controllers.ControllerDetailsProvider;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptController;
import com.mc.scripting.ui.common.features.testplan.TestcaseImplementationSupport;
import com.mc.scripting.ui.common.features.testplan.actions.MarkTestcaseImplemented;
import com.mc.scripting.ui.common.features.testplan.actions.ViewTestcaseDescription;
import com.mc.scripting.ui.common.models.TestcaseContainer;
import com.mc.scripting.ui.common.utils.ScriptParameterSupport;
import com.mc.scripting.ui.common.views.ControllerIcon;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.ui_messages.MessageContainer;
import com.mc.ui.framework.ui_messages.UIMessage;

import java.util.Collection;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Common testcase controller functionality between all
 * java testcases.
 */
public abstract class TestcaseController<T extends TestcaseContainer> extends ScriptController<T> implements ControllerDetailsProvider {
    
    /**
     * Never null once construction finishes, because the constructor rejects a null model before
     * assigning it.
     */
    protected JavaTestcaseModel m_javaTestcase;
    
    protected final ScriptParameterSupport m_parameterSupport;

    /**
     * Constructs a new instance.
     * 
     * @param testcase the underlying model object being wrapped
     * 
     * @param javaTestcase the java testcase
     * 
     * @param project the project controller
     * 
     * @param context the scripting context
     */
    protected TestcaseController(T testcase, JavaTestcaseModel javaTestcase, ProjectController project, ScriptingContext context) {
        super(testcase, project, context);
        if (javaTestcase == null) {
            throw new IllegalArgumentException("No java testcase specified");
        }
        m_javaTestcase = javaTestcase;
        // The parameter support is built once from the wrapped testcase, and both getParameters
        // and getParameter read through this instance.
        m_parameterSupport = new ScriptParameterSupport(testcase);
    }

    /**
     * {@inheritDoc}
     */
    public Collection<ScriptParameter<?>> getParameters() {
        return m_parameterSupport.getParamters();
    }
    
    /**
     * {@inheritDoc}
     */
    public ScriptParameter<?> getParameter(String parameterName) {
        // Scans all parameters in order, and the first one whose name equals parameterName exactly
        // wins. With duplicate names the later ones are never returned, and null comes back when
        // no name matches or when parameterName is null.
        Collection<ScriptParameter<?>> parameters = getParameters();
        for (ScriptParameter<?> scriptParameter : parameters) {
            if (scriptParameter.getName().equals(parameterName)) {
                return scriptParameter;
            }
        }
        return null;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Action createEditPropertiesAction() {
        return new EditTestcaseProperties(this, m_context);
    }

    /**
     * {@inheritDoc}
     */
    public String getScriptClass() {
        return ((TestcaseContainer)m_model).getScriptClass();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean allowsImplicitVCOperations() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ControllerIcon getIconBase() {
        return new ControllerIcon(
                ScriptingUIDefines.s_testCaseIcon16,
                ScriptingUIDefines.s_testCaseIcon24);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public JMenu buildContextMenu(MessageContainer messageContainer, TabManager tabManager) {
        JMenu menu = new JMenu();
        
        // The file items go in first. The testplan branch below relies on at least one item being
        // present, since it takes off the last one.
        addFileMenuItems(menu, messageContainer, tabManager);
        
        TestcaseImplementationSupport implementationSupport = new TestcaseImplementationSupport(m_context);
        if (implementationSupport.hasTestplanObjects((TestcaseContainer)getModel())) {
            // The last file item is taken out and re-added after the testplan entries and a
            // separator. For file items A, B and C, the menu ends as A, B, mark implemented, view
            // description, separator, C.
            int lastItemPos = menu.getItemCount()-1;
            JMenuItem lastItem = menu.getItem(lastItemPos);
            menu.remove(lastItemPos);
            
            menu.add(new MarkTestcaseImplemented((TestcaseContainer)getModel(), m_context));
            menu.add(new ViewTestcaseDescription((TestcaseContainer)getModel(), m_context));
            menu.addSeparator();
            menu.add(lastItem);
        }
        
        return menu;
    }
    
    /**
     * Adds testplan related messages to the testcase panel, such as validation messages
     * related to the association with a testplan node.
     * 
     * @param testcasePanel the testcase panel containing messages 
     */
    protected void addTestplanMessages(MessageContainer testcasePanel) {
        TestcaseImplementationSupport implementationSupport = new TestcaseImplementationSupport(m_context);
        // A null message means there is nothing to show, and the panel is left unchanged.
        UIMessage implementationMessage = implementationSupport.retrieveDescriptionMessage((TestcaseContainer)getModel());
        if (implementationMessage != null) {
            testcasePanel.addMessage(implementationMessage);
        }
    }

}
