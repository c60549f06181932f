package com.mc.scripting.ui.automation.views.states.editors.detectors.text;

import com.mc.classic.script.panel.ui.panels.property.VariableDialog;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.common.ParserException;
import com.mc.common.component.phone.TextExtractor;
import com.mc.common.resource.Messages;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.common.util.file.SimpleFileFilter;
import com.mc.device.access.DeviceProvider;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.utils.snapshot.ImageChangeListener;
import com.mc.device.access.utils.snapshot.ZoomablePhoneSnapshot;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.HelperWaitText;
import com.mc.script.commands.element.WaitText;
import com.mc.scripting.ui.automation.controllers.StateDetectorController;
import com.mc.scripting.ui.automation.views.states.editors.detectors.StateDetectorPanel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.test.common.adapters.WaitTextAdapter;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.buttons.FlatButton;
import com.mc.ui.framework.components.buttons.ToolbarButton;
import com.mc.ui.framework.components.panels.BusyPanel;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.DialogUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Editor for a wait text state detector
 *
 */
public class StateWaitTextEditor extends JPanel implements StateDetectorPanel, ComponentSupportsCleanup {

    /** Serialization version */
    private static final long serialVersionUID = 1L;
    private static DataNode s_emptyTextNode;

    static {
        // The empty WaitText command is parsed once and used as the template for every element
        // built in getCurrentProperties.
        try {
            s_emptyTextNode = DataNode.fromXML("<command name=\"WaitText\"></command>");
        } catch (ParserException e) {
            // The XML is a constant, so a parse failure here means the class cannot be used at
            // all.
            throw new RuntimeException("Programming error: unable to parse default wait text XML");
        }
    }
    /** 
     * Device provider that provides access 
     */
    private final DeviceProvider m_deviceProvider;
    /** 
     * The last directory where the user imported wait text image from.
     * This value will be used for initializing file chooser dialog
     */
    private static File s_lastImportDirectory = null;

    /** 
     * Handle on the scripting context
     */
    private final ScriptingContext m_context;
    /**
     *  Listen for Device Provider 
     */
    private final DeviceProvider.DeviceSelectionListener m_DeviceSelectionListener;
    /** 
     * The panel that contains the phone image
     */
    private WaitTextPhoneSnapshot m_phoneSnapshot;
    /**
     * Phone snapshot wrapper that adds toolbar buttons
     */
    private final ZoomablePhoneSnapshot m_phoneSnapshotWrapper;
    /** 
     * The text to wait for. 
     */
    private final JTextField m_waitTextField;
    /** 
     * The text area that displays extracted text from image
     */
    private final JTextArea m_extractedTextArea;
    /** 
     * Display the "Extracting" panel
     */
    private final BusyPanel m_extractPanel;
    /** 
     * The button for extracting text from image
     */
    private final JButton m_extractButton;
    /** 
     * Panel to configure wait text options. */
    private final AdvancedWaitTextPanelBase m_advancedPanel;
    /** 
     * The current wait text element that is being configured
     */
    private WaitText m_waitText = null;
    /** 
     * The change listener interested in changes made 
     */
    private ChangeListener m_listener = null;
    /** 
     * Text extractor */
    private TextExtractor m_textExtractor = null;
    /** 
     * Set to true whenever image changed  */
    private boolean m_imageChanged = false;
    /** the controller */
    private StateDetectorController m_controller;
    /**
     * Reports edits made in the wait text field
     */
    private final CaretListener caretListener;

    /**
     * Constructor
     * 
     * @param controller the state detector controller
     * @param deviceProvider the provider of the selected device
     * @param context the scripting context to get access to main application services
     */
    public StateWaitTextEditor(StateDetectorController controller, final DeviceProvider deviceProvider, final ScriptingContext context) {

        // All three collaborators are required; null fails fast at construction.
        super();
        if (deviceProvider == null) {
            throw new IllegalArgumentException("No device provider specified");
        }
        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }
        if(controller == null){
        	throw new IllegalArgumentException("No colntoller specified");
        }
        m_deviceProvider = deviceProvider;
        
        m_context = context;
        m_controller = controller;
        
        // variable selection button
        final JButton variableButton = new JButton(new ImageIcon(UIDefines.IMG_VARIABLE));
        variableButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // create new variable dialog
                VariableDialog dlg = new VariableDialog(m_context.getMainFrame(), m_controller.getProject().getModel());
                dlg.getM_comboEnv().setEnabled(false);
                dlg.handleDataSetVariableCombo(true);
                dlg.pack();
                dlg.setVisible(true);
                ComponentUtils.makeWhiteRecurse((JPanel) dlg.getContentPane());
                String vartext = dlg.getInsertVariable();
                //Handle change
                int currentPosition = m_waitTextField.getCaretPosition();
                int selectionStart = m_waitTextField.getSelectionStart();

                // get existing value
                String oldContent = m_waitTextField.getText();

                // When text is selected, only the selected range is replaced.
                String selectedText = m_waitTextField.getSelectedText();
                if (selectedText != null && selectedText.length() > 0) {
                    // replace the text by variable
                    String val = oldContent.substring(0, selectionStart) + vartext + oldContent.substring(m_waitTextField.getSelectionEnd());
                    oldContent = val;
                } else {
                    // insert variable to current location
                    StringBuffer text = new StringBuffer();
                    // A caret at position 0 or at the end both fall through to appending, so the
                    // variable is never put at the very start.
                    if (currentPosition > 0 && currentPosition < oldContent.length()) {
                        // insert in middle

                        text.append(oldContent.substring(0, currentPosition));
                        text.append(vartext);
                        text.append(oldContent.substring(currentPosition, oldContent.length()));

                    } else {
                        // append to the end
                        text.append(oldContent);
                        text.append(vartext);
                    }

                    oldContent = text.toString();
                }

                m_waitTextField.setText(oldContent);
            }
        });

        // the label above text to wait for field
        JLabel waitForFieldLabel = new JLabel(Messages.MSG_COMPONENT_TEXT_TO_WAIT_FOR_5 + ":");
        ComponentUtils.makeBold(waitForFieldLabel);

        // the text field to enter the text to wait for.
        m_waitTextField = new JTextField();
        m_waitTextField.setFont(new Font("Serif", Font.PLAIN, 12));
        caretListener = new CaretListener() {

            @Override
            public void caretUpdate(CaretEvent caretEvent) {
                // Caret moves also fire for programmatic changes, so a change is only reported
                // while the field can actually be edited by the user.
                if (m_waitTextField.isEditable() && m_waitTextField.isEnabled()) {
                    handleChangeMade();
                }
            }
        };
        m_waitTextField.addCaretListener(caretListener);

        // take snapshot button
        JButton takeSnapshotButton = new FlatButton(ScriptingUIDefines.s_takeSnapshot24);
        takeSnapshotButton.setToolTipText(Messages.MSG_COMPONENT_TAKE_PHONE_SNAPSHOT);
        takeSnapshotButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                takeSnapshot();
            }
        });

        // extracted text header
        JLabel extractedTextLabel = new JLabel(Messages.MSG_COMPONENT_EXTRACTED_TEXT + ":");

        // the text field that displays extracted text 
        m_extractedTextArea = new JTextArea();
        m_extractedTextArea.setFont(new Font("Serif", Font.PLAIN, 12));
        JScrollPane extractedAreaWrapper = new JScrollPane(m_extractedTextArea);
        ComponentUtils.removeBorder(extractedAreaWrapper);

        // extracting message panel
        m_extractPanel = new BusyPanel();
        m_extractPanel.setLayout(new BorderLayout());
        m_extractPanel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        m_extractPanel.setBusyLabel(Messages.MSG_COMPONENT_EXTRACTING);
        m_extractPanel.setBusy(false);
        m_extractPanel.add(extractedAreaWrapper);

        // the text extraction button
        m_extractButton = new JButton(Messages.MSG_COMPONENT_EXTRACT);
        m_extractButton.setEnabled(true);
        m_extractButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                handleExtractionRequested();
            }
        });

        // a toolbar 
        JPanel sidePanel = new JPanel(new MigLayout("", "0[]0", "push[]0"));
        sidePanel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        // add take snapshot button
        sidePanel.add(takeSnapshotButton, "aligny bottom, wrap");

        // sample panel
        JLabel sampleLabel = new JLabel(Messages.MSG_COMPONENT_SAMPLE + ":");

        // take snapshot button
        FlatButton takeSnapshot = new ToolbarButton(ToolbarButton.ButtonAlign.TOP);
        takeSnapshot.setIcon(CommonUIDefines.s_takeSnapshotBlack16);
        takeSnapshot.setToolTipText(Messages.MSG_COMPONENT_TAKE_PHONE_SNAPSHOT);
        takeSnapshot.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                takeSnapshot();
            }
        });

        // Clear Selection button
        FlatButton clearSelection = new ToolbarButton(ToolbarButton.ButtonAlign.TOP);
        clearSelection.setIcon(CommonUIDefines.s_clearSelection16);
        clearSelection.setToolTipText(Messages.MSG_COMPONENT_CLEAR_SCREEN_SELECTION);
        clearSelection.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                clearSelection();
            }
        });

        // import button
        FlatButton importImage = new ToolbarButton(ToolbarButton.ButtonAlign.TOP);
        importImage.setIcon(CommonUIDefines.s_importImageBlack16);
        importImage.setToolTipText(Messages.MSG_COMPONENT_IMPORT_IMAGE_7);
        importImage.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                importImage();
            }
        });

        // phone image panel
        m_phoneSnapshotWrapper = new ZoomablePhoneSnapshot() {
            @Override
            public void setImageSize(Dimension newDimension) {
                // The wrapper's preferred size follows the image size, so the outer scroll pane
                // can scroll over large images.
                super.setPreferredSize(newDimension);
                // this is needed to support scrolling
                UIThreadUtils.refreshLater(StateWaitTextEditor.this);
            }
        };
        m_phoneSnapshotWrapper.setToolbarLayout(new MigLayout("filly", "0[]0", "0[]0[]0[]0[]0[]push"));
        m_phoneSnapshotWrapper.addToolbarButton(takeSnapshot, "h 24, wrap");
        m_phoneSnapshotWrapper.addToolbarButton(importImage, "h 24, wrap");
        m_phoneSnapshotWrapper.addToolbarButton(clearSelection, "h 24, wrap");
        m_phoneSnapshotWrapper.addToolbarButton(m_phoneSnapshotWrapper.getZoomInButton(), "h 24, wrap");
        m_phoneSnapshotWrapper.addToolbarButton(m_phoneSnapshotWrapper.getZoomOutButton(), "h 24, wrap");

        //
        // Advanced wait text panel 
        //
        // The label above the advanced panel
        JLabel advancedLabel = new JLabel(Messages.MSG_COMPONENT_ADVANCED_3 + ":");
        ComponentUtils.makeBold(advancedLabel);

        // the sub-panel that includes UI for configuring wait text
        m_advancedPanel = createAdvancedPanel();

        // the top-left panel for viewing extracted text
        JPanel viewExtractedPanel = new JPanel(new MigLayout("fillx", "0[left]0", "0[]5" + "[]7" + "[]push"));
        viewExtractedPanel.add(waitForFieldLabel, "wrap");

        viewExtractedPanel.add(m_waitTextField, "growx, split 2");
        viewExtractedPanel.add(variableButton, "wrap");

        viewExtractedPanel.add(extractedTextLabel, "wrap");
        viewExtractedPanel.add(m_extractPanel, "w 220!, h 160!, wrap");
        viewExtractedPanel.add(m_extractButton, "wmin button, align right, wrap");

        // the top-right panel that includes the sample image
        JPanel sampleImagePanel = new JPanel(new MigLayout("fill", "0[left]0[]0", "0[]5" + "[]0"));
        sampleImagePanel.add(sampleLabel, "spanx 2, wrap");
        sampleImagePanel.add(m_phoneSnapshotWrapper, "aligny top,grow, wmin 400, hmin 400, wmax 500, hmax 500");

        // the center-bottom panel that holds the advanced UI
        JPanel centerPanel = new JPanel(new MigLayout("", "", ""));
        centerPanel.add(viewExtractedPanel, "wrap");
        centerPanel.add(advancedLabel, "aligny top, wrap");
        centerPanel.add(m_advancedPanel, "aligny top, wrap");

        // the main panel that holds top and center sub-panels
        JPanel mainPanel = new JPanel(new MigLayout("fill", "9[left]", ""));
        // left
        mainPanel.add(centerPanel, "grow");
        // right
        mainPanel.add(sampleImagePanel, "growx, growy");

        // add scroll pane
        JScrollPane contentWrapper = new JScrollPane(mainPanel);
        contentWrapper.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        contentWrapper.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // A large unit increment makes mouse wheel scrolling move about 100 pixels per step.
        contentWrapper.getVerticalScrollBar().setUnitIncrement(100);
        ComponentUtils.removeBorder(contentWrapper);

        // layout the main panel
        setLayout(new BorderLayout());
        add(contentWrapper, BorderLayout.CENTER);

        // handle device selection
        m_DeviceSelectionListener = new DeviceProvider.DeviceSelectionListener() {

            @Override
            public void deviceSelected(DeviceModel deviceModel) {
                // Do nothing
            }

            @Override
            public void deviceActionRequested(DeviceModel deviceModel) {
                // Only explicit device action requests with a device reload the snapshot; a plain
                // selection is ignored.
                if (deviceModel != null) {
                    handleDeviceSelected(deviceModel);
                }
            }
        };
        // This registration is undone in cleanup; without that call the provider keeps a reference
        // to this editor.
        m_deviceProvider.addSelectionListener(m_DeviceSelectionListener);
    }

    /** 
     * Import a wait text image
     */
    private void importImage() {

        // create filters
        FileFilter pngFilter = new SimpleFileFilter(new String[]{"png"}, "PNG (*.png)");
        FileFilter jpegFilter = new SimpleFileFilter(new String[]{"jpg", "jpeg"}, "JPEG (*.jpg, *.jpeg)");

        // create the file chooser
        JFileChooser chooser = new JFileChooser();

        // add filters
        chooser.addChoosableFileFilter(pngFilter);
        chooser.addChoosableFileFilter(jpegFilter);

        // set the default filter
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setFileFilter(pngFilter);

        // do not allow multi-selection
        chooser.setMultiSelectionEnabled(false);

        // initialize the last used directory, if any
        if (s_lastImportDirectory != null) {
            chooser.setCurrentDirectory(s_lastImportDirectory);
        }

        // show the dialog
        int returnVal = chooser.showDialog(m_context.getMainFrame(), Messages.MSG_COMPONENT_OK_24);

        // do nothing if user aborted
        if (returnVal != JFileChooser.APPROVE_OPTION) {
            return;
        }

        // remember last used directory
        s_lastImportDirectory = chooser.getCurrentDirectory();

        // get selection
        File selectedImageFile = chooser.getSelectedFile();

        // verify
        if (selectedImageFile != null && selectedImageFile.exists()) {
            // The flag is set before the image is loaded, so the next getCurrentProperties reports
            // the import as a change.
            m_imageChanged = true;
            if (m_phoneSnapshot != null) {
                m_phoneSnapshot.setImage(selectedImageFile);
            }
        } else {
            // show error
            DialogUtils.showError("File that you have selected does not exist", this);
        }
    }

    /**
     * Clear the screen selected area and persist the change
     */
    private void clearSelection() {
        if (m_phoneSnapshot != null) {
            m_phoneSnapshot.setSelectedArea(null);
            if (m_waitText != null) {
                // Clearing writes zeros into all four selection fields of the element, and also
                // clears the area shown on the snapshot.
                m_waitText.getAlwaysHelperWaitText().setSelectX(0);
                m_waitText.getAlwaysHelperWaitText().setSelectY(0);
                m_waitText.getAlwaysHelperWaitText().setSelectW(0);
                m_waitText.getAlwaysHelperWaitText().setSelectH(0);
            }
            // Listeners are notified even when no element is set, because the visible selection
            // has still changed.
            handleChangeMade();
        }
    }

    @Override
    public void setupPanel() {
		// Reapplies the current element, which reloads the device image and field values.
		setElementInstance(m_waitText);
    }

    public void setElementInstance(WaitText element) {
        // set
        m_waitText = element;

        // update device image
        DeviceModel deviceModel = m_deviceProvider.getSelectedDevice();
        // With no selected device the snapshot is not rebuilt, but the element properties are
        // still loaded.
        if (deviceModel != null) {
            handleDeviceSelected(deviceModel);
        }

        updateWaitTextProperties();
    }

    public void setListener(ChangeListener listener) {
        m_listener = listener;
    }

    @Override
    public WaitTextAdapter getCurrentProperties() {
        String textToWaitFor = m_waitTextField.getText();
        BufferedImage image = null;
        if (m_phoneSnapshot != null) {
            image = m_phoneSnapshot.getOriginalImage();
        }

        // Without an image there is nothing to describe, so callers get null instead of an
        // adapter.
        if (image == null) {
            return null;
        }
        
        // get extraction options
        TextExtractor.TextExtractionOptions options = m_advancedPanel.getTextExtractionOptions();
        
        // Each call builds a fresh WaitText from the shared empty command node instead of
        // modifying the element being edited.
        WaitText element = (WaitText) ElementInstance.elementFactory(s_emptyTextNode, true);
        HelperWaitText helper = element.getAlwaysHelperWaitText();
        
        //update....		
        helper.setTextToWait(textToWaitFor);
        
		helper.setTextForeground(options.foregroundColor);
		helper.setTextBackground(options.backgroundColor);
		helper.setSelectedColor(options.transformationParam);
		helper.setImageValid(true);
		helper.setImageWidth(image.getWidth());
		helper.setImageHeight(image.getHeight());
		
		// No raw bytes are stored here; the image travels separately in the returned adapter.
		helper.setRawImageData(null);
		helper.setImageFormat("DAT");
		
		helper.setSecondaryDisplay(false);
		
		// Selection fields are set only when a region exists; otherwise the new element keeps
		// whatever the empty node gives it.
		if(options.getRegion() != null){
			helper.setIncludeSelection(true);
			// Region coordinates are cast to int, so fractional values are truncated, e.g. a width
			// of 120.7 becomes 120.
			helper.setSelectH((int)options.getRegion().getHeight());
			helper.setSelectW((int)options.getRegion().getWidth());
			helper.setSelectX((int)options.getRegion().getX());
			helper.setSelectY((int)options.getRegion().getY());
		}
		
		helper.setFailThreshold(options.getThreshold());
		
		// The flag is read and cleared in one step, so only the first properties request after a
		// snapshot or import reports the image as changed; later requests report false until a new
		// image arrives.
		boolean imageChanged = m_imageChanged;
		// reset imageChanged
		m_imageChanged = false;
		
        helper.setTextToWaitLanguage(options.language);
        WaitTextAdapter retValue = new WaitTextAdapter(element, image, imageChanged);
        return retValue;
    }

    /**
     * Handle change made
     */
    void handleChangeMade() {
        // notify others
        if (m_listener != null) {
            m_listener.stateChanged(new ChangeEvent(this));
        }
        // on every change give the phone snapshot the new options 
        if (m_phoneSnapshot != null) {
            // The snapshot always gets the current extraction options after each change so its
            // view matches the advanced panel.
            m_phoneSnapshot.setTextExtractionOptions(m_advancedPanel.getTextExtractionOptions());
        }
    }

    private void handleDeviceSelected(final DeviceModel deviceModel) {
        // create the new text extractor

        m_textExtractor = new TextExtractor(deviceModel.getDeviceIF());

        // updating the image has to be done in the UI thread
        UIThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                // update snapshot
                updatePhoneSnapshot(deviceModel);
                // update text properties
                updateWaitTextProperties();
            }
        });
    }

    /**
     * Set properties 
     *
     */
    private void updateWaitTextProperties() {

        // get data node
        if (m_waitText != null) {

            // get helper
            HelperWaitText helper = m_waitText.getAlwaysHelperWaitText();

            // Blocking the handleChangeMade from receiving caretUpdate events...
            m_waitTextField.removeCaretListener(caretListener);
            // The caret listener is detached while the stored text is loaded, so filling the field
            // from the element does not fire handleChangeMade and report a user edit.
            m_waitTextField.setText(helper.getTextToWait());
            m_waitTextField.addCaretListener(caretListener);
            // update advanced panel
            m_advancedPanel.updateWaitTextProperties(m_waitText);

            // update phone image if image was changed
            if (m_phoneSnapshot != null) {
                String newImageHeaderID = helper.getImageHeaderId();

                // The image is reloaded only when the element names a different header ID than the
                // one already shown, so repeated updates for the same element do not reload it.
                if (newImageHeaderID != null && !newImageHeaderID.equals(m_phoneSnapshot.getImageHeaderID())) {
                    Dimension imageDimension = new Dimension(helper.getImageWidth(), helper.getImageHeight());
                    m_phoneSnapshot.setImageSize(imageDimension);
                    m_phoneSnapshot.setImage(newImageHeaderID);
                    // The stored selection is restored only when the element says to include it;
                    // zero-sized values left by clearSelection are not applied.
                    if (m_waitText.getHelperWaitText().getIncludeSelection()) {
                        Rectangle area = new Rectangle(m_waitText.getHelperWaitText().getSelectX(),
                                m_waitText.getHelperWaitText().getSelectY(),
                                m_waitText.getHelperWaitText().getSelectW(),
                                m_waitText.getHelperWaitText().getSelectH());
                        m_phoneSnapshot.setSelectedArea(area);
                    }
                    UIThreadUtils.refreshLater(this);
                } else if (newImageHeaderID == null) {
                    // no image to load for this element
                    Log.error(this.getClass(), new RuntimeException("Skip loading image m_waitText=" + ToStringBuilder.reflectionToString(m_waitText)));
                }
            }
        } else {
            // Take snapshot
            takeSnapshot();
        }

    }

    /**
     * Take a snapshot from the selected device
     */
    private void takeSnapshot() {
        DeviceModel deviceModel = m_deviceProvider.getSelectedDevice();
        // Nothing happens without a snapshot panel or a selected device, and the changed flag
        // stays untouched.
        if (m_phoneSnapshot == null || deviceModel == null) {
            return;
        }

        // update snapshot
        m_imageChanged = true;
        m_phoneSnapshot.setImage(deviceModel);
    }

    /**
     * Create a panel object that includes the UI for configuring wait text option.
     * The actual type of the panel will determine the algorith to used
     * @return a text extractor options panel that configures an advanced version of wait text operations
     */
    private AdvancedWaitTextPanelBase createAdvancedPanel() {
    	// The concrete panel decides the extraction algorithm; it gets this editor so it can
    	// report changes through handleChangeMade.
    	return new WaitTextAbbyPanel(this);
    }

    /**
     * Handle a request to extract displayed text from image
     */
    private void handleExtractionRequested() {
        if (m_phoneSnapshot != null) {
            // get the image from the snapshot panel
            final BufferedImage image = m_phoneSnapshot.getDeviceImage();
            final TextExtractor.TextExtractionOptions options = m_advancedPanel.getTextExtractionOptions();

            // disable extraction button
            m_extractButton.setEnabled(false);
            m_extractPanel.setBusy(true);

            // invoke in background
            m_context.getBackgroundTaskManager().executeTask("extracting text", new Runnable() {
                @Override
                public void run() {
                    // get text
                    String text = Messages.MSG_COMPONENT_ERROR_16;
                    try {
                        text = m_textExtractor.extractText(image, options);
                    } catch (Exception ex) {
                        // show error
                        m_context.reportException(Messages.MSG_COMPONENT_UNABLE_TO_EXTRACT_TEXT, ex);
                    }
                    // update text area
                    m_extractedTextArea.setText(text);
                    // re-enable button
                    m_extractButton.setEnabled(true);
                    m_extractPanel.setBusy(false);
                }
            });
        }
    }

    /**
     * Updates the phone snapshot.
     * 
     * @param deviceModel the device model object that includes the device image
     */
    private void updatePhoneSnapshot(DeviceModel deviceModel) {

        // do nothing if no device is selected
        if (deviceModel != null) {

            // dispose of existing
            if (m_phoneSnapshot != null) {
                // The previous snapshot is released before being replaced, since each device
                // request creates a new one.
                m_phoneSnapshot.cleanup();
            }

            // create new
            m_phoneSnapshot = new WaitTextPhoneSnapshot(m_context);
            m_phoneSnapshot.addImageChangeListener(new ImageChangeListener() {
                @Override
                public void imageChanged(BufferedImage newImage, StringBuffer imageID) {
					// notify other parties
                    if (newImage != null) {
                        // A changed image notifies listeners first, then resizes the wrapper so
                        // the scroll pane can follow the new size.
                        handleChangeMade();
                        Dimension newDimension = new Dimension(newImage.getWidth(), newImage.getHeight());
                        m_phoneSnapshotWrapper.setPreferredSize(newDimension);
                        revalidate();
                    }
                }

                @Override
                public void imageLoaded(BufferedImage newImage, StringBuffer imageID) {

                    if (newImage != null) {
                        Dimension newDimension = new Dimension(newImage.getWidth(), newImage.getHeight());
                        m_phoneSnapshotWrapper.setPreferredSize(newDimension);
                        handleChangeMade();
                        revalidate();
                    }

                }
            });
            // update other panels
            m_advancedPanel.setPhoneSnapshot(m_phoneSnapshot);
            m_phoneSnapshotWrapper.setPhoneSnapshot(m_phoneSnapshot);

            // revalidate panels later
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    m_phoneSnapshotWrapper.revalidate();
                    revalidate();
                }
            });
            // enable extract
            m_extractButton.setEnabled(true);
        }
    }

    @Override
    public void cleanup() {
        // remove listener
        m_deviceProvider.removeSelectionListener(m_DeviceSelectionListener);
        // dispose of phone snapshot
        if (m_phoneSnapshot != null) {
            // The snapshot is released here, but the field keeps its reference after cleanup.
            m_phoneSnapshot.cleanup();
        }
    }
}
