/*
 * Shows a testcase description message as a single row: the testplan icon, the message text, and
 * two rounded buttons whose actions come from the message. The constructor clears what the base
 * panel laid out and adds its icon label and message area again in a MigLayout row, beside the two
 * buttons. It sets a shared gradient painter through super, so the no-op override below keeps any
 * later painter from replacing the gradient.
 */
package com.mc.scripting.ui.common.features.testplan.views;

import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.features.testplan.messages.TestcaseDescriptionMessage;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.ui_messages.panels.MessagePanelBase;
import com.mc.ui.framework.utils.GradientBackgroundPainter;

import java.awt.Color;

import javax.swing.JComponent;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.painter.Painter;

/**
 * Message panel for showing testcase descriptions.
 */
public class TestcaseDescriptionMessagePanel extends MessagePanelBase {

	private static final long serialVersionUID = 1L;

	public static final Color s_topColor = new Color(245, 245, 237);
	public static final Color s_bottomColor = new Color(245, 245, 202);
	
  /**
   * One painter instance is shared by every panel, and the raw cast lets the gradient painter be
   * stored as a Painter<JComponent>.
   */
  private static final Painter<JComponent> s_backgroundPainter = (Painter) new GradientBackgroundPainter(s_topColor, s_bottomColor);

	/**
	 * Create testcase description message panel
	 * @param message description/action message from which panels contents are retrieved
	 */
	public TestcaseDescriptionMessagePanel(TestcaseDescriptionMessage message) {
		// The message supplies the text and both button actions, so a null message is refused
		// before anything is built.
		if (message == null) {
			throw new IllegalArgumentException("No message specified");
		}

		m_iconLabel.setIcon(ScriptingUIDefines.s_testplanIcon24);
		m_iconLabel.setVisible(true);
		
		RoundRectButton markImplementedButton = new RoundRectButton();
		markImplementedButton.setAction(message.createMarkImplementedAction());
		RoundRectButton viewDescriptionButton = new RoundRectButton();
		viewDescriptionButton.setAction(message.createViewDescriptionAction());
		
		setText(message.getMessage());
		setIsClosable(false);

		// apply gradient background
		super.setBackgroundPainter(s_backgroundPainter);

		// Removes the base panel's children so that m_iconLabel and m_messageArea can be added
		// again under the new layout.
		removeAll();
		// Four columns with no outer inset: the icon and the growing message area on the left,
		// then the two buttons on the right.
		setLayout(new MigLayout("fillx", "0[left]5[left]0[right]3[right]0", "0[]0"));
		add(m_iconLabel, "w 24, h 24");
		add(m_messageArea, "growx, hidemode 1");
		add(markImplementedButton, "");
		add(viewDescriptionButton, "");
	}

	/**
	 * The override is a no-op, and the constructor calls super.setBackgroundPainter directly so
	 * that its own gradient is still installed.
	 */
	@Override
	/**
	 * We already have a gradient, so make sure we don't apply another
	 * background painter.
	 */
	public void setBackgroundPainter(Painter backgroundPainter) {
		// just ignore
	}	
}
