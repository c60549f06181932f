package com.mc.scripting.ui.testcycles.features.runtime;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.testcycles.features.runtime.views.messages.TestcycleMessageFactory;
import com.mc.scripting.ui.testcycles.features.runtime.views.panels.TestcycleBreadcrumbPanel;
import com.mc.scripting.ui.testcycles.features.runtime.views.panels.TestcycleDevicePanel;
import com.mc.scripting.ui.testcycles.features.runtime.views.panels.TestcycleSelectorPanel;
import com.mc.ui.framework.PropertyTracker;
import com.mc.ui.framework.components.panels.SeamlessSplitPanel;
import com.mc.ui.framework.ui_messages.MessagePanelCreator;
import com.mc.ui.framework.ui_messages.SliderMessagesHome;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * The runtime view is a breadcrumb bar on top, with the selector on the left and a card panel on
 * the right that switches between the default card and the device card.
 */
public class TestcycleRuntimePanel extends JPanel {

    static {

        // register the message factory
        MessagePanelCreator.registerFactory(new TestcycleMessageFactory());

    }

    /**
     * Version.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Main context.
     */
    protected final ScriptingContext m_context;

    /**
     * The model.
     */
    protected final TestcycleRuntimeModel m_model;

    /**
     * Card content shown beside the selector panel.
     */
    protected final JPanel m_leftContent;

    /**
     * Breadcrumb panel that's at the top.
     */
    protected final TestcycleBreadcrumbPanel m_breadcrumbPanel;

    /**
     * Selector panel that's on the left side.
     */
    protected final TestcycleSelectorPanel m_selectorPanel;

    /**
     * Device panel that's at 'right' when selecting devices.
     */
    protected final TestcycleDevicePanel m_devicePanel;

    /**
     * Constructor.
     * @param context Context. Cannot be NULL.
     * @throws IllegalArgumentException if any argument isn't valid.
     */
    public TestcycleRuntimePanel(final ScriptingContext context) {
        super();

        // check arguments
        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }

        // initialize properties
        m_context = context;
        final PropertyTracker propertyTracker = m_context.getPropertyTracker();

        // create breadcrumb panel
        m_breadcrumbPanel = this.createBreadcrumbPanel();

        // create the selector panel
        m_selectorPanel = this.createSelectorPanel();

        // create the device panel that's opened up as needed
        m_devicePanel = this.createDevicePanel();

        // create info panel
        final JPanel infoPanel = this.createInfoPanel();

        // create the left content
        final CardLayout cardLayout = new CardLayout();
        m_leftContent = new JPanel(cardLayout);
        m_leftContent.add("default", infoPanel);
        // These card names must match the strings used in showDefaultScreen and showDeviceScreen,
        // or the switch quietly does nothing.
        m_leftContent.add("testcase", m_devicePanel);

        // create the model and initialize
        m_model = this.createRuntimeModel();
        // The model is created only after all three panels exist, because initialize rejects null
        // panels. It is created through an overridable method, so subclasses can supply their own
        // model.
        m_model.initialize(m_selectorPanel, m_devicePanel, m_breadcrumbPanel);

        // wrap the content in another panel with a border on its left side
        final JPanel leftPanelWrapper = new JPanel(new BorderLayout());
        leftPanelWrapper.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, Color.lightGray));
        leftPanelWrapper.add(m_leftContent, BorderLayout.CENTER);

        // make into split panel
        final JSplitPane mainSplit = new SeamlessSplitPanel(JSplitPane.HORIZONTAL_SPLIT);
        final int savedLocation = propertyTracker.get("testcycle_runtime.main_split", -1);
        // A stored location of zero or less, with -1 meaning none saved, falls back to a
        // proportional split where the selector gets 70% of the width.
        if (savedLocation > 0) {
            mainSplit.setDividerLocation(savedLocation);
        } else {
            mainSplit.setDividerLocation(0.7f);
        }

        // push into properties tracker
        propertyTracker.trackSplitPane(mainSplit, "testcycle_runtime.main_split");
        mainSplit.setLeftComponent(m_selectorPanel);
        mainSplit.setRightComponent(leftPanelWrapper);

        // put everything together
        this.setLayout(new BorderLayout());
        this.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, Color.lightGray));
        this.add(m_breadcrumbPanel, BorderLayout.NORTH);
        this.add(mainSplit, BorderLayout.CENTER);

        // display default screen
        cardLayout.show(m_leftContent, "default");

    }

    /**
     * Displays the default screen.
     */
    public void showDefaultScreen() {
        final CardLayout cardLayout = (CardLayout) m_leftContent.getLayout();
        cardLayout.show(m_leftContent, "default");
    }

    /**
     * Displays the device screen.
     */
    public void showDeviceScreen() {
        final CardLayout cardLayout = (CardLayout) m_leftContent.getLayout();
        cardLayout.show(m_leftContent, "testcase");
    }

    /**
     * Creates the model.
     * @return Created model. Never NULL.
     */
    protected TestcycleRuntimeModel createRuntimeModel() {
        return new TestcycleRuntimeModel(m_context, this);
    }

    /**
     * Creates the default content shown beside the selector panel.
     * @return Information panel. Never NULL.
     */
    protected JPanel createInfoPanel() {

        // content will be empty
        final JPanel infoPanel = new JPanel();

        return infoPanel;

    }

    /**
     * Creates the bread crumb panel.
     * @return Created panel. Never NULL.
     */
    protected TestcycleBreadcrumbPanel createBreadcrumbPanel() {
        return new TestcycleBreadcrumbPanel();
    }

    /**
     * Creates the device panel.
     * @return Created panel. Never NULL.
     */
    protected TestcycleDevicePanel createDevicePanel() {
        return new TestcycleDevicePanel(m_context);
    }

    /**
     * Creates the selector panel.
     * @return Created panel. Never NULL.
     */
    protected TestcycleSelectorPanel createSelectorPanel() {
        return new TestcycleSelectorPanel(m_context);
    }

    /**
     * Creates the messages home.
     * @return Created home. Never NULL.
     */
    protected SliderMessagesHome createMessagesHome() {
        return new SliderMessagesHome(1);
    }
}
