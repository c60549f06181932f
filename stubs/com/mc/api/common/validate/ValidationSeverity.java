// Stand-in for the maker's scripting API: severity of a validation message.
package com.mc.api.common.validate;

public enum ValidationSeverity {
    ERROR, WARNING, INFO
}
