package com.mc.scripting.ui.testcycles.utils;

import com.mc.obmodel.Testcycle;
import com.mc.scripting.ui.common.ModelFilter;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.utils.ControllerRetrievalUtils;
import com.mc.scripting.ui.testcycles.controllers.TestcycleController;
import com.mc.scripting.ui.testcycles.models.TestcycleModel;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerFilter;

import java.util.Collection;

/**
 * A class for retrieving testcycle type objects from a more generalised collection.
 */
public class TestcycleRetrievalUtils extends ControllerRetrievalUtils
{
	/**
	 * Retrieve all testcycle controllers associated with the given project.
	 * @param projectController The project in which all testcycles should be retrieved from.
	 * @return A collection of testcycle controllers in the specified project.
	 */
	public static Collection<TestcycleController> retrieveProjectTestcycles(ProjectController projectController)
	{
		ControllerFilter filter = new ControllerFilter()
		{
			@Override
			public boolean include(Controller controller)
			{
				return (controller instanceof TestcycleController);
			}
		};

		// The double cast is unchecked. It holds only because the filter admits nothing but
		// TestcycleController instances.
		return (Collection<TestcycleController>)(Collection)projectController.retrieveControllers(filter);
	}

	/**
	 * Retrieve the {@link TestcycleModel} from the given project, whose underlying {@link Testcycle } is the specified one.
	 * @param testcycle The {@link Testcycle} object for which a model would be created.
	 * @param project The {@link com.mc.scripting.ui.common.models.project.ProjectModel} in which to search the data object models.
	 * @return The model of the testcycle if a matching model be found. Null otherwise.
	 */
	public static TestcycleModel retrieveTestcycleModel(final Testcycle testcycle, ProjectModel project)
	{
		ModelFilter filter = new ModelFilter()
		{
			@Override
			public boolean include(ContainerModel model)
			{
				if (model instanceof TestcycleModel)
				{
					// Matches by reference identity, not equality. An equal but distinct Testcycle
					// instance will not be found.
					return (((TestcycleModel) model).getDataObject() == testcycle);
				}
				{
					return false;
				}
			}
		};

		// Returns whatever the project returns for no match. The cast relies on the filter
		// admitting only TestcycleModel.
		return (TestcycleModel) project.retrieveModel(filter);
	}
}
