/*
 * Abstract base for validation tasks run as a Callable that yields a Boolean; subclasses supply
 * call() and share the result flag and the interactive flag, which can be set by constructor, by
 * initialize or by the setter.
 */
package com.mc.classic.script.panel.commonmodel.validate;

import java.util.concurrent.Callable;

public abstract class CallableValidate implements Callable<Boolean> {

	protected boolean m_result = false;
	protected boolean m_interactive = false;

	public CallableValidate() {
	}

	public CallableValidate(boolean interactive) {
		m_interactive = interactive;
	}

	/**
	 * Resets the interactive flag to false and returns this so the call can be chained.
	 */
	public CallableValidate initialize() {
		initialize(false);
		return this;
	}

	public CallableValidate initialize(boolean interactive) {
		m_interactive = interactive;

		return this;
	}

	public boolean getInteractive() {
		return m_interactive;
	}
	public void setInteractive(boolean interactive) {
		m_interactive = interactive;
	}
}
