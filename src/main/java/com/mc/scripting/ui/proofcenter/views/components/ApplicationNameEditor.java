/*
 * Edits an application name: on top of the base field rules, a value is valid only if it is not
 * blank and, after trimming, is not already among the names of the known applications.
 */
package com.mc.scripting.ui.proofcenter.views.components;

import com.mc.api.project.CertificationProgramParameter;
import com.mc.scripting.ui.proofcenter.controllers.CertificationApplicationController;

import java.util.Collection;
import java.util.HashSet;

public class ApplicationNameEditor extends DataFieldEditor {
	private static final long serialVersionUID = 1L;

	private Collection<String> m_knownNames = null;

	public ApplicationNameEditor(final CertificationProgramParameter parameter) {
		super(parameter);
	}

	@Override
	public boolean isParameterValid() {
		final boolean parameterValid = super.isParameterValid();
		final String enteredName = m_component.getValue();
		final boolean nameValid = enteredName != null && enteredName.trim().length() > 0;
		// Entered text is trimmed but stored names are not, so a known "Alpha" rejects " Alpha ",
		// while a known " Alpha" rejects nothing typed.
		final boolean nameExists = m_knownNames != null && enteredName != null && m_knownNames.contains(enteredName.trim());

		return parameterValid && nameValid && !nameExists;
	}

	public void setKnownNames(final Collection<CertificationApplicationController> applications) {
		// A null or empty collection leaves any earlier set of names in place.
		if (applications != null && !applications.isEmpty()) {
			m_knownNames = new HashSet<>();
			for (final CertificationApplicationController application : applications) {
				m_knownNames.add(application.getName());
			}
		}
	}
}
