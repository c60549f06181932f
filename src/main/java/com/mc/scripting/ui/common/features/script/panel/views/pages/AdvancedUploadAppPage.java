/*
 * Builds a Swing editor page for an upload-application script command, letting the user pick where
 * the app comes from (an application already loaded by the application manager, or a local file),
 * how it is delivered (data cable or SMS), and, for file uploads, whether it is signed, signed and
 * enabled, or uploaded as is. The constructor wires each control's listener to write straight into
 * helper objects held by m_model and then call fireElementMetadataChanged, while
 * doUpdateViewFromObject copies model state back into the controls. initialize registers an
 * ApplicationListener and starts loading applications, and cleanup removes that listener again.
 * The source sub-panel is a CardLayout keyed by helper class simple names, and the same simple
 * name is stored in the model as the active upload helper.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages;

import com.mc.api.device.DeviceApplicationDeliveryManager;
import com.mc.api.device.helper.UploadApplicationHelper;
import com.mc.classic.script.panel.commands.element.AdvancedUploadApp;
import com.mc.classic.script.panel.commands.element.ElementHelper;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.HelperUploadFile;
import com.mc.classic.script.panel.commands.element.HelperUploadMyApp;
import com.mc.classic.script.panel.commands.element.HelperUploadUrl;
import com.mc.common.ApplicationType;
import com.mc.common.Config;
import com.mc.common.device_bridge.BridgeErrorMessage;
import com.mc.common.resource.Messages;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.common.util.StringUtil;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.features.applications.ApplicationListener;
import com.mc.device.access.features.applications.ApplicationManager;
import com.mc.device.access.features.applications.utils.ApplicationTypeRenderer;
import com.mc.device.access.features.applications.validation.ApplicationValidator;
import com.mc.device.access.features.applications.validation.ApplicationValidatorFactory;
import com.mc.device.access.features.applications.views.ApplicationDetailsPanel;
import com.mc.device.access.features.applications.views.TooltipMouseHandler;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.ApplicationDescriptor;
import com.mc.obmodel.AccountType;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.AdvancedPageBuilder;
import com.mc.scripting.ui.common.features.script.panel.views.common.ElementInstancePageBase;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.ElementInstanceAdvancedPage;
import com.mc.scripting.ui.common.features.script.panel.views.tooltips.InsertVariableTooltip;
import com.mc.studio.MainFrame;
import com.mc.studio.utils.StudioCommonUtils;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.components.labels.LinkLabel;
import com.mc.ui.framework.components.labels.WrappableLabel;
import com.mc.ui.framework.components.panels.BusyPanel;
import com.mc.ui.framework.components.text_inputs.LimitedTextArea;
import com.mc.ui.framework.utils.AutoCompletion;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.filechooser.FileFilter;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

public class AdvancedUploadAppPage extends ElementInstancePageBase<AdvancedUploadApp> implements AdvancedPageBuilder {
    private static final long serialVersionUID = 1L;

    /**
     * Upper bound handed to LimitedTextArea for the URL text area.
     */
    private static final int MAX_URL_LENGTH = 2048;

    /**
     * Static, so the directory last approved in the file chooser is shared by every instance of
     * this page, and handleBrowse reopens there; null leaves the chooser at its default directory.
     */
    private static File s_lastImportDirectory = null;

    //
    // Controls
    //
    private final JComboBox m_uploadSource;
    /**
     * CardLayout container whose cards are named by the simple class names of HelperUploadMyApp,
     * HelperUploadFile and HelperUploadUrl; handleApplicationSourceSelected shows a card using
     * that same key.
     */
    private final JPanel m_uploadSourcePanel;
    // for upload from file
    private final JTextField m_fileSourceField;
    // for upload from URL
    private final JTextArea m_urlField;
    // for upload from my app
    private final JComboBox m_myAppsNames;
    // for upload from file
    private final JComboBox m_myAppsTypesFromFile;
    /**
     * CardLayout holder for the ApplicationDetailsPanel cards added by handleApplicationSelected,
     * each named by createPanelName.
     */
    private final JPanel m_applicationDetailsPanel;
    /**
     * Shows a busy label while the application list loads and an error message if loading fails.
     */
    private final BusyPanel m_myAppsListPanel;

    /**
     * Holds the data cable and SMS radios; handleApplicationSourceSelected makes it visible only
     * when the source is HelperUploadMyApp.
     */
    private final JPanel m_uploadTypePanel;
    private final JRadioButton m_uploadViaDataCable;
    private final JRadioButton m_uploadViaSms;

    /**
     * Created in initialize and removed from the application manager in cleanup; null before
     * initialize runs.
     */
    private ApplicationListener m_applicationListener;

    private JRadioButton m_radioButtonSignApp;
    private JRadioButton m_radioButtonEnableApp;
    private JRadioButton m_radioButtonDoNone;
    /**
     * Holds the advanced link and the three signing radios, placed inside the upload-from-file
     * card.
     */
    private JPanel optionsPanel = new JPanel();
    /**
     * Its text toggles between the advanced and hide-advanced messages; initAdvancedPanel reads
     * the current text to decide whether to show or hide the signing radios.
     */
    final LinkLabel linkLabel = new LinkLabel(Messages.MSG_COMPONENT_ADVANCED_2);

    /**
     * Tooltip for Upload As Is; initAdvancedPanel shortens it for Android APK and restores the
     * full text for other types.
     */
    private WrappableLabel helpDoNothingTooltip = new WrappableLabel("Your application will be uploaded as is. "
                                                                     + "Before uploading, make sure to sign the app with your enterprise certificate, "
                                                                     + "or provision to the target UDID and sign with your individual developer certificate.");
    private WrappableLabel signEnableTooltip = new WrappableLabel(
                                                                  "You must choose this option to enable object-level automation on your native or hybrid app and sign it with a Sample Labs certificate.");
    private WrappableLabel signTooltipHelp = new WrappableLabel(
                                                                "Your application will be signed with a Sample Labs certificate.");

    public AdvancedUploadAppPage(AdvancedUploadApp uploadApp, ScriptViewModel scriptModel) {
        super(uploadApp, scriptModel);

        // The combo items are Class objects rather than strings; ApplicationSourceRenderer turns
        // each into a readable label, and the listener casts the selection back to Class.
        m_uploadSource = new JComboBox(getApplicationSources());
        m_uploadSource.setRenderer(new ApplicationSourceRenderer());
        m_uploadSource.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleApplicationSourceSelected((Class<?>)m_uploadSource.getSelectedItem());
            }
        });

        ComponentUtils.makeWhite(this);
        // Empty until setApplications installs a model with the loaded application names.
        m_myAppsNames = new JComboBox();
        m_myAppsNames.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleApplicationNameSelected((String)m_myAppsNames.getSelectedItem());
            }
        });

        // Offers every ApplicationType constant; the selected type drives both the file helper's
        // type and which signing options initAdvancedPanel offers.
        m_myAppsTypesFromFile = new JComboBox(ApplicationType.values());
        m_myAppsTypesFromFile.setRenderer(new ApplicationTypeRenderer());
        m_myAppsTypesFromFile.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleApplicationTypeSelected((ApplicationType)m_myAppsTypesFromFile.getSelectedItem());
            }
        });
        m_applicationDetailsPanel = new JPanel(new CardLayout());

        m_myAppsListPanel = new BusyPanel();
        ComponentUtils.makeWhite(m_myAppsListPanel);
        // Same MigLayout constraints as the file card, so the right-aligned label column lines up
        // across cards.
        m_myAppsListPanel.setLayout(new MigLayout("fillx", "18[align right]5[]0", "0[]5[]9[]9[]push"));
        m_myAppsListPanel.add(l("Name:"), "");
        m_myAppsListPanel.add(m_myAppsNames, "growx, wrap");
        // Empty label fills the label column so the details panel sits under the name combo.
        m_myAppsListPanel.add(l(""), "");
        m_myAppsListPanel.add(m_applicationDetailsPanel, "growx, gapy 10px, wrap");

        // Made read-only and unfocusable, so the path can only be set through the Browse button.
        m_fileSourceField = new JTextField();
        m_fileSourceField.setBackground(Color.white);
        m_fileSourceField.setFocusable(false);
        ComponentUtils.setReadOnly(m_fileSourceField, true);

        JButton browseButton = new RoundRectButton(Messages.MSG_COMPONENT_BROWSE_2 + "...");
        browseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleBrowse();
            }
        });

        JLabel note = new JLabel(
                "<html>Note: Every time this command is executed, "
                + "the selected file will be uploaded to the device, overwriting any previous installations.");
        note.setForeground(Color.gray);

        JPanel uploadFromFilePanel = new JPanel(new MigLayout("fillx", "18[align right]5[]0", "0[]5[]9[]9[]push"));
        ComponentUtils.makeWhite(uploadFromFilePanel);
        uploadFromFilePanel.add(l("Type:"), "");
        uploadFromFilePanel.add(m_myAppsTypesFromFile, "growx, wrap");
        uploadFromFilePanel.add(l("Path to application:"), "");
        uploadFromFilePanel.add(m_fileSourceField, "growx, wrap");
        uploadFromFilePanel.add(browseButton, "skip, align right, wrap");


        optionsPanel.setLayout(new MigLayout("", "", "[][][]"));
        m_radioButtonSignApp = new JRadioButton("Sign Application");
        // One listener is shared by all three signing radios and recomputes both flags from the
        // current selection on every click. Example: clicking Upload As Is leaves Sign and Sign &
        // Enable unselected, so both setsignApplication and setsignAndEnableApplication receive
        // false.
        ActionListener actionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                if (m_radioButtonSignApp.isSelected()) {
                    m_model.getAlwaysHelperUploadFile().setsignApplication(true);
                }
                else {
                    m_model.getAlwaysHelperUploadFile().setsignApplication(false);
                }
                if (m_radioButtonEnableApp.isSelected()) {
                    m_model.getAlwaysHelperUploadFile()
                            .setsignAndEnableApplication(true);
                }
                else {
                    m_model.getAlwaysHelperUploadFile()
                            .setsignAndEnableApplication(false);

                }
                fireElementMetadataChanged();
            }
        };
        // Sign & Enable starts selected here; doUpdateViewFromObject later sets all three radios
        // from the file helper's flags.
        m_radioButtonSignApp.setSelected(false);
        m_radioButtonEnableApp = new JRadioButton("Sign & Enable Application");
        m_radioButtonEnableApp.setSelected(true);
        m_radioButtonDoNone = new JRadioButton("Upload As Is");
        m_radioButtonEnableApp.addActionListener(actionListener);
        m_radioButtonSignApp.addActionListener(actionListener);
        m_radioButtonDoNone.addActionListener(actionListener);

        final ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(m_radioButtonDoNone);
        buttonGroup.add(m_radioButtonSignApp);
        buttonGroup.add(m_radioButtonEnableApp);

        // All three radios start hidden; initAdvancedPanel decides which to show when the link is
        // clicked or the file type changes.
        m_radioButtonDoNone.setVisible(false);
        m_radioButtonSignApp.setVisible(false);
        m_radioButtonEnableApp.setVisible(false);


        optionsPanel.add(linkLabel, "align left, wrap");
        // hidemode 3 makes a hidden radio take no space, so the visible options stack without
        // gaps.
        optionsPanel.add(m_radioButtonEnableApp, "hidemode 3, wrap");
        optionsPanel.add(m_radioButtonSignApp, "hidemode 3, wrap");
        optionsPanel.add(m_radioButtonDoNone, "hidemode 3, wrap");

        linkLabel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // Passes the type currently selected in the combo, so the options shown match what
                // the user sees.
                initAdvancedPanel((ApplicationType)m_myAppsTypesFromFile.getSelectedItem());
            }

        });
        uploadFromFilePanel.add(optionsPanel, "align left, span");

        // Runs after every child is added so the recursive call reaches all of them.
        ComponentUtils.makeWhiteRecurse(optionsPanel);


        m_urlField = new LimitedTextArea(MAX_URL_LENGTH);
        m_urlField.setLineWrap(true);
        m_urlField.setWrapStyleWord(true);
        // Every change to the text, including setText from doUpdateViewFromObject, writes the URL
        // into the URL helper and fires a metadata change.
        m_urlField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            @SuppressWarnings("synthetic-access")
            public void documentChanged(DocumentEvent e) {
                HelperUploadUrl uploadUrl = m_model.getAlwaysHelperUploadUrl();
                uploadUrl.setUrl(m_urlField.getText());
                fireElementMetadataChanged();
            }
        });
        final JButton insertVariable = new RoundRectButton("Insert Variable...");
        insertVariable.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A fresh tooltip per click, aimed at the URL area so the chosen variable is
                // inserted there.
                InsertVariableTooltip insertVariableToUrlTooltip = new InsertVariableTooltip(m_scriptModel);
                insertVariableToUrlTooltip.setDestination(m_urlField);
                insertVariableToUrlTooltip.refreshView();
                insertVariableToUrlTooltip.showDialog(insertVariable);
            }
        });
        JScrollPane urlFieldWrapper = new JScrollPane(m_urlField);
        ComponentUtils.removeBorder(urlFieldWrapper);
        urlFieldWrapper.setBorder(BorderFactory.createLineBorder(Color.lightGray));

        JPanel uploadFromUrlPanel = new JPanel(new MigLayout("fillx", "0[]0", "0[]5[]3[]push"));
        ComponentUtils.makeWhite(uploadFromUrlPanel);
        uploadFromUrlPanel.add(l("URL of the application:"), "wrap");
        uploadFromUrlPanel.add(urlFieldWrapper, "gap 18, h 100, hidemode 2, growx, wrap");
        uploadFromUrlPanel.add(insertVariable, "align right");

        // Card names must equal getSimpleName of the source classes, because
        // handleApplicationSourceSelected and the model's active helper both use those names.
        m_uploadSourcePanel = new JPanel(new CardLayout());
        m_uploadSourcePanel.add(HelperUploadMyApp.class.getSimpleName(), m_myAppsListPanel);
        m_uploadSourcePanel.add(HelperUploadFile.class.getSimpleName(), uploadFromFilePanel);
        m_uploadSourcePanel.add(HelperUploadUrl.class.getSimpleName(), uploadFromUrlPanel);

        m_uploadViaDataCable = new JRadioButton("Upload application via data cable");
        ComponentUtils.makeWhite(m_uploadViaDataCable);
        m_uploadViaDataCable.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleUploadTypeSelected(UploadApplicationHelper.UploadType.DATA_CABLE);
            }
        });
        m_uploadViaSms = new JRadioButton("Upload application via SMS");
        ComponentUtils.makeWhite(m_uploadViaSms);
        m_uploadViaSms.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleUploadTypeSelected(UploadApplicationHelper.UploadType.SMS);
            }
        });
        // A group separate from the signing radios, so delivery type and signing choice are chosen
        // independently.
        ButtonGroup group = new ButtonGroup();
        group.add(m_uploadViaDataCable);
        group.add(m_uploadViaSms);

        JLabel uploadTypeLabel = new JLabel("Upload type:");
        ComponentUtils.makeBold(uploadTypeLabel);
        m_uploadTypePanel = new JPanel(new MigLayout("fillx", "0[]0", "0[]7[]7[]0"));
        ComponentUtils.makeWhite(m_uploadTypePanel);
        m_uploadTypePanel.add(uploadTypeLabel, "wrap");
        m_uploadTypePanel.add(m_uploadViaDataCable, "gap 5, wrap");
        m_uploadTypePanel.add(m_uploadViaSms, "gap 5, wrap");

        JLabel source = new JLabel("Source:");
        ComponentUtils.makeBold(source);

        // Rows are: source label and combo, then the source card, then the upload type panel.
        setLayout(new MigLayout("fill", "9[]9", "9[]7[]9[]push"));
        add(source, "split");
        add(m_uploadSource, "growx, wrap");
        add(m_uploadSourcePanel, "growx, shrinky, wrap");
        add(m_uploadTypePanel, "growx");

        // Each handler ties one signing radio to its WrappableLabel tooltip, using the main frame
        // from the script context.
        new TooltipMouseHandler("Sign Application", m_radioButtonSignApp, signTooltipHelp,
                scriptModel.getContext().getMainFrame());
        new TooltipMouseHandler("Sign & Enable Application", m_radioButtonEnableApp, signEnableTooltip, scriptModel
                .getContext().getMainFrame());
        new TooltipMouseHandler("Upload As Is", m_radioButtonDoNone, helpDoNothingTooltip, scriptModel.getContext()
                .getMainFrame());

        // Fixed preferred sizes give the wrapping tooltip labels room for their text.
        helpDoNothingTooltip.setPreferredSize(new Dimension(250, 100));
        signEnableTooltip.setPreferredSize(new Dimension(300, 100));
        signTooltipHelp.setPreferredSize(new Dimension(300, 100));
        setPreferredSize(new Dimension(300, 400));
    }

    @Override
    @SuppressWarnings("hiding")
    public void initialize() {
        // Setup is bracketed by initializationStarted and initializationDone on the script model,
        // with super.initialize running inside that window.
        m_scriptModel.initializationStarted(this);

        super.initialize();

        // Only load success and load failure are handled; adding or removing a single application
        // leaves the name list as it is.
        m_applicationListener = new ApplicationListener() {
            @Override
            @SuppressWarnings("synthetic-access")
            public void applicationsLoaded(Collection<ApplicationDescriptor> applications) {
                // setApplications switches to the UI thread itself, so this callback may arrive on
                // any thread.
                setApplications(applications);
            }

            @Override
            @SuppressWarnings("synthetic-access")
            public void applicationsCantBeLoaded(BridgeErrorMessage errorMessage) {
                m_myAppsListPanel.setErrorMessage("Unable to load applications");
            }

            @Override
            public void applicationRemoved(ApplicationDescriptor application) {
            }

            @Override
            public void applicationAdded(ApplicationDescriptor application) {
            }
        };

        // Must follow the listener assignment, since startLoadingApplications registers
        // m_applicationListener with the manager.
        startLoadingApplications();

        m_scriptModel.initializationDone(this);
    }

    @Override
    @SuppressWarnings("synthetic-access")
    public void cleanup() {
        // Removes the same listener object that startLoadingApplications registered.
        ApplicationManager applicationManager = DeviceAccessContext.getDefaultContext().getApplicationManager();
        applicationManager.removeApplicationListener(m_applicationListener);

        if (m_myAppsListPanel != null) {
            m_myAppsListPanel.cleanup();
        }
        super.cleanup();
    }

    @Override
    public void populateAdvancedPage(ElementInstanceAdvancedPage page) {
        // Adds the element's own fields first, then the active helper's fields, and captions the
        // page with the source's readable name from retrieveName.
        page.addFields((ElementVisual)m_model);

        ElementHelper helper = retrieveActiveHelper();
        page.addFields(helper, (ElementVisual)m_model);
        page.setCaption(retrieveName(helper.getClass()));
    }

    @Override
    public String getPageName() {
        return Messages.MSG_COMPONENT_APPLICATION;
    }

    @Override
    protected void doUpdateViewFromObject(Object source, ElementInstanceChangeListener.ChangeType changeType) {
        // Controls that depend on the application list are synced only once the manager has loaded
        // it; file, URL, signing and delivery fields below are synced either way.
        ApplicationManager applicationManager = DeviceAccessContext.getDefaultContext().getApplicationManager();
        if (applicationManager.isApplicationsLoaded()) {
            HelperUploadMyApp helper = m_model.getAlwaysHelperUploadMyApp();
            m_myAppsNames.setSelectedItem(helper.getApplicationName());

            String appType = helper.getApplicationType();
            // A blank type falls back to the first ApplicationType in the combo; a non-blank value
            // goes through valueOf, so it must be an exact constant name.
            if (StringUtils.isNotBlank(appType)) {
                m_myAppsTypesFromFile.setSelectedItem(ApplicationType.valueOf(helper.getApplicationType()));
            }
            else {
                m_myAppsTypesFromFile.setSelectedIndex(0);

            }
            // The advanced link is shown only when the stored type is Android APK or iPhone.
            if ((!ApplicationType.ANDROID_APK.toString().equals(appType))
                    && (!ApplicationType.IPHONE.toString().equals(appType))) {
                linkLabel.setVisible(false);
            }
            else {
                linkLabel.setVisible(true);
            }

            // Matches on both the stored name and version; when no loaded application matches, the
            // delivery radios keep their current enabled state.
            ApplicationDescriptor selectedApplication = retrieveDescriptor(helper.getApplicationName(),
                    helper.getApplicationVersion());
            if (selectedApplication != null) {
                // false here, so only the enabled state of the delivery radios changes and their
                // saved selection is kept.
                updateUploadOptions(selectedApplication, false);
            }
        }

        HelperUploadFile fileHelper = m_model.getAlwaysHelperUploadFile();
        m_fileSourceField.setText(fileHelper.getFileLocation());
        m_radioButtonEnableApp.setSelected(fileHelper.getsignAndEnableApplication());
        // b1 is true when either signing flag is set, and Upload As Is is selected only when
        // neither is. Example: sign false and signAndEnable false gives Upload As Is selected.
        boolean b1 = fileHelper.getsignApplication() || fileHelper.getsignAndEnableApplication();
        m_radioButtonSignApp.setSelected(fileHelper.getsignApplication());
        m_radioButtonDoNone.setSelected(!b1);

        HelperUploadUrl urlHelper = m_model.getAlwaysHelperUploadUrl();
        m_urlField.setText(urlHelper.getUrl());

        // A blank upload type leaves both delivery radios untouched; otherwise the stored name is
        // parsed with valueOf and the radio matching it is selected.
        if (!StringUtil.isBlank(m_model.getUploadType())) {
            UploadApplicationHelper.UploadType uploadType = UploadApplicationHelper.UploadType.valueOf(m_model.getUploadType());
            m_uploadViaDataCable.setSelected(uploadType == UploadApplicationHelper.UploadType.DATA_CABLE);
            m_uploadViaSms.setSelected(uploadType == UploadApplicationHelper.UploadType.SMS);
        }
        // fromName throws IllegalArgumentException when the stored active helper name matches none
        // of getApplicationSources; setting the combo item runs the source listener, which calls
        // handleApplicationSourceSelected.
        m_uploadSource.setSelectedItem(fromName(m_model.getActiveUploadHelper()));
    }

    /**
     * True when StudioCommonUtils.isTCE() holds or the config key uploadApplication.showOptions
     * equals the string "true"; the config default is "false".
     */
    private static boolean showAdvancedPanel() {
        return (StudioCommonUtils.isTCE() || Config.get("uploadApplication.showOptions", "false").equals("true"));
    }

    @Override
    protected void handleDeviceChanged(DeviceModel device) {
        super.handleDeviceChanged(device);
    }

    /**
     * Works as a toggle driven by the link text: when the link reads the advanced message, the
     * radios allowed for the type are shown and the text flips to hide-advanced; otherwise all
     * radios stay hidden and the text flips back. Example: IPHONE with the link on advanced shows
     * Upload As Is and Sign, adds Sign & Enable only when showAdvancedPanel is true, and relabels
     * the link hide-advanced.
     */
    @SuppressWarnings("synthetic-access")
    private void initAdvancedPanel(ApplicationType appType) {
        // Everything is hidden first, so each call starts from the same blank state and only the
        // type's branch re-shows controls.
        m_radioButtonDoNone.setVisible(false);
        m_radioButtonSignApp.setVisible(false);
        m_radioButtonEnableApp.setVisible(false);
        linkLabel.setVisible(false);

        boolean showButton = linkLabel.getText().equals(Messages.MSG_COMPONENT_ADVANCED_2);
        if (appType == ApplicationType.IPHONE) {
            m_radioButtonDoNone.setVisible(showButton);
            if (showAdvancedPanel()) {
                m_radioButtonEnableApp.setVisible(showButton);
            }
            m_radioButtonSignApp.setVisible(showButton);
            linkLabel.setVisible(true);
        }
        else if (appType == ApplicationType.ANDROID_APK) {
            // For Android APK nothing is shown, not even the link, unless showAdvancedPanel is
            // true, and Sign Application is never offered for this type.
            if (showAdvancedPanel()) {
                m_radioButtonDoNone.setVisible(showButton);
                m_radioButtonEnableApp.setVisible(showButton);
                if (appType.equals(ApplicationType.ANDROID_APK)) {
                    helpDoNothingTooltip.setText("Your application will be uploaded as is. ");
                }
                linkLabel.setVisible(true);
            }
        }
        // The link text flips on every call, including for types that show no radios.
        if (showButton) {
            linkLabel.setText(Messages.MSG_COMPONENT_HIDE_ADVANCED);
        }
        else {
            linkLabel.setText(Messages.MSG_COMPONENT_ADVANCED_2);
        }


        // The Upload As Is tooltip is reset on every call, whatever the toggle state.
        if (appType.equals(ApplicationType.ANDROID_APK)) {
            helpDoNothingTooltip.setText("Your application will be uploaded as is. ");
        }
        else {
            helpDoNothingTooltip.setText("Your application will be uploaded as is. Before uploading, make sure "
                                         + "to sign the app with your enterprise certificate, "
                                         + "or provision to the target UDID and sign with your individual developer certificate.");
        }

    }

    /**
     * Stores the delivery type by enum name, then refreshes the advanced page so it reflects the
     * new choice.
     */
    @SuppressWarnings("synthetic-access")
    private void handleUploadTypeSelected(UploadApplicationHelper.UploadType uploadType) {
        m_model.setUploadType(uploadType.toString());
        fireElementMetadataChanged();
        reinitializeAdvancedPage();
    }

    /**
     * Shows the card and stores the class simple name as the active helper, shows the delivery
     * panel only for the MyApps source, and resets the delivery type to DATA_CABLE on every source
     * change.
     */
    @SuppressWarnings("synthetic-access")
    private void handleApplicationSourceSelected(Class<?> selectedItem) {
        CardLayout cardLayout = (CardLayout)m_uploadSourcePanel.getLayout();
        cardLayout.show(m_uploadSourcePanel, selectedItem.getSimpleName());
        m_model.setActiveUploadHelper(selectedItem.getSimpleName());
        m_uploadTypePanel.setVisible(selectedItem == HelperUploadMyApp.class);
        handleUploadTypeSelected(UploadApplicationHelper.UploadType.DATA_CABLE);
        fireElementMetadataChanged();
        reinitializeAdvancedPage();
    }

    /**
     * Looks up the first loaded application with the given name, stores the combo's current item
     * as the helper's application name, and then syncs details and options; the lookup yields null
     * when no application has that name.
     */
    @SuppressWarnings("synthetic-access")
    private void handleApplicationNameSelected(String selectedName) {
        ApplicationDescriptor application = retrieveApplication(selectedName);
        HelperUploadMyApp helper = m_model.getAlwaysHelperUploadMyApp();
        helper.setApplicationName((String)m_myAppsNames.getSelectedItem());
        handleApplicationSelected(application, helper);
    }

    /**
     * With an application, it adds and shows a details card, copies the version and type into the
     * helper and re-evaluates the delivery options with model update; with null it only hides the
     * details panel and leaves the helper's version and type as they were.
     */
    @SuppressWarnings("synthetic-access")
    private void handleApplicationSelected(ApplicationDescriptor selectedApplication, HelperUploadMyApp helper) {
        if (selectedApplication != null) {
            ApplicationDetailsPanel detailsPanel = new ApplicationDetailsPanel(selectedApplication,
                                                                               null,
                                                                               DeviceAccessContext.getDefaultContext());
            // The same createPanelName value names the card here and selects it below.
            m_applicationDetailsPanel.add(createPanelName(selectedApplication), detailsPanel);
            m_applicationDetailsPanel.setVisible(true);

            detailsPanel.loadDescription();

            CardLayout cardLayout = (CardLayout)m_applicationDetailsPanel.getLayout();
            cardLayout.show(m_applicationDetailsPanel, createPanelName(selectedApplication));

            // The version stored here is what doUpdateViewFromObject later uses, together with the
            // name, to find the descriptor again.
            helper.setApplicationVersion(selectedApplication.getApplicationVersion());
            updateUploadOptions(selectedApplication, true);

            // valueOf requires the descriptor's type string to be an exact ApplicationType
            // constant name.
            ApplicationType applicationType = ApplicationType.valueOf(selectedApplication.getApplicationType());
            helper.setApplicationType(applicationType.toString());
            fireElementMetadataChanged();
        }
        else {
            m_applicationDetailsPanel.setVisible(false);
        }
    }

    /**
     * Cards are keyed by application ID; for example ID 42 gives APP_PANEL:42.
     */
    private String createPanelName(ApplicationDescriptor application) {
        return "APP_PANEL:" + application.getApplicationID();
    }

    /**
     * Returns early when the file helper already holds this type, which also ends the re-entry
     * caused by setSelectedItem on the type combo below.
     */
    private void handleApplicationTypeSelected(ApplicationType selectedItem) {
        HelperUploadFile fileHelper = m_model.getAlwaysHelperUploadFile();
        String curAppType = fileHelper.getApplicationType();
        if (StringUtils.equals(curAppType, selectedItem.toString())) {
            return;
        }
        HelperUploadMyApp helper = m_model.getAlwaysHelperUploadMyApp();
        helper.setApplicationType(selectedItem.toString());
        fileHelper.setApplicationType(selectedItem.toString());
        m_myAppsTypesFromFile.setSelectedItem(selectedItem);
        // The link is offered for Android APK always and for iPhone only when showAdvancedPanel is
        // true.
        boolean showButtons = selectedItem.toString().equals(ApplicationType.ANDROID_APK.toString())
                              || (selectedItem.toString().equals(ApplicationType.IPHONE.toString()) && showAdvancedPanel());
        linkLabel.setVisible(showButtons);
        // Setting the hide-advanced text first makes initAdvancedPanel compute showButton false,
        // so a type change hides the signing radios and turns the link back to the advanced
        // message; initAdvancedPanel also sets the link's visibility again for the type.
        linkLabel.setText(Messages.MSG_COMPONENT_HIDE_ADVANCED);
        initAdvancedPanel(selectedItem);

        fireElementMetadataChanged();
    }

    /**
     * Asks the delivery manager whether data cable upload and SMS are possible for this
     * application on the selected device; a radio is enabled only when its route is possible and
     * the page is not read-only. With updateModel, a selected radio whose route is impossible is
     * deselected, and an unselected one stays unselected.
     */
    private void updateUploadOptions(ApplicationDescriptor application, boolean updateModel) {
        ApplicationManager applicationManager = DeviceAccessContext.getDefaultContext().getApplicationManager();
        DeviceApplicationDeliveryManager deliveryManager = applicationManager.getDeliveryManager();
        DeviceModel device = getSelectedDevice();

        boolean canUpload = deliveryManager.canUploadApplication(application, device.getDeviceIF(),
                                                                 DeviceAccessContext.getDefaultContext()
                                                                                    .getApplicationManager()
                                                                                    .getApplicationsFiles(application));
        //Disable radio if it can not upload app with data cable
        m_uploadViaDataCable.setEnabled(canUpload && !m_isReadOnly);

        // SMS also requires that the customer's account type allows it.
        boolean canSMS = deliveryManager.canSMSApplication(application, device.getDeviceIF()) && isSMSSupportedFeature();
        //Disable radio if it can not upload app over SMS
        m_uploadViaSms.setEnabled(canSMS && !m_isReadOnly);

        if (updateModel) {
            //Deselect upload options that are not possible for this application
            m_uploadViaDataCable.setSelected(m_uploadViaDataCable.isSelected() && canUpload);
            m_uploadViaSms.setSelected(m_uploadViaSms.isSelected() && canSMS);
        }
    }

    /**
     * Shows the busy state and registers the listener, then either uses an already-loaded list at
     * once or starts loading and waits for the applicationsLoaded callback.
     */
    @SuppressWarnings("synthetic-access")
    private void startLoadingApplications() {
        m_myAppsListPanel.setBusyLabel("Loading applications...");
        m_myAppsListPanel.setBusy(true);

        ApplicationManager applicationManager = DeviceAccessContext.getDefaultContext().getApplicationManager();
        applicationManager.addApplicationListener(m_applicationListener);

        if (applicationManager.isApplicationsLoaded()) {
            setApplications(applicationManager.getApplications());
        }
        else {
            applicationManager.startLoadingApplications();
        }
    }

    /**
     * Runs all combo updates on the UI thread, then reselects the saved name and passes it to
     * handleApplicationNameSelected so the details panel and helper follow; the busy state is
     * cleared last.
     */
    private void setApplications(final Collection<ApplicationDescriptor> applications) {
        UIThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                m_myAppsNames.setModel(new DefaultComboBoxModel(retrieveNames(applications).toArray()));
                AutoCompletion.enable(m_myAppsNames);

                HelperUploadMyApp model = AdvancedUploadAppPage.this.m_model
                        .getAlwaysHelperUploadMyApp();
                String name = model.getApplicationName();
                String version = AdvancedUploadAppPage.this.m_model
                        .getAlwaysHelperUploadMyApp().getApplicationVersion();
                m_myAppsNames.setSelectedItem(name);
                // handleApplicationNameSelected stores the combo's current item, not this
                // argument, as the helper's name.
                handleApplicationNameSelected(name);

                m_myAppsListPanel.setBusy(false);
            }
        });
    }

    /**
     * A HashSet drops duplicate names, so two versions of one application appear once, and
     * iteration order does not follow the manager's order.
     */
    private Collection<String> retrieveNames(Collection<ApplicationDescriptor> applications) {
        Collection<String> result = new HashSet<String>();
        for (ApplicationDescriptor application : applications) {
            result.add(application.getApplicationName());
        }
        return result;
    }

    /**
     * Returns the first match by name in the manager's collection order, or null when no name
     * matches, including when name is null.
     */
    private ApplicationDescriptor retrieveApplication(String name) {
        ApplicationManager applicationManager = DeviceAccessContext.getDefaultContext().getApplicationManager();
        Collection<ApplicationDescriptor> applications = applicationManager.getApplications();

        ApplicationDescriptor result = null;
        for (ApplicationDescriptor application : applications) {
            if (application.getApplicationName().equals(name)) {
                result = application;
                break;
            }
        }
        return result;
    }

    /**
     * The chooser's filters and folder mode come from the validator for the MyApps helper's
     * application type, so that type must be a valid ApplicationType name for valueOf.
     */
    @SuppressWarnings("synthetic-access")
    private void handleBrowse() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setMultiSelectionEnabled(true);
        if (s_lastImportDirectory != null) {
            fileChooser.setCurrentDirectory(s_lastImportDirectory);
        }

        HelperUploadMyApp helper = AdvancedUploadAppPage.this.m_model.getAlwaysHelperUploadMyApp();
        ApplicationValidator validator = ApplicationValidatorFactory.getValidator(ApplicationType.valueOf(helper
                        .getApplicationType()));
        for (FileFilter filter : validator.getAcceptedFileTypes()) {
            fileChooser.addChoosableFileFilter(filter);
        }
        fileChooser.setFileSelectionMode(validator.allowFolders() ? JFileChooser.FILES_AND_DIRECTORIES
                                            : JFileChooser.FILES_ONLY);

        MainFrame mainFrame = m_scriptModel.getContext().getMainFrame();
        int result = fileChooser.showDialog(mainFrame, Messages.MSG_COMPONENT_SELECT);
        if (result == JFileChooser.APPROVE_OPTION) {
            // The directory is remembered only when the user approves a selection.
            s_lastImportDirectory = fileChooser.getCurrentDirectory();
            File[] selectedFiles = fileChooser.getSelectedFiles();
            StringBuilder builder = new StringBuilder();
            // Joins absolute paths of selected files that exist, comma-separated. Example:
            // choosing a.apk and b.apk in /x gives /x/a.apk,/x/b.apk.
            for (int i = 0; i < selectedFiles.length; i++) {
                File selectedFile = selectedFiles[i];
                if (selectedFile != null && selectedFile.exists()) {
                    if (i > 0) {
                        builder.append(",");
                    }
                    builder.append(selectedFile.getAbsolutePath());
                }
            }
            // When none of the selected files exists, the model and field stay unchanged.
            if (builder.length() > 0) {
                HelperUploadFile uploadFile = m_model.getAlwaysHelperUploadFile();
                uploadFile.setFileLocation(builder.toString());
                m_fileSourceField.setText(builder.toString());
                fireElementMetadataChanged();
            }
        }
    }

    /**
     * Exact match on both name and version; returns null when nothing matches.
     */
    private ApplicationDescriptor retrieveDescriptor(String name, String version) {
        ApplicationManager applicationManager = DeviceAccessContext.getDefaultContext().getApplicationManager();
        Collection<ApplicationDescriptor> applications = applicationManager.getApplications();

        for (ApplicationDescriptor possibleMatch : applications) {
            if (possibleMatch.getApplicationName().equals(name) && possibleMatch.getApplicationVersion().equals(version)) {
                return possibleMatch;
            }
        }

        return null;
    }

    /**
     * Inverse of getSimpleName over getApplicationSources; any other name, including null, throws
     * IllegalArgumentException.
     */
    private Class<?> fromName(String uploadSourceType) {
        for (Class<?> possibleMatch : getApplicationSources()) {
            if (possibleMatch.getSimpleName().equals(uploadSourceType)) {
                return possibleMatch;
            }
        }
        throw new IllegalArgumentException("Unknown upload source type: " + uploadSourceType);
    }

    /**
     * The source combo offers two entries, MyApps and file, built as a new array on each call.
     */
    private Class<?>[] getApplicationSources() {
        return new Class<?>[] { HelperUploadMyApp.class, HelperUploadFile.class
        };
    }

    /**
     * Checks whether the logged in customer's account type allows uploading applications over SMS.
     *
     * @return false if the account type disables SMS, true otherwise
     */
    private boolean isSMSSupportedFeature() {
        // Defaults to supported when the customer has no account type.
        boolean smsSupported = true;
        AccountType customerAccountType = m_scriptModel.getContext().getDataAccess().getCustomer().getAccountType();
        if (customerAccountType != null) {
            smsSupported = !customerAccountType.getNoSms();
        }
        return smsSupported;
    }

    /**
     * Maps the class selected in the source combo to the matching helper on the model.
     */
    @SuppressWarnings("synthetic-access")
    private ElementHelper retrieveActiveHelper() {
        Class<?> source = (Class<?>)m_uploadSource.getSelectedItem();
        if (source == HelperUploadMyApp.class) {
            return m_model.getAlwaysHelperUploadMyApp();
        }
        if (source == HelperUploadFile.class) {
            return m_model.getAlwaysHelperUploadFile();
        }
        if (source == HelperUploadUrl.class) {
            return m_model.getAlwaysHelperUploadUrl();
        }
        // should never happen
        return null;
    }

    /**
     * Readable label for a source class; anything other than the two known sources gets the
     * unknown message.
     */
    private static String retrieveName(Class<?> value) {
        if (value == HelperUploadMyApp.class) {
            return "Upload application from MyApps";
        }
        if (value == HelperUploadFile.class) {
            return "Upload application from a file";
        }
        return Messages.MSG_COMPONENT_UNKNOWN;
    }

    /**
     * Converts each Class item to its retrieveName label and then renders it with the default list
     * renderer.
     */
    private static class ApplicationSourceRenderer extends DefaultListCellRenderer {
        private static final long serialVersionUID = 1L;

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
            String name = retrieveName((Class<?>)value);
            return super.getListCellRendererComponent(list, name, index, isSelected, cellHasFocus);
        }
    }


}
