// Stand-in for the web command recording callbacks of the device access library.
package com.mc.device.access.web_framework;

import com.mc.script.commands.element.WebClick;
import com.mc.script.commands.element.WebElement;

public interface WebCommandOperations {

    void recordWebClickCommand(WebClick webClick);

    void recordWebWaitCommand();

    void recordWebSetValueCommand(WebElement webElement);
}
