// Stand-in for the maker's scripting API: checks a script class and its parsed source (parameters, devices, implementation).
package com.mc.api.script.validate;

import com.mc.api.common.IScriptingJavaObjectBase;
import com.mc.api.common.codegen.ParametrizedParserBase;
import com.mc.api.common.validate.ValidationCause;
import com.mc.api.common.validate.ValidationCode;
import com.mc.api.common.validate.ValidationOutput;
import com.mc.api.common.validate.ValidationSeverity;
import com.mc.api.device.Device;
import com.mc.api.script.DatasetVariable;
import com.mc.api.script.ScriptParameter;
import com.mc.api.script.ScriptStep;
import com.mc.api.util.NameUtils;
import com.mc.common.util.concurrency.ProgressListener;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class JavaScriptValidator {

    private final Object m_script;
    private final ParametrizedParserBase m_parser;
    private final Device m_primaryDevice;
    private final Map<String, Device> m_devices;
    private volatile boolean m_stopped;

    public JavaScriptValidator(IScriptingJavaObjectBase script, ParametrizedParserBase parser, Device primaryDevice,
            Map<String, Device> devices) {
        this((Object) script, parser, primaryDevice, devices);
    }

    protected JavaScriptValidator(Object script, ParametrizedParserBase parser, Device primaryDevice, Map<String, Device> devices) {
        m_script = script;
        m_parser = parser;
        m_primaryDevice = primaryDevice;
        m_devices = devices != null ? devices : Collections.<String, Device>emptyMap();
    }

    /** Checks the script; the messages found, none when it is valid or when stopped. */
    public Collection<ValidationOutput> validate(ProgressListener listener) {
        m_stopped = false;
        Collection<ValidationOutput> result = new ArrayList<ValidationOutput>();
        if (Modifier.isAbstract(m_script.getClass().getModifiers())) {
            result.add(error(ValidationCode.MISSING_IMPLEMENTATION, m_script.getClass().getName() + " is abstract"));
        }
        validateParameters(result);
        if (m_primaryDevice == null) {
            result.add(warning(ValidationCode.EMPTY_SLOT, "No primary device is chosen"));
        }
        if (listener != null) {
            listener.notifyProgress(50);
        }
        validateScript(result);
        if (listener != null) {
            listener.notifyProgress(100);
        }
        return m_stopped ? Collections.<ValidationOutput>emptyList() : result;
    }

    /** Checks what is particular to a kind of script. */
    protected void validateScript(Collection<ValidationOutput> result) {
    }

    /** Asks a validation under way to stop; it then reports nothing. */
    public void stop() {
        m_stopped = true;
    }

    protected boolean isStopped() {
        return m_stopped;
    }

    protected Object getScript() {
        return m_script;
    }

    protected Device getPrimaryDevice() {
        return m_primaryDevice;
    }

    protected Map<String, Device> getDevices() {
        return m_devices;
    }

    /** Parameter names must be valid and unique, values of their type. */
    private void validateParameters(Collection<ValidationOutput> result) {
        Set<String> names = new HashSet<String>();
        for (ScriptParameter<?> parameter : m_parser.getParameters()) {
            String name = parameter.getName();
            if (name.trim().length() == 0) {
                result.add(error(ValidationCode.MISSING_PARAMETER, "A parameter has no name"));
            } else if (!names.add(name)) {
                result.add(error(ValidationCode.INVALID_VALUE, "Parameter " + name + " is declared twice"));
            }
            if (parameter.getType() == DatasetVariable.class && parameter.getValue() == null) {
                result.add(error(ValidationCode.INVALID_VALUE, "Parameter " + name + " holds no data set"));
            }
        }
    }

    /** The project-relative path of the script's source. */
    protected String getFilePath() {
        return NameUtils.retrieveRelativePath("/src", m_script.getClass().getName());
    }

    protected ValidationOutput error(ValidationCode code, String details) {
        return message(ValidationSeverity.ERROR, code, details, null);
    }

    protected ValidationOutput warning(ValidationCode code, String details) {
        return message(ValidationSeverity.WARNING, code, details, null);
    }

    protected ValidationOutput message(ValidationSeverity severity, ValidationCode code, String details, ScriptStep step) {
        return new ValidationOutput(severity, new ValidationCause(code, details, getFilePath()), step);
    }
}
