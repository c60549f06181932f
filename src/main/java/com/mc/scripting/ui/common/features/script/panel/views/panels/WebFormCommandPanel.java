/*
 * Swing panel for editing a web form command. The user picks a form element from the page DOM, and
 * a table then lists that form's fields so each can get an action (set value, checked, unchecked)
 * and a literal or variable value. handleUIInit calls initPanelFromCommand on the event thread,
 * which copies the stored WebForm into the selector, filter, list and action widgets and then
 * rebuilds the table through fillupFormElements. Each list selection rebuilds the table model, and
 * m_formToElementMap keeps one WebForm per DOM form element so its field settings survive
 * reselection. saveData writes the widgets, table rows and DOM back into the command, but only
 * once the script model reports all initialization done.
 */
package com.mc.scripting.ui.common.features.script.panel.views.panels;

import com.mc.api.webtest.enums.ActionSelectors;
import com.mc.api.webtest.enums.ElementSelectors;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.HelperFormElement;
import com.mc.classic.script.panel.commands.element.HelperWebWait;
import com.mc.classic.script.panel.commands.element.WebForm;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.StringUtil;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.tooltips.InsertVariableTooltip;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.panels.SeamlessSplitPanel;
import com.mc.ui.framework.scripting_support.WebPanelDataModel;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.util.html.HtmlUtil;
import com.mc.webtest.action.form.FormSubmitAction;
import com.mc.webtest.query.filter.NodeFilter;
import com.mc.webtest.query.filter.attr.AttributeFilter;
import com.mc.webtest.query.selector.NodeSelector;
import com.mc.webtest.query.selector.NodeSelectorFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringEscapeUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class WebFormCommandPanel extends WebPanel implements TableCellRenderer {
	/**
	 * Marker item in the value combo: choosing it opens the variable picker instead of being
	 * stored as a literal value.
	 */
	private final String SET_VARIABLE = Messages.EXECUTE_ACTION_PANEL_MSG1_2;

	/**
	 * Page selection is kept on the command itself, so it is saved and restored with the WebForm
	 * rather than with the panel.
	 */
	@Override
	protected void saveSelectedPage(String selectedPage) {
		//saving selectedPage 
		m_webForm.setSelectedPage(selectedPage);
		
	}
	
	@Override
	protected String getSelectedPage(){
		return m_webForm.getSelectedPage();
	}
	/**
	 * The command being edited. It is the same object handed to the base class;
	 * initPanelFromCommand reads it and saveData writes it.
	 */
	protected WebForm m_webForm;
	protected JTable formElementTable;
	protected JScrollPane formScrollPanel;
	/**
	 * Replaced on every fillupFormElements call. Listeners and editors read this field when they
	 * run, so they always act on the model currently shown.
	 */
	protected FormElementModel formElementModel = new FormElementModel();
	/**
	 * Shared editor for the per-field action column. Its items are added in initWebClickPanel.
	 */
	protected JComboBox actionComboBox = new JComboBox();
	/**
	 * Editable combo used as the value column editor. Its model is swapped per row by the table's
	 * getCellEditor override, so the list shows only the options of the row being edited.
	 */
	protected JComboBox valueComboBox = new JComboBox();
	protected DefaultCellEditor setValueEditor = new DefaultCellEditor(valueComboBox);
	/**
	 * Key is the DOM form element shown in the list, value is the WebForm that holds the field
	 * settings for that form. An entry is created on first selection and reused afterwards.
	 */
	protected HashMap<Element, WebForm> m_formToElementMap = new HashMap<Element, WebForm>();
	/**
	 * Created lazily in initWebClickPanel, so it stays null until that method has run.
	 */
	protected JRadioButton m_radioButtonIndex;
	protected JSplitPane splitPane;
	protected JPanel boxPanel = new JPanel();
	protected JScrollPane tagPanelScroll = null;
	/**
	 * Kept in a field so the attribute radio gets this listener only once, even if
	 * initWebClickPanel runs again.
	 */
	private ActionListener m_radioButtonAttrListener;

	public WebFormCommandPanel(final WebForm webElement, final ScriptViewModel scriptModel) {
		super(webElement, scriptModel);
		m_webForm = webElement;

		// Form-level actions are limited to two: do nothing, or submit the form.
		ArrayList<ActionSelectors> actionSelectors = new ArrayList<ActionSelectors>();
		actionSelectors.add(ActionSelectors.NONE);
		actionSelectors.add(ActionSelectors.FORM_SUBMIT);

		ELEMENT_ACTIONS = new ActionSelectors[actionSelectors.size()];
		// The array is sized for every selector minus one, because the loop below leaves out TEXT.
		ELEMENT_PROPERTIES = new ElementSelectors[ElementSelectors.getAllSelectors().length - 1];
		
		int count = 0;

		for (ElementSelectors e : ElementSelectors.values())
			if (e != ElementSelectors.TEXT) {
				ELEMENT_PROPERTIES[count++] = e;
			}
		actionSelectors.toArray(ELEMENT_ACTIONS);
		// showPanel runs only after ELEMENT_ACTIONS and ELEMENT_PROPERTIES have been filled.
		showPanel();
		// The panel registers itself as focus listener on both table editor combos.
		valueComboBox.addFocusListener(this);
		actionComboBox.addFocusListener(this);
		
	}
	
	@Override
	protected void initWebPanel() {
		// Fills the element list and the form table first. Then, when the selector value combo has
		// more than one item, the second one (index 1) is chosen: with items a, b, c it selects b.
		// selectorDataAction then applies that choice.
		handleElementProperties();
		if (this.m_comboSelectorValue.getItemCount() > 1) {
			this.m_comboSelectorValue.setSelectedIndex(1);
		}
		this.selectorDataAction();
	}

	@Override
	protected void showLoadingPanel(final Container loadingPanelContainer) {
		// While the DOM loads, the page and DOM controls are disabled and the root shows only the
		// page row plus the loading container. Clearing the split pane releases tagPanelScroll and
		// formScrollPanel so they can be placed again after the refresh.
		m_checkBoxSelectPage.setEnabled(false);
		m_textFieldSelectPage.setEnabled(false);
		m_buttonRefresh.setEnabled(false);
		m_buttonDomTree.setEnabled(false);
		rootPanel.removeAll();
		boxPanel.removeAll();
		if(splitPane != null) splitPane.removeAll();
		rootPanel.setLayout(new MigLayout("", "[]", "1px[][]0px"));
		rootPanel.add(panelSelectPage, "gap top 1px, growx, pushx");
		rootPanel.add(loadingPanelContainer,"newline, wrap");
		this.revalidate();
		this.repaint();
	}

	// to confirm if DOM exists or not
	@Override
	protected boolean isDomExists() {

		// Reports a DOM only when the command has a non-empty element selector name; the DOM text
		// itself is not checked.
		if (m_webForm.getSelectElementBy() != null && !m_webForm.getSelectElementBy().isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	@SuppressWarnings("unused")
	@Override
	protected void panelAfterDOMRefresh(Container loadingPanelContainer) {
		// Controls are re-enabled according to read-only mode. The page text field also needs its
		// checkbox ticked.
		m_buttonRefresh.setEnabled(!isReadOnly());
		m_buttonDomTree.setEnabled(!isReadOnly());
		m_checkBoxSelectPage.setEnabled(!isReadOnly());
		m_textFieldSelectPage.setEnabled(!isReadOnly() && this.m_checkBoxSelectPage.isSelected());
		rootPanel.remove(loadingPanelContainer);

		// On a null DOM the error panel is built on first use and reused afterwards, shown under
		// the page row.
		if (getDomString() == null) {
			// means the operation has failed and we could not get the necessary
			// data
			if (errorPanel == null) {
				errorPanel = new JPanel();
				JLabel label = new JLabel("Unable to get DOM");
				label.setForeground(Color.RED);
				ComponentUtils.makeBig(label);
				ComponentUtils.makeBold(label);
				errorPanel.setLayout(new MigLayout("", "100px[]", "[]"));
				errorPanel.add(label, "newline, alignx center, wrap, ");
			}
			rootPanel.add(panelSelectPage, "gap top 1px, growx, pushx");
			rootPanel.add(errorPanel, "newline, growx, pushx");

		} else {
			// On success the same split layout as in initWebClickPanel is rebuilt: selector area
			// on top, form table below.
			rootPanel.removeAll();
			boxPanel.removeAll();
			boxPanel.add(panelSelectPage, "gap top 1px, hmax 65, wrap");
			boxPanel.add(tagPanel, "gap top 1px, spanx 2, growx, growy, wrap");
			tagPanelScroll = new JScrollPane(boxPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
					JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			tagPanelScroll.setAlignmentX(Component.LEFT_ALIGNMENT);
			tagPanelScroll.setBorder(null);
			splitPane = new SeamlessSplitPanel(JSplitPane.VERTICAL_SPLIT);
			// The top area takes 75 percent of any extra height, and the divider starts at 75
			// percent of the height.
			splitPane.setResizeWeight(0.75);
			splitPane.setDividerLocation(0.75);
			splitPane.setTopComponent(tagPanelScroll);
			splitPane.setBottomComponent(formScrollPanel);
			splitPane.setOneTouchExpandable(true);
			splitPane.setContinuousLayout(true);
			splitPane.setBorder(null);
			rootPanel.setLayout(new MigLayout("fillx, filly", "[fill]", "[][fill]"));
			rootPanel.add(splitPane, "growx, growy, wmin 300, hmin 600, newline,wrap, pushx 200, growx 100");
			boxPanel.revalidate();
		}
		// Applied again so the newly added components get the enabled state that matches the
		// current mode.
		setReadOnly(isReadOnly());
		this.revalidate();
		this.repaint();
	}

	/**
	 * Loads the DOM of the given form command, either through its header or inline.
	 * 
	 * @param element
	 */
	@Override
	protected void setDomString(ElementVisual element) {
		// A stored DOM id means the DOM was saved as a header by saveData; otherwise the inline
		// DOM string goes through the String overload below.
		domHeaderID  = ((WebForm) element).getDomID();
		if (domHeaderID != null) {
			loadDOMThroughHeader();
		} else if (domHeaderID == null) {// DOM stored inline in the command
			setDomString(((WebForm) element).getDom());
		}

	}
	
	
	@Override
	protected void setDomString(String dom) {
		//For XML special Characters 
		String domString =  StringEscapeUtils.unescapeXml(dom);
		super.setDomString(domString);
		
	}

	// /////////////////////////ElementSelectorPanel ////////////////////////////

	@Override
	public void handleElementProperties() {
		// The base class refreshes the element list first, so the table is then built from the
		// current list selection.
		super.handleElementProperties();
		fillupFormElements();
	}

	// ////////////////////////////Web Panel Utilities////////////////////////////
	
	protected void setComboElement(final ArrayList<Element> elementsToShow) {
		// The given list is not read; the table is rebuilt from whatever is selected in the
		// element list.
		fillupFormElements();
	}

	@Override
	protected void initWebClickPanel() {
		// Listener and radio are created only once; later calls reuse them and only re-add them to
		// the filter panel.
		if(m_radioButtonIndex == null) {
			m_radioButtonIndex = new JRadioButton(Messages.WebPanel_11);
			m_radioButtonIndex.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					// Index and attribute filters exclude each other, so selecting index clears
					// the attribute radio.
					if (m_radioButtonIndex.isSelected()){
						m_radioButtonAttr.setSelected(false);
					}

					// Each filter's inputs are enabled only while its radio is selected and the
					// panel is editable.
					m_textFieldIndex.setEnabled(m_radioButtonIndex.isSelected() && !isReadOnly());
					m_textFieldIndex.setEnabled(m_radioButtonIndex.isSelected() && !isReadOnly());
					m_buttonIndexThroughVariable.setEnabled(m_radioButtonIndex.isSelected() && !isReadOnly());

					// When the index filter is cleared, the index text goes back to "1", the first
					// match.
					if (!m_radioButtonIndex.isSelected()) {
						m_textFieldIndex.setText("1");
					}

					m_comboAttr.setEnabled(m_radioButtonAttr.isSelected() && !isReadOnly());
					m_comboAttrValue.setEnabled(m_radioButtonAttr.isSelected() && !isReadOnly());
					m_textFieldAttr.setEnabled(m_radioButtonAttr.isSelected() && !isReadOnly());
					m_textFieldSearch.setEnabled(m_radioButtonContains.isSelected() && !isReadOnly());
					m_buttonContainsThroughVariable.setEnabled(m_radioButtonContains.isSelected() && !isReadOnly());
					
					m_textFieldSearchAttr.setEnabled(m_radioButtonAttr.isSelected() && !isReadOnly());
					m_buttonAttrValueThroughVariable.setEnabled(m_radioButtonAttr.isSelected() && !isReadOnly());
					

					// saveData reads m_checkBoxIndex to decide whether the index filter is stored,
					// so it is ticked here whenever the index radio is clicked.
					m_checkBoxIndex.setSelected(true);
					setSelectedElements();
					enableSaveButton();
					
				}
			});
		}
		m_labelAction.setText(Messages.WebPanel_100);

		this.m_filterPanel.add(m_radioButtonIndex,"newline, alignx left");
		this.m_filterPanel.add(m_textFieldIndex,"align left, wmin 50, wmax 50%,  split 2");
		this.m_filterPanel.add(this.m_buttonIndexThroughVariable, "wrap");
		
		// Grouping the two radios makes Swing keep at most one of them selected.
		filterRadioButtonGroup.add(m_radioButtonIndex);
		filterRadioButtonGroup.add(m_radioButtonAttr);
		
		
		if(m_radioButtonAttrListener == null) {
			m_radioButtonAttrListener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					m_radioButtonIndex.setSelected(false);
				}
			};
			m_radioButtonAttr.addActionListener(m_radioButtonAttrListener);			
		}

		// Only the index and attribute filters are offered for forms, so the contains filter
		// widgets are taken out of the filter panel.
		this.m_filterPanel.remove(m_radioButtonContains);
		this.m_filterPanel.remove(m_textFieldSearch);
		this.m_filterPanel.remove(m_buttonContainsThroughVariable);

		// These element-level actions are removed from the form action combo; per-field actions
		// are chosen in the table through actionComboBox instead.
		m_comboAction.removeItem(ActionSelectors.CLICK);
		m_comboAction.removeItem(ActionSelectors.GET_COUNT);
		m_comboAction.removeItem(ActionSelectors.GET_VALUE);
		m_comboAction.removeItem(ActionSelectors.SET_VALUE);

		actionComboBox.addItem(ActionSelectors.NONE);
		actionComboBox.addItem(ActionSelectors.SET_VALUE);
		actionComboBox.addItem(ActionSelectors.CHECKED);
		actionComboBox.addItem(ActionSelectors.UNCHECKED);

		actionComboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Choosing SET_VALUE moves editing to the value column (4) of the selected row, so
				// the value can be entered right away.
				if (actionComboBox.getSelectedItem() != null
						&& actionComboBox.getSelectedItem().equals(ActionSelectors.SET_VALUE)) {
					formElementTable.editCellAt(formElementTable.getSelectedRow(), 4);
				}
				 
			}
		});

		valueComboBox.setEditable(true);
		valueComboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (valueComboBox.getSelectedItem() != null
						&& valueComboBox.getSelectedItem().equals(SET_VARIABLE)) {
					// Row and the previous cell value are captured before the dialog opens, so a
					// cancelled pick can restore the old value.
					final int row = formElementTable.getSelectedRow();
					final int column = 4;
					final Object s = formElementModel.getValueAt(row, column);

					// invokeLater opens the picker only after the current combo event has been
					// handled.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							// Throwaway destination for the tooltip; the chosen name arrives
							// through the callback below.
							final JTextField textField = new JTextField();
							InsertVariableTooltip.VariableSelectedCallback callback = new InsertVariableTooltip.VariableSelectedCallback() {
								@Override
								public void variableSelected(String variableName) throws Exception {
									// A picked name is added at the top of the combo if missing
									// and selected, and the cell stores it wrapped in percent
									// signs: variable "user" becomes "%user%". With no name the
									// cell gets back the value captured before the dialog.
									if (variableName != null) {
										boolean foundItem = false;
										for (int i = 0; i < valueComboBox.getItemCount(); i++) {
											if (valueComboBox.getItemAt(i).equals(variableName)) {
												foundItem = true;
												break;
											}
										}
										if (!foundItem) {
											valueComboBox.insertItemAt(variableName, 0);
										}
										valueComboBox.setSelectedIndex(0);
										// The row is read again here, so the value lands in the
										// row selected when the callback runs.
										int row = formElementTable.getSelectedRow();
										int column = 4;
										formElementModel.setValueAt("%" + variableName + "%", row, column);
										formElementModel.fireTableCellUpdated(row, column);
									} else { 
										int row = formElementTable.getSelectedRow();
										int column = 4;
										formElementModel.setValueAt(s, row, column);
										formElementModel.fireTableCellUpdated(row, column);
									}
								}

							};
							InsertVariableTooltip insertVariableTooltip = new InsertVariableTooltip(m_scriptModel);
							insertVariableTooltip.setDestination(textField);
							insertVariableTooltip.setVariableSelectedCallback(callback);
							insertVariableTooltip.refreshView();
							// The picker is anchored on the table's active editor component.
							insertVariableTooltip.showDialog((JComponent) formElementTable.getEditorComponent());
							enableSaveButton();
						}
					});
				}
				enableSaveButton();
			}
		});
		
		// Every change of the selected form in the element list rebuilds the field table.
		m_listElement.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent arg0) {
				fillupFormElements();
			}
		});
		
		// One radio option for the WebForm selectors
		m_radioButtonNone.setVisible(true);
		
		// The no-filter checkbox is relabelled and ticked, then actionNoFilterSelected brings the
		// filter widgets into the matching enabled state.
		m_checkBoxNoFilter.setText("Form Selector");
		m_checkBoxNoFilter.setSelected(true);
		actionNoFilterSelected();
		// The table may already exist if fillupFormElements ran earlier through
		// handleElementProperties.
		if (formElementTable == null) {
			createFormTable(formElementModel);
		}
		formScrollPanel = new JScrollPane(formElementTable);
		formScrollPanel.setPreferredSize(new Dimension(400, 400));
		formScrollPanel.setMinimumSize(new Dimension(400, 100));
		// Editing stop or cancel in the action column enables saving. fillupFormElements assigns
		// the column 3 and 4 editors again whenever a form is shown.
		DefaultCellEditor cellEditor = new DefaultCellEditor(actionComboBox);
		cellEditor.addCellEditorListener(new CellEditorListener() {
			@Override
			public void editingStopped(ChangeEvent e) {
				enableSaveButton();
			}
			@Override
			public void editingCanceled(ChangeEvent e) {
				enableSaveButton();
			}
		});
		formElementTable.getColumnModel().getColumn(4).setCellEditor(cellEditor);
		formElementTable.setRowHeight(25);
		// The panel's own renderer adds a tooltip with the full text to the first four columns.
		formElementTable.getColumnModel().getColumn(0).setCellRenderer(this);
		formElementTable.getColumnModel().getColumn(1).setCellRenderer(this);
		formElementTable.getColumnModel().getColumn(2).setCellRenderer(this);
		formElementTable.getColumnModel().getColumn(3).setCellRenderer(this);
		

		
		JButton button  = new JButton("Popup out Form Table");
		button.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				final JDialog window = new JDialog(m_scriptModel.getContext().getMainFrame(), false);
				window.addComponentListener(new ComponentListener() {
					
					@Override
					public void componentShown(ComponentEvent arg0) {
					}
					
					@Override
					public void componentResized(ComponentEvent arg0) {
					}
					
					@Override
					public void componentMoved(ComponentEvent arg0) {
					}
					
					@Override
					public void componentHidden(ComponentEvent arg0) {
						WebFormCommandPanel.this.add(formScrollPanel, "wrap");
					}
				});
				window.setSize(new Dimension(800,800));
				WebFormCommandPanel.this.remove(formScrollPanel);
				window.add(formScrollPanel);		
				window.setVisible(true);
				WebFormCommandPanel.this.repaint();
			}
		});
		

		// The root is rebuilt: page row and tagPanel inside a scrollable box on top, form table at
		// the bottom of a vertical split.
		rootPanel.removeAll();
		rootPanel.setLayout(new MigLayout("fillx, filly", "[fill]", "[][fill]"));
			
		// The page selection panel is created anew and receives the shared buttons and labels
		// before it is placed in boxPanel.
		panelSelectPage = createSelectPage();
		this.addButtonsAndLabelsToPanel(panelSelectPage);
		formScrollPanel.setBorder(BorderFactory.createTitledBorder("Form Elements"));
		ComponentUtils.makeWhite(formScrollPanel);
		
		boxPanel.setLayout(new MigLayout("", "[][]", "1px[]1px[]0px"));
		boxPanel.add(panelSelectPage, "gap top 1px, wrap");
		boxPanel.add(tagPanel, "gap top 1px, spanx 2, growx, growy, wrap");
		ComponentUtils.makeWhite(boxPanel);
		tagPanelScroll = new JScrollPane(boxPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		tagPanelScroll.setAlignmentX(Component.LEFT_ALIGNMENT);
		tagPanelScroll.setBorder(null);
		splitPane = new SeamlessSplitPanel(JSplitPane.VERTICAL_SPLIT);
		splitPane.setResizeWeight(0.75);
		splitPane.setDividerLocation(0.75);
		splitPane.setTopComponent(tagPanelScroll);
		splitPane.setBottomComponent(formScrollPanel);
		splitPane.setOneTouchExpandable(true);
		splitPane.setContinuousLayout(true);
		splitPane.setBorder(null);

		rootPanel.add(splitPane, "growx, growy, wmin 300, hmin 600, newline,wrap, pushx 200, growx 100");
		// The root panel fills the whole command panel.
		this.setLayout(new BorderLayout());
		this.add(rootPanel, BorderLayout.CENTER);
		ComponentUtils.makeWhite(rootPanel);
	}
	
	@Override
	protected void addCommonElements(){
		// The result list is capped at 120 pixels in height with the inspect buttons under it,
		// followed by the action label and combo on one row through split 2.
		resultPanel.setBorder(BorderFactory.createTitledBorder(Messages.WebPanel_17));
		resultPanel.setLayout(new MigLayout("fillx", "[][]", "1px[fill]1px[fill]1px[]0px"));
		resultPanel.add(m_listScroll, "gap top 1, alignx left, wmax 95%-10px, hmin 50, hmax 120, spanx 2, wrap,  pushx, growx");
		resultPanel.add(m_buttonInspectOn, "hmax 25, split 2");
		resultPanel.add(m_buttonInspectOff, "hmax 25");

		tagPanel.add(resultPanel, "wmax 100% - 10px, hmax 150, span x 2, wrap, pushx, growx");
		tagPanel.add(m_labelAction, "alignx left, split 2");
		tagPanel.add(m_comboAction, "alignx left, width pref:30% - 10px, growx, pushx, spanx 1");

	}


	@Override
	protected void selectAttributeComboAction() {
		// The index checkbox is synced to the index radio before the base class runs, so the base
		// logic sees the current index state.
		m_checkBoxIndex.setSelected(m_radioButtonIndex.isSelected());
		super.selectAttributeComboAction();

		// After the base update, index inputs follow the index radio and read-only mode, and the
		// list selection is refreshed.
		m_textFieldIndex.setEnabled(m_radioButtonIndex.isSelected() && !isReadOnly());
		m_textFieldIndex.setEnabled(m_radioButtonIndex.isSelected() && !isReadOnly());
		m_buttonIndexThroughVariable.setEnabled(m_radioButtonIndex.isSelected() && !isReadOnly());
		setSelectedElements();
	}
	
	@Override
	protected void actionNoFilterSelected() {
		super.actionNoFilterSelected();
		// m_radioButtonIndex is null until initWebClickPanel creates it, so these checks let this
		// method run before that.
		if((m_radioButtonIndex != null))
			m_radioButtonIndex.setSelected(false);
		m_comboAttr.setSelectedItem(false);
		if((m_radioButtonIndex != null))
			m_radioButtonIndex.setEnabled(m_checkBoxNoFilter.isSelected() && !isReadOnly());
		
		// With the filter checkbox cleared, index inputs are disabled; with it ticked, they follow
		// the index radio.
		if(!m_checkBoxNoFilter.isSelected())
		{
			m_textFieldIndex.setEnabled(m_checkBoxNoFilter.isSelected() && !isReadOnly());
			m_buttonIndexThroughVariable.setEnabled(m_checkBoxNoFilter.isSelected() && !isReadOnly());
		}
		else 
		{
			if((m_radioButtonIndex != null)){
				m_textFieldIndex.setEnabled(m_radioButtonIndex.isSelected() && !isReadOnly());

				m_buttonIndexThroughVariable.setEnabled(m_radioButtonIndex.isSelected() && !isReadOnly());
			}
		}
		
	}
	
	private void fillupFormElements() {
		Element element = null;
		// A negative index means nothing is selected, so element stays null and the else branch
		// shows an empty table.
		int index = m_listElement.getSelectedIndex();		
		if (index >= 0) {
			element = (Element) m_listElement.getModel().getElementAt(index);
		}
		if(HtmlUtil.isFormTag(element)) {			
			WebForm currentWebForm = m_formToElementMap.get(element);
			
			// First visit of a form: a new WebForm is made through the factory and seeded with the
			// form's id, name and action attributes, then cached. DOM getAttribute returns an
			// empty string for a missing attribute.
			if(currentWebForm == null) {
				currentWebForm = (WebForm) ElementVisual.elementFactory(m_model.getMetaScriptModel(), "WebForm");
				currentWebForm.setFormID(element.getAttribute("id"));
				currentWebForm.setFormName(element.getAttribute("name"));
				currentWebForm.setFormAction(element.getAttribute("action"));
				m_formToElementMap.put(element, currentWebForm);
			}
			
			// The model is built from the DOM form element and its cached WebForm, so earlier
			// edits for this form are shown again.
			formElementModel = new FormElementModel(element, currentWebForm);

			if (formElementTable == null) {
				createFormTable(formElementModel);
			} else {
				// setModel rebuilds the table columns by default, dropping custom editors and
				// renderers, which is why they are attached again below.
				formElementTable.setModel(formElementModel);
			}
			// A listener is added to each new model so any cell change enables saving.
			formElementModel.addTableModelListener(new TableModelListener() {
				@Override
				public void tableChanged(TableModelEvent arg0) {
					enableSaveButton();
					
				}
				
			});
			
			// Column 3 holds the per-field action and column 4 the value; each gets its own combo
			// editor.
			formElementTable.getColumnModel().getColumn(3)
					.setCellEditor(new DefaultCellEditor(actionComboBox));
			

			formElementTable.getColumnModel().getColumn(4).setCellEditor(setValueEditor);
			
			
			
			formElementTable.getColumnModel().getColumn(0).setCellRenderer(this);
			formElementTable.getColumnModel().getColumn(1).setCellRenderer(this);
			formElementTable.getColumnModel().getColumn(2).setCellRenderer(this);
			formElementTable.getColumnModel().getColumn(3).setCellRenderer(this);
			formElementTable.getColumnModel().getColumn(4).setCellRenderer(this);

			
		} else {
			formElementModel = new FormElementModel();
			if (formElementTable == null) {
				createFormTable(formElementModel);
			} else {
				formElementTable.setModel(formElementModel);
			}			
		}
		
		// Put the first row whose action cell is editable into edit mode
		if(formElementModel != null && formElementTable != null) {
			
			// Records whether the script model was initializing. If so, the deferred edit is
			// wrapped in initializationStarted and initializationDone, so saveData still returns
			// early during the edit.
			final boolean b = this.m_scriptModel.isInitializing( this );
			
			// Only the first row whose action cell is editable is opened for editing; the loop
			// stops after scheduling it.
			for(int ii=0; ii<formElementModel.getRowCount(); ii++) {
				if(formElementModel.isCellEditable(ii, 3)) {
					final int p = ii;
					
					SwingUtilities.invokeLater(new Runnable(){
						@Override
						public void run() {
							if(b) WebFormCommandPanel.this.m_scriptModel.initializationStarted( WebFormCommandPanel.this );
							if(actionComboBox.getSelectedItem() != null) 
								actionComboBox.setSelectedItem(actionComboBox.getSelectedItem());
							
							formElementTable.editCellAt(p, 3);

							if(b) WebFormCommandPanel.this.m_scriptModel.initializationDone( WebFormCommandPanel.this );
						}			
					});					
					break;					
				}
			}			
		}
		
		// Read-only mode is passed on to the new model as well.
		setReadOnly(isReadOnly());		
		
	}

	protected void createFormTable(FormElementModel model) {
		// The table reads formElementModel itself, not the parameter. For the value column, each
		// edit start loads the row's own option values into valueComboBox before the editor is
		// returned.
		formElementTable = new JTable(formElementModel) {
			@Override
			public TableCellEditor getCellEditor(int row, int column) {
				if (column == 4) {
					String[] values = formElementModel.getValuesForElementAtRow(row);
					DefaultComboBoxModel valueModel = new DefaultComboBoxModel(values);
					valueComboBox.setModel(valueModel);
					ComponentUtils.makeWhite(valueComboBox);
				}
				return super.getCellEditor(row, column);
			}
		};
		// Right-click on the table offers an inspect action for the selected field.
		formElementTable.addMouseListener(new PopupMenuAdapter(formElementTable));
		ComponentUtils.makeWhite(formElementTable);
	}

	@Override
	protected void layoutComponents() {
		// Order matters: base layout first, then the web panel fills the list, then the click
		// panel builds filters, table and split layout.
		super.layoutComponents();
		// creating Web Panel
		initWebPanel();
		initWebClickPanel();	
	}
	
	@Override
	protected void initPanelFromCommand() {
		 
		// A stored selector name that is unknown gives null, and the selector restore is skipped.
		ElementSelectors elementSelectors = ElementSelectors.getByName(m_webForm.getSelectElementBy());
		
		String valueForSelector = m_webForm.getTypeValue();
		if (elementSelectors != null) {
			m_comboElementSelector.setSelectedItem(elementSelectors);
			m_webPanelDataModel.setCSSXPath( m_webForm.getXPathReceived());
			// A non-custom stored value is picked in the value combo; a custom one goes into the
			// editable text field.
			if (valueForSelector != null && !m_webForm.getIsTypeCustom()) {
				m_comboSelectorValue.setSelectedItem(valueForSelector);
				useSelectedMenuItem.setSelected(true);
				this.actionUseSelectedMenuItem();
			} else if (m_webForm.getIsTypeCustom()) {
				overrideMenuItem.setSelected(true);
				this.actionOverrideMenuItem();
				m_textFieldElementSelectorValue.setText(valueForSelector);
				m_textFieldElementSelectorValue.setEditable(true);
			}

			selectorDataAction();
			//to make sure xpath is prefilled in DOMTree when command panel is launched
			if(m_comboElementSelector.getSelectedItem() == ElementSelectors.XPATH ){
				actionXPathEntry(m_textFieldElementSelectorValue.getText());
			}
			if(m_comboElementSelector.getSelectedItem() == ElementSelectors.CSS ){
				actionXPathEntry(m_webForm.getXPathReceived());
			}
		}
		
		 // for no filter and radio button selection of index and attributes
		m_checkBoxNoFilter.setSelected(m_webForm.getIsIndexSelected() || m_webForm.getIsAttributeSelected());
		actionNoFilterSelected();

		if (m_webForm.getIsIndexSelected()) {
			m_checkBoxIndex.setSelected(true);
			m_radioButtonIndex.setSelected(true);
			m_radioButtonAttr.setSelected(false);
			m_textFieldIndex.setText(m_webForm.getIndexValue());
			m_textFieldIndex.setEnabled( !isReadOnly());
			m_textFieldIndex.setEnabled( !isReadOnly());
			m_buttonIndexThroughVariable.setEnabled( !isReadOnly());
		}
		if (m_webForm.getIsAttributeSelected()) {
			m_checkBoxIndex.setSelected(false);
			m_radioButtonIndex.setSelected(false);			
			// for no filter and radio button selection of index and attributes
			this.m_checkBoxNoFilter.setSelected(true);

			m_radioButtonAttr.setSelected(true);
			m_comboAttr.setEnabled( !isReadOnly());
			m_comboAttrValue.setEnabled( !isReadOnly());
			overrideMenuItem.setEnabled( !isReadOnly());
			if (m_webForm.getSelectedAttribute() != null) {
				m_comboAttr.setSelectedItem(m_webForm.getSelectedAttribute());
			}
			// A custom attribute value hides the value combo and shows the text field with the
			// stored value.
			if (m_webForm.getAttributeValue() != null && !m_webForm.getIsAttributeValueCustom()) {

				m_comboAttrValue.setSelectedItem(m_webForm.getAttributeValue());
				useSelectedMenuAttrItem.setSelected(true);
			} else if (m_webForm.getIsAttributeValueCustom()) {
				overrideMenuAttrItem.setSelected(true);
				m_comboAttrValue.setVisible(false);
				m_textFieldSearchAttr.setVisible(true);
				m_textFieldSearchAttr.setText(m_webForm.getAttributeValue());
				m_textFieldSearchAttr.setEnabled( !isReadOnly());
			}
		} else 
			if (m_webForm.getIsContainsSelected()) {
			
			this.m_checkBoxNoFilter.setSelected(false);
			m_radioButtonContains.setSelected(true);
			
			//disable/enable fields
			m_textFieldSearch.setEnabled( !isReadOnly());
			m_textFieldSearch.setText(m_webForm.getContainsValue());			
		}

		// A stored submit flag maps to the FORM_SUBMIT action; anything else maps to NONE.
		if (m_webForm.getSubmitForm()) {
			m_comboAction.setSelectedItem(ActionSelectors.getByName(FormSubmitAction.ACTION_TYPE));
		} else {
			m_comboAction.setSelectedItem(ActionSelectors.NONE);
		}

		super.initPanelFromCommand();

		if (m_webForm.getIsIndexSelected()) {
			try {				
				// The index may be a variable, so it is resolved before parsing. It is 1-based:
				// with index "2" and three listed forms, the item at position 1 becomes the only
				// list entry, is selected and is mapped to this command. A value out of range
				// leaves the list unchanged, and a value that fails to parse ends the branch with
				// the exception dropped.
				int index = Integer.parseInt(extractValueOfVariable(m_webForm.getIndexValue()));
				ListModel listModel = m_listElement.getModel();
				
				if((index > 0) && ((index - 1) < listModel.getSize())) {
					Object listModelItem = listModel.getElementAt(index - 1);
					if (listModelItem instanceof Element) {
						m_formToElementMap.put((Element) listModelItem, m_webForm);
					}
					DefaultListModel newListModel = new DefaultListModel();
					newListModel.addElement(listModelItem);
					m_listElement.setModel(newListModel);
					m_listElement.setSelectedIndex(0);
				}
			} catch(Exception e) {				
			}
		} else {
			// Without an index, the stored form is looked up in the list by its id, name or
			// action.
			if (m_listElement.getModel().getSize() > 0 && formHasIdNameOrAction(m_webForm)) {
				selectForm(m_webForm);
			}
		}

		// The table is rebuilt after the list selection has settled, so it shows the selected
		// form's fields.
		fillupFormElements();		
		initSelectPage();
		ComponentUtils.makeWhite(this);
		makeWhite(this);
		
		 // The DOM refresh happens here; the domRefresh override below is empty, so other calls to
		 // it do nothing in this panel.
		 super.domRefresh();
		
		setReadOnly(isReadOnly());
		
	}
		
	// DOM refresh is done through super.domRefresh() in initPanelFromCommand
	@Override
	protected void domRefresh(){
		
	}
	
	/**
	 * Id takes precedence: a name is compared only when the command has no id, and an action only
	 * when it has neither. The first list element that matches is selected and mapped to the given
	 * form; for example a command with no id and name "login" selects the first form whose name
	 * attribute is "login".
	 */
	private void selectForm(WebForm form) {
		ListModel listModel = m_listElement.getModel();

		for (int i = 0; i < listModel.getSize(); i++) {
			Object listModelItem = listModel.getElementAt(i);
			if (listModelItem instanceof Element) {
				m_formToElementMap.put((Element) listModelItem, m_webForm);
			}

			if (listModelItem instanceof Element) {
				Element element = (Element) listModelItem;
				String id = element.getAttribute("id");
				String name = element.getAttribute("name");
				String action = element.getAttribute("action");

				if (hasId(form) && id != null && id.equals(form.getFormID())) {
					m_formToElementMap.put(element, form);
					m_listElement.setSelectedIndex(i);
					return;
				} else if (!hasId(form) && hasName(form) && name != null && name.equals(form.getFormName())) {
					m_formToElementMap.put(element, form);
					m_listElement.setSelectedIndex(i);
					return;
				} else if (!hasId(form) && !hasName(form) && hasAction(form) && action != null
						&& action.equals(form.getFormAction())) {
					m_formToElementMap.put(element, form);
					m_listElement.setSelectedIndex(i);
					return;
				}
			}
		}
	}

	private boolean formHasIdNameOrAction(WebForm webForm) {
		boolean hasId = hasId(webForm);
		boolean hasName = hasName(webForm);
		boolean hasAction = hasAction(webForm);

		// True when at least one of id, name or action is non-empty, which is what selectForm
		// needs to find a match.
		return hasId | hasName | hasAction;
	}

	private boolean hasAction(WebForm webForm) {
		// Each of these checks counts a value only when it is non-null and non-empty.
		return webForm.getFormAction() != null && webForm.getFormAction().length() > 0;
	}

	private boolean hasName(WebForm webForm) {
		return webForm.getFormName() != null && webForm.getFormName().length() > 0;
	}

	private boolean hasId(WebForm webForm) {
		return webForm.getFormID() != null && webForm.getFormID().length() > 0;
	}

	private int getSlotIndex() {
		return m_webForm.getSlotIndex();
	}

	@Override
	public void setReadOnly(boolean readOnly) {
		super.setReadOnly(readOnly);
		// Labels are left alone. Other tagPanel children are switched, and their nested components
		// too, when the panel is read-only or the child is currently enabled.
		for (int i = 0; i < tagPanel.getComponentCount(); i++) {
			if(!(tagPanel.getComponent(i) instanceof JLabel) && (isReadOnly || tagPanel.getComponent(i).isEnabled())) {
				tagPanel.getComponent(i).setEnabled(!readOnly);
				if(tagPanel.getComponent(i) instanceof Container) {
					super.componentReadOnly((Container)tagPanel.getComponent(i), readOnly);
				}
			}
		}
		// Inspect and DOM tree buttons stay enabled in every mode, so the page can still be viewed
		// in read-only mode.
		m_buttonInspectOff.setEnabled(true);
		m_buttonInspectOn.setEnabled(true);
		m_buttonDomTree.setEnabled(true);
		this.isReadOnly = readOnly;
		// The table model gets the same flag and uses it for its own cell editability.
		formElementModel.setReadOnly(readOnly);

	}	

	@Override
	protected void cleanupPanel() {
		super.cleanupPanel();
	}

	@Override
	public boolean isReadOnly() {
		return isReadOnly;
	}
	

	@Override
	public void cleanup() {
		super.cleanup();
	}
	
	public JPanel getJPanel() {
		return this;
	}
	
	public URL getIconPath() {
		return UIDefines.IMG_WEB_FORM_16;
	}
	
	public String getTabName() {
		return "Web Form";
	}

	// this is to init panel on UI thread ( by hooking to separate thread)
	@Override
	protected void handleUIInit() {
		// With a parser thread, the work is queued there and that thread blocks in invokeAndWait
		// until the event thread has restored the panel. initializationDone then tells the script
		// model this panel is ready, which lets saveData run. Failures are logged.
		if (m_htmlParserThread != null) {
			m_htmlParserThread.execute(new Runnable() {
				@Override
				public void run() {
					try {
						SwingUtilities.invokeAndWait(new Runnable() {

							public void run() {
								initPanelFromCommand();
								m_scriptModel.initializationDone( WebFormCommandPanel.this );
							}
						});
					} catch (Exception e) {
						Log.error(e);
					}
				}
			});
		} else {
			super.handleUIInit();
		}
	}
	
	// //ValidateablePanel
	@Override
	public boolean validateData(MainFrame mainFrame) {
		return super.validateData(mainFrame);
	}

	@Override
	public void saveData() {
		// Until every panel has finished initializing, saving does nothing, so widget changes made
		// while loading cannot overwrite the command.
		if (!m_scriptModel.isAllInitializationDone() ) return;
		try {
			saveDataPhase = true;
			m_webForm.setSubmitForm(m_comboAction.getSelectedItem() == ActionSelectors.FORM_SUBMIT);
			m_webForm.setSelectElementBy(((ElementSelectors) m_comboElementSelector.getSelectedItem()).getName());
			m_webForm.setXPathReceived(m_webPanelDataModel.getCSSXPath());
			Object selectedValue = m_listElement.getSelectedValue();
			// The selected form's id, name and action are stored; selectForm uses them to find the
			// form again on the next load.
			if(selectedValue != null && selectedValue instanceof Element) {
				Element element = (Element) selectedValue;
				m_webForm.setFormID(element.getAttribute("id"));
				m_webForm.setFormName(element.getAttribute("name"));
				m_webForm.setFormAction(element.getAttribute("action"));
			}
			
			//check always if the xpath custom
			overrideMenuItem.setSelected(overrideMenuItem.isSelected() || 
					m_comboElementSelector.getSelectedItem() == ElementSelectors.XPATH || m_comboElementSelector.getSelectedItem() == ElementSelectors.CSS);
			
			m_webForm.setIsTypeCustom(overrideMenuItem.isSelected());
			if (!overrideMenuItem.isSelected()) {
				m_webForm.setTypeValue((String) m_comboSelectorValue.getSelectedItem());
			} else {
				m_webForm.setTypeValue(m_textFieldElementSelectorValue.getText());
			}
			// select attribute
			m_webForm.setIsAttributeSelected(m_radioButtonAttr.isSelected());
			if (m_radioButtonAttr.isSelected()) {
				m_webForm.setSelectedAttribute((String) m_comboAttr.getSelectedItem());
				m_webForm.setIsAttributeValueCustom(overrideMenuAttrItem.isSelected());
				if (overrideMenuAttrItem.isSelected()) {
					m_webForm.setAttributeValue(m_textFieldSearchAttr.getText());
				} else {
					m_webForm.setAttributeValue((String) m_comboAttrValue.getSelectedItem());
				}
			}
			// select index
			m_webForm.setIsIndexSelected(m_checkBoxIndex.isSelected());
			if (m_checkBoxIndex.isSelected()) {
				m_webForm.setIndexValue(m_textFieldIndex.getText());
			}
			
			m_webForm.setIsContainsSelected(m_radioButtonContains.isSelected());
			if (m_webForm.getIsContainsSelected()) {
				m_webForm.setContainsValue(m_textFieldSearch.getText());
			}
			
			// set In formElements
			ArrayList<HelperFormElement> formElementsMod = formElementModel.getHelperFormElements();
			// Field settings are replaced: the list is reset, then each table row is copied into a
			// new entry through a DataNode round trip.
			m_webForm.resetHelperFormElement();
			for(HelperFormElement element: formElementsMod) {
				// Checkbox rows are normalized. For CHECKED with a blank set value, the field's
				// own value is used, or "true" if that is blank too; a checkbox with value "yes"
				// thus gets "yes". For UNCHECKED a non-blank set value is cleared to "".
				if(element.getElementType().equals("checkbox")) {
					if(element.getAction().equals(ActionSelectors.CHECKED.getName()) && StringUtil.isBlank(element.getElementSetValue())) {
						if(StringUtil.isBlank(element.getElementValue()))
							element.setElementSetValue("true");
						else
							element.setElementSetValue(element.getElementValue());
					} else if(element.getAction().equals(ActionSelectors.UNCHECKED.getName()) && !StringUtil.isBlank(element.getElementSetValue())) {
						element.setElementSetValue("");
					}
				}
				HelperFormElement formElement = m_webForm.growHelperFormElement();
				DataNode dataNode = element.toDataNode();
				formElement.fromDataNode(dataNode);
			}			
			String selectedData = getSelectedData();
			m_webForm.setExtractedData(selectedData);
			// DOM is saved as a header; the inline DOM is cleared
			String id = saveDOMAsHeader();
			m_webForm.setDomID(id);
			m_webForm.setDom("");
			m_webForm.toScriptElement();

			saveDataPhase = false;
		} catch (Exception e) {
			Log.error(e);
		} finally {
			// The flag is reset even when saving throws; the exception is only logged.
			saveDataPhase = false;
		}

	}
	
	// //TableCellRenderer
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,	int row, int column) {
		// A fresh default renderer is used for each cell. String values also become the tooltip,
		// so text cut off in a narrow column can be read by hovering.
		DefaultTableCellRenderer defaultRenderer = new DefaultTableCellRenderer();
		if(value instanceof String && value != null)
			defaultRenderer.setToolTipText((String)value);
		Component component = defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		return component;
	}

	protected void setDomString(HelperWebWait element) {
		// Not used in WebForm
	}	
	
	@Override
	protected void listSelectionChanged(ListSelectionEvent e) {
		// When the selection settles and the index radio is off, the index text follows the
		// selection 1-based: selecting the first row gives "1", and no selection (-1) gives "0".
		if (!e.getValueIsAdjusting() && e.getLastIndex() >= 0) {
			if(!m_radioButtonIndex.isSelected())
				m_textFieldIndex.setText(Integer.toString(m_listElement.getSelectedIndex() + 1, 10));
		}
	}
	
	@Override
	public WebPanelDataModel createWebPanelModel() {
		// The panel uses the form variant of the web panel data model.
		return WebPanelDataModel.createWebFormModel();
	}	
	
	@Override
	protected void updateActionList()
	{
		//do nothing
	}

	// inspect in Form Table area
	class PopupMenuAdapter extends MouseAdapter {
		JTable parentTable;

		PopupMenuAdapter(JTable parentTable) {
			this.parentTable = parentTable;
		}

		@Override
		public void mousePressed(final MouseEvent e) {
			// inspect is handled on mouse release only
		}

		/**
		 * The popup is opened only on a mouse release that the platform reports as a popup
		 * trigger.
		 */
		@Override
		public void mouseReleased(MouseEvent e) {
			if (e.isPopupTrigger()) {
				JPopupMenu menu = new JPopupMenu("Inspect");
				JMenuItem menuItem = new JMenuItem("Inspect Element");
				menuItem.addActionListener(new ActionListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void actionPerformed(ActionEvent ev) {
						int row = parentTable.getSelectedRow();
						
						ArrayList<HelperFormElement> elements = formElementModel.getHelperFormElements();
						
						// Table rows and the model's DOM element data share the same index, so the
						// selected row picks both the field settings and its DOM element.
						if(row >= 0 && elements.size() > row) {
							HelperFormElement element = elements.get(row);
                            Element htmlElement = formElementModel.getElementData().get(row);
							
							// Any inspection already running is turned off before a new one
							// starts.
							sendInspectOff();
							Runnable startInspectController;
							
							if(m_comboElementSelector.getSelectedItem() == null){
								return;
							}
							
							String id = element.getId();
							String selectorValue = "";
							String name = element.getElementName();
							ElementSelectors selector = null;
							// Name is checked after id, so when a field has both, NAME becomes the
							// selector.
							if(id != null && !id.isEmpty()) {
								selector = ElementSelectors.ID;
								selectorValue = element.getId();
							}
							
							if(name != null && !name.isEmpty()) {
								selector = ElementSelectors.NAME;
								selectorValue = element.getElementName();
							}
						    
							
							
							String attrName = "";
							String attrValue = ""; 
							NamedNodeMap map = htmlElement.getAttributes();
                            
                               
                             ArrayList<NodeFilter> nodeFilters = new ArrayList<NodeFilter>();
                            
                            // just get the first  attribute. Do not use id or name
                            for (int i=0; i<map.getLength(); i++) {
                                Node node = map.item(i);
                              
                                if (node.getNodeName() != null && 
                                		!node.getNodeName().equalsIgnoreCase("id") &&
                                		!node.getNodeName().equalsIgnoreCase("name")) {
                                   attrName = node.getNodeName();
                                   attrValue = node.getNodeValue();
                                   nodeFilters.add(new AttributeFilter(attrName, attrValue));
                                   break;
                               }
                            }
							
                           
							// A field with neither id nor name gets no selector, and nothing is
							// inspected.
							if(selector == null){
								return;
							}
							final NodeSelector nodeSelector = NodeSelectorFactory.newInstance(selector.getName(), selectorValue);
							
							
							startInspectController = new Runnable() {
								@Override
								public void run() {
									
									try {									
										m_webPanelInspectController.sendInspectOn(nodeSelector, nodeFilters);
									} catch (Exception e) {
										Log.error(e);
									}
								}
							};
							
				            // The inspect request runs as a background task, not on the event
				            // thread; its errors are logged.
				            m_scriptModel.getContext().getBackgroundTaskManager().executeTask(startInspectController);
				            
						}
					}
				});
				menu.add(menuItem);
				menu.setInvoker((JComponent) e.getSource());
				menu.show(e.getComponent(), e.getX(), e.getY());
				
			}
		}
	}
	
}
