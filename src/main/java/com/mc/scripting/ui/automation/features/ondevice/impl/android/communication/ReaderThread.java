package com.mc.scripting.ui.automation.features.ondevice.impl.android.communication;

import com.mc.common.Log;
import com.mc.scripting.ui.automation.features.ondevice.impl.android.AndroidOnDeviceManager;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;

/**
 * <p>ReaderThread</p>
 *
 *
 * <p><b>Description :</b></p>
 * This thread in an InputStream for a {@link Socket} and reads messages from an "On
 * Device" service.<br>
 *
 */
public class ReaderThread extends Thread {
  /**
   * The socket which this thread is using to communicate with the device.
   */
  private final Socket m_socket;
  /**
   * The on device manager that this thread reports back to.
   */
  private final AndroidOnDeviceManager m_manager;
  /**
   * A flag indicating whether this thread is stopped. I.e if a thread is not stopped it is running.
   */
  private boolean m_stopped = true;

  /**
   * A simple constructor.
   *
   * @param socket
   *            The socket that this thread should read messages from.
   * @param onDeviceManager
   *            The manager that will report messages to.
   */
  public ReaderThread(final Socket socket, final AndroidOnDeviceManager onDeviceManager) {
    super("OnDevice_MessageReader");

    if (socket == null) {
      throw new IllegalArgumentException("No socket specified");
    }

    if (onDeviceManager == null) {
      throw new IllegalArgumentException("No on device manager specified");
    }

    m_socket = socket;
    m_manager = onDeviceManager;
  }

  /**
   * Stops this thread running.
   */
  public void stopThread() {
    // The flag is checked only between reads. A thread blocked in readByte stays blocked until
    // data arrives or the socket closes.
    m_stopped = true;
  }

  /**
   * Flags this thread as running and starts it.
   */
  public void startThread() {
    m_stopped = false;
    // A Thread can be started only once. Calling this again throws IllegalThreadStateException, so
    // a new reader is made for each connection.
    start();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void run() {
    boolean socketClosed = false;
    DataInputStream inputStream = null;
    while (!m_stopped && !socketClosed) {
      try {
        if (inputStream == null) {
          inputStream = new DataInputStream(m_socket.getInputStream());
        }
        // Each frame begins with a type byte. Only type 1, followed by a readUTF string, is
        // handled, and other types are skipped with no payload consumed.
        int type = inputStream.readByte();
        if (type == 1) {
          String message = inputStream.readUTF();
          m_manager.stateUpdateRecieved(message);
        }
      } catch (EOFException e) {
        // Socket is closed, tell the manager after leaving the loop
        socketClosed = true;
      } catch (IOException e) {
        // An IOException counts as the end of the connection. On a socket that is still open it is
        // logged first.
        if (!m_socket.isClosed()) {
          Log.error("Unable to read message from device", e);
        }
        socketClosed = true;
      }
    }

    if (socketClosed) {
      // The manager is told only when the socket ended, not when stopThread ended the loop.
      m_manager.socketClosed();
    }
  }
}
