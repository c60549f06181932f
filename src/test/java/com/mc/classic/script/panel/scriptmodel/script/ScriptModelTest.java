/*
 * Exercises ScriptModel against the real store of the studio main frame. Each test creates a
 * script with newScript, commits it, opens it in a ScriptModel under its own ScriptManager, and
 * then checks commands, links, drop targets, device slots, validation, drops or menus. Classic
 * scripting is initialized and studio.data.dir is set to a temporary folder once for the class, so
 * all tests share one DataAccess and main frame. Each ScriptManager is cleaned up in a finally
 * block, so a failed assertion still releases it. The helpers find the slot table in an open
 * dialog, and checkCommand reads a Wait back and writes a changed timeout to its ScriptElement.
 */
package com.mc.classic.script.panel.scriptmodel.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.classic.script.editor.ClassicScriptingFeatureProvider;
import com.mc.classic.script.panel.commands.element.Wait;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.model.ScriptManager;
import com.mc.classic.script.panel.scriptmodel.MetaControl;
import com.mc.classic.script.panel.ui.jgoviews.scriptdisplay.DCLabeledLink;
import com.mc.classic.script.panel.ui.jgoviews.scriptdisplay.DropTargetIcon;
import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigModel;
import com.mc.classic.script.panel.ui.slotconfig.ui.SlotConfigDialog;
import com.mc.classic.script.panel.ui.slotconfig.ui.table.DCSlotTable;
import com.mc.classic.ui.ClassicUICommons;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.DataNode;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptCommand;
import com.mc.obmodel.ScriptElement;
import com.mc.obmodel.Scriptset;
import com.mc.script.commands.element.AdvancedLoop;
import com.mc.script.commands.element.Branch;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.LaunchApp;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.studio.MainFrame;
import com.mc.studio.components.jgoviews.scriptcommands.ScriptCommandView;
import com.nwoods.jgo.JGoCopyEnvironment;
import com.nwoods.jgo.JGoDocument;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoPort;

public class ScriptModelTest {

    /**
     * As a class rule, the folder exists before setUpClassicEditor reads getRoot and is deleted
     * after the last test.
     */
    @ClassRule
    public static TemporaryFolder s_dataDir = new TemporaryFolder();

    /**
     * Shared by every test and set once in setUpClassicEditor.
     */
    private static MainFrame s_mainFrame;
    private static DataAccess s_dataAccess;

    @BeforeClass
    public static void setUpClassicEditor() throws Exception {
        s_mainFrame = StudioFixture.mainFrame();
        // The property is set before the provider is initialized, so anything read during
        // initialization already names the temporary folder.
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
        new ClassicScriptingFeatureProvider().initialize(s_mainFrame);
        s_dataAccess = s_mainFrame.getDataAccess();
    }

    /** A classic script is opened in the script editor, a command is changed and written back to the store. */
    @Test
    public void commandIsReadFromAndWrittenToTheScript() throws Exception {
        Script script = newScript("Login");
        // A start-node Wait whose XML gives a timeout of 5; checkCommand expects that 5 after the
        // model loads it.
        ScriptElement element = new ScriptElement(s_dataAccess, true);
        element.setScript(script);
        element.setName("Wait");
        element.setScriptCommandID("Wait");
        element.setIsStartNode(true);
        element.setXmlData("<command name=\"Wait\">\n  <Timeout>5</Timeout>\n</command>\n");
        s_dataAccess.commit();

        ScriptManager manager = new ScriptManager(s_dataAccess, s_mainFrame, ScriptManager.ScriptingType.SCRIPTS);
        try {
            ScriptModel model = new ScriptModel(s_mainFrame, manager);
            model.setActiveScript(script);
            checkCommand(model, element);
        } finally {
            manager.cleanup();
        }
    }

    /** Devices added to a script keep the slot set for them in the slot configuration; a removed device leaves the script. */
    @Test
    public void deviceSlotIsKeptAndARemovedDeviceLeavesTheScript() throws Exception {
        Script script = newScript("Devices");
        s_dataAccess.commit();
        List<LegacyDeviceModel> devices = ClassicUICommons.getInstance().getGlobalDeviceModelSupport().getGlobalDeviceList();

        ScriptManager manager = new ScriptManager(s_dataAccess, s_mainFrame, ScriptManager.ScriptingType.SCRIPTS);
        try {
            ScriptModel model = new ScriptModel(s_mainFrame, manager);
            model.setActiveScript(script);
            // Two devices are associated, the second is put in slot 1, and then the first is
            // removed. The assertions expect one device record left, still in slot 1, so removing
            // a device does not renumber the others.
            model.getMetaControl().associateDevice(devices.get(0));
            model.getMetaControl().associateDevice(devices.get(1));
            model.getSlotConfigModel().getSlotConfigControl().setSlotDeviceModel(1, devices.get(1));
            model.getMetaControl().disassociateDevice(devices.get(0));

            assertFalse(model.getMetaControl().checkAssociated(devices.get(0).getDevice()));
            assertEquals(1, script.getScriptDevices().length);
            assertEquals(1, script.getScriptDevices()[0].getSlotNum());

            // The Script menu's slot configuration opens its dialog.
            model.getSlotConfigModel().getAction(SlotConfigModel.s_ACTION_SLOT_CONFIG_DIALOG).actionPerformed(null);
            // Closes the dialog just opened, so it does not stay on screen for later tests.
            model.getMetaControl().hideSlotConfigDialog();
        } finally {
            manager.cleanup();
        }
    }

    /** Commands made in the editor and linked from the start node are in the script; one dropped apart is not. */
    @Test
    public void linkedCommandsAreInTheScriptAndOneDroppedApartIsNot() throws Exception {
        Script script = newScript("Chain");
        s_dataAccess.commit();

        ScriptManager manager = new ScriptManager(s_dataAccess, s_mainFrame, ScriptManager.ScriptingType.SCRIPTS);
        try {
            ScriptModel model = new ScriptModel(s_mainFrame, manager);
            model.setActiveScript(script);
            MetaControl control = model.getMetaControl();
            // The first insert, with a null point, returns the point for the next command. The
            // second insert at that point joins the chain. The third lands 300 pixels right of and
            // below it, apart from the chain, so it is not linked and its ScriptElement is
            // inactive.
            Point next = control.insertElement(new com.mc.script.commands.element.Wait(null, false), null);
            control.insertElement(new com.mc.script.commands.element.Wait(null, false), next);
            control.insertElement(new com.mc.script.commands.element.Wait(null, false), new Point(next.x + 300, next.y + 300));

            List<ElementVisual> elements = model.getAllElements();
            assertTrue(elements.get(0).getScriptElement().getIsActive());
            assertTrue(elements.get(1).getScriptElement().getIsActive());
            assertFalse(elements.get(2).getScriptElement().getIsActive());
            // the link between the two runs down from under the first to above the second
            JGoPort from = elements.get(0).getPort();
            JGoPort to = elements.get(1).getPort();
            // A smaller y is higher on the canvas, so the link leaves the bottom of the first
            // command and enters the top of the second.
            assertTrue(from.getLinkPoint(from.getFromSpot(), null).y < to.getLinkPoint(to.getToSpot(), null).y);
            // the one drop target offered is the cell below the last command of the script
            DropTargetIcon target = (DropTargetIcon) control.getDroptargets().get(0);
            int grid = model.getScriptDisplay().getGridSize();
            int offset = model.getScriptDisplay().getGridOffset();
            assertEquals(1, control.getDroptargets().size());
            assertEquals(new Point(elements.get(1).getXPos(), elements.get(1).getYPos() + 1),
                    new Point((target.getNativeX() - offset) / grid - 1, (target.getNativeY() - offset) / grid - 1));
        } finally {
            manager.cleanup();
        }
    }

    /** A Branch and an AdvancedLoop, each over two commands in its child column, draw one link each: to the column's first command. */
    @Test
    public void branchAndLoopLinkOnlyToTheFirstCommandOfTheirColumn() throws Exception {
        Script script = newScript("Nested");
        s_dataAccess.commit();

        ScriptManager manager = new ScriptManager(s_dataAccess, s_mainFrame, ScriptManager.ScriptingType.SCRIPTS);
        try {
            ScriptModel model = new ScriptModel(s_mainFrame, manager);
            model.setActiveScript(script);
            MetaControl control = model.getMetaControl();
            int grid = model.getScriptDisplay().getGridSize();
            int offset = model.getScriptDisplay().getGridOffset();
            ElementInstance[] commands = { new Branch(null, false), new com.mc.script.commands.element.Wait(null, false),
                    new com.mc.script.commands.element.Wait(null, false), new AdvancedLoop(null, false),
                    new com.mc.script.commands.element.Wait(null, false), new com.mc.script.commands.element.Wait(null, false) };
            // Cells as (x, y): the Branch at (1, 0) has Waits at (2, 1) and (2, 2) in the column
            // to its right, and the AdvancedLoop at (1, 3) has Waits at (2, 4) and (2, 5). Each
            // insert point is the cell's grid point, ((x + 1) * grid + offset, (y + 1) * grid +
            // offset).
            int[][] cells = { { 1, 0 }, { 2, 1 }, { 2, 2 }, { 1, 3 }, { 2, 4 }, { 2, 5 } };
            for (int i = 0; i < commands.length; i++) {
                control.insertElement(commands[i], new Point((cells[i][0] + 1) * grid + offset, (cells[i][1] + 1) * grid + offset));
            }

            List<ElementVisual> elements = model.getAllElements();
            List<JGoPort> ends = new ArrayList<JGoPort>();
            JGoDocument document = model.getScriptDisplay().getDocument();
            // Each DCLabeledLink adds its two ports. Four ends means exactly two such links: from
            // each parent's right port to the first Wait of its column. There is none to the
            // second Wait of a column, and none between the Branch and the loop.
            for (JGoListPosition pos = document.getFirstObjectPos(); pos != null; pos = document.getNextObjectPos(pos)) {
                JGoObject object = document.getObjectAtPos(pos);
                if (object instanceof DCLabeledLink) {
                    ends.add(((DCLabeledLink) object).getFromPort());
                    ends.add(((DCLabeledLink) object).getToPort());
                }
            }
            assertEquals(4, ends.size());
            assertTrue(ends.containsAll(Arrays.asList(elements.get(0).getRightPort(), elements.get(1).getPort(),
                    elements.get(3).getRightPort(), elements.get(4).getPort())));
        } finally {
            manager.cleanup();
        }
    }

    /** A command renamed to another branch of its Branch shows the new label at the end of its link. */
    @Test
    public void renamedBranchLabelIsPlacedOnItsLink() throws Exception {
        Script script = newScript("Renamed");
        s_dataAccess.commit();

        ScriptManager manager = new ScriptManager(s_dataAccess, s_mainFrame, ScriptManager.ScriptingType.SCRIPTS);
        try {
            ScriptModel model = new ScriptModel(s_mainFrame, manager);
            model.setActiveScript(script);
            int grid = model.getScriptDisplay().getGridSize();
            int offset = model.getScriptDisplay().getGridOffset();
            // The Branch is at cell (1, 0) and the Wait at cell (2, 1), one column right and one
            // row down, so the Wait is in the Branch's child column.
            model.getMetaControl().insertElement(new Branch(null, false), new Point(2 * grid + offset, grid + offset));
            model.getMetaControl().insertElement(new com.mc.script.commands.element.Wait(null, false), new Point(3 * grid + offset, 2 * grid + offset));
            ElementVisual wait = model.getAllElements().get(1);
            wait.setBranchName("Branch1");

            JGoDocument document = model.getScriptDisplay().getDocument();
            for (JGoListPosition pos = document.getFirstObjectPos(); pos != null; pos = document.getNextObjectPos(pos)) {
                JGoObject object = document.getObjectAtPos(pos);
                if (object instanceof DCLabeledLink && ((DCLabeledLink) object).getToPort() == wait.getPort()) {
                    // The label's top-left corner must lie within one grid size of the Wait's
                    // port, which places it at the link's end.
                    assertTrue(((DCLabeledLink) object).getToLabel().getBoundingRect().getLocation().distance(wait.getPort().getLocation()) < grid);
                }
            }
        } finally {
            manager.cleanup();
        }
    }

    /** The slot dialog's device list puts a device in a slot, also once the dialog was closed and opened again with no device in the script. */
    @Test
    public void slotDialogPutsADeviceInASlotAfterReopening() throws Exception {
        Script script = newScript("Slots");
        // Unlike the other tests, the scriptset marks this script as checked out before the
        // commit.
        script.getScriptset().setCheckedOutScript(script);
        script.getScriptset().setIsCheckedOut(true);
        s_dataAccess.commit();
        List<LegacyDeviceModel> devices = ClassicUICommons.getInstance().getGlobalDeviceModelSupport().getGlobalDeviceList();

        ScriptManager manager = new ScriptManager(s_dataAccess, s_mainFrame, ScriptManager.ScriptingType.SCRIPTS);
        try {
            ScriptModel model = new ScriptModel(s_mainFrame, manager);
            model.setActiveScript(script);
            SlotConfigModel slots = model.getSlotConfigModel();
            slots.getAction(SlotConfigModel.s_ACTION_SLOT_CONFIG_DIALOG).actionPerformed(null);
            DCSlotTable table = null;
            // Searches every showing SlotConfigDialog for its DCSlotTable; if several match, the
            // last one wins.
            for (Window window : Window.getWindows()) {
                table = window instanceof SlotConfigDialog && window.isShowing() ? find((Container) window) : table;
            }
            // An effectively final copy, so the lambdas below can capture the table.
            DCSlotTable slotTable = table;
            // The edit runs on the event thread, and invokeAndWait blocks until it is done. The
            // dialog is first opened while the script has no device.
            SwingUtilities.invokeAndWait(() -> slotTable.editCellAt(1, 1));
            model.getMetaControl().hideSlotConfigDialog();
            model.getMetaControl().associateDevice(devices.get(0));
            model.getMetaControl().associateDevice(devices.get(1));
            // The table found when the dialog was first opened is edited again after reopening,
            // now that two devices are associated.
            slots.getAction(SlotConfigModel.s_ACTION_SLOT_CONFIG_DIALOG).actionPerformed(null);
            SwingUtilities.invokeAndWait(() -> {
                slotTable.editCellAt(1, 1);
                // Picking the tracker's model for the second device in the combo box is what puts
                // that device in slot 1.
                slots.getDeviceModelComboBox().setSelectedItem(model.getDeviceTracker().getDeviceByID(devices.get(1).getDeviceID()));
            });

            // Slot 1 holds the second device, and the script's second device record carries slot
            // number 1.
            assertEquals(devices.get(1).getDeviceID(), slots.getSlotModel(1).getSlotDeviceModel().getDeviceID());
            assertEquals(1, script.getScriptDevices()[1].getSlotNum());
            model.getMetaControl().hideSlotConfigDialog();
        } finally {
            manager.cleanup();
        }
    }

    /** The validation a device's acquiring starts finds the device acquired. */
    @Test
    public void validationOnAcquiringFindsTheDeviceAcquired() throws Exception {
        Script script = newScript("Acquire");
        s_dataAccess.commit();

        ScriptManager manager = new ScriptManager(s_dataAccess, s_mainFrame, ScriptManager.ScriptingType.SCRIPTS);
        try {
            ScriptModel model = new ScriptModel(s_mainFrame, manager);
            model.setActiveScript(script);
            model.getMetaControl().insertElement(new LaunchApp(null, false), null);
            model.getMetaControl().associateDevice(ClassicUICommons.getInstance().getGlobalDeviceModelSupport().getGlobalDeviceList().get(2));
            LegacyDeviceModel device = model.getSlotConfigModel().getSlotModel(0).getSlotDeviceModel();
            // A one-element array lets the lambda write the result. Because of |=, it stays true
            // once any validation inside a lock change succeeds.
            boolean[] valid = new boolean[1];
            // The listener is registered only for s_CHANGE_LOCK events on the slot 0 device, so
            // validation runs from inside the lock change itself.
            device.addPropertyChangeListener(e -> valid[0] |= model.getMetaExecutionControl().validateImmediate(false), LegacyDeviceModel.s_CHANGE_LOCK);
            // Locking and then unlocking the device fires the lock changes the listener validates
            // on.
            device.getDeviceModel().lock();
            device.getDeviceModel().unlock();

            assertTrue(valid[0]);
        } finally {
            manager.cleanup();
        }
    }

    /** A palette command dropped on the canvas of a script the user has not locked is refused; the script keeps its commands. */
    @Test
    public void aCommandDroppedOnAScriptNotLockedIsRefused() throws Exception {
        Script script = newScript("Not locked");
        s_dataAccess.commit();
        // The palette holds one Wait command; its document is what the simulated drag carries.
        ScriptCommandView palette = new ScriptCommandView();
        palette.addCommand(s_dataAccess.findObject(ScriptCommand.class, "Wait"), 0, 0);
        // Claims to support every flavor and always returns the palette document, so the drop sees
        // what a palette drag would carry.
        Transferable dragged = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] { JGoDocument.getStandardDataFlavor() };
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return true;
            }

            public Object getTransferData(DataFlavor flavor) {
                return palette.getDocument();
            }
        };

        ScriptManager manager = new ScriptManager(s_dataAccess, s_mainFrame, ScriptManager.ScriptingType.SCRIPTS);
        try {
            ScriptModel model = new ScriptModel(s_mainFrame, manager);
            model.setActiveScript(script);
            // Returns the prepared transferable and makes accepting and completing the drop do
            // nothing, so doDrop can run without a real drag-and-drop session.
            DropTargetDropEvent drop = new DropTargetDropEvent(new DropTarget().getDropTargetContext(), new Point(100, 100),
                    DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
                public Transferable getTransferable() {
                    return dragged;
                }

                public void acceptDrop(int dropAction) {
                }

                public void dropComplete(boolean success) {
                }
            };

            assertFalse(model.getScriptDisplay().doDrop(drop, new JGoCopyEnvironment()));
            // The script still has no ScriptElement, so the refused drop wrote nothing to the
            // store.
            assertEquals(0, script.getScriptElements().length);
        } finally {
            manager.cleanup();
        }
    }

    /** A menu opened after a command's properties were closed stays open when the script is shown again, as a click on it in the tree does. */
    @Test
    public void aMenuStaysOpenWhenTheScriptIsShownAgainAfterPropertiesWereClosed() throws Exception {
        Script script = newScript("Properties closed");
        s_dataAccess.commit();
        JFrame window = new JFrame();
        JPopupMenu menu = new JPopupMenu();
        menu.add("Save changes");

        ScriptManager manager = new ScriptManager(s_dataAccess, s_mainFrame, ScriptManager.ScriptingType.SCRIPTS);
        try {
            ScriptModel model = new ScriptModel(s_mainFrame, manager);
            model.setActiveScript(script);
            model.getMetaControl().insertElement(new com.mc.script.commands.element.Wait(null, false), null);
            // On the event thread: opens the Wait's properties, closes every internal frame on the
            // desktop, and shows the window the menu will hang from.
            SwingUtilities.invokeAndWait(() -> {
                model.getAllElements().get(0).displayProperties(null, null);
                for (JInternalFrame frame : s_mainFrame.getDesktopPane().getAllFrames()) {
                    frame.doDefaultCloseAction();
                }
                window.setSize(200, 200);
                window.setVisible(true);
            });
            SwingUtilities.invokeAndWait(() -> menu.show(window.getContentPane(), 10, 10));
            // Shows the script again, as a click in the tree would. The two empty invokeAndWait
            // rounds let events it queued run, including events those events queue, before the
            // menu is checked.
            model.getCommonControl().setActiveScript(script);
            SwingUtilities.invokeAndWait(() -> { });
            SwingUtilities.invokeAndWait(() -> { });

            assertTrue(menu.isVisible());
        } finally {
            window.dispose();
            manager.cleanup();
        }
    }

    /**
     * Depth-first search in component order that returns the first DCSlotTable found, or null when
     * there is none.
     */
    private static DCSlotTable find(Container container) {
        for (Component child : container.getComponents()) {
            DCSlotTable table = child instanceof DCSlotTable ? (DCSlotTable) child
                    : child instanceof Container ? find((Container) child) : null;
            if (table != null) {
                return table;
            }
        }
        return null;
    }

    /** A new script in a new scriptset, in a transaction the caller commits. */
    private static Script newScript(String name) {
        s_dataAccess.beginTransaction("Write script");
        Scriptset scriptset = new Scriptset(s_dataAccess, true);
        scriptset.setName(name);
        Script script = new Script(s_dataAccess, true);
        script.setScriptset(scriptset);
        scriptset.setLatestScript(script);
        return script;
    }

    /**
     * Finds the Wait among the element map's values and checks that it is the only entry, that it
     * holds the timeout 5 from the XML, and that the script link lists it. It then changes the
     * timeout in a transaction of its own and writes it back through toScriptElement. The stored
     * XML has to read 12.
     */
    private static void checkCommand(ScriptModel model, ScriptElement element) throws Exception {
        Wait wait = null;
        for (Object visual : model.getElementMap().values()) {
            wait = visual instanceof Wait ? (Wait) visual : wait;
        }
        assertNotNull(wait);
        assertEquals(1, model.getElementMap().size());
        assertEquals(5, wait.getTimeout());
        assertTrue(model.getMetaExecutionControl().getScriptLink().getLinkedNodes().contains(wait));

        s_dataAccess.beginTransaction("Change wait");
        wait.setTimeout(12);
        wait.toScriptElement();
        s_dataAccess.commit();

        assertEquals(12, DataNode.fromXML(element.getXmlData()).getInt("Timeout"));
    }
}
