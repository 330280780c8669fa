/*
 * Holds the logged-in user's profile: identity, organisation, contact details, status and type,
 * the vendor, and the stores the user belongs to.
 */
package com.priberix.wms.picker.model;

import java.util.List;

/**
 * 登录用户信息
 */
public class UserInfo extends BaseModel {
    /** 工号 */
    public String badgeNo;
    /** 部门id */
    public String depId;
    public String email;
    public String gender;
    /** 岗位id */
    public String jobsId;
    /** 组织id */
    public int orgId;
    public String phoneNo;
    /** 用户所属门店 */
    public List<Store> stores;
    /**
     * The user id is a long, while orgId is an int; request params such as DefPrintParams and
     * QueryPrinterListParams also take the user id as a long.
     */
    public long userId;
    /** 头像 */
    public String userImg;
    public String userName;
    /** 用户状态 */
    public int userStatus;
    /** 用户类型 */
    public int userType;
    public long venderId;
    public String venderName;
    public String yn;

    public UserInfo() {
    }
}
