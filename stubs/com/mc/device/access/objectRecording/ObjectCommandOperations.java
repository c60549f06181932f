// Stand-in for the object command recording callbacks of the device access library.
package com.mc.device.access.objectRecording;

import com.mc.script.commands.element.ClickText;
import com.mc.script.commands.element.EnterText;

public interface ObjectCommandOperations {

    void recordClickTextCommand(ClickText clickText);

    void recordEnterTextCommand(EnterText enterText);
}
