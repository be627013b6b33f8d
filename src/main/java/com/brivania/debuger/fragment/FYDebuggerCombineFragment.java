/*
 * Shows one SDK module's debug entries: its SDK methods and its callbacks. Both are looked up in
 * DebugRegistry's method map under the "modelkeyString" argument, and "modelName" becomes the
 * title. Each list is refilled into a reused backing list and then copied into the list handed to
 * its adapter. A tapped row opens FYDebuggerDetailedFragment in the activity's "content" container
 * on the back stack, tagged "methodlist" or "callbacklist". The back controls pop the stack and
 * empty the backing lists, and the close control finishes the host activity.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivania.core.base.CoreManager;
import com.brivania.core.config.CoreConfig;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.ToastUtil;
import com.brivania.debuger.adapter.CombineListAdapter;
import com.brivania.debuger.adapter.MethodListAdapter;
import com.brivania.debuger.bean.DebugMethod;
import com.brivania.debuger.bean.ModelDebugInfo;
import com.brivania.debuger.listview.XListView;
import com.brivania.debuger.manager.DebugRegistry;

import java.util.ArrayList;
import java.util.List;

public class FYDebuggerCombineFragment extends DialogFragment implements  View.OnClickListener{

	private TextView closeButton;
	private ImageView backButton;
	private RelativeLayout backLayout;
	private TextView titleText;
	private XListView combineList;
	/**
	 * After setupLists this is the same object as callbackItems.
	 */
	private List<DebugMethod> callbackData;
	private MethodListAdapter methodAdapter;
	private CombineListAdapter callbackAdapter;
	private ArrayList<DebugMethod> methodItems;
	private ArrayList<DebugMethod> callbackItems;
	/**
	 * One detail fragment instance is reused for every tap; only its arguments change.
	 */
	private FYDebuggerDetailedFragment detailFragment;
	/**
	 * The lists actually given to the adapters, kept apart from methodItems and callbackItems,
	 * which are cleared on back.
	 */
	private ArrayList<DebugMethod> callbackShownItems = new ArrayList<>();
	private ArrayList<DebugMethod> methodShownItems = new ArrayList<>();
	private XListView callbackList;
	private RelativeLayout callbackContainer;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Both the arrow and the layout around it act as back.
		if (id == FYResUtils.getId("fydebugerleftrow")  || id == FYResUtils.getId("fydebugerrelayout")) {
			getActivity().getSupportFragmentManager().popBackStack();
			FYLog.d("fydebugerleftrow");
			// The adapters were given the shown copies rather than these backing lists.
			methodItems.clear();
			callbackItems.clear();
		}else if (id == FYResUtils.getId("fydebugerHeaderViewText2") ){
			getActivity().finish();
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
		View view = inflater.inflate(FYResUtils.getLayoutId("fydebuger_sdkcombine_listview_layout"),container,false);
		bindViews(view);
		setupLists();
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
				// Consumes the back key's down event so the dialog cannot be dismissed with back;
				// other keys fall through.
				return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;
			}
		});
		return dialog;
	}

	private void bindViews(View  view) {

		backButton = view.findViewById(FYResUtils.getId("fydebugerleftrow"));
		backLayout = view.findViewById(FYResUtils.getId("fydebugerrelayout"));
		backButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);

		combineList = view.findViewById(FYResUtils.getId("lv_comine_list"));
		callbackList = view.findViewById(FYResUtils.getId("lv_cominecallback_list"));
		callbackContainer = view.findViewById(FYResUtils.getId("callbacklist"));

		closeButton = view.findViewById(FYResUtils.getId("fydebugerHeaderViewText2"));
		closeButton.setOnClickListener(this);
		titleText = view.findViewById(FYResUtils.getId("fydebugerHeaderViewText"));

	}

	private void setupLists() {
		// The arguments must be set before the view is created; the info screen sets them before
		// each transaction.
		String key = getArguments().getString("modelkeyString");
		int itemLayout = FYResUtils.getLayoutId("fydebuger_item_view");
		// Screen mode "1" selects the alternate row layout; any other value, including null, keeps
		// the default.
		if("1".equals(CoreConfig.getInstance().screenMode)){
			itemLayout = FYResUtils.getLayoutId("fydebuger_proit_itemview");
		}
		List<DebugMethod> totallist = getMethodItems(key);
		methodShownItems.clear();
		methodShownItems.addAll(totallist);
		methodAdapter = new MethodListAdapter(methodShownItems,key,itemLayout);
		combineList.setAdapter(methodAdapter);
		combineList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The key and method name are read from text views in the tapped row, not from
				// methodShownItems, so the row layout must contain "methodtmodule" and
				// "methodename".
				TextView keyView = view.findViewById(FYResUtils.getId("methodtmodule"));
				TextView  methodTextView = view.findViewById(FYResUtils.getId("methodename"));
				String key = keyView.getText().toString();
				String methodString = methodTextView.getText().toString();
				FYLog.d(key);
				// A row with no key shows a "no interface debug info" toast and opens nothing.
				if (FYStringUtils.isEmpty(key)){
					ToastUtil.show("无接口调试信息");
					return;
				}
				if(detailFragment == null) {
					detailFragment = new FYDebuggerDetailedFragment();

				}

				Bundle args = new  Bundle();
				args.putString("keyString", key);
				args.putString("methodmodle", "methodlist");
				args.putString("methodename", methodString);
				// The reused fragment gets fresh arguments on each tap, and its setupList reads
				// them when its view is created.
				detailFragment.setArguments(args);
				// The back stack entry is named after the class of CoreManager's current page; the
				// detail screen's back control pops it to return here.
				getActivity().getSupportFragmentManager().beginTransaction().replace(FYResUtils.getId("content"), detailFragment).
						addToBackStack(CoreManager.getInstance().getCurrentPage().getClass().getName()).commitAllowingStateLoss();
			}
		});

		callbackData = getCallbackItems(key);
		// With no callbacks, both the list and its container are hidden, and no adapter or click
		// listener is set.
		if (callbackData != null && callbackData.size() > 0) {
			callbackShownItems.clear();
			callbackShownItems.addAll(callbackData);
			callbackAdapter = new CombineListAdapter(callbackShownItems,key,itemLayout);
			callbackList.setAdapter(callbackAdapter);
			callbackList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					TextView keyView = view.findViewById(FYResUtils.getId("methodtmodule"));
					TextView  methodTextView = view.findViewById(FYResUtils.getId("methodename"));
					String key = keyView.getText().toString();
					String methodString = methodTextView.getText().toString();
					FYLog.d(key);
					if (FYStringUtils.isEmpty(key)){
						ToastUtil.show("无接口调试信息");
						return;
					}
					if(detailFragment == null) {
						detailFragment = new FYDebuggerDetailedFragment();

					}

					Bundle args = new  Bundle();
					args.putString("keyString", key);
					// The detail adapter receives "callbacklist" here and "methodlist" from the
					// method list, so it knows which list the entry came from.
					args.putString("methodmodle", "callbacklist");
					args.putString("methodename", methodString);
					detailFragment.setArguments(args);
					getActivity().getSupportFragmentManager().beginTransaction().replace(FYResUtils.getId("content"), detailFragment).
							addToBackStack(CoreManager.getInstance().getCurrentPage().getClass().getName()).commitAllowingStateLoss();

				}
			});
		}else {
			callbackList.setVisibility(View.GONE);
			callbackContainer.setVisibility(View.GONE);
		}
		String name = getArguments().getString("modelName");
		titleText.setText(name);

	}

	/**
	 * Clears and refills the same list on each call; an unknown key, or a module with no SDK
	 * methods, gives an empty list, never null.
	 */
	public List<DebugMethod> getMethodItems(String key) {
		if(methodItems ==null){
			methodItems = new ArrayList<DebugMethod>();
		}else {
			methodItems.clear();
		}
		ModelDebugInfo modelDebugInfo = DebugRegistry.getInstance().getMethodMap().get(key);
		if (modelDebugInfo != null) {
			ArrayList<DebugMethod> methodList = modelDebugInfo.getSdkMethods();
			if(methodList != null){
				methodItems.addAll(methodList);
			}
		}

		return methodItems;
	}
	/**
	 * Works like getMethodItems, but for the module's callbacks.
	 */
	public List<DebugMethod> getCallbackItems(String key) {
		if(callbackItems ==null){
			callbackItems = new ArrayList<DebugMethod>();
		}else {
			callbackItems.clear();
		}
		ModelDebugInfo modelDebugInfo = DebugRegistry.getInstance().getMethodMap().get(key);
		if (modelDebugInfo != null) {
			ArrayList<DebugMethod> callbacks = modelDebugInfo.getCallbacks();
			if(callbacks != null){
				callbackItems.addAll(callbacks);
			}
		}

		return callbackItems;
	}


}
