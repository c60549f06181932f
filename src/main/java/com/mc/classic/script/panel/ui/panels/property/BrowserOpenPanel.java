/*
 * Shows a property page for an open-browser script command: a URL field with a button that inserts
 * a script variable, plus checkboxes for closing existing sessions and clearing the cache. The
 * constructor lays out the components and then loads the command's values. saveData normalises the
 * URL, writes all three values back, rebuilds the script element and saves the script XML.
 * validateData rejects an empty URL, and read-only mode locks only the URL field.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.mc.classic.script.panel.commands.element.BrowserOpen;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.common.dos.ResourceUtil;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class BrowserOpenPanel extends JPanel implements IPropertyPage
{
	/**
	 * Shared icon for the variable button, built once for all instances.
	 */
	private static final ImageIcon IMG_VARIABLE = new ImageIcon(UIDefines.IMG_VARIABLE);

	private BrowserOpen m_browserOpen;
	private boolean isReadOnly;

	private JPanel browserOpenPanel = new JPanel();
	private JPanel optionPanel = new JPanel();

	private JLabel openURL = new JLabel("URL");
	private JLabel note = new JLabel("Before going to the URL specified above...");

	private JTextField m_textUrlField = new JTextField();
	private JCheckBox m_checkBoxCloseAllSessions = new JCheckBox("Close any existing browser sessions");
	private JCheckBox m_checkBoxClearCache = new JCheckBox("Clear browser cache");
	private JLabel m_clearCacheNote = new JLabel("Supported on selected devices only. Please refer to the product user guide for details.");
	/**
	 * Opens the variable dialog; its chosen variable is inserted into the URL field.
	 */
	private JButton m_buttonUrlThroughVariable = new JButton(IMG_VARIABLE);

	public BrowserOpenPanel(BrowserOpen browserOpen)
	{
		m_browserOpen = browserOpen;

		initUI();
		initData();
	}

	protected void initUI()
	{

		//////////////////
		// Button action
		//////////////////
		m_buttonUrlThroughVariable.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				showVariablePanel();
			}
		});

		//////////////////
		// Open Panel
		//////////////////
		browserOpenPanel.setLayout(new MigLayout("", "[]", "[]"));

		browserOpenPanel.add(openURL, "newline, split 3");
		browserOpenPanel.add(m_textUrlField, "wmin 200, wmax 200, hmin 20, hmax 25");
		browserOpenPanel.add(m_buttonUrlThroughVariable, "hmin 25, hmax 25, wmin 25, wmax 25, wrap");

		browserOpenPanel.setBorder(BorderFactory.createTitledBorder("Open Browser"));

		//////////////////
		// Option Panel
		//////////////////
		optionPanel.setLayout(new MigLayout("", "[]", "[][][][][]"));
		optionPanel.add(note, "newline, split 3");
		optionPanel.add(m_checkBoxCloseAllSessions, "newline, align left, width pref:200, wmax 70%, growx, pushx, wrap");
		optionPanel.add(m_checkBoxClearCache, "align left, width pref:75, wmax 70%, growx, pushx, wrap");
		optionPanel.add(m_clearCacheNote, "gap left 18, align left, width pref:75, wmax 90%, growx, pushx, wrap");
		optionPanel.setBorder(BorderFactory.createTitledBorder("Options"));

		this.setLayout(new MigLayout("", ""));
		this.add(browserOpenPanel, "newline, gap left 50, hmin 100, hmax 100, wmin 300, wmax 350");
		this.add(optionPanel, "newline, gap left 50, hmin 200, hmax 200, wmin 300, wmax 350");
	}

	public MetaScriptModel getMetaScriptModel()
	{
		return m_browserOpen.getMetaScriptModel();
	}

	//////////////////
	// Util
	//////////////////
	private void showVariablePanel()
	{
		VariableDialog dialog = new VariableDialog(this.getMetaScriptModel());
		// The dialog's environment combo is disabled when the script's scriptset counts as a macro
		// according to ResourceUtil.isMacro.
		if ((this.getMetaScriptModel().getScript() != null) && (this.getMetaScriptModel().getScript() != null) && ResourceUtil.isMacro(this.getMetaScriptModel().getScript().getScriptset()))
		{
			dialog.getM_comboEnv().setEnabled(false);
		}

		dialog.setVisible(true);
		String result = dialog.getInsertVariable();
		// A null or empty result means nothing was chosen, so the field stays unchanged.
		if ((result != null) && (result.length() > 0))
		{
			//get cursor position and text;
			int caretPosition = m_textUrlField.getCaretPosition();
			int selectionStart = m_textUrlField.getSelectionStart();
			String pattern = m_textUrlField.getText();
			String replace = m_textUrlField.getSelectedText();

			// With a selection, only the selected span is replaced: in "a%x%b%x%" with one "%x%"
			// selected, the other copy stays.
			if ((replace != null) && (replace.length() > 0))
			{
				pattern = pattern.substring(0, selectionStart) + result + pattern.substring(m_textUrlField.getSelectionEnd());
			}
			else
			{
				StringBuffer buf = new StringBuffer();
				// Only a caret strictly inside the text inserts in place. With "abcd", caret 2 and
				// "%v%", the result is "ab%v%cd". A caret at 0 or at the end appends instead,
				// giving "abcd%v%".
				if ((caretPosition > 0) && (caretPosition < pattern.length()))
				{
					buf.append(pattern.substring(0, caretPosition));
					buf.append(result);
					buf.append(pattern.substring(caretPosition, pattern.length()));
				}
				else
				{
					buf.append(pattern);
					buf.append(result);
				}

				pattern = buf.toString();
			}

			m_textUrlField.setText(pattern);
		}
	}

	protected void initData()
	{
		m_textUrlField.setText(m_browserOpen.getURL());
		m_checkBoxClearCache.setSelected(m_browserOpen.getClearCache());
		m_checkBoxCloseAllSessions.setSelected(m_browserOpen.getCloseAllBrowserSessions());
	}

	/**
	 * The field is disabled when the flag is true, so read-only keeps the URL from being edited.
	 */
	public void setReadOnly(boolean flag)
	{
		isReadOnly = flag;
		m_textUrlField.setEnabled(!flag);
	}

	public boolean isReadOnly()
	{
		return isReadOnly;
	}

	public void cleanup()
	{

	}

	public void setPropertyPeer(IPropertyPeer dialog)
	{

	}

	public JPanel getJPanel()
	{
		return this;
	}

	public URL getIconPath()
	{
		return UIDefines.IMG_BROWSER_OPEN;
	}

	@Override
	public String getTabName()
	{
		return "Browser Open";
	}

	/**
	 * Only emptiness is checked; any non-empty text passes, even without a scheme.
	 */
	public boolean validateData(MainFrame mainFrame)
	{
		if (m_textUrlField.getText() == null || m_textUrlField.getText().length() == 0)
		{
			return false;
		}
		else
		{
			return true;
		}

	}

	public void saveData()
	{
		String url = m_textUrlField.getText();
		// Holds the default scheme prefix and is used only when the typed URL lacks a scheme.
		StringBuffer newUrl = new StringBuffer("http://");
		if (url!=null && !url.contains("://") && !url.startsWith("%"))
		{
			newUrl.append(url);
			url = newUrl.toString();
		}
		m_browserOpen.setURL(url);
		m_browserOpen.setClearCache(m_checkBoxClearCache.isSelected());
		m_browserOpen.setCloseAllBrowserSessions(m_checkBoxCloseAllSessions.isSelected());

		// The element is rebuilt from the new values before the script XML is saved, so the saved
		// XML reflects them.
		m_browserOpen.toScriptElement();
		m_browserOpen.getMetaScriptModel().getMetaControl().saveScriptXML();
	}

}
