/*
 * Shows a SchedulingPanel as a property page. The constructor seeds the panel from the testcase's
 * scheduling flag and schedule data before adding it. The two getters then read the panel's
 * current values, so callers collect the user's edits from this page rather than from the
 * testcase.
 */
package com.mc.scripting.ui.automation.views.testcases.pages;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.automation.controllers.InterpretedTestcaseController;
import com.mc.scripting.ui.automation.views.testcases.panels.SchedulingPanel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.models.scheduling.ScheduleData;
import com.mc.ui.framework.components.properties.PropertyPage;

import java.awt.BorderLayout;

public class SchedulingPage extends PropertyPage
{
    private static final long serialVersionUID = 1L;

    /**
     * Holds the user's edits until they are read back through isSchedulingEnabled and
     * getScheduleData.
     */
    protected final SchedulingPanel m_schedulingEditor; 
    
    /**
     * Instantiates a new scheduling page for the given testcase.
     */
    public SchedulingPage(InterpretedTestcaseController testcase, ScriptingContext context)
    {
        m_schedulingEditor = new SchedulingPanel(testcase, context);
        m_schedulingEditor.setSchedulingEnabled(testcase.isSchedulingEnabled());
        m_schedulingEditor.setScheduleData(testcase.getScheduleData());
        
        setLayout(new BorderLayout());
        add(m_schedulingEditor, BorderLayout.CENTER);    }

    public boolean isSchedulingEnabled()
    {
        return m_schedulingEditor.isSchedulingEnabled();
    }
    
    public ScheduleData getScheduleData()
    {
        return m_schedulingEditor.getScheduleData();
    }


    @Override
    public String getPageName()
    {
        return Messages.MSG_COMPONENT_RUN_ON_SERVER;
    }

    @Override
    public String getPageTooltip()
    {
        // No tooltip text is supplied for this page.
        return null;
    }
}
