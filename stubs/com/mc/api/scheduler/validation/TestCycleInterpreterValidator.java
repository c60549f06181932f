// Stand-in for the maker's scheduler API: checks an interpreted test cycle: its descriptor, test cases and devices.
package com.mc.api.scheduler.validation;

import com.mc.api.common.codegen.ParametrizedParserBase;
import com.mc.api.common.validate.ValidationCode;
import com.mc.api.common.validate.ValidationOutput;
import com.mc.api.device.Device;
import com.mc.api.script.validate.InterpretedScriptValidator;
import com.mc.api.testcycle.TestCycleInterpreter;
import com.mc.common.DataNode;
import com.mc.common.ParserException;

import java.util.Collection;
import java.util.Map;

public class TestCycleInterpreterValidator extends InterpretedScriptValidator {

    private final boolean m_checkDevices;

    /**
     * @param checkDevices  whether a cycle without devices is reported
     */
    public TestCycleInterpreterValidator(TestCycleInterpreter cycle, ParametrizedParserBase parser, Device primaryDevice,
            Map<String, Device> devices, boolean checkDevices) {
        super(cycle, parser, primaryDevice, devices);
        m_checkDevices = checkDevices;
    }

    @Override
    protected void validateScript(Collection<ValidationOutput> result) {
        TestCycleInterpreter cycle = (TestCycleInterpreter) getScript();
        DataNode root = readDescriptor(cycle.getImplementationFileName(), result);
        if (root == null) {
            return;
        }
        DataNode[] cycles = root.findChildren("testcycle");
        if (cycles.length == 0) {
            result.add(error(ValidationCode.INVALID_VALUE, "The descriptor holds no test cycle"));
            return;
        }
        if (m_checkDevices && cycles[0].findChildren("device").length == 0) {
            result.add(warning(ValidationCode.EMPTY_SLOT, "The test cycle runs on no device"));
        }
        DataNode[] contents = cycles[0].findChildren("content");
        if (contents.length == 0 || contents[0].getString("xml") == null) {
            result.add(warning(ValidationCode.EMPTY_COMMAND, "The test cycle runs no test case"));
            return;
        }
        try {
            validateCommands(DataNode.fromXML(contents[0].getString("xml")), result);
        } catch (ParserException e) {
            result.add(error(ValidationCode.INVALID_VALUE, "The test cycle content cannot be read: " + e.getMessage()));
        }
    }
}
