/*
 * Tests the resource editor's navigation panel against the fixture's shared editor, which every
 * test reaches through one static field. Each test commits its own libraries, categories and
 * bundles through the data access, waits for the category manager to finish loading its tree, and
 * then works on the Swing event thread. Empty invokeAndWait calls flush events that earlier steps
 * queued. The helpers at the end create model objects inside the caller's transaction and search
 * component trees depth-first.
 */
package com.mc.classic.script.editor.dos.component.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

import com.mc.classic.script.editor.dos.ResourceEditor;
import com.mc.classic.script.editor.dos.component.navigation.tree.ResourceTree;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.common.dos.ResourceID;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceCategory;
import com.mc.obmodel.ResourceLibrary;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.studio.MainFrame;

public class NavigationPanelTest {

    /**
     * The fixture's navigation panel, set once before any test; every test adds objects to the
     * same panel, so their names keep them apart.
     */
    private static NavigationPanel s_navigation;

    @BeforeClass
    public static void setUpResourceEditor() throws Exception {
        MainFrame mainFrame = StudioFixture.mainFrame();
        s_navigation = StudioFixture.resourceEditor().getNavigationPanel();
    }

    /** The library tree starts above the device list at its default height, not squeezed to nothing. */
    @Test
    public void libraryTreeStartsVisible() {
        // The tree and the device list share the nearest JSplitPane above the tree.
        JSplitPane split = (JSplitPane) SwingUtilities.getAncestorOfClass(JSplitPane.class,
                s_navigation.getResourceCategoryTree());
        // 220 is the divider's starting position in pixels, which leaves the top side tall enough
        // to show the tree.
        assertEquals(220, split.getDividerLocation());
    }

    /** Renaming a library on its node stores the name through the library's wrapper, which stays on the node. */
    @Test
    public void libraryRenamedOnItsNodeKeepsItsWrapper() throws Exception {
        DataAccess dataAccess = StudioFixture.mainFrame().getDataAccess();
        dataAccess.beginTransaction("Add Library");
        ResourceLibrary library = new ResourceLibrary(dataAccess, dataAccess.getCustomer(), true);
        library.setName("Renamed library test");
        dataAccess.commit();
        ResourceManager manager = s_navigation.getResourceCategoryManager();
        // Waits with no time limit until the manager has rebuilt its tree after the commit, so
        // findWrapper can reach the new library.
        while (manager.isLoadingTree()) {
            Thread.sleep(50);
        }
        ResourceTree tree = s_navigation.getResourceCategoryTree();
        ObjectWrapper wrapper = manager.findWrapper(library);
        // Editing begins on the event thread; the empty invokeAndWait that follows lets events
        // queued by the rename run before isEditing is checked.
        SwingUtilities.invokeAndWait(wrapper::renameInTree);
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(tree.isEditing());

        SwingUtilities.invokeAndWait(() -> {
            // The editor's text field is the first text component found inside the tree.
            // stopEditing commits the typed text to the model.
            textField(tree).setText("Library Alpha");
            tree.stopEditing();
        });
        SwingUtilities.invokeAndWait(() -> { });

        assertEquals("Library Alpha", library.getName());
        // The node's user object must still be the same wrapper instance after the rename, and the
        // tree must no longer be editable.
        assertSame(wrapper, wrapper.getTreeNode().getUserObject());
        assertFalse(tree.isEditable());
    }

    /** A right-click on a device, with a bundle selected, offers the bundle's instance menu and keeps the bundle selected. */
    @Test
    public void rightClickOnADeviceOffersTheSelectedBundlesMenu() throws Exception {
        DataAccess dataAccess = StudioFixture.mainFrame().getDataAccess();
        dataAccess.beginTransaction("Add text resource");
        ResourceBundle bundle = newBundle(newCategory(dataAccess, "Device menu test", "Greetings"), "Welcome",
                ResourceID.TEXT);
        dataAccess.commit();
        ResourceManager manager = s_navigation.getResourceCategoryManager();
        while (manager.isLoadingTree()) {
            Thread.sleep(50);
        }
        // The editor is placed in a visible frame so that the list has laid-out cells and a popup
        // can be shown over it.
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            frame.add(SwingUtilities.getAncestorOfClass(ResourceEditor.class, s_navigation));
            frame.setSize(1000, 700);
            frame.setVisible(true);
            manager.findWrapper(bundle).selectInTree();
        });
        // Takes the first JList inside the device navigation component, which is the device list.
        JList list = (JList) find(s_navigation.getDOSVDLPackagelNavigation(), JList.class);
        SwingUtilities.invokeAndWait(() -> {
            Rectangle cell = list.getCellBounds(0, 0);
            // A right-button press 5 pixels inside the first cell, with its popup-trigger flag
            // set, so it is handled as a popup request.
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
                    cell.x + 5, cell.y + 5, 1, true, MouseEvent.BUTTON3));
        });
        // The selected path is read before the frame is disposed; its first element is the popup
        // that the click opened.
        MenuElement[] shown = MenuSelectionManager.defaultManager().getSelectedPath();
        // Disposing before the asserts means the frame is closed even when an assertion fails.
        frame.dispose();

        assertSame(bundle, ((ResourceEditor) SwingUtilities.getAncestorOfClass(ResourceEditor.class, s_navigation))
                .getCurrentResourceBundle());
        // The popup's first item must be the create-instance action of the selected bundle.
        assertEquals("Create Resource Instance", ((JMenuItem) ((JPopupMenu) shown[0]).getComponent(0)).getText());
    }

    /** A kind button lists just the category's bundles of its kind; "All" lists every kind but unbought macros. */
    @Test
    public void kindButtonsListTheBundlesOfTheirKind() throws Exception {
        DataAccess dataAccess = StudioFixture.mainFrame().getDataAccess();
        dataAccess.beginTransaction("Add resources");
        ResourceCategory category = newCategory(dataAccess, "Kinds test", "Login");
        // One bundle of each of three kinds, each named after its kind's title, all in the same
        // category.
        for (ResourceID kind : new ResourceID[] { ResourceID.TEXT, ResourceID.IMAGE, ResourceID.MACRO }) {
            newBundle(category, kind.title, kind);
        }
        dataAccess.commit();

        assertEquals("[Text]", bundlesShown(ResourceID.TEXT, category));
        // Under "All" the macro bundle is left out, so only the text and image bundles are listed.
        assertEquals("[Text, Images]", bundlesShown(ResourceID.ALL, category));
    }

    /**
     * Creates a library owned by the current customer and a named category inside it. It does not
     * commit; the caller's open transaction holds both objects.
     */
    private static ResourceCategory newCategory(DataAccess dataAccess, String libraryName, String name) {
        ResourceLibrary library = new ResourceLibrary(dataAccess, dataAccess.getCustomer(), true);
        library.setName(libraryName);
        ResourceCategory category = new ResourceCategory(dataAccess, library, true);
        category.setCategoryname(name);
        // The category is linked to the library by ID as well as by its constructor argument.
        category.setResourceLibraryID(library.getID());
        return category;
    }

    /**
     * Creates a bundle in the category's parent collection and links it to the category by ID and
     * to a kind by type ID; the caller commits.
     */
    private static ResourceBundle newBundle(ResourceCategory category, String name, ResourceID kind) {
        ResourceBundle bundle = new ResourceBundle(category.getDataAccess(), category.getParentCollection(), true);
        bundle.setName(name);
        bundle.setResourceTypeID(kind.id);
        bundle.setResourceCategoryID(category.getID());
        return bundle;
    }

    /**
     * Reloads both trees filtered to one kind and waits at most 200 × 50 ms = 10 s for loading to
     * end. It flushes the event queue and returns the category node's children as their list text,
     * for example "[Text]".
     */
    private static String bundlesShown(ResourceID kind, ResourceCategory category) throws Exception {
        ResourceManager manager = s_navigation.getResourceCategoryManager();
        SwingUtilities.invokeAndWait(() -> s_navigation.reloadTrees(kind));
        for (int i = 0; i < 200 && manager.isLoadingTree(); i++) {
            Thread.sleep(50);
        }
        SwingUtilities.invokeAndWait(() -> { });
        return manager.findWrapper(category).getChildren().toString();
    }

    /**
     * Depth-first search in component order that returns the first component of the given type, or
     * null if there is none; containers that do not match are searched before moving on to their
     * siblings.
     */
    private static Component find(Container container, Class<?> type) {
        for (Component child : container.getComponents()) {
            Component found = type.isInstance(child) ? child : child instanceof Container ? find((Container) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Same depth-first search, limited to text components, used to reach the tree's cell editor
     * field.
     */
    private static JTextComponent textField(Container container) {
        for (Component child : container.getComponents()) {
            JTextComponent field = child instanceof JTextComponent ? (JTextComponent) child
                    : child instanceof Container ? textField((Container) child) : null;
            if (field != null) {
                return field;
            }
        }
        return null;
    }
}
