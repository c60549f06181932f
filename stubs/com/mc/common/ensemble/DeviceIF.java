// Stand-in for the device server's device interface: a virtual device whose screen is an image drawn from what it was sent.
package com.mc.common.ensemble;

import com.mc.api.device.helper.KeyMode;
import com.mc.common.device_bridge.DeviceImageUtils;
import com.mc.common.event.callback.IDeviceStatusEvent;
import com.mc.netobjects.OnDeviceCommandResponseMsg;
import com.mc.netobjects.OnDeviceCommandResponseNetObj;
import com.mc.netobjects.VideoCaptureParams;
import com.mc.obmodel.Device;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * No phone is emulated: the device keeps the text it was sent, the last key and the touches, and
 * draws them on its screen image. Every drawn screen is kept as a video frame.
 */
public class DeviceIF {

    private static final int s_LINE_HEIGHT = 18;
    private static final int s_MAX_LINES = 18;
    private static final int s_MAX_FRAMES = 100;

    private final Device m_device;
    private final Dimension m_screenSize;
    private final List<String> m_lines = new ArrayList<>();
    private final List<Point> m_touches = new ArrayList<>();
    private final List<String> m_installedApplications = new ArrayList<>();
    private final List<BufferedImage> m_frames = new ArrayList<>();
    private final List<Map<Rectangle, String>> m_frameText = new ArrayList<>();
    private final Map<Rectangle, String> m_drawnText = new LinkedHashMap<>();
    private final List<IDeviceStatusEvent> m_listeners = new CopyOnWriteArrayList<>();
    private final List<Runnable> m_screenListeners = new CopyOnWriteArrayList<>();
    private final KeyManager m_keyManager = new KeyManager(this);
    private final TivoControlManager m_tivoControlManager = new TivoControlManager(this);
    private final DeviceVideoQualityManager m_videoQualityManager = new DeviceVideoQualityManager();
    private String m_lastKey = "";
    private String m_lastCommand = "";
    private String m_keyMode = KeyMode.ALPHA.getName();
    private int m_firstFrameID = 1;
    private boolean m_lockedPrimary;
    private boolean m_flipClosed;
    private BufferedImage m_screen;

    public DeviceIF(Device device) {
        m_device = device;
        m_screenSize = DeviceImageUtils.getLcdImageSize(device);
        redraw();
    }

    public Device getDevice() {
        return m_device;
    }

    public int getDeviceID() {
        return m_device.getID();
    }

    public boolean getFlipClosed() {
        return m_flipClosed;
    }

    public void setFlipClosed(boolean flipClosed) {
        m_flipClosed = flipClosed;
        redraw();
    }

    public synchronized boolean getIsLockedPrimary() {
        return m_lockedPrimary;
    }

    /** Locks or releases the device for the current user; the status listeners are told. */
    public void setLockedPrimary(boolean locked) {
        synchronized (this) {
            m_lockedPrimary = locked;
        }
        for (IDeviceStatusEvent listener : m_listeners) {
            listener.eventDeviceLockUpdate(this, locked, false, locked, false, false);
        }
    }

    public synchronized String getKeyMode() {
        return m_keyMode;
    }

    public synchronized void setKeyMode(String keyMode) {
        m_keyMode = keyMode;
    }

    public KeyManager getKeyManager() {
        return m_keyManager;
    }

    public TivoControlManager getTivoControlManager() {
        return m_tivoControlManager;
    }

    public DeviceVideoQualityManager getVideoQualityManager() {
        return m_videoQualityManager;
    }

    /** Every virtual device stands for a device of the data store, one the shared server serves. */
    public EnsembleServerType getEnsembleServerType() {
        return EnsembleServerType.SHARED_SERVER;
    }

    /** Virtual devices live on this machine. */
    public String getDeviceLocation() {
        try {
            return java.net.InetAddress.getLocalHost().getHostName();
        } catch (java.net.UnknownHostException e) {
            return "localhost";
        }
    }

    /** A device has its own SIM unless the account has SIM cards for the SIM switch. */
    public boolean isLocalSimPresent() {
        return !isSimSwitchAvailable();
    }

    /** The SIM switch offers the account's SIM cards; there is one when the account has any. */
    public boolean isSimSwitchAvailable() {
        return m_device != null && m_device.getDataAccess() != null && m_device.getDataAccess().getCustomer() != null
                && m_device.getDataAccess().getCustomer().getCustomerSims().length > 0;
    }

    public void addListener(IDeviceStatusEvent listener) {
        m_listeners.add(listener);
    }

    public void removeListener(IDeviceStatusEvent listener) {
        m_listeners.remove(listener);
    }

    public void unlockDevice(boolean stopScripts, boolean resetHardware, boolean clearScreen, boolean disconnect,
            boolean releasePrimary) {
        synchronized (this) {
            if (clearScreen) {
                m_lines.clear();
                m_touches.clear();
                m_lastKey = "";
            }
        }
        if (releasePrimary) {
            setLockedPrimary(false);
        }
        redraw();
    }

    /** A marked script (GPRS 1, cleanup 2, download 3) runs on the device server; a virtual device has none. */
    public boolean checkMarkedScriptAvailable(int marker) {
        return false;
    }

    /** As above, for the device-log script the log tunnel asks for by name: a virtual device has none. */
    public boolean checkMarkedScriptAvailable(String marker) {
        return false;
    }

    public void startMarkedScript(int marker, String argument) {
        executeCommand("marked script " + marker + (argument != null ? " " + argument : ""));
    }

    /** Told (on the thread that changed it) whenever the screen is redrawn. */
    public void addScreenListener(Runnable listener) {
        m_screenListeners.add(listener);
    }

    public void removeScreenListener(Runnable listener) {
        m_screenListeners.remove(listener);
    }

    // ---- input sent to the device --------------------------------------------------------------

    /** Presses the key; a digit key switches the key mode to numeric. */
    public void pressKey(String key) {
        synchronized (this) {
            m_lastKey = key;
            if (key.length() == 1 && Character.isDigit(key.charAt(0))) {
                m_keyMode = KeyMode.NUMERIC.getName();
            }
        }
        redraw();
        m_keyManager.keySent(key);
    }

    /** Types the text; typing switches the key mode to alpha. */
    public void enterText(String text) {
        synchronized (this) {
            m_keyMode = KeyMode.ALPHA.getName();
            for (String line : text.split("\n", -1)) {
                m_lines.add(line);
            }
            while (m_lines.size() > s_MAX_LINES) {
                m_lines.remove(0);
            }
        }
        redraw();
        m_keyManager.textSent(text);
    }

    public void touch(Point point) {
        synchronized (this) {
            m_touches.add(new Point(point));
            while (m_touches.size() > 10) {
                m_touches.remove(0);
            }
        }
        redraw();
        m_keyManager.touchSent(point);
    }

    public void swipe(Point from, Point to, long duration) {
        synchronized (this) {
            m_touches.add(new Point(from));
            m_touches.add(new Point(to));
            while (m_touches.size() > 10) {
                m_touches.remove(0);
            }
        }
        redraw();
        m_keyManager.swipeSent(from, to, duration);
    }

    /** Plays the audio (PCM bytes) on the device. */
    public void playAudio(byte[] audio) {
        executeCommand("play audio, " + audio.length + " bytes");
    }

    public void executeCommand(String command) {
        synchronized (this) {
            m_lastCommand = command;
        }
        redraw();
    }

    /** Installs an application (by its package name) on the device. */
    public void installApplication(String name) {
        synchronized (this) {
            if (!m_installedApplications.contains(name)) {
                m_installedApplications.add(name);
            }
        }
        executeCommand("install " + name);
    }

    public synchronized List<String> getInstalledApplications() {
        return new ArrayList<>(m_installedApplications);
    }

    /** Runs the command on the device (an install installs the named package); its result is the device's report of it. */
    public OnDeviceCommandResponseMsg executeAdbCommand(String type, String arguments) {
        final String command = type + " " + arguments;
        if ("install".equals(type) && arguments != null && arguments.trim().length() > 0) {
            installApplication(new File(arguments.trim()).getName());
        } else {
            executeCommand(command);
        }
        final byte[] result = (getDevice() + ": " + command + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8);
        final OnDeviceCommandResponseNetObj response = new OnDeviceCommandResponseNetObj() {
            private static final long serialVersionUID = 1L;

            @Override
            public byte[] getresult() {
                return result.clone();
            }
        };
        return new OnDeviceCommandResponseMsg() {
            private static final long serialVersionUID = 1L;

            @Override
            public OnDeviceCommandResponseNetObj getOnDeviceCommandResponseNetObj() {
                return response;
            }
        };
    }

    // ---- screen ----------------------------------------------------------------------------------

    public Dimension getScreenSize() {
        return new Dimension(m_screenSize);
    }

    /** A copy of the current screen. */
    public synchronized BufferedImage getScreen() {
        return copy(m_screen);
    }

    /**
     * The text drawn on the kept screen the image shows (same size and pixels), newest first; null
     * when the image is none of them.
     */
    public synchronized Map<Rectangle, String> findDrawnText(BufferedImage image) {
        if (image == null) {
            return null;
        }
        for (int i = m_frames.size() - 1; i >= 0; i--) {
            if (samePixels(m_frames.get(i), image)) {
                return new LinkedHashMap<>(m_frameText.get(i));
            }
        }
        return null;
    }

    private static boolean samePixels(BufferedImage a, BufferedImage b) {
        if (a.getWidth() != b.getWidth() || a.getHeight() != b.getHeight()) {
            return false;
        }
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                if ((a.getRGB(x, y) & 0xffffff) != (b.getRGB(x, y) & 0xffffff)) {
                    return false;
                }
            }
        }
        return true;
    }

    public synchronized int getVideoFrameID() {
        return m_firstFrameID + m_frames.size() - 1;
    }

    /** The frame of the given ID, or null when it is not kept. */
    public synchronized BufferedImage getFrame(int frameID) {
        int index = frameID - m_firstFrameID;
        if (index < 0 || index >= m_frames.size()) {
            return null;
        }
        return copy(m_frames.get(index));
    }

    public synchronized List<BufferedImage> getFrames(int startFrame, int endFrame) {
        List<BufferedImage> result = new ArrayList<>();
        for (int id = Math.max(startFrame, m_firstFrameID); id <= endFrame && id <= getVideoFrameID(); id++) {
            result.add(m_frames.get(id - m_firstFrameID));
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * Writes the frames of the interval as a video file of the data folder (a ZIP of PNG frames,
     * see VideoFileFrameProvider) and returns the video's reference, its file name.
     */
    public String saveVideo(int startFrame, int endFrame, boolean includeAudio, VideoCaptureParams params,
            Object progress) {
        List<BufferedImage> frames = getFrames(startFrame, endFrame);
        String refID = getDeviceID() + "-" + startFrame + "-" + endFrame + "-" + System.currentTimeMillis();
        File file = getVideoFile(refID);
        file.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < frames.size(); i++) {
                out.putNextEntry(new ZipEntry(String.format("frame%06d.png", i)));
                ImageIO.write(frames.get(i), "png", out);
                out.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot save the video " + refID, e);
        }
        return refID;
    }

    /** The file of a video saved by saveVideo. */
    public static File getVideoFile(String refID) {
        String dataDir = System.getProperty("studio.data.dir",
                new File(System.getProperty("user.home"), ".mc-studio").getPath());
        return new File(new File(dataDir, "videos"), refID + ".zip");
    }

    /**
     * Capture previews as PNG bytes: for a recording saved by saveVideo (the capture ID is its
     * reference) its first frame, for a number the kept frame of that ID.
     */
    public byte[][] getCapturePreviewData(String[] captureIDs) {
        List<byte[]> result = new ArrayList<>();
        for (String captureID : captureIDs) {
            File video = getVideoFile(captureID);
            if (video.isFile()) {
                try (ZipInputStream in = new ZipInputStream(new FileInputStream(video))) {
                    for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                        if (entry.getName().endsWith(".png")) {
                            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                            byte[] buffer = new byte[8192];
                            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                                out.write(buffer, 0, n);
                            }
                            result.add(out.toByteArray());
                            break;
                        }
                    }
                } catch (IOException e) {
                    throw new IllegalStateException("Cannot read the recording " + video, e);
                }
                continue;
            }
            int id;
            try {
                id = Integer.parseInt(captureID.trim());
            } catch (NumberFormatException e) {
                continue;
            }
            BufferedImage frame = getFrame(id);
            if (frame != null) {
                try {
                    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                    ImageIO.write(frame, "png", out);
                    result.add(out.toByteArray());
                } catch (IOException e) {
                    throw new IllegalStateException("Cannot encode frame " + id, e);
                }
            }
        }
        return result.toArray(new byte[0][]);
    }

    private void redraw() {
        BufferedImage image = new BufferedImage(m_screenSize.width, m_screenSize.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        synchronized (this) {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            g.setColor(m_flipClosed ? Color.DARK_GRAY : Color.WHITE);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 13));
            m_drawnText.clear();
            g.setColor(Color.BLACK);
            String title = m_device != null ? m_device.getName() : "device";
            drawText(g, title, 4, s_LINE_HEIGHT);
            int y = 2 * s_LINE_HEIGHT + 4;
            for (String line : m_lines) {
                drawText(g, line, 4, y);
                y += s_LINE_HEIGHT;
            }
            int bottom = image.getHeight() - 6;
            if (!m_lastCommand.isEmpty()) {
                drawText(g, "Command: " + m_lastCommand, 4, bottom - s_LINE_HEIGHT);
            }
            if (!m_lastKey.isEmpty()) {
                drawText(g, "Key: " + m_lastKey, 4, bottom);
            }
            g.setColor(Color.RED);
            g.setStroke(new BasicStroke(2f));
            for (Point touch : m_touches) {
                g.drawOval(touch.x - 8, touch.y - 8, 16, 16);
            }
            g.dispose();
            m_screen = image;
            m_frames.add(image);
            m_frameText.add(new LinkedHashMap<>(m_drawnText));
            if (m_frames.size() > s_MAX_FRAMES) {
                m_frames.remove(0);
                m_frameText.remove(0);
                m_firstFrameID++;
            }
        }
        m_tivoControlManager.screenChanged(image);
        for (Runnable listener : m_screenListeners) {
            listener.run();
        }
        String display = String.join("\n", drawnLines());
        for (IDeviceStatusEvent listener : m_listeners) {
            listener.eventDeviceDisplay(display);
        }
    }

    private synchronized List<String> drawnLines() {
        return new ArrayList<>(m_drawnText.values());
    }

    private void drawText(Graphics2D g, String text, int x, int y) {
        g.drawString(text, x, y);
        int width = g.getFontMetrics().stringWidth(text);
        m_drawnText.put(new Rectangle(x, y - g.getFontMetrics().getAscent(), width, s_LINE_HEIGHT), text);
    }

    private static BufferedImage copy(BufferedImage image) {
        BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = result.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return result;
    }

    @Override
    public String toString() {
        return m_device != null ? m_device.getName() : "device";
    }
}
