/*
 * Serializable record of one runtime permission, holding its system name, a display name and a
 * state image resource id, so that a list of items can travel as an Intent extra.
 */
package com.talvotra.carrotfantasy.permission;

import java.io.Serializable;

/**
 * 功能：权限model类
 */

public class PermissionItem implements Serializable {
    //权限名称
    public String PermissionName;

    //权限
    public String Permission;

    //权限状态图片资源
    public int PermissionStateRes;

    public PermissionItem(String permission, String permissionName, int permissionStateRes) {
        this.Permission = permission;
        this.PermissionName = permissionName;
        this.PermissionStateRes = permissionStateRes;
    }

    public PermissionItem(String permission) {
        this.Permission = permission;
    }
}
