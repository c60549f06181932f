package com.mc.classic.script.panel.scriptmodel.monitorscript.validate;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.common.dos.ResourceUtil;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.Script;
import com.mc.obmodel.Scriptset;
import com.mc.script.IElementLink;
import com.mc.script.IElementLinkFactory;
import com.mc.script.ScriptLink;
import com.mc.test.script.ScriptComponent;

import java.util.List;

// Caches the scriptsets of a macro library
public class MonitorScriptMacroCache {

	/**
	 * A single static link shared by all caches and filled by traverseRecursive.
	 */
	private static ScriptLink m_macroMonitorScriptLink;
	
	// Initialize a ScriptLink Factory
	static {
		IElementLinkFactory elementFactory = new IElementLinkFactory() {
			@Override
			public IElementLink newIElementLink(ScriptComponent scriptComponent) {
				return ElementVisual.elementFactory(null, scriptComponent, false);
			}
			// Deletion is always allowed for elements made by this factory.
			public boolean safeDelete(ScriptComponent scriptComponent) {
				return true;
			}
		};
		m_macroMonitorScriptLink = new ScriptLink(elementFactory); // ElementLink factory
	}	

	// Macro library this ScriptMacroCache is caching
	protected ResourceBundle m_resourceBundleMacro;
	
	// Scriptsets of the ResourceBundle library
	protected List<Scriptset> m_scriptsets;
	
	// Flag indicating whether this cache has been traversed
	protected boolean m_traversed;
	
	// Version enum and MacroSlot Bit set
	protected int version;
	protected int slotBitSet;
	
	// Cached ScriptMacroCache for all macros found cached within this ScriptMacroCache
	protected List<MonitorScriptMacroCache> m_monitorScriptMacroCacheList;

	public MonitorScriptMacroCache(ResourceBundle resourceBundleMacro) {
		m_resourceBundleMacro = resourceBundleMacro;
		// This snapshot of the scriptsets is what verifyScriptMacroModified compares against
		// later.
		m_scriptsets = ResourceUtil.getMacroScriptsets(m_resourceBundleMacro);
	}
	
	// Return flag indicating if a MonitorScriptMacroCache has been traversed
	public boolean getTraversed() {
		return m_traversed;
	}
	
	// Set flag indicating if a MonitorScriptMacroCache has been traversed
	public void setTraversed(boolean traversed) {
		m_traversed = traversed;		
	}

	// Link the latest version of every scriptset in the macro library, whether or not the macro is used
	public static void traverseRecursive(MonitorScriptMacroCache scriptMacroCache) {
		// The library is read again here rather than from m_scriptsets, so the latest scriptsets
		// get linked even if the cache is stale.
		for (Scriptset macroScriptsetToFilter :ResourceUtil.getMacroScriptsets(scriptMacroCache.m_resourceBundleMacro)) {
			Script macroScript = macroScriptsetToFilter.getLatestScript();
			m_macroMonitorScriptLink.linkScript(macroScript);
		}
	}

	// Check whether the scriptsets of the macro library differ from the cached ones
	private static boolean verifyScriptMacroModified(MonitorScriptMacroCache scriptMacroCache) {
		List<Scriptset> scriptsetChildList = ResourceUtil.getMacroScriptsets(scriptMacroCache.m_resourceBundleMacro);
		// A different count counts as modified without comparing IDs.
		if(scriptsetChildList.size() != scriptMacroCache.m_scriptsets.size()) {
			System.err.println("MonitorScriptMacroCache - verifyScriptMacroModified -- Scriptset lengths are different");
			return true;
		}			
		// Each current scriptset needs a cached one with the same ID and the same latest version;
		// ordering does not matter, and the cost is quadratic in the list size.
		for (int cntr = scriptsetChildList.size(); --cntr >= 0;) {
			Scriptset scriptsetChild = scriptsetChildList.get(cntr);
			// Find the cached scriptset with the same ID
			boolean foundScriptset = false;
			for (int cntrA = scriptMacroCache.m_scriptsets.size(); --cntrA >= 0;) {
				// IDs are compared with != so getID must return a primitive for the match to work
				// by value.
				if (scriptsetChild.getID() != scriptMacroCache.m_scriptsets.get(cntrA).getID())
					continue;
				// Found a scriptset
				System.err.println("MonitorScriptMacroCache - verifyScriptMacroModified -- Latest versions do not match");
				foundScriptset = true;
				if (scriptsetChild.getLatestVersion() != scriptMacroCache.m_scriptsets.get(cntrA).getLatestVersion()) {
					System.err.println("MonitorScriptMacroCache - verifyScriptMacroModified -- Latest versions do not match");
					return true;
				}
				break;
			}
			if (!foundScriptset) {
				System.err.println("MonitorScriptMacroCache - verifyScriptMacroModified -- Didn't find scriptset");
				return true; // Didn't find this Scriptset
			}
		}
		return false;
	}
}
