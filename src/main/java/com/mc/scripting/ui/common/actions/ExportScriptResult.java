/*
 * Action that asks the user for an XML destination with a file chooser and saves one script result
 * there through ResultManager. execute builds the chooser, makes sure the chosen name ends in the
 * filter's extension, and calls exportScriptResult. That method reports progress 0 and 100 plus
 * completion, or the error message, to the listener given at construction.
 */
package com.mc.scripting.ui.common.actions;

import com.mc.api.script.result.ResultManager;
import com.mc.api.script.result.ScriptResult;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.scripting.ui.common.ScriptingContext;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Action responsible for exporting a scipt result
 */
public class ExportScriptResult extends ScriptingActionBase
{
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 7567551091093508752L;

    // The parent
    private final Container m_parent;

    // The result
    private final ScriptResult m_result;

    // The specified progress bar
    private final ProgressListener m_progressListener;

    /**
     * Constructor
     * 
     * @param parent The parent
     * @param context The context
     * @param result The result
     * @param progressListener The progress listener
     */
    public ExportScriptResult(Container parent, ScriptingContext context, ScriptResult result,
        ProgressListener progressListener)
    {
        super(context, Messages.MSG_COMPONENT_EXPORT_SCRIPT_RESULT + "...");
        if (result == null)
            throw new IllegalArgumentException("No project specified");

        // m_parent may be null, in which case execute falls back to the main frame as the
        // chooser's owner.
        m_parent = parent;
        m_result = result;
        m_progressListener = progressListener;
    }

    /**
     * Exports the scipt result
     * 
     * @param destinationFile Destination file
     * @param progressListener Progress listener
     */
    public void exportScriptResult(File destinationFile, ProgressListener progressListener) throws Exception
    {
        if (destinationFile == null)
            throw new IllegalArgumentException("No destination file specified");

        // A path that does not exist yet passes this check; only an existing directory is
        // rejected.
        if (destinationFile.isDirectory())
            throw new IllegalArgumentException("Destination file is a directory: "
                + destinationFile.getAbsolutePath());

        try
        {
            // Report progress
            if (progressListener != null)
                progressListener.notifyProgress(0);

            // Export the result
            ResultManager resultManager = new ResultManager(m_context.getDataAccess());
            // Progress jumps straight from 0 to 100 around this single call, with no intermediate
            // progress reported.
            resultManager.saveToFile(m_result, destinationFile, true, false);

            // The export has finished
            if (progressListener != null)
            {
                progressListener.notifyProgress(100);
                progressListener.notifyCompleted();
            }
        }
        catch (Exception ex)
        {
            Log.error("Uable to export the result", ex);

            if (progressListener != null)
                progressListener.notifyError(ex.getMessage());

            // The exception is rethrown after logging and listener notification, so the action's
            // caller sees the failure.
            throw ex;
        }
    }

    /**
     * @see com.mc.scripting.ui.common.actions.ScriptingActionBase#execute(java.awt.event.ActionEvent)
     */
    @Override
    protected void execute(ActionEvent e) throws Exception
    {
        String xmlExtension = "xml";
        FileNameExtensionFilter xmlFilter = new FileNameExtensionFilter("Result file (*." + xmlExtension + ")",
            xmlExtension);

        JFileChooser fileChooser = new JFileChooser();
        fileChooser.addChoosableFileFilter(xmlFilter);
        // With the accept-all filter disabled and only the XML filter added, getFileFilter below
        // returns that FileNameExtensionFilter, which is why its cast holds.
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setFileFilter(xmlFilter);
        fileChooser.setMultiSelectionEnabled(false);

        Component parent = m_parent != null ? m_parent : m_context.getMainFrame();
        int result = fileChooser.showDialog(parent, Messages.MSG_COMPONENT_SAVE);
        if (result == JFileChooser.APPROVE_OPTION)
        {
            String extension = ((FileNameExtensionFilter) fileChooser.getFileFilter()).getExtensions()[0];
            String fileName = fileChooser.getSelectedFile().getAbsolutePath();
            if (fileName != null)
            {
                File selectedFile;
                // For example, /tmp/run is saved as /tmp/run.xml and /tmp/run.xml is kept as it
                // is. The check is case-sensitive, so run.XML becomes run.XML.xml.
                if (extension != null && fileName.endsWith("." + extension))
                    selectedFile = new File(fileName);
                else
                    selectedFile = new File(fileName + "." + extension);

                // The listener from the constructor is used here, not one supplied by the chooser.
                exportScriptResult(selectedFile, m_progressListener);
            }
        }
    }
}
