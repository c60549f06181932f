/*
 * Lets the user pick the error category and error code for a Fail command, using two linked combo
 * boxes and an HTML description. refreshErrorCodes builds m_errorCodesByCategory, which feeds the
 * category box; handleErrorCategorySelected fills the code box from it, and picking a code writes
 * the category, the name and, in MAM mode, the numeric value to the model, then fires a metadata
 * change. In MAM mode the codes come from DapErrorCodesCollections instead of the script's error
 * code provider. The page also registers for DAP change events in the constructor and unregisters
 * in cleanup, and dapErrorChanged rebuilds the lists while keeping the current selection.
 * doUpdateViewFromObject copies the model's state back into the boxes.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages;

import com.mc.api.project.ErrorCode;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.Fail;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.CommonUtils;
import com.mc.common.util.StringUtil;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.obmodel.DapErrorCode;
import com.mc.scripting.ui.common.DapErrorCodesActions.DapErrorChangeEvent;
import com.mc.scripting.ui.common.DapErrorCodesActions.DapErrorChangeListener;
import com.mc.scripting.ui.common.DapErrorCodesActions.DapErrorCodesCollections;
import com.mc.scripting.ui.common.DapErrorCodesActions.DapErrorCodesListenerSupport;
import com.mc.scripting.ui.common.actions.EditProjectProperties;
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
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class FailErrorTypePage extends ElementInstancePageBase<Fail> implements DapErrorChangeListener{
	private static final long serialVersionUID = 1L;

	/**
	 * Sorts codes by name, with a null code or a null name after every named one; for example,
	 * names "B", null and "A" sort to "A", "B", null.
	 */
	private static final Comparator<ErrorCode> s_categoryComparator = new Comparator<ErrorCode>() {
		@Override
		public int compare(ErrorCode o1, ErrorCode o2) {
			if (o1 == null || o1.getName() == null) {
				return 1;
			} else if (o2 == null || o2.getName() == null) {
				return -1;
			} else {
				return o1.getName().compareTo(o2.getName());
			}
		}
	};

	/**
	 * Sentinel placed first in the category model, outside MAM mode only. The listeners compare it
	 * by identity, and the renderer shows it as "<Select Error Code>".
	 */
	private static final Object s_noCategoryObject = new Object();
	private final JComboBox m_errorCategoryBox;
	private final JComboBox m_errorCodesBox;
	private final ReadOnlyHTMLLabel m_errorDescription;
	/**
	 * Set only in MAM mode and 0 otherwise; getKeynoteErrorCodes uses it to pick which DAP records
	 * become user codes.
	 */
	private int m_customerId;
	/**
	 * Set only in MAM mode; it is the key under which this page registers for DAP changes and
	 * later removes itself.
	 */
	protected ElementVisual m_element;

	/**
	 * Maps each category name to its codes sorted by name; refreshErrorCodes rebuilds it.
	 * resolveErrorCode and handleErrorCategorySelected read only this map, so it must be filled
	 * before a category or code is selected.
	 */
	private final Map<String, List<ErrorCode>> m_errorCodesByCategory = new HashMap<String, List<ErrorCode>>();
	

	public FailErrorTypePage(Fail command, ScriptViewModel scriptModel) {
		super(command, scriptModel);
		if(CommonUtils.isMAMMode())
		{
			m_customerId = StaticCustomerModel.getCustomerID();
			m_element = command;
			// cleanup removes the listener by the same m_element key, so a page that is never
			// cleaned up stays registered.
			DapErrorCodesListenerSupport.getInstance().addDapErrorCodeListener(m_element,this);
		}
		m_errorCategoryBox = new JComboBox();
		m_errorCategoryBox.setRenderer(new ErrorCategoryRenderer());
		// The sentinel clears the model. Any other category in MAM mode first reloads the lists
		// from current DAP data and then reselects the chosen category, because the rebuilt model
		// starts at its first entry.
		m_errorCategoryBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Object selectedItem = m_errorCategoryBox.getSelectedItem();
				if (selectedItem == s_noCategoryObject) {
					handleNoErrorSelected();
				} else {
					if(CommonUtils.isMAMMode())
					{
						m_errorCodesBox.getSelectedItem();
						refreshErrorCodes();
						m_errorCategoryBox.setSelectedItem(selectedItem);
					}
					// Every entry in the category model other than the sentinel is a String, so
					// this cast holds.
					handleErrorCategorySelected((String) selectedItem);
				}
			}
		});

		m_errorCodesBox = new JComboBox();
		m_errorCodesBox.setRenderer(new ErrorCodeRenderer());
		m_errorCodesBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The selection is null after the code box gets an empty model or index -1; in
				// that case nothing is written to the model.
				if (m_errorCodesBox.getSelectedItem() != null) {
					handleErrorCodeSelected((ErrorCode) m_errorCodesBox.getSelectedItem());
				}
			}
		});

		m_errorDescription = new ReadOnlyHTMLLabel();
		m_errorDescription.setHTML("<html><b>No error code selected</b>");
		ComponentUtils.makeWhite(m_errorDescription);

		final Action editErrorTypesAction = createEditErrorTypesAction();
		final LinkLabel editErrorTypesLink = new LinkLabel(editErrorTypesAction);
		// Delegates name, enabled state and listeners to the provider's action. On click it
		// remembers both selections, runs the edit, rebuilds the lists and restores both choices.
		// A provider action that is not an EditProjectProperties throws here, and the exception is
		// only logged.
		editErrorTypesLink.setAction(new Action() {
			@Override
			public Object getValue(String key) {
				return editErrorTypesAction.getValue(key);
			}

			@Override
			public void putValue(String key, Object value) {
				editErrorTypesAction.putValue(key, value);
			}

			@Override
			public void setEnabled(boolean b) {
				editErrorTypesAction.setEnabled(b);
			}

			@Override
			public boolean isEnabled() {
				return editErrorTypesAction.isEnabled();
			}

			@Override
			public void addPropertyChangeListener(PropertyChangeListener listener) {
				editErrorTypesAction.addPropertyChangeListener(listener);
			}

			@Override
			public void removePropertyChangeListener(PropertyChangeListener listener) {
				editErrorTypesAction.removePropertyChangeListener(listener);
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					Object category = m_errorCategoryBox.getSelectedItem();
					Object errorCode = m_errorCodesBox.getSelectedItem();
					((EditProjectProperties) editErrorTypesAction).execute(e);
					refreshErrorCodes();
					// Restoring the category fires the category listener, which refills the code
					// box; the saved code is restored only after that, so the refill cannot
					// overwrite it.
					m_errorCategoryBox.setSelectedItem(category);
					m_errorCodesBox.setSelectedItem(errorCode);
				} catch (Exception ex) {
					Log.error(ex);
				}
			}
		});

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
		// The description area has a fixed height of 150 pixels and scrolls when the text is
		// longer.
		add(descriptionWrapper, "growx, h 150!, wrap");
		add(editErrorTypesLink, "align right, wrap");
	}

	@Override
	protected void doUpdateViewFromObject(Object source, ElementInstanceChangeListener.ChangeType changeType) {
		if(CommonUtils.isMAMMode())
			updateMAMViewObject(source, changeType);
		else		{
		// Outside MAM mode the sentinel is always in the model, so the box is empty only before
		// the first refresh.
		if (m_errorCategoryBox.getItemCount() < 1) {
			refreshErrorCodes();
		}

		// Both names are read into locals first, because selecting the category selects the first
		// code and writes that code into the model.
		String categoryName = m_model.getMainCategory();
		String errorCodeName = m_model.getErrorType();
		if (!StringUtil.isBlank(categoryName)) {
			// Outside MAM mode this selects the first code of the category, and the saved code
			// replaces it below when resolveErrorCode finds it by name.
			m_errorCategoryBox.setSelectedItem(categoryName);
			ErrorCode selectedErrorCode = resolveErrorCode(categoryName, errorCodeName);
			if (selectedErrorCode != null) {
				m_errorCodesBox.setSelectedItem(selectedErrorCode);
			}
		} else {
			m_errorCategoryBox.setSelectedIndex(0);
			handleNoErrorSelected();
		}
	}
	
	}
	
	/**
	 * MAM version of the view update. It reads the check-in state, and any exception there is
	 * logged and leaves the state false. It then maps a category from outside MAM to an MAM one
	 * before selecting.
	 */
	public void updateMAMViewObject(Object source, ElementInstanceChangeListener.ChangeType changeType) {
		boolean isCheckedin = false;
		try {
			isCheckedin  = m_scriptModel.getOptions().getContainer().getVersioning().isCheckedIn();
			Log.info(" FailErrorTypePage: "+isCheckedin);
		}catch(Exception e) {
			Log.info(""+e.getMessage());
		}
		if (m_errorCategoryBox.getItemCount() < 1) {
			refreshErrorCodes();
		}

		String categoryName = m_model.getMainCategory();
		String errorCodeName = m_model.getErrorType();
		int errorCodeValue = m_model.getErrorCodeValue();
		// A model without a category keeps no category here.
		categoryName	=	checkForUnkownCategory(categoryName,errorCodeValue);
		if (!StringUtil.isBlank(categoryName)) {
			m_errorCategoryBox.setSelectedItem(categoryName);
			ErrorCode selectedErrorCode = resolveErrorCode(categoryName, errorCodeName);
			if (selectedErrorCode != null) {
				m_errorCodesBox.setSelectedItem(selectedErrorCode);
			}else {
				
				// When the script is not checked in, a saved code that is no longer found is left
				// unreported, and the code box keeps whatever the category listener left in it.
				if(isCheckedin) {
					// The selection is cleared, so no other code is chosen in place of the saved one.
					m_errorCodesBox.setSelectedIndex(-1);
					m_errorDescription.setTextRed("Saved ErrorCode deleted from Database and Error Type DropDown box");
				}
			}
		} else {
			// In MAM mode the category keys are only the two MAM names, sorted, so index 0 is "MAM
			// Global Errors". The explicit call fills its codes without choosing one.
			m_errorCategoryBox.setSelectedIndex(0);
			handleErrorCategorySelected("MAM Global Errors");
		}
	}
	
	
	// Maps a category other than the MAM ones to the MAM category of the matching error code, defaulting to global errors
	public String checkForUnkownCategory(String categoryName,int errorCodeValue) {
		// A null category or either MAM category is returned unchanged. Otherwise the first DAP
		// record whose ID equals errorCodeValue decides the result: for a category "Network" with
		// value 42, a record with ID 42 and type "User" gives "MAM User Errors", while no match or
		// any other type gives "MAM Global Errors".
		String newCategoryName	= categoryName;
		if (categoryName != null && !categoryName.equals("MAM User Errors") && !categoryName.equals("MAM Global Errors")) {
			DapErrorCode[] dapErrorCodes = DapErrorCodesCollections.getInstance().getAllErrorCode();

			for (DapErrorCode dapErrorCode : dapErrorCodes) {

				if(dapErrorCode.getID() != errorCodeValue)
					continue;
				if (dapErrorCode.getErrorType().equals("Global")) {
					newCategoryName	= "MAM Global Errors";
				} else if(dapErrorCode.getErrorType().equals("User")) {
					newCategoryName	= "MAM User Errors";
				}
				break;
			}

			if (!newCategoryName.equals("MAM User Errors") && !newCategoryName.equals("MAM Global Errors")) {
				newCategoryName	= "MAM Global Errors";
			}
		}
		return newCategoryName;
	}

	/**
	 * Converts DAP records to ErrorCodes with severity 0. Records with this customer's ID go to
	 * "MAM User Errors", and records of type "Global" go to "MAM Global Errors"; a record that
	 * meets both conditions yields two codes.
	 */
	@SuppressWarnings("null")
	private Collection<ErrorCode> getKeynoteErrorCodes() {
		Collection<ErrorCode> errorCodes = new HashSet<ErrorCode>();
		DapErrorCode[] dapErrorCodes = DapErrorCodesCollections.getInstance().getAllErrorCode();
		ErrorCode errorCode = null;
		for(DapErrorCode dapErrorCode : dapErrorCodes) {
			errorCode = null;
			if (dapErrorCode.getCustomerID() == m_customerId)
			{
				errorCode = new ErrorCode(dapErrorCode.getErrorLabel(), dapErrorCode.getID(), 0, "MAM User Errors", dapErrorCode.getErrorDescription(), m_customerId);	
				errorCodes.add(errorCode);
			}

			if(dapErrorCode.getErrorType() != null && dapErrorCode.getErrorType().equals("Global") )
			{
				errorCode = new ErrorCode(dapErrorCode.getErrorLabel(), dapErrorCode.getID(), 0, "MAM Global Errors", dapErrorCode.getErrorDescription(), 0);	
				errorCodes.add(errorCode);
			}
		}
		return errorCodes;
	}

	private void refreshErrorCodes() {
		// Cleared first so that categories and codes removed since the last load do not survive.
		m_errorCodesByCategory.clear();
		Collection<ErrorCode> allErrorCodes = new HashSet<ErrorCode>();
		if(CommonUtils.isMAMMode()) {
			allErrorCodes	=	getKeynoteErrorCodes();
		}else {
			allErrorCodes	= m_scriptModel.getOptions().getErrorCodeProvider().getErrorCodes();
		}
		for (ErrorCode errorCode : allErrorCodes) {
			String categoryName = errorCode.getCategory().getName();
			List<ErrorCode> categoryErrors = m_errorCodesByCategory.get(categoryName);
			if (categoryErrors == null) {
				categoryErrors = new ArrayList<ErrorCode>();
				m_errorCodesByCategory.put(categoryName, categoryErrors);
			}
			categoryErrors.add(errorCode);
			// Re-sorting after each add keeps every category list ordered by s_categoryComparator.
			Collections.sort(categoryErrors, s_categoryComparator);
		}

		DefaultComboBoxModel categoriesModel = new DefaultComboBoxModel();
		
		// Only outside MAM mode can the user choose "no error"; in MAM mode the first entry is
		// always a real category.
		if(!CommonUtils.isMAMMode())
			categoriesModel.addElement(s_noCategoryObject);
		List<String> allCategories = new ArrayList<String>(m_errorCodesByCategory.keySet());
		if(CommonUtils.isMAMMode())
		{
			// Both MAM categories are listed even with no codes, and selecting an empty one shows
			// an empty code box.
			if(!allCategories.contains("MAM Global Errors"))
				allCategories.add("MAM Global Errors");
			if(!allCategories.contains("MAM User Errors"))
				allCategories.add("MAM User Errors");
		}
		Collections.sort(allCategories);
		for (String categoryName : allCategories) {
			categoriesModel.addElement(categoryName);
		}
		m_errorCategoryBox.setModel(categoriesModel);
	}

	/**
	 * Returns the first code in the category whose name equals errorCodeName, or null when the
	 * category or the name is not found.
	 */
	private ErrorCode resolveErrorCode(String categoryName, String errorCodeName) {
		List<ErrorCode> categoryCodes = m_errorCodesByCategory.get(categoryName);
		if (categoryCodes != null) {
			for (ErrorCode possibleMatch : categoryCodes) {
				if (possibleMatch.getName().equals(errorCodeName)) {
					return possibleMatch;
				}
			}
		}
		return null;
	}

	/**
	 * Matches by numeric code instead of by name, so a code whose label changed in the database is
	 * still found after a refresh.
	 */
	private ErrorCode resolveErrorCode(String category, int errorCodeValue) {
		List<ErrorCode> categoryCodes = m_errorCodesByCategory.get(category);
		if (categoryCodes != null) {
			for (ErrorCode possibleMatch : categoryCodes) {
				if (possibleMatch.getCode() == errorCodeValue) {
					return possibleMatch;
				}
			}
		}
		return null;
	}

	/**
	 * Clears the model's selection and disables the code box, since it has nothing valid to choose
	 * from.
	 */
	private void handleNoErrorSelected() {
		m_model.setMainCategory(null);
		m_model.setErrorType(null);
		if(CommonUtils.isMAMMode())
		{
			m_model.setErrorCodeValue(0);
		}
		m_errorCodesBox.setEnabled(false);
		m_errorDescription.setHTML("<html><b>No error code selected</b>");
		fireElementMetadataChanged();
	}

	/**
	 * The code box gets a new model built from a copy of the category's list and is enabled unless
	 * the page is read-only. Outside MAM mode the first code is selected, which fires the code
	 * listener and writes that code to the model; in MAM mode nothing is selected. Outside MAM
	 * mode an unknown category leaves the old code list in place.
	 */
	private void handleErrorCategorySelected(String categoryName) {
		List<ErrorCode> errorCodes = m_errorCodesByCategory.get(categoryName);
		if (errorCodes != null) {
			m_errorCodesBox.setModel(new DefaultComboBoxModel(errorCodes.toArray()));
			m_errorCodesBox.setEnabled(!m_isReadOnly);
			if (!errorCodes.isEmpty() && !CommonUtils.isMAMMode()) {
				m_errorCodesBox.setSelectedIndex(0);
			}
		} else {
			if(CommonUtils.isMAMMode())
			{
				m_errorCodesBox.setModel(new DefaultComboBoxModel());
				m_errorCodesBox.setEnabled(!m_isReadOnly);
				m_errorDescription.setHTML("<html><b>No error code selected</b>");
			}
		}
	}
	
	/**
	 * Description for which a change was last fired; it starts empty.
	 */
	private String m_currDescription ="";

	private void handleErrorCodeSelected(ErrorCode errorCode) {
		// The current model values are captured before they are overwritten, so that the MAM
		// branch can detect a real change.
		String currMainCategory	=	m_model.getMainCategory();
		String currName = m_model.getErrorType();
		int	currErrCode = m_model.getErrorCodeValue();
		
		m_model.setMainCategory(errorCode.getCategory().getName());
		m_model.setErrorType(errorCode.getName());
		if(CommonUtils.isMAMMode())
		{
			m_model.setErrorCodeValue(errorCode.getCode());
		}
		m_errorDescription.setText(createErrorCodeHtml(errorCode));
		// In MAM mode an event fires only when the category, name, value or description differs.
		// Reselecting the same code after a refresh therefore fires nothing, while a description
		// edited in the database still does. Outside MAM mode every selection fires.
		if(CommonUtils.isMAMMode())
		{
			// A model with no category or type yet, for example after handleNoErrorSelected,
			// counts as changed.
			if(!Objects.equals(errorCode.getCategory().getName(), currMainCategory) || !Objects.equals(errorCode.getName(), currName) || m_currDescription == null 
					|| !m_currDescription.equals(errorCode.getDescription()) || currErrCode != errorCode.getCode()){
				m_currDescription	= errorCode.getDescription();
				fireElementMetadataChanged();
			}
		}
		else {
			fireElementMetadataChanged();
		}
	}

	/**
	 * Builds the description as the name in a heading, the raw description text, the severity name
	 * taken from the error code provider, and the numeric code.
	 */
	private String createErrorCodeHtml(ErrorCode errorCode) {
		StringBuffer result = new StringBuffer("");
		result.append("<h3>").append(errorCode.getName()).append("</h3>");
		result.append(errorCode.getDescription());
		result.append("<p><b>").append(Messages.MSG_COMPONENT_SEVERITY).append("</b> ").append(m_scriptModel.getOptions().getErrorCodeProvider().getSeverityName(errorCode.getSeverity())).append("<br>");
		result.append("<b>").append(Messages.MSG_COMPONENT_CODE).append(":").append("</b> ").append(errorCode.getCode()).append("</p>");
		return result.toString();
	}

	private Action createEditErrorTypesAction() {
		return m_scriptModel.getOptions().getErrorCodeProvider().createEditErrorCodesAction();
	}

	private static class ErrorCategoryRenderer extends DefaultListCellRenderer {
		private static final long serialVersionUID = 1L;

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			String label;
			if (value == s_noCategoryObject) {
				label = "<Select Error Code>";
			} else {
				label = (String) value;
			}
			return super.getListCellRendererComponent(list, label, index, isSelected, cellHasFocus);
		}
	}

	private static class ErrorCodeRenderer extends DefaultListCellRenderer {
		private static final long serialVersionUID = 1L;

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			String label;
			// Any value that is not an ErrorCode is shown with the generic unknown message.
			if (value instanceof ErrorCode) {
				label = ((ErrorCode) value).getName();
			} else {
				label = Messages.MSG_COMPONENT_UNKNOWN_3;
			}
			return super.getListCellRendererComponent(list, label, index, isSelected, cellHasFocus);
		}
	}

	/**
	 * The code box's enabled state is captured before super.setReadOnly runs and applied after it.
	 * When read-only, the box ends disabled; when editable, it keeps the state that the category
	 * selection gave it.
	 */
	@Override
	public void setReadOnly(boolean isReadOnly) {
		m_isReadOnly = isReadOnly;
		boolean errorTypeEnabled = false;
		if(!m_isReadOnly) {
			errorTypeEnabled = m_errorCodesBox.isEnabled();
		}
		super.setReadOnly(m_isReadOnly);
		m_errorCodesBox.setEnabled(errorTypeEnabled);
	}
	
	
	
	@Override
	public void cleanup() {
		// Only in MAM mode is there a DAP listener to remove.
		if(CommonUtils.isMAMMode()) {
			Log.info("Fail Error Type Page clean upp");
			DapErrorCodesListenerSupport.getInstance().deleteDapErrorCodeListener(m_element);
		}
	}
	
	/**
	 * Handles DAP error code changes. A checked-in script only gets a notice when its selected
	 * code has left the database. Otherwise the lists are rebuilt, the category is restored, and
	 * the previous code is reselected by its numeric value.
	 */
	@Override
	public void dapErrorChanged(DapErrorChangeEvent event,DapErrorCode errorCode) {
		Log.info("dapErrorchanged in Fail error type action %%");
		boolean isCheckedin = false;
		try {
			isCheckedin  =	m_scriptModel.getOptions().getContainer().getVersioning().isCheckedIn();
			Log.info(" FailErrorTypePage: "+isCheckedin);
		}catch(Exception e) {
			Log.info(""+e.getMessage());
		}
		if(isCheckedin) {
			// In MAM mode the code box holds only ErrorCodes, so this cast holds; no selection
			// means nothing to check.
			ErrorCode savedErrorCode = (ErrorCode) m_errorCodesBox.getSelectedItem();
			if(savedErrorCode == null)
				return;
			if(!DapErrorCodesCollections.getInstance().isErrorAvailableInDB(savedErrorCode.getCode()))
				m_errorDescription.setHTML("Selected Error Code removed from Database");
		}else {
			Object selectedItem = m_errorCategoryBox.getSelectedItem();
			if (selectedItem == s_noCategoryObject) {
				handleNoErrorSelected();
			} else {
				
					// Captured before the refresh replaces the code box model.
					ErrorCode savedError	=	(ErrorCode)m_errorCodesBox.getSelectedItem();
					refreshErrorCodes();
					m_errorCategoryBox.setSelectedItem(selectedItem);
					// Called explicitly so that the code box is refilled from the rebuilt map; in
					// MAM mode the refill leaves no code selected.
					handleErrorCategorySelected((String) selectedItem);
					if(savedError != null) {
						// Looked up by numeric code in the saved code's own category; if the code
						// was deleted it stays unselected.
						ErrorCode setErrorCode	=	resolveErrorCode(savedError.getCategory().getName(),savedError.getCode());
						if(setErrorCode!= null)
							m_errorCodesBox.setSelectedItem(setErrorCode);
					}
			}
		}
	}
	

}
