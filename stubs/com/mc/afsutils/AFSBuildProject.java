// Stand-in for the maker's project file server utilities: builds a project with the JDK compiler (javax.tools):
// the Java files under src are compiled into the project's classes folder against the jars under lib and the
// program's own class path; every compiler error comes back as a CompilationOutput.
package com.mc.afsutils;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringWriter;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import com.mc.afsclient.AFSProject;
import com.mc.api.common.io.OutputReceiver;
import com.mc.api.project.Project;
import com.mc.api.project.compile.CompilationOutput;
import com.mc.common.util.concurrency.ProgressListener;

public final class AFSBuildProject {

    private AFSBuildProject() {
    }

    /** Compiles the project; the result holds the errors, empty when the build succeeded. */
    public static Collection<CompilationOutput> compileProject(AFSProject project, OutputReceiver output,
            ProgressListener listener) throws IOException {
        File root = project.getRootDirectory().getFileHandle();
        List<File> sources = new ArrayList<File>();
        collect(new File(root, "src"), ".java", sources);
        List<File> jars = new ArrayList<File>();
        collect(new File(root, "lib"), ".jar", jars);
        File classes = new File(root, "classes");
        classes.mkdirs();
        progress(listener, 10);

        PrintStream out = output.getOutputStream();
        PrintStream err = output.getErrorStream();
        Collection<CompilationOutput> errors = new ArrayList<CompilationOutput>();
        out.println("Compiling " + sources.size() + " source files of " + root);
        if (sources.isEmpty()) {
            progress(listener, 100);
            return errors;
        }
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        if (compiler == null) {
            errors.add(new CompilationOutput(null, 0, 0, "No Java compiler: the program must run on a JDK", true));
            err.println(errors.iterator().next());
            return errors;
        }
        StringBuilder classPath = new StringBuilder(programClassPath());
        for (File jar : jars) {
            classPath.append(File.pathSeparator).append(jar.getAbsolutePath());
        }
        DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<JavaFileObject>();
        StringWriter compilerOutput = new StringWriter();
        try (StandardJavaFileManager files = compiler.getStandardFileManager(diagnostics, Locale.getDefault(),
                StandardCharsets.UTF_8)) {
            List<String> options = Arrays.asList("-d", classes.getAbsolutePath(), "-classpath", classPath.toString(),
                    "-encoding", "UTF-8", "-nowarn");
            boolean success = compiler.getTask(compilerOutput, files, diagnostics, options, null,
                    files.getJavaFileObjectsFromFiles(sources)).call();
            progress(listener, 90);
            for (Diagnostic<? extends JavaFileObject> diagnostic : diagnostics.getDiagnostics()) {
                boolean error = diagnostic.getKind() == Diagnostic.Kind.ERROR;
                String path = diagnostic.getSource() != null ? relativePath(root, new File(diagnostic.getSource().toUri()))
                        : null;
                CompilationOutput message = new CompilationOutput(path, diagnostic.getLineNumber(),
                        diagnostic.getColumnNumber(), diagnostic.getMessage(Locale.getDefault()), error);
                (error ? err : out).println(message);
                if (error) {
                    errors.add(message);
                }
            }
            if (!success && errors.isEmpty()) {
                errors.add(new CompilationOutput(null, 0, 0, "The compiler failed: " + compilerOutput, true));
            }
        }
        out.print(compilerOutput);
        out.println(errors.isEmpty() ? "Build succeeded" : "Build failed: " + errors.size() + " errors");
        progress(listener, 100);
        return errors;
    }

    /** Removes the compiled classes; the result holds what could not be removed. */
    public static Collection<CompilationOutput> cleanProject(AFSProject project, OutputReceiver output,
            ProgressListener listener) {
        File root = project.getRootDirectory().getFileHandle();
        Collection<CompilationOutput> errors = new ArrayList<CompilationOutput>();
        delete(root, new File(root, "classes"), errors);
        output.getOutputStream().println("Cleaned " + new File(root, "classes"));
        for (CompilationOutput error : errors) {
            output.getErrorStream().println(error);
        }
        progress(listener, 100);
        return errors;
    }

    /**
     * The program's own class path, so project code compiles against the API: the JVM's class path, the folder or
     * jar of the API classes, and what the class loaders of the running program (e.g. under Maven) can reach.
     */
    private static String programClassPath() {
        Set<String> entries = new LinkedHashSet<String>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (entry.length() > 0) {
                entries.add(entry);
            }
        }
        try {
            entries.add(new File(Project.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
        } catch (URISyntaxException | RuntimeException e) {
            // The API's location is unknown; the JVM's class path stays.
        }
        for (ClassLoader loader = Thread.currentThread().getContextClassLoader(); loader != null;
                loader = loader.getParent()) {
            if (loader instanceof URLClassLoader) {
                for (URL url : ((URLClassLoader) loader).getURLs()) {
                    if ("file".equals(url.getProtocol())) {
                        try {
                            entries.add(new File(url.toURI()).getPath());
                        } catch (URISyntaxException e) {
                            // Not a usable file URL; left out.
                        }
                    }
                }
            }
        }
        StringBuilder result = new StringBuilder();
        for (String entry : entries) {
            result.append(result.length() > 0 ? File.pathSeparator : "").append(entry);
        }
        return result.toString();
    }

    private static void collect(File folder, String extension, List<File> result) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, extension, result);
            } else if (child.getName().endsWith(extension)) {
                result.add(child);
            }
        }
    }

    private static void delete(File root, File file, Collection<CompilationOutput> errors) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(root, child, errors);
            }
        }
        try {
            Files.deleteIfExists(file.toPath());
        } catch (IOException e) {
            errors.add(new CompilationOutput(relativePath(root, file), 0, 0, "Unable to remove: " + e.getMessage(), true));
        }
    }

    private static String relativePath(File root, File file) {
        String path = root.toURI().relativize(file.toURI()).getPath();
        return path.startsWith("/") ? path : "/" + path;
    }

    private static void progress(ProgressListener listener, int percent) {
        if (listener != null) {
            listener.notifyProgress(percent);
        }
    }
}
