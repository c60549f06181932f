/*
 * Lists certification states and maps text to one by constant name, ignoring case; null or
 * unmatched text yields UNKNOWN.
 */
package com.mc.scripting.ui.proofcenter;

public enum CertificationStatus
{
	COMPLETED, FAILED, MORE_INFO, SUBMITTED, PASSED, MISSING, IN_PROGRESS, UNKNOWN;

	public static CertificationStatus parseString(String s)
	{
		for (CertificationStatus cs : values())
		{
			if (cs.toString().equalsIgnoreCase(s))
			{
				return cs;
			}
		}
		return UNKNOWN;
	}
}
