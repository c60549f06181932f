package com.mc.classic.script.panel.ui.jgoviews.scriptdisplay;

import com.mc.common.resource.Messages;
import com.mc.ui.framework.UIDefines;
import com.nwoods.jgo.JGoImage;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;

/**
 * This class represents a script link image with its success and failure labels
 */
public class LinkIcon extends JGoImage
{
	/**
	 * Constructor, creates the image now so we always have it
	 */
	public LinkIcon(int nX, int nY, String strSuccess, String strFailure, int iFailure)
	{
		// The icon is always 86 by 82 doc units, matching the image drawn below.
		super( new Rectangle(0, 0, 86, 82));  //sets coordinates in doc coordinates, this will always be a fixed size

		// Missing labels fall back to the "none" message, so both strings are never null.
		if (strSuccess == null)
		{
			strSuccess = Messages.MSG_COMPONENT_NONE_9;
		}
		if (strFailure == null)
		{
			strFailure = Messages.MSG_COMPONENT_NONE_9;
		}
		BufferedImage biMain = new BufferedImage(86, 82, BufferedImage.TYPE_INT_ARGB);

		JGoImage imgSuccess = new JGoImage();  //is used only for image loading
		Graphics2D iconGraphics = (Graphics2D) biMain.getGraphics();
		iconGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		iconGraphics.setColor(Color.BLUE);

		//setup basic 3 images
		iconGraphics.drawImage(imgSuccess.getImage(UIDefines.IMG_LINK24), 30, 26, null);  //link connector will always be here
		iconGraphics.drawImage(imgSuccess.getImage(UIDefines.IMG_SCRIPT_LINK), 10, 42, null);  //script icon is behind green arrow
		// Mode 1 draws the failure arrow and label, mode 2 a second script icon and keeps the
		// given failure text; any other value shows the success arrow and label.
		switch (iFailure)
		{
			case 1:
			{
				//DRAW RED ARROW INSTEAD ON TOP SQUISHED
				iconGraphics.drawImage(imgSuccess.getImage(UIDefines.IMG_FAIL24), 54, 34, null);
				strFailure = Messages.MSG_COMPONENT_FAILURE_7;
				break;
			}
			case 2:
			{
				//DRAW ANOTHER SCRIPT ICON UNDER FAILURE LABEL
				iconGraphics.drawImage(imgSuccess.getImage(UIDefines.IMG_SCRIPT_LINK), 50, 32, null);
				break;
			}
			default:
			{
				//DRAW GREEN ARROW ON TOP SQUISHED
				iconGraphics.drawImage(imgSuccess.getImage(UIDefines.IMG_SUCCESS24), 54, 34, null);
				strFailure = Messages.MSG_COMPONENT_SUCCESS_9;
				break;
			}
		}

		//setup font and write strings, then write links on top (semi over text)
		Font f = new Font("verdana", Font.PLAIN, 10);
		iconGraphics.setColor(new Color(0, 0, 153));
		iconGraphics.setFont(f);
		iconGraphics.drawString(strSuccess, 0, 75);
		// The width is measured so the failure text ends one pixel from the right edge: a 40 px
		// string starts at x 45.
		int iPxWidth = (int) f.getStringBounds(strFailure, new FontRenderContext(null, false, false)).getWidth();
		iconGraphics.drawString(strFailure, 85 - iPxWidth, 64);

		//single sub-image to draw
		loadImage(biMain.getSubimage(0, 0, 86, 82), true);

		//setup rest
		setSelectable(false);
		setResizable(false);
		setDraggable(false);
		m_nX = nX;
		m_nY = nY;
		setSpotLocation(0, m_nX, m_nY);
	}

	protected int m_nX, m_nY;
}
