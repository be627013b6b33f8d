/*
 * Lists the recorded debug details for one method or callback. The "keyString" argument selects an
 * entry in DebugDataStore's data map, "methodename" becomes the title and "methodmodle" is passed
 * to the adapter. Results are refilled into a reused list and then copied into the adapter's list.
 * The back controls pop back to the previous fragment, and the close control finishes the
 * activity.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivania.core.utils.FYResUtils;
import com.brivania.debuger.adapter.DetailListAdapter;
import com.brivania.debuger.bean.DebugDetail;
import com.brivania.debuger.data.DebugDataStore;

import java.util.ArrayList;
import java.util.List;

public class FYDebuggerDetailedFragment  extends DialogFragment implements View.OnClickListener {

    private TextView closeButton;
    private ImageView backButton;
    private TextView titleText;
    private RelativeLayout backLayout;
    private ListView detailList;
    private List<DebugDetail> detailItems;
    private DetailListAdapter detailAdapter;
    /**
     * The list handed to the adapter, refilled from detailItems each time the view is created.
     */
    private ArrayList<DebugDetail> shownItems = new ArrayList<>();

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Pops the entry that FYDebuggerCombineFragment pushed, returning to that screen.
        if (id == FYResUtils.getId("fydebugerleftrow") || id == FYResUtils.getId("fydebugerrelayout")) {
            getActivity().getSupportFragmentManager().popBackStack();
        }else if(id == FYResUtils.getId("fydebugerHeaderViewText2")){
            if(getActivity() !=null){
                getActivity().finish();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(FYResUtils.getLayoutId("fydebuger_cardview_item_view"),container,false);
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
                // Consuming the back key's down event keeps the dialog from being dismissed with
                // back.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;
            }
        });
        return dialog;
    }

    private void bindViews(View view) {
        backButton = view.findViewById(FYResUtils.getId("fydebugerleftrow"));
        backButton.setOnClickListener(this);
        titleText = view.findViewById(FYResUtils.getId("fydebugerHeaderViewText"));
        backLayout =  view.findViewById(FYResUtils.getId("fydebugerrelayout"));
        backLayout.setOnClickListener(this);
        detailList = view.findViewById(FYResUtils.getId("listview"));
        closeButton =  view.findViewById(FYResUtils.getId("fydebugerHeaderViewText2"));
        closeButton.setOnClickListener(this);
    }

    private void setupList() {
            // All three arguments are read on each view creation, so a reused instance shows
            // whatever was set last.
            String key = getArguments().getString("keyString");
            String methodString= getArguments().getString("methodename");
            String listKind= getArguments().getString("methodmodle");
        titleText.setText(methodString);

            List<DebugDetail> itemslist = getDetailItems(key);
        shownItems.clear();
        shownItems.addAll(itemslist);
            // listKind is "methodlist" or "callbacklist", as set by the combine screen.
            detailAdapter = new DetailListAdapter(shownItems,listKind);
            detailList.setAdapter(detailAdapter);
    }
    
    /**
     * Clears and refills the same list; a key with no recorded data yields an empty list, not
     * null.
     */
    public List<DebugDetail> getDetailItems(String key) {
        if(detailItems ==null){
            detailItems = new ArrayList<DebugDetail>();
        }else {
            detailItems.clear();
        }
        ArrayList<DebugDetail>recorded = DebugDataStore.getInstance().getDataMap().get(key);
        if (recorded != null) {
            detailItems.addAll(recorded);
        }

        return detailItems;
    }
}
