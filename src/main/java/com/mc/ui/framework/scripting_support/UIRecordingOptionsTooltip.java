/*
 * Builds a tooltip dialog with two radio buttons that choose how screen touches are recorded and
 * writes the choice straight into the shared recording options. Each button starts selected only
 * if the options already hold its mode. Its listener sets that mode, which tells the options' mode
 * listeners if the mode changed. MigLayout places a caption above the two buttons.
 */
package com.mc.ui.framework.scripting_support;

import com.mc.ui.framework.components.dialogs.tooltip.TooltipDialog;
import com.mc.ui.framework.components.dialogs.tooltip.TooltipDialogLocation;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

public class UIRecordingOptionsTooltip extends TooltipDialog {
	private static final long serialVersionUID = 1L;
	
	public UIRecordingOptionsTooltip(JFrame parent, final UIScriptRecordingOptions options) {
		super(parent);
		
		JRadioButton 		recordSameTouches;
		JRadioButton 		recordDifferentTouches;
		ButtonGroup 		buttonGroup;
		JLabel				caption;
		
		recordSameTouches = new JRadioButton("Record touches into the same command");
		ComponentUtils.makeWhite(recordSameTouches);
		// If the mode is any other value, such as the initial DEFAULT, neither button starts
		// selected.
		recordSameTouches.setSelected(options.getRecordingMode() == UIScriptRecordingOptions.TouchRecordingMode.RECORD_TOUCH_SEQUENCE_AUTOMATIC);
		recordSameTouches.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				options.setRecordingMode(UIScriptRecordingOptions.TouchRecordingMode.RECORD_TOUCH_SEQUENCE_AUTOMATIC);
			}
		});
		recordDifferentTouches = new JRadioButton("Record touches into different commands");
		ComponentUtils.makeWhite(recordDifferentTouches);
		recordDifferentTouches.setSelected(options.getRecordingMode() == UIScriptRecordingOptions.TouchRecordingMode.RECORD_EVERY_TOUCH_AUTOMATIC);
		recordDifferentTouches.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				options.setRecordingMode(UIScriptRecordingOptions.TouchRecordingMode.RECORD_EVERY_TOUCH_AUTOMATIC);
			}
		});
		// The group only makes the two buttons exclusive; the action listeners alone update the
		// options.
		buttonGroup = new ButtonGroup();
		buttonGroup.add(recordSameTouches);
		buttonGroup.add(recordDifferentTouches);
		caption = new JLabel("When screen is touched:");
		ComponentUtils.makeBold(caption);
		
		m_titleLabel.setText("Recording Options");
		// Leaves 9 pixels around the content and 5 between the three rows.
		m_contentPanel.setLayout(new MigLayout("fill", "9[]9", "9[]5[]5[]9"));
		m_contentPanel.add(caption, "wrap");
		m_contentPanel.add(recordSameTouches, "wrap");
		m_contentPanel.add(recordDifferentTouches, "wrap");
		ComponentUtils.makeWhite(m_contentPanel);
		
		setTooltipLocation(TooltipDialogLocation.BOTTOM_LEFT);
	}
}
