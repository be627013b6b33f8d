/*
 * Asks for the phone-state and external-storage permissions through PermissionTools. When the
 * check finishes it opens CarrotFantasy, and when the flow is closed it just finishes itself. The
 * callbacks reach the activity through the static instance set in onCreate. The per-permission
 * deny and grant callbacks do nothing.
 */
package com.talvotra.carrotfantasy;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talvotra.carrotfantasy.permission.PermissionCallback;
import com.talvotra.carrotfantasy.permission.PermissionItem;
import com.talvotra.carrotfantasy.permission.PermissionTools;

import java.util.ArrayList;
import java.util.List;

public class CarrotPermission extends Activity {
    private static CarrotPermission instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;
        List<PermissionItem> permissionItems = new ArrayList<PermissionItem>();
        // Each item pairs a permission with its label and the R.drawable.no icon that
        // PermissionTools receives.
        permissionItems.add(new PermissionItem(Manifest.permission.READ_PHONE_STATE, "IMEI", R.drawable.no));
        permissionItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储", R.drawable.no));
        PermissionTools.create(this)
                .permissions(permissionItems)
                .checkMutiPermission(new PermissionCallback() {
                    @Override
                    public void onClose() {
                        instance.closeActivity();
                    }

                    @Override
                    public void onFinish() {
                        instance.startGame();
                    }

                    @Override
                    public void onDeny(String permission, int position) {

                    }

                    @Override
                    public void onGuarantee(String permission, int position) {

                    }
                });
    }

    private void closeActivity(){
        finish();
    }

    /**
     * Blocks the main thread for 150 ms before launching the game. finish() then removes this
     * screen from the back stack.
     */
    private void startGame(){
        try {
            Thread.sleep(150);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Intent i = new Intent(instance, CarrotFantasy.class);
        instance.startActivity(i);
        finish();
    }
}
