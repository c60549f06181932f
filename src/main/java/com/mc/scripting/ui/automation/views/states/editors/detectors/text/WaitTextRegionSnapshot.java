package com.mc.scripting.ui.automation.views.states.editors.detectors.text;

import com.mc.common.component.phone.ScreenComponent;
import com.mc.common.resource.Messages;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.borders.ArcLineBorder;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.components.labels.TitleLabel;
import com.mc.ui.framework.components.panels.GradientPanel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

/**
 * Modal, undecorated dialog that shows a snapshot and lets the user select a region on it; the
 * selection is read back through getClip after the dialog closes.
 */
public class WaitTextRegionSnapshot extends JDialog
{
	protected ScreenComponent m_phoneScreen;

	/**
	 * Creates a dialog that shows the provided bufferedImage
	 * 
	 * @param bufferedImage
	 */
	public WaitTextRegionSnapshot(JFrame parentFrame, BufferedImage bufferedImage)
	{
		// Modal, so the constructor's caller blocks in setVisible until the dialog is disposed.
		super(parentFrame, "", true);

		int width = 0;

		// With no title bar, the Close button is the only shown way to dismiss the dialog and
		// store the clip.
		this.setUndecorated(true);

		// create the image pane in which the region is selected
		m_phoneScreen = new ScreenComponent();
		// set the snapshot image to be shown
		m_phoneScreen.setImage(bufferedImage);

		// create the title label
		TitleLabel title = new TitleLabel("Select region");
		// initialize the width
		width = bufferedImage.getWidth();

		// this panel instance is never used
		new GradientPanel(0, 0, UIDefines.COLOR_HEADER_1, 0, 30, UIDefines.COLOR_HEADER_2);
		// change the font to bold
		ComponentUtils.makeBold(title);

		// create a button used to close the dialog when the region has been selected
		RoundRectButton btn = new RoundRectButton(Messages.MSG_COMPONENT_CLOSE_6);
		// create a clear selection button
		RoundRectButton clearSelectionBtn = new RoundRectButton(Messages.MSG_COMPONENT_CLEAR_SELECTION);
		// set the action listener to dispose of the dialog when pressed
		btn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				// set the clip variable to be the newly selected clip
				clip = m_phoneScreen.getClip();
				// dispose of the screen
				dispose();
			}
		});
		// set the reset clip action listener
		clearSelectionBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				// reset the clip region
				m_phoneScreen.clearClip();
			}
		});

		// create the main panel on which the title label will go
		JPanel headerPanel = new GradientPanel(0, 0, UIDefines.COLOR_HEADER_1, 0, 30, UIDefines.COLOR_HEADER_2);
		// add the layout
		headerPanel.setLayout(new MigLayout("fill", "0[]0", "0[]0[]0"));
		// add the title to the header panel
		headerPanel.add(title, "align center, wrap");

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		// ensure that we have enough room for the vertical scroll bar
		width = width + 30;

		// The width was already raised by 30 just above, so this branch is never taken.
		if (bufferedImage.getWidth() > width)
		{
			width = bufferedImage.getWidth() + 30 + 30;
		}
		// Clamp to the screen; a 2000 px wide image on a 1920 px screen gives 1920, and the scroll
		// pane takes up the rest.
		if (width > screenSize.width)
		{
			width = screenSize.width;
		}

		// determine the height of the dialog
		int height =bufferedImage.getHeight() + 100;
		// The extra 100 px leaves room for the header and buttons, e.g. a 600 px image gives a 700
		// px dialog, capped at the screen height.
		if (height > screenSize.getHeight())
		{
			height = (int) screenSize.getHeight();
		}

		// create a scroll pane
		JScrollPane jScrollPane = new JScrollPane(m_phoneScreen);
		// set the preferred size of the image pane
		m_phoneScreen.setPreferredSize(new Dimension(bufferedImage.getWidth(), bufferedImage.getHeight()));
		// add determine the size of the scroll pane
		jScrollPane.setPreferredSize(new Dimension(bufferedImage.getWidth() + 5, bufferedImage.getHeight() + 5));
		// The preferred size adds 5 px so the border does not force scroll bars when the image
		// fits.
		jScrollPane.setMaximumSize(new Dimension(width, height));

		// add the components to the main panel
		headerPanel.add(jScrollPane, "align center, wrap");
		// add the buttons to the panel
		headerPanel.add(clearSelectionBtn, "split 2, alignx right");
		headerPanel.add(btn, "wrap");
		headerPanel.setBorder(new ArcLineBorder(Color.darkGray, 3, 10));

		this.setLayout(new BorderLayout());

		// set the dialog size
		this.setSize(new Dimension(width, height));
		this.add(headerPanel);

		// center the window
		setLocationRelativeTo(parentFrame);
	}

	/**
	 * Reads the live selection from the screen component, unlike getClip, which returns the value
	 * stored when Close was pressed.
	 */
	public Rectangle getSelectedRegion()
	{
		return m_phoneScreen.getClip();
	}

	public void setClip(Rectangle rectRegion)
	{
		m_phoneScreen.setClip(rectRegion);
	}

	/**
	 * Stays null unless the Close button was pressed; disposing the dialog any other way leaves it
	 * null.
	 */
	public Rectangle clip = null;

	public Rectangle getClip()
	{
		return clip;
	}
}
