/*
 * Validates a monitor script by walking its linked element tree and waiting on each element's
 * script element. A Macro element that names a resource bundle leads into that macro library. Each
 * scriptset of the library is validated by a new instance of this class with the same user,
 * sharing the visited map. The map holds the libraries on the current macro path, added before
 * descending and removed after. A library met again on that path throws ValidateException as a
 * circular definition.
 */
package com.mc.classic.script.panel.scriptmodel.monitorscript.validate;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.Macro;
import com.mc.classic.script.panel.scriptmodel.validate.ValidateException;
import com.mc.common.Log;
import com.mc.common.dos.ResourceUtil;
import com.mc.common.resource.Messages;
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

import org.eclipse.osgi.util.NLS;

public class RuntimeMonitorScriptValidate {

	private ScriptLink m_scriptLink;
	private Muser m_currentUser;

	public RuntimeMonitorScriptValidate(ScriptLink scriptLink, Muser currentUser) {		
		m_currentUser = currentUser;
		m_scriptLink = scriptLink;
	}
	
	public RuntimeMonitorScriptValidate(Scriptset scriptset, Muser currentUser) {		
		m_currentUser = currentUser;

		Script script;
		// The == test picks the checked-out version only when the checkout belongs to this exact
		// Muser object; otherwise the latest version is linked.
		if(scriptset.getIsCheckedOut() && (scriptset.getCheckedOutMuser() == currentUser))
			script = scriptset.getCheckedOutScript(); // Use the version checked out by the current user
		else
			script = scriptset.getLatestScript();
		
		// Create script links
		m_scriptLink = new ScriptLink(
				new IElementLinkFactory() {
					@Override
					public IElementLink newIElementLink(ScriptComponent scriptComponent) {
						return ElementVisual.elementFactory(null, scriptComponent, false);
					}
					public boolean safeDelete(ScriptComponent scriptComponent) {
						return true;
					}
				}
				); // ElementLink factory
		m_scriptLink.linkScript(script);
	}

	public void validateScript() throws ValidateException {
		// With no bundle, no visited map is made here. A macro library reached from this script
		// starts its own map when its scripts are validated.
		validateScript(null, null, null);
	}
	
	// Validate a script made up of its scriplets
	public void validateScript(ResourceBundle resourceBundle, Scriptset scriptset, HashMap<ResourceBundle, Boolean> visitedResourceMacros) throws ValidateException {
		IElementLink startNode = m_scriptLink.getStartNode();

		// Only allocate HashMap for Macro recursion if we need it
		if(visitedResourceMacros ==null && resourceBundle != null)
			visitedResourceMacros = new HashMap<ResourceBundle, Boolean>();
		validateRecurse(resourceBundle, startNode, visitedResourceMacros);
	}
	
	// Validate a script/macro and everything nested
	private void validateRecurse(ResourceBundle resourceBundle, IElementLink startElement, HashMap<ResourceBundle, Boolean> visitedResourceMacros) throws ValidateException {
		ElementVisual currElement = (ElementVisual)startElement;
		
		// Walks the chain through getNextLink. Each element is cast to ElementVisual, so the links
		// must come from an ElementVisual factory such as the one in the constructor.
		while(currElement != null) {
			validateElement(currElement);
			// Have we encountered a macro which has been visited before?
			if(currElement instanceof Macro) {
				ResourceBundle resourceBundleNew = currElement.getScriptElement().getResourceBundle();
				if(resourceBundleNew != null) {
					
					// A library already in the map is on the current macro path, so reaching it
					// again is a cycle. For example, with A using B and B using A: validating A's
					// scripts marks B, B's scripts then mark A, and A's scripts meet B again and
					// throw.
					if(visitedResourceMacros != null && visitedResourceMacros.containsKey(resourceBundleNew))
						throw new ValidateException(NLS.bind(Messages.MSG_COMPONENT_CIRCULAR_DEFINITIONS_IN_MACRO_LIBRARIES_USED_BY_MACRO_ELEMENT_0, resourceBundle.getName()));
	
					List<Scriptset> scriptsets = ResourceUtil.getMacroScriptsets(resourceBundleNew);
						
					// Mark the macro library as visited
					if(visitedResourceMacros != null)
						visitedResourceMacros.put(resourceBundleNew, true);
					
					// Validate every script of the macro library
					for (Scriptset scriptsetVal : scriptsets) {
						RuntimeMonitorScriptValidate val = new RuntimeMonitorScriptValidate(scriptsetVal, m_currentUser);
						val.validateScript(resourceBundleNew, scriptsetVal, visitedResourceMacros);
					}

					// Removed once the library's scripts are done, so the same library used in
					// separate branches is not mistaken for a cycle.
					if(visitedResourceMacros != null)
						visitedResourceMacros.remove(resourceBundleNew);
				}
			}
				
			// Process children elements
			if (currElement.getNestedLink() != null) {
				IElementLink childElement = currElement.getNestedLink();
				while (childElement != null) {
					validateRecurse(resourceBundle, childElement, visitedResourceMacros);
					childElement = childElement.getNextSiblingLink();
				}
			}
			
			currElement = (ElementVisual)currElement.getNextLink();
		}
	}

	// Validate a single-step element
	private void validateElement(IElementLink startElement) throws ValidateException {
		ScriptElement scriptElement = startElement.getScriptElement().getScriptElement();
		if(scriptElement != null) {
			// Wait for the script element to become available
			try {
				// A failed wait is logged and not rethrown, so one unavailable element does not
				// stop validation.
				scriptElement.waitAvailable(5);
			}
			catch(Exception e) {
				Log.error(e);
			}
		}
	}
}
