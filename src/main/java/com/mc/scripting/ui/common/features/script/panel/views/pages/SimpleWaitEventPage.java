/*
 * Builds the editor page for a SimpleWaitEvent element as a multi-option page with one helper
 * panel for each wait kind: image, text, state, audio, web and object. Each kind is registered in
 * m_waitEventTypeHelpers under its helper class's simple name, the same string the model stores as
 * its active helper, so lookups, option labels and view refreshes all key on it. Choosing an
 * option writes that name to the model, prepares the kind's panel, lets the base class show it,
 * and fires a metadata change unless the script model reports initialization. Which kinds are
 * offered depends on project availability and isTestCaseEditor.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages;

import com.mc.classic.script.panel.commands.element.ElementHelper;
import com.mc.classic.script.panel.commands.element.HelperWaitAudio;
import com.mc.classic.script.panel.commands.element.HelperWaitImage;
import com.mc.classic.script.panel.commands.element.HelperWaitObjectBase;
import com.mc.classic.script.panel.commands.element.HelperWaitState;
import com.mc.classic.script.panel.commands.element.HelperWaitText;
import com.mc.classic.script.panel.commands.element.HelperWebWait;
import com.mc.classic.script.panel.commands.element.SimpleWaitEvent;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.HelperPanelBase;
import com.mc.scripting.ui.common.features.script.panel.views.common.MultiOptionPage;
import com.mc.scripting.ui.common.features.script.panel.views.helper.HelperWaitAudioPanel;
import com.mc.scripting.ui.common.features.script.panel.views.helper.HelperWaitImagePanel;
import com.mc.scripting.ui.common.features.script.panel.views.helper.HelperWaitObjectSelectionPanel;
import com.mc.scripting.ui.common.features.script.panel.views.helper.HelperWaitStatePanel;
import com.mc.scripting.ui.common.features.script.panel.views.helper.HelperWaitTextPanel;
import com.mc.scripting.ui.common.features.script.panel.views.helper.HelperWebWaitPanel;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.ElementInstanceAdvancedPage;

import java.util.Map;
import java.util.TreeMap;

public class SimpleWaitEventPage extends MultiOptionPage<SimpleWaitEvent> {
    private static final long serialVersionUID = 1L;

    private boolean m_ignoreOptionChange;
    /**
     * Keyed by helper class simple name; as a TreeMap it makes savePage, cleanup and
     * doUpdateViewFromObject visit panels in name order.
     */
    Map<String, SimpleWaitEventTypeHelper> m_waitEventTypeHelpers = new TreeMap<String, SimpleWaitEventTypeHelper>();

    public SimpleWaitEventPage(
            SimpleWaitEvent elementInstance,
            ScriptViewModel scriptModel) {
        super(elementInstance, scriptModel);

        //-------------------for image-----------------------
        HelperPanelBase helperWaitImagePanel = new HelperWaitImagePanel(m_model.getAlwaysHelperWaitImage(), m_model, m_scriptModel);
        // Each panel wraps the matching helper object from the model and is registered with the
        // base class before the active option is chosen below.
        createSimpleWaitEventTypeHelper(HelperWaitImage.class, helperWaitImagePanel, Messages.MSG_COMPONENT_WAIT_IMAGE_7);

        //-------------------for Text------------------------
        HelperPanelBase helperWaitTextPanel = new HelperWaitTextPanel(m_model.getAlwaysHelperWaitText(), m_model, m_scriptModel);
        createSimpleWaitEventTypeHelper(HelperWaitText.class, helperWaitTextPanel, Messages.MSG_COMPONENT_WAIT_TEXT_2);

        //-------------------for State-----------------------
        HelperPanelBase helperWaitStatePanel = new HelperWaitStatePanel(m_model.getAlwaysHelperWaitState(), m_model, m_scriptModel);
        createSimpleWaitEventTypeHelper(HelperWaitState.class, helperWaitStatePanel, Messages.MSG_COMPONENT_WAIT_STATE);

        //-------------------for Audio-----------------------
        HelperPanelBase helperWaitAudioPanel = new HelperWaitAudioPanel(m_model.getAlwaysHelperWaitAudio(), m_model, m_scriptModel);
        createSimpleWaitEventTypeHelper(HelperWaitAudio.class, helperWaitAudioPanel, Messages.MSG_COMPONENT_WAIT_AUDIO);

        //-------------------for WebWait-------------------
        HelperPanelBase helperWebWaitPanel = new HelperWebWaitPanel(m_model.getAlwaysHelperWebWait(), m_model, m_scriptModel);
        createSimpleWaitEventTypeHelper(HelperWebWait.class, helperWebWaitPanel, Messages.MSG_COMPONENT_WAIT_WEB);

        //-----------------for Object---------------------
        HelperPanelBase helperWaitObjectSelectionPanel = new HelperWaitObjectSelectionPanel(m_model.getAlwaysHelperWaitObjectBase(), m_model, m_scriptModel);
        createSimpleWaitEventTypeHelper(HelperWaitObjectBase.class, helperWaitObjectSelectionPanel, Messages.MSG_COMPONENT_WAIT_OBJECT);

        // An empty or missing active helper defaults to state in the test case editor and to image
        // elsewhere; for example, a new element opened outside the test case editor gets
        // 'HelperWaitImage'.
        String activeHelperClassName = m_model.getActiveHelperClassName();
        if((activeHelperClassName == null || activeHelperClassName.isEmpty()) && isTestCaseEditor)
            activeHelperClassName = HelperWaitState.class.getSimpleName();
        else if(activeHelperClassName == null || activeHelperClassName.isEmpty())
            activeHelperClassName = HelperWaitImage.class.getSimpleName();
        // Selecting inside initializationStarted/Done keeps handleOptionSelected from firing a
        // metadata change during construction.
        m_scriptModel.initializationStarted(this);

        // Precondition: the chosen name is one of the six registered simple names; any other value
        // gives a null helper here.
        SimpleWaitEventTypeHelper simpleWaitEventTypeHelper = m_waitEventTypeHelpers.get(activeHelperClassName);
        handleOptionSelected(simpleWaitEventTypeHelper.getElementHelperClass());
        m_scriptModel.initializationDone(this);
    }

    /**
     * Registers one wait kind: it wraps the class, panel and display name in a helper, hands the
     * panel to the base class as that option's panel, and indexes the helper by the class's simple
     * name.
     */
    protected void createSimpleWaitEventTypeHelper(Class<? extends ElementHelper> elementHelperClass,  HelperPanelBase helperPanelBase,String displayName) {
        SimpleWaitEventTypeHelper simpleWaitEventTypeHelper = new SimpleWaitEventTypeHelper(elementHelperClass, displayName);
        simpleWaitEventTypeHelper.setHelperPanelBase(helperPanelBase);
        addOptionsPanel(simpleWaitEventTypeHelper.getElementHelperClass(), simpleWaitEventTypeHelper.getHelperPanelBase());
        m_waitEventTypeHelpers.put(elementHelperClass.getSimpleName(), simpleWaitEventTypeHelper);
    }

    @Override
    public void initialize() {
        // Wrapping super.initialize marks the page as initializing, so any option selection it
        // triggers skips the metadata change in handleOptionSelected.
        m_scriptModel.initializationStarted(this);
        super.initialize();
        m_scriptModel.initializationDone(this);
    }
    @Override
    public Class<?>[] retrieveAllOptions() {
        // Three option sets: all six kinds with a project outside the test case editor,
        // image/text/audio without a project, and state/web/object in the test case editor whether
        // or not a project exists.
        Class<?>[] newly = null;
        if(m_scriptModel.getOptions().isProjectAvailable() && !isTestCaseEditor){
            newly = new Class[]{HelperWaitImage.class, HelperWaitText.class, HelperWaitState.class, HelperWaitAudio.class, HelperWebWait.class,
                    HelperWaitObjectBase.class};
        } else if(!isTestCaseEditor){
            newly = new Class[]{HelperWaitImage.class, HelperWaitText.class, HelperWaitAudio.class};
        } else {
            newly = new Class[]{HelperWaitState.class, HelperWebWait.class,HelperWaitObjectBase.class};
        }
        return newly;
    }

    @Override
    protected void handleOptionSelected(Class<?> selectedItem) {
        String simpleName = selectedItem.getSimpleName();
        // Make sure that the active helper class is set correctly on the model
        m_model.setActiveHelperClassName(simpleName);

        // Does the special option change handling,
        // i.e. initializes the helper panel of the selected option
        handleOptionChange(simpleName);

        // Now call the super to show the selected option
        super.handleOptionSelected(selectedItem);

        // fire change event
        if (!m_scriptModel.isInitializing(this))
            fireElementMetadataChanged();
    }

    /**
     * Every kind except web just initializes its panel; web fires a metadata change once all
     * script initialization is done and then shows its panel. A name outside the six kinds is
     * logged as an error.
     */
    protected void handleOptionChange(String activeHelperClassName) {
        SimpleWaitEventTypeHelper simpleWaitEventTypeHelper = m_waitEventTypeHelpers.get(activeHelperClassName);

        if (activeHelperClassName.equals(HelperWaitImage.class.getSimpleName())) {
            simpleWaitEventTypeHelper.initializeHelperPanelBase();
        } else if (activeHelperClassName.equals(HelperWaitText.class.getSimpleName())) {
            simpleWaitEventTypeHelper.initializeHelperPanelBase();
        } else if (activeHelperClassName.equals(HelperWaitState.class.getSimpleName())) {
            simpleWaitEventTypeHelper.initializeHelperPanelBase();
        } else if (activeHelperClassName.equals(HelperWaitAudio.class.getSimpleName())) {
            simpleWaitEventTypeHelper.initializeHelperPanelBase();
        } else if (activeHelperClassName.equals(HelperWaitObjectBase.class.getSimpleName())) {
            simpleWaitEventTypeHelper.initializeHelperPanelBase();
        } else if (activeHelperClassName.equals(HelperWebWait.class.getSimpleName())) {
            if (m_scriptModel.isAllInitializationDone()) {
                fireElementMetadataChanged();
            }
            HelperWebWaitPanel helperWebWaitPanel = (HelperWebWaitPanel) simpleWaitEventTypeHelper.getHelperPanelBase();
            helperWebWaitPanel.showPanel();
        }else {
            Log.error("Error creating Simple wait panel");
        }
    }

    @Override
    protected Class<?> retrieveSelectedOption() {
        // When fromString yields null for the stored name, the option falls back to
        // HelperWaitState.
        Class<?> selectedOption = fromString(m_model.getActiveHelperClassName());
        if (selectedOption == null) {
            // Default to HelperWaitState
            selectedOption = HelperWaitState.class;
        }
        return selectedOption;
    }

    @Override
    protected String retrieveOptionName(Class<?> option) {
        // The label comes from the registered helper; a null option, or a class with no helper,
        // gives null.
        String optionName;
        if (option == null) {
            optionName = null;
        } else {
            SimpleWaitEventTypeHelper simpleWaitEventTypeHelper = m_waitEventTypeHelpers.get(option.getSimpleName());
            if (simpleWaitEventTypeHelper == null) {
                optionName = null;
            } else {
                optionName = simpleWaitEventTypeHelper.getDisplayName();
            }
        }
        return optionName;
    }

    @Override
    public void savePage() {
        // Only the web panel has an explicit save; other panels and helpers without a panel are
        // skipped.
        for(SimpleWaitEventTypeHelper simpleWaitEventTypeHelper : m_waitEventTypeHelpers.values()) {
            if(simpleWaitEventTypeHelper.getHelperPanelBase() == null)
                continue;

            if (simpleWaitEventTypeHelper.getHelperPanelBase() instanceof HelperWebWaitPanel) {
                ((HelperWebWaitPanel)simpleWaitEventTypeHelper.getHelperPanelBase()).save();
            }
        }
    }

    @Override
    public void cleanup() {
        super.cleanup();
        // After the base cleanup, each registered panel is cleaned up, skipping helpers that have
        // no panel.
        for(SimpleWaitEventTypeHelper simpleWaitEventTypeHelper : m_waitEventTypeHelpers.values()) {
            if(simpleWaitEventTypeHelper.getHelperPanelBase() != null){
                simpleWaitEventTypeHelper.getHelperPanelBase().cleanup();
            }
        }
    }

    /**
     * Populate the advanced page
     */
    @Override
    public void populateAdvancedPage(ElementInstanceAdvancedPage page) {
        page.addFields(m_model);
    }
    @Override
    public String getPageName() {
        // Fixed page title, not taken from Messages.
        return "Match";
    }

    @Override
    protected void doUpdateViewFromObject(
            final Object source,
            ElementInstanceChangeListener.ChangeType changeType) {
        // After the base update, only the panel whose model class simple name equals the active
        // helper name is refreshed, so hidden panels keep their state; for example, an active
        // 'HelperWaitText' refreshes only the text panel.
        super.doUpdateViewFromObject(source, changeType);
        for(SimpleWaitEventTypeHelper simpleWaitEventTypeHelper : m_waitEventTypeHelpers.values()) {
            if(simpleWaitEventTypeHelper.getHelperPanelBase() != null){
                if(m_model.getActiveHelperClassName().equals(
                        simpleWaitEventTypeHelper.getHelperPanelBase().getModel().getClass().getSimpleName()))
                    simpleWaitEventTypeHelper.getHelperPanelBase().updateViewFromObject(source);
            }
        }
    }

    @Override
    protected void handleDiscardData(DataNode originalData) {
        // The helper is looked up before the base discard restores the original data, so the panel
        // refreshed below is the one that was active before the discard. The page is then
        // re-initialized inside initializationStarted/Done so no metadata change is fired.
        SimpleWaitEventTypeHelper simpleWaitEventTypeHelper = m_waitEventTypeHelpers.get(m_model.getActiveHelperClassName());
        super.handleDiscardData(originalData);

        simpleWaitEventTypeHelper.getHelperPanelBase().updateViewFromObject(null);
        m_scriptModel.initializationStarted(this);
        initialize();
        m_scriptModel.initializationDone(this);
    }

}
