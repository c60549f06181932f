package com.mc.scripting.ui.common.features.script.panel.views.panels;

import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.Vector;

import javax.swing.JTree;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import com.mc.afsclient.AFSDirectory;
import com.mc.classic.script.panel.commands.element.ClickText;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.utils.SingleDeviceDeviceProvider;
import com.mc.obmodel.ScriptElement;
import com.mc.scripting.ui.automation.actions.CreateInterpretedAction;
import com.mc.scripting.ui.automation.models.InterpretedActionModel;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.actions.InstanceCreation;
import com.mc.scripting.ui.common.features.script.common.impl.StudioScriptViewModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.ui.framework.components.dom.models.HelperDisplayObjectNodeAttributes;
import com.mc.ui.framework.components.dom.ui.DOMTreePanel;

public class ObjectScriptParentTest {

    /** The object tree opens on the node whose text is the text to click, though the node has no description. */
    @Test
    public void textToClickSelectsTheNodeWithThatTextAndNoDescription() throws Exception {
        ProjectModel project = StudioFixture.newProject("Object Tree Project");
        AFSDirectory folder = project.getAFSProject().getRootDirectory()
                .getFolder("src/" + project.getPackagePath().replace('.', '/'));
        InterpretedActionModel action = (InterpretedActionModel) InstanceCreation.create(
                new CreateInterpretedAction(folder, project, null, project.getContext()), "Sign In").getModel();
        ClickTextPage page = new ClickTextPage(new ClickText(null, new ScriptElement(StudioFixture.mainFrame().getDataAccess(), false), false),
                new StudioScriptViewModel(action, new SingleDeviceDeviceProvider(
                        DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(1).getDeviceIF()), project.getContext()));
        String xml = "<layout width='360' height='780'><frame address='1' class='Button' text='Cancel'/>"
                + "<frame address='2' class='Button' text='Login'/></layout>";
        page.lFrames = new Vector<>();
        page.domTreePanel = new DOMTreePanel(false, new HelperDisplayObjectNodeAttributes() {
            public String toXPath(Node node) {
                return "";
            }
        });
        page.domTreePanel.setDocument(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))));

        page.setSelectedText("Login", 1);

        JTree tree = (JTree) InstanceCreation.find(page.domTreePanel, JTree.class).get(0);
        assertTrue(String.valueOf(tree.getSelectionPath()).contains("text='Login'"));
    }
}
