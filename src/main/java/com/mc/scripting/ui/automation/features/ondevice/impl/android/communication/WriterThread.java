package com.mc.scripting.ui.automation.features.ondevice.impl.android.communication;

import com.mc.common.Log;
import com.mc.scripting.ui.automation.features.ondevice.impl.android.AndroidOnDeviceManager;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * <p>WriterThread</p>
 *
 *
 * <p><b>Description :</b></p>
 * This thread is aggregated by an {@link AndroidOnDeviceManager} and sends messages to the
 * on device service.<br>
 * A simple system is used to send messages between the service and client for which this
 * thread writes the messages to an {@link java.io.OutputStream}.<br>
 * The message write will always be a String of the XML representation of an updated view in a script. Basic message
 * types can also be sent which are represented as strings surrounded
 * by square brackets<br>
 * <br>
 *
 */
public class WriterThread extends Thread {
  /**
   * The socket used to connect to the service.
   */
  private final Socket m_socket;
  /**
   * Queue of messages waiting to be sent.
   */
  private final BlockingQueue<String> m_outQueue = new ArrayBlockingQueue<String>(50);
  /**
   * The manager we are running for.
   */
  private final AndroidOnDeviceManager m_manager;
  /**
   * A flag indicating whether this message writer is still running.
   */
  private boolean m_stopped = true;

  /**
   * Constructor.
   *
   * @param socket
   *            The socket that the service is listening on
   * @param onDeviceManager
   *            The manager using this the on device architecture
   */
  public WriterThread(final Socket socket, final AndroidOnDeviceManager onDeviceManager) {
    super("OnDevice_MessageWRiter");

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
   * Stops this writer thread.
   */
  public void stopThread() {
    // This guard means the disconnect marker is queued at most once per start.
    if (!m_stopped) {
      m_stopped = true;
      // The marker wakes the blocking take() in run so the loop can exit. It is never written to
      // the socket.
      writeMessage("[disconnect]");
    }
  }

  /**
   * Flags this thread as running then starts this thread so it will start sending messages to the service.
   */
  public void startThread() {
    m_stopped = false;
    start();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void run() {
    DataOutputStream outputStream = null;
    // isConnected stays true after a close, so closing alone does not end this loop. The stopped
    // flag and the disconnect marker do.
    while (!m_stopped && m_socket.isConnected()) {
      try {
        // take() blocks until a message is queued. The queue holds up to 50 messages.
        String message = m_outQueue.take();
        if ("[update]".equals(message)) {
          outputStream.writeByte(2);
          outputStream.flush();
        } else if ("[disconnect]".equals(message)) {
          break;
        } else {
          // Lazy load OutputStream
          if (outputStream == null) {
            outputStream = new DataOutputStream(m_socket.getOutputStream());
          }
          // Frame format matching the reader: a type byte 1, then the message as modified UTF-8
          // with a two-byte length prefix.
          outputStream.writeByte(1);
          outputStream.writeUTF(String.valueOf(message));
          outputStream.flush();
        }
      } catch (IOException e) {
        Log.error("Unable to write a message", e);
      } catch (InterruptedException e) {
        // The interrupt status is restored after take() clears it, and the loop then ends.
        m_stopped = true;
        interrupt();
        break;
      }
    }

    // The manager is told only if the socket is already closed when the loop ends.
    if (m_socket.isClosed()) {
      m_manager.socketClosed();
    }
  }

  /**
   * Queues the specified message to be sent.
   *
   * @param message
   *            Message.
   */
  public void writeMessage(final String message) {
    try {
      // put() blocks the caller while the queue is full, which is 50 waiting messages. An
      // interrupt drops the message after logging it.
      m_outQueue.put(message);
    } catch (InterruptedException e) {
      Log.error("Can't add outgiong message", e);
    }
  }
}
