package com.mc.scripting.ui.automation.features.ondevice.impl.android;

import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.common.ParserException;
import com.mc.scripting.ui.automation.features.ondevice.impl.OnDeviceManagerBase;
import com.mc.scripting.ui.automation.features.ondevice.impl.android.communication.ProtocolUtils;
import com.mc.scripting.ui.automation.features.ondevice.impl.android.communication.ReaderThread;
import com.mc.scripting.ui.automation.features.ondevice.impl.android.communication.WriterThread;
import com.mc.scripting.ui.common.features.script.runner.executor.ExecutorScript;

import java.io.IOException;
import java.net.Socket;
import java.util.Map;

/**
 * <p>AndroidOnDeviceManager</p>
 *
 *
 * <p><b>Description :</b></p>
 * Android on device manager implementation.
 *
 */
public class AndroidOnDeviceManager extends OnDeviceManagerBase {

  /**
   * Port used by on device.
   */
  private static final int s_port = Integer.parseInt(System.getProperty("OD_PORT", "13000"));

  /**
   * The currently connected socket.
   */
  private Socket m_currentSocket;
  /**
   * A flag indicating whether this manager is running.
   */
  private boolean m_isRunning = false;
  /**
   * A flag indicating whether this manager has connected to the on device yet.
   */
  private boolean m_isConnected = false;
  /**
   * Thread for reading messages.
   */
  private ReaderThread m_readerThread;
  /**
   * Thread for writing messages.
   */
  private WriterThread m_writerThread;
  /**
   * Utilities for the updating of this view
   */
  private final ProtocolUtils m_utils = new ProtocolUtils();

  /**
   * Constructor.
   *
   * @param masterScript
   *            The master script
   */
  public AndroidOnDeviceManager(final ExecutorScript masterScript) {
    super(masterScript);
  }

  /**
   * Starts the on device manager. The connection to the on device service is made on a background thread.
   */
  public void start() {

    // A second start while running is ignored, so at most one connect thread is spawned per start.
    if (!m_isRunning) {
      m_isRunning = true;

      // Connect thread to work in the background
      Thread connectThread = new Thread("OnDevice:ConnectThread") {
        @Override
        public void run() {
          // Up to 25 attempts, with no delay between them. Only an IOException uses up an attempt,
          // and stop() ends the loop early by clearing m_isRunning.
          int retryCount = 25;
          while (retryCount > 0 && m_isRunning) {
            try {
              // Readers and writers left over from an earlier attempt are stopped before new ones
              // are made on the new socket.
              if (m_readerThread != null) {
                m_readerThread.stopThread();
              }
              if (m_writerThread != null) {
                m_writerThread.stopThread();
              }

              // Connects to localhost only. The device service is expected to be reachable on this
              // local port.
              m_currentSocket = new Socket("localhost", s_port);

              m_readerThread = new ReaderThread(m_currentSocket, AndroidOnDeviceManager.this);
              m_writerThread = new WriterThread(m_currentSocket, AndroidOnDeviceManager.this);
              m_readerThread.startThread();
              m_writerThread.startThread();

              // Set only after both threads are started, because message handling and updateView
              // check this flag before using the threads.
              m_isConnected = true;
              Log.info("Device connected on port " + s_port + "");

              break;

            } catch (IOException e) {
              Log.error("Error connection to device on port " + s_port, e);
              retryCount--;
            }
          }

          if (!m_isConnected) {
            Log.error("Unable to connect to the device on port " + s_port + "");
          }
        }
      };
      connectThread.start();
    }
  }

  /**
   * Stops the on device manager.
   */
  public void stop() {
    // Cleared first so a connect thread still retrying gives up on its next loop check.
    m_isRunning = false;
    if (m_readerThread != null) {
      m_readerThread.stopThread();
    }
    if (m_writerThread != null) {
      m_writerThread.stopThread();
    }

    try {
      if (m_currentSocket != null) {
        m_currentSocket.close();
      }
    } catch (IOException e) {
      Log.error("Unable to close socket on port " + s_port, e);
    }
    m_isConnected = false;
  }

  /**
   * Called when the service recieves an update from the service.
   *
   * @param message
   *            The message recieved in the form of en XML string formatted {@link DataNode}
   */
  public void stateUpdateRecieved(final String message) {
    // Messages arriving before the connection is marked, or after stop, are discarded.
    if (m_isConnected) {
      try {
        DataNode messageNode = DataNode.fromXML(message);
        handleStateUpdate(messageNode);
      } catch (ParserException e) {
        ParserException.setFileName("OnDevice Message");
        Log.error("Unable to parse recieved message", e);
      }
    }
  }

  /**
   * Handles the recieved state update.
   *
   * @param messageNode
   *            The data node which represents the state update sent.
   */
  protected void handleStateUpdate(final DataNode messageNode) {
    // Each message becomes a new adapter. The base class decides from its active flag whether to
    // track or invalidate the state.
    stateUpdated(new AndroidStateAdapter(messageNode, this));
  }

  /**
   * Method called when text element is updated
   *
   * @param viewParameters
   *            View parameters
   */
  public void updateView(final Map<String, String> viewParameters) {
    if (m_isConnected) {
      m_writerThread.writeMessage(m_utils.toXML(viewParameters));
    }
  }

  /**
   * Method called when the socket is closed. The socket was closed so disconnect.
   */
  public void socketClosed() {
    // Both the reader and the writer can call this when the socket ends. stop() tolerates repeated
    // calls.
    stop();
  }

}
