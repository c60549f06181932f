/*
 * Creates a copy of a source file under a destination folder and name, rewriting its text so
 * references to the old location point to the new one. Callers set the source project, source
 * file, destination project and destination folder and name through the setters, in any order, and
 * then call runRefactoring. runRefactoring rejects any missing setting, reads the source text,
 * rewrites class paths, names and, across projects, package prefixes, and writes the result as a
 * new file. In MAM mode, metadata.xml and other XML files are rewritten further through the
 * metadata and transaction parsers. Whether the new file stays checked out follows
 * m_checkoutNewFile.
 */
package com.mc.scripting.ui.common.models.refactoring;

import com.mc.afsclient.AFSUtilities;
import com.mc.api.scheduler.codegen.TransactionParser;
import com.mc.api.testcase.codegen.MetadataParser;
import com.mc.api.util.NameUtils;
import com.mc.common.DataNode;
import com.mc.common.util.CommonUtils;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.filesystem.FolderObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.io.IOException;

import org.apache.commons.io.FilenameUtils;

public class CopyFileRefactoringHelper {
    private ProjectModel m_sourceProject;
    private FileObject m_sourceFile;
    private FolderObject m_destinationFolder;
    private String m_destinationFileName;
    private ProjectModel m_destinationProject;
    /**
     * Passed to newFile when the copy is written; true unless setCheckoutNewFile changes it.
     */
    private boolean m_checkoutNewFile = true;

    public void setSourceProject(ProjectModel sourceProject) {
        m_sourceProject = sourceProject;
    }

    public void setSourceFile(FileObject sourceFile) {
        m_sourceFile = sourceFile;
    }

    public void setDestinationFile(FolderObject destinationFolder, String destinationFileName) {
        m_destinationFolder = destinationFolder;
        m_destinationFileName = destinationFileName;
    }

    public void setDestinationProject(ProjectModel destinationProject) {
        m_destinationProject = destinationProject;
    }

    public FileObject runRefactoring() throws IOException {
        // All five settings must be present before anything is read or written; a missing one
        // throws IllegalStateException.
        if (m_sourceFile == null) {
            throw new IllegalStateException("No source file specified");
        }
        if (m_sourceProject == null) {
            throw new IllegalStateException("No source project specified");
        }
        if (m_destinationFileName == null) {
            throw new IllegalStateException("No destination file specified");
        }
        if (m_destinationFolder == null) {
            throw new IllegalStateException("No destination folder specified");
        }
        if (m_destinationProject == null) {
            throw new IllegalStateException("No desintaion project specified");
        }
        String oldPath = m_sourceFile.getRelativePath();

        String oldContent = m_sourceFile.readAsString();

        // The new path is the destination folder's relative path, with a slash ensured at its end,
        // followed by the new name.
        String newContent = updateFileContent(oldContent, oldPath, AFSUtilities.ensureEndsWithSlash(m_destinationFolder
                .getRelativePath())
                + m_destinationFileName);

        if (CommonUtils.isMAMMode()) {
            // Only the name is compared, case ignored, so "Metadata.XML" also qualifies.
            if (m_destinationFileName.toLowerCase().equals("metadata.xml")) {
                MetadataParser parser = new MetadataParser();
                try {
                    String newFileRelativePath = AFSUtilities.ensureEndsWithSlash(m_destinationFolder.getRelativePath()) + m_destinationFileName;
                    parser.parse(newContent);
                    parser.setProjectName(m_destinationProject.getName());
                    parser.setProjectID(m_destinationProject.getOBProjectID());
                    // Locates the destination project name, spaces turned into underscores and
                    // case ignored, in the new path. For project "My Proj" and
                    // "/src/MY_PROJ/tests/T1/metadata.xml", tcPath becomes "MY_PROJ/tests/T1", the
                    // script name "T1" and the script path "MY_PROJ/tests/T1/T1". If the name is
                    // absent, indexOf gives -1, substring throws and the catch keeps the content
                    // from updateFileContent.
                    int indexOfProjectName = newFileRelativePath.toUpperCase().indexOf(m_destinationProject.getName().replace(' ', '_').toUpperCase());
                    String tcPath = newFileRelativePath.substring(indexOfProjectName);
                    int index = tcPath.lastIndexOf('/');
                    tcPath = tcPath.substring(0, index);
                    int nameIndex = tcPath.lastIndexOf('/');
                    parser.setScriptName(tcPath.substring(nameIndex+1));
                    parser.setScriptPath(tcPath+"/"+parser.getScriptName());
                    String nc = parser.toXML();
                    if (nc != null) {
                        newContent = parser.toXML();
                    }
                } catch (Exception e) { /* ignore */}
            }
    
            // Every XML destination passes here, including a metadata.xml that was just rewritten
            // above; any parse or rebuild error leaves newContent as it was.
            if ("xml".equalsIgnoreCase(FilenameUtils.getExtension(m_destinationFileName))) {
                TransactionParser tParser = new TransactionParser();
                try {
                    tParser.parse(newContent);
                    // Content whose parameter type ID is already "Pag" stays as is; otherwise the
                    // type is forced to "Pag", an empty error description becomes "N/A", and the
                    // file is replaced by a root/transaction document built only from the parsed
                    // fields written below.
                    if (!tParser.getTransactionParameterTypeID().equals("Pag")) {
                        tParser.setTransactionParameterTypeID("Pag");
                        if (tParser.getTransactionErrorCodeDesc().equals("")) {
                            tParser.setTransactionErrorCodeDesc("N/A");
                        }
                        DataNode rootNode = new DataNode("root");
                        DataNode transactionNode = new DataNode("transaction");
    
                        transactionNode.putInt("TransactionThreshold", tParser.getThresholdValue());
                        transactionNode.putString("TransactionParameterTypeID", tParser.getTransactionParameterTypeID());
                        transactionNode.putInt("TransactionThresholdConditionID", tParser.getThresholdConditionID());
                        transactionNode.putString("type", tParser.getTransactionType());
                        transactionNode.putInt("TransactionErrorCode", tParser.getTransactionErrorCode());
                        transactionNode.putString("TRansactionErrorCodeDescription", tParser.getTransactionErrorCodeDesc());
                        rootNode.addChild(transactionNode);
                        newContent = rootNode.toXML();
                    }
                } catch (Exception e) { /* ignore */ }
            }
        }

        // The new file's version comment is "Copy of " followed by the source's relative path.
        return m_destinationFolder.newFile(m_destinationFileName, "Copy of " + oldPath, newContent, m_checkoutNewFile);
    }

    /**
     * Derives class paths for the old and new locations relative to "/src", replaces the class
     * path and then the simple name in the text, and for a different destination project also
     * swaps the project package prefix in both dotted and slash forms.
     */
    protected String updateFileContent(String oldContent, String oldPath, String newPath) {
        String oldClasspath = NameUtils.retrieveClasspath("/src", oldPath);
        String newClasspath = NameUtils.retrieveClasspath("/src", newPath);

        String oldName = NameUtils.retrieveExtension(oldClasspath);
        String newName = NameUtils.retrieveExtension(newClasspath);

        ContentUpdator contentUpdator = new ContentUpdator(oldContent);
        replaceClasspath(oldClasspath, newClasspath, contentUpdator);
        contentUpdator.updateNames(oldName, newName);

        // Projects are compared by identity, so only a different ProjectModel instance triggers
        // the prefix swap.
        if (m_destinationProject != m_sourceProject) {
            // The trailing "." and the surrounding "/" keep matches to whole segments, e.g.
            // "/a/b/" does not match inside "/a/bc/".
            String oldContentClasspath = NameUtils.toPackagePath(m_sourceProject.getPackagePath()) + ".";
            String newContentClasspath = NameUtils.toPackagePath(m_destinationProject.getPackagePath()) + ".";

            String oldContentPath = "/" + m_sourceProject.getPackagePath() + "/";
            String newContentPath = "/" + m_destinationProject.getPackagePath() + "/";

            contentUpdator.update(oldContentClasspath, newContentClasspath);
            contentUpdator.update(oldContentPath, newContentPath);
        }

        return contentUpdator.getContent();
    }

    protected void replaceClasspath(String oldClasspath, String newClasspath, ContentUpdator updator) {
        updator.update(oldClasspath, newClasspath);
        // The package declaration is rewritten only when the source file has a java extension,
        // case ignored.
        if (m_sourceFile.getExtention().equalsIgnoreCase("java")) {
            // Replace the Java package name
            String oldPackageName = "package " + NameUtils.stripExtension(oldClasspath);
            String newPackageName = "package " + NameUtils.stripExtension(newClasspath);
            updator.update(oldPackageName, newPackageName);
        }
    }

    public void setCheckoutNewFile(boolean checkoutNewFile) {
        m_checkoutNewFile = checkoutNewFile;
    }
}
