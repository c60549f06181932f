package com.mc.scripting.ui.testcycles.controllers;

import com.mc.api.script.ScriptParameter;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.common.ParserException;
import com.mc.common.util.CollectionUtils;
import com.mc.common.util.ListenerSupport;
import com.mc.device.access.DeviceFilter;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.PackageInstance;
import com.mc.scripting.ui.common.ScriptingClipboard;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.actions.CutInstance;
import com.mc.scripting.ui.common.actions.RemoveInstance;
import com.mc.scripting.ui.common.actions.RenameInstance;
import com.mc.scripting.ui.common.controllers.ControllerDetailsProvider;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptController;
import com.mc.scripting.ui.common.features.search.actions.SearchReferences;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.MultiDeviceContainer;
import com.mc.scripting.ui.common.models.TestcaseContainer;
import com.mc.scripting.ui.common.models.filesystem.FileOperation;
import com.mc.scripting.ui.common.models.listeners.FileCollectionListener;
import com.mc.scripting.ui.common.utils.ModelRetrievalUtils;
import com.mc.scripting.ui.common.utils.ScriptVariableSupport;
import com.mc.scripting.ui.common.utils.VisualScriptGen;
import com.mc.scripting.ui.common.views.ControllerIcon;
import com.mc.scripting.ui.common.views.components.EditorTab;
import com.mc.scripting.ui.common.views.components.ScriptEditorTab;
import com.mc.scripting.ui.common.views.components.panels.ControllerDetailsPanel;
import com.mc.scripting.ui.testcycles.actions.EditTestcycleDescriptorProperties;
import com.mc.scripting.ui.testcycles.models.TestcycleDescriptorModel;
import com.mc.scripting.ui.testcycles.views.testcycle_descriptor.editors.TestcycleDescriptorEditorPanel;
import com.mc.ui.framework.components.tabs.Tab;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.ui_messages.MessageContainer;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;

/**
 * Controller for a test cycle descriptor. It keeps in-memory copies of the primary devices and the
 * secondary device maps, which are taken from the model at construction and refreshed from it in
 * descriptorChanged, and writes changes back to the model.
 */
public class TestcycleDescriptorController extends ScriptController<TestcycleDescriptorModel>
    implements ControllerDetailsProvider, FileCollectionListener
{
    /**
     * Notified when the test cycle descriptor content or its devices have been changed
     */
    public interface TestcycleDescriptorChangeListner
    {
        void testcycleContentChanged();
        void testcycleDevicesChanged();
    }

    /**
     * Created from the descriptor model, so variable additions and replacements act on that model.
     */
    private final ScriptVariableSupport m_variableSupport;

    // The set of listeners to call when the descriptor has been changed
    private final ListenerSupport<TestcycleDescriptorChangeListner>  m_changeListeners;

    // The set of devices that the test cycle is defined for
    private Collection<Integer> m_primaryDevices = Collections.emptySet();

    // The set of device maps that map a slot name to a device MCD for a secondary device
    private final Map<Integer,Map<String,Integer>> m_secondaryDeviceMaps = new HashMap<Integer,Map<String,Integer>>();


    //#####################################################
    // Constructor
    //#####################################################
    protected TestcycleDescriptorController(TestcycleDescriptorModel testcycle, ProjectController project,
                                            ScriptingContext context)
    {
        super(testcycle, project, context);
        m_variableSupport = new ScriptVariableSupport(testcycle);
        m_changeListeners = new ListenerSupport<TestcycleDescriptorChangeListner>("testcycle change listeners");
        // Start from the devices of the model as already loaded
        m_primaryDevices = testcycle.getPrimaryDevices();
        m_secondaryDeviceMaps.putAll(testcycle.getSecondaryDeviceMaps());
        // Runs in the constructor, so only files tracked at construction time get the versioning
        // listener; files tracked later are ignored by fileTracked.
        attachChildModelVersioning();
    }

    public void attachChildModelVersioning()
    {
        for (FileModel fileModel : m_model.getTrackedFiles())
        {
            fileModel.getVersioning().addListener(m_vcListener);
        }
    }
    
    
    //===== ScriptController Implementation ============
    public String getScriptClass()
    {
        return m_model.getScriptClass();
    }
    
    
    //===== ControllerDetailsProvider Implemenation ==========

    @Override
    public JComponent getDetailsComponent()
    {
        // The details text is built as HTML and the name is inserted without escaping, so markup
        // characters in the name are rendered as markup.
        StringBuffer details = new StringBuffer("<html>");
        details.append("<h3>").append(getName()).append("</h3>");
        details.append("<p><b>").append("Is interpreted test case").append("</b><p>");
        return new ControllerDetailsPanel(details.toString());
    }

    
    
    //===== Public Methods =====
    
    public void addChangeListener(TestcycleDescriptorChangeListner changeListener)
    {
        m_changeListeners.addListener(changeListener);
    }

    public void removeChangeListener(TestcycleDescriptorChangeListner changeListener)
    {
        m_changeListeners.removeListener(changeListener);
    }

    // Retrieve the set of all slot names defined on the test cycle's set of test cases
    public Collection<String> retrieveSlotNames()
    {
        // A set, so a slot name shared by several multi-device test cases appears only once.
        Collection<String> result = new HashSet<String>(10);
        try
        {
            // Loop over the set of test cases in the test cycle definition
            for (String testcase : m_model.retrieveTestcases())
            {
                // Retrieve the test case model for each testcase
                TestcaseContainer container =
                    ModelRetrievalUtils.retrieveTestcase(testcase, m_project.getModel());

                // If this is a multi device test case, obtain a list of the slots  
                if (container instanceof MultiDeviceContainer)
                {
                    MultiDeviceContainer multiDeviceContainer = (MultiDeviceContainer)container;
                    // Only the slot names (the map values) are collected; the keys are dropped.
                    Collection<String> slotNames = multiDeviceContainer.getSecondarySlotNames().values();
                    for (String slotName : slotNames)
                    {
                        if (!result.contains(slotName))
                            result.add(slotName);
                    }
                }
            }
        }
        catch (ParserException e)
        {
            // A parse failure stops the loop, and the slot names gathered before the failing test
            // case are still returned.
            m_context.reportException("Unable to parse test cases from a test cycle", e);
        }
        return result;
    }


    //===== Controller Overrides =====================================

    @Override
    public Action createEditPropertiesAction()
    {
        return new EditTestcycleDescriptorProperties(this, m_context);
    }

    @Override
    protected void addFileMenuItems(JMenu menu, MessageContainer messageContainer, TabManager tabManager)
    {
        addVersionControlMenuItems(menu, messageContainer);
        menu.add(new CutInstance(this, m_context));
        menu.add(new RenameInstance(this, m_context, tabManager));
        menu.add(new RemoveInstance(this, m_context));
        menu.addSeparator();
        menu.add(new SearchReferences(m_model, messageContainer, m_context));
        menu.addSeparator();
        menu.add(createEditPropertiesAction());
    }

    @Override
    protected Tab createTab()
    {
        TestcycleDescriptorEditorPanel testcasePanel =
            new TestcycleDescriptorEditorPanel(this, m_context);
        enableVersioning(testcasePanel);
        return new ScriptEditorTab(this, testcasePanel, m_context);
    }

    @Override
    protected ControllerIcon getIconBase()
    {
        return new ControllerIcon(ScriptingUIDefines.s_testcycleIcon16, ScriptingUIDefines.s_testcycleIcon24);
    }

    @Override
    public boolean operationSupported(ScriptingClipboard.ClipboardOperation operation)
    {
        // Cut is the only clipboard operation offered, which matches the CutInstance item in the
        // file menu.
        return operation == ScriptingClipboard.ClipboardOperation.CUT;
    }


    //===== ScriptContent ====================

    public Collection<ScriptParameter<?>> getParameters()
    {
        return Collections.emptySet();
    }

    public String getContent()
    {
        return m_model.getContent();
    }


    //===== ScriptContext ====================

    public Collection<Integer> getPrimaryDevices()
    {
        // Returns the stored collection itself, not a copy.
        return m_primaryDevices;
    }

    public Map<String,Integer> getSecondaryDeviceMap(int primaryDeviceMCD)
    {
        // Returns null when the primary device has no slot mapping. The inner map is the live
        // instance and is returned without the lock.
        return m_secondaryDeviceMaps.get(primaryDeviceMCD);
    }

    public Map<Integer,Map<String,Integer>> getSecondaryDeviceMaps()
    {
        return CollectionUtils.copySyncronous(m_secondaryDeviceMaps);
    }

    public DeviceFilter createDeviceFilter()
    {
        return new DeviceFilter()
        {
            @Override
            public boolean isIncluded(DeviceModel device)
            {
                // Reads the primary devices from the model, not from m_primaryDevices, so it
                // reflects the persisted set.
                return m_model.getPrimaryDevices().contains(device.getMCD());
            }

            public boolean isDeviceIncludedInPackage(DeviceModel device, HashMap<PackageInstance, ArrayList<Integer>> deviceMap) {
                return false;
            }

        };
    }

    public void replaceScriptVariable(ScriptParameter<?> oldVariable, ScriptParameter<?> newVariable)
    {
        m_variableSupport.replaceScriptVariable(oldVariable, newVariable);
    }

    public void addScriptVariable(ScriptParameter<?> newVariable)
    {
        m_variableSupport.addScriptVariable(newVariable);
    }


    //===== Public Methods =====

    public void setNewSecondaryDeviceMaps(Map<Integer,Map<String,Integer>> deviceMaps)
    {
        // Verify the device maps to replace the existing set of device maps with
        if (deviceMaps == null)
            throw new IllegalArgumentException("No device maps specified");

        // Replace the existing device maps
        synchronized (m_secondaryDeviceMaps)
        {
            // Clear and putAll run under one lock, so a reader holding the same lock never sees a
            // half-replaced set of maps.
            m_secondaryDeviceMaps.clear();
            m_secondaryDeviceMaps.putAll(deviceMaps);
        }

        // Update the device maps in the test cycle model
        updateSecondaryDeviceMaps(deviceMaps);

        // Notify listeners that the devices for the test cycle have changed
        fireDevicesChanged();
    }

    /**
     * Replace a single slot to device MCD mapping in the test cycle
     *
     * @param primaryDevice the primtary device that must be mapped
     * @param slotName      the slot name that must be mapped to the device MCD
     * @param mcd           the MCD of the secondary device to map to the slot name
     *
     * @throws IllegalArgumentException if the primary device or slot name is null
     */
    public void setNewSecondaryDevice(DeviceModel primaryDevice, String slotName, int mcd)
    {
        // Verify the input
        if (primaryDevice == null)
            throw new IllegalArgumentException("No primary device specified");
        if (slotName == null)
            throw new IllegalArgumentException("No slot name specified");

        // Update the existing set of device maps
        synchronized (m_secondaryDeviceMaps)
        {
            // Ensure that a secondary mapping of slot name to device mcd exists for the device
            Map<String,Integer> secondaryDeviceMap = m_secondaryDeviceMaps.get(primaryDevice.getMCD());
            if (secondaryDeviceMap == null)
            {
                secondaryDeviceMap = new HashMap<String,Integer>();
                // A slot map is created on first use, so the first slot assigned for a device
                // needs no earlier setup.
                m_secondaryDeviceMaps.put(primaryDevice.getMCD(), secondaryDeviceMap);
            }

            // Replace the mapping with the new value.
            secondaryDeviceMap.put(slotName, mcd);

            // Udpate the test cycle's set of device maps with a copy of the current device map
            updateSecondaryDeviceMaps(CollectionUtils.copySyncronous(m_secondaryDeviceMaps));
        }

        // Notify listeners that the devices for the test cycle have changed
        fireDevicesChanged();

        // Refresh views of this test cycle
        refreshViews();
    }

    public void setNewPrimaryDevices(final Collection<Integer> newPrimaryDevices)
    {
        // Verify the new set of primary devices
        if (newPrimaryDevices == null)
            throw new IllegalArgumentException("No primary devices specified");

        // Update the set of devices the descriptor applies to
        m_primaryDevices = newPrimaryDevices;

        // Update the test cycle model through a file operation
        FileOperation fileOperation =
            m_project.getModel().getFileSystem().createFileOperation("update testcycle descriptor");
        fileOperation.addFileUpdate(new Runnable()
        {
            @Override
            public void run()
            {
                m_model.setPrimaryDevices(newPrimaryDevices);
            }
        });
        fileOperation.commit();

        // Signal listeners that the descriptor has changed
        fireDevicesChanged();

        // Refresh views of this test cycle
        refreshViews();
    }

    public void setNewContent(final MetaScriptModel metaScriptModel, final Object sender) {
        if (metaScriptModel == null)
            throw new IllegalArgumentException("No meta script model specified");

        // Content is regenerated as XML from the visual script model inside a file operation. The
        // sender is passed on so the editor that made the change is not updated visually.
        runFileOperation( new Runnable() {
                @Override
                public void run() {
                    Collection<ScriptParameter<?>> scriptVariables = m_model.getScriptVariables();
                    VisualScriptGen visualScriptGen =
                        new VisualScriptGen(metaScriptModel, metaScriptModel.getMetaExecutionControl().getScriptLink(), scriptVariables);
                    DataNode dataNode = visualScriptGen.buildXMLNodes();
                    String parentScriptText = dataNode.toXML();
                    m_model.setContent(parentScriptText);
                    fireDescriptorUpdated(sender);
                }
            });
    }

    
    //=== FileCollectionListener implemntation =============
    
    @Override
    public void collectionRemoved()
    {
        fireControllerRemoved();
    }

    @Override
    public void descriptorChanged()
    {
        // Reloads the in-memory device state from the model whenever the descriptor file changes,
        // which may overwrite values set locally.
        m_primaryDevices = m_model.getPrimaryDevices();
        synchronized (m_secondaryDeviceMaps)
        {
            m_secondaryDeviceMaps.clear();
            m_secondaryDeviceMaps.putAll(m_model.getSecondaryDeviceMaps());
        }
        // A null exclude means every open editor gets a visual update.
        fireDescriptorUpdated(null);
    }

    @Override
    public void fileTracked(FileModel file)
    {
        // ignore
    }

    @Override
    public void fileUntracked(FileModel file)
    {
        // ignore
        
    }

    @Override
    public boolean allowsImplicitVCOperations() {
        return false;
    }

    /**
     * Allow all registered listeners to be notified that the test cycle descriptor has been updated.
     * Update all visual editor panels with the new descriptor data.
     *
     * @param exclude
     *                This is the editor that did the initial change that needs to be excluded
     *                from visual updates to prevent an update loop back to the test cycle descriptor
     *                editor.
     */
    protected void fireDescriptorUpdated(Object exclude)
    {
        // Update the other views of the test cycle descriptor model settings
        final String content = m_model.getContent();
        UIThreadUtils.runInUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Update the views of this controller
                refreshViews();

                // Retrieve the set of editors for this test case
                Collection<Tab> tabs = m_openTabs.listAll();
                for (Tab openTab : tabs)
                {
                    // Assumes every open tab is an EditorTab holding a
                    // TestcycleDescriptorEditorPanel; any other tab type causes a
                    // ClassCastException.
                    EditorTab testcaseTab = (EditorTab)openTab;
                    TestcycleDescriptorEditorPanel panel =
                        (TestcycleDescriptorEditorPanel)testcaseTab.getEditorPanel();

                    // Update the editor with the new content; the excluded editor (the instance that
                    // triggered the update) is not updated visually
                    panel.getEditor().setDescriptor(content, exclude != panel.getEditor());
                }
            }
        });

        // Notify listeners that the test cycle content has changed
        fireTestcycleContentChanged();
    }

    /**
     * Update all visual renderings of this model
     */
    @Override
    public void refreshViews()
    {
        super.refreshViews();
        UIThreadUtils.runInUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                Collection<Tab> tabs = m_openTabs.listAll();
                for (Tab openTab : tabs)
                {
                    EditorTab testcaseTab = (EditorTab)openTab;
                    TestcycleDescriptorEditorPanel panel =
                        (TestcycleDescriptorEditorPanel)testcaseTab.getEditorPanel();
    
                    panel.refreshPanel();
                }
            }
        });
    }

    /**
     * Notify listeners that the test cycle content has changed
     */
    private void fireTestcycleContentChanged()
    {
        m_changeListeners.fire(new ListenerSupport.FireOp<TestcycleDescriptorChangeListner>()
        {
            @Override
            public void fire(TestcycleDescriptorChangeListner listener)
            {
                listener.testcycleContentChanged();
            }
        });
    }

    /**
     * Notify listeners that the devices for the test cycle descriptor have been changed in some way.
     */
    private void fireDevicesChanged()
    {
        m_changeListeners.fire(new ListenerSupport.FireOp<TestcycleDescriptorChangeListner>()
        {
            @Override
            public void fire(TestcycleDescriptorChangeListner listener)
            {
                listener.testcycleDevicesChanged();
            }
        });
    }

    private void updateSecondaryDeviceMaps(Map<Integer, Map<String, Integer>> deviceMaps)
    {
        m_model.setSecondaryDeviceMaps(deviceMaps);
    }


    //===== Factory Creation Method =================================

    /**
     * Create a new instance of a controller, ensure that it is hooked up as a listener on the model and notify
     * the context that the controller is active.
     *
     * @param testcycle the testcycle model that the controller is providing a UI for.
     * @param project the project containing the model
     * @param context the instance of the application context.
     *
     * @return a new instance of a test case controller.
     *
     * @throws IllegalArgumentException if the testcycle or context is null
     */
    public static TestcycleDescriptorController create(TestcycleDescriptorModel testcycle, ProjectController project,
                                                       ScriptingContext context)
    {
        // Verify the input parameters to the method
        if (testcycle == null)
            throw new IllegalArgumentException("No testcase specified");
        // The project is not checked here, although the constructor and later operations
        // dereference m_project.
        if (context == null)
            throw new IllegalArgumentException("No context specified");

        // Create a new controller and hook it up to all model listener interfaces. Then making it visible
        // to the rest of the applcation
        TestcycleDescriptorController newController = new TestcycleDescriptorController(testcycle, project, context);
        // The controller is registered as a model listener before the context is told it was
        // loaded, so no descriptor change is missed once others can see it.
        testcycle.addListener(newController);
        context.fireControllerLoaded(newController);
        return newController;
    }
}
