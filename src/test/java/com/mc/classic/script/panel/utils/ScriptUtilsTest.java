/*
 * Checks ScriptUtils.uncheckoutScript on a scriptset that holds both a latest script and a
 * separate checked-out script. All objects are made in one committed transaction on the main
 * frame's data access. The test expects the latest script back, as the very same object, and the
 * checked-out flag cleared.
 */
package com.mc.classic.script.panel.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Script;
import com.mc.obmodel.Scriptset;
import com.mc.scripting.ui.common.StudioFixture;

public class ScriptUtilsTest {

    /** Discarding a checkout of a script that is open in no panel gives back the latest version. */
    @Test
    public void uncheckoutWithoutPanelReturnsLatestScript() throws Exception {
        DataAccess dataAccess = StudioFixture.mainFrame().getDataAccess();
        dataAccess.beginTransaction("Checked out script");
        Scriptset scriptset = new Scriptset(dataAccess, true);
        scriptset.setName("Login");
        Script latest = new Script(dataAccess, true);
        latest.setScriptset(scriptset);
        scriptset.setLatestScript(latest);
        Script checkedOut = new Script(dataAccess, true);
        checkedOut.setScriptset(scriptset);
        scriptset.setIsCheckedOut(true);
        // The checkout is recorded as owned by the data access's own user, with its own Script
        // instance distinct from latest.
        scriptset.setCheckedOutMuser(dataAccess.getMuser());
        scriptset.setCheckedOutScript(checkedOut);
        dataAccess.commit();

        // The null argument is the panel, matching a script open in no panel; assertSame demands
        // identity, not equality.
        assertSame(latest, ScriptUtils.uncheckoutScript(scriptset, null, "SCRIPTSET_"));
        assertFalse(scriptset.getIsCheckedOut());
    }
}
