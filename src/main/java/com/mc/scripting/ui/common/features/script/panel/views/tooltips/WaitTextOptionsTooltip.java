/*
 * Edits the text-extraction options of a HelperWaitText model and previews the extraction result
 * on a phone snapshot. The constructor builds a transformation combo that switches between four
 * option cards, plus a language combo, an optional mismatch-threshold field, and an Extract button
 * above a busy-aware result area. Any widget change goes through handleDataChanged, which rebuilds
 * a TextExtractionOptions from the widgets, writes it into the model, pushes it to the snapshot
 * and notifies the parent editor. setHelperWaitText goes the other way, loading model values into
 * the widgets while m_isValueAdjusting stops that write-back. Extraction needs setDevice,
 * setHelperWaitText and setPhoneSnapshot to have been called first; it runs as a background task
 * and posts its text back to the event thread.
 */
package com.mc.scripting.ui.common.features.script.panel.views.tooltips;

import com.mc.classic.script.panel.commands.element.HelperWaitText;
import com.mc.common.Log;
import com.mc.common.component.phone.TextExtractor;
import com.mc.common.component.phone.TextExtractor.TextExtractionOptions;
import com.mc.common.component.phone.TextExtractor.TransformationType;
import com.mc.common.resource.Messages;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.common.util.LanguageExtractionHelper;
import com.mc.common.util.TimeMeasuringUtils;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.features.script.panel.views.helper.HelperWaitTextPanel;
import com.mc.scripting.ui.common.features.script.panel.views.helper.HelperWaitTextPanel.WaitTextPhoneSnapshot;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.components.panels.BusyPanel;
import com.mc.ui.framework.components.pickers.color.ColorPicker;
import com.mc.ui.framework.components.text_inputs.IntegerTextField;
import com.mc.ui.framework.scripting_support.ComponentProvidesTextExtraction;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;

import net.miginfocom.swing.MigLayout;

/**
 * A panel for displaying/editing {@link HelperWaitText} options.
 */
public class WaitTextOptionsTooltip extends JPanel implements ComponentProvidesTextExtraction, ComponentSupportsCleanup {
    private static final long serialVersionUID = 1L;

    /**
     * Receives fireContentChanged after every accepted edit; cleanup sets it to null, so edits
     * made after cleanup no longer notify it.
     */
    private HelperWaitTextPanel m_parentEditor;
    private final DAStudioContext m_context;

    /**
     * Its selection chooses which card m_transformationPanel shows and which offset band (1000,
     * 2000, 3000 or 4000) getTextExtractionOptions adds to the slider value.
     */
    private final JComboBox m_transformationType;
    /**
     * CardLayout holder whose cards are keyed by TransformationType.toString(); NONE has no card
     * and hides the whole panel instead.
     */
    private final JPanel m_transformationPanel;

    /**
     * Black-and-white card: the chosen color becomes foregroundColor and the slider value
     * (-128..128) is added to 1000.
     */
    private final ColorPicker m_bwColorPicker;
    private final JSlider m_bwSlider;

    /**
     * Contrast card: the chosen color becomes foregroundColor and the slider value (0..100) is
     * added to 2000.
     */
    private final ColorPicker m_contrastColorPicker;
    private final JSlider m_contrastSlider;

    /**
     * Text-color card: the chosen color becomes foregroundColor and the slider value (0..128) is
     * added to 3000.
     */
    private final ColorPicker m_foregroundColorPicker;
    private final JSlider m_foregroundSlider;

    /**
     * Text-background card: the only card whose color becomes backgroundColor; the slider value
     * (0..128) is added to 4000.
     */
    private final ColorPicker m_backgroundColorPicker;
    private final JSlider m_backgroundSlider;

    private final JTextArea m_extractedTextArea;

    private final BusyPanel m_extractPanel;
    private final JButton m_extractButton;

    /**
     * Null until setDevice finds a device with a non-null device interface; extractText calls it
     * directly.
     */
    private TextExtractor m_textExtractor = null;
    /**
     * Image source for extraction and receiver of the current options after every change; the
     * color pickers' action listeners mark themselves as its active picker.
     */
    private WaitTextPhoneSnapshot m_phoneSnapshot;

    /**
     * Model being edited; assigned by setHelperWaitText and read by extractText for the selection
     * region.
     */
    private HelperWaitText m_model;

    /**
     * True only while setHelperWaitText copies model values into the widgets, so the change events
     * those setters fire neither write back into the model nor notify the parent.
     */
    private boolean m_isValueAdjusting;

    /**
     * Maps each display language shown in m_languages to the language string stored in the options
     * and the model.
     */
    private final HashMap<String, String> m_languagesMap;
    private final JComboBox m_languages;
    /**
     * Fixed at construction; when false, m_failThresholdTextField is never created and the
     * threshold written to the model is always 0.
     */
    private final boolean m_showFailThresholdPanel;
    private IntegerTextField m_failThresholdTextField;

    /**
     * Builds the widgets and wires every listener to handleDataChanged, but loads no model;
     * setHelperWaitText, setDevice and setPhoneSnapshot must follow before the panel can write
     * options or extract text.
     */
    public WaitTextOptionsTooltip(HelperWaitTextPanel parentEditor, DAStudioContext context, boolean showFailThresholdPanel) {
        m_languagesMap = LanguageExtractionHelper.buildLanguageMapping();

        m_parentEditor = parentEditor;
        m_context = context;
        m_showFailThresholdPanel = showFailThresholdPanel;

        // The combo shows the items in retrieveTransformationTypes order, so ABBY_USE_FOREGROUND
        // is the initial selection.
        m_transformationType = new JComboBox(retrieveTransformationTypes());
        m_transformationType.setRenderer(new TransformationTypeRenderer());
        // A new selection first switches the visible card, then writes options built from that
        // card's widgets into the model.
        m_transformationType.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setActiveTransformation((TransformationType) m_transformationType.getSelectedItem());
                handleDataChanged();
            }
        });


        // Shared by the color pickers and the black-and-white slider model: any state change
        // re-runs handleDataChanged.
        ChangeListener colorChangeListener = new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                handleDataChanged();
            }
        };

        m_bwColorPicker = new ColorPicker();
        m_bwColorPicker.addChangeListener(colorChangeListener);
        ComponentUtils.makeWhite(m_bwColorPicker);
        // Clicking the picker makes it the snapshot's active color picker; this dereferences
        // m_phoneSnapshot, so setPhoneSnapshot must have been called before the user clicks it.
        m_bwColorPicker.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                m_phoneSnapshot.setActiveColorPicker(m_bwColorPicker);
            }
        });

        // Starts at 0; with labels every 32 the scale reads -128, -96, … 128, giving stored
        // parameters from 872 to 1128.
        m_bwSlider = new JSlider(-128, 128);
        m_bwSlider.setValue(0);
        ComponentUtils.makeWhite(m_bwSlider);
        m_bwSlider.setPaintTicks(true);
        m_bwSlider.setPaintLabels(true);
        m_bwSlider.setSnapToTicks(false);
        m_bwSlider.setLabelTable(m_bwSlider.createStandardLabels(32));
        m_bwSlider.setMinorTickSpacing(16);
        m_bwSlider.setMajorTickSpacing(32);
        // Listening on the slider's model catches every value change, including programmatic
        // setValue calls from setExtractionOptions.
        m_bwSlider.getModel().addChangeListener(colorChangeListener);

        JLabel dividingColorLabel = new JLabel(Messages.MSG_COMPONENT_DIVIDING_COLOR + ":");
        JLabel fineTuneBWLabel = new JLabel(Messages.MSG_COMPONENT_FINE_TUNE + ":");

        JPanel bwPanel = new JPanel(new MigLayout("fill", "0[left]5[left][left]0", "0[]2[]0"));
        ComponentUtils.makeWhite(bwPanel);
        bwPanel.add(dividingColorLabel, "");
        bwPanel.add(m_bwColorPicker, "wrap");
        bwPanel.add(fineTuneBWLabel, "aligny top");
        bwPanel.add(m_bwSlider, "wmin 200, wrap, hmax 100");

        m_contrastColorPicker = new ColorPicker();
        m_contrastColorPicker.addChangeListener(colorChangeListener);
        m_contrastColorPicker.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                 m_phoneSnapshot.setActiveColorPicker(m_contrastColorPicker);
            }
        });

        // Starts at 50 and snaps to the 10-unit minor ticks, so only multiples of 10 from 0 to 100
        // reach the options, for example 2050 at the default.
        m_contrastSlider = new JSlider(0, 100);
        m_contrastSlider.setValue(50);
        ComponentUtils.makeWhite(m_contrastSlider);
        m_contrastSlider.setPaintTicks(true);
        m_contrastSlider.setPaintLabels(true);
        m_contrastSlider.setSnapToTicks(true);
        m_contrastSlider.setLabelTable(m_contrastSlider.createStandardLabels(20));
        m_contrastSlider.setMinorTickSpacing(10);
        m_contrastSlider.setMajorTickSpacing(20);

        m_contrastSlider.getModel().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                handleDataChanged();
            }
        });

        JLabel contrastColorLabel = new JLabel(Messages.MSG_COMPONENT_CONTRAST_COLOR + ":");
        JLabel fineTuneContrastLabel = new JLabel(Messages.MSG_COMPONENT_FINE_TUNE + ":");

        JPanel contrastPanel = new JPanel(new MigLayout("fill", "0[left]5[left][left]0", "0[]2[]0"));
        ComponentUtils.makeWhite(contrastPanel);
        contrastPanel.add(contrastColorLabel, "");
        contrastPanel.add(m_contrastColorPicker, "wrap");
        contrastPanel.add(fineTuneContrastLabel, "aligny top");
        contrastPanel.add(m_contrastSlider, "wmin 200, wrap");

        m_foregroundColorPicker = new ColorPicker();
        m_foregroundColorPicker.addChangeListener(colorChangeListener);
        ComponentUtils.makeWhite(m_foregroundColorPicker);
        m_foregroundColorPicker.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                m_phoneSnapshot.setActiveColorPicker(m_foregroundColorPicker);
            }
        });
        // Starts at 10, so a fresh text-color card encodes 3010; snapping is off, so any integer
        // from 0 to 128 can be chosen.
        m_foregroundSlider = new JSlider(0, 128);
        m_foregroundSlider.setValue(10);
        ComponentUtils.makeWhite(m_foregroundSlider);
        m_foregroundSlider.setPaintTicks(true);
        m_foregroundSlider.setPaintLabels(true);
        m_foregroundSlider.setSnapToTicks(false);
        m_foregroundSlider.setLabelTable(m_foregroundSlider.createStandardLabels(32));
        m_foregroundSlider.setMinorTickSpacing(16);
        m_foregroundSlider.setMajorTickSpacing(32);

        m_foregroundSlider.getModel().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                handleDataChanged();
            }
        });

        JLabel forgroundColorLabel = new JLabel("Text color:");
        JLabel fineTuneForegroundLabel = new JLabel(Messages.MSG_COMPONENT_FINE_TUNE + ":");

        JPanel foregroundPanel = new JPanel(new MigLayout("fill", "0[left]5[left]0", "0[]2[]0"));
        ComponentUtils.makeWhite(foregroundPanel);
        foregroundPanel.add(forgroundColorLabel, "");
        foregroundPanel.add(m_foregroundColorPicker, "wrap");
        foregroundPanel.add(fineTuneForegroundLabel, "aligny top");
        foregroundPanel.add(m_foregroundSlider, "wmin 200, wrap");

        m_backgroundColorPicker = new ColorPicker();
        m_backgroundColorPicker.addChangeListener(colorChangeListener);
        ComponentUtils.makeWhite(m_backgroundColorPicker);
        // Unlike the other pickers' action listeners, this one also writes the options after
        // setting the snapshot's active picker.
        m_backgroundColorPicker.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                m_phoneSnapshot.setActiveColorPicker(m_backgroundColorPicker);
                handleDataChanged();
            }
        });
        // Starts at 10 and snaps to the 16-unit minor ticks, so after a drag only 0, 16, … 128 are
        // chosen, encoded as 4000 to 4128.
        m_backgroundSlider = new JSlider(0, 128);
        m_backgroundSlider.setValue(10);
        ComponentUtils.makeWhite(m_backgroundSlider);
        m_backgroundSlider.setPaintTicks(true);
        m_backgroundSlider.setPaintLabels(true);
        m_backgroundSlider.setSnapToTicks(true);
        m_backgroundSlider.setLabelTable(m_backgroundSlider.createStandardLabels(32));
        m_backgroundSlider.setMinorTickSpacing(16);
        m_backgroundSlider.setMajorTickSpacing(32);

        m_backgroundSlider.getModel().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                handleDataChanged();
            }
        });

        JLabel backgroundColorLabel = new JLabel("Background color:");
        JLabel fineTuneBackgroundLabel = new JLabel(Messages.MSG_COMPONENT_FINE_TUNE + ":");

        JPanel backgroundPanel = new JPanel(new MigLayout("fill", "0[left]5[left]0[]0", "0[]2[]0"));
        ComponentUtils.makeWhite(backgroundPanel);
        backgroundPanel.add(backgroundColorLabel, "");
        backgroundPanel.add(m_backgroundColorPicker, "wrap");
        backgroundPanel.add(fineTuneBackgroundLabel, "aligny top");
        backgroundPanel.add(m_backgroundSlider, "wmin 200, wrap");

        JLabel transformTypeLabel = new JLabel("Transformation:");

        // Each card name must equal the type's toString(), because setActiveTransformation looks
        // the card up by that string.
        m_transformationPanel = new JPanel(new CardLayout());
        m_transformationPanel.add(bwPanel, TransformationType.ABBY_CONVERT_TO_BW.toString());
        m_transformationPanel.add(contrastPanel, TransformationType.ABBY_ADJUST_CONTRAST.toString());
        m_transformationPanel.add(foregroundPanel, TransformationType.ABBY_USE_FOREGROUND.toString());
        m_transformationPanel.add(backgroundPanel, TransformationType.ABBY_USE_BACKGROUND.toString());

        JLabel languageLabel = new JLabel("Language:");
        // Items are display strings; getTextExtractionOptions converts the selection through
        // m_languagesMap, and setExtractionOptions converts back through LanguageExtractionHelper.
        m_languages = new JComboBox(LanguageExtractionHelper.EXTERNAL_DISPLAY_LANGUAGES);
        m_languages.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleDataChanged();
            }
        });

        // Shows the last extraction result only; setReadOnly forces it back to non-editable after
        // the generic read-only pass.
        m_extractedTextArea = new JTextArea();
        m_extractedTextArea.setFont(new Font("Serif", Font.PLAIN, 12));
        m_extractedTextArea.setEditable(false);

        JScrollPane extractedAreaWrapper = new JScrollPane(m_extractedTextArea);
        ComponentUtils.removeBorder(extractedAreaWrapper);

        // Shows the extracting label over the result area while a background extraction runs;
        // handleExtractionRequested switches it on and off.
        m_extractPanel = new BusyPanel();
        m_extractPanel.setLayout(new BorderLayout());
        m_extractPanel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        m_extractPanel.setBusyLabel(Messages.MSG_COMPONENT_EXTRACTING);
        m_extractPanel.setBusy(false);
        m_extractPanel.add(extractedAreaWrapper);

        // Disabled while an extraction runs and re-enabled on the event thread when the task
        // finishes.
        m_extractButton = new RoundRectButton("Extract");
        m_extractButton.setEnabled(true);
        m_extractButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleExtractionRequested();
            }
        });

        JPanel viewExtractedPanel = new JPanel(new MigLayout("fillx", "0[left]0", "0[][]push"));
        ComponentUtils.makeWhite(viewExtractedPanel);

        viewExtractedPanel.add(languageLabel, "align left, split");
        viewExtractedPanel.add(m_languages, "align left, wrap");
       
        // The threshold row and its field exist only when requested; every later use of the field
        // is guarded by the same flag.
        if (m_showFailThresholdPanel) {
            viewExtractedPanel.add(getFailThresholdPanel(), "align left, wrap");
        }

        viewExtractedPanel.add(m_extractButton, "wmin button, align left, wrap");
        // Fixed height of 70 keeps the result area from resizing with the length of the extracted
        // text.
        viewExtractedPanel.add(m_extractPanel, "h 70!, growx, wrap");

        JPanel mainPanel = new JPanel(new MigLayout("fill", "0[left]0", "0[]5[]5[]push"));
        ComponentUtils.makeWhite(mainPanel);

        mainPanel.add(transformTypeLabel, "split");
        mainPanel.add(m_transformationType, "growx, wrap");
        // With hidemode 2 the hidden card panel takes no size and no gaps, so choosing NONE
        // collapses the space between the combo and the language row.
        mainPanel.add(m_transformationPanel, "hidemode 2, grow, wrap");
        mainPanel.add(viewExtractedPanel, "growx, wrap");

        setLayout(new MigLayout("insets 0"));
        add(mainPanel, "alignx left");
        setPreferredSize(new Dimension(350, 580));
    }

    /**
     * Builds the mismatch-threshold row and stores its field in m_failThresholdTextField, which
     * must exist before setExtractionOptions or getTextExtractionOptions read it.
     */
    private JPanel getFailThresholdPanel() {
        JLabel failedThresholdLabel = new JLabel("Max. mismatch characters:");
        m_failThresholdTextField = new IntegerTextField(false);
        int maxDigits = 4;
        m_failThresholdTextField.setMaxDigits(maxDigits);
        Dimension thresholdSize = m_failThresholdTextField.getSize();
        // Sizes the field to maxDigits + 2 widths of '0' by one line of text; with a 7-pixel '0'
        // that is 6 × 7 = 42 pixels wide.
        thresholdSize.setSize(m_failThresholdTextField.getFontMetrics(m_failThresholdTextField.getFont()).charWidth('0') * (maxDigits + 2), m_failThresholdTextField.getFontMetrics(m_failThresholdTextField.getFont()).getHeight());
        
        // Setting size, minimum, maximum and preferred to the same value pins the field so the
        // layout cannot stretch or shrink it.
        m_failThresholdTextField.setSize(thresholdSize);
        m_failThresholdTextField.setMaximumSize(thresholdSize);
        m_failThresholdTextField.setMinimumSize(thresholdSize);
        m_failThresholdTextField.setPreferredSize(thresholdSize);

        // Every inserted or removed character rewrites the whole option set into the model, not
        // just the threshold.
        m_failThresholdTextField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void documentChanged(DocumentEvent e) {
                handleDataChanged();
            }
        });

        JPanel failThresholdPanel = new JPanel(new MigLayout("fillx", "0[left]0", "0[]5[]push"));
        ComponentUtils.makeWhite(failThresholdPanel);

        failThresholdPanel.add(failedThresholdLabel, "align left, split");
        failThresholdPanel.add(m_failThresholdTextField, "align left, h 20!");
        
        return failThresholdPanel;
    }

    /**
     * Loads a model into the widgets; getSelectedColor holds the encoded transformation parameter,
     * because handleDataChanged stores transformationParam through setSelectedColor.
     */
    public void setHelperWaitText(HelperWaitText model) {
        m_model = model;

        // The flag is cleared in finally, so an exception while loading cannot leave every later
        // edit ignored.
        m_isValueAdjusting = true;
        try {
            TextExtractionOptions options = new TextExtractionOptions(model.getTextBackground(), model.getTextForeground(), model.getSelectedColor(), model.getTextToWaitLanguage(), model.getFailThreshold());

            setExtractionOptions(options);
        } finally {
            m_isValueAdjusting = false;
        }
    }

    /**
     * Applies the shared read-only helper to this panel and its children.
     */
    public void setReadOnly(boolean b) {
        ComponentUtils.setReadOnly(this, b);
        // Restores the result area to non-editable, whatever state the shared helper gave it.
        m_extractedTextArea.setEditable(false);

    }

    /**
     * Pushes the options currently shown in the widgets to the new snapshot straight away, so its
     * preview matches the panel before any further edit.
     */
    public void setPhoneSnapshot(WaitTextPhoneSnapshot snapshot) {
        m_phoneSnapshot = snapshot;
        updatePhoneSnapshot(getTextExtractionOptions());
    }

    /**
     * Replaces the extractor only when a device interface is available; a null device or interface
     * keeps whatever extractor was set before.
     */
    public void setDevice(DeviceModel deviceModel) {
        if (deviceModel != null) {
            if (deviceModel.getDeviceIF() != null) {
                m_textExtractor = new TextExtractor(deviceModel.getDeviceIF());
            }
        }
    }

    private void updatePhoneSnapshot(TextExtractionOptions extractionOptions) {
        if (m_phoneSnapshot != null) {
            m_phoneSnapshot.setTextExtractionOptions(extractionOptions);
        }
    }

    @Override
    public String extractText() {
        // Returns an empty string when there is no snapshot or no image; otherwise it runs the
        // extractor synchronously, so callers on the event thread would block.
        if (m_phoneSnapshot == null) {
            return "";
        }
        
        if (m_phoneSnapshot.getOriginalImage() == null) {
            return "";
        }
        
        BufferedImage image = m_phoneSnapshot.getOriginalImage();

        TextExtractionOptions options = getTextExtractionOptions();
        // The model's selection rectangle limits extraction to that region only when the model
        // says to include the selection.
        if (m_model.getIncludeSelection()) {
            options.setRegion(new Rectangle(m_model.getSelectX(),m_model.getSelectY(), m_model.getSelectW(), m_model.getSelectH()));
        }
        return m_textExtractor.extractText(image, options);
    }

    /**
     * Encodes the visible card into one TextExtractionOptions: the band offset plus the slider
     * value, one 24-bit color, the mapped language and the threshold. Example: contrast at 50 with
     * opaque red gives parameter 2050, foreground 0xFF0000 and background 0. Changes to these
     * offsets must match the subtractions in setExtractionOptions.
     */
    private TextExtractionOptions getTextExtractionOptions() {
        TextExtractionOptions options;
        int transformationParam, foregroundColor, backgroundColor;
        int failThreshold = 0;
        
        // The threshold stays 0 when the threshold row was not built, since the field is then
        // null.
        if (m_showFailThresholdPanel) {
            failThreshold = m_failThresholdTextField.intValue();
        }
        
        // A display string missing from the map yields a null language, because HashMap.get
        // returns null.
        String language = m_languagesMap.get((String) m_languages.getSelectedItem());
        TransformationType transformationType = (TransformationType) m_transformationType.getSelectedItem();
        if (transformationType == TransformationType.ABBY_CONVERT_TO_BW) {
            int spinnerValue = m_bwSlider.getValue();
            transformationParam = 1000 + spinnerValue;

            // We only want the RGB values, as the top byte is the alpha value
            foregroundColor = m_bwColorPicker.getSelectedColor().getRGB() & 0xFFFFFF;
            backgroundColor = 0; // not used in this way            
        } else if (transformationType == TransformationType.ABBY_ADJUST_CONTRAST) {
            int spinnerValue = m_contrastSlider.getValue();
            transformationParam = 2000 + spinnerValue;
             // We only want the RGB values, as the top byte is the alpha value
            foregroundColor = m_contrastColorPicker.getSelectedColor().getRGB() & 0xFFFFFF;
            backgroundColor = 0; // not used in this way
        } else if (transformationType == TransformationType.ABBY_USE_FOREGROUND) {
            int spinnerValue = m_foregroundSlider.getValue();
            transformationParam = 3000 + spinnerValue;
            // The mask drops the alpha byte here too, so an opaque color such as 0xFF00FF00
            // becomes 0x00FF00.
            foregroundColor = m_foregroundColorPicker.getSelectedColor().getRGB() & 0xFFFFFF;
            backgroundColor = 0; // not used in this way
        } else if (transformationType == TransformationType.ABBY_USE_BACKGROUND) {
            int spinnerValue = m_backgroundSlider.getValue();
            transformationParam = 4000 + spinnerValue;
             // We only want the RGB values, as the top byte is the alpha value
            foregroundColor = 0x00;
            backgroundColor = m_backgroundColorPicker.getSelectedColor().getRGB() & 0xFFFFFF;
        } else {
            foregroundColor = 0;
            backgroundColor = 0;
            transformationParam = 0;
        }

        options = new TextExtractionOptions(backgroundColor, foregroundColor, transformationParam, language, failThreshold);
        return options;
    }

    /**
     * The order here is the order shown in the combo, and the first entry is the initial
     * selection.
     */
    private Vector<TransformationType> retrieveTransformationTypes() {
        Vector<TransformationType> result = new Vector<TransformationType>();
        result.add(TransformationType.ABBY_USE_FOREGROUND);
        result.add(TransformationType.ABBY_USE_BACKGROUND);
        result.add(TransformationType.ABBY_CONVERT_TO_BW);
        result.add(TransformationType.ABBY_ADJUST_CONTRAST);
        result.add(TransformationType.NONE);

        return result;
    }

    /**
     * Reverses getTextExtractionOptions: subtracts the band offset to recover the slider value,
     * for example 4010 becomes 10 on the background slider, and builds an opaque Color from the
     * 24-bit value.
     */
    private void setExtractionOptions(TextExtractionOptions options) {
        m_languages.setSelectedItem(LanguageExtractionHelper.getInternalAbbyyStringToExternalString(m_languagesMap, options.language));
        
        if (m_showFailThresholdPanel) {
            m_failThresholdTextField.setIntegerValue(options.m_textThreshold);
        }

        // The branches rely on options.transformationType matching the band of
        // transformationParam; with NONE no card widget changes and only the card panel is hidden.
        if (options.transformationType == TransformationType.ABBY_CONVERT_TO_BW) {
            int sliderValue = options.transformationParam - 1000;
            Color selectedColor = new Color(options.foregroundColor);

            m_bwColorPicker.setSelectedColor(selectedColor);
            m_bwSlider.setValue(sliderValue);
        } else if (options.transformationType == TransformationType.ABBY_ADJUST_CONTRAST) {
            int sliderValue = options.transformationParam - 2000;
            Color selectedColor = new Color(options.foregroundColor);

            m_contrastColorPicker.setSelectedColor(selectedColor);
            m_contrastSlider.setValue(sliderValue);
        } else if (options.transformationType == TransformationType.ABBY_USE_FOREGROUND) {
            int sliderValue = options.transformationParam - 3000;
            Color selectedColor = new Color(options.foregroundColor);

            m_foregroundColorPicker.setSelectedColor(selectedColor);
            m_foregroundSlider.setValue(sliderValue);
        } else if (options.transformationType == TransformationType.ABBY_USE_BACKGROUND) {
            int sliderValue = options.transformationParam - 4000;
            Color selectedColor = new Color(options.backgroundColor);

            m_backgroundColorPicker.setSelectedColor(selectedColor);
            m_backgroundSlider.setValue(sliderValue);
        }
        // Called last so the combo and the visible card switch only after the card's widgets hold
        // the loaded values.
        setActiveTransformation(options.transformationType);
    }

    /**
     * Writes all five options fields into the model on every change, whichever widget changed; the
     * snapshot is updated only when a model is set, but the parent is notified even without one.
     */
    private void handleDataChanged() {
        if (!m_isValueAdjusting) {
            if (m_model != null) {
                TextExtractionOptions extractionOptions = getTextExtractionOptions();
                m_model.setTextBackground(extractionOptions.backgroundColor);
                m_model.setTextForeground(extractionOptions.foregroundColor);
                m_model.setSelectedColor(extractionOptions.transformationParam);
                m_model.setFailThreshold(extractionOptions.m_textThreshold);
                
                // Stores the internal language string from the map, not the displayed one.
                m_model.setTextToWaitLanguage(extractionOptions.language);
                updatePhoneSnapshot(extractionOptions);
            }

            if (m_parentEditor != null) {
                m_parentEditor.fireContentChanged();
            }
        }
    }

    /**
     * Keeps the combo selection and the visible card in step, so it serves both user selections
     * and setExtractionOptions.
     */
    private void setActiveTransformation(TransformationType transformationType) {
        if (transformationType == TransformationType.NONE) {
            m_transformationPanel.setVisible(false);
            m_transformationType.setSelectedItem(transformationType);
        } else {
            m_transformationType.setSelectedItem(transformationType);
            CardLayout layout = (CardLayout) m_transformationPanel.getLayout();
            layout.show(m_transformationPanel, transformationType.toString());
            m_transformationPanel.setVisible(true);
        }
    }

    /**
     * Does nothing without a snapshot; otherwise it disables the button, marks the panel busy and
     * runs extractText on the background task manager.
     */
    private void handleExtractionRequested() {
        if (m_phoneSnapshot != null) {
            m_extractButton.setEnabled(false);
            m_extractPanel.setBusy(true);

            m_context.getBackgroundTaskManager().executeTask("extracting text",
                    new Runnable() {
                @Override
                public void run() {
                    // Stays as the shown result if extractText throws, so the user sees an error
                    // text instead of the previous result.
                    String extractedText = Messages.MSG_COMPONENT_ERROR_16;

                    try {
                        // Times the extraction and logs the elapsed seconds; this does not change
                        // the result.
                        TimeMeasuringUtils utils = TimeMeasuringUtils.createTimeMeasuringUtils();
                        utils.startTracking();
                        extractedText = extractText();

                        utils.stopTracking(HelperWaitText.class, "Elapsed time ");
                        Log.info("Elapsed time " + utils.getElapsedSeconds());

                    } catch (Exception ex) {
                        // The exception is reported through the context and the task then goes on
                        // to post the error text.
                        m_context.reportException(Messages.MSG_COMPONENT_UNABLE_TO_EXTRACT_TEXT, ex);
                    }

                    // The result is handed to the event thread. The button and busy state are
                    // reset after success and after failure alike.
                    final String resultText = extractedText;
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            m_extractedTextArea.setText(resultText);
                            m_extractButton.setEnabled(true);
                            m_extractPanel.setBusy(false);
                        }
                    });
                }
            });
        }
    }

    /**
     * Renders each transformation type with a readable label; any value not matched, including
     * NONE, is shown as "None".
     */
    private static class TransformationTypeRenderer extends DefaultListCellRenderer {
        private static final long serialVersionUID = 1L;

        @Override
        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus) {

            JLabel result = (JLabel) super.getListCellRendererComponent(list,
                    value, index, isSelected, cellHasFocus);

            if (value == TransformationType.ABBY_CONVERT_TO_BW) {
                result.setText("Convert to black and white");
            } else if (value == TransformationType.ABBY_ADJUST_CONTRAST) {
                result.setText(Messages.MSG_COMPONENT_ADJUST_CONTRAST_2);
            } else if (value == TransformationType.ABBY_USE_FOREGROUND) {
                result.setText("Use text color");
            } else  if (value == TransformationType.ABBY_USE_BACKGROUND) {
                result.setText("Use text background");
            } else {
                result.setText("None");
            }

            return result;
        }
    }

    /**
     * Each call, whether showing or hiding, requests an extraction, which does nothing while no
     * snapshot is set.
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        handleExtractionRequested();
    }

    /**
     * Releases the snapshot and drops the parent reference so later change events stop notifying
     * the parent; the model and extractor stay assigned.
     */
    @Override
    public void cleanup() {
        if (m_phoneSnapshot != null) {
            m_phoneSnapshot.cleanup();
        }

        m_parentEditor = null;
    }
}
