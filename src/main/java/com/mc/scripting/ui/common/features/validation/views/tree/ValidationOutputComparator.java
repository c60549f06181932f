package com.mc.scripting.ui.common.features.validation.views.tree;

import com.mc.api.common.validate.ValidationOutput;

import java.util.Comparator;

/**
 * Orders validation messages by severity (in the order of the severity kinds), then by the text
 * of their cause.
 */
public class ValidationOutputComparator implements Comparator<ValidationOutput> {

    @Override
    public int compare(ValidationOutput first, ValidationOutput second) {
        // A missing severity counts as -1, so such messages sort before every real severity.
        int firstSeverity = first.getSeverity() == null ? -1 : first.getSeverity().ordinal();
        int secondSeverity = second.getSeverity() == null ? -1 : second.getSeverity().ordinal();
        if (firstSeverity != secondSeverity) {
            return Integer.compare(firstSeverity, secondSeverity);
        }
        // String.valueOf turns a null cause into the text "null" instead of throwing.
        return String.valueOf(first.getCause()).compareToIgnoreCase(String.valueOf(second.getCause()));
    }
}
