package com.mc.scripting.ui.monitoring.views.monitors.editors;

import com.mc.common.resource.Messages;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.utils.DeviceControllerUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * The device list cell renderer.
 * 
 */
class DeviceRenderer extends JLabel implements ListCellRenderer {

	/**
	 * Version id for serializable.
	 */
	private static final long serialVersionUID 
										= 1L;

	// model:	
	/**
	 * The device entry to display.
	 */
	private DeviceModel m_legacyDeviceModel
										= null;

	/**
	 * Looked up again for each cell in getListCellRendererComponent.
	 */
	private DeviceController deviceController
										= null;

	// constants:	
	/**
	 * Common width of a device entry.
	 */
	private static final int commonDeviceWidth
										= 50;

	/**
	 * Text to be highlighted in current String.
	 */
	private String s_HIGHLITE_STRING	= "";

	
	/**
	 * Font settings.
	 */
	private static final Font s_FONT_DEVICE_NAME  
										= new Font ("Sans Serief", Font.PLAIN, 12);
	private static final Font s_FONT_DEVICE_STATUS	
										= new Font ("Arial", Font.PLAIN, 12);

	/**
	 * Border settings.
	 */
	private static final Border s_EXTERNAL_BORDER 	
										= BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(178, 178, 178));
	private static final Border s_EMPTY_BORDER 	  	
										= BorderFactory.createCompoundBorder(s_EXTERNAL_BORDER, 
																		  	 BorderFactory.createEmptyBorder(6, 8, 6, 8));

	/**
	 * Color settings.
	 */
	private static Color SELECTED_COLOR 
										= new Color(232, 232, 232);   
	
	/**
	 * Holds the width we have for the text.
	 */
	private volatile int m_visibleAreaWidth 
										= 0;	
	
	/**
	 * Creates a new instance.
	 */
	public DeviceRenderer (){
		super();

		setBorder(s_EMPTY_BORDER);
		setVerticalAlignment(SwingConstants.CENTER);
		setAlignmentY(Component.TOP_ALIGNMENT);

		setVerticalTextPosition(SwingConstants.BOTTOM); 
		setHorizontalTextPosition(SwingConstants.CENTER); 
		setAlignmentX(Component.LEFT_ALIGNMENT);
		setFont(s_FONT_DEVICE_NAME);
	}
	
	/**
	* Return a component that has been configured to display the specified value.
	* 
	* @param list 		list providing the visible width and enabled state.
	* @param value 		value to display.
	* @param index 		not used.
	* @param isSelected is the cell selected.
	* @param cellHasFocus whether the cell has focus.
	* @return DeviceRenderer to draw the value.
	*/ 
	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus){
		// Value must be a DeviceModel or null; any other type throws ClassCastException.
		m_legacyDeviceModel = (DeviceModel) value;
		m_visibleAreaWidth = list.getVisibleRect().width;

		// The lookup runs before the null check, so it is also called with a null model.
		deviceController = DeviceControllerUtils.retrieveDeviceController(m_legacyDeviceModel);
		if(m_legacyDeviceModel != null){
			setIcon(deviceController.getDeviceIcon());
			setEnabled(list.isEnabled());
		}else{
			// An empty cell drops its border; the border is never restored for later non-null
			// cells.
			setBorder(null);
			setIcon(null);
		}
		// Label text stays empty; paintComponent draws the name and carrier directly.
		setText(null);

		if (isSelected) {
			setBackground(SELECTED_COLOR);
		}else {
			setBackground(Color.white);
			repaint();
		}
		
		return this;
	} 
	
	
	/**
	* Paints the cell contents using the inherited method and draw additional bits.
	* 
	* @param grp graphics to paint on
	*/
	@Override
	public void paintComponent (Graphics grp){
		// Fills the background by hand before super paints, so the selection color shows.
		grp.setColor(getBackground());
		grp.fillRect(0, 0, getWidth(), getHeight());
		super.paintComponent(grp);

		if(m_legacyDeviceModel != null) {
			// Text starts 60 px from the left, after the icon.
			int xOffset = 60;

			grp.setColor(Color.BLACK); 
			grp.setFont(s_FONT_DEVICE_NAME);

			String indexString = "";
			String[] unHighlightText = null;
			// Shown as "[MCD] name"; matching is case-insensitive on a lowercased copy, but drawn
			// text comes from the original.
			String deviceNameMCD = "["+m_legacyDeviceModel.getMCD()+ "] "+m_legacyDeviceModel.getDeviceName();
			String devicename = deviceNameMCD.toLowerCase();
			// Only the first match is highlighted. E.g. "[a] abc" with "ab" gives pieces "[a] "
			// and "c".
			if( (s_HIGHLITE_STRING != null) && (s_HIGHLITE_STRING.length() > 0)
											 && (devicename.indexOf(s_HIGHLITE_STRING.toLowerCase()) >= 0)){
				unHighlightText = new String[2];
				
				unHighlightText[0] = devicename.substring(0, devicename.indexOf(
						s_HIGHLITE_STRING.toLowerCase()));
				unHighlightText[1] = devicename.substring(unHighlightText[0].length() + 
														  s_HIGHLITE_STRING.length(), 
														  devicename.length());
			}else{
				unHighlightText = new String[] {deviceNameMCD};
			}
			
			if( unHighlightText.length == 0){
				unHighlightText = new String[] {""};
			}
			

			for (String text: unHighlightText){

				FontMetrics fm = getFontMetrics(s_FONT_DEVICE_NAME);

				grp.setColor(Color.BLACK);
				// Each piece is cut from the original string by length, so the original letter
				// case is kept.
				String simpleText = deviceNameMCD.substring(indexString.length(), 
															indexString.length()+text.length());
				int startStringIndex = fm.stringWidth(indexString);
				grp.drawString(clipString(fm, simpleText, m_visibleAreaWidth - (xOffset + startStringIndex)), 
						       xOffset +  startStringIndex, 17);
	
				indexString += simpleText;
				
				// After each plain piece, a highlight of the search length is drawn, unless the
				// end of the string has been reached.
				if (indexString.length() < deviceNameMCD.length()){
					grp.setColor(new Color(255, 153, 51)); //orange
					String hilightString = deviceNameMCD.substring(indexString.length(), 
							indexString.length()+s_HIGHLITE_STRING.length());
					startStringIndex = fm.stringWidth(indexString);
					grp.drawString(clipString(fm, hilightString, m_visibleAreaWidth - (xOffset + startStringIndex)), 
							xOffset +  startStringIndex, 17);
	
					indexString += hilightString;
				}
			}

			//show name of carrier in gray color
			grp.setColor(Color.GRAY);
			grp.setFont(s_FONT_DEVICE_STATUS);

			String carrierName = (m_legacyDeviceModel.getCarrierName() != null) ?
							  m_legacyDeviceModel.getCarrierName(): Messages.MSG_COMPONENT_UNKNOWN; 
			
			// The carrier line is drawn at y 50, under the name line at y 17, and is clipped to
			// the same width.
			grp.drawString(clipString(getFontMetrics(s_FONT_DEVICE_STATUS), carrierName, 
				m_visibleAreaWidth - xOffset), xOffset, 50);		
		}
	} 
	
	/**
	 * The currently searched string to highlite.
	 * @param str str to highlite.
	 */
	public void setHighlightString(String str){
		// Replace * by its regex 
		str = str.replaceAll("\\*", "\\\\*");
		s_HIGHLITE_STRING = str;
		paintComponent(this.getGraphics());
		this.invalidate();
		this.revalidate();
	}
	
	/**
	 * Add "..." to end of text en cut it if too long to fit given size.
	 * 
	 * @param fm font to measure size
	 * @param str origin text
	 * @param textWidth to fit
	 * @return clipped text equivalent
	 */
	private String clipString(FontMetrics fm, String str, int textWidth) {
		// Text narrower than the width is returned as it is.
		if (fm.stringWidth(str) < textWidth) return str;

		String clipMark = "...";
		StringBuilder buff = new StringBuilder(str);
		
		// When the width is zero or negative, the whole text is returned with "..." appended.
		if (textWidth > 0) {
			int width = fm.stringWidth(clipMark);
			if (width > textWidth) return clipMark;
			// Drops trailing characters until the text plus "..." fits the width.
			while (fm.stringWidth(buff.toString()) + width > textWidth)
				buff.deleteCharAt(buff.length()-1);
		}
		return buff.append(clipMark).toString();
	}
}
