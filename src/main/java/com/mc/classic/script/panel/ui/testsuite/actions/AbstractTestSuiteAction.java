/*
 * Keeps the common model and the test suite panel that every test suite button action needs after
 * it is clicked. Subclasses take a title, and optionally an icon, from their own constructors, and
 * then work through these two references.
 */
package com.mc.classic.script.panel.ui.testsuite.actions;

import com.mc.classic.script.panel.commonmodel.ICommonModel;
import com.mc.classic.script.panel.ui.testsuite.panels.TestSuitePanel;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * TestSuite action abstract base class.
 * Contains the references needed to get back to the model.
 *
 */
public abstract class AbstractTestSuiteAction extends AbstractAction
{
    /**
     * Shared with subclasses. Actions use it for the main frame, the current device context and
     * the script data.
     */
    protected ICommonModel m_commonModel;
    /**
     * This is the panel whose script entity table the actions change. Each subclass refreshes its
     * buttons with updateButtonStates() after changing it.
     */
    protected TestSuitePanel m_testSuitePanel;
    
    public AbstractTestSuiteAction(String title, ICommonModel commonModel, TestSuitePanel testSuitePanel)
    {
        super(title);
        this.m_commonModel = commonModel;
        this.m_testSuitePanel = testSuitePanel;
    }
    
    public AbstractTestSuiteAction(String title, ImageIcon image, ICommonModel commonModel, TestSuitePanel testSuitePanel)
    {
        super(title, image);
        this.m_commonModel = commonModel;
        this.m_testSuitePanel = testSuitePanel;
    }
}
