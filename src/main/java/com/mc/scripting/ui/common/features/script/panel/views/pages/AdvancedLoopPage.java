/*
 * Options page for a loop element that offers two or three loop helper kinds, each with its own
 * helper panel registered with the multi-option base by helper class. The dataset option and its
 * panel exist only when the script options report variable support, so that panel field is null
 * otherwise and every use checks it. Initialization, view updates and cleanup pass through to each
 * helper panel. Choosing an option stores the helper class's simple name on the model, fires a
 * metadata change and rebuilds the advanced page, which lists the element's fields plus the active
 * helper's fields.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages;

import com.mc.classic.script.panel.commands.element.AdvancedLoop;
import com.mc.classic.script.panel.commands.element.ElementHelper;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.HelperLoopConditional;
import com.mc.classic.script.panel.commands.element.HelperLoopDataset;
import com.mc.classic.script.panel.commands.element.HelperLoopFixed;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.HelperPanelBase;
import com.mc.scripting.ui.common.features.script.panel.views.common.MultiOptionPage;
import com.mc.scripting.ui.common.features.script.panel.views.helper.HelperLoopConditionalPanel;
import com.mc.scripting.ui.common.features.script.panel.views.helper.HelperLoopDatasetPanel;
import com.mc.scripting.ui.common.features.script.panel.views.helper.HelperLoopFixedPanel;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.ElementInstanceAdvancedPage;

import java.awt.Dimension;

import javax.swing.JComponent;

public class AdvancedLoopPage extends MultiOptionPage<AdvancedLoop> {

	private static final long serialVersionUID = 1L;
	
	private final HelperLoopFixedPanel m_loopFixedPanel;
	private final HelperLoopConditionalPanel m_loopConditionalPanel;
	private final HelperLoopDatasetPanel m_loopDatasetPanel;
	
	/**
	 * The helper panels are built here, but their initialize calls wait for initialize(). The
	 * dataset panel is created under the same variable-support test that retrieveAllOptions uses,
	 * so the panels and the offered options stay in step.
	 */
	public AdvancedLoopPage(AdvancedLoop elementInstance,
			ScriptViewModel scriptModel) {
		
		super(elementInstance, scriptModel);
		
		m_loopFixedPanel = new HelperLoopFixedPanel(
				elementInstance.getAlwaysHelperLoopFixed(), 
				elementInstance, scriptModel);
		addOptionsPanel(HelperLoopFixed.class, m_loopFixedPanel);
		
		m_loopConditionalPanel = new HelperLoopConditionalPanel(
				elementInstance.getAlwaysHelperLoopConditional(), 
				elementInstance, scriptModel);
		addOptionsPanel(HelperLoopConditional.class, m_loopConditionalPanel);
		
		// the data set panel is only created if variables are supported:
		if (m_scriptModel.getOptions().hasVariableSupport()) {
			m_loopDatasetPanel = new HelperLoopDatasetPanel(
					elementInstance.getAlwaysHelperLoopDataset(), 
					elementInstance, scriptModel);
			addOptionsPanel(HelperLoopDataset.class, m_loopDatasetPanel);
			
		} else m_loopDatasetPanel = null;
		
		setPreferredSize(new Dimension(300, 400));
	}
	
	@Override
	public void initialize() {
		super.initialize();
		
		// initialize the helper panels
		m_loopFixedPanel.initialize();
		m_loopConditionalPanel.initialize();
		
		if (m_loopDatasetPanel != null) {
			m_loopDatasetPanel.initialize();			
		}

		// Runs only after every helper panel is initialized; this one update loads the model's
		// state into this page and, through doUpdateViewFromObject, into each helper panel.
		updateViewFromObject(null);				
	}
	
	@Override
	public void populateAdvancedPage(ElementInstanceAdvancedPage page) {
		// The element's own fields come first, then the active helper's fields with the element
		// passed along, and the caption is the fixed option name of that helper's class.
		page.addFields((ElementVisual) m_model);
		
		ElementHelper helper = retrieveActiveHelper();
		page.addFields(helper, (ElementVisual) m_model);
		page.setCaption(retrieveOptionName(helper.getClass()));
	}
	
	@Override
	public String getPageName() {
		return "Loop Logic";
	}

	@Override
	protected void handleOptionSelected(Class<?> selectedItem) {
		super.handleOptionSelected(selectedItem);
		// The simple class name, for example HelperLoopFixed, is what retrieveSelectedOption later
		// turns back into a class through fromString.
		m_model.setActiveLoopHelper(selectedItem.getSimpleName());
		
		fireElementMetadataChanged();
		// The advanced page is rebuilt only after the model holds the new helper name, so it
		// reflects the newly chosen helper.
		reinitializeAdvancedPage();		
	}

	@Override
	protected Class<?>[] retrieveAllOptions() {
		// the data set option is only offered in components with variable support
		if (m_scriptModel.getOptions().hasVariableSupport()) {
			return new Class<?>[]
	            {HelperLoopFixed.class, HelperLoopConditional.class, HelperLoopDataset.class};
			
		} else return new Class<?>[] {HelperLoopFixed.class, HelperLoopConditional.class};						
	}

	@Override
	protected Class<?> retrieveSelectedOption() {
		return fromString(m_model.getActiveLoopHelper());
	}

	@Override
	protected String retrieveOptionName(Class<?> option) {
		// the option names are fixed, so we just hard-code them
		if (option == HelperLoopFixed.class) {
			return "Iterate fixed number of times";
		} else if (option == HelperLoopConditional.class) {
			return "Iterate while all expressions match";
		} else if (option == HelperLoopDataset.class) {
			return "Iterate over rows of a data set";
		}		
		
		return null;
	}

	@Override
	protected void doUpdateViewFromObject(Object source, ElementInstanceChangeListener.ChangeType changeType) {
		// The base update runs first, then each existing helper panel refreshes from the same
		// source.
		super.doUpdateViewFromObject(source, changeType);
		
		// refresh the helper panels
		m_loopFixedPanel.updateViewFromObject(source);
		m_loopConditionalPanel.updateViewFromObject(source);
		
		if (m_loopDatasetPanel != null) {
			m_loopDatasetPanel.updateViewFromObject(source);
		}
	}
	
	/**
	 * Returns the model of the panel registered for the selected option class, or null when no
	 * option is selected or that panel is not a HelperPanelBase.
	 */
	protected ElementHelper retrieveActiveHelper() {
		if (getSelectedOptionClass() != null) {
			// take the helper from the panel of the selected option
			JComponent panel = m_optionPanels.get(getSelectedOptionClass());
			if (panel instanceof HelperPanelBase) {
				return (ElementHelper) ((HelperPanelBase) panel).getModel();
				
			} else return null;
			
		} else return null;
	}
	
	@Override
	public void cleanup() {
		// clean up the helper panels
		m_loopConditionalPanel.cleanup();
		if (m_loopDatasetPanel != null) {
			m_loopDatasetPanel.cleanup();
		}
		m_loopFixedPanel.cleanup();
		
		super.cleanup();
	}

}
