/*
 * Holds the outcome of the latest scan, either an error message with an optional verify map or a
 * parse result. Listeners on the errorMsg property are notified whenever an error is set.
 */
package com.priberix.wms.picker.POSPreScan;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Map;

public class ScanResultHolder {

    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public void addErrorListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener("errorMsg", listener);
    }

    private String errorMsg;
    private PLUParseResult parseResult;
    private Map<String, String> verifyInfoMap;

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Returns the same value as getErrorMsg.
     */
    public String getError() {
        return errorMsg;
    }

    public Map<String, String> getVerifyInfo() {
        return verifyInfoMap;
    }

    public PLUParseResult getParseResult() {
        return parseResult;
    }

    /**
     * Listeners survive clear; only the scan outcome is reset.
     */
    public void clear() {
        this.errorMsg = null;
        this.parseResult = null;
        this.verifyInfoMap = null;
    }

    public ScanResultHolder setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        // The old value is always "", so an empty message fires no event, while any other message,
        // including null, does.
        changeSupport.firePropertyChange("errorMsg", "", errorMsg);
        return this;
    }

    public ScanResultHolder setErrorWithInfo(String errorMsg, Map<String, String> map) {
        this.errorMsg = errorMsg;
        this.verifyInfoMap = map;
        changeSupport.firePropertyChange("errorMsg", "", errorMsg);
        return this;
    }

    public ScanResultHolder setParseResult(PLUParseResult parseResult) {
        this.parseResult = parseResult;
        return this;
    }


}
