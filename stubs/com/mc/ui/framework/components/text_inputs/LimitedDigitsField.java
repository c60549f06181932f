// Stand-in for the framework's field of at most a number of digits and nothing else.
package com.mc.ui.framework.components.text_inputs;

public class LimitedDigitsField extends LimitedTextField {

    private static final long serialVersionUID = 1L;

    public LimitedDigitsField(int maxDigits) {
        super(maxDigits);
    }

    @Override
    protected boolean isAcceptable(String text) {
        return super.isAcceptable(text) && text.matches("\\d*");
    }
}
