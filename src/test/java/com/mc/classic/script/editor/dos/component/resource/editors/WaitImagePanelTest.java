package com.mc.classic.script.editor.dos.component.resource.editors;

import static org.junit.Assert.assertEquals;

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
import com.mc.classic.script.editor.DosFeatureProvider;
import com.mc.classic.script.editor.dos.component.navigation.NavigationPanel;
import com.mc.classic.script.editor.dos.component.navigation.device.menu.actions.CreateResourceInstanceAction;
import com.mc.classic.script.editor.dos.component.resource.table.instance.ResInstanceTablePanel;
import com.mc.classic.script.editor.dos.model.resources.ImageResource;
import com.mc.classic.ui.ClassicUICommons;
import com.mc.common.dos.ResourceID;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.ResourceBundle;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.studio.MainFrame;

public class WaitImagePanelTest {

    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    /** A PNG imported into a new image resource is shown at its own size. */
    @Test
    public void importedImageKeepsItsSize() throws Exception {
        File png = s_folder.newFile("logo.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        MainFrame mainFrame = StudioFixture.mainFrame();
        DosFeatureProvider dos = new DosFeatureProvider();
        dos.initialize(mainFrame);
        dos.createEditor(mainFrame.getRootPanel(), mainFrame.getRootSelection());
        NavigationPanel navigation = ClassicScriptingCommons.getInstance().getResourceEditor().getNavigationPanel();
        for (int i = 0; i < 400 && (navigation.getResourceCategoryManager().isLoadingTree()
                || navigation.getResourceDeviceManager().isLoadingTree()); i++) {
            Thread.sleep(50);
        }
        ResInstanceTablePanel instances = ClassicScriptingCommons.getInstance().getResourceEditor().getCenterPanel()
                .getInstanceTablePanel();
        DataAccess dataAccess = mainFrame.getDataAccess();
        dataAccess.beginTransaction("Add image resource");
        ResourceBundle bundle = new ResourceBundle(dataAccess, true);
        bundle.setName("Logo");
        bundle.setResourceTypeID(ResourceID.IMAGE.id);
        dataAccess.commit();
        final WaitImagePanel[] panel = new WaitImagePanel[1];
        SwingUtilities.invokeAndWait(() -> {
            instances.getTableModel().reset(bundle);
            new CreateResourceInstanceAction(bundle, ClassicUICommons.getInstance().getGlobalDeviceModelSupport()
                    .getGlobalDeviceList().get(0)).actionPerformed(null);
            panel[0] = new WaitImagePanel((ImageResource) instances.getSortedTableRows().get(0).getResource());
        });
        SwingUtilities.invokeLater(() -> panel[0].m_btnImportImage.doClick());
        JFileChooser chooser = null;
        for (int i = 0; i < 200 && chooser == null; i++) {
            Thread.sleep(50);
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && window instanceof JDialog
                        && ((JDialog) window).getContentPane().getComponent(0) instanceof JFileChooser) {
                    chooser = (JFileChooser) ((JDialog) window).getContentPane().getComponent(0);
                }
            }
        }
        final JFileChooser dialog = chooser;
        SwingUtilities.invokeAndWait(() -> {
            dialog.setSelectedFile(png);
            dialog.approveSelection();
        });
        SwingUtilities.invokeAndWait(() -> { });

        assertEquals(40, panel[0].m_labelPhoneImage.getImageWidth());
        assertEquals(30, panel[0].m_labelPhoneImage.getImageHeight());
    }
}
