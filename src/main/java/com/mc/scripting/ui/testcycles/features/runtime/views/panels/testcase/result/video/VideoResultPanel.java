/*
 * Lays out a step's video result view, with a control panel above a clickable video area, and
 * creates the VideoResultController that drives it. The controller calls back into this panel
 * through the package-private setters to show frames, indicator icons, busy state and recording
 * state, and a click on the video area asks the controller to play.
 */
package com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase.result.video;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.testcycles.controllers.TestcycleStepController;
import com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase.result.ResultPanel;
import com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase.result.ResultPanelController;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

import net.miginfocom.swing.MigLayout;

/**
 * Panel for video player
 */
public class VideoResultPanel extends ResultPanel
{
   private static final long serialVersionUID = 1L;
   
   /**
    * Minimum size given to the video area, 270 by 200 pixels.
    */
   static final Dimension s_imageSize = new Dimension(270, 200);

   private final VideoResultController m_controller;
   private final VideoPlayerControlPanel m_controlPanel;
   private final VideoPlayerVideoPanel m_videoPanel;

   public VideoResultPanel(TestcycleStepController step, ScriptingContext context)
   {
      if (step == null) { throw new IllegalArgumentException("No step specified"); }
      if (context == null) { throw new IllegalArgumentException("No context specified"); }
      
      // The controller is created first because the control panel is built with it.
      m_controller = new VideoResultController(this, step, context);
      m_controlPanel = new VideoPlayerControlPanel(m_controller);
      m_videoPanel = new VideoPlayerVideoPanel();
      m_videoPanel.setMinimumSize(s_imageSize);
      m_videoPanel.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            m_controller.playResult();
         }
      });
      
      ComponentUtils.makeWhite(this);

      // One centered column with no outer insets: the control panel in the top row, then a 5-pixel
      // gap, then the video area growing to fill the rest.
      setLayout(new MigLayout("fill", "0[center]0", "0[]5[]push"));
      add(m_controlPanel, "growx, shrinky, wrap");
      add(m_videoPanel, "gap 5, gapright 5, grow");

      // Sets the initial play, recording and image state; refreshViews applies it on the UI
      // thread.
      m_controller.refreshViews();
   }

   @Override
   public ResultPanelController getPanelController()
   {
      return m_controller;
   }

   void setIndicatorIcon(Icon icon)
   {
      m_videoPanel.setIcon(icon);
   }
   
   void setImage(BufferedImage image)
   {
      m_videoPanel.setImageFrame(image);
   }
   
   void setBusy(boolean isBusy, String message)
   {
      // Busy affects both parts: the controls and the video area's busy display with its message.
      m_controlPanel.setBusy(isBusy);
      m_videoPanel.setBusyState(isBusy, message);
   }
   
   void setIsRecording(boolean isRecording)
   {
      // Recording changes the controls and turns on the recording overlay over the video area.
      m_controlPanel.setIsRecording(isRecording);
      m_videoPanel.setShowRecordFog(isRecording);
   }

   void setPlayEnabled(boolean playEnabled)
   {
      m_videoPanel.setCanPlay(playEnabled);
   }
}
