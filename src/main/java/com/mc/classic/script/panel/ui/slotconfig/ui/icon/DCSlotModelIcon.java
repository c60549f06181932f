/*
 * Draws one slot as a single-line label that acts as its own icon. From left to right it shows an
 * optional slot number, a colored button face, and the device name, or a placeholder when the slot
 * has no device. Lock and record marks follow when those device flags are set. The constructor and
 * setSlotModel subscribe to the slot model, its color model and its device model, and
 * propertyChange keeps the cached name, flags and color model in step as they fire. Every change
 * that can alter the layout goes through calcDimensions, whose width terms paintIcon's
 * left-to-right walk must match.
 */
package com.mc.classic.script.panel.ui.slotconfig.ui.icon;

import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigSlotModel;
import com.mc.classic.ui.components.button.colorbutton.DCColorButton;
import com.mc.classic.ui.components.icon.text.AbstractTextIcon;
import com.mc.classic.ui.components.icon.text.HorizontalTextIcon;
import com.mc.classic.ui.components.model.color.DCColorModel;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.ui.framework.UIDefines;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JLabel;

public class DCSlotModelIcon extends JLabel implements Icon, PropertyChangeListener
{
   
   /**
    * Antialias flag passed to the text icon by the constructors that take none.
    */
   private static final boolean s_DEFAULT_ANTIALIAS = false;
   /**
    * Label shown in place of a device name whenever the slot has no device model.
    */
   private static final String s_NO_DEVICE = "<None>";
   private static final int s_HORZ_ICON_MIN_HEIGHT = 12;      // default size of icon to contain text
   private static final int s_HORZ_Y_SPACER = 2;
   /**
    * Gap added at the left edge and after each drawn element; it is also the extra height added
    * beyond the text.
    */
   private static final int s_SPACER = 4;                     // same as component spacer - used to size icon
   private static final int s_BUTTON_SPACER = 3;
   /**
    * The color button is painted at this fixed size, so its width is a constant term in the icon
    * width.
    */
   private static final Dimension s_BUTTON_DIMENSION = new Dimension(16, 16); 
   private static final Dimension s_LOCKED_DIMENSION = new Dimension(14, 14);
   private static final Dimension s_RECORD_DIMENSION = new Dimension(10, 10);
   private static final boolean s_BUTTON_DRAWLINE = false;
   
   /**
    * Cached size reported to Swing; only calcDimensions changes these.
    */
   private int m_iconWidth;
   private int m_iconHeight;
   private SlotConfigSlotModel m_slotModel;
   /**
    * Component that is invalidated and repainted on changes; it is this label unless a host
    * component is passed in.
    */
   private Component m_component;
   private DCColorButton m_colorButton;
   /**
    * Holds the device name or placeholder; besides the slot number, its width is the only
    * variable-width part of the layout.
    */
   private AbstractTextIcon m_textIcon;
   /**
    * Copies of the device flags, refreshed from property events, because paintIcon and
    * calcDimensions read them on every call.
    */
   private boolean m_deviceLocked;
   private boolean m_deviceRecording;
   private BufferedImage m_deviceLockImage;  
   private BufferedImage m_deviceRecordImage;
   
      
   // optional display of slot number
   private String m_slotNumString = null;
   /**
    * Offsets where the number text is drawn, relative to the position after the left spacer and to
    * the top; the width comes from the caller and is not measured from the text.
    */
   private int m_slotNumStartX;                        
   private int m_slotNumStartY;
   private int m_slotNumWidth;
   
   
   public DCSlotModelIcon(SlotConfigSlotModel slotModel)
   {
      this(null, slotModel, s_DEFAULT_ANTIALIAS);
   }
   
   public DCSlotModelIcon(Component comp, SlotConfigSlotModel slotModel)
   {
      this(comp, slotModel, s_DEFAULT_ANTIALIAS);
   }
   
   public DCSlotModelIcon(SlotConfigSlotModel slotModel, boolean antialias)
   {
      this(null, slotModel, antialias);
   }
   public DCSlotModelIcon(Component component, SlotConfigSlotModel slotModel, boolean antialias)
   {
      // Installing itself as its own icon lets a JLabel render this custom layout through the
      // normal icon path.
      setIcon(this);
      
      m_slotModel = slotModel;

      m_component = (component != null) ? component : this;
      m_deviceLockImage =   UIDefines.IMG_DEVICE_LOCKED14;    // grab the locked device image
      m_deviceRecordImage = UIDefines.IMG_RECORD_ENABLED_10;
      
      LegacyDeviceModel slotDeviceModel = slotModel.getSlotDeviceModel();
      if (slotDeviceModel != null)
      {
         m_textIcon = new HorizontalTextIcon(m_component, slotDeviceModel.getDeviceName(), antialias);
         m_deviceLocked = slotDeviceModel.getLocked();
   		
         m_deviceRecording = slotDeviceModel.getRecording();
         // Listening on the device model is what delivers the lock and record events handled in
         // propertyChange.
         slotDeviceModel.addPropertyChangeListener(this);
      } else
      {
         m_textIcon = new HorizontalTextIcon(m_component, s_NO_DEVICE, antialias);
      }
      
      m_colorButton = new DCColorButton(s_BUTTON_DIMENSION,s_BUTTON_DRAWLINE);
      DCColorModel newColorModel = m_slotModel.getSlotColorModel();
      m_colorButton.setDCColorModel(newColorModel);

      // Color changes from this model trigger a repaint; the slot model listener below catches
      // replacement of the color model itself.
      newColorModel.registerNonDefaultColorModelListener(this);
			
      m_slotModel.addPropertyChangeListener(this);
      
      // Runs last because it needs the text icon and device flags set above.
      calcDimensions();
    
   }//end DCSlotModelIcon
     
   protected void calcDimensions()
   {
      // determine width and height
     
      int newWidth = s_SPACER;                                    // left spacer
      // Worked example: a text icon 60 wide and 14 tall with no number, lock or record gives
      // height max(12, 14) + 4 = 18 and width 4 + (16 + 4) + (60 + 4) = 88. A locked device adds
      // 14 + 4 to reach 106, and recording adds 10 + 4 more for 120.
      int newHeight = Math.max(s_HORZ_ICON_MIN_HEIGHT,
               m_textIcon.getIconHeight()) + s_SPACER;   // max of text and min height + spacers
      
      newWidth += s_BUTTON_DIMENSION.width + s_SPACER;
      newWidth += m_textIcon.getIconWidth() + s_SPACER;
      
      if (m_slotNumString != null)
         newWidth += m_slotNumWidth;
      if (m_deviceLocked)
         newWidth += s_LOCKED_DIMENSION.width + s_SPACER;
      if (m_deviceRecording)                                
         newWidth += s_RECORD_DIMENSION.width + s_SPACER;
       
      // The component is invalidated only on a real size change, so events that leave the size the
      // same cause no relayout.
      if (newWidth != m_iconWidth || newHeight != m_iconHeight)
      {
         m_iconWidth = newWidth;
         m_iconHeight = newHeight;
         m_component.invalidate();
      }
   }
   //end calcDimensions
   
   public DCColorButton getDCColorButton()
   {
      return m_colorButton;
   }
   
   public SlotConfigSlotModel getSlotModel()
   {
      return m_slotModel;
   }
   
   @Override
   public int getIconHeight()
   {
      return m_iconHeight;
   }
   
   @Override
   public int getIconWidth()
   {
      return m_iconWidth;
   }
   
   @Override
   public void paintIcon(Component comp, Graphics g, int x, int y)
   {

      Graphics2D g2 = (Graphics2D)g;
      
      // This walk mirrors calcDimensions term by term, so any element added here needs a matching
      // width term there.
      int xPos = (x + s_SPACER);
      int yPos = y;   // spacer is added in later
      if (m_slotNumString != null)
      {
         g.drawString(m_slotNumString, xPos + m_slotNumStartX, yPos + m_slotNumStartY);
         xPos += m_slotNumWidth;
      }

      // Everything after the slot number sits 2 pixels below the top.
      yPos += s_HORZ_Y_SPACER;            
      m_colorButton.paintIcon(comp, g2, xPos, yPos);
      xPos += s_BUTTON_DIMENSION.width + s_SPACER;
      // Foreground and font come from the component passed in, so the text follows that
      // component's styling.
      g2.setColor(comp.getForeground());  // use the component's text color
      g2.setFont(comp.getFont());         // use the component's font
      
      m_textIcon.paintIcon(comp, g2, xPos, yPos);
     		
      xPos += m_textIcon.getIconWidth() + s_SPACER;
      
      //the device is locked, so draw an image
      if (m_deviceLocked)
      {  
         g2.drawImage(m_deviceLockImage, xPos, yPos, null);
         xPos += s_LOCKED_DIMENSION.width + s_SPACER;
      }
      if (m_deviceRecording )                                // display record flag if recording
      {
         // The 10-pixel record image is moved down 3 more pixels, which centers it against the
         // 16-pixel button: (16 - 10) / 2 = 3.
         yPos += s_BUTTON_SPACER;
         g2.drawImage(m_deviceRecordImage, xPos, yPos, null);
      }
      
   } //end paintIcon
   
   public void setSlotModel(SlotConfigSlotModel slotModel)
   {
      // A null model is ignored and the current one is kept.
      if (slotModel == null) return;
      
      // Detaches from the old slot and device models first, so events from the previous slot no
      // longer reach this icon.
      if (m_slotModel != null)
      {
         m_slotModel.removePropertyChangeListener(this);
         LegacyDeviceModel slotDeviceModel = m_slotModel.getSlotDeviceModel();
         if (slotDeviceModel != null)
            slotDeviceModel.removePropertyChangeListener(this);
      }
      
      m_slotModel = slotModel;
      m_slotModel.addPropertyChangeListener(this);
      
      // Removes this icon as a listener from the old color model, then installs the new one in the
      // button and registers with it, as the color-model-changed event does.
      m_colorButton.getDCColorModel().removePropertyChangeListener(this);
      DCColorModel newColorModel = m_slotModel.getSlotColorModel();
      m_colorButton.setDCColorModel(newColorModel);
      newColorModel.registerNonDefaultColorModelListener(this);
      
      LegacyDeviceModel slotDeviceModel = m_slotModel.getSlotDeviceModel();
      if (slotDeviceModel != null)
      {
         m_deviceLocked = slotDeviceModel.getLocked();
         m_deviceRecording = slotDeviceModel.getRecording();
         m_textIcon.setLabel(slotDeviceModel.getDeviceName());
         slotDeviceModel.addPropertyChangeListener(this);
      } else
      {
         // With no device both flags are cleared, so no lock or record marks are sized or drawn.
         m_deviceLocked = false;
         m_deviceRecording = false;
         m_textIcon.setLabel(s_NO_DEVICE);
      }
      calcDimensions();
   }
      
   public void setSlotNumber(int number, int startX, int startY, int width)
   {
      // The number becomes text with a trailing period and space, so 3 shows as "3. ".
      m_slotNumString = number + ". ";
      m_slotNumStartX = startX;
      m_slotNumStartY = startY;
      m_slotNumWidth = width;
      calcDimensions();
   }
   
   public void setSlotNumber(String name, int startX, int startY, int width)
   {
      m_slotNumString = name + ". ";
      m_slotNumStartX = startX;
      m_slotNumStartY = startY;
      m_slotNumWidth = width;
      calcDimensions();
   }
   
   @Override
   public void propertyChange(PropertyChangeEvent event)
   {
      boolean oldDeviceRecording;
      boolean oldDeviceLocked;
      String propertyName = event.getPropertyName();
      
      // Events are matched by property name; a color change only repaints because the button size
      // is fixed.
      if (propertyName.equals("DCCOLORMODEL_CHANGE_COLOR"))
         m_component.repaint();
      else
      if (propertyName.equals("SLOTCONFIGSLOTMODEL_DEVICE_MODEL_CHANGED"))
      {
         // The old device model is taken from the event because the slot model already holds the
         // new one; unsubscribing stops stale lock and record events.
         LegacyDeviceModel oldDeviceModel = (LegacyDeviceModel)event.getOldValue();
         if (oldDeviceModel != null)
            oldDeviceModel.removePropertyChangeListener(this);
         LegacyDeviceModel slotDeviceModel = m_slotModel.getSlotDeviceModel();
         if (slotDeviceModel != null)
         {
            m_textIcon.setLabel(slotDeviceModel.getDeviceName());
            slotDeviceModel.addPropertyChangeListener(this);
            m_deviceRecording = slotDeviceModel.getRecording();                           
            m_deviceLocked = slotDeviceModel.getLocked();            
         } else
         {
            m_textIcon.setLabel(s_NO_DEVICE);
            m_deviceRecording = false;                              
            m_deviceLocked = false;            
         }
      	
         calcDimensions();
         m_component.repaint();
      	
      } else
      if (propertyName.equals("SLOTCONFIGSLOTMODEL_COLOR_MODEL_CHANGED"))
      {
         // The button keeps its fixed size, so a new color model needs a repaint but no size
         // recalculation.
         m_colorButton.getDCColorModel().removePropertyChangeListener(this);
         DCColorModel newColorModel = m_slotModel.getSlotColorModel();
         m_colorButton.setDCColorModel(newColorModel);
         newColorModel.registerNonDefaultColorModelListener(this);
         m_component.repaint();
      } else
     
      if (propertyName.equals("DEVICEMODEL_CHANGE_RECORD"))          
      {
         // Reads the flag from the slot's current device model, so the slot must still hold one
         // when this event arrives; size is recalculated only when the flag flips, since the
         // record mark adds 14 pixels.
         oldDeviceRecording = m_deviceRecording;
         m_deviceRecording = m_slotModel.getSlotDeviceModel().getRecording(); 
         if (oldDeviceRecording != m_deviceRecording)
            calcDimensions();
         m_component.repaint();      	 
      	 
      } else
      if (propertyName.equals("DEVICEMODEL_CHANGE_LOCK"))                       // lock/unlock flag
      {
         // Follows the same pattern as recording: a flip of the lock flag adds or removes 18
         // pixels of width.
         oldDeviceLocked = m_deviceLocked;
         m_deviceLocked = m_slotModel.getSlotDeviceModel().getLocked();
         if (oldDeviceLocked != m_deviceLocked)
            calcDimensions();
         m_component.repaint();      	
    
      }
      
   }//end propertyChange
   
  
} //end DCSlotModelIcon
