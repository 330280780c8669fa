/*
 * Login response payload holding the session token, the user details and the list of agreements.
 */
package com.priberix.wms.picker.model;

import java.util.List;

public class LoginInfo extends BaseModel {
    public String token;
    public UserInfo userInfo;
    public List<Agreements> agreements;
}
