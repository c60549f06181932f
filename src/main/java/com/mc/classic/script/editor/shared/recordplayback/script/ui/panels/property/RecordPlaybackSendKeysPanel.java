/*
 * Property panel for a record/playback send-keys script element. It lays out key text, an
 * add-variable button, a wait-image checkbox, a speed choice, key mode, checkpoint and comment
 * beside a scrollable phone image. It loads element values into these controls, validates the key
 * text and writes everything back on save. The wait-image checkbox adds or removes Wait Image and
 * Timeout tabs after the Send Keys tab of the parent peer, and setPropertyPeer does the same when
 * the peer is attached. initCheckPointData reads controls that jbInit creates, so jbInit must have
 * run before the constructor calls it.
 */
package com.mc.classic.script.editor.shared.recordplayback.script.ui.panels.property;

import com.borland.jbcl.layout.XYConstraints;
import com.mc.classic.script.editor.UIMessages;
import com.mc.classic.script.editor.shared.recordplayback.commands.element.RecordPlaybackSendKeys;
import com.mc.classic.script.panel.commands.element.SendKeys;
import com.mc.classic.script.panel.ui.panels.property.SendKeysPanel;
import com.mc.classic.script.panel.ui.panels.property.TimeoutPanel;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.classic.ui.components.property.PropertyInternalFrame2;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.resource.Messages;
import com.mc.common.util.product.DAFeature;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.studio.MainFrame;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import org.eclipse.osgi.util.NLS;

/**
 * The Class RecordPlaybackSendKeysPanel.
 */
public class RecordPlaybackSendKeysPanel extends SendKeysPanel
{
   /**
    * Hold time for the Slow choice; on load, any stored hold time above NORMAL_SPEED is shown as
    * Slow.
    */
   public final static int SLOW_SPEED = 200;
   /**
    * Load threshold: hold time 80 or less shows Normal and 81 shows Slow; saving Normal writes 80.
    */
   public final static int NORMAL_SPEED = 80;
   
   /**
    * These display strings fill the speed combo and are compared with its selection in saveData.
    */
   public final static String NORMAL = Messages.MSG_COMPONENT_NORMAL;
   public final static String SLOW = Messages.MSG_COMPONENT_SLOW;
   
   
   public final static String SENDKEY_SPEED = Messages.MSG_COMPONENT_SEND_KEY_SPEED;

   /**
    * Created in jbInit and read by initCheckPointData and saveData, so it is null until jbInit
    * runs.
    */
   JComboBox   m_sendKeySpeedCombo;
   JLabel      m_SendKeySpeed;
   /**
    * Instantiates a new send keys panel.
    * 
    * @param o the send keys element
    */
   public RecordPlaybackSendKeysPanel(SendKeys o)
   {
      super(o);
      // Kept here so the panel's methods work on the element passed in.
      m_sendKeys = o;
      // Fills the checkpoint, comment and speed controls from the element; the jbInit controls
      // must already exist.
      initCheckPointData();
   }
   
   
   /**
    * Will initialize the control such as checkboxes and comments field,
    * based on the values from the Sendkeys script element
    */
   protected void initCheckPointData()
   {
      //initialize comments
      m_textComment.setText(m_sendKeys.getComment());
      //initialize checkpoint
      m_chkCheckPoint.setSelected(m_sendKeys.getCheckPoint());

      // Turns the stored hold time into a combo choice, since the combo stores labels and not
      // milliseconds.
      if (m_sendKeys.getHoldTime() <= NORMAL_SPEED)
      {        
         m_sendKeySpeedCombo.setSelectedItem(NORMAL);
      }
      else
      {
         m_sendKeySpeedCombo.setSelectedItem(SLOW);
      }
   }
   

   /**
   * Initialize the control.
   */
   @Override
  protected void jbInit() throws Exception
   {
      this.setPreferredSize(new Dimension(400, 350));
      
      m_btnAddVariable.addActionListener(new java.awt.event.ActionListener()
      {

		public void actionPerformed(java.awt.event.ActionEvent e)
		{
			m_btnAddVariable_actionPerformed(e);
		}});

      // Normal is added first, so it is selected until initCheckPointData picks the stored speed.
      m_sendKeySpeedCombo = new JComboBox();
      m_SendKeySpeed = new JLabel(SENDKEY_SPEED);
      m_sendKeySpeedCombo.addItem(NORMAL);
      m_sendKeySpeedCombo.addItem(SLOW);
      m_textToSendLabel.setOpaque(true);
      m_textToSendLabel.setText(Messages.MSG_COMPONENT_TEXT_TO_SEND_4);
      m_keyModeLabel.setText(Messages.MSG_COMPONENT_KEY_MODE_2);
      m_keyModeLabel.setOpaque(true);

      xYLayout1.setWidth(400);
      xYLayout1.setHeight(400);
      this.setLayout(xYLayout1);
      
      m_chkUseWaitImage.addActionListener(new java.awt.event.ActionListener() 
      {
            public void actionPerformed(java.awt.event.ActionEvent e) 
            {
               m_chkUseWaitImage_actionPerformed(e);
            }
         }

      );


      m_editKeys.setBorder(BorderFactory.createLoweredBevelBorder());
      m_editKeys.setLineWrap(true); //forces word wrapping
      m_editKeys.setWrapStyleWord(true);

      JScrollPane editKeysScroll = new JScrollPane(m_editKeys,
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);


      jLabelCommentBoxTitle = new JLabel();
      jLabelCheckpointBorderTitle = new JLabel();
      jLabelCheckpointBorder = new JLabel();
      jLabelCheckpointMessage1 = new JLabel();
      jLabelCheckpointMessage2 = new JLabel();
      // The checkpoint and comment controls are created here, which is why initCheckPointData
      // cannot run before jbInit.
      m_chkCheckPoint = new JCheckBox();
      m_textComment = new JTextArea();

      jLabelCommentBoxTitle.setOpaque(true);
      jLabelCommentBoxTitle.setText(Messages.MSG_COMPONENT_COMMENTS);

      jLabelCheckpointBorderTitle.setOpaque(true);
      jLabelCheckpointBorderTitle.setText(Messages.MSG_COMPONENT_CHECKPOINT);

      jLabelCheckpointMessage1.setText(Messages.MSG_COMPONENT_HTMLBODYMARK_THE_FOLLOWING_CHECKBOX_IF_YOUBRWANT_DEVICE_SCREEN_TO_BE_CAPTUREDBRB);

      m_chkCheckPoint.setText(Messages.MSG_COMPONENT_THIS_IS_A_CHECKPOINT_STEP);
      // Starts unchecked; initCheckPointData then sets the element's checkpoint value.
      m_chkCheckPoint.setSelected(false);

      // These layout sizes replace the 400x400 set above, so 400x255 is the one in effect.
      xYLayout1.setWidth(400);
      xYLayout1.setHeight(255);
      this.setLayout(xYLayout1);
      jLabelCheckpointBorder.setBorder(BorderFactory.createEtchedBorder());


      m_textComment.setBorder(BorderFactory.createLoweredBevelBorder());
      m_textComment.setLineWrap(true); //forces word wrapping

      JScrollPane commentScroll = new JScrollPane(m_textComment,
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

      this.add(m_textToSendLabel, new XYConstraints(15, 10, -1, -1));
      this.add(editKeysScroll, new XYConstraints(15, 30, 150, 40));

      this.add(m_btnAddVariable, new XYConstraints(165, 40, 22, 22));

      //display the phone image
      JLabel imageLabel = new JLabel(); //content of the scrollpane
      // The element must be a RecordPlaybackSendKeys, or this cast throws ClassCastException.
      ImageIcon imageIcon = new ImageIcon(((RecordPlaybackSendKeys) m_sendKeys).getPhoneImage());
      imageLabel.setIcon(imageIcon);
      imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
      imageLabel.setVerticalAlignment(SwingConstants.CENTER);

      JScrollPane scrollPane = new JScrollPane(imageLabel);

      // Example: a 300x200 image gives 315x215, and the caps below turn that into 190x215.
      int scrollPaneWidth = ((RecordPlaybackSendKeys) m_sendKeys).getPhoneImage().getWidth() + 15; //so we have a place for the scrollbar
      int scrollPaneHeight = ((RecordPlaybackSendKeys) m_sendKeys).getPhoneImage().getHeight() + 15; //so we have a place for the scrollbar

      scrollPaneWidth = (scrollPaneWidth < 190) ? scrollPaneWidth : 190; //limit the width
      scrollPaneHeight = (scrollPaneHeight < 250) ? scrollPaneHeight : 250; //limit the height

      this.add(scrollPane, new XYConstraints(190, 5, scrollPaneWidth, scrollPaneHeight));


      this.add(m_chkUseWaitImage, new XYConstraints(15, 80, -1, -1));
      this.add(m_SendKeySpeed, new XYConstraints(15, 110, -1, -1));
      this.add(m_sendKeySpeedCombo, new XYConstraints(110, 106, -1, -1));
      this.add(m_keyModeLabel, new XYConstraints(15, 145, 50, -1));
      this.add(m_comboKeyMode, new XYConstraints(110, 141, 75, -1));
     
      
      this.add(jLabelCheckpointMessage1, new XYConstraints(15, 171, 326, 60));

      this.add(m_chkCheckPoint, new XYConstraints(15, 230, 326, 24));
      this.add(jLabelCommentBoxTitle, new XYConstraints(15, 254, -1, -1));
      this.add(commentScroll, new XYConstraints(15, 270, 200, 35));

      // A display-only script model makes the whole panel read-only.
      if (m_sendKeys.getMetaScriptModel() != null &&
    		  m_sendKeys.getMetaScriptModel().isDisplayOnly())
      {
    	 setReadOnly(true);  
      }
   }
   
 
   /**
    * Validate data.
    * 
    * @return true, if successful
    */
   @Override
public boolean validateData(MainFrame mf)
   {
      
      // checkForInvalidSequence returns true when the key text is acceptable; any other result
      // blocks the save with an error dialog.
      boolean isValid = SendKeysPanel.checkForInvalidSequence(m_editKeys.getText());
      
      if(!isValid)
      {
         JOptionPane.showMessageDialog(this, 
        		 UIMessages.MSG_INVALID_SYNTAX,
        		 Messages.MSG_COMPONENT_ERROR_11,
        		 JOptionPane.ERROR_MESSAGE);
         return false;
      }
      return true;
   }
   
   
   /**
    * This function handles the save button click.
    */
   @Override
public void saveData()
   {
      // Saving always clears the use-recorded flag, so the edited values take effect.
      m_sendKeys.setUseRecorded(false);
      m_sendKeys.setUseWaitImage(m_chkUseWaitImage.isSelected());
      
      // When the wait image is turned off, the helper image is dropped so no stale image is kept.
      if(! m_sendKeys.getUseWaitImage() && 
            m_sendKeys.getHelperWaitImage() != null)
      {
         m_sendKeys.setHelperWaitImage(null);
      }
      
      m_sendKeys.setVkeyString(m_editKeys.getText());
      m_sendKeys.setKeyMode((String) m_comboKeyMode.getSelectedItem());

      // Get the key count minus the ASCII key strings [..]
      String vkeys = m_editKeys.getText();
      int iCount = 0;
      boolean inChar = false;

      // Counts keys: each character outside brackets counts once, and a bracketed group counts
      // once through its opening '['. Example: "ab[ENTER]c" counts a, b, '[' and c, giving 4.
      for (int iChar = 0; iChar < vkeys.length(); iChar++)
      {
         char curr = vkeys.charAt(iChar);
         
         if (!inChar)
         {
            iCount++;
         }

         if (curr == '[')
         {
            inChar = true;
         }
         else if (curr == ']')
         {
            inChar = false;
         }
      }
      
      // The combo always holds an item, so getSelectedItem is non-null here.
      if (m_sendKeySpeedCombo.getSelectedItem().equals(NORMAL))
      {        
         m_sendKeys.setHoldTime(80);
      }
      else
      {
         m_sendKeys.setHoldTime(200);
      }

      // Make total wait time to be hold and delay time
      m_sendKeys.setTotalWait((m_sendKeys.getHoldTime() + m_sendKeys.getDelayTime()) * iCount);
      
      m_sendKeys.setComment(m_textComment.getText());
      m_sendKeys.setCheckPoint(m_chkCheckPoint.isSelected());
      
      // Pushes the updated model fields into the underlying script element.
      m_sendKeys.toScriptElement();//model state to script element
      
   }

   
   /**
    * Overridden id this class populates different tabs based 
    * on whether the Use Wait Image checkbox is checked or not.
    */
   @Override
public void setPropertyPeer(IPropertyPeer parentPeer)
   {
      // The peer is stored for later use by the wait-image checkbox handler.
      m_parentPeer = parentPeer;
      if(m_chkUseWaitImage.isSelected())
      {
         JTabbedPane tp = m_parentPeer.getTabbedPane();
         // If no tab has this title, indexOfTab gives -1 and the two pages go to positions 0 and
         // 1.
         int tabIndex = tp.indexOfTab(Messages.MSG_COMPONENT_SEND_KEYS_4);
         m_parentPeer.addPageAtIndex(new RecordPlaybackWaitImagePanel(m_sendKeys), tabIndex + 1);
         
         //we need a timeout panel
         m_parentPeer.addPageAtIndex(new TimeoutPanel(m_sendKeys), tabIndex + 2);
         
      }
      else
      {
         // Pages are removed by their literal titles, so these must match the titles the added
         // pages use.
         m_parentPeer.removePage("Wait Image");
         m_parentPeer.removePage("Timeout");
      }
      
      // With the DOS feature on, the peer must be a PropertyInternalFrame2, or this cast throws
      // ClassCastException.
      if(StaticCustomerModel.isFeatureAvailable(DAFeature.DOS))
      {
    	  ((PropertyInternalFrame2)parentPeer).setDialogHeight(360);
      }
   }
   
   /**
    * Runs when the wait-image checkbox is toggled: it checks that a device is available, then adds
    * or removes the wait-image and timeout tabs.
    */
   @Override
   protected void m_chkUseWaitImage_actionPerformed(ActionEvent e)
   {
      LegacyDeviceModel legacyDeviceModel;
      //check to see if a device is associated with the slot or the test
      if (m_metaScriptModel.isMacroScript())
      {
         // Macro scripts take the device from the device tracker; other scripts take it from the
         // slot at this panel's slot index.
         legacyDeviceModel = m_metaScriptModel.getDeviceTracker().getSelectedDevice();
      }
      else
      {
         legacyDeviceModel = m_metaScriptModel.getSlotConfigModel().getSlotModel(getSlotIndex()).getSlotDeviceModel();
      }
      
      m_sendKeys.setUseRecorded(false);
      // A wait image needs a device, so checking the box without one unchecks it again and shows
      // an error.
      if(m_chkUseWaitImage.isSelected() && legacyDeviceModel == null)
      {
         m_chkUseWaitImage.setSelected(false);
         String elementName = m_sendKeys.getScriptElement().getName();
         // The slot index is zero-based; the messages show it plus one, so slot 0 appears as slot
         // 1.
         int slotIndex = m_sendKeys.getSlotIndex();
         String message1 = NLS.bind(Messages.MSG_COMPONENT_0_IS_ASSIGNED_TO_SLOT_1_AND_CURRENTLY_NO_DEVICE_IS_ASSOCIATED_WITH_THIS_SLOT_PLEASE_A, 
        		 new String[] {elementName, Integer.toString(slotIndex + 1), Integer.toString(slotIndex + 1)});
         String message2 = NLS.bind(Messages.MSG_COMPONENT_0__NO_DEVICE_ASSOCIATED_FOR_SLOT_1,
        		 new String[] {elementName, Integer.toString(slotIndex + 1)});
         JOptionPane.showMessageDialog(m_metaScriptModel.getMainFrame(), 
        		 message1, message2, JOptionPane.ERROR_MESSAGE);
      }
      
      // Re-read after the possible uncheck above, so a rejected request ends up removing the tabs.
      if(m_chkUseWaitImage.isSelected())
      {
         JTabbedPane tp = m_parentPeer.getTabbedPane();
         // Finds the Send Keys tab by its literal title so the new pages go right after it.
         int tabIndex = tp.indexOfTab("Send Keys");
         
         ((RecordPlaybackSendKeys) m_sendKeys).setupImageHelper();
         m_parentPeer.addPageAtIndex(new RecordPlaybackWaitImagePanel(m_sendKeys), tabIndex + 1);
         
         //we need a timeout panel
         m_parentPeer.addPageAtIndex(new TimeoutPanel(m_sendKeys), tabIndex + 2);
         
      }
      else
      {
         m_parentPeer.removePage("Wait Image");
         m_parentPeer.removePage("Timeout");
      }
   }
   
   /**
    * These labels and the checkpoint and comment controls are created in jbInit, not at
    * construction.
    */
   JLabel jLabelCommentBoxTitle;
   JLabel jLabelCheckpointBorderTitle;
   JLabel jLabelCheckpointBorder;
   JLabel jLabelCheckpointMessage1;
   JLabel jLabelCheckpointMessage2;

   JCheckBox m_chkCheckPoint;
   JTextArea m_textComment;
}
