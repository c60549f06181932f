package com.mc.scripting.ui.common.features.script.recorder;

import com.mc.common.util.ListenerSupport;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ScriptRecordingManager {
  /**
   * Keyed by script path, with at most one operation per path; all access is guarded by
   * synchronizing on this map.
   */
  private final Map<String,ScriptRecordingOperation> m_activeRecordings = new HashMap<String,ScriptRecordingOperation>();
  private final ExecutorService m_executor;
  private final ListenerSupport<RecordingProgressListener> m_listeners = new ListenerSupport<RecordingProgressListener>("recording listeners");

  /**
   * The one executor is shared by every operation this manager creates, so events from all scripts
   * are handled in a single order.
   */
  public ScriptRecordingManager() {
    m_executor = createEventProcessor();
  }


  public ScriptRecordingOperation retrieveRecordingOperation(final String scriptPath) {
    if ( scriptPath == null ) {
      throw new IllegalArgumentException("No script path specified");
    }
    // Lookup and insert happen under one lock, so two callers asking for the same path always get
    // the same operation.
    synchronized (m_activeRecordings) {
      ScriptRecordingOperation result = m_activeRecordings.get(scriptPath);
      if ( result == null ) {
        result = new ScriptRecordingOperation(m_executor);
        m_activeRecordings.put(scriptPath, result);
      }
      return result;
    }
  }

  public void clearRecording(final String scriptClasspath) {
    if ( scriptClasspath == null ) {
      throw new IllegalArgumentException("No script classpath specified");
    }
    ScriptRecordingOperation removedOperation = null;
    // Only the removal is locked; stopping happens outside the lock so that listener callbacks
    // cannot block other lookups.
    synchronized (m_activeRecordings) {
      removedOperation = m_activeRecordings.remove(scriptClasspath);
    }
    // Stops an operation that is still recording, so its device stops sending events once the path
    // is cleared; an unknown path is ignored.
    if ( removedOperation != null && removedOperation.isRecording() ) {
      removedOperation.stopRecording();
    }
  }


  public void addListener(RecordingProgressListener recordingListener) {
    m_listeners.addListener(recordingListener);
  }

  public void removeListener(RecordingProgressListener recordingListener) {
    m_listeners.removeListener(recordingListener);
  }



  /**
   * Runs the given operation on the single recording processor thread.
   *
   * @param operation  the operation to run on the recording processor
   */
	void execute(Runnable operation) {
	  m_executor.execute(operation);
	}


  private ExecutorService createEventProcessor() {
    ThreadFactory threadFactory = new ThreadFactory() {
      @Override
      public Thread newThread(final Runnable r) {
        return new Thread(r, "ScriptRecordingProcessor");
      }
    };
    return new RecoringExecutorService(threadFactory);
  }


  /**
   * This interface is used to listen for updates about when
   * recording operations are started and finished.
   */
  public static interface RecordingProgressListener {

    /**
     * This notification is sent whenever the recording operations begin
     * processing (i.e. begin handling recording events) or when the recording
     * operations finish a processing operation.
     *
     * @param recording  true indicates the recording operation has begun
     *                   processing new recording events, and false signals
     *                   that the recording operation has finished handling
     *                   the current recording events
     */
	public void recordingOperationUpdated(boolean recording);

  }


  /**
   * Uses one core and one maximum thread over an unbounded queue, so tasks run one at a time in
   * submit order and are never rejected for lack of room.
   */
  private class RecoringExecutorService extends ThreadPoolExecutor {
    public RecoringExecutorService(ThreadFactory threadFactory) {
      super(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory);
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
      super.beforeExecute(t, r);

      // Fires true before every task, so listeners see a true/false pair around each task run, not
      // once per recording session.
      m_listeners.fire( new ListenerSupport.FireOp<RecordingProgressListener>() {
        @Override
        public void fire(RecordingProgressListener listener) {
          listener.recordingOperationUpdated( true );
        }
      });
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
      super.afterExecute(r, t);

      // Fires false even when the task threw, because afterExecute still runs after a failed task.
      m_listeners.fire( new ListenerSupport.FireOp<RecordingProgressListener>() {
        @Override
        public void fire(RecordingProgressListener listener) {
          listener.recordingOperationUpdated( false );
        }
      });
    }

  }
}
