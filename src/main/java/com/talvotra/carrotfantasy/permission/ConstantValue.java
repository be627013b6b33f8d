/*
 * Intent extra key under which the permission list reaches PermissionActivity.
 */
package com.talvotra.carrotfantasy.permission;

public interface ConstantValue {
    /**
     * intent上传递的数据
     */
    String DATA_PERMISSIONS = "data_permissions";
}
