/*
 * Shows a property page for a click-text script command: the text to click, its index among
 * matching texts, a wait time in seconds, and a scroll direction and size. When the command's slot
 * has a device, a live layout view of that device's screen is added. Typing in the text or index
 * field highlights the match in that view, and clicking a frame there fills both fields. The
 * constructor resolves the device before building the UI, and initUI must run before initData
 * because initData drives the layout view that initUI creates. saveData copies the fields to the
 * command, including the view's current XML, and saves the script XML.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.mc.classic.script.panel.commands.element.ClickText;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.Log;
import com.mc.common.ensemble.DeviceIF;
import com.mc.device.commands.service.LFrame;
import com.mc.device.commands.service.OnDeviceLayoutService;
import com.mc.device.commands.service.OnDeviceScroll;
import com.mc.device.commands.views.DeviceLayoutView;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.panels.BusyPanel;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

public class ClickTextPanel extends JPanel implements IPropertyPage
{
	private static final long serialVersionUID = 1L;

	/**
	 * Order must match ScrollDirection's int values, since the selected index is compared with
	 * NONE.intVal and saved as the direction.
	 */
	private final String[] m_scrollStringList = new String[] { OnDeviceScroll.ScrollDirection.NONE.toString(),
			OnDeviceScroll.ScrollDirection.DOWN.toString(),
			OnDeviceScroll.ScrollDirection.UP.toString(),
			OnDeviceScroll.ScrollDirection.LEFT.toString(),
			OnDeviceScroll.ScrollDirection.RIGHT.toString() };
	/**
	 * Display labels for scroll sizes; the selected index is what gets saved as the size.
	 */
	private final Object[] m_bigSmallStringList = OnDeviceScroll.ScrollSize.getDisplaySizes();

	private boolean m_readOnly = false;

	private final ClickText m_clickText;
	private final JPanel m_panelBordered = new JPanel();
	private final JPanel m_panelScroll = new JPanel();
	
	private final JLabel m_labelTextToClick = new JLabel("Click this Text");
	private final JTextField m_textFieldTextToClick = new JTextField();

	private final JLabel m_labelSecondsToWait = new JLabel("Seconds to wait");
	private final JTextField m_textFieldSecondsToWait = new JTextField();

	/**
	 * Stays null when the model or the slot's device model is missing; then no layout view is
	 * built and the error label is shown instead.
	 */
	private DeviceIF deviceIF = null;
	private final JLabel m_labelErrorMessage = new JLabel();

	private final JComboBox m_comboBoxScrollDirection = new JComboBox(m_scrollStringList);
	protected final JComboBox m_comboBoxScrollSize = new JComboBox(m_bigSmallStringList);

	/**
	 * Null whenever deviceIF is null, so every use checks for null first.
	 */
	private DeviceLayoutView m_viewDeviceLayout = null;
	private final JLabel m_labelFollowScreen = new JLabel("Auto-Update Layout");
	private final JCheckBox m_checkBoxFollowScreen = new JCheckBox();

	private final JLabel m_labelIndex = new JLabel("Index");
	private final JTextField m_textFieldIndex = new JTextField();

	public ClickTextPanel(ClickText clickText)
	{
		super();

		m_clickText = clickText;

		MetaScriptModel metaScriptModel = m_clickText.getMetaScriptModel();

		if (metaScriptModel != null)
		{
			LegacyDeviceModel deviceModel = metaScriptModel.getSlotConfigModel().getSlotModel(m_clickText.getSlotIndex()).getSlotDeviceModel();

			if (deviceModel != null)
			{
				deviceIF = deviceModel.getDeviceIF();
			}
		}

		initUI();
		initData();
	}

	private void initUI()
	{

		m_panelBordered.setLayout(new MigLayout("", "[]", "[]"));
		m_panelBordered.setBorder(BorderFactory.createTitledBorder("Choose Wise Click Parameters"));

		m_panelBordered.add(m_labelTextToClick);
		m_panelBordered.add(m_textFieldTextToClick, "wmin 200, wmax 200, hmin 20, hmax 25,wrap");

		m_panelBordered.add(m_labelIndex);
		m_panelBordered.add(m_textFieldIndex, "wmin 50, wmax 50, hmin 20, hmax 25, wrap");

		m_panelBordered.add(m_labelSecondsToWait);
		m_panelBordered.add(m_textFieldSecondsToWait, "wmin 50, wmax 50, hmin 20, hmax 25,wrap");

		m_panelScroll.setBorder(BorderFactory.createTitledBorder(""));
		m_panelScroll.setLayout(new MigLayout("", "[]", "[]"));
		m_panelScroll.add(m_comboBoxScrollDirection, "wmin 135, wmax 135, hmin 20, hmax 25");
		m_panelScroll.add(m_comboBoxScrollSize, "  hmin 20, hmax 25");
		
		m_panelBordered.add(m_panelScroll, "span 2, center, wrap");

		m_comboBoxScrollDirection.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{

				// A size applies only to an actual scroll, so the size combo is disabled for NONE.
				if (m_comboBoxScrollDirection.getSelectedIndex() == OnDeviceScroll.ScrollDirection.NONE.intVal)
				{
					m_comboBoxScrollSize.setEnabled(false);
				}
				else
				{
					m_comboBoxScrollSize.setEnabled(true);
				}
			}
		});

		this.setLayout(new MigLayout("", "[]", "[]"));
		this.add(m_panelBordered, "newline, gap left 50,  wmin 300, wmax 350, span 3, wrap");
		this.add(m_checkBoxFollowScreen, "align left, shrink");
		this.add(m_labelFollowScreen, "shrink, align left, wrap");
		m_checkBoxFollowScreen.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (m_viewDeviceLayout != null)
				{
					// Checked means the view follows the device live; unchecked pauses it so the
					// shown layout stays fixed.
					m_viewDeviceLayout.setPauseState(!m_checkBoxFollowScreen.isSelected());
				}
			}
		});

		// Editing either field re-highlights the match in the layout view; the key listeners below
		// trigger the same update.
		m_textFieldTextToClick.getDocument().addDocumentListener(new DocumentListener()
			{
				public void removeUpdate(DocumentEvent e)
				{
					updateDeviceView();
				}
	
				public void insertUpdate(DocumentEvent e)
				{
					updateDeviceView();
				}
	
				public void changedUpdate(DocumentEvent e)
				{
					updateDeviceView();
				}
			});

		m_textFieldIndex.getDocument().addDocumentListener(new DocumentListener()
			{
				public void removeUpdate(DocumentEvent e)
				{
					updateDeviceView();
				}
	
				public void insertUpdate(DocumentEvent e)
				{
					updateDeviceView();
				}
	
				public void changedUpdate(DocumentEvent e)
				{
					updateDeviceView();
				}
			});

		m_textFieldTextToClick.addKeyListener(new KeyListener()
			{
	
				@Override
				public void keyTyped(KeyEvent e)
				{
					updateDeviceView();
				}
	
				@Override
				public void keyReleased(KeyEvent e)
				{
				}
	
				@Override
				public void keyPressed(KeyEvent e)
				{
				}
			});

		m_textFieldIndex.addKeyListener(new KeyListener()
			{
	
				@Override
				public void keyTyped(KeyEvent e)
				{
					updateDeviceView();
				}
	
				@Override
				public void keyReleased(KeyEvent e)
				{
				}
	
				@Override
				public void keyPressed(KeyEvent e)
				{
				}
			});

		if (deviceIF != null)
		{
			BusyPanel busyPanel = new BusyPanel();
			m_viewDeviceLayout = new DeviceLayoutView(deviceIF, new DeviceLayoutCallbacks(), busyPanel);

			this.add(m_viewDeviceLayout, "span 3, wrap");
		}
		else
		{
			m_labelErrorMessage.setText("Couldn't find device for this command in EnterTextPanel.java");
		}

			m_labelErrorMessage.setForeground(Color.red);
			this.add(m_labelErrorMessage, "center, span 3");

	}

	private void initData()
	{

		m_textFieldTextToClick.setText(m_clickText.getTextToClick());
		m_textFieldSecondsToWait.setText(m_clickText.getTimeout() + "");

		if (m_clickText.getTextIndex() > 0)
		{
			m_textFieldIndex.setText(m_clickText.getTextIndex() + "");
		}
		else
		{
			m_textFieldIndex.setText(m_clickText.getTextIndex() + "");
		}
		// The stored direction is used directly as a combo index, which relies on the order of
		// m_scrollStringList.
		m_comboBoxScrollDirection.setSelectedIndex(m_clickText.getScrollDirection());

		if (m_clickText.getScrollDirection() == OnDeviceScroll.ScrollDirection.NONE.intVal)
		{
			m_comboBoxScrollSize.setEnabled(false);
		}
		m_comboBoxScrollSize.setSelectedItem(OnDeviceScroll.ScrollSize.fromIntDisplayCompatible(m_clickText.getScrollSize()));


		// A command with no text yet starts following the device live. A command that has text
		// pauses the view and shows the layout XML saved with it, so the highlighted match is the
		// one chosen earlier.
		if (m_clickText.getTextToClick().isEmpty())
		{
			m_checkBoxFollowScreen.setSelected(true);
			if (m_viewDeviceLayout != null)
			{
				m_viewDeviceLayout.setPauseState(false);
			}
		}
		else
		{
			m_checkBoxFollowScreen.setSelected(false);
			if (m_viewDeviceLayout != null)
			{
				m_viewDeviceLayout.setPauseState(true);

				try
				{
					m_viewDeviceLayout.setXml(m_clickText.getDeviceXMLString());
				}
				catch (Exception e)
				{
					Log.error(e);
				}
			}
		}
	}


	/**
	 * Parses the index field, falling back to 1 for text that is not an integer: "3" gives 3,
	 * while "" or "abc" give 1.
	 */
	private int getTextIndex()
	{
		int ret;
		try
		{
			ret = Integer.parseInt(m_textFieldIndex.getText());
		}
		catch (NumberFormatException ex)
		{
			ret = 1;
		}
		return ret;
	}

	/**
	 * Highlights the field's text in the layout view at the occurrence given by getTextIndex; does
	 * nothing without a view.
	 */
	private void updateDeviceView()
	{
		if (m_viewDeviceLayout != null)
		{
			m_viewDeviceLayout.setSelectedText(m_textFieldTextToClick.getText(), getTextIndex());
		}
	}

	@SuppressWarnings("unchecked")
	private class DeviceLayoutCallbacks implements DeviceLayoutView.DeviceLayoutViewCallbacks
	{

		public void calledOnErrorStateChange(String errorMessage)
		{
			m_labelErrorMessage.setText(errorMessage);
		}

		/**
		 * Fills the fields from the clicked frame: its matching text, and as the index its
		 * position among frames with that same text.
		 */
		public void frameWasClicked(String lFrameString, LFrame frame, Vector<LFrame> lFrames)
		{
			String text = frame.getTextForFrameMatching();
			int index = OnDeviceLayoutService.indexOfFrameMatchingText(lFrames, frame, text, false);
			
			// Follow mode is turned off first so the live screen does not replace the layout the
			// frame was picked from.
			m_checkBoxFollowScreen.setSelected(false);
			m_viewDeviceLayout.setPauseState(true);
			m_textFieldTextToClick.setText(text);
			m_textFieldIndex.setText(index + "");
			updateDeviceView();
		}

		public void xmlReceived()
		{
		}
	}

	public void setReadOnly(boolean flag)
	{
		m_readOnly = flag;
	}

	public boolean isReadOnly()
	{
		return m_readOnly;
	}

	/**
	 * Releases the layout view when the page is closed.
	 */
	public void cleanup()
	{
		if (m_viewDeviceLayout != null)
		{
			m_viewDeviceLayout.cleanup();
		}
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
		return UIDefines.IMG_CLICK_TEXT;
	}

	@Override
	public String getTabName()
	{
		return "Click Text";
	}

	/**
	 * Always accepts; a wait time that is not a number is only caught in saveData.
	 */
	public boolean validateData(MainFrame mainFrame)
	{
		return true;
	}

	public void saveData()
	{
		String textToClick = m_textFieldTextToClick.getText();

		m_clickText.setTextToClick(textToClick);
		int scrollDirection = m_comboBoxScrollDirection.getSelectedIndex();
		m_clickText.setScrollDirection(scrollDirection);

		int scrollSize = m_comboBoxScrollSize.getSelectedIndex();
		m_clickText.setScrollSize(scrollSize);
		
		if (m_viewDeviceLayout != null)
		{
			m_clickText.setDeviceXMLString(m_viewDeviceLayout.getXml());
		}
		
		// The index field's text is stored as typed, without the fallback getTextIndex applies, so
		// "abc" is saved unchanged rather than as 1.
		m_clickText.setTextIndex(0); // the index is kept in TextIndexString instead
		m_clickText.setTextIndexString(m_textFieldIndex.getText());

		// A wait time that is not an integer is logged, and the command keeps its previous
		// timeout.
		try
		{
			int secondsToWait = Integer.parseInt(m_textFieldSecondsToWait.getText());
			m_clickText.setTimeout(secondsToWait);
		}
		catch (Exception e)
		{
			Log.error(e);
		}

		m_clickText.toScriptElement();
		// Without a model there is no control to save through, so only the script element is
		// updated.
		if (null != m_clickText.getMetaScriptModel()) {
			m_clickText.getMetaScriptModel().getMetaControl().saveScriptXML();
		}

	}
}
