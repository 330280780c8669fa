/*
 * Login body carrying the credentials, check type, device type and agreement entries as given.
 */
package com.priberix.wms.picker.network.params;

import java.util.List;

public class LoginParams extends ApiParam{
    public String userName;
    public String password;
    public long loginTime;
    public int checkType;
    public int deviceType;
    public List<SimpleAgreementsParams> agreements;
    public LoginParams(String userName, String password, int checkType, int deviceType,
                       List<SimpleAgreementsParams> agreements) {
        this.userName = userName;
        this.password = password;
        this.checkType = checkType;
        this.deviceType = deviceType;
        this.agreements = agreements;
        // Stamped when the object is built, so a reused instance keeps its first timestamp.
        this.loginTime = System.currentTimeMillis();
    }
}
