/*
 * Shows a full-screen landscape prompt that asks for the runtime permissions PermissionTools
 * passes in, and reports results through a static callback set before launch. The first button
 * requests every pending permission with code 100. Each grant or denial is reported, and the
 * screen finishes once nothing fails. After a failure, the layout switches to refuse and settings
 * buttons with per-permission check icons. Settings opens the app details page, and on return
 * every pending permission is checked again. Refusing, or pressing back twice within 2 seconds,
 * closes through onClose.
 */
package com.talvotra.carrotfantasy.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.talvotra.carrotfantasy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * 功能：权限申请类
 */

public class PermissionActivity extends Activity {

    /**
     * Request code for the app details page, so onActivityResult can tell that result apart.
     */
    private static final int REQUEST_SETTING = 110;

    /**
     * Static because PermissionTools sets it before this activity exists. When it is null, results
     * are not reported but the activity still finishes.
     */
    private static PermissionCallback mCallback;

    /**
     * Holds the permissions still pending. Granted items are removed in
     * onRequestPermissionsResult, so later requests and the settings recheck cover only what
     * remains.
     */
    private List<PermissionItem> mCheckPermissions;

    /**
     * The last created instance; show_toast uses it as the toast context. Cleared when it is
     * destroyed.
     */
    public static PermissionActivity mContext;

    /**
     * Time of the last back press that showed the warning. It starts at 0, so the first press
     * always warns.
     */
    private long back_time = 0 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // SCREEN_ORIENTATION_SENSOR_LANDSCAPE exists from API 9, hence the version test.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE); //横屏，随重力感应切换方向
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        // Set before any button can call show_toast, which reads this field.
        mContext = this;
        //获取传过来的权限
        Intent data = getIntent();
        mCheckPermissions = (List<PermissionItem>) data.getSerializableExtra(ConstantValue.DATA_PERMISSIONS);
        ImageView btn_know=findViewById(R.id.btn_know);
        btn_know.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //申请所需权限
                String permissions[]=getPermissionStrArray();
                // Code 100 is the value onRequestPermissionsResult checks for.
                ActivityCompat.requestPermissions(PermissionActivity.this, permissions, 100);
            }
        });

        ImageView btn_refuse=findViewById(R.id.btn_refuse);
        btn_refuse.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast shows first, and closing is delayed 3 seconds on a worker thread so it
                // can be read. onClose then runs from that thread.
                show_toast("被大大拒绝了呢，虽然这次会退出，但是萝卜会永远在这等着大大呢。");
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(3000);
                        }
                        catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        onClose();
                    }
                }).start();
            }
        });

        ImageView btn_setting=findViewById(R.id.btn_setting);

        //跳转到应用详情页设置
        btn_setting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The package: URI selects this app's own details page, and returning from it
                    // delivers REQUEST_SETTING to onActivityResult.
                    Uri packageURI = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    startActivityForResult(intent, REQUEST_SETTING);

                } catch (Exception e) {
                    // If the details page cannot be opened, this falls back to asking again in-app
                    // with the same code 100.
                    e.printStackTrace();
                    //再次申请
                    String permissions[]=getPermissionStrArray();
                    ActivityCompat.requestPermissions(PermissionActivity.this, permissions, 100);

                }

            }
        });
    }

    /**
     * Keeps list order, so index i in the permission results matches item i of the list at request
     * time.
     */
    private String[] getPermissionStrArray(){
        String permissions[]=new String[mCheckPermissions.size()];
        for (int i=0; i<mCheckPermissions.size(); i++){
            permissions[i]=mCheckPermissions.get(i).Permission;
        }
        return permissions;
    }

    /**
     * Returns the first item with that system name, or null when none matches.
     */
    private PermissionItem getPermissionItem(String permission) {
        for (PermissionItem pItem : mCheckPermissions) {
            if (pItem.Permission.equals(permission))
                return pItem;
        }
        return null;
    }

    //拒绝通过
    private void onDeny(String permission, int position) {
        if (mCallback != null)
            mCallback.onDeny(permission, position);
    }

    //授予权限
    private void onGuarantee(String permission, int position) {
        if (mCallback != null)
            mCallback.onGuarantee(permission, position);
    }

    /**
     * onFinish means nothing is left missing, and onClose means the user gave up. Both tell the
     * callback first and then end the activity.
     */
    private void onFinish() {
        if (mCallback != null) {
            mCallback.onFinish();
        }
        finish();
    }

    private void onClose() {
        if (mCallback != null) {
            mCallback.onClose();
        }
        finish();
    }

    /**
     * 在应用详情界面返回的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The page's result code is ignored and each pending permission is checked directly.
        // Unlike the request path, no per-permission callbacks fire here and granted items stay in
        // the list.
        if (requestCode == REQUEST_SETTING) {
            ArrayList<String> success_permission=new ArrayList<String>();
            ArrayList<String> failure_permission=new ArrayList<String>();
            ListIterator<PermissionItem> iterator=mCheckPermissions.listIterator();
            while(iterator.hasNext()) {
                PermissionItem permissionItem =iterator.next();
                int ret = ContextCompat.checkSelfPermission(getApplicationContext(), permissionItem.Permission);
                if (ret == PackageManager.PERMISSION_GRANTED) {
                    success_permission.add(permissionItem.Permission);
                }
                else {
                    failure_permission.add(permissionItem.Permission);
                }
            }
            // If anything is still missing, the icons update, the toast explains why the
            // permissions are needed, and the screen stays open. An empty failure list, including
            // an already empty pending list, finishes.
            if(failure_permission.size()>0){
                reseat_btn_state(success_permission,failure_permission);
                show_toast("大大，仍然木有获得全部权限呢，获取IMEI和存储权限是为了保存您的游戏存档噢。");
            }
            else {
                onFinish();
            }

        }
    }

    /**
     * 权限申请结果回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] requestPermissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, requestPermissions, grantResults);
        // A cancelled request (empty results) changes nothing; the user can ask again.
        if (requestCode == 100 && grantResults.length > 0) {
            ArrayList<String> success_permission=new ArrayList<String>();
            ArrayList<String> failure_permission=new ArrayList<String>();
            // Example: request [READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE] with results [GRANTED,
            // DENIED]. The first item is removed and reported with onGuarantee(...,0), the second
            // with onDeny(...,1), and the activity stays open.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    PermissionItem permissionItem = getPermissionItem(requestPermissions[i]);
                    success_permission.add(requestPermissions[i]);
                    // Removing by item is safe inside this loop because it walks the arrays, not
                    // the list. A null item removes nothing.
                    mCheckPermissions.remove(permissionItem);
                    onGuarantee(requestPermissions[i], i);
                }
                else {
                    failure_permission.add(requestPermissions[i]);
                    onDeny(requestPermissions[i], i);
                }
            }
            // Runs even when everything was granted, just before finishing.
            reseat_btn_state(success_permission,failure_permission);
            if(failure_permission.size()<=0){
                onFinish();
            }
        }
    }

    /**
     * Hides the first-round button and warning and shows the refuse and settings buttons with the
     * second warning. It then marks only READ_PHONE_STATE (icon one) and WRITE_EXTERNAL_STORAGE
     * (icon two) as yes or no, and other permissions get no icon.
     */
    private  void reseat_btn_state(ArrayList<String> success_permission,ArrayList<String> failure_permission){
        ImageView btn_know=findViewById(R.id.btn_know);
        ImageView warning_permissions=findViewById(R.id.warning_permissions);
        btn_know.setVisibility(View.GONE);
        warning_permissions.setVisibility(View.GONE);

        ImageView btn_refuse=findViewById(R.id.btn_refuse);
        ImageView btn_setting=findViewById(R.id.btn_setting);
        ImageView warning_permissions_second=findViewById(R.id.warning_permissions_second);
        btn_refuse.setVisibility(View.VISIBLE);
        btn_setting.setVisibility(View.VISIBLE);
        warning_permissions_second.setVisibility(View.VISIBLE);

        ImageView btn_check_one=findViewById(R.id.btn_check_one);
        ImageView btn_check_two=findViewById(R.id.btn_check_two);


        for (String item:success_permission){
            if(item.equals("android.permission.READ_PHONE_STATE")){
                btn_check_one.setImageResource(R.drawable.yes);
                btn_check_one.setVisibility(View.VISIBLE);
            }
            else if(item.equals("android.permission.WRITE_EXTERNAL_STORAGE")){
                btn_check_two.setImageResource(R.drawable.yes);
                btn_check_two.setVisibility(View.VISIBLE);
            }
        }
        for (String item:failure_permission){
            if(item.equals("android.permission.READ_PHONE_STATE")){
                btn_check_one.setImageResource(R.drawable.no);
                btn_check_one.setVisibility(View.VISIBLE);
            }
            else if(item.equals("android.permission.WRITE_EXTERNAL_STORAGE")){
                btn_check_two.setImageResource(R.drawable.no);
                btn_check_two.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Uses the static mContext, the last created instance, rather than this.
     */
    public void show_toast(String str){
        Toast.makeText(mContext,str,Toast.LENGTH_SHORT).show();
    }

    /**
     * Must be called before the activity starts, since it reads the callback only from this field.
     */
    public static void setCallBack(PermissionCallback callBack) {
        mCallback = callBack;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the field only if it still points here, so a newer instance's reference is not
        // wiped.
        if (mContext == this)
            mContext = null;
    }

    @Override
    public void onBackPressed() {
        // Example: with back_time 0, a press at 5000 ms warns and stores 5000. A press at 6500 ms
        // is only 1500 ms later and closes. A press at 7500 ms instead would warn again.
        if(System.currentTimeMillis() - back_time > 2000){
            show_toast("再按一次将会退出游戏");
            back_time = System.currentTimeMillis();
        }
        else{
            onClose();
        }
    }
}
