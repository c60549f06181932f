/*
 * Tests deletion from the resource instance menu. After the navigation trees finish loading, the
 * test commits a text bundle, points the instance table at it and creates one instance for the
 * first device. The menu's delete item is clicked from a queued event-thread task. The test thread
 * repeatedly queues tasks that answer the confirmation dialog with Yes, and a latch marks when the
 * click has returned.
 */
package com.mc.classic.script.editor.dos.component.resource.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.mc.classic.script.editor.ClassicScriptingCommons;
import com.mc.classic.script.editor.dos.component.navigation.NavigationPanel;
import com.mc.classic.script.editor.dos.component.navigation.device.menu.actions.CreateResourceInstanceAction;
import com.mc.classic.script.editor.dos.component.resource.table.instance.ResInstanceTablePanel;
import com.mc.classic.ui.ClassicUICommons;
import com.mc.common.dos.ResourceID;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.ResourceBundle;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.studio.MainFrame;

public class ResourceInstanceMenuTest {

    /** A resource instance deleted from its menu leaves the instance list at once. */
    @Test
    public void deletedInstanceLeavesTheList() throws Exception {
        MainFrame mainFrame = StudioFixture.mainFrame();
        StudioFixture.resourceEditor();
        NavigationPanel navigation = ClassicScriptingCommons.getInstance().getResourceEditor().getNavigationPanel();
        // Waits with no time limit until both navigation trees have finished loading.
        while (navigation.getResourceCategoryManager().isLoadingTree() || navigation.getResourceDeviceManager().isLoadingTree()) {
            Thread.sleep(50);
        }
        ResInstanceTablePanel instances = ClassicScriptingCommons.getInstance().getResourceEditor().getCenterPanel()
                .getInstanceTablePanel();
        DataAccess dataAccess = mainFrame.getDataAccess();
        dataAccess.beginTransaction("Add text resource");
        ResourceBundle bundle = new ResourceBundle(dataAccess, true);
        bundle.setName("Farewell");
        bundle.setResourceTypeID(ResourceID.TEXT.id);
        dataAccess.commit();
        // The table is reset to the bundle before the instance is created, so the new instance
        // shows up as a row.
        SwingUtilities.invokeAndWait(() -> {
            instances.getTableModel().reset(bundle);
            new CreateResourceInstanceAction(bundle, ClassicUICommons.getInstance().getGlobalDeviceModelSupport()
                    .getGlobalDeviceList().get(0)).actionPerformed(null);
        });
        // The latch is counted down only once doClick returns, which happens after the
        // confirmation dialog has closed.
        CountDownLatch deleted = new CountDownLatch(1);
        // Queued with invokeLater because the modal confirmation blocks the event thread's call
        // until it is answered.
        SwingUtilities.invokeLater(() -> {
            new ResourceInstanceMenu(instances, instances.getSortedTableRows().get(0), null, null).m_menuDeleteRes.doClick();
            deleted.countDown();
        });
        // At most 400 rounds of 50 ms. Each round queues a search for a showing dialog titled
        // "Delete" and sets its option pane to Yes, which closes the dialog.
        for (int i = 0; i < 400 && deleted.getCount() > 0; i++) {
            Thread.sleep(50);
            SwingUtilities.invokeLater(() -> {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing() && "Delete".equals(((JDialog) window).getTitle())) {
                        ((JOptionPane) ((JDialog) window).getContentPane().getComponent(0)).setValue(JOptionPane.YES_OPTION);
                    }
                }
            });
        }

        // Waits up to one more second for the click to finish.
        assertTrue(deleted.await(1, TimeUnit.SECONDS));
        // With its single instance deleted, the table must show no rows straight away.
        assertEquals(0, instances.getSortedTableRows().size());
    }
}
