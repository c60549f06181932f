/*
 * Builds a non-modal slot configuration window that stacks a slot table above a centered row of
 * two buttons, one clearing device associations and one closing the window. Callers go through the
 * static factory, which picks the Frame or Dialog constructor. Both constructors set the title
 * from the common model and then run the shared initialization. That step creates both actions
 * from the slot model's control, binds Escape to the close action, builds the components and
 * packs. Pending cell edits are cancelled whenever visibility changes, and disposal releases
 * DC-type cell editors before the window itself.
 */
package com.mc.classic.script.panel.ui.slotconfig.ui;

import com.mc.classic.script.panel.commonmodel.ICommonModel;
import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigControl;
import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigModel;
import com.mc.classic.script.panel.ui.slotconfig.model.actions.ActionClearDeviceAssociations;
import com.mc.classic.script.panel.ui.slotconfig.model.actions.ActionCloseSlotConfigDialog;
import com.mc.classic.script.panel.ui.slotconfig.ui.table.AbstractSlotTable;
import com.mc.classic.script.panel.ui.slotconfig.ui.table.DCSlotModelTableCellEditor;
import com.mc.classic.script.panel.ui.slotconfig.ui.table.DCSlotTable;
import com.mc.classic.script.panel.ui.slotconfig.ui.table.DSSlotTable;
import com.mc.classic.script.panel.ui.slotconfig.ui.table.ScheduleSlotTable;
import com.mc.common.resource.Messages;
import com.mc.common.util.product.StaticCustomerModel;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

public class SlotConfigDialog extends JDialog
{
   
   public static final int s_WIDTH_DIALOG = 350;
   
   /**
    * Non-modal, so the owner window stays usable while this one is open.
    */
   private static final boolean s_DEFAULT_MODAL = false;
   
   private ICommonModel m_commonModel;
   private SlotConfigModel m_slotConfigModel;
   private SlotConfigControl m_slotConfigControl;
   private AbstractSlotTable m_slotTable;
   /**
    * Selects the table variant in createSlotTable; both constructors assign it before initialize
    * runs, because initialize builds the table.
    */
   private boolean m_showSlotTable=true;
   
   //------------------------
   // Actions
   //-------------------------
   private Action m_clearDevAssocAction;
   private Action m_closeAction;
   
   private SlotConfigDialog(Frame parent, ICommonModel commonModel, SlotConfigModel slotConfigModel,boolean showSlotTable)
   {
      // The title is the script type name in upper form followed by the slot-configuration message
      // text.
      super(parent, commonModel.getScriptTypeNameUpper() + Messages.MSG_COMPONENT__SLOT_CONFIGURATION, s_DEFAULT_MODAL);
      m_showSlotTable=showSlotTable;
      initialize(commonModel, slotConfigModel);
   }
   
   private SlotConfigDialog(Dialog parent, ICommonModel commonModel, SlotConfigModel slotConfigModel,boolean showSlotTable)
   {
      super(parent, commonModel.getScriptTypeNameUpper() + Messages.MSG_COMPONENT__SLOT_CONFIGURATION, s_DEFAULT_MODAL);
      m_showSlotTable=showSlotTable;
      initialize(commonModel, slotConfigModel);
   }
   
   
   /**
    * Takes any object; a Frame is tested first, then a Dialog, and anything else, null included,
    * raises IllegalArgumentException instead of building a dialog.
    */
   public static SlotConfigDialog create(Object parent, ICommonModel commonModel, SlotConfigModel slotConfigModel,boolean showSlotTable)
   {
      if (parent instanceof Frame)
         return new SlotConfigDialog((Frame) parent, commonModel, slotConfigModel,showSlotTable);
      if (parent instanceof Dialog)
         return new SlotConfigDialog((Dialog)parent, commonModel, slotConfigModel,showSlotTable);
      throw new IllegalArgumentException("SlotConfigDialog - \"dialogParent\" is not a valid frame or dialog");
   }
   
   private void initialize(ICommonModel commonModel, SlotConfigModel slotConfigModel)
   {
      m_commonModel = commonModel;
      m_slotConfigModel = slotConfigModel;
      // Both actions share this control object, so the Clear button, the Close button and the
      // Escape key all act through the same slot model's control.
      m_slotConfigControl = m_slotConfigModel.getSlotConfigControl();
      
      m_clearDevAssocAction = new ActionClearDeviceAssociations(m_slotConfigControl);
      m_closeAction = new ActionCloseSlotConfigDialog(m_slotConfigControl);
      
      // WHEN_IN_FOCUSED_WINDOW lets Escape fire while any child has focus, including the table;
      // the false flag triggers on key press rather than release, and it runs the same action
      // object as the Close button.
      rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), "ESCAPE");
      rootPane.getActionMap().put("ESCAPE", m_closeAction);
      
      this.createDialog();
      // pack sizes the window to the table and button row, and setResizable(false) in createDialog
      // keeps that size fixed.
      this.pack();
   }
   
   public void cancelSlotTableCellEditing()
   {
      // Relies on createSlotTable having assigned the table during construction.
      m_slotTable.editingCanceled(null);
   }
   
   private void createDialog()
   {
      JPanel gsdPanel = new JPanel();
      gsdPanel.setBorder(null);
      gsdPanel.setLayout(new BoxLayout(gsdPanel, BoxLayout.Y_AXIS));
      // Add panel to center of dialog
            
      gsdPanel.add(this.createSlotTable());
      // The Y-axis BoxLayout places the table's scroll pane above the button row in add order.
      gsdPanel.add(this.createButtonPanel());
      
      getContentPane().add(gsdPanel, BorderLayout.CENTER);
            
      setResizable(false);
      rootPane.setBorder(null);
   }
   
   private JPanel createButtonPanel()
   {
      JPanel buttonsPanel = new JPanel();
      buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.X_AXIS));

      // Glue on both sides with a 10-pixel strut between keeps the two buttons centered with a
      // fixed gap.
      buttonsPanel.add(Box.createHorizontalGlue());
      buttonsPanel.add(new JButton(m_clearDevAssocAction));
      buttonsPanel.add(Box.createHorizontalStrut(10));
      buttonsPanel.add(new JButton(m_closeAction));
      buttonsPanel.add(Box.createHorizontalGlue());

      return buttonsPanel;
   }
   
   private JPanel createGroupsPanel()
   {
      return null;
   }
   
   private JScrollPane createSlotTable()
   {
          	  
      // Under the DA customer check the show flag picks DSSlotTable when true and
      // ScheduleSlotTable when false; otherwise DCSlotTable is used whatever the flag says.
      if (StaticCustomerModel.isDA() && m_showSlotTable)
      {
    	  m_slotTable = new DSSlotTable(m_commonModel, m_slotConfigModel);
      }
      else if (StaticCustomerModel.isDA() && !m_showSlotTable)
      {
    	  m_slotTable = new ScheduleSlotTable(m_commonModel, m_slotConfigModel);
      }
      else
      {
    	  m_slotTable = new DCSlotTable(m_commonModel, m_slotConfigModel);
      }
      
      JScrollPane slotScrollPane = new JScrollPane(m_slotTable);
      slotScrollPane.setBorder(null);
      return slotScrollPane;
   }
   
   @Override
   public void setVisible(boolean b)
   {
      // Discards any cell edit in progress before both showing and hiding.
      m_slotTable.editingCanceled(null);
      super.setVisible(b);
   }

   @Override
   public void dispose()
   {
      // The dialog is hidden and shown again while its model lives, so the table's editors of the
      // DC type are unhooked from the shared combo box only here; this walks all rows times all
      // columns, so the cost grows with table size.
         for (int i = 0; i < m_slotTable.getRowCount(); i++)
         {
            for (int ii = 0; ii < m_slotTable.getColumnCount(); ii++)
            {
               // Editors are looked up per cell because they can differ by row and column; only
               // DC-type editors get cleanup, others are left alone.
               if (m_slotTable.getCellEditor(i, ii) != null &&
                  m_slotTable.getCellEditor(i, ii) instanceof DCSlotModelTableCellEditor)
               {
                  ((DCSlotModelTableCellEditor)
                     (m_slotTable.getCellEditor(i, ii))).cleanup();
               }
            }
         }
      // Cleanup runs first, while the table and its editors are still in place.
      super.dispose();
   }
}
