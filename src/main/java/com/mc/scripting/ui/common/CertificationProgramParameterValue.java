/*
 * Pairs one certification program parameter, which must be non-null at construction, with a
 * changeable string value. Type and name are read straight from the parameter, while the value
 * stays null until setValue is called.
 */
package com.mc.scripting.ui.common;

import com.mc.api.project.CertificationProgramParameter;

/**
 * Represents a single certification program parameter and its associated value
 */
public class CertificationProgramParameterValue {

  private final CertificationProgramParameter m_parameter;
  private String value;

  public CertificationProgramParameterValue(CertificationProgramParameter parameter) {
    if (parameter == null) {
      throw new IllegalArgumentException("No parameter specified");
    }
    m_parameter = parameter;
  }

  public CertificationProgramParameter.ParameterType getType() {
    return m_parameter.getType();
  }

  public String getName() {
    return m_parameter.getName();
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

}
