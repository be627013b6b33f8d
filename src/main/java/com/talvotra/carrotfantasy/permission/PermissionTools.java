/*
 * Starts a permission check in builder style:
 * create(context).permissions(list).checkMutiPermission(callback). Below API 23 it reports finish
 * at once. Otherwise it launches PermissionActivity only when some listed permission is missing.
 */
package com.talvotra.carrotfantasy.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 功能：动态权限申请工具
 */

public class PermissionTools {

    /**
     * 传递过来的权限
     */
    private List<PermissionItem> mCheckPermissions;

    private final Context mContext;

    private PermissionCallback mCallback;

    public static PermissionTools create(Context context) {
        return new PermissionTools(context);
    }

    public PermissionTools(Context context) {
        mContext = context;
    }

    /**
     * Must be called before checkMutiPermission, which iterates this list.
     */
    public PermissionTools permissions(List<PermissionItem> permission) {
        this.mCheckPermissions = permission;
        return this;
    }

    /**
     * 检查权限
     */
    public static boolean checkPermission(Context context, String permission){
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 开启动态权限申请
     */
    public void checkMutiPermission(PermissionCallback callback) {
        //6.0才用动态权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before API 23, permissions are granted at install time, so nothing is checked.
            if (callback != null)
                callback.onFinish();
            return;
        }

        List<String> permissionsList = new ArrayList<>();
        //循环遍历需要检查的权限
        for (Iterator<PermissionItem> iterator = this.mCheckPermissions.listIterator(); iterator.hasNext(); ) {
            PermissionItem permissionItem = iterator.next();
            if (!checkPermission(mContext, permissionItem.Permission))
                permissionsList.add(permissionItem.Permission);
        }


        mCallback = callback;
        if (permissionsList.size() > 0)
            startActivity();
        else if (callback != null)
            callback.onFinish();
    }

    private void startActivity() {
        PermissionActivity.setCallBack(mCallback);
        Intent intent = new Intent(mContext, PermissionActivity.class);
        // The cast requires the concrete list to be Serializable; otherwise it throws
        // ClassCastException.
        intent.putExtra(ConstantValue.DATA_PERMISSIONS, (Serializable) mCheckPermissions);
        mContext.startActivity(intent);
    }
}
