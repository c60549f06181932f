/*
 * Button whose font is two points smaller than the inherited default font.
 */
package com.mc.scripting.ui.common.views.components.panels.parameters;

import java.awt.Font;

import javax.swing.JButton;

class DataSetButton extends JButton {
	DataSetButton(String text) {
		super(text);
		Font f = getFont();
		Float s = f.getSize2D();
		s = s.floatValue() - 2;
		setFont(f.deriveFont(s));
	}
}
