/*
 * Lets the user turn project sharing on or off and replace the editable part of the share code.
 * The current shared flag and share code are copied from the project model into two fields. The
 * checkbox and the change dialog update only those fields, and refreshViews pushes them back into
 * the components. Nothing reaches the project until saveChanges passes both values to the
 * controller. The nested dialog keeps the first five characters of the code fixed and accepts a
 * new suffix only when it has exactly the missing number of digits.
 */
package com.mc.scripting.ui.common.views.project.properties;

import com.mc.common.resource.Messages;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.models.filesystem.FileOperation;
import com.mc.ui.framework.components.dialogs.DialogBase;
import com.mc.ui.framework.components.properties.PropertyPage;
import com.mc.ui.framework.components.text_inputs.LimitedTextField;
import com.mc.ui.framework.controllers.DataOperation;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import net.miginfocom.swing.MigLayout;

/**
 * Page that allows user to share or unshare a project. 
 * If the project is shared, the user will have the option to change its share code. 
 */
public class ProjectSharingPage extends PropertyPage
{
	private static final long serialVersionUID = 1L;

	private final ProjectController m_project;
	private final JCheckBox m_shareBox;
	private final JPanel m_sharePanel;
	private final JTextField m_shareCodeField;
	/**
	 * Holds the pending share code. It is replaced only when the dialog closes through its Change
	 * button, and it may still change while sharing is off.
	 */
	private String m_shareCode;
	/**
	 * Holds the pending shared state. The project itself only sees it in saveChanges.
	 */
	private boolean m_sharingEnabled;

	/**
	 * Create the page with the components and fill it with the actual values from the project.
	 * @param projectController The currently selected project.
	 * @param context The ScriptingContext.
	 */
	public ProjectSharingPage (ProjectController projectController, ScriptingContext context)
	{
		if (projectController == null)
			throw new IllegalArgumentException ("No project controller specified");

		m_project = projectController;
		m_shareCode = projectController.getModel ().getShareCode ();
		m_sharingEnabled = projectController.getModel ().isShared ();

		// Create the components
		m_shareBox = new JCheckBox (Messages.MSG_COMPONENT_SHARE_PROJECT);
		m_shareBox.addActionListener (new ActionListener ()
		{
			@Override
			public void actionPerformed (ActionEvent e)
			{
				handleSharedStateChanged (m_shareBox.isSelected ());
			}
		});

		// The code field is not editable, so the dialog is the only way to change the code.
		m_shareCodeField = new LimitedTextField (10);
		m_shareCodeField.setEditable (false);

		JButton changeCodeButton = new JButton (Messages.MSG_COMPONENT_CHANGE_2 + "...");
		changeCodeButton.addActionListener (new ActionListener ()
		{
			@Override
			public void actionPerformed (ActionEvent e)
			{
				handleChangeShareCode ();
			}
		});

		JLabel shareCodeLabel = new JLabel (Messages.MSG_COMPONENT_SHARE_CODE + ":");

		// Layout the components
		m_sharePanel = new JPanel (new MigLayout ("fill", "0[]5[left]7[left]", "0[]2[]push"));
		m_sharePanel.add (shareCodeLabel, "shrink");
		m_sharePanel.add (m_shareCodeField, "growx");
		m_sharePanel.add (changeCodeButton, "shrink, wrap");
		m_sharePanel.add (Box.createHorizontalGlue (), "shrink");
		m_sharePanel.add (new JLabel (Messages.MSG_COMPONENT_SHARING_PROJECT_HELP), "span, growx");
        setLayout(new MigLayout("fill", "0[]0", "0[]7[]2[]push"));
		add(m_shareBox, "growx, wrap");
		add(m_sharePanel, "gap 18, grow, wrap");

		// Refresh the views
		refreshViews ();
	}

	@Override
	public String getPageName ()
	{
		return Messages.MSG_COMPONENT_SHARING;
	}

	@Override
	public String getPageTooltip ()
	{
		return Messages.MSG_COMPONENT_EDIT_SHARING_PROJECT_PROPERTIES;
	}

	/**
	 * Records the checkbox state and re-runs refreshViews, so the code panel is enabled only while
	 * sharing is ticked.
	 */
	protected void handleSharedStateChanged (boolean isShared)
	{
		m_sharingEnabled = isShared;
		refreshViews ();
	}

	private void handleChangeShareCode ()
	{
		// The dialog is seeded from the field's text, and its constructor throws if that text is
		// null or shorter than ten characters.
		EditShareCodeDialog dialog = new EditShareCodeDialog (m_shareCodeField.getText ());
		dialog.showDialog ();
		String newShareCode = dialog.getNewShareCode ();

		// A null result means the dialog was closed without pressing Change, so the current code
		// is kept.
		if (newShareCode != null)
		{
			m_shareCodeField.setText (newShareCode);
			m_shareCode = newShareCode;
		}
	}

	protected void refreshViews ()
	{
		m_shareBox.setSelected (m_sharingEnabled);
		m_shareCodeField.setText (m_shareCode);
		// The share code label, field, Change button and help text are all enabled or disabled
		// together with the sharing flag.
		ComponentUtils.setEnabled (m_sharePanel, m_sharingEnabled);
	}

	private static class EditShareCodeDialog extends DialogBase
	{
		private static final long serialVersionUID = 1L;

		private final String m_codePrefix;
		private final LimitedTextField m_codeField;
		private final JButton m_changeButton;
		private boolean m_okClicked = false;
        
		EditShareCodeDialog (String shareCode)
		{
			super (Messages.MSG_COMPONENT_CHANGE_SHARE_CODE, true);

			if (shareCode == null)
				throw new IllegalArgumentException ("No share code specified");
			if (shareCode.length () < 10)
				throw new IllegalArgumentException ("Share code too short: " + shareCode);

			// The code is split into a fixed prefix and an editable suffix. For example,
			// "1234567890" gives the prefix "12345" and puts "67890" in the field. Characters
			// after the tenth fall into the suffix.
			m_codePrefix = shareCode.substring (0, 5);

			m_codeField = new LimitedTextField (10);
			m_codeField.setText (shareCode.substring (5));
			m_codeField.setColumns (5);
			// The listener is added after the initial text is set, so the starting suffix is not
			// validated and Change starts enabled.
			m_codeField.getDocument ().addDocumentListener (new DocumentListenerAdapter ()
			{
				@Override
				public void documentChanged (DocumentEvent e)
				{
					handleShareCodeChanged (m_codeField.getText ());
				}
			});

			m_changeButton = new JButton (Messages.MSG_COMPONENT_CHANGE_2);
			m_changeButton.addActionListener (new ActionListener ()
			{
				@Override
				public void actionPerformed (ActionEvent e)
				{
					// Only this path sets the flag to true. Closing the dialog any other way
					// leaves it false, so getNewShareCode returns null.
					m_okClicked = true;
					dispose ();
				}
			});

			JButton cancelButton = new JButton ("Cancel");
			cancelButton.addActionListener (new ActionListener ()
			{
				@Override
				public void actionPerformed (ActionEvent e)
				{
					m_okClicked = false;
					dispose ();
				}
			});

			JLabel prefixLabel = new JLabel (m_codePrefix);
			JLabel newCodeLabel = new JLabel (Messages.MSG_COMPONENT_SHARE_CODE + ":");
			
			JPanel buttonPanel = new JPanel (new MigLayout ("fillx", "push[]0", "0[]0"));
			buttonPanel.add (m_changeButton, "split, tag ok");
			buttonPanel.add (cancelButton, "tag cancel");
            
            setLayout(new MigLayout("fill", "0[left]5[left]3[left]0", "15[]10[]7[]7"));
			add (newCodeLabel, "gap 10, push");
			add (prefixLabel, "");
			add (m_codeField, "gapright 10, wrap");
			add (new JSeparator (JSeparator.HORIZONTAL), "span 3, growx, wrap");
			add (buttonPanel, "span 3, growx, gapright 5");
			
			setMinimumSize (new Dimension (300, 100));
			getRootPane ().setDefaultButton (m_changeButton);
		}

		/**
		 * Rebuilds the full code as prefix plus the edited suffix. With prefix "12345" and suffix
		 * "99999" it returns "1234599999".
		 */
		String getNewShareCode ()
		{
			if (m_okClicked)
			{
				return m_codePrefix + m_codeField.getText ();
			}
			else
			{
				return null;
			}
		}

		protected String validateSharecode (String newText)
		{
			// With a five-character prefix the suffix must be exactly 10 - 5 = 5 characters, so
			// "6789" returns the too-short message.
			if (newText == null || newText.length () != (10 - m_codePrefix.length ()))
				return Messages.MSG_COMPONENT_SHARE_CODE_TOO_SHORT;

			for (int i = 0; i < newText.length (); i++)
			{
				// A suffix of the right length with any non-digit character, such as "6789a",
				// returns the not-valid message. A null return means the suffix is valid.
				if (!Character.isDigit (newText.charAt(i)))
				{
					return Messages.MSG_COMPONENT_SHARE_CODE_NOT_VALID;
				}
			}
			return null;
		}

		protected void handleShareCodeChanged (String newText)
		{
			// Code is valid if it has the right length and only contains numbers
			final String validationError = validateSharecode (newText);
			if (validationError == null)
			{
				m_changeButton.setEnabled (true);
				m_changeButton.setToolTipText (m_changeButton.getText ());
			}
			else
			{
				// The validation message becomes the disabled button's tooltip, so the user can
				// see why Change is unavailable.
				m_changeButton.setEnabled (false);
				m_changeButton.setToolTipText (validationError);
			}
		}
	}

	@Override
	public void saveChanges (FileOperation fileOperation, DataOperation dataOperation)
	{
		// Both pending values go to the controller together, along with the data operation it
		// should record the update on.
		m_project.setNewSharingParameters (m_sharingEnabled, m_shareCode, dataOperation);
	}
}
