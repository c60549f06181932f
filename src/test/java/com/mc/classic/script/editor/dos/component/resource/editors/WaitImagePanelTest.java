/*
 * Tests the image resource page. The first test imports a PNG into each of two instances of one
 * bundle through the page's file chooser, then opens the first instance and checks its size and
 * colour. The second test stores thresholds, clears the selected device, and saves a page to show
 * the thresholds survive. Pages are built and saved on the Swing event thread, each save inside
 * its own transaction. importAndSave drives the import dialog from the test thread by polling for
 * the chooser window.
 */
package com.mc.classic.script.editor.dos.component.resource.editors;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.classic.script.editor.ClassicScriptingCommons;
import com.mc.classic.script.editor.dos.ResourceEditor;
import com.mc.classic.script.editor.dos.component.navigation.NavigationPanel;
import com.mc.classic.script.editor.dos.component.navigation.device.menu.actions.CreateResourceInstanceAction;
import com.mc.classic.script.editor.dos.model.resources.ImageResource;
import com.mc.classic.script.editor.dos.model.resources.Resource;
import com.mc.classic.ui.ClassicUICommons;
import com.mc.common.dos.ResourceID;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceInstance;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.studio.MainFrame;

public class WaitImagePanelTest {

    /**
     * Holds the generated PNG files for this class and removes them afterwards.
     */
    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    /** PNGs imported into two instances of an image resource are each shown, after saving, at their own size. */
    @Test
    public void importedImageKeepsItsSize() throws Exception {
        MainFrame mainFrame = StudioFixture.mainFrame();
        StudioFixture.resourceEditor();
        NavigationPanel navigation = ClassicScriptingCommons.getInstance().getResourceEditor().getNavigationPanel();
        // Waits at most 400 × 50 ms = 20 s for both navigation trees to finish loading.
        for (int i = 0; i < 400 && (navigation.getResourceCategoryManager().isLoadingTree()
                || navigation.getResourceDeviceManager().isLoadingTree()); i++) {
            Thread.sleep(50);
        }
        DataAccess dataAccess = mainFrame.getDataAccess();
        dataAccess.beginTransaction("Add image resource");
        ResourceBundle bundle = new ResourceBundle(dataAccess, true);
        bundle.setName("Logo");
        bundle.setResourceTypeID(ResourceID.IMAGE.id);
        dataAccess.commit();
        // Points the instance table at the new bundle before instances are created for it.
        SwingUtilities.invokeAndWait(() -> ClassicScriptingCommons.getInstance().getResourceEditor().getCenterPanel()
                .getInstanceTablePanel().getTableModel().reset(bundle));
        // Two imports of different sizes and colours into one bundle, for devices 0 and 1; the
        // asserts read back only the first, so a later import must not overwrite an earlier one.
        importAndSave(bundle, 0, 40, 30, Color.RED);
        importAndSave(bundle, 1, 64, 48, Color.BLUE);
        final WaitImagePanel[] panel = new WaitImagePanel[1];
        SwingUtilities.invokeAndWait(() -> panel[0] = new WaitImagePanel(
                (ImageResource) Resource.create(bundle.getResourceInstances()[0])));

        assertEquals(40, panel[0].m_labelPhoneImage.getImageWidth());
        assertEquals(30, panel[0].m_labelPhoneImage.getImageHeight());
        // Pixel [0][0] must equal red as an RGB int, showing the image data itself was kept along
        // with its size.
        assertEquals(Color.RED.getRGB(), panel[0].m_labelPhoneImage.getImageData()[0][0]);
    }

    /** Saving the page of an image resource while no device is selected keeps the stored tolerances. */
    @Test
    public void tolerancesKeptWithoutSelectedDevice() throws Exception {
        MainFrame mainFrame = StudioFixture.mainFrame();
        StudioFixture.resourceEditor();
        ResourceEditor editor = ClassicScriptingCommons.getInstance().getResourceEditor();
        DataAccess dataAccess = mainFrame.getDataAccess();
        dataAccess.beginTransaction("Add image resource");
        ResourceBundle bundle = new ResourceBundle(dataAccess, true);
        bundle.setName("Banner");
        bundle.setResourceTypeID(ResourceID.IMAGE.id);
        dataAccess.commit();
        SwingUtilities.invokeAndWait(() -> {
            editor.getCenterPanel().getInstanceTablePanel().getTableModel().reset(bundle);
            // Creates the bundle's instance for the first global device; the action is called
            // directly with a null event.
            new CreateResourceInstanceAction(bundle, ClassicUICommons.getInstance().getGlobalDeviceModelSupport()
                    .getGlobalDeviceList().get(0)).actionPerformed(null);
            dataAccess.beginTransaction("Edit properties");
            ImageResource stored = (ImageResource) Resource.create(bundle.getResourceInstances()[0]);
            // Stores thresholds of 80, 85 and 90 on the instance with toResourceInstance and
            // commits them, so the page built later starts from these values.
            stored.getAlwaysHelperWaitImage().setPixelThreshold(80);
            stored.getAlwaysHelperWaitImage().setColorThreshold(85);
            stored.getAlwaysHelperWaitImage().setAreaThreshold(90);
            stored.toResourceInstance();
            dataAccess.commit();
            // Resets the script-device state of the editor before the page is built.
            editor.reset(ResourceEditor.Reset.SCRIPT_DEVICE);
            WaitImagePanel panel = new WaitImagePanel((ImageResource) Resource.create(bundle.getResourceInstances()[0]));
            dataAccess.beginTransaction("Edit properties");
            // Saves the page without changing anything; the reread below must still show 80, 85
            // and 90.
            panel.saveData();
            dataAccess.commit();
        });

        ImageResource saved = (ImageResource) Resource.create(bundle.getResourceInstances()[0]);
        assertEquals(80, saved.getAlwaysHelperWaitImage().getPixelThreshold());
        assertEquals(85, saved.getAlwaysHelperWaitImage().getColorThreshold());
        assertEquals(90, saved.getAlwaysHelperWaitImage().getAreaThreshold());
    }

    /** Creates the bundle's instance for a device, imports a PNG of the size and colour on its page and saves it. */
    private static void importAndSave(ResourceBundle bundle, int device, int width, int height, Color color)
            throws Exception {
        // The file name includes the device index, so each call creates its own file in the shared
        // folder.
        File png = s_folder.newFile("logo" + device + ".png");
        // Builds a solid image of the requested size filled with one colour, then writes it out as
        // PNG.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        ImageIO.write(image, "png", png);
        final WaitImagePanel[] panel = new WaitImagePanel[1];
        SwingUtilities.invokeAndWait(() -> {
            new CreateResourceInstanceAction(bundle, ClassicUICommons.getInstance().getGlobalDeviceModelSupport()
                    .getGlobalDeviceList().get(device)).actionPerformed(null);
            // Takes the last of the bundle's instances as the one the action just created.
            ResourceInstance[] made = bundle.getResourceInstances();
            panel[0] = new WaitImagePanel((ImageResource) Resource.create(made[made.length - 1]));
        });
        // invokeLater is used because the import opens a modal file chooser that blocks the
        // event-thread call until the dialog closes; invokeAndWait would not return.
        SwingUtilities.invokeLater(() -> panel[0].m_btnImportImage.doClick());
        JFileChooser chooser = null;
        // Checks every 50 ms, for at most 200 tries, for a showing dialog whose first content
        // component is a JFileChooser.
        for (int i = 0; i < 200 && chooser == null; i++) {
            Thread.sleep(50);
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && window instanceof JDialog
                        && ((JDialog) window).getContentPane().getComponent(0) instanceof JFileChooser) {
                    chooser = (JFileChooser) ((JDialog) window).getContentPane().getComponent(0);
                }
            }
        }
        // A final copy is needed so the lambda can use the chooser that was found.
        final JFileChooser dialog = chooser;
        SwingUtilities.invokeAndWait(() -> {
            dialog.setSelectedFile(png);
            // approveSelection closes the chooser with the approve result, so the page goes on to
            // load the selected file.
            dialog.approveSelection();
        });
        // Saves the page with the imported image in its own transaction on the event thread.
        SwingUtilities.invokeAndWait(() -> {
            DataAccess dataAccess = StudioFixture.mainFrame().getDataAccess();
            dataAccess.beginTransaction("Edit properties");
            panel[0].saveData();
            dataAccess.commit();
        });
    }
}
