/*
 * Lets the user attach an error category and error code to an element. The choice is stored as two
 * strings through reflective calls to getMainCategory/setMainCategory and
 * getErrorType/setErrorType. Codes from the script model's error code provider are grouped by
 * category name into a cached map. The category box lists a "no error" sentinel followed by the
 * sorted names. Picking a category fills the code box and selects its first code; picking a code
 * writes both strings into the element, shows an HTML description and fires a METADATA change.
 * refreshErrorData pushes stored model values into the boxes, and setReadOnly disables them.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages;

import com.mc.api.project.ErrorCode;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.common.resource.Messages;
import com.mc.common.util.ComponentSupportsReadOnly;
import com.mc.common.util.StringUtil;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.ui.framework.components.labels.LinkLabel;
import com.mc.ui.framework.components.labels.ReadOnlyHTMLLabel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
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
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class TimeoutErrorTypePanel extends JPanel implements ComponentSupportsReadOnly {

	/**
	 * Orders codes by name, not by category; it sorts each category's list inside the map.
	 */
	private final static Comparator<ErrorCode> s_categoryComparator = new Comparator<ErrorCode>() {
		public int compare(ErrorCode o1, ErrorCode o2) {
			return o1.getName().compareTo(o2.getName());
		}
	};
	/**
	 * Sentinel placed first in the category box. It is compared by identity, selecting it clears
	 * the element's stored category and code, and it renders as "Do not add error code".
	 */
	private final static Object s_noCategoryObject = new Object();
	
	private final ElementVisual m_model;
	private final ScriptViewModel m_scriptModel;
	private final JComboBox m_errorCategoryBox;
	private final JComboBox m_errorCodesBox;
	private final ReadOnlyHTMLLabel m_errorDescription;
	private boolean m_isReadOnly; 
	/**
	 * Maps a category name to its codes sorted by name. It is filled by refreshErrorCodes and read
	 * by resolveErrorCode and handleErrorCategorySelected.
	 */
	private final Map<String, List<ErrorCode>> m_errorCodesByCategory = 
		new HashMap<String, List<ErrorCode>>();
	
	public TimeoutErrorTypePanel(ElementVisual element, final ScriptViewModel scriptModel) {
		m_model = element;
		m_scriptModel = scriptModel;
		
		m_errorCategoryBox = new JComboBox();
		m_errorCategoryBox.setRenderer(new ErrorCategoryRenderer());
		m_errorCategoryBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object selectedItem = m_errorCategoryBox.getSelectedItem();
				// Also fires on programmatic selection, so setting the category from
				// refreshErrorData runs the same handlers as a user pick.
				if (selectedItem == s_noCategoryObject)
					handleNoErrorSelected();
				else
					handleErrorCategorySelected((String)selectedItem);
			}
		});
		m_errorCodesBox = new JComboBox();
		m_errorCodesBox.setRenderer(new ErrorCodeRenderer());
		m_errorCodesBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The selection is null while the code box is empty, or after a stored code name
				// is not found.
				if (m_errorCodesBox.getSelectedItem() != null)
					handleErrorCodeSelected((ErrorCode)m_errorCodesBox.getSelectedItem());
			}
		});
		
		m_errorDescription = new ReadOnlyHTMLLabel();
		m_errorDescription.setHTML("<html><b>No error code selected</b>");
		final Action editErrorTypesAction = createEditErrorTypesAction();
		LinkLabel editErrorTypesLink = new LinkLabel(editErrorTypesAction);
		editErrorTypesLink.setAction(createEditErrorTypesAction());
		editErrorTypesLink.setText("Edit Error Types...");
		
		JScrollPane descriptionWrapper = new JScrollPane(m_errorDescription);
		ComponentUtils.removeBorder(descriptionWrapper);
		descriptionWrapper.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		
		JPanel selectorsPanel = new JPanel(new MigLayout("fillx", "0[]5[]0", "0[]7[]0"));
		selectorsPanel.add(new JLabel("Category:"), "");
		selectorsPanel.add(m_errorCategoryBox, "growx, wrap");
		selectorsPanel.add(new JLabel("Error type:"), "");
		selectorsPanel.add(m_errorCodesBox, "growx, wrap");
		
		setLayout(new MigLayout("fill", "9[]9", "9[]7[]7[]push"));

		add(selectorsPanel, "growx, wrap");
		add(descriptionWrapper, "growx, h 150!, wrap");
		add(editErrorTypesLink, "align right, wrap");
	}
	
	/**
	 * Refresh the error code UI elements, and set the current error code from the model object if possible.
	 */
	public void refreshErrorData(Object source, ElementInstanceChangeListener.ChangeType changeType) {
		// Codes are loaded only on the first call, while the category box has no items yet. Later
		// calls reuse the cached map and box contents.
		if (m_errorCategoryBox.getItemCount() < 1)
			refreshErrorCodes();
		String categoryName = getMainCategory(m_model);
		String errorCodeName = getErrorType(m_model);
		if (!StringUtil.isBlank(categoryName)) {
			// The code is resolved before any selection changes. Selecting the category on the
			// next line fires its listener, which selects that category's first code and writes it
			// into the element.
			ErrorCode selectedErrorCode = resolveErrorCode(categoryName, errorCodeName);
			m_errorCategoryBox.setSelectedItem(categoryName);
			m_errorCodesBox.setSelectedItem(selectedErrorCode);
			// Example: the stored values are "Network"/"Foo" and "Foo" is not in the list.
			// Selecting "Network" writes its first code into the element, and selecting null
			// changes nothing further. The lines below then write "Network"/"Foo" back so the
			// stored values survive.
			if (selectedErrorCode == null) {
				// Keep the stored values when the stored code name is not found.
				setMainCategory(m_model, categoryName);
				setErrorType(m_model, errorCodeName);
				m_scriptModel.fireElementChanged(m_model, ElementInstanceChangeListener.ChangeType.METADATA, this);
			}
		}
		else {
			// A blank or missing category selects the sentinel at index 0. The explicit call then
			// clears the element and disables the code box.
			m_errorCategoryBox.setSelectedIndex(0);
			handleNoErrorSelected();
		}
	}
	
	/**
	 * Builds the category-to-codes map, then a fresh category model. Example: codes in "Network"
	 * and "Auth" give the box items sentinel, "Auth", "Network".
	 */
	private void refreshErrorCodes() {
		m_errorCodesByCategory.clear();
		Collection<ErrorCode> allErrorCodes = m_scriptModel.getOptions().getErrorCodeProvider().getErrorCodes();
		for (ErrorCode errorCode : allErrorCodes) {
			String categoryName = errorCode.getCategory().getName();
			List<ErrorCode> categoryErrors = m_errorCodesByCategory.get(categoryName);
			if (categoryErrors == null) {
				categoryErrors = new ArrayList<ErrorCode>();
				m_errorCodesByCategory.put(categoryName, categoryErrors);
			}
			categoryErrors.add(errorCode);
			Collections.sort(categoryErrors, s_categoryComparator);
		}
		
		DefaultComboBoxModel categoriesModel = new DefaultComboBoxModel();
		categoriesModel.addElement(s_noCategoryObject);
		List<String> allCategories = new ArrayList<String>(m_errorCodesByCategory.keySet());
		Collections.sort(allCategories);
		for (String categoryName : allCategories) {
			categoriesModel.addElement(categoryName);
		}
		m_errorCategoryBox.setModel(categoriesModel);
	}
	
	/**
	 * Matches the exact code name within the given category only. It returns null when the
	 * category is unknown or no name matches, including an empty name.
	 */
	private ErrorCode resolveErrorCode(String categoryName, String errorCodeName) {
		List<ErrorCode> categoryCodes = m_errorCodesByCategory.get(categoryName);
		if (categoryCodes != null) {
			for (ErrorCode possibleMatch : categoryCodes)
				if (possibleMatch.getName().equals(errorCodeName))
					return possibleMatch;
		}
		return null;
	}
	
	/**
	 * Reads the element's main category by reflection; returns an empty string if it is not available.
	 */
	private String getMainCategory(ElementVisual element) {
		Object objCategoryName = invokeReflectionGet(element, "getMainCategory");
		return objCategoryName != null ? String.valueOf(objCategoryName) : "";
	}
	
	private String getErrorType(ElementVisual element) {
		// Same pattern as getMainCategory: a missing method, a failed call or a null result all
		// give "".
		Object objCategoryName = invokeReflectionGet(element, "getErrorType");
		return objCategoryName != null ? String.valueOf(objCategoryName) : "";
	}
	
	private void setMainCategory(ElementVisual element, String category) {
		// The setter is looked up with an exact String parameter. Passing null stores null, which
		// is how handleNoErrorSelected clears the value.
		invokeReflectionSet(element, "setMainCategory", String.class, category);
	}
	
	private void setErrorType(ElementVisual element, String errorType) {
		invokeReflectionSet(element, "setErrorType", String.class, errorType);
	}
	
	/**
	 * Invokes a declared no-argument method by name; returns null if the call fails.
	 */
	private Object invokeReflectionGet(Object obj, String getMethod) {
		// getDeclaredMethod only sees methods declared on the runtime class itself, not inherited
		// ones. A getter defined only on a superclass therefore ends in NoSuchMethodException and
		// a null result.
		Class<?> clazz = obj.getClass();
		try {
			// A null parameter-type array means no parameters. A null argument array invokes with
			// no arguments.
			Method method = clazz.getDeclaredMethod(getMethod, null);
			return method.invoke(obj, null);
		} 
		catch (NoSuchMethodException e) { e.printStackTrace(); }
		catch (InvocationTargetException e) { e.printStackTrace(); }
		catch (IllegalAccessException e) { e.printStackTrace(); }
		return null;
	}
	
	private Object invokeReflectionSet(Object obj, String setMethod, Class<?> valueType, Object value) {
		Class<?> clazz = obj.getClass();
		try {
			// Failures print a stack trace and return null; callers ignore the returned value.
			Method method = clazz.getDeclaredMethod(setMethod, valueType);
			return method.invoke(obj, value);
		} 
		catch (NoSuchMethodException e) { e.printStackTrace(); }
		catch (InvocationTargetException e) { e.printStackTrace(); }
		catch (IllegalAccessException e) { e.printStackTrace(); }
		return null;
	}
	
	private void handleNoErrorSelected() {
		setMainCategory(m_model, null);
		setErrorType(m_model, null);
		// Disables the code box even when the panel is not read-only, because no category is
		// chosen.
		m_errorCodesBox.setEnabled(false);
		m_errorDescription.setHTML("<html><b>No error code selected</b>");
		m_scriptModel.fireElementChanged(m_model, ElementInstanceChangeListener.ChangeType.METADATA, this);
	}
	
	private void handleErrorCategorySelected(String categoryName) {
		List<ErrorCode> errorCodes = m_errorCodesByCategory.get(categoryName);
		if (errorCodes != null) {
			// A new model is built from an array copy of the category's list. Selecting index 0
			// fires the code listener, so the first code is written into the element at once. An
			// empty list leaves the element unchanged, and an unknown category changes nothing.
			m_errorCodesBox.setModel(new DefaultComboBoxModel(errorCodes.toArray()));
			m_errorCodesBox.setEnabled(!m_isReadOnly);
			if (!errorCodes.isEmpty())
				m_errorCodesBox.setSelectedIndex(0);
		}
	}
	
	private void handleErrorCodeSelected(ErrorCode errorCode) {
		// The category name is taken from the code itself, not from the category box, so the two
		// stored strings always come from the same ErrorCode.
		setMainCategory(m_model, errorCode.getCategory().getName());
		setErrorType(m_model, errorCode.getName());
		m_errorDescription.setText(createErrorCodeHtml(errorCode));
		m_scriptModel.fireElementChanged(m_model, ElementInstanceChangeListener.ChangeType.METADATA, this);
	}
	
	private String createErrorCodeHtml(ErrorCode errorCode) {
		StringBuffer result = new StringBuffer("");
		result.append("<h3>").append(errorCode.getName()).append("</h3>");
		result.append(errorCode.getDescription());
		// The severity number is turned into its display name by the same provider that supplied
		// the codes.
		result.append("<p><b>").append(Messages.MSG_COMPONENT_SEVERITY).append("</b> ")
			.append(m_scriptModel.getOptions().getErrorCodeProvider().getSeverityName(errorCode.getSeverity()))
			.append("<br>");
		result.append("<b>").append(Messages.MSG_COMPONENT_CODE).append(":").append("</b> ").append(errorCode.getCode()).append("</p>");
		return result.toString();
	}
	
	private Action createEditErrorTypesAction() {
		return m_scriptModel.getOptions().getErrorCodeProvider().createEditErrorCodesAction();
	}
	
	private static class ErrorCategoryRenderer extends DefaultListCellRenderer {
		private static final long serialVersionUID = 1L;
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			String label;
			// The check is by identity, matching how the category listener detects the sentinel.
			if (value == s_noCategoryObject)
				label = "Do not add error code";
			else
				label = (String)value;
			return super.getListCellRendererComponent(list, label, index, isSelected, cellHasFocus);
		}
	}
	
	private static class ErrorCodeRenderer extends DefaultListCellRenderer {
		private static final long serialVersionUID = 1L;
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			String label;
			// Any value that is not an ErrorCode, such as a null selection, is shown with the
			// unknown message instead of a name.
			if (value instanceof ErrorCode)
				label = ((ErrorCode)value).getName();
			else
				label = Messages.MSG_COMPONENT_UNKNOWN_3;
			return super.getListCellRendererComponent(list, label, index, isSelected, cellHasFocus);
		}
	}

	public void setReadOnly(boolean readOnly) {
		m_isReadOnly = readOnly;
		m_errorCategoryBox.setEnabled(!readOnly);
		// The code box is enabled only when a real category (a String, not the sentinel) is
		// selected and the panel is editable.
		m_errorCodesBox.setEnabled(!readOnly && m_errorCategoryBox.getSelectedItem() instanceof String);
	}
	
	public boolean isReadOnly() {
		return m_isReadOnly;
	}
}
