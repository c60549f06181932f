/*
 * Static registry of the current script select panel and script panel, so any code can find the
 * model in use. Lookups try the select panel's selected script panel first, when it is showing,
 * and then fall back to the standalone script panel. Both are set only through the setters, and
 * the state is shared by every caller.
 */
package com.mc.classic.script.panel.utils;

import com.mc.classic.script.panel.commonmodel.ICommonModel;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.script.panel.testsuitemodel.TestSuiteModel;
import com.mc.classic.script.panel.ui.panels.general.ScriptSelectPanel;
import com.mc.scripting.ui.automation.views.components.scripting.ScriptPanel;

public class ScriptModelTracker
{
    private static ScriptSelectPanel s_scriptSelectPanel;
    private static ScriptPanel s_scriptPanel;
    
    public static ScriptSelectPanel getCurrentScriptSelectPanel()
    {
        return s_scriptSelectPanel;
    }
    
    /**
     * Returns null when neither panel is set and showing.
     */
    public static ICommonModel getSelectedCommonModel()
    {
    	if (s_scriptSelectPanel != null) {
	        // Fully qualified because the imported ScriptPanel is a different class from the one
	        // the select panel returns.
	        com.mc.classic.script.panel.ui.panels.general.ScriptPanel scriptPanel = s_scriptSelectPanel.getSelectedScriptPanel();
	        if((scriptPanel != null) && scriptPanel.isShowing()) {
	            return s_scriptSelectPanel.getSelectedScriptPanel().getCommonModel();
	        }
    	}
        
        if ((s_scriptPanel != null) && s_scriptPanel.isShowing())
        {
            return s_scriptPanel.getCommonModel();
        }
        else
        {
            return null;
        }
    }
    
    /**
     * If the selected panel's model is not a MetaScriptModel, lookup falls through. The fallback
     * to the standalone panel does not check isShowing, unlike getSelectedCommonModel.
     */
    public static MetaScriptModel getSelectedMetaScriptModel()
    {
    	if (s_scriptSelectPanel != null) {
	        com.mc.classic.script.panel.ui.panels.general.ScriptPanel scriptPanel = s_scriptSelectPanel.getSelectedScriptPanel();
	        if ((scriptPanel != null) && scriptPanel.isShowing())
	        {
	            ICommonModel commonModel = s_scriptSelectPanel.getSelectedScriptPanel().getCommonModel();
	            
	            if (commonModel instanceof MetaScriptModel)
	            {
	                return (MetaScriptModel)commonModel;
	            }
	        }
    	}
        
        if (s_scriptPanel != null)
        {
            ICommonModel commonModel = s_scriptPanel.getCommonModel();
            
            if (commonModel instanceof MetaScriptModel)
            {
                return (MetaScriptModel)commonModel;
            }
        }
        
        return null;
    }
    
    /**
     * Only the select panel is consulted; the standalone script panel never supplies a test suite
     * model.
     */
    public static TestSuiteModel getSelectedTestSuiteModel()
    {
    	if (s_scriptSelectPanel != null) {
	        com.mc.classic.script.panel.ui.panels.general.ScriptPanel scriptPanel = s_scriptSelectPanel.getSelectedScriptPanel();
	        if ((scriptPanel != null) && scriptPanel.isShowing())
	        {
	            ICommonModel commonModel = s_scriptSelectPanel.getSelectedScriptPanel().getCommonModel();
	            
	            if (commonModel instanceof TestSuiteModel)
	            {
	                return (TestSuiteModel)commonModel;
	            }
	        }
    	}
        
        return null;
    }
    
    public static void setCurrentScriptSelectPanel(ScriptSelectPanel scriptSelectPanel)
    {
        s_scriptSelectPanel = scriptSelectPanel;
    }
    
    public static void setCurrentScriptPanel(ScriptPanel scriptPanel)
    {
        s_scriptPanel = scriptPanel;
    }
    
    public static ScriptPanel getCurrentScriptPanel()
    {
        return s_scriptPanel;
    }
}
