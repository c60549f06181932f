/*
 * A tooltip dialog that explains Web Commands and the two steps a user must take before using
 * them. It is built entirely in its constructor, on the default context's main frame, with a
 * single HTML label, and anchors itself at the right middle of its target.
 */
package com.mc.scripting.ui.common.features.script.panel.views.tooltips;

import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.components.dialogs.tooltip.TooltipDialog;
import com.mc.ui.framework.components.dialogs.tooltip.TooltipDialogLocation;
import com.mc.ui.framework.utils.ComponentUtils;

import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

public class WebCommandsTooltip
	extends TooltipDialog
	{
	private static final long serialVersionUID = 1L;

	public WebCommandsTooltip()
		{
		super(DAStudioContext.getDefaultContext().getMainFrame());
		// JLabel does not wrap plain text, so HTML with explicit <br> tags sets where each line
		// breaks.
		JLabel caption = new JLabel("<html>You have selected a Web Command. These are special device-independent commands that allow you to view " +
							 	    "<br>and operate directly on the elements of any web pageviewed in the device's browser." +
							 	    "<br><br>In order to utilize these commands, you must: " +
								    "<br><br>1) Navigate to a web page. The Web Commands can only recognize and operate on web elements. You can " +
								    "<br>use the Open Browser command to easily launch a browser and go to a url." +
				                    "<br><br>2) Ensure that the elements on your website can be recognized by the web commands. This involves either" +
				                    "<br>a simple configuration change or an addition to the header of your website of a line of reference code. " +
				                    "<br>Directions can be found in the HTML5 Web Testing portion of the Test Center Enterprise Automation User" +
				                    "<br>Manual, or you can contact support at support@vendor.example for assistance.</html>");
		m_titleLabel.setText("Web Commands");
		m_contentPanel.setLayout(new MigLayout("fill", "9[]9", "9[]9"));
		m_contentPanel.add(caption, "wrap");
		// Applied after the label is added, so the recursive call reaches it too.
		ComponentUtils.makeWhiteRecurse(m_contentPanel);
		
		setTooltipLocation(TooltipDialogLocation.RIGHT_MIDDLE);
		}
	}
