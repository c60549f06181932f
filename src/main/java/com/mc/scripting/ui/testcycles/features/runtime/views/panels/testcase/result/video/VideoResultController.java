/*
 * Records a stretch of the active device's live video as a step result, stores it as a video proof
 * plus an image of its first frame, reloads stored proofs, and plays either one back in the panel.
 * Background tasks and the UI thread share the frame bounds, the first frame, the loaded video and
 * the recording and playing flags; every view change goes through refreshViews or
 * changePlayerBusyState, which move the work onto the UI thread. The expected order is
 * startRecording, then stopRecording or saveResult, since saveResult also ends a running
 * recording. Playback and live view run on a PlayerThread fed by a ControlledFrameProvider, and
 * stopCurrentThread cancels the current one before a new one is started.
 */
package com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase.result.video;

import com.mc.api.device.helper.VideoHelper;
import com.mc.api.script.result.ScriptResultProof;
import com.mc.common.ImageUtil;
import com.mc.common.Log;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.resource.Messages;
import com.mc.common.video.ControlledFrameProvider;
import com.mc.common.video.FrameIntervalProvider;
import com.mc.common.video.LiveFrameProvider;
import com.mc.common.video.MovieFrame;
import com.mc.common.video.VideoFileFrameProvider;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.utils.snapshot.ImageSnapshotUtils;
import com.mc.netobjects.VideoCaptureParams;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.testcycles.controllers.TestcycleStepController;
import com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase.result.ResultPanelController;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Collection;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

/**
 * Controller for managing capturing, saving and playing video test case step results.
 */
public class VideoResultController extends ResultPanelController
{
   /**
    * Used both as the provider's rate and as the thread's pace, giving a 500 ms frame interval.
    */
   private static final int PLAYBACK_FRAMES_PER_SECONDS = 2;     // while playing back recorded device frames
   private static final int UPLOAD_FRAMES_PER_SECONDS = 5;
   /**
    * 1000 fps gives a 1 ms interval in PlayerThread.run, which is never over the 10 ms sleep
    * threshold, so the live view paints frames as fast as the provider delivers them.
    */
   private static final int LIVE_FRAMES_PER_SECONDS = 1000;            // while playing live video 

   private final VideoResultPanel m_player;

   /**
    * The player or live-view thread now running, or null when none is running.
    */
   private PlayerThread m_currentThread = null;

   /**
    * Shown whenever the player is idle; a non-null value alone counts as a captured proof.
    */
   private BufferedImage      m_firstFrame = null;
   /**
    * Video proof found by loadResult; it is only played when no recorded interval exists, and
    * startRecording drops it.
    */
   private ScriptResultProof.CaptureProof m_loadedVideo = null;
   /**
    * Device frame IDs bounding the recording; 0 means no bound has been set.
    */
   private int                m_startFrame = 0;
   private int                m_endFrame = 0;
   private boolean            m_isPlaying = false;
   private boolean            m_isRecording = false;

   VideoResultController(VideoResultPanel player, TestcycleStepController step, ScriptingContext context)
   {
      super(step, context);
      if (player == null) { throw new IllegalArgumentException("No player specified"); }
      m_player = player;
   }

   @Override
   public void discardResult()
   {
      // A recording still running is dropped too, so the save below does not stop and keep it.
      if (m_isRecording)
      {
         stopCurrentThread();
         m_isRecording = false;
      }
      // With both bounds at 0 and no first frame, the save below takes its empty branch and stores
      // no proofs for the step.
      m_startFrame = 0;
      m_endFrame = 0;
      m_firstFrame = null;
      clearProofs();
      clearStatus();
      saveResult();
   }

   @Override
   public void loadResult()
   {
      // Busy is set before queuing and cleared at the end of the task, so the view stays busy for
      // the whole load.
      changePlayerBusyState(true, "Loading");
      m_context.getBackgroundTaskManager().executeTask("load video result", new Runnable()
      {
         @Override
         public void run()
         {
            Collection<ScriptResultProof> proofs = m_step.loadProofs();
            
            clearProofs();
            m_firstFrame = null;
            for (ScriptResultProof proof : proofs)
            {
               if (proof.getProofType() == ScriptResultProof.ProofType.IMAGE)
               {
                  if (proof instanceof ScriptResultProof.LocalImageProof)
                  {
                     // Local image proofs already hold the image in memory.
                     m_firstFrame = ImageUtil.toBufferedImage(((ScriptResultProof.LocalImageProof)proof).getImage());
                  }
                  else
                  {
                     ScriptResultProof.CaptureProof captureProof = (ScriptResultProof.CaptureProof)proof;
                     byte[][] imageData = captureProof.getData();
                     try
                     {
                        // Only the first data entry is decoded as the image; a decode failure is
                        // logged and leaves the first frame null.
                        m_firstFrame = ImageIO.read(new ByteArrayInputStream(imageData[0]));
                     }
                     catch (IOException e)
                     {
                        Log.error(e);
                     }
                  }
               }
               else if (proof.getProofType() == ScriptResultProof.ProofType.VIDEO)
               {
                  // Only the reference is kept here; the video data is fetched when playResult
                  // first needs it.
                  m_loadedVideo = (ScriptResultProof.CaptureProof)proof;
               }
            }
            changePlayerBusyState(false, null);
            refreshViews();
         }
      });
   }

   @Override
   public void saveResult()
   {
      // Taken on the calling thread before queuing, so the end-frame correction in
      // processStopRecording also counts the time this task waits to run.
      final long stopTime = System.currentTimeMillis();

      changePlayerBusyState(true, Messages.MSG_COMPONENT_SAVING);
      m_context.getBackgroundTaskManager().executeTask("save video recording", new Runnable()
      {
         @Override
         public void run()
         {
            if (m_isRecording)
            {
               stopCurrentThread();
               processStopRecording(stopTime);
            }

            // With nothing recorded both frame bounds are 0, and no empty video is saved: proofs
            // loaded earlier stay stored, and when none are left (none loaded, or discarded or
            // cleared, so no first frame) the step keeps no proofs.
            if (m_startFrame <= 0 || m_endFrame <= 0)
            {
               if (m_firstFrame == null)
               {
                  m_step.saveProofs();
               }
               changePlayerBusyState(false, null);
               refreshViews();
               return;
            }

            //-------------------
            // Retrieve video recording
            //-------------------
            VideoCaptureParams captureParams = new VideoCaptureParams();
            // The clip is requested as MPEG at 25 fps without audio.
            captureParams.setVideoType(VideoHelper.VideoType.MPEG.toString());
            captureParams.setFrameRate(25);
            captureParams.setIncludeAudio(false);
            
            // The frame interval comes from the last recording.
            String videoRefID = m_currentDevice.getDeviceIF().saveVideo(m_startFrame, m_endFrame, false, captureParams, null);
            
            //-------------------
            // Create the video proof for the test step
            //-------------------
            ScriptResultProof.CaptureProof videoProof = new ScriptResultProof.CaptureProof(m_context.getDataAccess(), m_currentDevice.getMCD(), videoRefID, ScriptResultProof.ProofType.VIDEO);
            
            //-------------------
            // Create an image proof of the first frame for the test step
            //-------------------
            ScriptResultProof.LocalImageProof imageProof = new ScriptResultProof.LocalImageProof(m_currentDevice.getMCD(), m_firstFrame);

            //-------------------
            // Save the proofs
            //-------------------
            m_step.saveProofs(videoProof, imageProof);
            // The local image and video proofs just saved also become this controller's current
            // proofs.
            setProofs(imageProof, videoProof);
            
            changePlayerBusyState(false, null);
            refreshViews();
         }
      });
   }

   @Override
   public void setActiveDevice(DeviceModel device)
   {
      // The recorded frame IDs belong to the current device, so switching devices mid-recording
      // would mix devices' frame IDs.
      if (m_isRecording) { throw new IllegalStateException("Can't change device while recording"); }
      super.setActiveDevice(device);
   }

   @Override
   public boolean isProofsCaptured()
   {
      // A recording counts only when both bounds are set; just after startRecording the start
      // frame is positive but the end frame is 0, so this returns false.
      return m_firstFrame != null || (m_startFrame > 0 && m_endFrame > 0);
   }

   void playResult()
   {
      if (m_isRecording) { throw new IllegalStateException("Can't play while recording"); }

      // Any running playback is cancelled before a new one starts; a recorded interval takes
      // precedence over a loaded video.
      stopCurrentThread();
      if (m_startFrame > 0)
      {
         //------------------------
         // Play back the recorded frame interval from the device
         //------------------------
         m_isPlaying = true;
         // The provider fetches frames start through end from the device at the playback rate.
         FrameIntervalProvider intervalProvider = new FrameIntervalProvider(m_startFrame, m_endFrame, PLAYBACK_FRAMES_PER_SECONDS, m_currentDevice.getDeviceIF());
         m_currentThread = new PlayerThread(intervalProvider, m_player, PLAYBACK_FRAMES_PER_SECONDS);
         m_currentThread.start();
         refreshViews();
      }
      else if (m_loadedVideo != null)
      {
         // The loaded video file is fetched and opened off the UI thread; the playing flag is set
         // only once the provider has been initialized.
         changePlayerBusyState(true, Messages.MSG_COMPONENT_LOADING_VIDEO);
         // Copied to a final local so the task works on the proof chosen now even if m_loadedVideo
         // changes before it runs.
         final ScriptResultProof.CaptureProof videoProof = m_loadedVideo;
         m_context.getBackgroundTaskManager().executeTask("load recording", new Runnable()
         {
            @Override
            public void run()
            {
               try
               {
                  //-------------------
                  // Retrieve the video data
                  //-------------------
                  videoProof.retrieveData(null);
                  File videoFile = videoProof.getFile();

                  //-------------------
                  // Initialize and play the video
                  //-------------------
                  VideoFileFrameProvider videoFileProvider = new VideoFileFrameProvider(videoFile);
                  videoFileProvider.initialize();
                  m_isPlaying = true;
                  // The thread paces itself by the file's own rate, e.g. 25 fps gives a 40 ms
                  // interval.
                  m_currentThread = new PlayerThread(videoFileProvider, m_player, videoFileProvider.getFrameRate());
                  m_currentThread.start();
               }
               catch (Throwable e)
               {
                  // Any failure while fetching, opening or starting is reported and the view
                  // returns to idle.
                  m_isPlaying = false;
                  m_context.reportException(Messages.MSG_COMPONENT_UNABLE_TO_PLAY_VIDEO, e);
               }
               changePlayerBusyState(false, null);
               refreshViews();
            }
         });
      }
   }

   void startRecording()
   {
      if (m_isRecording) { throw new IllegalStateException("Already recording"); }

      // The flags are set synchronously so the guards in playResult and setActiveDevice apply
      // before the background task has run.
      m_isRecording = true;
      m_isPlaying = false;
      m_loadedVideo = null;
      clearStatus();
      stopCurrentThread();
      changePlayerBusyState(true, Messages.MSG_COMPONENT_STARTING_3);
      m_context.getBackgroundTaskManager().executeTask("start video recording", new Runnable()
      {
         @Override
         public void run()
         {
            // The start bound is read on the background thread; the live provider then streams
            // device frames into the panel for the duration of the recording.
            m_startFrame = m_currentDevice.getDeviceIF().getVideoFrameID();
            changePlayerBusyState(false, null);
            LiveFrameProvider liveProvider = new LiveFrameProvider(m_currentDevice.getDeviceIF());
            m_currentThread = new PlayerThread(liveProvider, m_player, LIVE_FRAMES_PER_SECONDS);
            m_currentThread.start();
            refreshViews();
         }
      });
   }

   boolean isRecording()
   {
      return m_isRecording;
   }

   void stopRecording()
   {
      if (!m_isRecording) { throw new IllegalStateException("Not recording, nothing to stop"); }
      changePlayerBusyState(true, Messages.MSG_COMPONENT_STOPPING + "...");
      // The stop time is taken before the live view is cancelled, so the end-frame correction
      // covers everything from the user's request onward.
      final long stopTime = System.currentTimeMillis();

      stopCurrentThread();

      m_context.getBackgroundTaskManager().executeTask("stop video recording", new Runnable()
      {
         @Override
         public void run()
         {
            // The end frame and first frame are settled first, then listeners are told, since
            // isProofsCaptured can now turn true.
            processStopRecording(stopTime);
            fireProofsStateChanged();
            refreshViews();
         }
      });
   }

   public void clearRecording()
   {
      // Resets the same state as discardResult but saves nothing and leaves a running recording
      // alone.
      m_startFrame = 0;
      m_endFrame = 0;
      m_firstFrame = null;
      clearProofs();
      fireProofsStateChanged();
      refreshViews();
   }

   void refreshViews()
   {
      UIThreadUtils.runInUIThread(new Runnable()
      {
         @Override
         public void run()
         {
            // Play is enabled only when idle and there is either a recorded interval or a loaded
            // video.
            boolean haveVideo = m_startFrame > 0 || m_loadedVideo != null;
            m_player.setPlayEnabled(!m_isRecording && !m_isPlaying && haveVideo);
            m_player.setIsRecording(m_isRecording);
            if (m_isRecording)
            {
               m_player.setIndicatorIcon(ScriptingUIDefines.s_recordingIcon24);
            }
            else if (m_isPlaying)
            {
               m_player.setIndicatorIcon(ScriptingUIDefines.s_playingIcon24);
            }
            else
            {
               m_player.setIndicatorIcon(null);
               // When idle the panel shows the first frame rather than the last frame painted.
               m_player.setImage(m_firstFrame);
            }
         }
      });
   }

   void threadStoppedPlaying()
   {
      // Called on the PlayerThread once its provider runs out without a cancel; refreshViews moves
      // the view update to the UI thread.
      m_isPlaying = false;
      refreshViews();
   }

   private void processStopRecording(final long stopTime)
   {
      //------------------------
      // Determine the end frame for the video recording.
      // The current frame ID is corrected by an approximation of the frames
      // taken since the stop was requested.
      //------------------------
      DeviceIF deviceIF = m_currentDevice.getDeviceIF();
      m_endFrame = deviceIF.getVideoFrameID();
      int timeDifference = (int)(System.currentTimeMillis() - stopTime);
      // Example: with the device at frame 1200 and 350 ms since the stop request, 350 / 100 = 3
      // frames are subtracted, giving 1197; a delay of 10 ms or less is not corrected.
      if (timeDifference > 10)
      {
         m_endFrame -= (timeDifference / 100);        // Assume it takes 0.1 seconds to take a new frame
      }
      changePlayerBusyState(false, null);

      //-------------------
      // Save the first frame to be shown before video plays
      //-------------------
      m_firstFrame = ImageSnapshotUtils.retrieveImage(m_startFrame, m_currentDevice);
      // Cleared only after both the end frame and the first frame are set.
      m_isRecording = false;
   }

   private void changePlayerBusyState(final boolean isBusy, final String message)
   {
      // Callers include background tasks, so the panel is only touched on the UI thread.
      UIThreadUtils.runInUIThread(new Runnable()
      {
         @Override
         public void run()
         {
            m_player.setBusy(isBusy, message);
         }
      });
   }

   private void stopCurrentThread()
   {
      m_player.setIndicatorIcon(null);
      // The thread is cancelled, not joined; a cancelled thread skips threadStoppedPlaying, so the
      // playing flag is left to the caller.
      if (m_currentThread != null)
      {
         m_currentThread.cancel();
      }
      m_currentThread = null;
   }

   /**
    * Paints each frame the provider yields at a fixed pace until the provider returns null or the
    * thread is cancelled.
    */
   private class PlayerThread extends Thread
   {
      private final int m_framesPerSecond;
      private final VideoResultPanel m_player;
      private final ControlledFrameProvider m_frameProvider;
      /**
       * Set from another thread by cancel; checked after each wait and once more when the loop
       * ends.
       */
      private boolean m_canceled = false;

      private PlayerThread(ControlledFrameProvider frameProvider, VideoResultPanel player, int framesPerSecond)
      {
         super("VideoResult:PlayerThread");
         m_frameProvider = frameProvider;
         m_player = player;
         m_framesPerSecond = framesPerSecond;
      }

      public void cancel()
      {
         m_canceled = true;
         m_frameProvider.cancel();
      }

      @Override
      public synchronized void start()
      {
         // The provider is started first so it is already producing frames when run first asks for
         // one.
         m_frameProvider.start();
         super.start();
      }

      @Override
      public void run()
      {
         // E.g. 2 fps gives 500 ms and 1000 fps gives 1 ms.
         long frameInterval = 1000/m_framesPerSecond;        // frame interval in milliseconds
         long lastFrameTime = System.currentTimeMillis();
         MovieFrame nextFrame;

         while ((nextFrame = m_frameProvider.nextFrame()) != null)
         {
            // Interval minus the time since the last frame was painted: with a 500 ms interval and
            // 120 ms already gone it sleeps 380 ms, and waits of 10 ms or less are skipped.
            long waitTime = frameInterval - (System.currentTimeMillis() - lastFrameTime);
            if (waitTime > 10)
            {
               //--------
               // Wait the difference so we get the desired frame rate.
               // This isn't super-exact, but it's good enough.
               //--------
               try
               {
                  Thread.sleep(waitTime);
               }
               catch (InterruptedException e)
               {
                  // The interrupt flag is restored and playback ends; since the thread was not
                  // cancelled, it still reports that it stopped playing.
                  interrupt();
                  break;
               }
            }
            // A cancel that arrives during the wait drops the pending frame.
            if (m_canceled) { break; }

            final BufferedImage nextImage = nextFrame.getImage();
            try
            {
               // invokeAndWait blocks until the frame is painted, so lastFrameTime is taken after
               // painting; a failure is logged and the loop moves on to the next frame.
               SwingUtilities.invokeAndWait(new Runnable()
               {
                  @Override
                  public void run()
                  {
                     m_player.setImage(nextImage);
                  }
               });
            }
            catch (Exception e)
            {
               Log.error("Unable to set new frame to the video player", e);
            }
            lastFrameTime = System.currentTimeMillis();
         }
         
         // A cancel means another action now owns the player, so the playing state is left alone.
         if (!m_canceled)
         {
            threadStoppedPlaying();
         }
      }
   }
}
