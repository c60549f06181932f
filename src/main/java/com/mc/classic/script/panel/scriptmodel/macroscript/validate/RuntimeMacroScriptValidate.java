/*
 * Walks the elements of a linked script, waits briefly on each element's stored script element,
 * and descends into the macro scriptsets of any bundle that a Macro element refers to. A validator
 * is built either over an existing link or over a scriptset. For a scriptset it uses the
 * checked-out script when the current user holds the checkout, and the latest script otherwise.
 * For each Macro, one child validator per macro scriptset shares the parent's set of active
 * bundles, so a chain of macros that returns to a bundle still being walked stops instead of
 * recursing without end.
 */
package com.mc.classic.script.panel.scriptmodel.macroscript.validate;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.Macro;
import com.mc.classic.script.panel.scriptmodel.validate.ValidateException;
import com.mc.common.Log;
import com.mc.common.dos.ResourceUtil;
import com.mc.obmodel.Muser;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptElement;
import com.mc.obmodel.Scriptset;
import com.mc.script.IElementLink;
import com.mc.script.IElementLinkFactory;
import com.mc.script.ScriptLink;
import com.mc.test.script.ScriptComponent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RuntimeMacroScriptValidate {
	private ScriptLink m_scriptLink;
	private Muser m_currentUser;
	/**
	 * Holds the bundles on the current descent path; child validators are given this same set
	 * object rather than a copy.
	 */
	private Set<ResourceBundle> m_activeBundles = new HashSet<ResourceBundle>();

	public RuntimeMacroScriptValidate(ScriptLink scriptLink, Muser currentUser)	{
		m_currentUser = currentUser;
		m_scriptLink = scriptLink;
	}

	public RuntimeMacroScriptValidate(Scriptset scriptset, Muser currentUser) {
		m_currentUser = currentUser;
		Script script;
		// The users are compared by reference, so the checked-out script is chosen only when the
		// exact user object holding the checkout is passed in.
		if (scriptset.getIsCheckedOut() && scriptset.getCheckedOutMuser() == currentUser) {
			script = scriptset.getCheckedOutScript();
		} else {
			script = scriptset.getLatestScript();
		}
		m_scriptLink = new ScriptLink(new IElementLinkFactory() {
			public IElementLink newIElementLink(ScriptComponent e)	{ return ElementVisual.elementFactory(null, e, false); }
			public boolean safeDelete(ScriptComponent e) { return true; }
		});
		// Linking here gives validateScript a start node to walk from.
		m_scriptLink.linkScript(script);
	}

	public void validateScript() throws ValidateException {
		// Top-level entry with no bundle or scriptset in context.
		validateScript(null, null);
	}

	public void validateScript(ResourceBundle resourceBundle, Scriptset scriptset) throws ValidateException {
		IElementLink startNode = m_scriptLink.getStartNode();
		validateRecurse(resourceBundle, scriptset, startNode);
	}

	private void validateRecurse(ResourceBundle resourceBundle, Scriptset scriptset, IElementLink startElement) throws ValidateException {
		// Every link in the next-link chain is cast to ElementVisual, so the chain must hold only
		// ElementVisual instances.
		for (ElementVisual currElement=(ElementVisual)startElement; currElement!=null; currElement = (ElementVisual)currElement.getNextLink()) {
			validateElement(resourceBundle, scriptset, currElement);
			if (currElement instanceof Macro) {
				ResourceBundle thisResourceBundle = currElement.getScriptElement().getResourceBundle();
				// add returns false when the bundle is already active, so a macro leading back
				// into a bundle on the current path is not expanded again; a null bundle is
				// skipped.
				if (thisResourceBundle != null && m_activeBundles.add(thisResourceBundle)) {
					try {
						List<Scriptset> allScriptsets = ResourceUtil.getMacroScriptsets(thisResourceBundle);
						for (Scriptset valScriptset : allScriptsets) {
							// Each macro scriptset gets its own validator and link. Bundles already
							// being walked on the current path are skipped, so a macro that reaches
							// its own bundle again is not walked a second time.
							RuntimeMacroScriptValidate child = new RuntimeMacroScriptValidate(valScriptset, m_currentUser);
							child.m_activeBundles = m_activeBundles;
							child.validateScript(thisResourceBundle, valScriptset);
						}
					} finally {
						// Removing the bundle in finally, even when a child throws, keeps the set
						// limited to the current path, so the same bundle reached from another
						// branch is walked again.
						m_activeBundles.remove(thisResourceBundle);
					}
				}
			}
			// recurse children
			if (currElement.getNestedLink() != null) {
				for (IElementLink childElement=currElement.getNestedLink(); childElement!=null; childElement = childElement.getNextSiblingLink()) {
					// Passes the same bundle and scriptset context into each nested chain.
					validateRecurse(resourceBundle, scriptset, childElement);
				}
			}
		}
	}

	private void validateElement(ResourceBundle resourceBundle, Scriptset scriptset, IElementLink startElement) throws ValidateException {
		// The link's script component wraps a stored ScriptElement; when that is null, the element
		// is passed over.
		ScriptElement element=startElement.getScriptElement().getScriptElement();
		if (element!=null) {
			// Wait only briefly for the element to become available
			try {
				// Any exception from the wait is logged and swallowed, so one unavailable element
				// never stops the walk.
				element.waitAvailable(5);
			} catch (Exception e) { Log.error( e ); }
		}
	}

}
