// Stand-in for the maker's scripting API: checks an interpreted script: its descriptor and the commands in it.
package com.mc.api.script.validate;

import com.mc.api.common.codegen.ParametrizedParserBase;
import com.mc.api.common.validate.ValidationCode;
import com.mc.api.common.validate.ValidationOutput;
import com.mc.api.common.validate.ValidationSeverity;
import com.mc.api.device.Device;
import com.mc.api.script.IScriptDeviceInterpreter;
import com.mc.api.script.IScriptInterpreter;
import com.mc.api.script.ScriptStep;
import com.mc.api.util.XYPosition;
import com.mc.common.DataNode;
import com.mc.common.ParserException;

import java.io.InputStream;
import java.util.Collection;
import java.util.Map;

public class InterpretedScriptValidator extends JavaScriptValidator {

    public InterpretedScriptValidator(IScriptDeviceInterpreter script, ParametrizedParserBase parser, Device primaryDevice) {
        super(script, parser, primaryDevice, null);
    }

    public InterpretedScriptValidator(IScriptInterpreter script, ParametrizedParserBase parser, Device primaryDevice,
            Map<String, Device> devices) {
        super(script, parser, primaryDevice, devices);
    }

    @Override
    protected void validateScript(Collection<ValidationOutput> result) {
        IScriptInterpreter script = (IScriptInterpreter) getScript();
        String fileName = script.getImplementationFileName();
        if (fileName == null || fileName.length() == 0) {
            result.add(error(ValidationCode.MISSING_DESCRIPTOR_FILE, "No descriptor is named"));
            return;
        }
        DataNode root = readDescriptor(fileName, result);
        if (root != null) {
            validateCommands(root, result);
        }
    }

    /** The descriptor beside the class, or null (with a message) when it is missing or unreadable. */
    protected DataNode readDescriptor(String fileName, Collection<ValidationOutput> result) {
        try (InputStream in = getScript().getClass().getResourceAsStream(fileName)) {
            if (in == null) {
                result.add(error(ValidationCode.MISSING_DESCRIPTOR_FILE, "Descriptor not found: " + fileName));
                return null;
            }
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                bytes.write(buffer, 0, n);
            }
            return DataNode.fromXML(new String(bytes.toByteArray(), "UTF-8"));
        } catch (java.io.IOException | ParserException e) {
            result.add(error(ValidationCode.INVALID_VALUE, "Descriptor " + fileName + " cannot be read: " + e.getMessage()));
            return null;
        }
    }

    /** Each command needs a type; commands that call scripts need one that exists and is not this one. */
    protected void validateCommands(DataNode parent, Collection<ValidationOutput> result) {
        int index = 0;
        for (DataNode command : parent.getChildren()) {
            if (isStopped()) {
                return;
            }
            if (!"command".equals(command.getCategory())) {
                validateCommands(command, result);
                continue;
            }
            ScriptStep step = new ScriptStep(position(command, index++), getPrimaryDevice() != null ? getPrimaryDevice().getID() : 0);
            String type = command.getName();
            if (type == null || type.length() == 0) {
                result.add(message(ValidationSeverity.ERROR, ValidationCode.EMPTY_COMMAND, "A command has no type", step));
            } else if ("ExecuteTestcase".equals(type) || "ExecuteAction".equals(type)) {
                String path = command.getString("Path");
                if (path == null || path.length() == 0) {
                    result.add(message(ValidationSeverity.ERROR, ValidationCode.MISSING_SELECTION, type + " names no script", step));
                } else if (path.equals(getScript().getClass().getName())) {
                    result.add(message(ValidationSeverity.ERROR, ValidationCode.RECURSIVE_CALL, type + " calls the script itself", step));
                } else if (!exists(path)) {
                    result.add(message(ValidationSeverity.ERROR, ValidationCode.MISSING_DEPENDENCY, "Script not found: " + path, step));
                }
            }
            validateCommands(command, result);
        }
    }

    private static XYPosition position(DataNode command, int index) {
        try {
            return new XYPosition(Integer.parseInt(command.getString("XPos").trim()), Integer.parseInt(command.getString("YPos").trim()));
        } catch (RuntimeException e) {
            return new XYPosition(0, index);
        }
    }

    private boolean exists(String className) {
        try {
            Class.forName(className, false, getScript().getClass().getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
