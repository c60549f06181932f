/*
 * Drives the classic script canvas through MetaControl and ScriptDisplay as a user would. The
 * tests drop Wait commands at grid cells, drag with synthetic mouse events, press Delete,
 * right-click for the command menu and insert commands in sequence. Each test gets a fresh
 * ScriptModel loaded with an empty node array. The names of MetaControl's property change events
 * are recorded, so saving is checked by looking for s_SCRIPT_UPDATED. After each test the menu
 * selection is cleared and the test's frames are disposed, so later tests start without leftover
 * windows.
 */
package com.mc.classic.script.panel.scriptmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.mc.classic.script.editor.ClassicScriptingFeatureProvider;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.scriptmodel.script.ScriptModel;
import com.mc.classic.script.panel.ui.jgoviews.scriptdisplay.ScriptDisplay;
import com.mc.classic.script.panel.ui.panels.property.WaitPanel;
import com.mc.classic.ui.components.property.PropertyInternalFrame2;
import com.mc.common.DataNode;
import com.mc.script.commands.element.Wait;
import com.mc.scripting.ui.common.StudioFixture;
import com.nwoods.jgo.JGoLayer;
import com.nwoods.jgo.JGoLink;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoObject;

/** The script canvas as a user works it: an empty script given as command nodes, as the Test Center loads one. */
public class MetaControlTest {

    private ScriptModel m_model;
    private MetaControl m_control;
    private ScriptDisplay m_display;
    /**
     * Names of the property change events fired by m_control, in firing order. JUnit makes a new
     * instance for each test, so the list starts empty every time.
     */
    private final List<String> m_events = new ArrayList<String>();
    /**
     * Set only by the right-click test; it stays null otherwise, which closeFrames checks.
     */
    private JFrame m_frame;

    @BeforeClass
    public static void startClassicScripting() throws Exception {
        // Runs once per class: classic scripting is initialized against the shared main frame
        // before any ScriptModel is built.
        new ClassicScriptingFeatureProvider().initialize(StudioFixture.mainFrame());
    }

    @Before
    public void openEmptyScript() {
        m_model = new ScriptModel(StudioFixture.mainFrame(), null);
        m_control = m_model.getMetaControl();
        m_display = m_model.getScriptDisplay();
        // Loading an empty node array gives a blank script. The listener is added only after the
        // load, so m_events holds only what the test itself causes.
        m_control.updateScript(new DataNode[0], null, 0);
        m_control.addPropertyChangeListener(e -> m_events.add(e.getPropertyName()));
    }

    @After
    public void closeFrames() {
        // Clears the popup menu that the right-click test leaves selected in the shared
        // MenuSelectionManager, so it does not carry over to the next test.
        MenuSelectionManager.defaultManager().clearSelectedPath();
        if (m_frame != null) {
            m_frame.dispose();
        }
        // Property frames opened from the command menu sit on the shared desktop pane, so they are
        // disposed there.
        for (Component frame : StudioFixture.mainFrame().getDesktopPane().getComponents()) {
            if (frame instanceof JInternalFrame) {
                ((JInternalFrame) frame).dispose();
            }
        }
    }

    /**
     * Gives the document coordinates of a cell's grid point: ((gridX + 1) * grid + offset, (gridY
     * + 1) * grid + offset). With a grid of 20 and an offset of 5, cell (0, 1) maps to (25, 45).
     */
    private Point gridPoint(int gridX, int gridY) {
        int grid = m_display.getGridSize();
        return new Point((gridX + 1) * grid + m_display.getGridOffset(), (gridY + 1) * grid + m_display.getGridOffset());
    }

    /** A Wait dropped a little up-left of the grid point of the cell. */
    private ElementVisual dropWait(int gridX, int gridY) {
        Point point = gridPoint(gridX, gridY);
        // The drop point sits 10 pixels up and left of the grid point. The first test expects the
        // command's center on the exact grid point, so createElement must snap the drop to the
        // cell.
        point.translate(-10, -10);
        return m_control.createElement(new Wait(null, false), point, false);
    }

    /**
     * Hands a synthetic event straight to the display handler for its id, not through the event
     * queue. Any id other than pressed or dragged goes to onMouseReleased.
     */
    private void mouse(int id, Point dc, int button) {
        // The button mask is passed as the modifiers, with a click count of 1 and no popup
        // trigger.
        MouseEvent event = new MouseEvent(m_display.getCanvas(), id, 0, button, dc.x, dc.y, 1, false);
        if (id == MouseEvent.MOUSE_PRESSED) {
            m_display.onMousePressed(event);
        } else if (id == MouseEvent.MOUSE_DRAGGED) {
            m_display.onMouseDragged(event);
        } else {
            m_display.onMouseReleased(event);
        }
    }

    @Test
    public void aDropLandsOnTheCellItIsDrawnOnWithItsName() {
        ElementVisual wait = dropWait(0, 1);

        assertEquals(new Point(0, 1), new Point(wait.getXPos(), wait.getYPos()));
        assertEquals(gridPoint(0, 1), wait.getSpotLocation(JGoObject.Center));
        assertEquals("Wait", wait.getText());
    }

    @Test
    public void aDraggedCommandMovesStoresItsCellAndIsSaved() {
        dropWait(0, 0);
        ElementVisual wait = dropWait(0, 1);
        Point from = wait.getSpotLocation(JGoObject.Center);

        // The press at the command's center picks it up. The drag and the release at cell (1, 2)
        // move it, and both its stored cell and its drawn center follow.
        mouse(MouseEvent.MOUSE_PRESSED, from, InputEvent.BUTTON1_DOWN_MASK);
        mouse(MouseEvent.MOUSE_DRAGGED, gridPoint(1, 2), InputEvent.BUTTON1_DOWN_MASK);
        mouse(MouseEvent.MOUSE_RELEASED, gridPoint(1, 2), 0);

        assertEquals(new Point(1, 2), new Point(wait.getXPos(), wait.getYPos()));
        assertEquals(gridPoint(1, 2), wait.getSpotLocation(JGoObject.Center));
        assertTrue(m_events.contains(MetaControl.s_SCRIPT_UPDATED));
    }

    @Test
    public void theDeleteKeyDeletesTheSelectedCommandAndSaves() {
        ElementVisual wait = dropWait(0, 0);
        dropWait(0, 1);
        // The selection is set directly, so the Delete key acts on this command alone.
        m_display.getSelection().selectObject(wait);

        m_display.onKeyEvent(new KeyEvent(m_display.getCanvas(), KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));

        assertFalse(m_model.getAllElements().contains(wait));
        assertTrue(m_events.contains(MetaControl.s_SCRIPT_UPDATED));
        JGoLayer layer = m_display.getDocument().getDefaultLayer();
        // Walks every object of the default layer. None may be a JGoLink, so the link that joined
        // the two commands has to go with the deleted one.
        for (JGoListPosition pos = layer.getFirstObjectPos(); pos != null; pos = layer.getNextObjectPosAtTop(pos)) {
            assertFalse("the deleted command's link is left", layer.getObjectAtPos(pos) instanceof JGoLink);
        }
    }

    @Test
    public void aCompletedEditIsSaved() {
        dropWait(0, 0);

        // Calling the transaction-complete callback directly is enough to fire s_SCRIPT_UPDATED
        // for the edit.
        m_control.handleTransactionComplete();

        assertTrue(m_events.contains(MetaControl.s_SCRIPT_UPDATED));
    }

    @Test
    public void aRightClickShowsTheCommandMenuWhosePropertiesOpenTheCommandsPanel() {
        // The display is put in a visible frame, because JPopupMenu.show needs its invoker showing
        // on screen.
        m_frame = new JFrame();
        m_frame.add(m_display);
        m_frame.setSize(400, 400);
        m_frame.setVisible(true);
        ElementVisual wait = dropWait(0, 0);
        Point at = wait.getSpotLocation(JGoObject.Center);

        // BUTTON3_MASK marks a right click. The same point is passed in document and in view
        // coordinates.
        m_control.doMouseClick(InputEvent.BUTTON3_MASK, at, m_display.docToViewCoords(at));

        // The popup just shown is the first element of the selected menu path.
        MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
        JMenuItem properties = null;
        for (Component item : ((JPopupMenu) path[0]).getComponents()) {
            if (item instanceof JMenuItem && "Properties".equals(((JMenuItem) item).getText())) {
                properties = (JMenuItem) item;
            }
        }
        properties.doClick();
        boolean waitPanel = false;
        for (Component frame : StudioFixture.mainFrame().getDesktopPane().getComponents()) {
            if (frame instanceof PropertyInternalFrame2) {
                // Every property frame on the desktop is checked and the results are ORed
                // together, looking only at the first panel of each frame.
                waitPanel |= ((PropertyInternalFrame2) frame).getPanels().get(0) instanceof WaitPanel;
            }
        }
        assertTrue(waitPanel);
    }

    /** Commands inserted one after another, as the recorder inserts each at the point given for the last, stand one below the other. */
    @Test
    public void insertedCommandsFollowOneAnother() {
        // A null point places the first command, and the returned point is where the next one
        // goes. Passing that point back puts the second command one cell lower.
        Point next = m_control.insertElement(new Wait(null, false), null);
        m_control.insertElement(new Wait(null, false), next);

        assertEquals(2, m_model.getAllElements().size());
        assertEquals(m_model.getAllElements().get(0).getYPos() + 1, m_model.getAllElements().get(1).getYPos());
    }
}
