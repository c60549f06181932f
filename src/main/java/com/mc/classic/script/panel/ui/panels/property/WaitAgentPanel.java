package com.mc.classic.script.panel.ui.panels.property;

import com.mc.classic.script.panel.commands.branch.BranchWaitState;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.HelperWaitAgent;
import com.mc.classic.script.panel.commands.element.WaitAgent;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataAccess;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;

import java.net.URL;

import javax.swing.JPanel;

/**
 * Class to configure Thread agents that execute a WaitState (Pause)
 */
  public class WaitAgentPanel extends JPanel implements IPropertyPage
{
    protected  HelperWaitAgent m_helperWaitAgent;
    protected  ElementVisual m_waitState = null;
    protected BranchWaitState m_waitBranch = null;
    protected MetaScriptModel m_metaScriptModel;
    protected DataAccess m_dataAccess = null;
    
    
    /**
     * Constructor for an ALWAYS Agent, i.e. No branching threads
     *
     * @param waitAgent WaitAgent for the Parent WaitState
     */
    public WaitAgentPanel(WaitAgent waitAgent)
    {
        // m_waitState comes from the agent itself, so it is non-null here; m_waitBranch stays null
        // in this constructor.
        m_helperWaitAgent = waitAgent.getAlwaysHelperWaitAgent();
        m_waitState = waitAgent;
        m_metaScriptModel = m_waitState.getMetaScriptModel();
        // Resolved before jbInit, so a failure here propagates out of the constructor instead of
        // being logged.
        m_dataAccess = m_waitState.getScriptElement().getDataAccess();
        
        try
        {
            jbInit();
            initData();
        }
        catch (Exception ex)
        {
            // Errors from jbInit and initData are only logged and the panel is still created.
            Log.error("WaitStatePanel, Error", ex);
        }
    }
    
    /**
     * Initalise the UI Elements
     */
    protected void jbInit()
        throws Exception
    {
    }
    
    
    public void cleanup()
    {
    }
    
    /**
     * Get the slotIndex for either this wait  state or the assosicated branch
     *
     * @return slotIndex, -1 if neither is set
     */
    private int getSlotIndex()
    {
        // Wait State is in a branch?
        if (m_waitBranch != null)
        {
            // A branch takes priority over the wait state for the slot index.
            return m_waitBranch.getElementVisual().getSlotIndex();
        }
        
        // Simple Thread?
        if (m_waitState != null)
        {
            return m_waitState.getSlotIndex();
        }
        
        // Shouldn't get this far
        return -1;
    }
    
    
    /**
     * Not used
     */
    public void setPropertyPeer(IPropertyPeer peer)
    {
    }
    
    public JPanel getJPanel()
    {
        return this;
    }
    
    /**
     * Returns the tab name of this property page
     *
     * @return Name of the tab associated with the property page
     */
    public String getTabName()
    {
        // With a branch, its name labels the tab; otherwise the fixed wait-state label is used.
        if (m_waitBranch != null)
        {
            return m_waitBranch.getName();
        }
        else
        {
            return Messages.MSG_COMPONENT_WAIT_STATE;
        }
    }
    
    /**
     * Return the icon for this property page
     *
     * @return URL to the icon
     */
    public URL getIconPath()
    {
        return UIDefines.IMG_WAIT_IMAGE16;
    }
    
    /**
     * Validate the UI Elements
     *
     * @return flag if state data is valid
     */
    public boolean validateData(MainFrame mainFrame)
    {
        // There are no editable fields, so validation always passes.
        return true;
    }
    
    /**
     * Populate the UI Elements based on the Script
     */
    public void initData()
    {
    }
    
    /**
     * Save the UI Elements data back into Script element structure
     */
    public void saveData()
    {
        // Branch and wait state are exclusive here: only the branch is written when one is set.
        if (m_waitBranch != null)
        {
            // Update m_waitState
            m_waitBranch.toScriptBranch();
        }
        else
        {
            if (m_waitState != null)
            {
                m_waitState.toScriptElement();
            }
        }
    }
    
    public boolean isReadOnly()
    {
        return false;
    }
    
    @Override
    public void setReadOnly(boolean isReadOnly)
    {
        // Callers must not switch this page to read-only; it always reports editable.
        throw new UnsupportedOperationException("Operation not supported at this moment!");
    }
}
