/*
 * Models the entries of a test case's step list as an abstract base that holds a nest level and a
 * display name. One subclass wraps a step controller, two header subclasses narrow that controller
 * to a loopable group or a loop run, and dummy entries carry only a fixed name and level. toString
 * returns the name, which the renderer uses as the text for any entry it doesn't recognise.
 */
package com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase.step_list;

import com.mc.scripting.ui.testcycles.controllers.TestcycleLoopRunController;
import com.mc.scripting.ui.testcycles.controllers.TestcycleLoopableStepGroupController;
import com.mc.scripting.ui.testcycles.controllers.TestcycleStepController;

public abstract class StepListItem {
	public static class ManualStepItem extends StepListItem {
		protected final TestcycleStepController m_controller;
		
		public ManualStepItem(TestcycleStepController controller) {
			super(controller.getNestLevel());
			m_controller = controller;
		}
		
		public TestcycleStepController getController() {
			return m_controller;
		}
		
		@Override
		public String getName() {
			return m_controller.getName();
		}
	}
	
	/**
	 * Extends ManualStepItem so that code handling step items also accepts group headers; its own
	 * field and getController override narrow the controller type, while the inherited field holds
	 * the same object.
	 */
	public static class LoopableStepGroupHeaderItem extends ManualStepItem {
		protected final TestcycleLoopableStepGroupController m_controller;
		
		public LoopableStepGroupHeaderItem(TestcycleLoopableStepGroupController controller) {
			super(controller);
			m_controller = controller;
		}
		
		@Override
		public TestcycleLoopableStepGroupController getController() {
			return m_controller;
		}
		
		@Override
		public String getName() {
			return m_controller.getName();
		}
	}
	
	public static class LoopRunHeaderItem extends ManualStepItem {
		protected final TestcycleLoopRunController m_controller;
		
		public LoopRunHeaderItem(TestcycleLoopRunController controller) {
			super(controller);
			m_controller = controller;
		}
		
		@Override
		public TestcycleLoopRunController getController() {
			return m_controller;
		}
		
		@Override
		public String getName() {
			return m_controller.getName();
		}
	}
	
	/**
	 * Has no controller, so selecting it reports a null controller to the panel's listeners.
	 */
	public static class DummyStepItem extends StepListItem {
		protected final String m_name;
		
		public DummyStepItem(String name, int nestLevel) {
			super(nestLevel);
			m_name = name;
		}
		
		@Override
		public String getName() {
			return m_name;
		}
	}
	
	protected final int m_nestLevel;
	
	protected StepListItem(int nestLevel) {
		m_nestLevel = nestLevel;
	}
	
	public abstract String getName();
	
	@Override
	public String toString() {
		return this.getName();
	}
}
