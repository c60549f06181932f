/*
 * Tests the wait-text property page of text resources: the text typed into WaitTextPanel must
 * reach the stored resource. Each test first makes a text resource bundle in a committed
 * transaction on the main frame's data access. It then runs CreateResourceInstanceAction for the
 * first global device on the Swing thread. Next it edits and saves the page, and finally builds a
 * fresh TextResource from the resource instance to read the stored wait text. The first test
 * drives the full editor frame and its Save and Close button. The others build the panel directly
 * and wrap saveData in a transaction they open and commit themselves.
 */
package com.mc.classic.script.panel.ui.panels.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.mc.classic.script.editor.ClassicScriptingCommons;
import com.mc.classic.script.editor.dos.ResourceEditor;
import com.mc.classic.script.editor.dos.component.navigation.device.menu.actions.CreateResourceInstanceAction;
import com.mc.classic.script.editor.dos.component.resource.table.instance.ResInstanceTablePanel;
import com.mc.classic.script.editor.dos.model.resources.Resource;
import com.mc.classic.script.editor.dos.model.resources.TextResource;
import com.mc.classic.ui.ClassicUICommons;
import com.mc.classic.ui.components.property.PropertyInternalFrame2;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.dos.ResourceID;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.ResourceBundle;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.studio.MainFrame;

public class WaitTextPanelTest {

    /**
     * A text resource instance made for a device opens its editor on that device; edited and saved with Save and
     * Close it is stored, and no transaction stays open.
     */
    @Test
    public void textResourceSavedFromItsEditorIsStored() throws Exception {
        MainFrame mainFrame = StudioFixture.mainFrame();
        // The resource editor is set up here, before ClassicScriptingCommons is asked for its
        // center panel's instance table below.
        StudioFixture.resourceEditor();
        // get(0) needs at least one device in the global list, or it throws
        // IndexOutOfBoundsException.
        LegacyDeviceModel device = ClassicUICommons.getInstance().getGlobalDeviceModelSupport().getGlobalDeviceList().get(0);
        ResInstanceTablePanel instances = ClassicScriptingCommons.getInstance().getResourceEditor().getCenterPanel()
                .getInstanceTablePanel();
        DataAccess dataAccess = mainFrame.getDataAccess();
        // The bundle is made, named and typed as TEXT in its own transaction, which is committed
        // before the instance is created.
        dataAccess.beginTransaction("Add text resource");
        ResourceBundle bundle = new ResourceBundle(dataAccess, true);
        bundle.setName("Greeting");
        bundle.setResourceTypeID(ResourceID.TEXT.id);
        dataAccess.commit();
        // invokeAndWait runs the action on the event thread and blocks until it finishes, so the
        // instance exists on the next line; the action is given a null event.
        SwingUtilities.invokeAndWait(() -> new CreateResourceInstanceAction(bundle, device).actionPerformed(null));
        // Index 0 assumes the action left at least one instance on the bundle; the cast relies on
        // the TEXT type id set above.
        TextResource resource = (TextResource) Resource.create(bundle.getResourceInstances()[0]);

        // A one-element array lets the lambda hand back a result, since lambdas may only capture
        // effectively final locals.
        boolean[] open = new boolean[1];
        SwingUtilities.invokeAndWait(() -> {
            PropertyInternalFrame2 frame = instances.showResourceInstanceEditor();
            ((WaitTextPanel) frame.getPanels().get(0)).m_textWaitText.setText("Welcome");
            ((AbstractButton) find(frame, "Save and Close")).doClick();
            // The lock is read in the same event-thread task, right after the click, so it
            // reflects the state Save and Close left.
            open[0] = dataAccess.hasTransactionLock();
        });

        assertFalse(open[0]);
        // A new TextResource built from the instance reads what was stored, not the in-memory
        // object the page edited.
        TextResource reread = (TextResource) Resource.create(resource.getResourceInstance());
        assertEquals("Welcome", reread.getAlwaysHelperWaitText().getTextToWait());
    }

    /** A text resource stored with a background colour threshold is saved from its editor with the text typed in it. */
    @Test
    public void textResourceWithBackgroundThresholdIsSaved() throws Exception {
        TextResource resource = textResource("Banner");
        DataAccess dataAccess = StudioFixture.mainFrame().getDataAccess();
        dataAccess.beginTransaction("Store background threshold");
        // The threshold is written into the instance by toResourceInstance while the transaction
        // is open, so the commit stores it.
        resource.getAlwaysHelperWaitText().setSelectedColor(15);
        resource.toResourceInstance();
        dataAccess.commit();

        SwingUtilities.invokeAndWait(() -> {
            // The page is built from a freshly created resource, so it loads the stored threshold
            // of 15.
            WaitTextPanel page = new WaitTextPanel((TextResource) Resource.create(resource.getResourceInstance()));
            page.m_textWaitText.setText("Sale");
            // saveData runs inside a transaction the test opens and commits, as Save and Close
            // does not happen here.
            dataAccess.beginTransaction("Edit properties");
            page.saveData();
            dataAccess.commit();
        });

        TextResource reread = (TextResource) Resource.create(resource.getResourceInstance());
        assertEquals("Sale", reread.getAlwaysHelperWaitText().getTextToWait());
    }

    /** With no device selected, the page of a text resource still shows its stored text, so saving keeps it. */
    @Test
    public void textResourceWithoutDeviceKeepsItsTextWhenSaved() throws Exception {
        TextResource resource = textResource("Notice");
        DataAccess dataAccess = StudioFixture.mainFrame().getDataAccess();
        dataAccess.beginTransaction("Store text");
        resource.getAlwaysHelperWaitText().setTextToWait("Closed");
        resource.toResourceInstance();
        dataAccess.commit();

        SwingUtilities.invokeAndWait(() -> {
            // The device reset comes before the page is built, so the page is made with no device
            // selected.
            ClassicScriptingCommons.getInstance().getResourceEditor().reset(ResourceEditor.Reset.SCRIPT_DEVICE);
            WaitTextPanel page = new WaitTextPanel((TextResource) Resource.create(resource.getResourceInstance()));
            dataAccess.beginTransaction("Edit properties");
            // No text is typed, so what is saved is only what the page loaded; "Closed" must
            // survive the round trip.
            page.saveData();
            dataAccess.commit();
        });

        TextResource reread = (TextResource) Resource.create(resource.getResourceInstance());
        assertEquals("Closed", reread.getAlwaysHelperWaitText().getTextToWait());
    }

    /**
     * Depth-first search of the component tree that returns the first AbstractButton whose text
     * equals the given text exactly, or null if there is none. Calling text.equals rather than
     * getText().equals means a button with null text is skipped instead of throwing. A button
     * nested inside inner panels is reached through the recursive call on each Container child.
     */
    private static Component find(Container container, String text) {
        for (Component child : container.getComponents()) {
            Component found = child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()) ? child
                    : child instanceof Container ? find((Container) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the Resource Manager and makes a text resource named so, implemented on the first device. */
    private static TextResource textResource(String name) throws Exception {
        MainFrame mainFrame = StudioFixture.mainFrame();
        StudioFixture.resourceEditor();
        LegacyDeviceModel device = ClassicUICommons.getInstance().getGlobalDeviceModelSupport().getGlobalDeviceList().get(0);
        DataAccess dataAccess = mainFrame.getDataAccess();
        dataAccess.beginTransaction("Add text resource");
        ResourceBundle bundle = new ResourceBundle(dataAccess, true);
        bundle.setName(name);
        bundle.setResourceTypeID(ResourceID.TEXT.id);
        dataAccess.commit();
        SwingUtilities.invokeAndWait(() -> new CreateResourceInstanceAction(bundle, device).actionPerformed(null));
        // The same setup as the first test: a committed TEXT bundle, an instance made on the event
        // thread for device 0, and a TextResource over its first instance.
        return (TextResource) Resource.create(bundle.getResourceInstances()[0]);
    }
}
