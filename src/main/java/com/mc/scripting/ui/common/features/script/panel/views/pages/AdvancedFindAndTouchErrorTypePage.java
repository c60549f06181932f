package com.mc.scripting.ui.common.features.script.panel.views.pages;

import com.mc.api.project.ErrorCode;
import com.mc.classic.script.panel.commands.element.AdvancedFindAndTouch;
import com.mc.common.resource.Messages;
import com.mc.common.util.StringUtil;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.ElementInstancePageBase;
import com.mc.ui.framework.components.labels.LinkLabel;
import com.mc.ui.framework.components.labels.ReadOnlyHTMLLabel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class AdvancedFindAndTouchErrorTypePage extends ElementInstancePageBase<AdvancedFindAndTouch> {

	private static final long serialVersionUID = 1L;

	/**
	 * Sorts {@link ErrorCode}s by comparing their names.
	 */
	private static final Comparator<ErrorCode> s_categoryComparator = new Comparator<ErrorCode>() {
		public int compare(ErrorCode o1, ErrorCode o2) {
			return o1.getName().compareTo(o2.getName());
		}		
	};
	
	/**
	 * This is just a marker used in combo boxes to denote the user has disabled the selection of an error code.
	 */
	private static final Object s_noCategoryObject = new Object();
	
	private final JComboBox m_errorCategoryBox;
	
	private final JComboBox m_errorCodesBox;
	
	/**
	 * A small html label used to display information about the currently selected error type. It is updated as the
	 * user changes the selection of either categories or codes. If the user picked "No error code" as the category,
	 * it only states that no error code is selected.
	 */
	private final ReadOnlyHTMLLabel m_errorDescription;
	
	/**
	 * A cache used to store all the currently defined error codes in the current configuration of the script component.
	 * We cache them by the category they're in so we don't have to look up the code provider each time our options
	 * page is used.
	 */
	private final Map<String, List<ErrorCode>> m_errorCodesByCategory = new HashMap<String, List<ErrorCode>>();
	
	/**
	 * @param findAndTouch Our model should already be set and initialized
	 */
	public AdvancedFindAndTouchErrorTypePage(AdvancedFindAndTouch findAndTouch, ScriptViewModel scriptModel) {
		super(findAndTouch, scriptModel);
		
		m_errorCategoryBox = new JComboBox();		
		m_errorCategoryBox.setRenderer(new ErrorCategoryRenderer());
		m_errorCategoryBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object selectedItem = m_errorCategoryBox.getSelectedItem();
				// The marker is compared by identity, so it can never collide with a real category
				// name, even an empty one.
				if (selectedItem == s_noCategoryObject) {
					handleNoErrorSelected();
					
				} else {					
					handleErrorCategorySelected((String) selectedItem);
				}				
			}				
		});
		
		m_errorCodesBox = new JComboBox();
		m_errorCodesBox.setRenderer(new ErrorCodeRenderer());		
		m_errorCodesBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Replacing the model or clearing the selection fires this listener with no
				// selected item, so null has to be skipped here.
				if (m_errorCodesBox.getSelectedItem() != null) {
					handleErrorCodeSelected((ErrorCode) m_errorCodesBox.getSelectedItem());
				}
			}
		});
			
		m_errorDescription = new ReadOnlyHTMLLabel();
		m_errorDescription.setHTML("<html><b>No error code selected</b>");
		ComponentUtils.makeWhite(m_errorDescription);
		
		Action editErrorTypesAction = createEditErrorTypesAction();
		LinkLabel editErrorTypesLink = new LinkLabel(editErrorTypesAction);
		editErrorTypesLink.setAction(createEditErrorTypesAction());
		editErrorTypesLink.setText("Edit Error Types...");
			
		JScrollPane descriptionWrapper = new JScrollPane(m_errorDescription);
		ComponentUtils.makeWhite(descriptionWrapper);
		ComponentUtils.removeBorder(descriptionWrapper);
		descriptionWrapper.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		
		JPanel selectorsPanel = new JPanel(new MigLayout("fillx", "0[]5[]0", "0[]7[]0"));
		ComponentUtils.makeWhite(selectorsPanel);
		selectorsPanel.add(l("Category:"), "");
		selectorsPanel.add(m_errorCategoryBox, "growx, wrap");
		selectorsPanel.add(l("Error type:"), "");
		selectorsPanel.add(m_errorCodesBox, "growx, wrap");
		
		setLayout(new MigLayout("fill", "9[]9", "9[]7[]7[]push"));
		ComponentUtils.makeWhite(this);				
		add(selectorsPanel, "growx, wrap");
		add(descriptionWrapper, "growx, h 150!, wrap");
		add(editErrorTypesLink, "align right, wrap");
	}

	@Override
	protected void doUpdateViewFromObject(
			Object source,
			ElementInstanceChangeListener.ChangeType changeType) {
		
		// The category box is rebuilt on every update, so error codes edited later are picked up here.
		refreshErrorCodes();
		
		// now we must select the appropriate category & error type on the comboboxes
		String categoryName = m_model.getMainCategory();
		String errorCodeName = m_model.getErrorType();
		
		if (!StringUtil.isBlank(categoryName)) {
			// we will only select an error code if a valid category name is there;
			// this is important because we have to account for users deleting error types at will and we don't
			// want to risk having invalid references around:
			ErrorCode selectedErrorCode = resolveErrorCode(categoryName, errorCodeName);
			
			// Selecting the category fires its listener, which swaps in that category's code list
			// and selects its first entry; the next line then overrides that with the stored code,
			// or clears the selection if the code was not found, and the stored values are put back.
			m_errorCategoryBox.setSelectedItem(categoryName);
			m_errorCodesBox.setSelectedItem(selectedErrorCode);
			if (selectedErrorCode == null) {
				m_model.setMainCategory(categoryName);
				m_model.setErrorType(errorCodeName);
			}
			
		} else {
			// Index 0 is always the "no error code" marker, since refreshErrorCodes adds it before
			// any category.
			m_errorCategoryBox.setSelectedIndex(0);
			handleNoErrorSelected();			
		}
	}
	
	/**
	 * Rebuilds the category cache and the category combobox from the error codes currently available.
	 */
	private void refreshErrorCodes() {
		this.m_errorCodesByCategory.clear();

		// we will install a new model every time to handle changes in keys and values easily
		
		// we iterate over all error codes from the global list and place them into categorized buckets
		// for easy access when populating our comboboxes
		Collection<ErrorCode> allErrorCodes = m_scriptModel.getOptions().getErrorCodeProvider().getErrorCodes();		
		for (ErrorCode errorCode : allErrorCodes) {
			String categoryName = errorCode.getCategory().getName();
			
			// first see if we have a category already (since it's highly likely that categories are reused)
			List<ErrorCode> categoryErrors = m_errorCodesByCategory.get(categoryName);
			if (categoryErrors == null) {
				// this is the first time we see the category so far so create a new list
				categoryErrors = new ArrayList<ErrorCode>();
				m_errorCodesByCategory.put(categoryName, categoryErrors);
			}
			
			// we have our category, so add the error to it and sort it
			categoryErrors.add(errorCode);
			// Sorting after every insertion keeps each bucket ordered by name at all times, at the
			// cost of one sort per code.
			Collections.sort(categoryErrors, s_categoryComparator);
		}
		
		DefaultComboBoxModel categoriesModel = new DefaultComboBoxModel();
		
		// first we add an 'empty' entry:
		categoriesModel.addElement(s_noCategoryObject);

		// add all the categories from our cache, sort them & add them to the combobox
		List<String> allCategories = new ArrayList<String>(m_errorCodesByCategory.keySet());
		Collections.sort(allCategories);
		for (String categoryName : allCategories) {
			categoriesModel.addElement(categoryName);
		}
			
		// A new model is installed instead of editing the old one, so entries from removed
		// categories cannot linger.
		m_errorCategoryBox.setModel(categoriesModel);
	}
	
	/**
	 * Resolves the error code with the given category and name
	 * @return The error code or <code>null</code> if it cannot be found
	 */
	private ErrorCode resolveErrorCode(String categoryName, String errorCodeName) {
		// Returns null for an unknown category as well as an unknown code name, so stale
		// references from deleted error types resolve to no selection.
		List<ErrorCode> categoryCodes = m_errorCodesByCategory.get(categoryName);
		if (categoryCodes != null) {
			for (ErrorCode possibleMatch : categoryCodes) {
				if (possibleMatch.getName().equals(errorCodeName)) return possibleMatch;
			}
		}
		
		return null;		
	}

	private void handleNoErrorSelected() {
		// Both fields are cleared together, so the model never holds an error type without its
		// category.
		m_model.setMainCategory(null);
		m_model.setErrorType(null);
		m_errorCodesBox.setEnabled(false);
		m_errorDescription.setHTML("<html><b>No error code selected</b>");
		
		fireElementMetadataChanged();
	}

	private void handleErrorCategorySelected(String categoryName) {
		List<ErrorCode> errorCodes = m_errorCodesByCategory.get(categoryName);
		if (errorCodes != null) {	
			m_errorCodesBox.setModel(new DefaultComboBoxModel(errorCodes.toArray()));
			// In read-only mode the list is still filled so the stored code can be shown, but it
			// cannot be changed.
			m_errorCodesBox.setEnabled(!m_isReadOnly);
			// Picking the first code writes it into the model right away, so choosing a category
			// never leaves a category without an error type.
			if (!errorCodes.isEmpty()) m_errorCodesBox.setSelectedIndex(0);
		}
	}

	private void handleErrorCodeSelected(ErrorCode errorCode) {
		m_model.setMainCategory(errorCode.getCategory().getName());
		m_model.setErrorType(errorCode.getName());
		
		// The description uses setText here but setHTML for the "no error code" message.
		m_errorDescription.setText(createErrorCodeHtml(errorCode));
		
		fireElementMetadataChanged();
	}
	
	/**
	 * Composes a small HTML page to display information about an error code in the html label.
	 */
	private String createErrorCodeHtml(ErrorCode errorCode) {
		StringBuffer result = new StringBuffer("");
		
		result.append("<h3>").append(errorCode.getName()).append("</h3>");
		
		result.append(errorCode.getDescription());
		
		result.append("<p><b>").append(Messages.MSG_COMPONENT_SEVERITY).append("</b> ")			
			.append(m_scriptModel.getOptions().getErrorCodeProvider().getSeverityName(errorCode.getSeverity()))
			.append("<br>");
		result.append("<b>").append(Messages.MSG_COMPONENT_CODE).append(":").append("</b> ")
			.append(errorCode.getCode())
			.append("</p>");
		
		return result.toString();
	}

	/**
	 * The action lets the user edit the error codes. Basically, we let the code provider do all the work,
	 * it supplies the action.
	 */
	private Action createEditErrorTypesAction() {
		return m_scriptModel.getOptions().getErrorCodeProvider().createEditErrorCodesAction();
	}

	/**
	 * Renders the entries of the category combobox, including the "no error code" marker.
	 */
	private static class ErrorCategoryRenderer extends DefaultListCellRenderer {

		private static final long serialVersionUID = 1L;

		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			
			String label;
			if (value == s_noCategoryObject) {
				label = "Do not add error code";
			} else {
				// Every other entry in the category model is a category name string, so this cast
				// holds for items from refreshErrorCodes.
				label = (String) value;
			}			
			
			return super.getListCellRendererComponent(list, label, index, isSelected,
					cellHasFocus);
		}		
	}
	
	/**
	 * Renders an error code by its name
	 */
	private static class ErrorCodeRenderer extends DefaultListCellRenderer {

		private static final long serialVersionUID = 1L;

		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			
			String label;
			if (value instanceof ErrorCode) {
				label = ((ErrorCode) value).getName();
				
			} else label = Messages.MSG_COMPONENT_UNKNOWN_3;
			
			return super.getListCellRendererComponent(list, label, index, isSelected,
					cellHasFocus);
		}		
	}
}
