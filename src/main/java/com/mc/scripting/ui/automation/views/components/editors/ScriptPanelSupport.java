package com.mc.scripting.ui.automation.views.components.editors;

import com.mc.api.util.NameUtils;
import com.mc.api.util.XYPosition;
import com.mc.classic.script.panel.commands.branch.BranchObject;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.script.panel.scriptmodel.script.ScriptModel;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.device.access.DeviceProvider;
import com.mc.script.IBranchLink;
import com.mc.script.IElementLink;
import com.mc.scripting.ui.automation.views.components.scripting.OpenInstanceCallback;
import com.mc.scripting.ui.automation.views.components.scripting.ScriptExecutionCallback;
import com.mc.scripting.ui.automation.views.components.scripting.ScriptPanel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.OpenInstance;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceSelectionListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.common.impl.StudioScriptViewModel;
import com.mc.scripting.ui.common.features.script.common.parser.ElementInstanceConverter;
import com.mc.scripting.ui.common.features.script.panel.controllers.ElementPropertiesDialogController;
import com.mc.scripting.ui.common.models.ScriptContainer;
import com.mc.scripting.ui.common.utils.ControllerRetrievalUtils;
import com.mc.test.script.ScriptComponent;
import com.mc.ui.framework.UIStateTracker;
import com.mc.ui.framework.changes.ContentChangeListener;
import com.mc.ui.framework.changes.EditContentChangeSupport;
import com.mc.ui.framework.components.editors.EditorBase;
import com.mc.ui.framework.components.panels.SeamlessSplitPanel;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.utils.ComponentUtils;
import com.nwoods.jgo.JGoSelection;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

@SuppressWarnings({ "serial" })
public abstract class ScriptPanelSupport extends EditContentChangeSupport<String>
{
    protected final ScriptingController<?>            m_controller;
    protected final ScriptingContext                  m_context;
    protected final EditorBase<MetaScriptModel>       m_editorBase;
    protected final DeviceProvider                    m_deviceProvider;
    protected final ScriptViewModel                   m_scriptModel;
    protected final ElementPropertiesDialogController m_propertiesDialogController;

    protected ContentChangeListener<MetaScriptModel>  m_contentChangeListener;
    protected ScriptExecutionCallback                 m_executionCallback                 = null;
    protected ScriptPanel                             m_scriptPanel;
    protected ScriptPanelDialogAdapter                m_scriptPanelDialogAdapter;
    protected XYPosition                              m_lastRequestedPosition;
    protected ElementInstanceSelectionListener        m_selectionListener;
    protected MetaScriptModel                         m_legacyScriptModel;
    protected final UIStateTracker                    m_stateTracker;
    protected JSplitPane                              splitPane;
    protected PropertyChangeListener                  m_propChangeListener;

    /**
     * Creates the base support class
     *
     * @param controller The controller holding the script data
     * @param context The scripting context
     * @param mainPanel The gui component being used to render data
     * @param deviceProvider The device provider holding device/interface data
     * @param editorBase The tab editor wrapper holding the gui component
     */
    public ScriptPanelSupport(ScriptingController<?> controller, ScriptingContext context, Container mainPanel, DeviceProvider deviceProvider, EditorBase<MetaScriptModel> editorBase)
    {
        super(mainPanel, context.getBackgroundTaskManager());
        m_stateTracker = context.getMainFrame().getUIStateTracker();
        m_controller = controller;
        m_context = context;
        m_editorBase = editorBase;
        m_deviceProvider = deviceProvider;
        m_scriptModel = new StudioScriptViewModel((ScriptContainer) controller.getModel(), deviceProvider, m_context);
        // The dialog key comes from the runtime subclass's simple name, so each concrete subclass
        // gets its own key rather than sharing one for this base class.
        String key = NameUtils.toPackageName(getClass().getSimpleName()) + ".dialog";
        m_propertiesDialogController = new ElementPropertiesDialogController(key, m_scriptModel);
        m_contentChangeListener = new ContentChangeListener<MetaScriptModel>()
        {
            @Override
            public void contentChanged(MetaScriptModel newContent)
            {
                m_editorBase.fireContentChanged(newContent);
            }
        };
        m_propChangeListener = new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent propertyChangeEvent)
            {
                if (propertyChangeEvent.getPropertyName().equals("dividerLocation"))
                {
                    int newVal = ((Integer) propertyChangeEvent.getNewValue()).intValue();
                    int oldVal = ((Integer) propertyChangeEvent.getOldValue()).intValue();
                    // This stores the divider position under the same key that createEditorPanel
                    // reads, so the next panel built opens with the last width the user chose.
                    m_stateTracker.put("ScriptPanelDivider", newVal);
                }
            }
        };
    }

    /**
     * retrieves the ui component being wrapped
     *
     * @return The ui component representing script data
     */
    public ScriptPanel getScriptPanel()
    {
        return m_scriptPanel;
    }

    /**
     * Sets the execution callback to be handled by the ui component to execute test commands
     *
     * @param executionCallback The execution callback
     */
    public void setExecutionCallback(ScriptExecutionCallback executionCallback)
    {
        m_executionCallback = executionCallback;
    }

    public void setActivePosition(XYPosition position)
    {
        if (m_scriptPanel != null)
        {
            JGoSelection selection = ((MetaScriptModel) m_scriptPanel.getCommonModel()).getScriptDisplay().getSelection();
            for (IElementLink elementLink : ((MetaScriptModel) m_scriptPanel.getCommonModel()).getMetaExecutionControl().getScriptLink().getAllNodes())
            {
                // Elements are matched on exact X and Y coordinates, and the first match wins. If
                // nothing matches, the current selection is left unchanged.
                if (elementLink.getXPos() == position.getPoint().x && elementLink.getYPos() == position.getPoint().y)
                {
                    selection.selectObject((ElementVisual) elementLink);
                    ((MetaScriptModel) m_scriptPanel.getCommonModel()).getScriptDisplay().selectScriptElement((ElementVisual) elementLink);
                    break;
                }
            }
        }
        else
        {
            // Without a panel, the position is only remembered. createEditorPanel applies it after
            // the next panel is built.
            m_lastRequestedPosition = position;
        }
    }

    @Override
    public void cleanup()
    {
        // The superclass cleanup runs first, then the model listeners and dialog are released, and
        // finally the current panel and adapter are detached.
        super.cleanup();
        m_scriptModel.clearListeners();
        m_propertiesDialogController.uninitialize();
        cleanCurrentScriptPanel();
    }

    /**
     * Determines if the updated content has actually been modified
     * <p>
     * {@inheritDoc}
     */
    @Override
    protected boolean isContentUpdated(String oldContent, String newContent)
    {
        if (oldContent == null || newContent == null)
        {
            // If both values are null, nothing has changed. If exactly one is null, the content
            // counts as updated.
            return (oldContent == null && newContent == null) ? false : true;
        }
        // Line endings are normalized first so that content differing only in CRLF versus LF is
        // not reported as modified.
        String normalizedOldContent = normalizeLineFeeds(oldContent);
        String normalizedNewContent = normalizeLineFeeds(newContent);
        boolean isUpdated = !normalizedNewContent.equals(normalizedOldContent);
        return isUpdated;
    }

    /**
     * Adds a listener to monitor selection framework elements within the ui component
     *
     * @param selectionListener The selection listener
     */
    public void addElementSelectionListener(ElementInstanceSelectionListener selectionListener)
    {
        m_selectionListener = selectionListener;
    }

    /**
     * Creates the ui component used to render the current script xml content
     * <p>
     * {@inheritDoc}
     */
    @Override
    protected Component createEditorPanel(String newContent, boolean isReadOnly)
    {
        // Any existing panel, adapter and split-pane listener are detached before new content is
        // built, so two panels never feed the same content listener.
        cleanCurrentScriptPanel();
        // Component does not yet exist, so instantiate it and apply content
        if (newContent != null && newContent.length() != 0)
        {
            DataNode[] commandNodes = ScriptComponent.getAllNodes(newContent);
            // Create a preliminary script panel, which we'll use for replacing
            // script elements with their advanced analogues:
            m_scriptPanel = createScriptPanel(commandNodes, isReadOnly);

            DataNode[] convertedDataNodes = commandNodes;
            // convert only scripts that contain no advanced elements yet:
            if (isRecordPlaybackEnabled() && !newContent.contains("AdvancedWaitEvent") && !newContent.contains("AdvancedLoop")
                    && !newContent.contains("AdvancedFindAndTouch"))
            {
                try
                {
                    convertedDataNodes = convertToAdvancedScriptNodes(m_scriptPanel.getCommonModel(), convertedDataNodes);
                }
                catch (Exception e)
                {
                    Log.error("Unable to parse script XML", e);
                    // When conversion fails, the final panel is built from the original nodes,
                    // so the user sees the unconverted script instead of a partially converted
                    // one.
                    convertedDataNodes = commandNodes;
                }
            }

            // If playback is enabled, enable the properties dialog:
            if (isRecordPlaybackEnabled())
            {
                // The listeners and dialog controller are reset before the adapter for the new
                // panel is initialized, so that nothing bound to the preliminary panel's model
                // survives.
                m_scriptModel.clearListeners();
                m_propertiesDialogController.uninitialize();

                if (m_scriptPanel != null)
                {
                    // The preliminary panel is detached in the same order as
                    // cleanCurrentScriptPanel: callbacks first, then the content listener, then
                    // visibility, and only then component cleanup.
                    m_scriptPanel.setScriptingExecutionCallback(null);
                    m_scriptPanel.setOpenInstanceCallback(null);
                    m_scriptPanel.removeContentChangeListener(m_contentChangeListener);
                    m_scriptPanel.panelInvisible();
                    ComponentUtils.cleanup(m_scriptPanel);
                }

                // the script panel will be returned in the SplitPanel:
                m_scriptPanel = createScriptPanel(convertedDataNodes, isReadOnly);
                // The adapter must be created from the final panel's model. It also records that
                // model as the legacy script model.
                m_scriptPanelDialogAdapter = createScriptPanelAdapter(m_scriptPanel.getCommonModel());
                m_scriptPanelDialogAdapter.initlaize();
                m_propertiesDialogController.initialize();
                m_propertiesDialogController.setReadOnly(isReadOnly);
            }
            else
            // otherwise the script panel will be returned on it's lonesome:
            {
                m_scriptPanel = createScriptPanel(commandNodes, isReadOnly);
            }

            OpenInstanceCallback openInstanceCallback = createOpenInstanceCallback(m_scriptPanel);
            m_scriptPanel.getScriptDisplay().setBorder(null);
            m_scriptPanel.setScriptingExecutionCallback(m_executionCallback);
            m_scriptPanel.setOpenInstanceCallback(openInstanceCallback);
            m_scriptPanel.panelVisible();
            m_scriptPanel.addContentChangeListener(m_contentChangeListener);

            // A position requested while no panel existed is applied now, once, and then cleared
            // so that a later rebuild does not select it again.
            if (m_lastRequestedPosition != null)
            {
                setActivePosition(m_lastRequestedPosition);
                m_lastRequestedPosition = null;
            }

            if (isRecordPlaybackEnabled())
            {

                splitPane = new SeamlessSplitPanel(JSplitPane.HORIZONTAL_SPLIT);

                // set up left side:
                splitPane.setLeftComponent(m_scriptPanel);
                m_scriptPanel.setBorder(null);

                // set up right side:
                JScrollPane scrollPane = new JScrollPane(m_propertiesDialogController.getDockedView());

                scrollPane.setBorder(null);
                splitPane.setRightComponent(scrollPane);
                splitPane.setContinuousLayout(true);
                splitPane.setOneTouchExpandable(true);

                // The stored divider location defaults to 300 pixels. Any stored value below 100,
                // for example 40 after a one-touch collapse, is raised to 100 so the script side
                // stays visible.
                int dividerLocation = m_stateTracker.get("ScriptPanelDivider", 300);
                // prevent collapsing the divider
                if (dividerLocation < 100)
                {
                    dividerLocation = 100;
                }
                splitPane.setDividerLocation(dividerLocation);

                splitPane.setOpaque(true);

                // The listener is attached after setDividerLocation, so the initial placement is
                // not written back to the state tracker. Only later user moves are written.
                splitPane.addPropertyChangeListener(m_propChangeListener);
                return splitPane;
            }
            else
            {
                return m_scriptPanel;
            }
        }
        // Null or empty content produces no editor component. The previous panel has already been
        // cleaned by this point.
        return null;
    }

    // Each node is turned into a visual element, passed through the converter, and then flattened
    // back into data nodes. Because one element may convert into several, the output length can
    // differ from the input length.
    private DataNode[] convertToAdvancedScriptNodes(ScriptModel scriptModel, DataNode[] allNodes)
    {
        List<DataNode> result = new ArrayList<DataNode>();
        ElementInstanceConverter converter = new ElementInstanceConverter(scriptModel);

        for (DataNode dataNode : allNodes)
        {
            ScriptComponent scriptComponent = new ScriptComponent(m_context.getDataAccess(), dataNode);
            ElementVisual elementVisual = ElementVisual.elementFactory(scriptModel, scriptComponent, true);
            elementVisual.fromDataNode(dataNode, true);

            List<ElementVisual> convertedElements = converter.retrieveConvertedElement(elementVisual);

            for (ElementVisual convertedElement : convertedElements)
            {
                populateChildElements(convertedElement, result);
            }

        }

        // The result keeps source order, and each parent is followed by its descendants in
        // depth-first order.
        return result.toArray(new DataNode[0]);
    }

    // This recurses through every branch of the element. A null element adds nothing, while a
    // non-null element is always added before its children.
    private void populateChildElements(ElementVisual element, List<DataNode> result)
    {
        if (element != null)
        {
            result.add(element.toDataNode(true));
            for (IBranchLink branchObject : element.getElementBranches())
            {
                IElementLink[] childElements = ((BranchObject) branchObject).getChildElements();
                for (IElementLink childElement : childElements)
                {
                    populateChildElements((ElementVisual) childElement, result);
                }
            }
        }
    }

    private ScriptPanelDialogAdapter createScriptPanelAdapter(MetaScriptModel metaScriptModel)
    {
        // The model is kept in a field as well as passed to the adapter, so a later rebuild
        // replaces both together.
        m_legacyScriptModel = metaScriptModel;
        return new ScriptPanelDialogAdapter(metaScriptModel, m_propertiesDialogController.getScriptModel());
    }

    /**
     * Creates a ui component to display the current script controller holding the xml content
     *
     * @param commandNodes A array of all the nodes that the xml embodies
     * @param readOnly <code>true</code> if the ui is to be constructed read only
     * @return The ui component to render the script data
     */
    protected abstract ScriptPanel createScriptPanel(DataNode[] commandNodes, boolean readOnly);

    /**
     * Creates a callback to be used by the ui component to open a script controller
     *
     * @param scriptPanel The ui component being wrapped
     * @return The script panel call back
     */
    protected OpenInstanceCallback createOpenInstanceCallback(final ScriptPanel scriptPanel)
    {
        return new OpenInstanceCallback()
        {
            @Override
            public void openControllerByClasspath(String classpath)
            {
                // look up the controller for the classpath within the current project:
                ScriptingController<?> controller = ControllerRetrievalUtils.retrieveControllerByClasspath(classpath, m_controller.getProject());
                // find the tab manager holding the script panel:
                TabManager tabManager = ComponentUtils.findTabManager(scriptPanel);
                // Opening does nothing if no controller matches the classpath in the current
                // project, or if the panel is not inside a tab manager.
                if (controller != null && tabManager != null)
                {
                    OpenInstance openInstance = new OpenInstance(controller, tabManager, m_context);
                    // The callback itself is used as the event source. The action is invoked
                    // directly rather than through a button.
                    openInstance.actionPerformed(new ActionEvent(this, 0, "open"));
                }
            }
        };
    }

    /**
     * Called to clean the current gui component
     */
    protected void cleanCurrentScriptPanel()
    {
        // Removing the divider listener first keeps a discarded split pane from writing its layout
        // changes into the shared state key.
        if (splitPane != null)
        {
            splitPane.removePropertyChangeListener(m_propChangeListener);
        }

        // The panel is detached from callbacks and listeners before ComponentUtils.cleanup, so
        // that no events reach this support object during teardown.
        if (m_scriptPanel != null)
        {
            m_scriptPanel.setScriptingExecutionCallback(null);
            m_scriptPanel.setOpenInstanceCallback(null);
            m_scriptPanel.removeContentChangeListener(m_contentChangeListener);
            m_scriptPanel.panelInvisible();
            ComponentUtils.cleanup(m_scriptPanel);
        }

        // The adapter is only uninitialized here. The field keeps its reference until the next
        // adapter is created.
        if (m_scriptPanelDialogAdapter != null)
        {
            m_scriptPanelDialogAdapter.uninitialize();
        }

    }

    /**
     * Get rid of Microsoft windows line feeds
     *
     * @param content The content to be normalized
     * @return The content without windows line feeds
     */
    private String normalizeLineFeeds(String content)
    {
        return content.replace("\r\n", "\n");
    }

    // This always returns true here, so createEditorPanel always takes the converting and
    // split-pane path unless a subclass overrides it.
    public boolean isRecordPlaybackEnabled()
    {
        return true;
    }
}
