/*
 * Builds a text-extraction settings panel where the user picks a recognition language, one of four
 * image transformations or none, that transformation's color and fine-tune value, a region on a
 * phone snapshot and a maximum mismatch count. Each control's listener calls fireDataChanged so
 * the editor can re-read the state. setExtractionOptions loads an options object into the
 * controls, and getTextExtractionOptions builds one back by adding an offset of 1000, 2000, 3000
 * or 4000 to the active slider value. setPhoneSnapshot must run before any color picker is
 * clicked, because each picker samples the snapshot's current image.
 */
package com.mc.scripting.ui.automation.views.states.editors.detectors.text;

import com.mc.common.component.phone.TextExtractor;
import com.mc.common.resource.Messages;
import com.mc.common.util.LanguageExtractionHelper;
import com.mc.device.access.utils.snapshot.SelectablePhoneSnapshot;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.images.SelectableImage;
import com.mc.ui.framework.components.pickers.color.ColorPicker;
import com.mc.ui.framework.components.text_inputs.IntegerTextField;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

public class WaitTextAbbyPanel extends AdvancedWaitTextPanelBase {
	private static final long serialVersionUID = 1L;

	/**
	 * Holds TransformationType items in the order retrieveTransformationTypes gives; the selected
	 * item decides which card shows and which branch getTextExtractionOptions takes.
	 */
	private final JComboBox m_transformationType;
	/**
	 * Card panel with one card for each transformation other than NONE, keyed by the enum's
	 * toString; it is hidden while NONE is selected.
	 */
	private final JPanel m_transformationPanel;

	private final ColorPicker m_bwColorPicker;
	private final JSlider m_bwSlider;

	private final ColorPicker m_contrastColorPicker;
	private final JSlider m_contrastSlider;

	private final ColorPicker m_foregroundColorPicker;
	private final JSlider m_foregroundSlider;

	private final ColorPicker m_backgroundColorPicker;
	private final JSlider m_backgroundSlider;

	/**
	 * Maps display language names to the strings stored in options; getTextExtractionOptions looks
	 * up the combo's selected name here.
	 */
	private final HashMap<String, String> m_languageMappings;
	private final JComboBox m_languages;

	private static final ImageIcon IMG_IMAGESELECT24 = new ImageIcon(UIDefines.IMG_IMAGESELECT24);
	private SelectablePhoneSnapshot m_phoneSnapshot;

	/**
	 * Set from a snapshot area selection or from loaded options; null means
	 * getTextExtractionOptions attaches no region.
	 */
	private Rectangle selectedRegion = null;

	protected IntegerTextField m_failThresholdTextField = new IntegerTextField(false); 
	
	/**
	 * Last threshold text that caused a data change, so caret moves over unchanged text fire
	 * nothing.
	 */
	protected String prevString = "";
	private final CaretListener m_caretListener  = new CaretListener() {
		@Override
		public void caretUpdate(CaretEvent e) {

			// Empty text fires nothing and leaves prevString at its old value;
			// getTextExtractionOptions then reads the empty field as 0.
			if (m_failThresholdTextField.getText().length() == 0) {return;}
			if (!prevString.equals(m_failThresholdTextField.getText())) {
				prevString = m_failThresholdTextField.getText();
				fireDataChanged();
			}
		}
	};
	
	WaitTextAbbyPanel(final StateWaitTextEditor parentEditor) {
		super(parentEditor);
		
		m_failThresholdTextField.addCaretListener(m_caretListener);
		
		m_transformationType = new JComboBox<>(retrieveTransformationTypes());
		m_transformationType.setRenderer(new TransformationTypeRenderer());
		m_transformationType.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setActiveTransformation((TextExtractor.TransformationType) m_transformationType.getSelectedItem());
				fireDataChanged();
			}
		});
		
		m_bwColorPicker = new ColorPicker();
		m_bwColorPicker.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The prompt reads m_phoneSnapshot's current image, so clicking a picker before
				// setPhoneSnapshot has run throws a NullPointerException.
				m_bwColorPicker.promptColor(m_phoneSnapshot.getCurrentImage());
				fireDataChanged();
			}
		});
		m_bwColorPicker.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				fireDataChanged();
			}
		});
		
		// Signed range -128..128 with labels every 32 (-128, -96, ... 128) and no snapping, so any
		// integer can be chosen; it is saved as 1000 plus the value.
		m_bwSlider = new JSlider(-128, 128);
		m_bwSlider.setPaintTicks(true);
		m_bwSlider.setPaintLabels(true);
		m_bwSlider.setSnapToTicks(false);
		m_bwSlider.setLabelTable(m_bwSlider.createStandardLabels(32));
		m_bwSlider.setMinorTickSpacing(16);
		m_bwSlider.setMajorTickSpacing(32);
		// The listener sits on the model, so the setValue calls in setExtractionOptions also fire
		// a data change whenever the value actually changes, unlike the language combo, whose
		// listeners are detached there.
		m_bwSlider.getModel().addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				fireDataChanged();
			}
		});
		final JLabel dividingColorLabel = new JLabel(Messages.MSG_COMPONENT_DIVIDING_COLOR + ":");
		final JLabel fineTuneBWLabel = new JLabel(Messages.MSG_COMPONENT_FINE_TUNE + ":");
		final JLabel distanceLabel =  new JLabel("Max mismatch characters");
		m_failThresholdTextField.setMaxDigits(4);
		final JPanel bwPanel = new JPanel(new MigLayout("fill", "0[right]10[left][left]0", "0[]8[]0"));
		bwPanel.add(dividingColorLabel, "");
		bwPanel.add(m_bwColorPicker, "wrap");
		bwPanel.add(fineTuneBWLabel, "aligny top");
		bwPanel.add(m_bwSlider, "wrap");
		
		m_contrastColorPicker = new ColorPicker();
		m_contrastColorPicker.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				m_contrastColorPicker.promptColor(m_phoneSnapshot.getCurrentImage());
				fireDataChanged();
			}
		});
		m_contrastColorPicker.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				fireDataChanged();
			}
		});
		
		// Range 0..100 snapping to the ticks of 10, so a drag ends on 0, 10, ... 100; it is saved
		// as 2000 plus the value.
		m_contrastSlider = new JSlider(0, 100);
		m_contrastSlider.setPaintTicks(true);
		m_contrastSlider.setPaintLabels(true);
		m_contrastSlider.setSnapToTicks(true);
		m_contrastSlider.setLabelTable(m_contrastSlider.createStandardLabels(20));
		m_contrastSlider.setMinorTickSpacing(10);
		m_contrastSlider.setMajorTickSpacing(20);
		m_contrastSlider.getModel().addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				fireDataChanged();
			}
		});
		final JLabel contrastColorLabel = new JLabel(Messages.MSG_COMPONENT_CONTRAST_COLOR + ":");
		final JLabel fineTuneContrastLabel = new JLabel(Messages.MSG_COMPONENT_FINE_TUNE + ":");
		final JPanel contrastPanel = new JPanel(new MigLayout("fill", "0[right]10[left][left]0", "0[]8[]0"));
		contrastPanel.add(contrastColorLabel, "");
		contrastPanel.add(m_contrastColorPicker, "wrap");
		contrastPanel.add(fineTuneContrastLabel, "aligny top");
		contrastPanel.add(m_contrastSlider, "");
		
		m_foregroundColorPicker = new ColorPicker();
		m_foregroundColorPicker.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				m_foregroundColorPicker.promptColor(m_phoneSnapshot.getCurrentImage());
				fireDataChanged();
			}
		});
		m_foregroundColorPicker.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				fireDataChanged();
			}
		});
		// Range 0..128 with no snapping; it is saved as 3000 plus the value.
		m_foregroundSlider = new JSlider(0, 128);
		m_foregroundSlider.setPaintTicks(true);
		m_foregroundSlider.setPaintLabels(true);
		m_foregroundSlider.setSnapToTicks(false);
		m_foregroundSlider.setLabelTable(m_foregroundSlider.createStandardLabels(32));
		m_foregroundSlider.setMinorTickSpacing(16);
		m_foregroundSlider.setMajorTickSpacing(32);
		m_foregroundSlider.getModel().addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				fireDataChanged();
			}
		});
		
		final JLabel forgroundColorLabel = new JLabel("Text color:");
		final JLabel fineTuneForegroundLabel = new JLabel(Messages.MSG_COMPONENT_FINE_TUNE + ":");
		final JPanel foregroundPanel = new JPanel(new MigLayout("fill", "0[right]9[left]0", "0[]8[]0"));
		foregroundPanel.add(forgroundColorLabel, "");
		foregroundPanel.add(m_foregroundColorPicker, "wrap");
		foregroundPanel.add(fineTuneForegroundLabel, "aligny top");
		foregroundPanel.add(m_foregroundSlider, "");
		
		m_backgroundColorPicker = new ColorPicker();
		m_backgroundColorPicker.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				m_backgroundColorPicker.promptColor(m_phoneSnapshot.getCurrentImage());
				fireDataChanged();
			}
		});
		m_backgroundColorPicker.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				fireDataChanged();
			}
		});
		m_backgroundSlider = new JSlider(0, 128);
		m_backgroundSlider.setPaintTicks(true);
		m_backgroundSlider.setPaintLabels(true);
		// Snaps to the minor ticks of 16, so a drag ends on 0, 16, ... 128; it is saved as 4000
		// plus the value.
		m_backgroundSlider.setSnapToTicks(true);
		m_backgroundSlider.setLabelTable(m_backgroundSlider.createStandardLabels(32));
		m_backgroundSlider.setMinorTickSpacing(16);
		m_backgroundSlider.setMajorTickSpacing(32);
		m_backgroundSlider.getModel().addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				fireDataChanged();
			}
		});
		
		final JLabel backgroundColorLabel = new JLabel("Background color:");
		final JLabel fineTuneBackgroundLabel = new JLabel(Messages.MSG_COMPONENT_FINE_TUNE + ":");
		JPanel backgroundPanel = new JPanel(new MigLayout("", "0[right]9[left]0", "0[]8[]0"));
		backgroundPanel.add(backgroundColorLabel, "");
		backgroundPanel.add(m_backgroundColorPicker, "wrap");
		backgroundPanel.add(fineTuneBackgroundLabel, "aligny top");
		backgroundPanel.add(m_backgroundSlider, "");
	
		m_languageMappings = LanguageExtractionHelper.buildLanguageMapping();
		// The combo shows display names, so each entry needs a key in m_languageMappings or the
		// lookup in getTextExtractionOptions yields null.
		m_languages = new JComboBox<String>(LanguageExtractionHelper.EXTERNAL_DISPLAY_LANGUAGES);
		m_languages.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {fireDataChanged();}
		});
		
		// Card names must equal the enum toString that setActiveTransformation passes to
		// CardLayout.show.
		m_transformationPanel = new JPanel(new CardLayout());
		m_transformationPanel.add(bwPanel, TextExtractor.TransformationType.ABBY_CONVERT_TO_BW.toString());
		m_transformationPanel.add(contrastPanel, TextExtractor.TransformationType.ABBY_ADJUST_CONTRAST.toString());
		m_transformationPanel.add(foregroundPanel, TextExtractor.TransformationType.ABBY_USE_FOREGROUND.toString());
		m_transformationPanel.add(backgroundPanel, TextExtractor.TransformationType.ABBY_USE_BACKGROUND.toString());
		
		setLayout(new MigLayout("fill", "0[left]0", "0[]5[]0"));
		add(new JLabel("Language:"), "split");
		add(m_languages, "gap 3, wrap, growx");
		add(new JLabel("Transformation:"), "split");
		add(m_transformationType, "gap 3, wrap, growx");
		// hidemode 2 gives the hidden card panel zero size and zero gaps, so NONE leaves no blank
		// space.
		add(m_transformationPanel, "hidemode 2, grow");
		add(distanceLabel, "newline, split 2");
		add(m_failThresholdTextField, "wrap, wmin 100, wmax 100, hmin 20, hmax 20");		
		// Starting at NONE opens the panel with the card area hidden.
		setActiveTransformation(TextExtractor.TransformationType.NONE);
	}
	
	/**
	 * Order here is the combo's order; NONE comes first, so it is the initial selection.
	 */
	private Vector<TextExtractor.TransformationType> retrieveTransformationTypes() {
		Vector<TextExtractor.TransformationType> result = new Vector<>();
		result.add(TextExtractor.TransformationType.NONE);
		result.add(TextExtractor.TransformationType.ABBY_CONVERT_TO_BW);
		result.add(TextExtractor.TransformationType.ABBY_ADJUST_CONTRAST);
		result.add(TextExtractor.TransformationType.ABBY_USE_FOREGROUND);
		result.add(TextExtractor.TransformationType.ABBY_USE_BACKGROUND);
		return result;
	}
	
	@Override
	void setExtractionOptions(TextExtractor.TextExtractionOptions options) {
		// Subtracts the offset that getTextExtractionOptions added, e.g. a
		// convert-to-black-and-white param of 980 gives slider -20. For NONE no control is
		// touched, and every control keeps its previous value.
		if (options.transformationType == TextExtractor.TransformationType.ABBY_CONVERT_TO_BW) {
			int sliderValue = options.transformationParam - 1000;
			Color selectedColor = new Color(options.foregroundColor);
			m_bwColorPicker.setSelectedColor(selectedColor);
			m_bwSlider.setValue(sliderValue);
		} else if (options.transformationType == TextExtractor.TransformationType.ABBY_ADJUST_CONTRAST) {
			int sliderValue = options.transformationParam - 2000;
			Color selectedColor = new Color(options.foregroundColor);
			m_contrastColorPicker.setSelectedColor(selectedColor);
			m_contrastSlider.setValue(sliderValue);
		} else if (options.transformationType == TextExtractor.TransformationType.ABBY_USE_FOREGROUND) {
			int sliderValue = options.transformationParam - 3000;
			Color selectedColor = new Color(options.foregroundColor);
			m_foregroundColorPicker.setSelectedColor(selectedColor);
			m_foregroundSlider.setValue(sliderValue);
		} else if (options.transformationType == TextExtractor.TransformationType.ABBY_USE_BACKGROUND) {
			int sliderValue = options.transformationParam - 4000;
			// Background mode reads backgroundColor while the other three read foregroundColor,
			// matching the field each branch of getTextExtractionOptions fills.
			Color selectedColor = new Color(options.backgroundColor);
			m_backgroundColorPicker.setSelectedColor(selectedColor);
			m_backgroundSlider.setValue(sliderValue);
		} 
		// Replaced even when the options carry no region.
		selectedRegion = options.getRegion();
		
		// Turns the stored language string back into the display name the combo lists.
		final String externalAbbyyString = LanguageExtractionHelper.getInternalAbbyyStringToExternalString(m_languageMappings, options.language);
		// detach listeners so selecting the language does not fire a data change
		final ActionListener[] listeners = m_languages.getActionListeners();
		for (ActionListener listener : listeners) {m_languages.removeActionListener(listener);}
		m_languages.setSelectedItem(externalAbbyyString);
		for (ActionListener listener : listeners) {m_languages.addActionListener(listener);}
		// The loaded threshold counts as seen, so setting it fires no data change from the caret
		// listener.
		prevString = Integer.toString(options.getThreshold());
		m_failThresholdTextField.setText(prevString);
		// Runs last, so a data change raised through the combo's listener sees every control
		// already loaded.
		setActiveTransformation(options.transformationType);
	}

	@Override
	TextExtractor.TextExtractionOptions getTextExtractionOptions() {		
		final TextExtractor.TransformationType transformationType = (TextExtractor.TransformationType) m_transformationType.getSelectedItem(); 
		int transformationParam;
		int foregroundColor;
		int backgroundColor;
		// Encodes mode and fine-tune in one int, e.g. contrast slider 60 gives 2060 and
		// black-and-white slider -20 gives 980.
		if (transformationType == TextExtractor.TransformationType.ABBY_CONVERT_TO_BW) {
			final int spinnerValue = m_bwSlider.getValue();
			transformationParam = 1000 + spinnerValue;
			// The mask drops the alpha byte: opaque red 0xFFFF0000 becomes 0xFF0000, and new
			// Color(int) on load treats it as opaque again.
			foregroundColor = m_bwColorPicker.getSelectedColor().getRGB() & 0xffffff;
			backgroundColor = 0;
		} else if (transformationType == TextExtractor.TransformationType.ABBY_ADJUST_CONTRAST) {
			final int spinnerValue = m_contrastSlider.getValue();
			transformationParam = 2000 + spinnerValue;
			foregroundColor = m_contrastColorPicker.getSelectedColor().getRGB() & 0xffffff;
			backgroundColor = 0;
		} else if (transformationType == TextExtractor.TransformationType.ABBY_USE_FOREGROUND) {
			final int spinnerValue = m_foregroundSlider.getValue();
			transformationParam = 3000 + spinnerValue;
			foregroundColor = m_foregroundColorPicker.getSelectedColor().getRGB() & 0xffffff;
			backgroundColor = 0;
		} else if (transformationType == TextExtractor.TransformationType.ABBY_USE_BACKGROUND) {
			final int spinnerValue = m_backgroundSlider.getValue();
			transformationParam = 4000 + spinnerValue;
			foregroundColor = 0;
			backgroundColor = m_backgroundColorPicker.getSelectedColor().getRGB() & 0xffffff;
		} else {
			foregroundColor = 0;
			backgroundColor = 0;
			transformationParam = 0;
		}

		// Empty or unparsable text yields 0, because the parse exception is swallowed.
		int threshold = 0;
		if (m_failThresholdTextField.getText().length() > 0) {
			try {
				threshold = Integer.parseInt(m_failThresholdTextField.getText(), 10);
			} catch (Exception ex) {
			}
		}

		// The language is looked up by its display name; a name with no mapping passes null.
		TextExtractor.TextExtractionOptions options = new TextExtractor.TextExtractionOptions(
				backgroundColor, foregroundColor, transformationParam, m_languageMappings.get(m_languages.getSelectedItem()), threshold);
		// The region is applied only when one was selected or loaded.
		if (selectedRegion != null) options.setRegion(selectedRegion);
		
		return options;
	}
	
	@Override
	void setPhoneSnapshot(SelectablePhoneSnapshot snapshot) {
		// The old snapshot is cleaned before it is replaced; the new one must be non-null, since a
		// listener is added to it unconditionally.
		if (m_phoneSnapshot != null) { m_phoneSnapshot.cleanup(); }
		m_phoneSnapshot = snapshot;
		m_phoneSnapshot.addActionListener(new ActionListener() {				
			public void actionPerformed(ActionEvent e) {					
				// Only area-selection events update the region and fire a change; other events are
				// ignored.
				if (e instanceof SelectableImage.AreaSelectedEvent) {
					((SelectableImage.AreaSelectedEvent) e).getActiveArea();
					Rectangle rect = m_phoneSnapshot.getSelectedArea();
					selectedRegion = rect;	
					fireDataChanged();
				}				
			}
		});		
	}
	
	/**
	 * The combo box is set to the type, which fires its action listener again. For NONE the card
	 * panel is hidden.
	 */
	private void setActiveTransformation(final TextExtractor.TransformationType transformationType) {
		if (transformationType == TextExtractor.TransformationType.NONE) {
			m_transformationPanel.setVisible(false);
			m_transformationType.setSelectedItem(transformationType);
		} else {
			m_transformationPanel.setVisible(true);
			m_transformationType.setSelectedItem(transformationType);
			CardLayout layout = (CardLayout) m_transformationPanel.getLayout();
			layout.show(m_transformationPanel, transformationType.toString());
		}
	}
	
	// converts the selection to the coordinates of the original screenshot
	private Rectangle scaledSelection(Rectangle currentSelection){
		Rectangle result = currentSelection;
		float zoom = m_phoneSnapshot.getImageZoom();
		// A zoom of zero or less returns the rectangle passed in; otherwise each field of the
		// stored region is divided and truncated, e.g. width 101 at zoom 2 becomes 50.
		if (zoom > 0) {
			result = new Rectangle((int)(selectedRegion.x / zoom), (int)(selectedRegion.y / zoom),
					(int)(selectedRegion.width / zoom), (int)(selectedRegion.height / zoom));
		} 			
		return result;
	}
	
	private Rectangle invertScaledSelection(Rectangle currentSelection){
		Rectangle result = currentSelection;
		float zoom = m_phoneSnapshot.getImageZoom();
		// Multiplies instead of dividing, e.g. x 50 at zoom 2 becomes 100; zoom of zero or less
		// returns the argument.
		if (zoom > 0) {
			result = new Rectangle((int)(selectedRegion.x * zoom), (int)(selectedRegion.y * zoom),
					(int)(selectedRegion.width * zoom), (int)(selectedRegion.height * zoom));
		} 		
		return result;
	}

	@Override
	public void cleanup() {
		// Empties both combos, releases the snapshot and removes the caret listener before the
		// superclass cleanup.
		ComponentUtils.cleanComboBox(m_languages);
		ComponentUtils.cleanComboBox(m_transformationType);
		if (m_phoneSnapshot != null) { m_phoneSnapshot.cleanup(); }
		m_failThresholdTextField.removeCaretListener(m_caretListener);
		super.cleanup();
	}

	/**
	 * Shows readable labels for the four transformations; any other value, NONE included, is shown
	 * as "None".
	 */
	private static class TransformationTypeRenderer extends DefaultListCellRenderer {
		private static final long serialVersionUID = 1L;

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			final JLabel result = (JLabel) (super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus));
			if (value == TextExtractor.TransformationType.ABBY_CONVERT_TO_BW) {
				result.setText("Convert to black and white");
			} else if (value == TextExtractor.TransformationType.ABBY_ADJUST_CONTRAST) {
				result.setText(Messages.MSG_COMPONENT_ADJUST_CONTRAST_2);
			} else if (value == TextExtractor.TransformationType.ABBY_USE_FOREGROUND) {
				result.setText("Use text color");
			} else if (value == TextExtractor.TransformationType.ABBY_USE_BACKGROUND) {
				result.setText("Use text background");
			} else {
				result.setText("None");
			}
			return result;
		}
	}
}
