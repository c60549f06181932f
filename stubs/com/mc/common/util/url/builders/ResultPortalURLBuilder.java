// Stand-in for the maker's common library: builds links into the result web portal, whose address is the device server's web address setting.
package com.mc.common.util.url.builders;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import com.mc.common.Config;
import com.mc.common.Log;
import com.mc.common.crypto.Crypto;
import com.mc.common.crypto.CryptoException;
import com.mc.common.util.CommonUtils;
import com.mc.obmodel.Muser;

/**
 * Page parameters travel encrypted in one "param" query parameter, under the key of the setting
 * "resultPortal.encryptionKey".
 */
public abstract class ResultPortalURLBuilder {

    private final Muser m_user;

    protected ResultPortalURLBuilder(Muser user) {
        m_user = user;
    }

    /** The portal page of one script result. */
    public String buildResultUrl(String resultID) {
        Map<String, String> parameters = new TreeMap<String, String>();
        populateUserCredentials(parameters);
        parameters.put("ResultId", resultID);
        return appendAndEncryptParameters(buildBaseURL(null, "ResultDetails.aspx"), buildParameterString(parameters));
    }

    /** Adds who the user is: the user id and e-mail address. */
    protected void populateUserCredentials(Map<String, String> parameters) {
        if (m_user != null) {
            parameters.put("UserId", String.valueOf(m_user.getID()));
            parameters.put("Email", m_user.getEmail() == null ? "" : m_user.getEmail());
        }
    }

    /** The parameters as "name=value" pairs joined by '&', URL-encoded, in name order. */
    protected String buildParameterString(Map<String, String> parameters) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(parameters).entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return text.toString();
    }

    /** The page's address on the portal; the folder may be null. */
    protected String buildBaseURL(String folder, String page) {
        String base = Config.get("resultPortal.url", CommonUtils.getDAHttpUrl());
        return base + "/" + (folder != null && folder.length() > 0 ? folder + "/" : "") + page;
    }

    protected String appendAndEncryptParameters(String baseURL, String parameters) {
        try {
            return baseURL + "?param=" + Crypto.encryptString(parameters, Config.get("resultPortal.encryptionKey", ""));
        } catch (CryptoException e) {
            Log.error("Could not encrypt the portal parameters", e);
            return baseURL;
        }
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
