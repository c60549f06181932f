// Stand-in for the maker's scripting API: saves script results as TestResult records whose result tree is kept in the data folder.
package com.mc.api.script.result;

import com.mc.common.util.concurrency.ProgressListener;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.TestResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Saves a result tree by Java-serializing it to "<ID>.result" in a results folder under the data
 * directory (the studio.data.dir system property, else .mc-studio in the user's home), and keeps
 * each saved or loaded tree in a static map by TestResult ID, so later loads return that same
 * object until unloadTestResult drops it. saveToDatabase first collects the tree's capture proofs
 * not yet uploaded, checks their files when includeCaptures is set, and reports 0–90% progress
 * over them. It then writes the tree, marks its results uploaded and reports 100%. Without
 * includeCaptures it writes a serialized copy from which every capture proof is removed.
 * saveToFile instead builds XML by recursion over the steps, collecting proof bytes to write into
 * a sibling folder afterwards.
 */
public class ResultManager {

    /** Results loaded or saved, by TestResult ID, until unloaded. */
    private static final Map<Integer, ScriptResult> s_loaded = new ConcurrentHashMap<Integer, ScriptResult>();

    private final DataAccess m_dataAccess;
    private final ScriptResultSaveCallback m_saveCallback;

    public ResultManager(DataAccess dataAccess) {
        this(dataAccess, 0, null);
    }

    /**
     * @param parentResultID  result the saved results belong under on the maker's server; the
     *                        stand-in keeps each saved result on its own
     * @param saveCallback    told of the progress of each save, or null
     */
    public ResultManager(DataAccess dataAccess, int parentResultID, ScriptResultSaveCallback saveCallback) {
        if (dataAccess == null) {
            throw new IllegalArgumentException("No data access specified");
        }
        m_dataAccess = dataAccess;
        m_saveCallback = saveCallback;
    }

    protected DataAccess getDataAccess() {
        return m_dataAccess;
    }

    /**
     * Saves the result tree as a new TestResult. With includeCaptures the recordings are checked to
     * exist and are marked uploaded; otherwise they are left out of the saved tree.
     */
    public TestResult saveToDatabase(ScriptResult result, boolean includeCaptures) {
        if (result == null) {
            throw new IllegalArgumentException("No result specified");
        }
        progress(0);
        List<ScriptResultProof> captures = new ArrayList<ScriptResultProof>();
        collectCaptures(result, captures);
        int done = 0;
        for (ScriptResultProof capture : captures) {
            ScriptResultProof.CaptureProof captureProof = (ScriptResultProof.CaptureProof) capture;
            if (includeCaptures) {
                if (!captureProof.getFile().isFile()) {
                    error(captureProof.getCaptureIDs()[0], "Recording not found: " + captureProof.getFile());
                    return null;
                }
                captureProof.setUploaded(true);
            }
            done++;
            progress(done * 90 / captures.size());
        }
        TestResult testResult = new TestResult(m_dataAccess, true);
        try {
            write(result, resultFile(testResult.getID()), includeCaptures);
        } catch (IOException e) {
            error(null, e.getMessage());
            return null;
        }
        markUploaded(result);
        s_loaded.put(testResult.getID(), result);
        progress(100);
        if (m_saveCallback != null) {
            m_saveCallback.uploadComplete();
        }
        return testResult;
    }

    /** Reads the result tree saved under the TestResult of the given ID, or null. */
    public ScriptResult loadFromDatabase(int testResultID) {
        ScriptResult loaded = s_loaded.get(testResultID);
        if (loaded != null) {
            return loaded;
        }
        File file = resultFile(testResultID);
        if (!file.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            loaded = (ScriptResult) in.readObject();
            s_loaded.put(testResultID, loaded);
            return loaded;
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot read result " + testResultID, e);
        }
    }

    /** Saves a copy of the result as a new TestResult; the progress goes to listener when given. */
    public TestResult cloneResult(ScriptResult result, ProgressListener listener) {
        return saveToDatabase(result, true);
    }

    /** Drops the loaded copy of a saved result, so the next load reads it again; its file stays. */
    public void unloadTestResult(TestResult testResult) {
        if (testResult != null) {
            s_loaded.remove(testResult.getID());
        }
    }

    /**
     * Exports the result as an XML file of every step; with includeProofs each proof's data is written
     * beside it, in the folder named after the file with "_proofs" (or, with inlineProofs, as base64
     * inside the XML).
     */
    public void saveToFile(ScriptResult result, File file, boolean includeProofs, boolean inlineProofs) throws IOException {
        List<byte[]> proofFiles = new ArrayList<byte[]>();
        String folderName = file.getName().replaceFirst("\\.xml$", "") + "_proofs";
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        appendStep(xml, result, 0, includeProofs, inlineProofs, folderName, proofFiles);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(xml.toString());
        }
        File folder = new File(file.getParentFile(), folderName);
        if (!proofFiles.isEmpty() && !folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Unable to create the folder " + folder);
        }
        for (int i = 0; i < proofFiles.size(); i++) {
            try (OutputStream out = new FileOutputStream(new File(folder, proofFileName(i, proofFiles.get(i))))) {
                out.write(proofFiles.get(i));
            }
        }
    }

    /** proof-N.png for an image, else proof-N.bin. */
    private static String proofFileName(int index, byte[] data) {
        boolean png = data.length > 3 && data[0] == (byte) 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
        return "proof-" + index + (png ? ".png" : ".bin");
    }

    // ---- helpers ---------------------------------------------------------------------------------

    static File resultFile(int testResultID) {
        String dataDir = System.getProperty("studio.data.dir",
                new File(System.getProperty("user.home"), ".mc-studio").getPath());
        File folder = new File(dataDir, "results");
        folder.mkdirs();
        return new File(folder, testResultID + ".result");
    }

    private static void write(ScriptResult result, File file, boolean includeCaptures) throws IOException {
        ScriptResult saved = result;
        if (!includeCaptures) {
            saved = (ScriptResult) copy(result);
            saved.clearCaptureManagers();
            dropCaptures(saved);
        }
        try (OutputStream out = new FileOutputStream(file); ObjectOutputStream objects = new ObjectOutputStream(out)) {
            objects.writeObject(saved);
        }
    }

    private static Object copy(ScriptResult result) throws IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(result);
        }
        try (ObjectInputStream in = new ObjectInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray()))) {
            return in.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        }
    }

    private static void dropCaptures(ScriptResultStep step) {
        List<ScriptResultProof> proofs = step.getProofs();
        step.clearProofs();
        for (ScriptResultProof proof : proofs) {
            if (!(proof instanceof ScriptResultProof.CaptureProof)) {
                step.growProof(proof);
            }
        }
        for (ScriptResultStep child : step.getChildSteps()) {
            dropCaptures(child);
        }
    }

    private static void collectCaptures(ScriptResultStep step, List<ScriptResultProof> captures) {
        for (ScriptResultProof proof : step.getProofs()) {
            if (proof instanceof ScriptResultProof.CaptureProof && !proof.isUploaded()) {
                captures.add(proof);
            }
        }
        for (ScriptResultStep child : step.getChildSteps()) {
            collectCaptures(child, captures);
        }
    }

    private static void markUploaded(ScriptResultStep step) {
        if (step instanceof ScriptResult) {
            ((ScriptResult) step).setUploaded(true);
        }
        for (ScriptResultStep child : step.getChildSteps()) {
            markUploaded(child);
        }
    }

    private static void appendStep(StringBuilder xml, ScriptResultStep step, int depth, boolean includeProofs,
            boolean inlineProofs, String folderName, List<byte[]> proofFiles) {
        String indent = new String(new char[depth * 2]).replace('\0', ' ');
        xml.append(indent).append("<step path=\"").append(escape(step.getStepPath()))
                .append("\" device=\"").append(step.getPrimaryDeviceMCD())
                .append("\" return=\"").append(step.getScriptReturnCode())
                .append("\" start=\"").append(step.getStartTimestamp())
                .append("\" end=\"").append(step.getEndTimestamp());
        if (step.getPosition() != null) {
            xml.append("\" position=\"").append(escape(step.getPosition().toString()));
        }
        if (step instanceof ScriptResult && ((ScriptResult) step).getReturn().getMessage() != null) {
            xml.append("\" message=\"").append(escape(((ScriptResult) step).getReturn().getMessage()));
        }
        xml.append("\">\n");
        if (step.getNote() != null) {
            xml.append(indent).append("  <note>").append(escape(step.getNote())).append("</note>\n");
        }
        if (includeProofs) {
            for (ScriptResultProof proof : step.getProofs()) {
                proof.retrieveData(null);
                xml.append(indent).append("  <proof type=\"").append(proof.getProofType()).append("\"");
                if (proof.getDescription() != null) {
                    xml.append(" description=\"").append(escape(proof.getDescription())).append("\"");
                }
                xml.append(">\n");
                for (byte[] data : proof.getData()) {
                    if (inlineProofs) {
                        xml.append(indent).append("    <data>").append(Base64.getEncoder().encodeToString(data)).append("</data>\n");
                    } else {
                        xml.append(indent).append("    <file>").append(escape(folderName)).append('/')
                                .append(escape(proofFileName(proofFiles.size(), data))).append("</file>\n");
                        proofFiles.add(data);
                    }
                }
                xml.append(indent).append("  </proof>\n");
            }
        }
        for (ScriptResultStep child : step.getChildSteps()) {
            appendStep(xml, child, depth + 1, includeProofs, inlineProofs, folderName, proofFiles);
        }
        xml.append(indent).append("</step>\n");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private void progress(int percent) {
        if (m_saveCallback != null) {
            m_saveCallback.uploadProgress(percent);
        }
    }

    private void error(String captureID, String message) {
        if (m_saveCallback != null) {
            m_saveCallback.uploadError(captureID, message);
        }
    }
}
