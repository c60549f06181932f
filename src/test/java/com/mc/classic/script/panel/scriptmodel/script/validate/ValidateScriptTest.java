/*
 * Opens a one-command classic script in a ScriptModel and checks what script validation sees. One
 * test checks that the linked commands can be sorted in a TreeSet. The other checks that a
 * resource command in a script with no device yields the slot message on the compile status
 * action. Each test builds its own scriptset, script and start-node ScriptElement in one
 * transaction, commits it, and only then opens the script.
 */
package com.mc.classic.script.panel.scriptmodel.script.validate;

import static org.junit.Assert.assertEquals;

import java.util.TreeSet;

import org.junit.Test;

import com.mc.classic.script.editor.ClassicScriptingFeatureProvider;
import com.mc.classic.script.panel.commonmodel.actions.ICompileStatus;
import com.mc.classic.script.panel.model.ScriptManager;
import com.mc.classic.script.panel.scriptmodel.script.ScriptModel;
import com.mc.common.DataNode;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptElement;
import com.mc.obmodel.Scriptset;
import com.mc.script.IElementLink;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.studio.MainFrame;

public class ValidateScriptTest {

    /**
     * ValidateScript.validateResources (line 467) and ValidateCallable put the linked commands of
     * the script in a TreeSet, so they must be Comparable (ElementVisual.compareTo(Object) orders
     * them by position): the command-model stand-in's IElementLink is not.
     */
    @Test
    public void linkedCommandsOfAScriptAreOrderedForValidation() throws Exception {
        MainFrame mainFrame = StudioFixture.mainFrame();
        new ClassicScriptingFeatureProvider().initialize(mainFrame);
        DataAccess dataAccess = mainFrame.getDataAccess();
        dataAccess.beginTransaction("Write script");
        Scriptset scriptset = new Scriptset(dataAccess, true);
        Script script = new Script(dataAccess, true);
        script.setScriptset(scriptset);
        scriptset.setLatestScript(script);
        ScriptElement element = new ScriptElement(dataAccess, true);
        element.setScript(script);
        element.setScriptCommandID("Wait");
        element.setIsStartNode(true);
        element.setXmlData("<command name=\"Wait\">\n  <Timeout>5</Timeout>\n</command>\n");
        dataAccess.commit();
        ScriptModel model = new ScriptModel(mainFrame, new ScriptManager(dataAccess, mainFrame, ScriptManager.ScriptingType.SCRIPTS));
        model.setActiveScript(script);

        // Even with a single element, TreeMap compares the first key with itself on insertion, so
        // an element that is not Comparable fails here. The size is 1 because the script holds one
        // command.
        assertEquals(1, new TreeSet<IElementLink>(model.getMetaExecutionControl().getScriptLink().getLinkedNodes()).size());
    }

    /**
     * A command with an enabled resource on a slot that has no device is reported by the slot
     * check: ValidateScript.checkResources must not read the missing device of the slot.
     */
    @Test
    public void resourceCommandOnASlotWithoutADeviceGetsTheSlotMessage() throws Exception {
        MainFrame mainFrame = StudioFixture.mainFrame();
        new ClassicScriptingFeatureProvider().initialize(mainFrame);
        DataAccess dataAccess = mainFrame.getDataAccess();
        dataAccess.beginTransaction("Write script");
        Scriptset scriptset = new Scriptset(dataAccess, true);
        Script script = new Script(dataAccess, true);
        script.setScriptset(scriptset);
        scriptset.setLatestScript(script);
        ScriptElement element = new ScriptElement(dataAccess, true);
        element.setScript(script);
        element.setScriptCommandID("SetVariable");
        element.setIsStartNode(true);
        // The command node is built in code: it sets the variable name "greeting" and has one
        // HelperResource helper with its resource enabled and bundle id 7. No device is associated
        // with this script.
        DataNode command = new DataNode("command", "SetVariable");
        command.putString("VariableName", "greeting");
        DataNode resource = command.newChild("helper", "HelperResource");
        resource.putBool("IsResourceEnabled", true);
        resource.putInt("ResourceBundleId", 7);
        element.setXmlData(command.toXML());
        dataAccess.commit();
        ScriptModel model = new ScriptModel(mainFrame, new ScriptManager(dataAccess, mainFrame, ScriptManager.ScriptingType.SCRIPTS));
        model.setActiveScript(script);

        // Validation runs synchronously here, so the compile status action already carries the
        // result when it is read.
        model.getMetaExecutionControl().getMetaValidateScript().validateImmediate(false);

        // The message is read from the tooltip of the execution model's first action.
        assertEquals(Messages.MSG_COMPONENT_NOT_ALL_SLOTS_USED_IN_SCRIPTMACROS_HAVE_ASSOCIATED_DEVICES,
                ((ICompileStatus) model.getMetaExecutionModel().getAction(0)).getToolTipText());
    }
}
