// Stand-in for the maker's scripting API: checks an XML object of a project (schedule, transaction, QoS policy or alert).
package com.mc.api.common.validate;

import com.mc.api.common.IScriptingXMLObjectBase;
import com.mc.api.common.codegen.XMLParser;
import com.mc.api.device.Device;
import com.mc.api.project.Project;
import com.mc.common.DataNode;
import com.mc.common.ParserException;
import com.mc.common.util.concurrency.ProgressListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class XMLValidatorBase<T extends IScriptingXMLObjectBase> {

    /** The root child each kind of XML object must hold. */
    private static final Map<String, String> s_rootNodes = new HashMap<String, String>();

    private final T m_object;
    private final Project m_project;
    private final XMLParser m_parser;
    private volatile boolean m_stopped;

    protected XMLValidatorBase(T object, Project project, XMLParser parser) {
        m_object = object;
        m_project = project;
        m_parser = parser;
    }

    /** Registers the kinds of XML objects and the root node each must hold. */
    public static synchronized void initManagers() {
        if (s_rootNodes.isEmpty()) {
            s_rootNodes.put("schedules", "schedule");
            s_rootNodes.put("monitors", "schedule");
            s_rootNodes.put("transactions", "transaction");
            s_rootNodes.put("alerts", "alert");
            s_rootNodes.put("monitor policies", "policy");
            s_rootNodes.put("transaction policies", "policy");
        }
    }

    /** The validator for the object's kind. */
    public static XMLValidatorBase<?> factory(IScriptingXMLObjectBase object, Project project, XMLParser parser,
            final Device primaryDevice, final Map<String, Device> devices) {
        initManagers();
        final String rootNode;
        synchronized (XMLValidatorBase.class) {
            rootNode = s_rootNodes.get(object.getKind());
        }
        if (rootNode == null) {
            throw new IllegalArgumentException("No validator for " + object.getKind());
        }
        return new XMLValidatorBase<IScriptingXMLObjectBase>(object, project, parser) {
            @Override
            protected void validate(DataNode root, Collection<ValidationOutput> result) {
                DataNode[] nodes = root.findChildren(rootNode);
                if (nodes.length == 0) {
                    result.add(error(ValidationCode.INVALID_VALUE, "The file holds no " + rootNode));
                } else if ("schedule".equals(rootNode)) {
                    validateSchedule(nodes[0], result);
                }
            }
        };
    }

    /** Checks the object; the messages found, none when it is valid. */
    public Collection<ValidationOutput> validate(ProgressListener listener) {
        m_stopped = false;
        Collection<ValidationOutput> result = new ArrayList<ValidationOutput>();
        if (!m_parser.getFile().isFile()) {
            result.add(error(ValidationCode.MISSING_DESCRIPTOR_FILE, "File not found: " + m_parser.getFile()));
            return result;
        }
        DataNode root;
        try {
            root = m_parser.parse();
        } catch (ParserException | IOException e) {
            result.add(error(ValidationCode.INVALID_VALUE, "The file cannot be read: " + e.getMessage()));
            return result;
        }
        if (listener != null) {
            listener.notifyProgress(50);
        }
        if (!m_stopped) {
            validate(root, result);
        }
        if (listener != null) {
            listener.notifyProgress(100);
        }
        return m_stopped ? Collections.<ValidationOutput>emptyList() : result;
    }

    /** Asks a validation under way to stop; it then reports nothing. */
    public void stop() {
        m_stopped = true;
    }

    protected abstract void validate(DataNode root, Collection<ValidationOutput> result);

    protected T getObject() {
        return m_object;
    }

    protected Project getProject() {
        return m_project;
    }

    protected ValidationOutput error(ValidationCode code, String details) {
        return new ValidationOutput(ValidationSeverity.ERROR, new ValidationCause(code, details, m_object.getPath()), null);
    }

    protected ValidationOutput warning(ValidationCode code, String details) {
        return new ValidationOutput(ValidationSeverity.WARNING, new ValidationCause(code, details, m_object.getPath()), null);
    }

    /** A schedule needs a target script that resolves to a class, and devices. */
    void validateSchedule(DataNode schedule, Collection<ValidationOutput> result) {
        String target = schedule.getString("target");
        if (target == null || target.length() == 0) {
            result.add(error(ValidationCode.MISSING_SELECTION, "No script is scheduled"));
        } else if (!target.startsWith("/") && !classExists(target)) {
            result.add(error(ValidationCode.MISSING_DEPENDENCY, "Scheduled script not found: " + target));
        }
        boolean hasDevice = false;
        for (DataNode devices : schedule.findChildren("devices")) {
            hasDevice |= devices.findChildren("device").length > 0;
        }
        if (!hasDevice) {
            result.add(warning(ValidationCode.EMPTY_SLOT, "No device is chosen"));
        }
    }

    private static boolean classExists(String className) {
        try {
            Class.forName(className, false, Thread.currentThread().getContextClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
