/*
 * A non-modal dialog that holds the slot colour table above an opacity row: a label, a slider from
 * 1 to 255, and a percentage readout. The slider and the table share one BoundedRangeModel. Each
 * slider change sends the new opacity to the control, which saves it and recolours every slot, and
 * the table's editor picks up the same value. Showing or hiding the dialog first cancels any cell
 * edit that is still open.
 */
package com.mc.classic.script.panel.ui.slotconfig.globalproperties.ui;

import com.mc.classic.script.panel.ui.slotconfig.globalproperties.model.GlobalSlotPropertiesControl;
import com.mc.classic.script.panel.ui.slotconfig.globalproperties.model.GlobalSlotPropertiesModel;
import com.mc.common.resource.Messages;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.deprecated.table_layout.TableLayout;

import java.awt.BorderLayout;

import javax.swing.BoundedRangeModel;
import javax.swing.BoxLayout;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class GlobalSlotPropertiesDialog extends JDialog implements ChangeListener
{    
    private static final int                          s_OPACITY_MIN_VALUE          = 1;
    private static final int                          s_OPACITY_MAX_VALUE          = 255;
    private static final int                          s_OPACITY_EXTENT_VALUE       = 0;
    private static final int                          s_WIDTH_OPACITY_LABEL        = 45;
    private static final int                          s_WIDTH_OPACITY_SLIDER       = 55;
    private static final int                          s_WIDTH_OPACITY_VALUE        = 30;
    private static final int                          s_HEIGHT_OPACITY_TABLE       = 18;
    
    protected static final int                        s_WIDTH_DIALOG               = 130;
    
    private static final boolean                      s_DEFAULT_MODAL              = false;
    
    private GlobalSlotPropertiesModel     m_globalSlotPropertiesModel;
    private GlobalSlotPropertiesControl   m_globalSlotPropertiesControl;
    private DCGlobalSlotPropertiesTable   m_slotTable;
    private BoundedRangeModel                         m_opacityModel;                           
    private JLabel                                    m_opacityLabel;

    public GlobalSlotPropertiesDialog(
    		MainFrame mainFrame,
            GlobalSlotPropertiesModel slotConfigModel)
    {
        super(mainFrame, Messages.MSG_COMPONENT_PROPERTIES_11, s_DEFAULT_MODAL);
        this.m_globalSlotPropertiesModel   = slotConfigModel;
        this.m_globalSlotPropertiesControl = m_globalSlotPropertiesModel.getGlobalSlotPropertiesControl();
        this.setResizable(false);
        this.rootPane.setBorder(new EmptyBorder(0, 0, 0, 0));
        // Starts at the model's saved opacity. With an extent of 0, the value can go anywhere from
        // 1 to 255.
        m_opacityModel                     = new DefaultBoundedRangeModel(m_globalSlotPropertiesModel.getSlotColorOpacity(),s_OPACITY_EXTENT_VALUE , s_OPACITY_MIN_VALUE, s_OPACITY_MAX_VALUE);
        // Registered before the table is created, so the dialog and the table both listen to this
        // one opacity model.
        m_opacityModel.addChangeListener(this);
        this.createDialog();
        this.pack();
    }

    private void createDialog()
    {
        JPanel gsdPanel = new JPanel();
        gsdPanel.setBorder(null);
        gsdPanel.setLayout(new BoxLayout(gsdPanel, BoxLayout.Y_AXIS));
        // The table has to be created first, because it takes the opacity model and setVisible
        // later calls it.
        gsdPanel.add(this.createSlotTable());
        gsdPanel.add(this.createOpacityPanel());
        this.getContentPane().add(gsdPanel, BorderLayout.CENTER);
    }
    
    private JPanel createOpacityPanel()
    {
        double[][] size =
        { {s_WIDTH_OPACITY_LABEL, s_WIDTH_OPACITY_SLIDER, s_WIDTH_OPACITY_VALUE}, // Columns
          {s_HEIGHT_OPACITY_TABLE}                                                 // Rows
        };
        TableLayout slotTableLayout = new TableLayout(size);
        slotTableLayout.setHGap(2);
        slotTableLayout.setVGap(2);
        
        JPanel opacityPanel = new JPanel(slotTableLayout);
        opacityPanel.add(new JLabel(Messages.MSG_COMPONENT_OPACITY), "0, 0");

        JSlider opacitySlider = new JSlider(JSlider.HORIZONTAL);
        opacitySlider.setFocusable(false);
        // The slider uses the shared model, so dragging it changes the value the dialog and the
        // table listen to.
        opacitySlider.setModel(m_opacityModel);
        opacityPanel.add(opacitySlider, "1, 0");

        m_opacityLabel = new JLabel();
        opacityPanel.add(m_opacityLabel, "2, 0");
        // Called after the label is created, so the readout shows the starting opacity before the
        // first slider change.
        this.setOpacityLabelValue();
        
        return opacityPanel;
    }
    
    private JPanel createGroupsPanel()
    {
    	return null;
    }
    
    private JScrollPane createSlotTable()
    {
        m_slotTable = new DCGlobalSlotPropertiesTable(this, m_globalSlotPropertiesModel, m_opacityModel);
        JScrollPane slotScrollPane = new JScrollPane(m_slotTable);
        slotScrollPane.setBorder(null);
        return slotScrollPane;
    }   
    
    private void setOpacityLabelValue()
    {
        // Turns alpha into a whole percentage, rounded down. For example, 75 gives 75/255×100 =
        // 29.4, shown as "29%"; 255 gives "100%"; and 1 gives "0%".
        m_opacityLabel.setText(Integer.toString((int)((m_opacityModel.getValue()/ 255.0)*100)) + "%" );	
    }
    
    public void setVisible(boolean visible)
    {
    	// Discards any edit still open and resets the table's recorded cell, so a half-finished
    	// colour pick is not kept when the dialog is shown or hidden.
    	m_slotTable.editingCanceled(null);
    	super.setVisible(visible);
    }

    public void stateChanged(ChangeEvent event)
    {
        if (event.getSource() == m_opacityModel)
        {
            // Every move of the slider is saved to the config and recolours all ten slots. The
            // readout is then updated to match.
            m_globalSlotPropertiesControl.setSlotColorOpacity(m_opacityModel.getValue());
            this.setOpacityLabelValue();
        }
    }

}
