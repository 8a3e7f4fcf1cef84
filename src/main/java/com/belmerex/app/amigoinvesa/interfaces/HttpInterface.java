/*
 * Callback contract for an HTTP request: success or failure with the response text and headers,
 * plus progress updates.
 */
package com.belmerex.app.amigoinvesa.interfaces;

import org.json.JSONObject;

public interface HttpInterface {
    void onSuccess(String result, JSONObject headers);
    void onProgress(long progress);
    void onFailed(String result, JSONObject headers);
}
