/*
 * Builds the encrypted result-portal link to a certification application binary's stages page. It
 * adds the user's credentials from the base builder, a fixed tab index and the binary's ID to the
 * parameters before encryption.
 */
package com.mc.scripting.ui.proofcenter.utils;

import com.mc.common.util.url.builders.ResultPortalURLBuilder;
import com.mc.obmodel.CertificationApplicationBinary;
import com.mc.obmodel.Muser;

import java.util.HashMap;
import java.util.Map;

public class ProofcenterURLBuilder extends ResultPortalURLBuilder {

	private static final String PARAM_TAB_INDEX = "TabIndex";
	private static final String BINARY_ID = "binaryId";
	
	public ProofcenterURLBuilder(Muser user) {
		super(user);
	}
	
	
	public String buildCertificationApplicationUrl(CertificationApplicationBinary application) {
		if (application == null) {
			throw new IllegalArgumentException("No application specified");
		}
		
		Map<String, String> parameters = new HashMap<String, String>();
		populateUserCredentials(parameters);
		
		// The tab index is always 1 for this link.
		parameters.put(PARAM_TAB_INDEX, String.valueOf(1));
		
		// pass ID of the binary
		parameters.put(BINARY_ID, String.valueOf(application.getID()));
		
		String parametersString = buildParameterString(parameters);
		String baseURL = buildBaseURL("ProofCenter", "Stages.aspx");
		// The parameter string is appended to the base URL in encrypted form, credentials and
		// binary ID together.
		return appendAndEncryptParameters(baseURL, parametersString);
	}

}
