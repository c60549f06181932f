package com.mc.classic.script.panel.scriptmodel.script.validate;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.common.dos.ResourceUtil;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.Script;
import com.mc.obmodel.Scriptset;
import com.mc.script.IElementLink;
import com.mc.script.IElementLinkFactory;
import com.mc.script.ScriptLink;
import com.mc.test.script.ScriptComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Remembers the macro scriptsets of one resource bundle so later calls can tell whether the macro
 * has changed since it was cached.
 */
public class ScriptMacroCache
{

    // Shared by all caches
    private static ScriptLink                   m_macroScriptLink;
    /**
     * One link shared by every cache instance and every thread that uses it.
     */
    static
    {
        m_macroScriptLink = new ScriptLink(new IElementLinkFactory()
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
    }

    protected ResourceBundle    m_resourceBundleMacro;
    protected List<Scriptset>   m_scriptsetList;

    protected boolean   m_traversed;
    protected int       version;
    protected int       slotBitSet;
    protected ArrayList<ScriptMacroCache> m_scriptMacroCacheList;


    public ScriptMacroCache(ResourceBundle resourceBundleMacro)
    {
        m_resourceBundleMacro = resourceBundleMacro;
        // Snapshot taken at construction; verifyScriptMacroModified compares against it.
        m_scriptsetList = ResourceUtil.getMacroScriptsets(m_resourceBundleMacro);
    }
    public boolean getTraversed()
    {
        return m_traversed;
    }
    public void setTraversed(boolean traversed)
    {
        m_traversed = traversed;
    }
    /**
     * Links the latest script of every macro scriptset into the shared link, one after another;
     * each call replaces the previous one, so only the last stays linked.
     */
    public static void traverseRecursive(ScriptMacroCache cache)
    {

        List<Scriptset> list = ResourceUtil.getMacroScriptsets(cache.m_resourceBundleMacro);
        for(Scriptset scriptset: list)
        {
            Script script;
            script = scriptset.getLatestScript();
            m_macroScriptLink.linkScript(script);
        }
    }

    /**
     * Traverses through the list of all Scriptset established in the
     * initial ScriptMacroCache structure. This funtion checks if the MacroScriptset
     * has changed since the macro was originally added to the cache.
     *
     * @param cache
     */
    private static boolean verifyScriptMacroModified(ScriptMacroCache cache)
    {
        List<Scriptset> scriptsetList = ResourceUtil.getMacroScriptsets(cache.m_resourceBundleMacro);
        if (scriptsetList.size() != cache.m_scriptsetList.size())
        {
            System.err.println("ScriptMacroCache - verifyScriptMacroModified -- Scriptset lengths are different");
            return true;
        }

        // The lengths of both sets are the same, next verify the versions of each element have not changed
        boolean foundScriptset;
        int cntr = scriptsetList.size();
        // Nested search over both lists, O(n*m), with no requirement that the two lists share an
        // order.
        while (--cntr >= 0)
        {
            foundScriptset = false;
            int cntr2 = cache.m_scriptsetList.size();
            while (--cntr2 >= 0)
            {
                // Verify the script ids are the same
                if (scriptsetList.get(cntr).getID() != cache.m_scriptsetList.get(cntr2).getID())
                {
                    continue;
                }
                System.err.println("ScriptMacroCache - verifyScriptMacroModified -- Latest versions do not match");
                // The IDs match, the versions better as well
                if (scriptsetList.get(cntr).getLatestVersion() != cache.m_scriptsetList.get(cntr2).getLatestVersion())
                {
                    System.err.println("ScriptMacroCache - verifyScriptMacroModified -- Latest versions do not match");
                    return true;
                }
                else
                {
                    foundScriptset = true;
                    break;
                }
            }
            // Did we find the script?, if not return modified.
            if (!foundScriptset)
            {
                System.err.println("ScriptMacroCache - verifyScriptMacroModified -- Didn't find scriptset");
                return true;
            }
        }
        return false;
    }
}
