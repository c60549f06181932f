package com.mc.scripting.ui.testcycles.utils;

import com.mc.api.script.result.ScriptResultStep;
import com.mc.scripting.ui.testcycles.controllers.TestcycleStepController;

/**
 * A class for working with the Reviewer Comments of a testcycle step.
 */
public class ReviewerCommentsUtils
{
	/**
	 * Determines if any of the specified script result's reviewer comments contain text.
	 * It is recursive so will also check all the child steps.
	 * @param scriptResult The result of running a script.
	 * @return Return true if any of the reviewer comments are present.
	 */
	public static boolean reviewerCommentsPresent(ScriptResultStep scriptResult)
	{
		String currentComment = scriptResult.getReviewerComments();

		if (currentComment != null && currentComment.length() > 0)
		{
			return true;
		}

		// Depth-first search that stops at the first non-empty comment. Only an empty string or
		// null counts as having no comment.
		for (ScriptResultStep childStep:scriptResult.getChildSteps())
		{
			boolean hasComment = reviewerCommentsPresent(childStep);
			if (hasComment)
			{
				return true;
			}
		}

		return false;
	}

	public static boolean stepHasComments(TestcycleStepController step)
	{
		// Same test as for a script result: a null or zero-length string means no comments.
		String comments = step.getReviewerComments();
		return (comments != null && comments.length() > 0);
	}

}
