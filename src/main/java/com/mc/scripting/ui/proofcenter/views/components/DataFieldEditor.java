/*
 * Edits the value of one certification program parameter with a control picked by its type: a text
 * field for TEXT, a sorted drop-down for LIST, or a read-only name field with a browse button for
 * FILE. All three are reached through the EditComponent interface. Each change in the control
 * first refreshes a warning icon, which is visible while isParameterValid is false, and then
 * notifies the single registered listener. Subclasses can tighten validation by overriding
 * isParameterValid, which also drives the icon.
 */
package com.mc.scripting.ui.proofcenter.views.components;

import com.mc.api.project.CertificationProgramParameter;
import com.mc.common.resource.Messages;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.scripting.ui.proofcenter.ProofcenterUIDefines;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;

import net.miginfocom.swing.MigLayout;

public class DataFieldEditor extends JPanel {
	private static final long serialVersionUID = 1L;

	private final CertificationProgramParameter m_parameter;
	protected final JLabel m_indicatorLabel;
	protected final EditComponent m_component;

	/**
	 * Holds at most one listener; setChangeListener replaces any earlier one, and null turns
	 * notification off.
	 */
	private ChangeListener m_changeListener;

	public DataFieldEditor(final CertificationProgramParameter parameter) {
		if (parameter == null) {
			throw new IllegalArgumentException("No parameter specified");
		}

		m_parameter = parameter;

		m_indicatorLabel = new JLabel(ProofcenterUIDefines.s_fieldMissing16);
		m_indicatorLabel.setToolTipText("Required field not filleed out");

		// Throws IllegalArgumentException for any type other than FILE, LIST or TEXT, so
		// construction fails instead of showing no control.
		m_component = createEditComponent(m_parameter);
		m_component.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent e) {
				// The icon is refreshed before the outside listener is told, so it is already
				// current when that listener runs.
				updateIndicatorLabel();
				fireValueChanged();
			}
		});

		// Sets the initial icon state; for example, the icon shows for a required TEXT parameter
		// whose field starts empty.
		updateIndicatorLabel();

		// Lays out one row: the control grows to fill the width, and the icon keeps its natural
		// size at the right, 5 pixels away.
		setLayout(new MigLayout("fillx", "0[]5[]0", "0[]0"));
		add((JComponent) m_component, "growx");
		add(m_indicatorLabel, "shrink");
	}

	@Override
	public void setEnabled(final boolean enabled) {
		// The cast holds because every EditComponent here is a JComponent subclass: JTextField,
		// JComboBox or JPanel.
		super.setEnabled(enabled);
		((JComponent) m_component).setEnabled(enabled);
	}

	public CertificationProgramParameter getParameter() {
		return m_parameter;
	}

	public String getValue() {
		return m_component.getValue();
	}

	public void setValue(final String value) {
		m_component.setValue(value);

		// Refreshed directly so the icon matches the new value even when the control raises no
		// change event for it.
		updateIndicatorLabel();
	}

	public boolean isParameterValid() {
		// Optional parameters are always valid, and required ones depend on the control; for
		// example, a required LIST with no values is invalid because nothing can be selected.
		return (!m_parameter.isRequired() || m_component.isValueValid());
	}

	public void setChangeListener(final ChangeListener listener) {
		m_changeListener = listener;
	}

	@Override
	public void requestFocus() {
		super.requestFocus();
		m_component.requestFocus();
	}

	private void updateIndicatorLabel() {
		// Calls the possibly overridden isParameterValid, so a subclass's extra rules decide when
		// the icon shows.
		m_indicatorLabel.setVisible(!isParameterValid());
	}

	private void fireValueChanged() {
		if (m_changeListener != null) {
			m_changeListener.stateChanged(new ChangeEvent(this));
		}
	}

	private EditComponent createEditComponent(final CertificationProgramParameter parameter) {
		final CertificationProgramParameter.ParameterType type = parameter.getType();

		if (type == CertificationProgramParameter.ParameterType.FILE) {
			return new FileEditComponent();
		} else if (type == CertificationProgramParameter.ParameterType.LIST) {
			return new ListEditComponent(parameter.getValues());
		} else if (type == CertificationProgramParameter.ParameterType.TEXT) {
			return new TextEditComponent();
		} else {
			throw new IllegalArgumentException("Unknown parameter type: " + type);
		}
	}

	private static class TextEditComponent extends JTextField implements EditComponent {
		private static final long serialVersionUID = 1L;

		@Override
		public void addChangeListener(final ChangeListener listener) {
			getDocument().addDocumentListener(new DocumentListenerAdapter() {
				@Override
				public void documentChanged(final DocumentEvent e) {
					listener.stateChanged(new ChangeEvent(TextEditComponent.this));
				}
			});
		}

		@Override
		public String getValue() {
			return getText();
		}

		@Override
		public void setValue(final String value) {
			setText(value);
		}

		@Override
		public boolean isValueValid() {
			final String text = getText();
			// Whitespace-only text counts as a value here.
			return (text != null && text.length() > 0);
		}
	}

	private static class ListEditComponent extends JComboBox implements EditComponent {
		private static final long serialVersionUID = 1L;

		public ListEditComponent(final Collection<String> values) {
			super(new DefaultComboBoxModel());

			// The values are copied before sorting, so the parameter's own collection is not
			// reordered; for example, values c, a, b are listed as a, b, c with a selected.
			final List<String> valueList = new ArrayList<>(values);
			Collections.sort(valueList);

			final DefaultComboBoxModel model = (DefaultComboBoxModel) getModel();
			for (final String value : valueList) {
				model.addElement(value);
			}

			if (valueList.isEmpty() == false) {
				setSelectedItem(valueList.get(0));
			}
		}

		@Override
		public void addChangeListener(final ChangeListener listener) {
			addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					listener.stateChanged(new ChangeEvent(ListEditComponent.this));
				}
			});
		}

		@Override
		public String getValue() {
			return (String) getSelectedItem();
		}

		@Override
		public void setValue(final String value) {
			setSelectedItem(value);
		}

		@Override
		public boolean isValueValid() {
			// Returns false only when no item is selected, for instance when the value list is
			// empty.
			return (getSelectedItem() != null);
		}
	}

	private static class FileEditComponent extends JPanel implements EditComponent {
		private static final long serialVersionUID = 1L;

		private final JTextField m_filePath = new JTextField();
		/**
		 * Full absolute path of the chosen file, while m_filePath shows only the file name after a
		 * browse; null when nothing is chosen.
		 */
		private String m_selectedFilePath;
		/**
		 * Static, so the last dialog directory is shared by every file field and kept even after a
		 * cancelled dialog.
		 */
		private static File s_lastDirectory;

		public FileEditComponent() {
			m_filePath.setEditable(false);

			final JButton browseButton = new JButton(Messages.MSG_COMPONENT_BROWSE_2 + "...");
			browseButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					handleBrowseRequested();
				}
			});

			setLayout(new MigLayout("fillx", "0[]4[]0", "0[]0"));
			add(m_filePath, "growx");
			add(browseButton, "");
		}

		@Override
		public void addChangeListener(final ChangeListener listener) {
			// listens for changes to the displayed file path
			m_filePath.getDocument().addDocumentListener(new DocumentListenerAdapter() {
				@Override
				public void documentChanged(final DocumentEvent e) {
					listener.stateChanged(new ChangeEvent(FileEditComponent.this));
				}
			});
		}

		@Override
		public String getValue() {
			// Returns an empty string instead of null when no file is chosen.
			return (m_selectedFilePath != null) ? m_selectedFilePath : "";
		}

		@Override
		public void setValue(final String value) {
			m_selectedFilePath = value;
			// Unlike a browse, setting a value shows the whole given string in the field.
			m_filePath.setText(m_selectedFilePath);
		}

		@Override
		public boolean isValueValid() {
			// Validity rests on the displayed text, which both a browse and setValue keep in step
			// with the stored path.
			final String text = m_filePath.getText();
			return (text != null && text.length() > 0);
		}

		private void handleBrowseRequested() {
			// handle the browse event
			final JFileChooser fileChooser = new JFileChooser();
			fileChooser.setDialogTitle("Select File");
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fileChooser.setMultiSelectionEnabled(false);
			fileChooser.setAcceptAllFileFilterUsed(true);
			if (s_lastDirectory != null) {
				fileChooser.setCurrentDirectory(s_lastDirectory);
			}

			final int result = fileChooser.showDialog(this, Messages.MSG_COMPONENT_OK_24);
			if (result == JFileChooser.APPROVE_OPTION) {
				final File selectedFile = fileChooser.getSelectedFile();
				m_selectedFilePath = selectedFile.getAbsolutePath();
				m_filePath.setText(selectedFile.getName());
			} else {
				// Cancelling or closing the dialog clears any earlier choice instead of keeping
				// it.
				m_selectedFilePath = null;
				m_filePath.setText("");
			}
			s_lastDirectory = fileChooser.getCurrentDirectory();
		}
	}

	/**
	 * Common contract of the three controls; requestFocus is declared so the outer panel can
	 * forward focus, and the inherited Swing method satisfies it.
	 */
	protected interface EditComponent {
		void setValue(String value);

		String getValue();

		void addChangeListener(ChangeListener listener);

		boolean isValueValid();

		void requestFocus();
	}
}
