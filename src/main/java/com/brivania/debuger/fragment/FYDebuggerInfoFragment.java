/*
 * Lists the SDK modules registered in DebugRegistry's model list, as the first screen of the info,
 * combine and detail chain. Tapping a row reads the module key and name from the row and pushes
 * FYDebuggerCombineFragment for that module into the "content" container on the back stack. The
 * exit button asks for confirmation, then finishes the activity and ends the debugger session; the
 * close control only finishes the activity. CoreConfig's debug mode "1" hides the exit button and
 * changes the title.
 */
package com.brivania.debuger.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.brivania.core.base.CoreManager;
import com.brivania.core.config.CoreConfig;
import com.brivania.core.utils.FYResUtils;
import com.brivania.debuger.DebuggerSession;
import com.brivania.debuger.adapter.SdkListAdapter;
import com.brivania.debuger.bean.ModelDebugInfo;
import com.brivania.debuger.listview.XListView;
import com.brivania.debuger.manager.DebugRegistry;
import com.brivania.debuger.widget.FYDebugerSwitchAccountTip;

import java.util.ArrayList;
import java.util.List;

public class FYDebuggerInfoFragment extends DialogFragment implements View.OnClickListener {

    private Button exitButton;
    private TextView closeButton;
    private TextView titleText;
    private XListView sdkList;
    private ArrayList<ModelDebugInfo> sdkItems;
    private SdkListAdapter sdkAdapter;
    /**
     * One combine fragment instance is reused for every tap, with new arguments each time.
     */
    private FYDebuggerCombineFragment combineFragment;
    /**
     * The adapter's own copy of sdkItems.
     */
    private ArrayList<ModelDebugInfo> shownSdkItems = new ArrayList<>();

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == FYResUtils.getId("fydebugerexit")) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "提示消息");
            // The tip reads its title and text from these arguments; the text asks to confirm
            // leaving debug mode.
            bundle.putString("content", "确定退出调试模式？");
            FYDebugerSwitchAccountTip exitTip = new FYDebugerSwitchAccountTip();
            //确定回调
            exitTip.setListener(new FYDebugerSwitchAccountTip.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // The activity is finished first, and then the debugger session is ended;
                    // cancel does nothing.
                    if(getActivity() !=null){
                        getActivity().finish();
                    }
                    DebuggerSession.getInstance().exitDebugger();
                }

                @Override
                public void onCancel() {
                }

            });
            try {
                // The isAdded check stops a second tap from showing the tip twice. An
                // IllegalStateException from show, as thrown after state is saved, is dropped and
                // the tip is not shown.
                if (!exitTip.isAdded()) {
                    exitTip.setArguments(bundle);
                    exitTip.show(getFragmentManager(), "");
                }
            }catch (IllegalStateException e){

            }
        }else if (id == FYResUtils.getId("fydebugerHeaderViewText2")  ){
            if(getActivity() !=null){
                getActivity().finish();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(FYResUtils.getLayoutId("fydebuger_log_sdk_view_layout"),container,false);
        bindViews(view);
        setupList();
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        //屏蔽返回键
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;
            }
        });
        return dialog;
    }

    private void bindViews(View  view) {
        sdkList = view.findViewById(FYResUtils.getId("listview"));
        exitButton =  view.findViewById(FYResUtils.getId("fydebugerexit"));
        exitButton.setOnClickListener(this);
        closeButton = view.findViewById(FYResUtils.getId("fydebugerHeaderViewText2"));
        closeButton.setOnClickListener(this);
        titleText = view.findViewById(FYResUtils.getId("mTitle"));
        // In debug mode "1" there is no exit button and the title asks which SDK to debug;
        // otherwise the title reads "internal debugging".
        if("1".equals(CoreConfig.getInstance().debugMode)){
            exitButton.setVisibility(View.GONE);
            titleText.setText("请选择需要对接调试的SDK");
        }else{
            titleText.setText("内部调试");
        }

    }

    private void setupList() {
        //sdk列表
        loadSdkItems();
        shownSdkItems.clear();
        // setupList ignores loadSdkItems' return value and copies from the field it filled.
        shownSdkItems.addAll(sdkItems);
        sdkAdapter = new SdkListAdapter(FYResUtils.getLayoutId("fydebuger_sdk_item_view"), shownSdkItems);
        sdkList.setAdapter(sdkAdapter);
        sdkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView nameView = view.findViewById(FYResUtils.getId("fydebuger_sdk_name"));
                TextView  moduleView = view.findViewById(FYResUtils.getId("fydebuger_sdk_module"));
                String name = nameView.getText().toString();
                // The module text in the row is the key the combine screen looks up in
                // DebugRegistry's method map.
                String key = moduleView.getText().toString();
                if(combineFragment ==null){
                    combineFragment = new FYDebuggerCombineFragment();
                }
                Bundle args = new  Bundle();
                args.putString("modelkeyString", key);
                args.putString("modelName", name);
                combineFragment.setArguments(args);
                // Committing with state loss allowed avoids a throw if the activity has already
                // saved its state; the back stack entry lets the combine screen's back control
                // return here.
                getActivity().getSupportFragmentManager().beginTransaction().replace(FYResUtils.getId("content"),
                        combineFragment).addToBackStack(CoreManager.getInstance().getCurrentPage().getClass().getName()).commitAllowingStateLoss();

            }
        });

    }

    /**
     * Returns the reused sdkItems list, cleared and refilled; a null or empty registry list leaves
     * it empty.
     */
    public List<ModelDebugInfo> loadSdkItems() {
        if(sdkItems ==null){
            sdkItems = new ArrayList<ModelDebugInfo>();
        }else {
            sdkItems.clear();
        }
        ArrayList<ModelDebugInfo>modelList = DebugRegistry.getInstance().getModelList();
        if (modelList != null && modelList.size() > 0){
            sdkItems.addAll(modelList);
        }
            return sdkItems;
    }
}
