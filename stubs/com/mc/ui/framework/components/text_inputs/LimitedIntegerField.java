// Stand-in for the framework's whole-number field limited to a range, built with its Builder.
package com.mc.ui.framework.components.text_inputs;

/** Typing a number outside the range is refused. */
public class LimitedIntegerField extends IntegerTextField {

    private static final long serialVersionUID = 1L;

    private final long m_min;
    private final long m_max;

    /** Builds a field from limits given as numbers of digits. */
    public static class Builder {

        private long m_min;
        private long m_max = Integer.MAX_VALUE;

        /** The smallest value has the digits given: 0, or minus that many nines when negative. */
        public Builder withMinFromLen(int digits, boolean negative) {
            m_min = negative ? -nines(digits) : 0;
            return this;
        }

        /** The largest value is that many nines. */
        public Builder withMaxFromLen(int digits) {
            m_max = nines(digits);
            return this;
        }

        public LimitedIntegerField build() {
            return new LimitedIntegerField(m_min, m_max);
        }

        private static long nines(int digits) {
            long value = 0;
            for (int i = 0; i < digits; i++) {
                value = value * 10 + 9;
            }
            return value;
        }
    }

    private LimitedIntegerField(long min, long max) {
        super(min < 0);
        m_min = min;
        m_max = max;
        setMaxDigits(Math.max(Long.toString(Math.abs(min)).length(), Long.toString(max).length()));
    }

    @Override
    protected boolean isAcceptable(String text) {
        if (!super.isAcceptable(text)) {
            return false;
        }
        if (text.isEmpty() || text.equals("-")) {
            return true;
        }
        long value = Long.parseLong(text);
        return value >= m_min && value <= m_max;
    }
}
