/*
 * Edits which error categories and error codes a QoS policy holds, using four Swing lists:
 * available categories, selected categories, available codes and selected codes. Categories come
 * from the current project and its dependencies. initData rebuilds all four list models from the
 * policy's nested map of project name to category name to code names. Each arrow button moves
 * entries between a pair of lists, recomputes which buttons are enabled and calls saveData, which
 * rebuilds that map from the selected lists, writes it to the policy data and fires a
 * content-changed event. initPanel must run before initData, because initData fills the models
 * that initPanel creates.
 */
package com.mc.scripting.ui.monitoring.qosPolicies.MonitorPolicies.views.components;

import com.mc.api.project.ErrorCategory;
import com.mc.api.project.ErrorCode;
import com.mc.common.Log;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.utils.ErrorCodeUtils;
import com.mc.scripting.ui.monitoring.qosPolicies.MonitorPolicies.models.QOSPolicyData;
import com.mc.ui.framework.components.editors.EditorBase;
import com.mc.ui.framework.components.menus.EditMenuModel;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

/**
 * An EditorBase whose edited value is a QOSPolicyData; each change is reported through
 * fireContentChanged with that same policy object.
 */
public class QOSErrorCategoryPanel extends EditorBase<QOSPolicyData> {

	/**
	 * Each JList is paired with the DefaultListModel declared after it. Category lists hold
	 * ProjectErrorCategory objects and code lists hold ErrorCode objects; the renderers also
	 * accept plain strings.
	 */
	private JList availableErrorCategories;
	private DefaultListModel availableErrorCategoriesModel;
	private JList availableErrorCodes;
	private DefaultListModel availableErrorCodesModel;
	private JList selectedErrorCategories;
	private DefaultListModel selectedErrorCategoriesModel;
	private JList selectedErrorCodes;
	private DefaultListModel selectedErrorCodesModel;
	/**
	 * The "=>" buttons move the chosen entries from an available list to its selected list, and
	 * the "<=" buttons move them back.
	 */
	public JButton m_addCategoriesButton;
	public JButton m_removeCategoriesButton;
	public JButton m_addErrorCodesButton;
	public JButton m_removeErrorCodesButton;
	/**
	 * Kept as a field so initData can hide the whole code half of the panel when the policy
	 * selects by category only.
	 */
	private JPanel panelErrorCodes;

	private Font m_sansarifBold12;

	/**
	 * Read whenever button enablement is recomputed, so a read-only panel keeps its buttons
	 * disabled after initData or an add-categories action.
	 */
	private boolean isReadOnly = false;

	private final ScriptingContext m_context;
	private QOSPolicyData m_policyData;
	private final ProjectController m_projectController;
	private final ProjectModel m_projectModel;

	private ErrorCodeUtils errorCodeUtils;
	/**
	 * Keyed by "projectName.categoryName": for example, category "Net" in project "A" is stored
	 * under "A.Net". A later put with the same key replaces the earlier entry.
	 */
	private HashMap<String, ProjectErrorCategory> projectErrorCategoryList;
	/**
	 * Categories named in the policy data that also exist in the map above; initData copies them
	 * into the selected-categories model.
	 */
	private Collection<ProjectErrorCategory>  selectedErrorCategoryList;

	/**
	 * Fields are assigned before initPanel and initData run, because initData reads m_projectModel
	 * and m_policyData.
	 */
	public QOSErrorCategoryPanel(ProjectModel project,  ProjectController controller, QOSPolicyData policyData, ScriptingContext context) {

		errorCodeUtils = new ErrorCodeUtils();

		panelErrorCodes = new JPanel();
		m_addCategoriesButton = new JButton("=>");
		m_removeCategoriesButton = new JButton("<=");
		m_addErrorCodesButton = new JButton("=>");
		m_removeErrorCodesButton = new JButton("<=");

		m_sansarifBold12 = new Font("SansSerif", Font.BOLD, 12);

		projectErrorCategoryList = new HashMap<String, ProjectErrorCategory>();
		selectedErrorCategoryList = new ArrayList<ProjectErrorCategory>();

		m_projectModel = project;
		m_projectController = controller;
		m_policyData = policyData;
		m_context = context;

		initPanel();
		// Depends on initPanel having created every list model first.
		initData();
	}

	/**
	 * Builds the lists, their renderers, the layout and the four button listeners. Every listener
	 * ends by calling saveData, so each move is written straight into the policy data.
	 */
	public void initPanel() {

		// Error Categories
		availableErrorCategories = new JList();
		availableErrorCategoriesModel = new DefaultListModel();
		availableErrorCategories.setModel(availableErrorCategoriesModel);

		// Shared by both category lists. It shows the category name and puts the project name in
		// the tooltip; a plain string is shown as it is, with an empty tooltip.
		ListCellRenderer categoryRenderer =  new ListCellRenderer(){

			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

				String name="";
				String projectName="";

				if( value instanceof ProjectErrorCategory) {
					name = ((ProjectErrorCategory) value).getName();
					projectName = ((ProjectErrorCategory) value).getProjectName();
				}  
				else if( value instanceof String) {
					name = (String) value; 
				}
				// A fresh renderer is built on every call, so the tooltip set here applies to this
				// one cell only.
				DefaultListCellRenderer renderer = new DefaultListCellRenderer();
				renderer.setToolTipText(projectName);
				return renderer.getListCellRendererComponent(list, name, index, isSelected, cellHasFocus);
			}
		};
		availableErrorCategories.setCellRenderer(categoryRenderer);

		selectedErrorCategories = new JList();
		selectedErrorCategoriesModel = new DefaultListModel();
		selectedErrorCategories.setModel(selectedErrorCategoriesModel);
		selectedErrorCategories.setCellRenderer(categoryRenderer);
		selectedErrorCategories.addListSelectionListener(new ListSelectionListener(){

			public void valueChanged(ListSelectionEvent e) {
			}
		});

		// error codes
		availableErrorCodes = new JList();
		availableErrorCodesModel = new DefaultListModel();
		availableErrorCodes.setModel(availableErrorCodesModel);

		// Shown as "Category.Code": a code "Late" in category "Net" appears as "Net.Late".
		ListCellRenderer errorCodeRenderer =  new ListCellRenderer(){

			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

				String name="";

				if( value instanceof ErrorCode) {
					name = ((ErrorCode) value).getName();
					name = ((ErrorCode) value).getCategory().getName() + "." + name;
				}
				else if( value instanceof String) {
					name = (String) value; 
				}
				DefaultListCellRenderer renderer = new DefaultListCellRenderer();
				return renderer.getListCellRendererComponent(list, name, index, isSelected, cellHasFocus);
			}
		};
		availableErrorCodes.setCellRenderer(errorCodeRenderer);

		selectedErrorCodes = new JList();
		selectedErrorCodes.setCellRenderer(errorCodeRenderer);
		selectedErrorCodesModel = new DefaultListModel();
		selectedErrorCodes.setModel(selectedErrorCodesModel);

		JLabel availableErrorCats = new JLabel("<html><body>Error Categories</body></html>");
		availableErrorCats.setFont(m_sansarifBold12);
		JLabel selectedErrorCats = new JLabel("<html><body>Selected Error<br/>Categories</body></html>");
		selectedErrorCats.setFont(m_sansarifBold12);
		JLabel availableErrorCodesLabel = new JLabel("<html><body>Error Codes</body></html>");
		availableErrorCodesLabel.setFont(m_sansarifBold12);
		JLabel selectedErrorCodesLabel = new JLabel("<html><body>Selected Error<br/>Codes</body></html>");
		selectedErrorCodesLabel.setFont(m_sansarifBold12);

		JPanel panelCategory = new JPanel();
		// Three columns: available list, button box and selected list. The labels sit in the top
		// row, and "skip 1" leaves the middle column empty above the buttons.
		panelCategory.setLayout(new MigLayout("insets 0 0 0 0", "[][][]", "[][][]"));

		Box box = Box.createVerticalBox();
		box.add(m_addCategoriesButton);
		box.add(m_removeCategoriesButton);

		panelCategory.add(availableErrorCats, "hmin 40, hmax 40");
		panelCategory.add(selectedErrorCats, "skip 1, hmin 40, hmax 40, wrap");
		panelCategory.add(new JScrollPane(availableErrorCategories), "newline, wmin 125, wmax 125, hmin 200");
		panelCategory.add(box, "wmin 30, hmin 60, align center");
		panelCategory.add(new JScrollPane(selectedErrorCategories), "wmin 125, wmax 125, hmin 200, wrap");

		panelErrorCodes.setLayout(new MigLayout("insets 0 0 0 0", "[][][]", "[][][]"));

		panelErrorCodes.add(availableErrorCodesLabel, "hmin 40, hmax 40");
		panelErrorCodes.add(selectedErrorCodesLabel, "hmin 40, hmax 40, skip 1, wrap");
		panelErrorCodes.add(new JScrollPane(availableErrorCodes), "newline, wmin 175, wmax 175, hmin 200");
		Box vertBox3 = Box.createVerticalBox();
		vertBox3.add(m_addErrorCodesButton);
		vertBox3.add(m_removeErrorCodesButton);
		panelErrorCodes.add(vertBox3, "wmin 30, hmin 60, align center");
		panelErrorCodes.add(new JScrollPane(selectedErrorCodes),  "wmin 175, wmax 175, hmin 200");

		// Places the category panel and the code panel side by side in one row.
		this.setLayout(new MigLayout("insets 0 0 0 0", "[][]", "[]"));
		add(panelCategory, "align left");
		add(panelErrorCodes, "align left");


		// For each chosen category, this moves it to the selected list and then adds every code of
		// that category to the selected codes.
		m_addCategoriesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {

				ErrorCodeUtils errorCodeUtils = new ErrorCodeUtils();
				Object[] entities = availableErrorCategories.getSelectedValues();
				for(Object entity : entities){
					// The category lists are filled only with ProjectErrorCategory objects, so
					// this cast holds for anything the user can select.
					ProjectErrorCategory category = (ProjectErrorCategory) entity;

					selectedErrorCategoriesModel.addElement(category);
					availableErrorCategoriesModel.removeElement(category);

					int size = selectedErrorCodesModel.getSize();
					int p = size - 1;
					if(p < 0) {
						p = 0;
					}

					// The codes are looked up in the current project model, whichever project the
					// category belongs to.
					Collection<ErrorCode> addedCodes = errorCodeUtils.findAllErrorCodes(m_projectModel, category.getCategory());

					for(ErrorCode code : addedCodes) {
						// The contains check keeps a code from appearing twice when it was already
						// selected.
						if(selectedErrorCodesModel.contains(code) == false){
							selectedErrorCodesModel.addElement(code);
						}
					}

					// select the error codes that were added
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							ArrayList<Integer> allSelections = new ArrayList<Integer>();

							for(ErrorCode code : addedCodes) {
								allSelections.add(selectedErrorCodesModel.indexOf(code));
							}

							int[] indices = new int[allSelections.size()];
							for(int i = 0; i < indices.length; i++) {
								indices[i] = allSelections.get(i);
							}
							selectedErrorCodes.setSelectedIndices(indices);
						}
					});
				}

				// Runs before the queued Runnables, which then set the final selection.
				selectedErrorCodes.clearSelection();

				// Each button is enabled only when its source list has entries and the panel is
				// editable.
				m_removeCategoriesButton.setEnabled(selectedErrorCategoriesModel.getSize() > 0 && !isReadOnly);
				m_addCategoriesButton.setEnabled(availableErrorCategoriesModel.getSize() > 0 && !isReadOnly);
				m_removeErrorCodesButton.setEnabled(selectedErrorCodesModel.getSize() > 0 && !isReadOnly);
				m_addErrorCodesButton.setEnabled(availableErrorCodesModel.getSize() > 0 && !isReadOnly);

				saveData();
			}
		});

		// Moves the chosen categories back to the available list and drops every code of those
		// categories from both code lists.
		m_removeCategoriesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {

				ErrorCodeUtils errorCodeUtils = new ErrorCodeUtils();
				Object[] entities = selectedErrorCategories.getSelectedValues();
				for(Object entity : entities){
					ProjectErrorCategory category = (ProjectErrorCategory) entity;

					availableErrorCategoriesModel.addElement(category);
					selectedErrorCategoriesModel.removeElement(category);

					// As in the add handler, the codes come from the current project model.
					Collection<ErrorCode> alist = errorCodeUtils.findAllErrorCodes( m_projectModel, category.getCategory());
					for(ErrorCode code : alist) {
						availableErrorCodesModel.removeElement(code);
						selectedErrorCodesModel.removeElement(code);
					}
				}

				// Only shrinks the model's storage capacity; the list contents are unchanged.
				selectedErrorCodesModel.trimToSize();

				m_removeCategoriesButton.setEnabled(selectedErrorCategoriesModel.getSize() > 0);
				m_addCategoriesButton.setEnabled(availableErrorCategoriesModel.getSize() > 0);
				m_removeErrorCodesButton.setEnabled(selectedErrorCodesModel.getSize() > 0);
				m_addErrorCodesButton.setEnabled(availableErrorCodesModel.getSize() > 0);

				saveData();
			}
		});

		// Moves the chosen codes to the selected list; the category lists are not touched here.
		m_addErrorCodesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {

				Object[] entities = availableErrorCodes.getSelectedValues();
				for(Object entity : entities){
					ErrorCode errorCode = (ErrorCode) entity;

					selectedErrorCodesModel.addElement(errorCode);
					availableErrorCodesModel.removeElement(errorCode);
				}

				m_removeErrorCodesButton.setEnabled(selectedErrorCodesModel.getSize() > 0);
				m_addErrorCodesButton.setEnabled(availableErrorCodesModel.getSize() > 0);

				saveData();
			}
		});

		// Moves the chosen codes back to the available list, then drops any selected category that
		// no longer has a selected code.
		m_removeErrorCodesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {


                Object[] entities = selectedErrorCodes.getSelectedValues();
                for(Object entity : entities){
                	ErrorCode errorCode = (ErrorCode) entity;

                	availableErrorCodesModel.addElement(errorCode);
                	selectedErrorCodesModel.removeElement(errorCode);
                }

				// Doomed categories are collected first and removed afterwards, because removing
				// inside the index loop would shift the later entries and skip one.
				Collection<ProjectErrorCategory> removeCategories = new ArrayList<ProjectErrorCategory>();

				// check if a category should be removed due to all its codes being removed
				for(int i = 0; i <selectedErrorCategoriesModel.getSize(); i++) {
					ProjectErrorCategory errorCategory = (ProjectErrorCategory) selectedErrorCategoriesModel.elementAt(i);
					boolean removeCategory = true;
					// Looks up all codes of the category from its project, so categories added
					// through the button are checked the same way as loaded ones.
					for(ErrorCode errorCode : errorCodeUtils.findAllErrorCodes(errorCategory.getProjectModel(), errorCategory.getCategory())) {
						// A single remaining code is enough to keep the category.
						if(selectedErrorCodesModel.contains(errorCode)) {
							removeCategory = false;
							break;
						}
					}
					if(removeCategory) {
						removeCategories.add(errorCategory);
					}
				}
				for(ProjectErrorCategory removeCategory : removeCategories){
					selectedErrorCategoriesModel.removeElement(removeCategory);
				}

				m_removeErrorCodesButton.setEnabled(selectedErrorCodesModel.getSize() > 0);
				m_addErrorCodesButton.setEnabled(availableErrorCodesModel.getSize() > 0);

				saveData();
			}
		});

	}

	/**
	 * Builds project name, then category name, then code names. For example, selected categories
	 * A.Net and B.Io with selected code Net.Late give {"A": {"Net": ["Late"]}, "B": {"Io": []}}. A
	 * selected category with no selected codes still gets an empty list, and codes whose category
	 * is not selected are not stored.
	 */
	public void saveData() {

		Map<String, Map<String, List<String>>> selectedErrorCodes = new HashMap<String, Map<String, List<String>>>();

		// store the selected error code names per project and category
		for(int i = 0; i < selectedErrorCategoriesModel.getSize(); i++) {
			ProjectErrorCategory errorCategory = (ProjectErrorCategory) selectedErrorCategoriesModel.get(i);
			Map<String, List<String>> errorCategoryErrorCodesMap = selectedErrorCodes.get(errorCategory.getProjectName());
			List<String> errorCodeList = null;
			if(errorCategoryErrorCodesMap == null) {
				errorCategoryErrorCodesMap = new HashMap<String, List<String>>();
				selectedErrorCodes.put(errorCategory.getProjectName(), errorCategoryErrorCodesMap);
			}
			// If two selected categories share a project and a name, their code names are appended
			// to the same list.
			if(errorCategoryErrorCodesMap.containsKey(errorCategory.getName())) {
				errorCodeList = errorCategoryErrorCodesMap.get(errorCategory.getName());
			}
			else {
				errorCodeList = new ArrayList<String>();
				errorCategoryErrorCodesMap.put(errorCategory.getName(), errorCodeList);
			}

			for(int ii = 0; ii < selectedErrorCodesModel.getSize(); ii++) {
				ErrorCode errorCode = (ErrorCode) selectedErrorCodesModel.get(ii);
				// A code is matched by reference: it counts only when its category is the same
				// object as the one wrapped by this ProjectErrorCategory.
				if(errorCode.getCategory() == errorCategory.getCategory()) {
					errorCodeList.add(errorCode.getName());
				}				
			}
		}
		// The map built here replaces whatever error codes the policy held before.
		m_policyData.setErrorCodes(selectedErrorCodes);
		fireContentChanged(m_policyData);
	}
	/**
	 * Points the panel at another policy and reloads every list from it.
	 */
	public void initData(QOSPolicyData policyData) {
		this.m_policyData = policyData;
		initData();
	}

	/**
	 * Rebuilds all state from scratch: category map, the four list models and button states.
	 */
	public void initData() {

		projectErrorCategoryList = new HashMap<String, ProjectErrorCategory>();
		selectedErrorCategoryList = new ArrayList<ProjectErrorCategory>();

		// setup the list of categories from dependent projects
		for(ProjectModel model : m_projectModel.getDependencies()) {

			Collection<ErrorCategory> projectErrorCategories = errorCodeUtils.findAllErrorCategories(model);

			// Projects without categories, whether the result is null or empty, add nothing.
			if((projectErrorCategories != null) && (projectErrorCategories.size() > 0)) {

				for(ErrorCategory category : projectErrorCategories) {
					ProjectErrorCategory projectErrorCategory = new ProjectErrorCategory(category, model);
					projectErrorCategoryList.put(model.getName() + "." + category.getName(), projectErrorCategory);
				}
			}
		}

		// setup the list of available categories from the current project
		Collection<ErrorCategory> projectErrorCategories = errorCodeUtils.findAllErrorCategories(m_projectModel);

		for(ErrorCategory category : projectErrorCategories) {
			ProjectErrorCategory projectErrorCategory = new ProjectErrorCategory(category, m_projectModel);
			projectErrorCategoryList.put(m_projectModel.getName()  + "." + category.getName(), projectErrorCategory);
		}

		// Add the available error categories to the model
		availableErrorCategoriesModel.removeAllElements();
		// The available categories follow HashMap iteration order, not insertion or alphabetical
		// order.
		for(ProjectErrorCategory projectErrorCategory : projectErrorCategoryList.values()) {
			availableErrorCategoriesModel.addElement(projectErrorCategory);
		}

		// Clears the other three models so that a reload does not stack onto the previous policy's
		// entries.
		selectedErrorCategoriesModel.removeAllElements();
		selectedErrorCodesModel.removeAllElements();
		availableErrorCodesModel.removeAllElements();
		
		// The shape is project name, then category name, then list of code names, the same as what
		// saveData writes.
		Map<String, Map<String, List<String>>> errorCodeData = m_policyData.getErrorCodes();

		// set the categories registered for the policy
		for(String projectName : errorCodeData.keySet()) {

			ProjectModel model = null;
			// get proper project
			if(projectName.equals(m_projectModel.getName())) {
				model = m_projectModel;
			}
			else {
				model = getProjectModel(projectName);
			}
			if(model == null) {
				continue;
			}

			for(String categoryName : errorCodeData.get(projectName).keySet()) {

				ArrayList<ErrorCode> errorCodes = new ArrayList<ErrorCode>();
				errorCodeUtils.lookupErrorCategory(categoryName, model);

				for(String errorCode : errorCodeData.get(projectName).get(categoryName)) {
					// Empty code names are skipped without logging.
					if(errorCode.isEmpty()) {
						continue;
					}
					// Resolved by name in the chosen project; names that do not resolve are logged
					// and left out.
					ErrorCode code = errorCodeUtils.lookupErrorType(errorCode, model);
					if(code != null) {
						errorCodes.add(code);
					}
					else {
						Log.error("null error code");
					}
				}

				String key = model.getName() + "." + categoryName;
				// Categories missing from the map built above are dropped silently, together with
				// their codes.
				if(this.projectErrorCategoryList.containsKey(key)) {
					ProjectErrorCategory projectErrorCategory = this.projectErrorCategoryList.get(key);
					projectErrorCategory.setErrorCode(errorCodes);
					selectedErrorCategoryList.add(projectErrorCategory);
				}

			}
		}
		// Now add error categories, error codes selected
		for(ProjectErrorCategory projectErrorCategory : selectedErrorCategoryList) {
			selectedErrorCategoriesModel.addElement(projectErrorCategory);
			availableErrorCategoriesModel.removeElement(projectErrorCategory);

			// add all the error codes in the category as available
			for(ErrorCode errorCode : errorCodeUtils.findAllErrorCodes(projectErrorCategory.getProjectModel(), projectErrorCategory.getCategory())) {
				availableErrorCodesModel.addElement(errorCode);
			}
			// move over the specific  error codes that are selected
			for(ErrorCode errorCode : projectErrorCategory.getErrorCode()) {
				if(errorCode != null)  {
					selectedErrorCodesModel.addElement(errorCode);
					availableErrorCodesModel.removeElement(errorCode);
				}
				else {
					Log.error("Null error code");
				}
			}
		}
		// The same enablement rule as in the add-categories handler, including the read-only flag.
		m_removeErrorCodesButton.setEnabled(selectedErrorCodesModel.getSize() > 0 && !isReadOnly);
		m_addErrorCodesButton.setEnabled(availableErrorCodesModel.getSize() > 0 && !isReadOnly);
		m_removeCategoriesButton.setEnabled(selectedErrorCategoriesModel.getSize() > 0 && !isReadOnly);
		m_addCategoriesButton.setEnabled(availableErrorCategoriesModel.getSize() > 0 && !isReadOnly);

		// hide the error code controls when only categories are selected
		m_removeErrorCodesButton.setVisible(!m_policyData.isSelectCategories());
		m_addErrorCodesButton.setVisible(!m_policyData.isSelectCategories());
		panelErrorCodes.setVisible(!m_policyData.isSelectCategories());
	}

	/**
	 * Linear search over the dependencies only, returning the first whose name matches, or null;
	 * the current project itself is never returned.
	 */
	public ProjectModel getProjectModel(String projectName) {

		for(ProjectModel model : m_projectModel.getDependencies()) {
			if(projectName.equals(model.getName())) {
				return model;
			}
		}
		return null;
	}

	/**
	 * Contributes no entries to the edit menu.
	 */
	public void buildEditMenu(EditMenuModel editMenuModel) {
	}
	@Override
	public void setReadOnly(boolean isReadOnly) {
		this.isReadOnly = isReadOnly;
		availableErrorCategories.setEnabled(!isReadOnly);
		availableErrorCodes.setEnabled(!isReadOnly);
		selectedErrorCategories.setEnabled(!isReadOnly);
		selectedErrorCodes.setEnabled(!isReadOnly);
		m_addCategoriesButton.setEnabled(!isReadOnly);
		m_removeCategoriesButton.setEnabled(!isReadOnly);
		m_addErrorCodesButton.setEnabled(!isReadOnly);
		m_removeErrorCodesButton.setEnabled(!isReadOnly);
		if(!isReadOnly)
		{
			m_removeErrorCodesButton.setEnabled(selectedErrorCodesModel.getSize() > 0);
			m_addErrorCodesButton.setEnabled(availableErrorCodesModel.getSize() > 0);
			m_removeCategoriesButton.setEnabled(selectedErrorCategoriesModel.getSize() > 0);
			m_addCategoriesButton.setEnabled(availableErrorCategoriesModel.getSize() > 0);
		}
	}

	
}
