/*
 * Validates a linked script by walking its element tree, waiting briefly on each element's runtime
 * script element, and descending into macro elements. For each macro that has a resource bundle,
 * every scriptset of that bundle, filtered by the optional device list, gets its own validator.
 * Each of these validators shares the current user, the devices and the visited-bundle map. The
 * map holds the bundles on the current descent path, so a bundle reached again below itself raises
 * a ValidateException for a circular definition.
 */
package com.mc.classic.script.panel.scriptmodel.script.validate;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.Macro;
import com.mc.classic.script.panel.scriptmodel.validate.ValidateException;
import com.mc.common.Log;
import com.mc.common.dos.ResourceUtil;
import com.mc.common.resource.Messages;
import com.mc.obmodel.Device;
import com.mc.obmodel.Muser;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptElement;
import com.mc.obmodel.Scriptset;
import com.mc.script.IElementLink;
import com.mc.script.IElementLinkFactory;
import com.mc.script.ScriptLink;
import com.mc.test.script.ScriptComponent;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.eclipse.osgi.util.NLS;

public class RuntimeScriptValidate
{


    private ScriptLink              m_scriptLink;
    private Muser					m_currentUser;
    private Vector<Device>		m_devices;



    /**
     * Runtime Script Validate Constructor
     * @param scriptLink Represents the actual Script to verify
     */
    public RuntimeScriptValidate(ScriptLink scriptLink, Muser currentUser)
    {
        m_currentUser        = currentUser;
        // m_devices stays null here, and that null is passed on to ResourceUtil.getMacroScriptsets
        // and to nested validators.
        m_scriptLink         = scriptLink;
    }
    /**
     * Runtime Script Validate Constructor
     * @param scriptLink Represents the actual Script to verify
     */
    public RuntimeScriptValidate(ScriptLink scriptLink, Muser currentUser, Vector<Device> devices)
    {
        m_currentUser        = currentUser;
        m_scriptLink         = scriptLink;
        m_devices				= devices;
    }
    public RuntimeScriptValidate(Scriptset scriptset, Muser currentUser, Vector<Device> devices)
    {
        this(scriptset, currentUser);
        m_devices				= devices;
    }
    public RuntimeScriptValidate(Scriptset scriptset, Muser currentUser)
    {
        m_currentUser = currentUser;
        Script script;
        // The checked-out script is used only when the set is checked out by this same Muser
        // instance (identity comparison); any other case validates the latest script.
        if (scriptset.getIsCheckedOut() && scriptset.getCheckedOutMuser() == currentUser)
        {
            script = scriptset.getCheckedOutScript();
        }
        else
        {
            script = scriptset.getLatestScript();
        }
        // validateRecurse casts every link to ElementVisual, so links must come from
        // ElementVisual.elementFactory; safeDelete accepts every component.
        m_scriptLink = new ScriptLink(new IElementLinkFactory()
        {
            @Override
            public IElementLink newIElementLink(ScriptComponent e)
            {
                return ElementVisual.elementFactory(null, e, false);
            }

            public boolean safeDelete(ScriptComponent e)
            {
                return true;
            }
        });
        m_scriptLink.linkScript(script);
    }
    /**
     * Starts the Script Validation process
     * @exception ValidateException if failes Validate
     */
    public void validateScript() throws ValidateException
    {
      // With no bundle and no map, the top-level script is not recorded, so cycle tracking starts
      // only inside the first macro level.
      validateScript(null, null, null);
    }
    /**
     * Starts the Script Validation process
     * @exception ValidateException if failes Validate
     */
    public void validateScript(ResourceBundle resourceBundle, Scriptset scriptset, HashMap<ResourceBundle, Boolean> visitedMacroResources) throws ValidateException
    {
        IElementLink startNode;


        startNode = m_scriptLink.getStartNode();

        // Example: the top level finds macro A and calls A's validator with a null map, which
        // creates it here. If A's scripts reach macro B, B is recorded, and a macro B inside B's
        // own scripts then throws.
        if (visitedMacroResources == null && resourceBundle != null)
        {
          // This is the first entry into the macro, create the resources array
                visitedMacroResources = new HashMap<ResourceBundle, Boolean>();
        }
        validateRecurse(resourceBundle, startNode, visitedMacroResources);

    }
    private void validateRecurse(ResourceBundle resourceBundle, IElementLink startElement, HashMap<ResourceBundle, Boolean> visitedMacroResources) throws ValidateException
    {

        ElementVisual currElement;
        ResourceBundle					thisResourceBundle;
        currElement = (ElementVisual)startElement;
        /*
         * Walk the current links and their children
         */
        while (currElement != null)
        {
            //
            // Validate the current element.
            //
            validateElement(currElement);
            //
            // If the current element is a macro than obtain the scriptset and validate it.
            //
            if (currElement instanceof Macro)
            {

                thisResourceBundle = currElement.getScriptElement().getResourceBundle();
                if (thisResourceBundle != null)
                {
                    // The message is bound with resourceBundle, the bundle whose script holds this
                    // macro, not with the repeated bundle.
                    if (visitedMacroResources != null && visitedMacroResources.containsKey(thisResourceBundle))
                    {
                        throw new ValidateException(NLS.bind(Messages.MSG_COMPONENT_CIRCULAR_DEFINITIONS_IN_MACRO_LIBRARIES_USED_BY_MACRO_ELEMENT_0_2, resourceBundle.getName()));
                    }

                    List<Scriptset> allScriptsets = ResourceUtil.getMacroScriptsets(thisResourceBundle, m_devices);
                    if (visitedMacroResources != null)
                    {
                        visitedMacroResources.put(thisResourceBundle, true);
                    }

                    // Validate every scriptset of the macro
                    for(Scriptset valScriptset:allScriptsets)
                    {
                        RuntimeScriptValidate scriptValidateRuntime = new RuntimeScriptValidate(valScriptset, m_currentUser, m_devices);
                        scriptValidateRuntime.validateScript(thisResourceBundle, valScriptset, visitedMacroResources);
                    }
                    if (visitedMacroResources != null)
                    {
                        // Removing the bundle once its scripts are done keeps the map a path
                        // rather than a global visited set, so two sibling macros using the same
                        // bundle are not reported as circular.
                        visitedMacroResources.remove(thisResourceBundle);
                    }
                }
            }
            //
            // If the current element has children, process them.
            //
            if(currElement.getNestedLink() != null)
            {
                // Each child starts its own recursive walk along its next links, then the loop
                // steps to the child's next sibling.
                IElementLink childElement = currElement.getNestedLink();

                while (childElement != null)
                {
                    validateRecurse(resourceBundle, childElement, visitedMacroResources);
                    childElement = childElement.getNextSiblingLink();
                }
            }
            currElement = (ElementVisual)currElement.getNextLink();
        }
    }
    private void validateElement(IElementLink startElement) throws ValidateException
    {
        // Elements whose runtime script element is null are skipped without waiting.
        ScriptElement runtimeVisual = startElement.getScriptElement().getScriptElement();

        // Wait until the script element is available

    	if(runtimeVisual != null)
        {
    	    try
    	    {
    	        // Any exception while waiting is only logged, so one unavailable element does not
    	        // stop the rest of the walk.
    	        runtimeVisual.waitAvailable(5);
    	    }catch (Exception e)
    	    {
    	        Log.error(e);
    	    }
        }
    }

}
