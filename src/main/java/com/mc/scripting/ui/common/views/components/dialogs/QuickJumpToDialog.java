/*
 * Shows an "Open Resource" dialog with a filter field, a list of matching scripting controllers,
 * and Open and Cancel buttons. Every change to the filter text, plus an empty filter when the
 * dialog is shown, is passed to the QuickJumpTo action together with this dialog. The list content
 * is supplied through setControllers, which selects the first entry. Open, or Enter through the
 * default button, hands the selected controller to the action's openController and closes the
 * dialog.
 */
package com.mc.scripting.ui.common.views.components.dialogs;

import com.mc.common.resource.Messages;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.scripting.ui.common.actions.QuickJumpTo;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.ui.framework.components.dialogs.DialogBase;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

public class QuickJumpToDialog extends DialogBase {

	private static final long serialVersionUID = 1L;

	/**
	 * Receives every filter change and the final open request, so it decides what the list shows
	 * and what opening does.
	 */
	private final QuickJumpTo m_jumpTo;

	private final JTextField m_filterField;

	private final JList m_controllerList;

	private final JButton m_openButton;
	private final JButton m_cancelButton;

	//-----------------------------------------------------------------------------------------------------------------
	public QuickJumpToDialog(QuickJumpTo jumpTo, JFrame owner) {
		super(owner, "Open Resource", false);
		
		if (jumpTo == null) {
			throw new IllegalArgumentException("No 'jump to' action specified");
		}
		
		m_jumpTo = jumpTo;

		JLabel selectItemLabel = new JLabel("Select an item to open:");

		m_filterField = new JTextField();
		m_filterField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			@Override
			public void documentChanged(DocumentEvent e) {
				// Sends the whole current text on each document change, not only the characters
				// that changed.
				m_jumpTo.handleFilterChanged(QuickJumpToDialog.this, m_filterField.getText());
			}
		});
		m_filterField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// The Down arrow moves focus from the filter into the list so a match can be
				// chosen with the keyboard.
				if (e.getKeyCode() == KeyEvent.VK_DOWN) {
					m_controllerList.requestFocus();
				}
			}
		});

		JLabel matchingItemsLabel = new JLabel("Matching items:");
		m_controllerList = new JList();
		m_controllerList.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		m_controllerList.setCellRenderer(new ControllerRenderer());
		m_controllerList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Intermediate events fired while a selection is still changing are skipped. Open
				// is enabled exactly when a row is selected.
				if (!e.getValueIsAdjusting()) {
					m_openButton.setEnabled(m_controllerList.getSelectedIndex() >= 0);
				}
			}
		});

		m_openButton = new JButton(Messages.MSG_COMPONENT_OPEN);
		// Open starts disabled until the list gets a selection.
		m_openButton.setEnabled(false);
		m_openButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				openSelectedController();
			}
		});

		m_cancelButton = new JButton(Messages.MSG_COMPONENT_CANCEL);
		m_cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		JScrollPane listWrapper = new JScrollPane(m_controllerList);

		JPanel buttonPanel = new JPanel(new MigLayout("fill", "push[]0", "0[]0"));
		buttonPanel.add(m_openButton, "split, tag ok");
		buttonPanel.add(m_cancelButton, "tag cancel");

		setLayout(new MigLayout("fill", "11[]11", "11[]5[]7[]5[]9[]11"));
		add(selectItemLabel, "wrap");
		add(m_filterField, "growx, wrap");
		add(matchingItemsLabel, "wrap");
		add(listWrapper, "grow, wrap");
		add(buttonPanel, "growx, wrap");

		setPreferredSize(new Dimension(400, 500));
	}

	//-----------------------------------------------------------------------------------------------------------------
	public void setControllers(Collection<ScriptingController<?>> controllers) {
		if (controllers == null) {
			throw new IllegalArgumentException("No controllers specified");
		}
		
		// Replaces the whole list content with an array of the given controllers.
		m_controllerList.setListData(controllers.toArray());

		// An empty collection leaves no row selected, so openSelectedController finds null and
		// does nothing.
		if (!controllers.isEmpty()) {
			m_controllerList.setSelectedIndex(0);
			m_openButton.setEnabled(true);
		}
	}

	//-----------------------------------------------------------------------------------------------------------------
	@Override
	public void requestFocus() {
		super.requestFocus();

		// Passes focus on to the filter field so the user can start typing at once.
		m_filterField.requestFocus();
	}

	//-----------------------------------------------------------------------------------------------------------------
	@Override
	public void showDialog() {
		super.showDialog();
		// An empty filter asks the action for the initial list before the user types anything.
		m_jumpTo.handleFilterChanged(QuickJumpToDialog.this, "");

		//pack window after it is visible to make sure it is properly sized
		UIThreadUtils.runInUIThread(new Runnable() {
			public void run() {
				pack();
				// Makes Enter in the dialog act like the Open button.
				getRootPane().setDefaultButton(m_openButton);

				requestFocus();
			}
		});
	}

	//-----------------------------------------------------------------------------------------------------------------
	private void openSelectedController() {
		ScriptingController<?> selectedController = (ScriptingController<?>) m_controllerList.getSelectedValue();

		// With no selection the dialog stays open and nothing is opened.
		if (selectedController != null) {
			m_jumpTo.openController(selectedController);

			dispose();
		}
	}

	//=================================================================================================================
	private static class ControllerRenderer extends DefaultListCellRenderer {

		private static final long serialVersionUID = 1L;

		//-------------------------------------------------------------------------------------------------------------
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			JLabel result = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			// Values that are not controllers keep the default text rendering and get no icon or
			// tooltip.
			if (value instanceof ScriptingController) {
				ScriptingController<?> controller = (ScriptingController<?>) value;
				// Uses the 16-pixel variant of the controller's icon to match the list row height.
				result.setIcon(controller.getIcon().getIcon16());
				result.setText(controller.getName());
				result.setToolTipText(controller.getTooltip());
			}

			return result;
		}
	}
}
