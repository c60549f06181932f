// Stand-in for the maker's project API: makes a project from an exported zip archive: the project is created in the
// data store and the archive's files are written into its folder in the workspace.
package com.mc.api.project;

import com.mc.afsclient.AFSException;
import com.mc.afsclient.AFSProjectManager;
import com.mc.api.project.codegen.ProjectParser;
import com.mc.api.project.helper.ProjectHelper;
import com.mc.api.project.helper.ProjectResult;
import com.mc.api.util.NameUtils;
import com.mc.common.ParserException;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.obmodel.DataAccess;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ProjectImport {

    private final File       m_archive;
    private volatile boolean m_cancelled = false;

    public ProjectImport(File archive) {
        m_archive = archive;
    }

    /** The settings stored in the archive's project.xml, to be shown and changed before the import. */
    public ProjectHelper parseProjectXML() throws IOException, ParserException {
        ProjectParser parser = new ProjectParser(m_archive);
        try (ZipFile zip = new ZipFile(m_archive)) {
            ZipEntry entry = zip.getEntry("project.xml");
            if (entry == null) {
                throw new ParserException("The archive " + m_archive + " holds no project.xml");
            }
            try (InputStream in = zip.getInputStream(entry)) {
                parser.parse(new String(readAll(in), StandardCharsets.UTF_8));
            }
        }
        String name = m_archive.getName().replaceFirst("\\.zip$", "").replace('_', ' ');
        return new ProjectHelper(name, true, false, parser.isCertificationProgram(), false, 0, false, 0,
                parser.getProjectID(), parser.getDependentProjectIDs());
    }

    /** Creates the project and writes the archive's files into its folder. */
    public ProjectResult importProject(DataAccess dataAccess, ProjectHelper parameters, ProgressListener progressListener)
            throws IOException {
        ProjectResult created = new ProjectCreate(parameters).createProject(dataAccess, null);
        if (!created.isSuccess() || m_cancelled) {
            return created;
        }
        File workspace = NameUtils.getWorkspaceFolder(dataAccess);
        File folder = new File(workspace, NameUtils.toPackageName(parameters.getName()).toLowerCase());
        if (!folder.isDirectory()) {
            try {
                // The project's folder as the file server makes it, without records of a removed project of that name.
                new AFSProjectManager(null, null, workspace.getPath()).createNewReadWriteProject(0, 0, parameters.getName());
            } catch (AFSException e) {
                throw new IOException(e.getMessage(), e);
            }
        }
        List<File> files = new ArrayList<File>();
        try (ZipFile zip = new ZipFile(m_archive)) {
            int count = Math.max(1, zip.size());
            int done = 0;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements() && !m_cancelled) {
                ZipEntry entry = entries.nextElement();
                File target = new File(folder, entry.getName());
                if (!target.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                    throw new IOException("The archive entry " + entry.getName() + " lies outside the project");
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    try (InputStream in = zip.getInputStream(entry)) {
                        Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                    files.add(target);
                }
                done++;
                if (progressListener != null) {
                    progressListener.notifyProgress(done * 100 / count);
                }
            }
        }
        if (m_cancelled) {
            return new ProjectResult("The import was cancelled");
        }
        makePackageFolders(folder, NameUtils.toPackageName(dataAccess.getCustomer().getName()).toLowerCase(),
                NameUtils.toPackageName(parameters.getName()).toLowerCase());
        Collection<String> noConflicts = new ArrayList<String>();
        return new ProjectResult(created.getProject(), "Project " + parameters.getName() + " imported", noConflicts, files);
    }

    /**
     * The archive's folders below its package folder (src/<content path of its project.xml>), made again below the
     * package folder of the imported project's name, where the client moves their files.
     */
    private static void makePackageFolders(File folder, String customerPackage, String projectPackage) throws IOException {
        ProjectParser parser = new ProjectParser(new File(folder, "project.xml"));
        try {
            parser.parse();
        } catch (ParserException e) {
            throw new IOException(e.getMessage(), e);
        }
        File oldPackage = new File(folder, "src/" + parser.getContentPath());
        File newPackage = new File(folder, "src/com/" + customerPackage + "/" + projectPackage);
        if (parser.getContentPath().length() == 0 || !oldPackage.isDirectory() || oldPackage.equals(newPackage)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(oldPackage.toPath())) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                if (Files.isDirectory(path)) {
                    Files.createDirectories(newPackage.toPath().resolve(oldPackage.toPath().relativize(path)));
                }
            }
        }
    }

    public void cancel() {
        m_cancelled = true;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read = in.read(buffer); read > 0; read = in.read(buffer)) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
