package com.fenvarix.model;

import com.fenvarix.utility.ApiDetails;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One call to the server: its action, URL, method, parameters, device headers and the progress
 * dialog shown while it runs. Its id, the action's ordinal, keys the loader that runs it.
 */
public class Request {

    /**
     * How the call is sent: a JSON POST, a GET, or an image upload/destroy at the image host.
     */
    public enum HttpRequestType {
        POST, GET, CLOUDINARY
    }

    private final ApiDetails.ACTION_NAME actionName;
    private String url;
    private HttpRequestType requestType = HttpRequestType.POST;
    private HashMap<String, String> paramMap = new HashMap<>();
    private Map<String, ?> rawParamMap;
    private HashMap<String, String> deviceInfoHeader;
    private String dialogMessage;
    private boolean showDialog;
    private boolean isDialogCancelable;

    public Request(ApiDetails.ACTION_NAME actionName) {
        this.actionName = actionName;
    }

    public ApiDetails.ACTION_NAME getActionName() {
        return actionName;
    }

    public int getId() {
        return actionName.ordinal();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HttpRequestType getRequestType() {
        return requestType;
    }

    public void setRequestType(HttpRequestType requestType) {
        this.requestType = requestType;
    }

    /**
     * Keeps the map as given (values may be lists) and a string view of it (nested maps and lists
     * kept) for the callers that build bodies from strings.
     */
    @SuppressWarnings("unchecked")
    public void setParamMap(Map paramMap) {
        this.rawParamMap = paramMap;
        this.paramMap = new HashMap<>();
        if (paramMap != null) {
            for (Object key : paramMap.keySet()) {
                Object value = paramMap.get(key);
                // Nested maps and lists stay as they are: the services build JSON objects and arrays from them.
                ((Map) this.paramMap).put(String.valueOf(key), value == null || value instanceof Map || value instanceof List
                        ? value : String.valueOf(value));
            }
        }
    }

    public HashMap<String, String> getParamMap() {
        return paramMap;
    }

    public Map<String, ?> getRawParamMap() {
        return rawParamMap == null ? paramMap : rawParamMap;
    }

    public HashMap<String, String> getDeviceInfoHeader() {
        return deviceInfoHeader;
    }

    public void setDeviceInfoHeader(HashMap<String, String> deviceInfoHeader) {
        this.deviceInfoHeader = deviceInfoHeader;
    }

    public String getDialogMessage() {
        return dialogMessage;
    }

    public void setDialogMessage(String dialogMessage) {
        this.dialogMessage = dialogMessage;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public boolean isDialogCancelable() {
        return isDialogCancelable;
    }

    public void setIsDialogCancelable(boolean isDialogCancelable) {
        this.isDialogCancelable = isDialogCancelable;
    }
}
