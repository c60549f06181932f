/*
 * Keeps a snapshot of one resource bundle's macro scriptsets, so later calls can either link their
 * latest scripts or find out that the bundle's scriptsets have changed. The constructor takes the
 * snapshot. traverseRecursive reads the bundle again and links each scriptset's latest script into
 * a single link shared by every instance. verifyScriptMacroModified compares a fresh read with the
 * snapshot.
 */
package com.mc.classic.script.panel.scriptmodel.macroscript.validate;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.common.dos.ResourceUtil;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.Scriptset;
import com.mc.script.IElementLink;
import com.mc.script.IElementLinkFactory;
import com.mc.script.ScriptLink;
import com.mc.test.script.ScriptComponent;

import java.util.ArrayList;
import java.util.List;

public class MacroScriptMacroCache {

	/**
	 * One link shared by all cache instances. Its factory builds each element through
	 * ElementVisual.elementFactory with a null first argument and false, and it allows any element
	 * to be deleted.
	 */
	private static ScriptLink m_macroScriptLink = new ScriptLink(new IElementLinkFactory() {
		public IElementLink newIElementLink(ScriptComponent e)		{ return ElementVisual.elementFactory(null, e, false); }
		public boolean safeDelete(ScriptComponent e) { return true; }
	});

	protected ResourceBundle m_resourceBundle;
	protected List<Scriptset> m_scriptsets;
	protected boolean m_traversed;
	protected int version;
	protected int slotBitSet;
	protected ArrayList<MacroScriptMacroCache> m_scriptMacroCacheList;

	public MacroScriptMacroCache(ResourceBundle scriptMacro) {
		m_resourceBundle = scriptMacro;
		// The snapshot is taken only here, so verifyScriptMacroModified compares against the
		// bundle's state at construction and traverseRecursive never refreshes it.
		m_scriptsets = ResourceUtil.getMacroScriptsets(m_resourceBundle);
	}

	public boolean getTraversed() { return m_traversed; }
	public void setTraversed(boolean traversed) { this.m_traversed = traversed; }

	public static void traverseRecursive(MacroScriptMacroCache cache) {
		// Reads the bundle again instead of using the snapshot, so scriptsets added since
		// construction are linked too.
		List<Scriptset> scriptsets = ResourceUtil.getMacroScriptsets(cache.m_resourceBundle);
		for (Scriptset scriptset : scriptsets) {
			m_macroScriptLink.linkScript(scriptset.getLatestScript());
		}
	}

	/**
	 * Returns true when the counts differ, when a current scriptset has no snapshot entry with the
	 * same ID, or when that entry's latest version differs. For example, snapshot IDs 1 and 2
	 * against current IDs 1 and 3 have equal sizes, but ID 3 finds no entry, so the result is
	 * true.
	 */
	private static boolean verifyScriptMacroModified(MacroScriptMacroCache cache) {
		List<Scriptset> scriptsets = ResourceUtil.getMacroScriptsets(cache.m_resourceBundle);
		if (scriptsets.size() != cache.m_scriptsets.size()) {
			System.err.println ("MacroScriptMacroCache - verifyScriptMacroModified -- Scriptset lengths are different");
			return true;
		} else {
			for (Scriptset scriptset : scriptsets) {
				boolean foundScriptset = false;
				for (Scriptset cacheScriptset : cache.m_scriptsets) {
					if (scriptset.getID() == cacheScriptset.getID()) {
						System.err.println ("MacroScriptMacroCache - verifyScriptMacroModified -- Latest versions do not match");
						if (scriptset.getLatestVersion() != cacheScriptset.getLatestVersion()) {
							System.err.println ("MacroScriptMacroCache - verifyScriptMacroModified -- Latest versions do not match");
							return true;
						} else {
							foundScriptset = true;
							// The first matching ID ends the inner search, so later snapshot
							// entries with the same ID are not checked.
							break;
						}
					}
				}
				if (! foundScriptset) {
					System.err.println ("MacroScriptMacroCache - verifyScriptMacroModified -- Didn't find scriptset");
					return true;
				}
			}
		}
		return false;
	}

}
