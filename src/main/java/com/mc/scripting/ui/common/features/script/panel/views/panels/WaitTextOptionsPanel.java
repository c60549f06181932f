/*
 * Builds the options editor for a wait-for-text helper. A combo chooses how the phone image is
 * transformed before text extraction, a card panel shows the color picker and slider that tune
 * that transformation, and a button runs a trial extraction. Every control change goes through
 * handleDataChanged, which encodes the controls into TextExtractionOptions, writes them into the
 * HelperWaitText model, pushes them to the phone snapshot and notifies the parent editor.
 * setHelperWaitText runs the reverse path, decoding stored values back into the controls while
 * m_isValueAdjusting holds back the write-back. Extraction needs setDevice and setPhoneSnapshot to
 * have run first.
 */
package com.mc.scripting.ui.common.features.script.panel.views.panels;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.HelperWaitText;
import com.mc.common.component.phone.TextExtractor;
import com.mc.common.resource.Messages;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.HelperPanelBase;
import com.mc.scripting.ui.common.features.script.panel.views.helper.HelperWaitTextPanel;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.components.panels.BusyPanel;
import com.mc.ui.framework.components.pickers.color.ColorPicker;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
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
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

public class WaitTextOptionsPanel extends HelperPanelBase<HelperWaitText>
{
    //--- members

	private static final long serialVersionUID = 1L;

	/**
	 * Told of every edit through fireContentChanged, and asked to extractText before each trial
	 * extraction; handleDataChanged tolerates null here, handleExtractionRequested does not.
	 */
	private final HelperWaitTextPanel      m_parentEditor;
    private final DAStudioContext          m_context;
    /**
     * Holds TextExtractor.TransformationType values in the order from retrieveTransformationTypes;
     * its selection decides which picker and slider getTextExtractionOptions reads.
     */
    private final JComboBox                m_transformationType;
    /**
     * CardLayout panel with one card per transformation except NONE, each registered under the
     * type's toString() so setActiveTransformation can show it by the same name.
     */
    private final JPanel                   m_transformationPanel;
    private final ColorPicker              m_bwColorPicker;
    private final JSlider                  m_bwSlider;
    private final ColorPicker              m_contrastColorPicker;
    private final JSlider                  m_contrastSlider;
    private final ColorPicker              m_foregroundColorPicker;
    private final JSlider                  m_foregroundSlider;
    private final ColorPicker              m_backgroundColorPicker;
    private final JSlider                  m_backgroundSlider;
    private final JTextArea                m_extractedTextArea;
    private final BusyPanel                m_extractPanel;
    private final JButton                  m_extractButton;
    /**
     * Stays null until setDevice, and extractText dereferences it without a check.
     */
    private TextExtractor                  m_textExtractor = null;
    /**
     * Null until setPhoneSnapshot; cleanup and updatePhoneSnapshot check for null, while the color
     * pickers' action listeners and extractText do not.
     */
    private HelperWaitTextPanel.WaitTextPhoneSnapshot m_phoneSnapshot;
    /**
     * Target of handleDataChanged; while null, edits are not stored but the parent editor is still
     * notified.
     */
    private HelperWaitText                 m_model;
    /**
     * True only while setHelperWaitText loads values into the controls, so the change events those
     * loads fire do not write half-loaded values back into the model.
     */
    private boolean                        m_isValueAdjusting;
    
    //--- constructors

    public WaitTextOptionsPanel(HelperWaitText model, ElementVisual parentElement, ScriptViewModel scriptModel, HelperWaitTextPanel parentEditor, DAStudioContext context)
    {
    	super (model, parentElement, scriptModel);
    	
		this.m_parentEditor = parentEditor;
        this.m_context = context;
        // JComboBox built from a Vector selects its first entry, so ABBY_USE_FOREGROUND is the
        // selection until a model is loaded.
        this.m_transformationType = new JComboBox(retrieveTransformationTypes());
        this.m_transformationType.setRenderer(new TransformationTypeRenderer());
        // Switches the visible card first, then stores the new choice, so the model and snapshot
        // get the options of the newly selected type.
        this.m_transformationType.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                setActiveTransformation((TextExtractor.TransformationType) m_transformationType.getSelectedItem());
                handleDataChanged();
            }
        });
        // Shared by all four color pickers and the black-and-white slider; any change simply
        // re-encodes and stores the whole option set.
        ChangeListener colorChangeListener = new ChangeListener() 
        {
			@Override public void stateChanged(ChangeEvent e) { handleDataChanged(); }
		};
        this.m_bwColorPicker = new ColorPicker();
        this.m_bwColorPicker.addChangeListener (colorChangeListener);
        ComponentUtils.makeWhite (this.m_bwColorPicker);
        // Clicking the picker makes it the snapshot's active picker, which leaves the snapshot to
        // feed a color back into it.
        this.m_bwColorPicker.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                m_phoneSnapshot.setActiveColorPicker(m_bwColorPicker);
            }
        });
        // Range -128..128 is an offset added to 1000 in getTextExtractionOptions, so the stored
        // parameter for this mode lies in 872..1128.
        this.m_bwSlider = new JSlider (-128, 128);
        ComponentUtils.makeWhite (this.m_bwSlider);
        this.m_bwSlider.setPaintTicks(true);
        this.m_bwSlider.setPaintLabels(true);
        this.m_bwSlider.setSnapToTicks(false);
        this.m_bwSlider.setLabelTable(this.m_bwSlider.createStandardLabels(32));
        this.m_bwSlider.setMinorTickSpacing(16);
        this.m_bwSlider.setMajorTickSpacing(32);
        // Listens on the slider model, so every intermediate value while dragging triggers
        // handleDataChanged, not just the final one.
        this.m_bwSlider.getModel().addChangeListener(colorChangeListener);
        JLabel dividingColorLabel = new JLabel(Messages.MSG_COMPONENT_DIVIDING_COLOR+":");
        JLabel fineTuneBWLabel = new JLabel(Messages.MSG_COMPONENT_FINE_TUNE+":");
        JPanel bwPanel = new JPanel(new MigLayout("fill", "0[100, right]5[left][left]0", "0[]8[]0"));
        ComponentUtils.makeWhite(bwPanel);
        bwPanel.add(dividingColorLabel, "");
        bwPanel.add(this.m_bwColorPicker, "wrap");
        bwPanel.add(fineTuneBWLabel, "aligny top");
        bwPanel.add(this.m_bwSlider, "wrap");
        this.m_contrastColorPicker = new ColorPicker();
        this.m_contrastColorPicker.addChangeListener (colorChangeListener);
        this.m_contrastColorPicker.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                m_phoneSnapshot.setActiveColorPicker(m_contrastColorPicker);
            }
        });
        // Range 0..100 with snapping to the 10-step minor ticks; added to 2000 it gives parameters
        // 2000..2100.
        this.m_contrastSlider = new JSlider (0, 100);
        ComponentUtils.makeWhite (this.m_contrastSlider);
        this.m_contrastSlider.setPaintTicks(true);
        this.m_contrastSlider.setPaintLabels(true);
        this.m_contrastSlider.setSnapToTicks(true);
        this.m_contrastSlider.setLabelTable(this.m_contrastSlider.createStandardLabels(20));
        this.m_contrastSlider.setMinorTickSpacing(10);
        this.m_contrastSlider.setMajorTickSpacing(20);
        this.m_contrastSlider.getModel().addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e) 
            {
                handleDataChanged();
            }
        });
        JLabel contrastColorLabel = new JLabel(Messages.MSG_COMPONENT_CONTRAST_COLOR+":");
        JLabel fineTuneContrastLabel = new JLabel(Messages.MSG_COMPONENT_FINE_TUNE+":");
        JPanel contrastPanel = new JPanel(new MigLayout("fill", "0[100, right]5[left][left]0", "0[]8[]0"));
        ComponentUtils.makeWhite(contrastPanel);
        contrastPanel.add(contrastColorLabel, "");
        contrastPanel.add(this.m_contrastColorPicker, "wrap");
        contrastPanel.add(fineTuneContrastLabel, "aligny top");
        contrastPanel.add(this.m_contrastSlider, "");
        this.m_foregroundColorPicker = new ColorPicker();
        this.m_foregroundColorPicker.addChangeListener (colorChangeListener);
        ComponentUtils.makeWhite (this.m_foregroundColorPicker);
        this.m_foregroundColorPicker.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                m_phoneSnapshot.setActiveColorPicker(m_foregroundColorPicker);
            }
        });
        // Range 0..128 without snapping, added to 3000 for parameters 3000..3128.
        this.m_foregroundSlider = new JSlider (0, 128);
        ComponentUtils.makeWhite (this.m_foregroundSlider);
        this.m_foregroundSlider.setPaintTicks(true);
        this.m_foregroundSlider.setPaintLabels(true);
        this.m_foregroundSlider.setSnapToTicks(false);
        this.m_foregroundSlider.setLabelTable(this.m_foregroundSlider.createStandardLabels(32));
        this.m_foregroundSlider.setMinorTickSpacing(16);
        this.m_foregroundSlider.setMajorTickSpacing(32);
        this.m_foregroundSlider.getModel().addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e) 
            {
                handleDataChanged();
            }
        });
        JLabel forgroundColorLabel = new JLabel("Text color:");
        JLabel fineTuneForegroundLabel = new JLabel(Messages.MSG_COMPONENT_FINE_TUNE+":");
        JPanel foregroundPanel = new JPanel(new MigLayout("fill", "0[100, right]5[left]0", "0[]8[]0"));
        ComponentUtils.makeWhite(foregroundPanel);
        foregroundPanel.add(forgroundColorLabel, "");
        foregroundPanel.add(this.m_foregroundColorPicker, "wrap");
        foregroundPanel.add(fineTuneForegroundLabel, "aligny top");
        foregroundPanel.add(this.m_foregroundSlider, "");
        this.m_backgroundColorPicker = new ColorPicker();
        this.m_backgroundColorPicker.addChangeListener (colorChangeListener);
        ComponentUtils.makeWhite (this.m_backgroundColorPicker);
        // Unlike the other pickers, this one also stores the options immediately when clicked.
        this.m_backgroundColorPicker.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                m_phoneSnapshot.setActiveColorPicker(m_backgroundColorPicker);
                handleDataChanged();
            }
        });
        // Range 0..128 with snapping to the 16-step ticks, added to 4000 for parameters
        // 4000..4128.
        this.m_backgroundSlider = new JSlider (0, 128);
        ComponentUtils.makeWhite (this.m_backgroundSlider);
        this.m_backgroundSlider.setPaintTicks(true);
        this.m_backgroundSlider.setPaintLabels(true);
        this.m_backgroundSlider.setSnapToTicks(true);
        this.m_backgroundSlider.setLabelTable(this.m_backgroundSlider.createStandardLabels(32));
        this.m_backgroundSlider.setMinorTickSpacing(16);
        this.m_backgroundSlider.setMajorTickSpacing(32);
        this.m_backgroundSlider.getModel().addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e) 
            {
                handleDataChanged();
            }
        });
        JLabel backgroundColorLabel = new JLabel("Background color:");
        JLabel fineTuneBackgroundLabel = new JLabel(Messages.MSG_COMPONENT_FINE_TUNE+":");
        JPanel backgroundPanel = new JPanel(new MigLayout("fill", "0[100, right]5[left]0[]0", "0[]8[]0"));
        ComponentUtils.makeWhite(backgroundPanel);
        backgroundPanel.add(backgroundColorLabel, "");
        backgroundPanel.add(this.m_backgroundColorPicker, "wrap");
        backgroundPanel.add(fineTuneBackgroundLabel, "aligny top");
        backgroundPanel.add(this.m_backgroundSlider, "");
        JLabel transformTypeLabel = new JLabel("Transformation:");
        this.m_transformationPanel = new JPanel(new CardLayout());
        
        // The card names must equal TransformationType.toString(), because setActiveTransformation
        // looks cards up by that string.
        this.m_transformationPanel.add(bwPanel, TextExtractor.TransformationType.ABBY_CONVERT_TO_BW.toString());
        this.m_transformationPanel.add(contrastPanel, TextExtractor.TransformationType.ABBY_ADJUST_CONTRAST.toString());
        this.m_transformationPanel.add(foregroundPanel, TextExtractor.TransformationType.ABBY_USE_FOREGROUND.toString());
        this.m_transformationPanel.add(backgroundPanel, TextExtractor.TransformationType.ABBY_USE_BACKGROUND.toString());
        
        JLabel extractedTextLabel = new JLabel(Messages.MSG_COMPONENT_EXTRACTED_TEXT+":");
        this.m_extractedTextArea = new JTextArea();
        this.m_extractedTextArea.setFont(new Font("Serif", Font.PLAIN, 12));
        // Read-only: it only displays the result of the last extraction.
        this.m_extractedTextArea.setEditable(false);
        JScrollPane extractedAreaWrapper = new JScrollPane(this.m_extractedTextArea);
        ComponentUtils.removeBorder(extractedAreaWrapper);
        // BusyPanel shows the extracting label over the text area while busy;
        // handleExtractionRequested turns it on and the background task turns it off.
        this.m_extractPanel = new BusyPanel();
        m_extractPanel.setLayout(new BorderLayout());
        m_extractPanel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        m_extractPanel.setBusyLabel(Messages.MSG_COMPONENT_EXTRACTING);
        m_extractPanel.setBusy(false);
        m_extractPanel.add(extractedAreaWrapper);
        this.m_extractButton = new RoundRectButton(Messages.MSG_COMPONENT_EXTRACT);
        this.m_extractButton.setEnabled(true);
        this.m_extractButton.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                handleExtractionRequested();
            }
        });
        JPanel viewExtractedPanel = new JPanel(new MigLayout("fillx", "0[left]0", "0[]5[]5[]push"));
        ComponentUtils.makeWhite(viewExtractedPanel);
        viewExtractedPanel.add(extractedTextLabel, "wrap");
        viewExtractedPanel.add(this.m_extractPanel, "h 160!, growx, wrap");
        viewExtractedPanel.add(this.m_extractButton, "wmin button, align right, wrap");
        JPanel mainPanel = new JPanel(new MigLayout("fill", "0[left]0", "0[]7[]9[]push"));
        ComponentUtils.makeWhite(mainPanel);
        mainPanel.add(transformTypeLabel, "split");
        mainPanel.add(this.m_transformationType, "gap 3, growx, wrap");
        // hidemode 2 lets the row shrink to no size when setActiveTransformation hides the panel
        // for NONE.
        mainPanel.add(this.m_transformationPanel, "hidemode 2, grow, wrap");
        mainPanel.add(viewExtractedPanel, "growx");
        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new MigLayout("fill", "9[]9", "9[]9"));
        ComponentUtils.makeWhite( contentPanel);
        // Fixed 450-pixel height for the main panel, while the preferred size set below is
        // smaller.
        contentPanel.add(mainPanel, "grow, h 450!");
        add (contentPanel, BorderLayout.CENTER);
        setPreferredSize(new Dimension(350, 400));
    }

    //--- overrides of base class

    @Override
    protected void doUpdateViewFromObject(Object source) 
    {
    }

    /**
     * Passes the currently selected device to the base class's device handling before refreshing
     * the view.
     */
    @Override
    public void initialize()
    {
    	super.initialize();
    	
        handleDeviceChanged (getSelectedDevice());
        updateViewFromObject (null);
    }
    
    /**
     * Releases the snapshot before the base class cleans up; without a snapshot only the base
     * cleanup runs.
     */
    @Override
    public void cleanup()
    {
        if (this.m_phoneSnapshot != null)
        {
            this.m_phoneSnapshot.cleanup();
        }
        
        super.cleanup();
    }

    @Override
    public void setReadOnly (boolean readOnly)
    {
    	super.setReadOnly(readOnly);
    }

    //--- methods
    
    /**
     * Sets the helper wait text.
     */
    public void setHelperWaitText (HelperWaitText model)
    {
    	// Stored before loading, so later edits are written to this model.
    	this.m_model = model;
        // Guard on before any control is touched; the finally below clears it even if decoding
        // throws, otherwise every later edit would be silently ignored.
        this.m_isValueAdjusting = true;
        
        try
        {
            // The model's selected color holds the encoded transformation parameter (see
            // handleDataChanged), so it goes into the parameter slot of the options.
            TextExtractor.TextExtractionOptions options = new TextExtractor.TextExtractionOptions(model.getTextBackground(), model.getTextForeground(), model.getSelectedColor(), "", 0);
	        setExtractionOptions (options);
        }
        finally
        {
            this.m_isValueAdjusting = false;
        }
    }
    
    /**
     * Sets the snapshot of the phone.
     */
    public void setPhoneSnapshot (HelperWaitTextPanel.WaitTextPhoneSnapshot snapshot)
    {
    	// Pushes the options of the current controls to the new snapshot at once, so it matches
    	// the panel without waiting for an edit.
    	this.m_phoneSnapshot = snapshot;
        updatePhoneSnapshot (getTextExtractionOptions());
    }
    
    /**
     * Sets the device.
     */
    public void setDevice (DeviceModel deviceModel)
    {
    	// Replaces any earlier extractor; deviceModel must not be null.
    	this.m_textExtractor = new TextExtractor (deviceModel.getDeviceIF());
    }

    /**
     * No-op until a snapshot has been set.
     */
    private void updatePhoneSnapshot (TextExtractor.TextExtractionOptions extractionOptions)
    {
        if (this.m_phoneSnapshot != null)
        {
            this.m_phoneSnapshot.setTextExtractionOptions (extractionOptions);
        }
    }

    /**
     * Extract text.
     * 
     * @return string
     */
    public String extractText()
    {
        // Runs on the background thread of handleExtractionRequested; uses the snapshot's current
        // image with the options from the controls as they are now, not those stored in the model.
        BufferedImage image = this.m_phoneSnapshot.getCurrentImage();
        TextExtractor.TextExtractionOptions options = getTextExtractionOptions();
        
        return this.m_textExtractor.extractText (image, options);
    }
    
    /**
     * Encodes the selected type and its controls into one parameter by adding a per-type base to
     * the slider value, and masks colors to 24-bit RGB. Example: contrast selected, slider at 60,
     * picker opaque blue 0xFF0000FF gives parameter 2060, foreground 0x0000FF, background 0.
     */
    private TextExtractor.TextExtractionOptions getTextExtractionOptions()
    {
        TextExtractor.TransformationType transformationType = (TextExtractor.TransformationType)m_transformationType.getSelectedItem();
        int transformationParam;
        int foregroundColor;
        int backgroundColor;

        if (transformationType == TextExtractor.TransformationType.ABBY_CONVERT_TO_BW)
        {
            int spinnerValue = this.m_bwSlider.getValue();
            // Black-and-white slider at -40 gives 960; the slider's range keeps the result within
            // 872..1128.
            transformationParam = 1000 + spinnerValue;
            // Masking drops the alpha byte, so opaque red 0xFFFF0000 becomes 0x00FF0000.
            foregroundColor = this.m_bwColorPicker.getSelectedColor().getRGB() & 0x00FFFFFF;
            backgroundColor = 0;
        }
        else if (transformationType == TextExtractor.TransformationType.ABBY_ADJUST_CONTRAST)
        {
            int spinnerValue = this.m_contrastSlider.getValue();
            transformationParam = 2000 + spinnerValue;
            foregroundColor = this.m_contrastColorPicker.getSelectedColor().getRGB() & 0x00FFFFFF;
            backgroundColor = 0;
        }
        else if (transformationType == TextExtractor.TransformationType.ABBY_USE_FOREGROUND)
        {
            int spinnerValue = this.m_foregroundSlider.getValue();
            transformationParam = 3000 + spinnerValue;
            foregroundColor = this.m_foregroundColorPicker.getSelectedColor().getRGB() & 0x00FFFFFF;
            backgroundColor = 0;
        }
        else if (transformationType == TextExtractor.TransformationType.ABBY_USE_BACKGROUND)
        {
            int spinnerValue = this.m_backgroundSlider.getValue();
            transformationParam = 4000 + spinnerValue;
            foregroundColor = 0;
            // Only this mode sends a background color; foreground is zero.
            backgroundColor = this.m_backgroundColorPicker.getSelectedColor().getRGB() & 0x00FFFFFF;
        }
        else
        {
            // NONE, or no selection, sends zero for the parameter and both colors.
            transformationParam = foregroundColor = backgroundColor = 0;
        }
        
        // Argument order is background, foreground, parameter, matching the constructor call in
        // setHelperWaitText.
        TextExtractor.TextExtractionOptions options = new TextExtractor.TextExtractionOptions(backgroundColor, foregroundColor, transformationParam, null, 0);
        
        return options;
    }
    
    /**
     * This order is the combo's display order, and its first entry becomes the initial selection.
     */
    private Vector<TextExtractor.TransformationType> retrieveTransformationTypes()
    {
        Vector<TextExtractor.TransformationType> result = new Vector<TextExtractor.TransformationType>();
        result.add(TextExtractor.TransformationType.ABBY_USE_FOREGROUND);
        result.add(TextExtractor.TransformationType.ABBY_USE_BACKGROUND);
        result.add(TextExtractor.TransformationType.ABBY_CONVERT_TO_BW);
        result.add(TextExtractor.TransformationType.ABBY_ADJUST_CONTRAST);
        result.add(TextExtractor.TransformationType.NONE);
        return result;
    }
    
    /**
     * Reverses the encoding of getTextExtractionOptions: subtracts the per-type base from the
     * parameter to restore the slider and rebuilds the color as opaque RGB. Example: a
     * black-and-white parameter of 960 restores the slider to -40. For NONE only the combo and
     * card visibility change.
     */
    private void setExtractionOptions (TextExtractor.TextExtractionOptions options)
    {
        if (options.transformationType == TextExtractor.TransformationType.ABBY_CONVERT_TO_BW)
        {
            // JSlider clamps values outside its range, so an out-of-range stored parameter shows
            // as the nearest end.
            int sliderValue = options.transformationParam - 1000;
            Color selectedColor = new Color(options.foregroundColor);
            this.m_bwColorPicker.setSelectedColor(selectedColor);
            this.m_bwSlider.setValue(sliderValue);
        }
        else if (options.transformationType == TextExtractor.TransformationType.ABBY_ADJUST_CONTRAST)
        {
            int sliderValue = options.transformationParam - 2000;
            Color selectedColor = new Color(options.foregroundColor);
            this.m_contrastColorPicker.setSelectedColor(selectedColor);
            this.m_contrastSlider.setValue(sliderValue);
        }
        else if (options.transformationType == TextExtractor.TransformationType.ABBY_USE_FOREGROUND)
        {
            int sliderValue = options.transformationParam - 3000;
            Color selectedColor = new Color(options.foregroundColor);
            this.m_foregroundColorPicker.setSelectedColor(selectedColor);
            this.m_foregroundSlider.setValue(sliderValue);
        }
        else if (options.transformationType == TextExtractor.TransformationType.ABBY_USE_BACKGROUND)
        {
            int sliderValue = options.transformationParam - 4000;
            Color selectedColor = new Color(options.backgroundColor);
            this.m_backgroundColorPicker.setSelectedColor(selectedColor);
            this.m_backgroundSlider.setValue(sliderValue);
        }
        // Runs for every type, including NONE, so the combo and card always reflect the loaded
        // type.
        setActiveTransformation(options.transformationType);
    }

    /**
     * Central write-back for every control: builds the options once, stores them in the model,
     * mirrors them to the snapshot and notifies the parent editor.
     */
    private void handleDataChanged()
    {
        // Suppressed while setHelperWaitText is loading, as the slider and picker setters fire the
        // same listeners.
        if (this.m_isValueAdjusting == false)
        {
        	if (this.m_model != null)
        	{
	            TextExtractor.TextExtractionOptions extractionOptions = getTextExtractionOptions();
	            
	            this.m_model.setTextBackground (extractionOptions.backgroundColor);
	            this.m_model.setTextForeground (extractionOptions.foregroundColor);
	            // Stores the encoded transformation parameter, not a color, under the model's
	            // selected color; setHelperWaitText reads it back from there.
	            this.m_model.setSelectedColor (extractionOptions.transformationParam);
	            
	            updatePhoneSnapshot (extractionOptions);
        	}
        	
        	if (this.m_parentEditor != null)
        	{
        		this.m_parentEditor.fireContentChanged();
        	}
        }
    }
    
    /**
     * NONE selects its entry in the combo and hides the card panel. Every other type
     * selects its entry in the combo and shows the card registered under its toString() name.
     */
    private void setActiveTransformation (TextExtractor.TransformationType transformationType)
    {
        // Both branches select the item again so the combo also follows when called from
        // setExtractionOptions.
        if (transformationType == TextExtractor.TransformationType.NONE)
        {
            this.m_transformationType.setSelectedItem(transformationType);
            this.m_transformationPanel.setVisible (false);
        }
        else
        {
            this.m_transformationType.setSelectedItem(transformationType);
            CardLayout layout = (CardLayout)this.m_transformationPanel.getLayout();
            layout.show(this.m_transformationPanel, transformationType.toString());
            this.m_transformationPanel.setVisible(true);
        }
    }

    /**
     * Asks the parent editor to extract first, then, only when a snapshot exists, runs this
     * panel's own extraction as a background task.
     */
    private void handleExtractionRequested()
    {
    	this.m_parentEditor.extractText();
    	
        if (this.m_phoneSnapshot != null)
        {
            // Disabling the button and showing the busy overlay prevents a second extraction from
            // starting before the task re-enables them.
            this.m_extractButton.setEnabled(false);
            m_extractPanel.setBusy(true);
            this.m_context.getBackgroundTaskManager().executeTask("extracting text", new Runnable()
            {
                public void run()
                {
                    // Stays as the shown text when extraction throws, so the area never keeps
                    // stale output after a failure.
                    String extractedText = Messages.MSG_COMPONENT_ERROR_16;
                    try
                    {
                        extractedText = extractText();
                    }
                    catch (Exception e)
                    {
                        m_context.reportException(Messages.MSG_COMPONENT_UNABLE_TO_EXTRACT_TEXT, e);
                    }
                    // Runs whether or not extraction succeeded, so the button and busy state are
                    // always restored.
                    m_extractedTextArea.setText(extractedText);
                    m_extractButton.setEnabled(true);
                    m_extractPanel.setBusy(false);
                }
            });
        }
    }

    //--- TransformationTypeRenderer

    private static class TransformationTypeRenderer extends DefaultListCellRenderer 
    {
    	private static final long serialVersionUID = 1L;

        /**
         * Keeps the default label setup and only replaces its text with a readable name for each
         * known type.
         */
        @Override
        public Component getListCellRendererComponent (JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) 
        {
            JLabel result = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (value == TextExtractor.TransformationType.ABBY_CONVERT_TO_BW)
            {
                result.setText("Convert to black and white");
            }
            else if (value == TextExtractor.TransformationType.ABBY_ADJUST_CONTRAST)
            {
                result.setText(Messages.MSG_COMPONENT_ADJUST_CONTRAST_2);
            }
            else if (value == TextExtractor.TransformationType.ABBY_USE_FOREGROUND)
            {
                result.setText("Use text color");
            }
            else if (value == TextExtractor.TransformationType.ABBY_USE_BACKGROUND)
            {
                result.setText("Use text background");
            }
            else
            {
                // NONE and any value not matched above, including null, show as None.
                result.setText("None");
            }
            return result;
        }    
    }    
}
