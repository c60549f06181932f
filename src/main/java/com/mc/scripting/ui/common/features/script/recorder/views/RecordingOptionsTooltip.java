/*
 * A tooltip dialog that lets the user choose how screen touches are recorded: all into the same
 * command, or each into its own command. Both radio buttons start from the mode in the given
 * options and write their mode straight back to that object when clicked, so there is no separate
 * apply step. They share a button group, and the caption and the two choices are stacked in the
 * inherited content panel.
 */
package com.mc.scripting.ui.common.features.script.recorder.views;

import com.mc.ui.framework.components.dialogs.tooltip.TooltipDialog;
import com.mc.ui.framework.components.dialogs.tooltip.TooltipDialogLocation;
import com.mc.ui.framework.scripting_support.UIScriptRecordingOptions;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

public class RecordingOptionsTooltip extends TooltipDialog
{
  private static final long serialVersionUID = 1L;

  /**
   * The options are final because the anonymous listeners capture them. A null options object
   * fails with NullPointerException on the first getRecordingMode call.
   */
  public RecordingOptionsTooltip( JFrame frame, final UIScriptRecordingOptions options )
  {
    super( frame );

    JRadioButton recordSameTouches = new JRadioButton( "Record touches into the same command" );
    ComponentUtils.makeWhite( recordSameTouches );
    // Selected only when the current mode is exactly RECORD_TOUCH_SEQUENCE_AUTOMATIC; if the mode
    // is neither of the two listed here, neither button starts selected.
    recordSameTouches.setSelected( options.getRecordingMode() == UIScriptRecordingOptions.TouchRecordingMode.RECORD_TOUCH_SEQUENCE_AUTOMATIC );
    recordSameTouches.addActionListener( new ActionListener()
    {
      @Override
      public void actionPerformed( ActionEvent e )
      {
        options.setRecordingMode( UIScriptRecordingOptions.TouchRecordingMode.RECORD_TOUCH_SEQUENCE_AUTOMATIC );
      }
    } );

    JRadioButton recordDifferentTouches = new JRadioButton( "Record touches into different commands" );
    ComponentUtils.makeWhite( recordDifferentTouches );
    recordDifferentTouches.setSelected( options.getRecordingMode() == UIScriptRecordingOptions.TouchRecordingMode.RECORD_EVERY_TOUCH_AUTOMATIC );
    recordDifferentTouches.addActionListener( new ActionListener()
    {
      @Override
      public void actionPerformed( ActionEvent e )
      {
        options.setRecordingMode( UIScriptRecordingOptions.TouchRecordingMode.RECORD_EVERY_TOUCH_AUTOMATIC );
      }
    } );

    // The group makes the two buttons mutually exclusive, so clicking one clears the other.
    ButtonGroup group = new ButtonGroup();
    group.add( recordSameTouches );
    group.add( recordDifferentTouches );

    JLabel caption = new JLabel( "When screen is touched:" );
    ComponentUtils.makeBold( caption );

    // The title label and content panel are inherited from TooltipDialog.
    m_titleLabel.setText( "Recording Options" );

    // One column with 9-pixel margins on both sides, and three rows with 9-pixel outer margins and
    // 5-pixel gaps, one row each for the caption and the two buttons.
    m_contentPanel.setLayout( new MigLayout( "fill", "9[]9", "9[]5[]5[]9" ) );
    m_contentPanel.add( caption, "wrap" );
    m_contentPanel.add( recordSameTouches, "wrap" );
    m_contentPanel.add( recordDifferentTouches, "wrap" );
    ComponentUtils.makeWhite( m_contentPanel );
    
    setTooltipLocation( TooltipDialogLocation.BOTTOM_LEFT );
  }
}
