/*
 * Tests the property pages of classic script commands: error types, keys, wait images, text
 * extraction, resources, timers, datasets, variables, video and audio. Most tests call open, which
 * commits a script with a single start command, builds a ScriptManager kept in m_manager for
 * cleanup in @After, and returns the command object taken from the ScriptModel's element map.
 * Pages are built, filled and saved on the event thread through invokeAndWait. The stored result
 * is then read back by parsing the element's XML data into a DataNode. find walks Swing containers
 * depth first to reach unnamed controls by type. validates runs validateData while a timer
 * dismisses any dialog it raises.
 */
package com.mc.classic.script.panel.ui.panels.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Test;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.script.ScriptParameter;
import com.mc.classic.script.editor.ClassicScriptingFeatureProvider;
import com.mc.classic.script.editor.dos.component.navigation.device.menu.actions.CreateResourceInstanceAction;
import com.mc.classic.script.editor.dos.model.resources.ImageResource;
import com.mc.classic.script.editor.dos.model.resources.Resource;
import com.mc.classic.script.panel.commands.element.ExtractText;
import com.mc.classic.script.panel.commands.element.Fail;
import com.mc.classic.script.panel.commands.element.HelperWaitImage;
import com.mc.classic.script.panel.commands.element.JavaCommand;
import com.mc.classic.script.panel.commands.element.LoopDataset;
import com.mc.classic.script.panel.commands.element.PlayAudio;
import com.mc.classic.script.panel.commands.element.SendKeys;
import com.mc.classic.script.panel.commands.element.SetVariable;
import com.mc.classic.script.panel.commands.element.VQMCommand;
import com.mc.classic.script.panel.commands.element.WaitImage;
import com.mc.classic.script.panel.commands.element.WebClick;
import com.mc.classic.script.panel.errors.AddNewErrorTypePage;
import com.mc.classic.script.panel.model.ScriptManager;
import com.mc.classic.script.panel.scriptmodel.script.ScriptModel;
import com.mc.classic.ui.ClassicUICommons;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.PropertyInternalFrame2;
import com.mc.common.DataNode;
import com.mc.common.dos.ResourceID;
import com.mc.common.resource.Messages;
import com.mc.common.util.ErrorCode;
import com.mc.obmodel.CustomerErrorCategory;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Device;
import com.mc.obmodel.Project;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceInstance;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptElement;
import com.mc.obmodel.Scriptset;
import com.mc.scripting.ui.automation.actions.CreateInterpretedTestCase;
import com.mc.scripting.ui.automation.controllers.InterpretedTestcaseController;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.actions.InstanceCreation;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.studio.MainFrame;
import com.mc.test.common.adapters.WaitImageLibraryItemAdapter;

public class ErrorTypePanelTest {

    /**
     * Set by open and cleaned up after each test; it stays null in tests that never call open.
     */
    private ScriptManager m_manager;

    /** A type saved from the panel's Add new error type dialog is listed in the panel's category, selected. */
    @Test
    public void typeAddedFromThePanelIsListedAndSelected() throws Exception {
        DataAccess dataAccess = StudioFixture.mainFrame().getDataAccess();
        dataAccess.beginTransaction("Add category");
        // The category is committed before the panel is built, so the panel's category combo can
        // list it.
        new CustomerErrorCategory(dataAccess, dataAccess.getCustomer(), true).setName("Radio");
        dataAccess.commit();
        SendKeys sendKeys = (SendKeys) open("SendKeys");
        ErrorTypePanel[] panel = new ErrorTypePanel[1];
        SwingUtilities.invokeAndWait(() -> {
            // The first combo box in the panel is the category selector.
            panel[0] = new ErrorTypePanel(sendKeys, new JPanel());
            find(panel[0], JComboBox.class).get(0).setSelectedItem("Radio");
        });
        // The add button has no text, so it is found by its tooltip.
        AbstractButton add = find(panel[0], AbstractButton.class).stream()
                .filter(b -> "Add New Error Type".equals(b.getToolTipText())).findFirst().get();
        // The click is queued with invokeLater so the test thread stays free to look for the
        // dialog it opens; invokeAndWait would not return until the click had finished.
        SwingUtilities.invokeLater(add::doClick);
        AddNewErrorTypePage dialog = null;
        // Polls for up to 100 rounds of 100 ms, about ten seconds, keeping any AddNewErrorTypePage
        // that is showing. If none appears, dialog stays null and the next block fails.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                dialog = window instanceof AddNewErrorTypePage && window.isShowing() ? (AddNewErrorTypePage) window : dialog;
            }
        }
        // The result is copied to an effectively-final local so the lambda below can use it.
        AddNewErrorTypePage page = dialog;
        SwingUtilities.invokeAndWait(() -> {
            JComboBox<?> categories = find(page, JComboBox.class).get(0);
            // The dialog's first combo may hold items that are not categories, so each item's type
            // is checked before its name is compared with "Radio".
            for (int i = 0; i < categories.getItemCount(); i++) {
                if (categories.getItemAt(i) instanceof CustomerErrorCategory
                        && "Radio".equals(((CustomerErrorCategory) categories.getItemAt(i)).getName())) {
                    categories.setSelectedIndex(i);
                }
            }
            // The first text field in the dialog takes the new type's name; clicking OK saves it
            // and updates the panel's list.
            find(page, JTextField.class).get(0).setText("No carrier");
            page.m_okButton.doClick();
        });

        assertEquals("No carrier", find(panel[0], JList.class).get(0).getSelectedValue());
    }

    /** A WebClick command keeps the error type chosen on its Timeout page when the page is saved. */
    @Test
    public void webClickSavesTheChosenErrorType() throws Exception {
        DataAccess dataAccess = StudioFixture.mainFrame().getDataAccess();
        dataAccess.beginTransaction("Add error type");
        CustomerErrorCategory browser = new CustomerErrorCategory(dataAccess, dataAccess.getCustomer(), true);
        browser.setName("Browser");
        // The error type is created under the "Browser" category so the panel's list shows it once
        // that category is selected.
        new ErrorCode(dataAccess).createCustomerErrorType(0, "Page not loaded", "", browser, 1);
        dataAccess.commit();
        WebClick webClick = (WebClick) open("WebClick");
        SwingUtilities.invokeAndWait(() -> {
            ErrorTypePanel panel = new ErrorTypePanel(webClick, new JPanel());
            find(panel, JComboBox.class).get(0).setSelectedItem("Browser");
            find(panel, JList.class).get(0).setSelectedValue("Page not loaded", false);
            // saveData writes the chosen category and type into the element's XML data, read back
            // below as MainCategory and ErrorType.
            panel.saveData();
        });

        DataNode saved = DataNode.fromXML(webClick.getScriptElement().getXmlData());
        assertEquals("Page not loaded", saved.getString("ErrorType"));
        assertEquals("Browser", saved.getString("MainCategory"));
    }

    /** A Fail command's property pages start with its result page, which carries the error types. */
    @Test
    public void failCommandShowsItsResultPage() throws Exception {
        Fail fail = (Fail) open("Fail");
        IPropertyPage[][] pages = new IPropertyPage[1][];
        // The pages are built on the event thread; the array carries them out of the lambda.
        SwingUtilities.invokeAndWait(() -> pages[0] = fail.getPropertyPages());
        assertTrue(pages[0][0] instanceof ResultPanel2);
    }

    /** Save and Close on a SendKeys command's frame stores the keys typed in it and closes the frame. */
    @Test
    public void sendKeysFrameSavesItsKeysAndCloses() throws Exception {
        SendKeys sendKeys = (SendKeys) open("SendKeys");
        PropertyInternalFrame2[] frame = new PropertyInternalFrame2[1];
        SwingUtilities.invokeAndWait(() -> {
            // With null arguments the frame opens on the main frame's desktop. The loop keeps the
            // frame whose first panel is a SendKeysPanel.
            sendKeys.displayProperties(null, null);
            for (Component child : StudioFixture.mainFrame().getDesktopPane().getComponents()) {
                if (child instanceof PropertyInternalFrame2
                        && ((PropertyInternalFrame2) child).getPanels().get(0) instanceof SendKeysPanel) {
                    frame[0] = (PropertyInternalFrame2) child;
                }
            }
            // The first text area holds the key string; bracketed names such as [ENTER] are stored
            // verbatim.
            find(frame[0], JTextArea.class).get(0).setText("hello[ENTER]");
            find(frame[0], AbstractButton.class).stream()
                    .filter(b -> "Save and Close".equals(b.getText())).findFirst().get().doClick();
        });

        assertEquals("hello[ENTER]", DataNode.fromXML(sendKeys.getScriptElement().getXmlData()).getString("VkeyString"));
        // A null parent shows that Save and Close removed the frame from the desktop.
        assertNull(frame[0].getParent());
    }

    /** A SendKeys command's wait image, chosen on a full-size snapshot, is kept valid, with its header and area, after Save and Close. */
    @Test
    public void sendKeysWaitImageIsKeptAfterSaveAndClose() throws Exception {
        SendKeys sendKeys = (SendKeys) open("SendKeys");
        // The first Device known to DataAccess is tied to the command, so the wait-image page has
        // a device snapshot to show.
        Device device = StudioFixture.mainFrame().getDataAccess().getTrackingObjects(Device.class)[0];
        sendKeys.getMetaScriptModel().getCommonControl().associateDevice(
                ClassicUICommons.getInstance().getGlobalDeviceModelSupport().getDeviceModel(device));
        WaitImagePanel[] page = new WaitImagePanel[1];
        SwingUtilities.invokeAndWait(() -> {
            sendKeys.displayProperties(null, null);
            // The frame is taken as the desktop's first component, the one displayProperties just
            // opened.
            PropertyInternalFrame2 frame = (PropertyInternalFrame2) StudioFixture.mainFrame().getDesktopPane().getComponents()[0];
            // Ticking "Use waitimage" is done before the WaitImagePanel is looked up, so the page
            // can be found by find afterwards.
            find(frame, JCheckBox.class).stream().filter(b -> "Use waitimage".equals(b.getText())).findFirst().get().doClick();
            page[0] = find(frame, WaitImagePanel.class).get(0);
            // The selected area is 100 by 50 at (10, 20); its width 100 is expected back as
            // SelectW.
            page[0].m_labelPhoneImage.setSelection(new Rectangle(10, 20, 100, 50));
            find(frame, AbstractButton.class).stream()
                    .filter(b -> "Save and Close".equals(b.getText())).findFirst().get().doClick();
        });

        // A preferred width of at least 240 shows that the snapshot is shown at full size, not
        // shrunk.
        assertTrue(page[0].m_scrollImage.getPreferredSize().width >= 240);
        DataNode helper = DataNode.fromXML(sendKeys.getScriptElement().getXmlData()).findChild("helper", "HelperWaitImage");
        assertTrue(helper.getBool("ImageValid"));
        // The helper must name the same image header that the element now holds.
        assertEquals(sendKeys.getScriptElement().getImageHeader().getID(), helper.getString("ImageHeaderId"));
        assertEquals(100, helper.getInt("SelectW"));
    }

    /** A Wait Image command whose slot has no device opens its page, and saving it keeps its stored position setting and stores no image. */
    @Test
    public void waitImageWithoutDeviceKeepsItsSettingsWhenSaved() throws Exception {
        WaitImage waitImage = (WaitImage) open("WaitImage");
        // The position setting is changed before the page is built, so the save must keep the
        // stored value, since no device is there to supply one.
        waitImage.getAlwaysHelperWaitImage().setFixedImage(false);
        DataAccess dataAccess = StudioFixture.mainFrame().getDataAccess();
        SwingUtilities.invokeAndWait(() -> {
            WaitImagePanel page = new WaitImagePanel(waitImage);
            // saveData runs inside its own transaction, committed right after it.
            dataAccess.beginTransaction("Edit properties");
            page.saveData();
            dataAccess.commit();
        });

        DataNode helper = DataNode.fromXML(waitImage.getScriptElement().getXmlData()).findChild("helper", "HelperWaitImage");
        assertFalse(helper.getBool("FixedImage"));
        assertFalse(helper.getBool("ImageValid"));
    }

    /** An Extract Text command whose slot has no device opens its page, and saving it keeps its stored language. */
    @Test
    public void extractTextWithoutDeviceKeepsItsLanguageWhenSaved() throws Exception {
        ExtractText extractText = (ExtractText) open("ExtractText");
        // The language is set before the page is built, so the save must write back the stored
        // "German".
        extractText.getAlwaysHelperWaitText().setTextToWaitLanguage("German");
        DataAccess dataAccess = StudioFixture.mainFrame().getDataAccess();
        SwingUtilities.invokeAndWait(() -> {
            ExtractTextPanel page = new ExtractTextPanel(extractText);
            dataAccess.beginTransaction("Edit properties");
            page.saveData();
            dataAccess.commit();
        });

        DataNode helper = DataNode.fromXML(extractText.getScriptElement().getXmlData()).findChild("helper", "HelperWaitText");
        assertEquals("German", helper.getString("TextToWaitLanguage"));
    }

    /** A find-and-touch page of an image resource saves a library image added in its advanced dialog. */
    @Test
    public void findAndTouchResourceSavesAnAddedLibraryImage() throws Exception {
        MainFrame mainFrame = StudioFixture.mainFrame();
        // The resource editor is brought up before the image bundle and its instance are made.
        StudioFixture.resourceEditor();
        DataAccess dataAccess = mainFrame.getDataAccess();
        dataAccess.beginTransaction("Add image resource");
        ResourceBundle bundle = new ResourceBundle(dataAccess, true);
        bundle.setName("Touch target");
        bundle.setResourceTypeID(ResourceID.IMAGE.id);
        dataAccess.commit();
        // The action creates a resource instance of the bundle for the first device in the global
        // device list; the next line reads it back as the bundle's first instance.
        SwingUtilities.invokeAndWait(() -> new CreateResourceInstanceAction(bundle,
                ClassicUICommons.getInstance().getGlobalDeviceModelSupport().getGlobalDeviceList().get(0)).actionPerformed(null));
        ResourceInstance instance = bundle.getResourceInstances()[0];
        FindAndTouchPanel[] page = new FindAndTouchPanel[1];
        SwingUtilities.invokeAndWait(() -> page[0] = new FindAndTouchPanel((ImageResource) Resource.create(instance)));
        // The advanced dialog's OK hands the page its library, here with one image not saved yet.
        Field library = FindAndTouchPanel.class.getDeclaredField("m_libraryItems");
        library.setAccessible(true);
        // The list holds a single 8 by 8 RGB image wrapped in a library item adapter.
        library.set(page[0], new ArrayList<>(Arrays.asList(new WaitImageLibraryItemAdapter(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), true))));
        SwingUtilities.invokeAndWait(() -> {
            dataAccess.beginTransaction("Edit properties");
            page[0].saveData();
            dataAccess.commit();
        });

        // The resource is rebuilt from the instance so the assertions read what was stored, not
        // the page's own copy.
        HelperWaitImage saved = ((ImageResource) Resource.create(instance)).getAlwaysHelperWaitImage();
        assertEquals(1, saved.getWaitImageLibraryItem().length);
        // A non-empty image header ID shows that the added image was stored.
        assertTrue(saved.getWaitImageLibraryItem()[0].getImageHeaderId().length() > 0);
    }

    /** A Java command's Toggle Timer page is filled, starting with its "none selected" entry. */
    @Test
    public void javaCommandTimerPageIsFilled() throws Exception {
        JavaCommand javaCommand = (JavaCommand) open("JavaCommand");
        JComboBox<?>[] timers = new JComboBox<?>[1];
        // The timer combo is the page's first combo box; the null second argument is passed as is.
        SwingUtilities.invokeAndWait(() -> timers[0] = find(new JavaCommandToggleTimerPanel(javaCommand, null), JComboBox.class).get(0));
        assertEquals(Messages.MSG_COMPONENT_NONE_SELECTED, timers[0].getItemAt(0));
    }

    /** A Loop Dataset page refuses a start record after the end record, the numbers compared as numbers. */
    @Test
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public void loopDatasetRefusesAStartAfterTheEnd() throws Exception {
        LoopDataset loop = (LoopDataset) open("LoopDataset");
        LoopDatasetPanel[] panel = new LoopDatasetPanel[1];
        List<JComboBox> combos = new ArrayList<JComboBox>();
        SwingUtilities.invokeAndWait(() -> {
            panel[0] = new LoopDatasetPanel(loop);
            // The dataset name is written in braces; the second radio button switches the page to
            // the start and end record choice that the combos hold.
            find(panel[0], JTextField.class).get(0).setText("{Cities}");
            find(panel[0], JRadioButton.class).get(1).setSelected(true);
            combos.addAll(find(panel[0], JComboBox.class));
            // Both combos get "9" and "10". As text "10" sorts before "9", but as numbers 10 > 9,
            // so start 10 with end 9 must fail and start 9 with end 10 must pass.
            for (String record : new String[] { "9", "10" }) {
                combos.get(0).addItem(record);
                combos.get(1).addItem(record);
            }
            combos.get(0).setSelectedItem("10");
            combos.get(1).setSelectedItem("9");
        });
        assertFalse(validates(panel[0]));
        SwingUtilities.invokeAndWait(() -> {
            combos.get(0).setSelectedItem("9");
            combos.get(1).setSelectedItem("10");
        });
        assertTrue(validates(panel[0]));
    }

    /** Saving a Set Variable page of a test case that has a text variable of the name makes it a number variable of the value set. */
    @Test
    public void setVariableReplacesTheTestCaseVariableOfItsName() throws Exception {
        new ClassicScriptingFeatureProvider().initialize(StudioFixture.mainFrame());
        ProjectModel project = StudioFixture.newProject("Variables Project");
        // The package path turns into folders, for example "a.b" becomes "src/a/b", giving the
        // folder where the test case "Counting" is created.
        AFSDirectory folder = project.getAFSProject().getRootDirectory().getFolder("src/" + project.getPackagePath().replace('.', '/'));
        InterpretedTestcaseController controller = (InterpretedTestcaseController) InstanceCreation.create(
                new CreateInterpretedTestCase(folder, project, null, project.getContext()), "Counting");
        // The test case starts with one variable named Count with value "none", the text variable
        // that the page must replace.
        controller.addScriptVariable(ScriptParameter.create("Count", "none"));
        // The model gets no script manager; it is tied to the test case through the two setters
        // below.
        ScriptModel model = new ScriptModel(StudioFixture.mainFrame(), null, false);
        model.setProjectController(controller.getProject());
        model.setTestcaseController(controller);
        SwingUtilities.invokeAndWait(() -> {
            SetVariablePanel panel = new SetVariablePanel(model, new SetVariable(model));
            panel.m_editName.setText("Count");
            panel.m_radioNumeric.setSelected(true);
            panel.m_editNumeric.setText("5");
            panel.saveData();
        });

        // Only one variable remains, now of type Integer with value "5", so the old Count was
        // replaced and no second one was added.
        ScriptParameter<?> count = controller.getModel().getScriptVariables().iterator().next();
        assertEquals(1, controller.getModel().getScriptVariables().size());
        assertEquals(Integer.class, count.getType());
        assertEquals("5", count.getValueAsString());
    }

    /** A Video Monitor page refuses Start with no KPI group chosen while Save Video is off. */
    @Test
    public void videoMonitorStartNeedsAKpiGroup() throws Exception {
        VQMCommand command = (VQMCommand) open("VQMCommand");
        DataAccess dataAccess = StudioFixture.mainFrame().getDataAccess();
        dataAccess.beginTransaction("Own the script");
        Project project = new Project(dataAccess, true);
        project.setCustomer(dataAccess.getCustomer());
        // The command's scriptset is put into a project before the page is built.
        command.getMetaScriptModel().getScript().getScriptset().setProject(project);
        dataAccess.commit();
        VQMCommandPanel[] panel = new VQMCommandPanel[1];
        SwingUtilities.invokeAndWait(() -> panel[0] = new VQMCommandPanel(command));
        // Index 0 means no KPI group is chosen; with Save Video off, validation must then refuse.
        assertEquals(0, panel[0].m_comboKpiGroup.getSelectedIndex());
        assertFalse(validates(panel[0]));
    }

    /** A Play Audio page saved in numeric or DTMF tone mode with the tone duration left empty stores its tones. */
    @Test
    public void playAudioSavesTonesWithAnEmptyDuration() throws Exception {
        PlayAudio playAudio = (PlayAudio) open("PlayAudio");
        SwingUtilities.invokeAndWait(() -> {
            PlayAudioPanel panel = new PlayAudioPanel(playAudio);
            // Numeric DTMF mode is chosen with a tone sequence, and the tone duration field is
            // left untouched.
            panel.m_numericDtmf.setSelected(true);
            panel.m_dtmfNumericToneSequence.setText("123");
            panel.saveData();
        });

        DataNode saved = DataNode.fromXML(playAudio.getScriptElement().getXmlData());
        assertTrue(saved.getBool("IsNumeric"));
        assertEquals("123", saved.getString("ToneSequence"));

        SwingUtilities.invokeAndWait(() -> {
            // A new page is built from the data just saved, this time in DTMF mode, and its tones
            // replace the earlier ones.
            PlayAudioPanel panel = new PlayAudioPanel(playAudio);
            panel.m_dtmfRB.setSelected(true);
            panel.m_dtmfToneSequence.setText("45");
            panel.saveData();
        });
        assertEquals("45", DataNode.fromXML(playAudio.getScriptElement().getXmlData()).getString("ToneSequence"));
    }

    /** Validates a page as its frame does, closing any message it shows; gives whether it passed. */
    private static boolean validates(IPropertyPage page) throws Exception {
        boolean[] valid = new boolean[1];
        // The timer fires every 100 ms on the event thread. While a modal message from
        // validateData is up, the dialog's event loop keeps running timer events, so the message
        // is disposed and validateData can return.
        Timer closer = new Timer(100, e -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    window.dispose();
                }
            }
        });
        closer.start();
        SwingUtilities.invokeAndWait(() -> valid[0] = page.validateData(StudioFixture.mainFrame()));
        // The timer is stopped so it cannot close dialogs in later tests.
        closer.stop();
        return valid[0];
    }

    @After
    public void closeScript() {
        // m_manager is null when the test never called open.
        if (m_manager != null) {
            m_manager.cleanup();
        }
    }

    /** Opens in the script editor a new script whose start node is one command, and gives that command. */
    private Object open(String command) throws Exception {
        MainFrame mainFrame = StudioFixture.mainFrame();
        new ClassicScriptingFeatureProvider().initialize(mainFrame);
        DataAccess dataAccess = mainFrame.getDataAccess();
        // The transaction opened here is committed inside script().
        dataAccess.beginTransaction("Write script");
        Script script = script(dataAccess, command);
        // One ScriptManager is made per call; it is kept in m_manager so closeScript can clean it
        // up.
        m_manager = new ScriptManager(dataAccess, mainFrame, ScriptManager.ScriptingType.SCRIPTS);
        ScriptModel model = new ScriptModel(mainFrame, m_manager);
        model.setActiveScript(script);
        // The script has a single element, so the map's first value is that command. Callers cast
        // it to the class they expect.
        return model.getElementMap().values().iterator().next();
    }

    /** Writes a script whose start node is one command, and commits the open transaction. */
    private static Script script(DataAccess dataAccess, String command) {
        Scriptset scriptset = new Scriptset(dataAccess, true);
        scriptset.setName(command);
        Script script = new Script(dataAccess, true);
        script.setScriptset(scriptset);
        // The script is also made the scriptset's latest script.
        scriptset.setLatestScript(script);
        ScriptElement element = new ScriptElement(dataAccess, true);
        element.setScript(script);
        element.setName(command);
        element.setScriptCommandID(command);
        // Marking the element as start node makes it the script's starting command.
        element.setIsStartNode(true);
        dataAccess.commit();
        return script;
    }

    /**
     * Searches depth first: a child is added before any matching components inside it, so index 0
     * is the first match in that order. Every Swing component is a Container, so the search
     * reaches all levels.
     */
    private static <T> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }
}
