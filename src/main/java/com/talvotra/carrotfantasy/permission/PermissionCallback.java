package com.talvotra.carrotfantasy.permission;

import java.io.Serializable;

/**
 * Receives results from PermissionActivity, which holds it in a static field rather than the
 * intent.
 */
public interface PermissionCallback extends Serializable {

    /**
     * 拒绝授予权限
     *
     * @param permission 需要授予的权限
     * @param position   list中位置
     */
    void onDeny(String permission, int position);

    /**
     * 授予权限
     *
     * @param permission 权限名
     * @param position   list中位置
     */
    void onGuarantee(String permission, int position);

    /**
     * 关闭
     */
    void onClose();

    /**
     * 授权完成
     */
    void onFinish();
}
