// Stand-in for the device bridge's on-device command: parses an "adb <type> <arguments>" command line.
package com.mc.common.device_bridge;

public class AndroidOnDeviceCommand {

    public enum Type {
        SHELL("shell"), INSTALL("install"), UNINSTALL("uninstall"), PUSH("push"), PULL("pull");

        private final String m_inputArgValue;

        Type(String inputArgValue) {
            m_inputArgValue = inputArgValue;
        }

        public String getInputArgValue() {
            return m_inputArgValue;
        }
    }

    public final Type type;
    public final String transformedArgs;

    /** @throws IllegalArgumentException when the command has no known type */
    public AndroidOnDeviceCommand(String command) {
        String text = command == null ? "" : command.trim();
        if (text.startsWith("adb ")) {
            text = text.substring(4).trim();
        }
        String[] parts = text.split("\\s+", 2);
        Type found = null;
        for (Type candidate : Type.values()) {
            if (candidate.getInputArgValue().equals(parts[0])) {
                found = candidate;
            }
        }
        if (found == null) {
            throw new IllegalArgumentException("Unknown command \"" + parts[0] + "\"; expected one of shell, install, "
                    + "uninstall, push or pull");
        }
        type = found;
        transformedArgs = parts.length > 1 ? parts[1] : "";
    }
}
