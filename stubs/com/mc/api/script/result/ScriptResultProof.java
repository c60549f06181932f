// Stand-in for the maker's scripting API: a proof (image, images, video, text) attached to a result step.
package com.mc.api.script.result;

import com.mc.common.ensemble.DeviceIF;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.obmodel.DataAccess;

import java.awt.Image;
import java.awt.image.RenderedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import javax.imageio.ImageIO;

/**
 * Each proof carries its type, its device and branch details, and an uploaded flag. The LocalProof
 * classes keep PNG or text bytes in memory. LocalImageSequenceProof's decoded images are
 * transient, so after deserialization they are decoded again from the PNG bytes. CaptureProof
 * reads the PNG entries of a ZIP from the device's video file on the first retrieveData, and
 * returns an empty array until then.
 */
public abstract class ScriptResultProof implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum ProofType {
        NONE, TEXT, XML, KEY_VALUE, CONDITION, IMAGE, EXPECTED_IMAGE, EXPECTED_TEXT, EXPECTED_AUDIO, IMAGE_SEQUENCE,
        SCROLLING_IMAGE_SEQUENCE, VIDEO, AUDIO
    }

    private final ProofType m_proofType;
    private final int m_deviceMCD;
    private String m_description;
    private String m_branchName;
    private boolean m_matched;
    private boolean m_uploaded;

    protected ScriptResultProof(ProofType proofType, int deviceMCD) {
        m_proofType = proofType;
        m_deviceMCD = deviceMCD;
    }

    public ProofType getProofType() {
        return m_proofType;
    }

    public int getDeviceMCD() {
        return m_deviceMCD;
    }

    public String getDescription() {
        return m_description;
    }

    public void setDescription(String description) {
        m_description = description;
    }

    /** Name of the branch a wait took when this proof was captured, or null. */
    public String getBranchName() {
        return m_branchName;
    }

    /** Whether the branch of getBranchName matched. */
    public boolean isMached() {
        return m_matched;
    }

    public void setBranch(String branchName, boolean matched) {
        m_branchName = branchName;
        m_matched = matched;
    }

    public boolean isUploaded() {
        return m_uploaded;
    }

    void setUploaded(boolean uploaded) {
        m_uploaded = uploaded;
    }

    /** IDs under which the device stand-in keeps the captured frames; empty for proofs held here. */
    public abstract String[] getCaptureIDs();

    /** Loads the proof's data where it is kept elsewhere; proofs held here have it already. */
    public abstract void retrieveData(ProgressListener listener);

    /** The proof's data: one PNG per image, or the text's bytes. */
    public abstract byte[][] getData();

    static byte[] toPNG(RenderedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot encode proof image", e);
        }
    }

    /**
     * A proof whose data is held in memory.
     */
    public static class LocalProof extends ScriptResultProof {
        private final byte[][] m_data;

        public LocalProof(ProofType proofType, int deviceMCD, String description, byte[][] data) {
            super(proofType, deviceMCD);
            setDescription(description);
            m_data = data;
        }

        @Override
        public String[] getCaptureIDs() {
            return new String[0];
        }

        @Override
        public void retrieveData(ProgressListener listener) {
            // held in memory already
        }

        @Override
        public byte[][] getData() {
            return m_data;
        }
    }

    /**
     * One image, e.g. the screen at the end of a step.
     */
    public static class LocalImageProof extends LocalProof {
        public LocalImageProof(int deviceMCD, RenderedImage image) {
            super(ProofType.IMAGE, deviceMCD, null, new byte[][] { toPNG(image) });
        }

        public Image getImage() {
            try {
                return ImageIO.read(new ByteArrayInputStream(getData()[0]));
            } catch (IOException e) {
                throw new IllegalStateException("Cannot decode proof image", e);
            }
        }
    }

    /**
     * Images taken one after the other during a step.
     */
    public static class LocalImageSequenceProof extends LocalProof {
        private transient List<RenderedImage> m_images;

        public LocalImageSequenceProof(int deviceMCD, List<RenderedImage> images) {
            this(ProofType.IMAGE_SEQUENCE, deviceMCD, images);
        }

        public LocalImageSequenceProof(ProofType proofType, int deviceMCD, List<RenderedImage> images) {
            super(proofType, deviceMCD, null, encode(images));
            m_images = Collections.unmodifiableList(new ArrayList<RenderedImage>(images));
        }

        public synchronized List<RenderedImage> getImages() {
            if (m_images == null) {
                List<RenderedImage> images = new ArrayList<RenderedImage>();
                try {
                    for (byte[] png : getData()) {
                        images.add(ImageIO.read(new ByteArrayInputStream(png)));
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                m_images = Collections.unmodifiableList(images);
            }
            return m_images;
        }

        private static byte[][] encode(List<RenderedImage> images) {
            byte[][] result = new byte[images.size()][];
            for (int i = 0; i < result.length; i++) {
                result[i] = toPNG(images.get(i));
            }
            return result;
        }
    }

    /**
     * A recording the device stand-in saved as a ZIP of PNG frames, named by its reference ID.
     */
    public static class CaptureProof extends ScriptResultProof {
        private static final long serialVersionUID = 1L;
        private final String m_captureID;
        private byte[][] m_data;

        public CaptureProof(DataAccess dataAccess, int deviceMCD, String captureID, ProofType proofType) {
            super(proofType, deviceMCD);
            m_captureID = captureID;
        }

        @Override
        public String[] getCaptureIDs() {
            return new String[] { m_captureID };
        }

        /** The file holding the recording's frames. */
        public File getFile() {
            return DeviceIF.getVideoFile(m_captureID);
        }

        @Override
        public synchronized void retrieveData(ProgressListener listener) {
            if (m_data != null) {
                return;
            }
            List<byte[]> frames = new ArrayList<byte[]>();
            try (ZipInputStream in = new ZipInputStream(new FileInputStream(getFile()))) {
                for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                    if (entry.getName().endsWith(".png")) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                            out.write(buffer, 0, n);
                        }
                        frames.add(out.toByteArray());
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot read recording " + getFile(), e);
            }
            m_data = frames.toArray(new byte[0][]);
        }

        @Override
        public synchronized byte[][] getData() {
            return m_data != null ? m_data : new byte[0][];
        }
    }
}
