/*
 * Builds the advanced-options page for an element: a name-sorted list of field editors above a
 * CardLayout panel that shows the selected field's editor. Callers fill it through addFields,
 * which wraps an element or helper in an ObjectWrapper and has FieldEditorFactory create one
 * editor per visible field, stored by name in m_fieldEditors. Selecting a list entry initializes
 * its editor on first use, adds its component as a card named after the field, and applies the
 * page's read-only state. Change notifications push the source into every editor and rebuild the
 * list. For EnterText password fields, the secure-field flag set in the constructor is copied back
 * to the password flag by savePage.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages.advanced;

import com.mc.classic.script.panel.commands.element.ElementHelper;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.EnterText;
import com.mc.common.util.StringUtil;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.ElementInstancePageBase;
import com.mc.ui.framework.components.editors.FieldEditor;
import com.mc.ui.framework.components.lists.ListItemLabelBase;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.TextUtils;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

public class ElementInstanceAdvancedPage extends ElementInstancePageBase<ElementVisual> {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Keyed by editor name, so an editor whose name is already present replaces the earlier one;
	 * HashMap order is arbitrary, which is why refreshFields sorts before display.
	 */
	private final Map<String, FieldEditor> m_fieldEditors = new HashMap<String, FieldEditor>();
	
	private final JPanel m_nothingSelectedPanel;
	private final JLabel m_captionLabel;
	private final JList m_fieldList;
	private final JPanel m_editorPanel;
	
	public ElementInstanceAdvancedPage(ElementVisual elementVisual, ScriptViewModel scriptViewModel) {
		super(elementVisual, scriptViewModel);

		//
		// Reset password fields on load.
		//
		if (elementVisual instanceof EnterText && ((EnterText)elementVisual).getisPasswordField()) {
			((EnterText)elementVisual).setClearSecureField(true);
		}
		
		m_nothingSelectedPanel = new NothingSelectedPanel();
		
		m_captionLabel = new JLabel("");
		m_captionLabel.setVisible(false);
		ComponentUtils.makeBold(m_captionLabel);
		
		m_fieldList = new JList();
		m_fieldList.setCellRenderer(new FieldListRenderer());
		m_fieldList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Adjusting events are skipped so the editor card switches once per completed
				// selection; a cleared selection yields null and shows the placeholder card.
				if (! e.getValueIsAdjusting()) { 
					handleFieldSelected((FieldEditor)m_fieldList.getSelectedValue());
				}
			}
		});
		
		JScrollPane listWrapper = new JScrollPane(m_fieldList);
		ComponentUtils.removeBorder(listWrapper);
		listWrapper.setBorder(BorderFactory.createLineBorder(Color.lightGray));

		m_editorPanel = new JPanel(new CardLayout());
		m_editorPanel.setBorder(BorderFactory.createMatteBorder(0, 1, 1, 1, Color.lightGray));
		// The placeholder card is keyed by its class name, the same key handleFieldSelected shows
		// when nothing is selected.
		m_editorPanel.add(m_nothingSelectedPanel, NothingSelectedPanel.class.getName());

		setLayout(new MigLayout("fill", "9[]9", "9[]5[]0[]push[]9"));
		add(m_captionLabel, "hidemode 2, wrap");
		// max(100, 180) evaluates to 180, and the trailing ! fixes the list height at that value.
		add(listWrapper, "growx, h max( 100, 180)!, wrap");
		add(m_editorPanel, "grow, h max( 100 )!, wrap");
		
		ComponentUtils.makeWhite(this);
	}
	
	@Override
	public void cleanup() {
		super.cleanup();
		clearFieldEditors();
		ComponentUtils.cleanupChildren(this);
	}

	public void clearFields() {
		clearFieldEditors();
		
		// Removes every card, so editors created later add their components afresh on first
		// selection.
		m_editorPanel.removeAll();
		refreshView();		
	}
	
	public void setCaption(String caption) {
		m_captionLabel.setText(caption);
		// A blank caption hides the label, and hidemode 2 gives the hidden label zero size.
		m_captionLabel.setVisible(! StringUtil.isBlank(caption));	
	}
	
	public void addFields(ElementVisual elementInstance) {
		addFields(new ElementInstanceWrapper(elementInstance));
	}
	
	public void addFields(ElementHelper elementHelper, ElementVisual parentElement) {
		addFields(new ElementHelperWrapper(elementHelper, parentElement));
	}
	
	public void addFieldEditor(FieldEditor fieldEditor) {
		m_fieldEditors.put(fieldEditor.getName(), fieldEditor);
	}
	
	/**
	 * Adds to the existing editors rather than replacing them, so an element and its helpers can
	 * share one list; the first entry in name order is then selected.
	 */
	public void addFields(ObjectWrapper wrapper) {
		FieldEditorFactory factory = new FieldEditorFactory(this, m_scriptModel);
		
		for (String field : wrapper.getFields()) {
			FieldEditor editor = factory.createFieldEditor(field, wrapper);
			addFieldEditor(editor);
		}
		refreshView();
	}

	/**
	 * Update the field editors when the parent of the field changes.
	 */
	@Override
	protected void doUpdateViewFromObject(Object source, ElementInstanceChangeListener.ChangeType changeType) {
		// Every editor is updated, not only the visible one, so the values shown by the list
		// renderer stay current.
		for (FieldEditor editor : m_fieldEditors.values()) {
			editor.updateViewFromObject(source);
		}
		refreshView(changeType);
	}

	/**
	 * User selected a field, so show the editor for it.
	 */
	private void handleFieldSelected(FieldEditor selectedField) {
		CardLayout cardLayout = (CardLayout)m_editorPanel.getLayout();
		if (selectedField != null) {
			String fieldName = selectedField.getName();
			// Initialization and card insertion happen once per editor; validate lets the
			// CardLayout take in the new card before show is called.
			if (! selectedField.isInitalized()) {
				selectedField.initialize();
				
				m_editorPanel.add(selectedField.getComponent(), fieldName);
				m_editorPanel.validate();
			}
			
			JComponent component = selectedField.getComponent();
			
			//
			// Update editability of the component.
			//
			ComponentUtils.setReadOnly(component, m_isReadOnly);
			// Read-only state is applied on every selection because setReadOnly only reaches the
			// editor selected at that moment.
			ComponentUtils.setChildrenReadOnly(component, m_isReadOnly);
			
			cardLayout.show(m_editorPanel, fieldName);
		} else {
			cardLayout.show(m_editorPanel, NothingSelectedPanel.class.getName());
		}
	}
	
	@Override
	public void setReadOnly(boolean readOnly) {
		super.setReadOnly(readOnly);
		// Only a selected editor that is already initialized is updated here; other editors pick
		// up m_isReadOnly when next selected.
		updateSelectedEditorEditability();
	}
	
	@Override
	public void savePage() {
		
		// Only EnterText models are handled; for any other model this method writes nothing.
		if (m_model instanceof EnterText) {
			EnterText enterText = (EnterText)m_model;
			//
			// Apply the secure-field choice to the password flag on save.
			//
			enterText.setisPasswordField(enterText.getClearSecureField());
		}
	
	}
	
	
	
	private void updateSelectedEditorEditability() {
		if (m_fieldList.getSelectedValue() != null && m_fieldList.getSelectedValue() instanceof FieldEditor) {
		FieldEditor selectedField = (FieldEditor)m_fieldList.getSelectedValue();
		if (selectedField.isInitalized()) {
			JComponent component = selectedField.getComponent();
			//
			// Update editability of the component.
			//
			ComponentUtils.setReadOnly(component, m_isReadOnly);
			ComponentUtils.setChildrenReadOnly(component, m_isReadOnly);
		}
		}
	}
	
	//--------------------------------------------------------------------------
	// HELPER METHODS
	//--------------------------------------------------------------------------

	private void clearFieldEditors() {
		for (FieldEditor editor : m_fieldEditors.values()) {
			editor.cleanup();
		}
		m_fieldEditors.clear();
	}
	
	private void refreshView(ElementInstanceChangeListener.ChangeType changeType) {
		refreshView(changeType, 0);
	}
	
	private void refreshView(ElementInstanceChangeListener.ChangeType changeType, int selectIndex) {
		// Captured before refreshFields, because setListData replaces the list model and drops the
		// selection.
		Object selected = m_fieldList.getSelectedValue();
		refreshFields();
		// A null or METADATA change restores the earlier selection without scrolling; any other
		// change type selects index 0, passed down from refreshView(changeType).
		if (changeType == null || changeType == ElementInstanceChangeListener.ChangeType.METADATA) {
			if (selected != null) {
				// Reselecting fires the selection listener, which shows that editor's card again.
				m_fieldList.setSelectedValue(selected, false);
			}
			return;
		}
		highlightSelected(selectIndex);
	}
	
	private void refreshView() {
		refreshView(0);
	}
	
	private void refreshView(int selectIndex) {
		refreshFields();
		highlightSelected(selectIndex);
	}

	/**
	 * Fill the list of fields that the user can select with an editor.
	 */
	private void refreshFields() {
		List<FieldEditor> fields = new ArrayList<FieldEditor>(m_fieldEditors.values());
		// String.compareTo orders by character code, so names compare case-sensitively; for
		// example CheckPoint, Comment and Timeout appear in that order.
		Collections.sort(fields, new Comparator<FieldEditor>() {

			@Override
			public int compare(FieldEditor o1, FieldEditor o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});

		m_fieldList.setListData(fields.toArray());
	}
	
	private void highlightSelected(int selectIndex) {
		ListModel model = m_fieldList.getModel();
		// An empty list is skipped, leaving no selection.
		if (model.getSize() > 0 && model.getSize() >= selectIndex) {
			FieldEditor selectField = (FieldEditor)model.getElementAt(selectIndex);
			// Selecting fires the listener, which already calls handleFieldSelected; the direct
			// call below repeats it, and the isInitalized check keeps the card from being added
			// twice.
			m_fieldList.setSelectedValue(selectField, true);
			handleFieldSelected(selectField);
		}
	}
	
	//--------------------------------------------------------------------------
	// INNER CLASSES
	//--------------------------------------------------------------------------
	
	private static class NothingSelectedPanel extends JPanel {
		private static final long serialVersionUID = 1L;
		public NothingSelectedPanel() {
			JLabel nothingSelectedLabel = new JLabel(
					"Please select an advanced option.");
			ComponentUtils.makeBold(nothingSelectedLabel);

			setLayout(new MigLayout("fill", "0[center]0", "0[]0"));
			add(nothingSelectedLabel);

			ComponentUtils.makeWhite(this);
		}
	}
	
	private static class FieldListRenderer implements ListCellRenderer {
		/**
		 * One label is reused for every cell, so each call must set all of its properties.
		 */
		private final AdvancedItemLabel m_label = new AdvancedItemLabel();
		
		@Override
		public Component getListCellRendererComponent(
			JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			
			FieldEditor editor = (FieldEditor)value;

			String fieldName = editor.getName();
			// The list shows the un-camel-cased field name, not FieldLabelProvider's description.
			String userFriendlyName = TextUtils.unCamelCase(fieldName);
			String fieldValue = editor.getValue();
			boolean isValueDefault = editor.isValueDefault();
			
			m_label.setText(userFriendlyName);
			m_label.setValue(fieldValue);
			m_label.setValueIsDefault(isValueDefault);
			m_label.setSelected(isSelected, list.isEnabled());
			return m_label;
		}
	}
	
	private static class AdvancedItemLabel extends ListItemLabelBase {

		private static final long serialVersionUID = 1L;
		
		protected final JLabel m_valueLabel;
		protected boolean m_valueIsDefault = true;

		private AdvancedItemLabel() {
			m_valueLabel = new JLabel();

			//
			// Remove preset layout, since this one will be
			// different.
			//
			removeAll();

			// The value column is fixed at 150 pixels, the same width setValue trims text to, and
			// the push gap keeps it at the right edge.
			setLayout(new MigLayout("fill", "5[left]push[150!]5", "5[]5"));
			add(m_label);
			add(m_valueLabel);
		}
		
		@Override
		public void setSelected(boolean isSelected, boolean isRollOver, boolean isEnabled) {
			super.setSelected(isSelected, isRollOver, isEnabled);
			// Default values are drawn dimmer than edited ones: light gray rather than white on a
			// selected row, gray rather than black otherwise.
			if (isSelected) {
				if (m_valueIsDefault) {
					m_valueLabel.setForeground(Color.lightGray);
				} else {
					m_valueLabel.setForeground(Color.white);
				}
			} else {
				if (m_valueIsDefault) {
					m_valueLabel.setForeground(Color.gray);
				} else {
					m_valueLabel.setForeground(Color.black);
				}
			}
		}

		void setValue(String value) {
			String trimmed = TextUtils.trimTextIfNessesary(value, m_valueLabel, 150);
			m_valueLabel.setText(trimmed);
		}

		void setValueIsDefault(boolean isDefault) {
			m_valueIsDefault = isDefault;
		}
	}

}
