/*
 * Lets the user name an electronic fence and pick when it alerts (on entering, on leaving, or
 * both), then saves the Device_Geography passed in the fragment arguments. onCreateView builds a
 * name popup, shows it as soon as the view is attached and wires its buttons so that a confirmed
 * name lands in nameString and on button_name. The three switches act as one choice that sets
 * type. The save button checks that a name exists and then calls update, which sends
 * SaveOrUpdateGeography on a new thread. On success it opens a fresh SecurityfenceFragment; on
 * failure it re-enables the save button.
 */
package cc.velleza.zhongxing.oldmanwatch.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.ApiAction;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.Device_Geography;
import cc.velleza.zhongxing.oldmanwatch.entity.ReturnValue;
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil;
import cc.velleza.zhongxing.oldmanwatch.view.SwitchView;

public class ElectronicfenceSettingFragment extends BaseFragment implements OnClickListener {

	private Button button_name = null;
	private Button button_sure = null;
	private PopupWindow mPopupWindow = null;
	private LinearLayout layout = null;
	private Button popwindow_button_cancel = null;
	private Button popwindow_button_sure = null;
	/**
	 * Name confirmed in the popup; it stays null until the first confirmation, and the save button
	 * refuses to proceed while it is null or empty.
	 */
	private String nameString;
	private EditText editText = null;
	private Device_Geography geography = null;
	/**
	 * Alert type sent with the fence: 0 for the enter switch, 1 for leave, 2 for enter-and-leave.
	 * It starts at 0 to match the enter switch being turned on in onCreateView.
	 */
	private int type = 0;
	private SwitchView switchView_enter = null;
	private SwitchView switchView_leave = null;
	private SwitchView switchView_enter_leave = null;
	private TextView textview_electronicfence = null;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		initPreviousPage();
		rootView = inflater.inflate(R.layout.fragment_electronicfence_setting, null);
		button_name = (Button) rootView.findViewById(R.id.button_electronicfence_person_name);
		button_sure = (Button) rootView.findViewById(R.id.button_electronicfence_sure);
		switchView_enter = (SwitchView) rootView.findViewById(R.id.switch_enter);
		switchView_leave = (SwitchView) rootView.findViewById(R.id.switch_leave);
		switchView_enter_leave = (SwitchView) rootView.findViewById(R.id.switchview_enter_leave);
		button_name.setOnClickListener(this);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The popup layout is inflated once and reused by every PopupWindow built later, so
		// editText and the popup buttons stay the same views each time the popup reopens.
		layout = (LinearLayout) layoutInflater.inflate(R.layout.popwindow_name, null);

		textview_electronicfence = (TextView) layout.findViewById(R.id.textView_electronicfence_name);
		textview_electronicfence.setText(context.getResources().getString(R.string.electronicfence_name));
		// 获得实例对象
		popwindow_button_cancel = (Button) layout.findViewById(R.id.button_cancel);
		popwindow_button_sure = (Button) layout.findViewById(R.id.button_sure);
		editText = (EditText) layout.findViewById(R.id.editText_name);
		// The popup is five sixths of the screen width and one third of its height; for example, a
		// 1080x1920 px screen gives a 900x640 px window.
		mPopupWindow = new PopupWindow(layout, (context.getScreenPxWidth() * 5) / 6, (context.getScreenPxHeight() * 1) / 3);
		// 获得弹出窗口焦点
		mPopupWindow.setFocusable(true);
		// The name popup opens as soon as the view is attached to the window (it needs the
		// window's token), so a name is asked for before anything else.
		rootView.post(new Runnable() {
			@Override
			public void run() {
				mPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
			}
		});
		button_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fence is saved only once a name was confirmed in the popup.
				if (nameString == null || nameString.equals("")) {
					ToastUtil.show(context, R.string.tips_input_electronic_fence);
					return;
				}
				// Disabling the button blocks a second save while the request is running; only the
				// failure branch of the response turns it back on.
				button_sure.setEnabled(false);
				update();
			}
		});
		popwindow_button_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An empty entry keeps the popup open and shows a toast. A non-empty entry clears
				// the edit box, so the next opening starts blank, and shows the name on the
				// button.
				nameString = editText.getText().toString();
				if (nameString == null || nameString.equals("")) {
					ToastUtil.show(context, R.string.tips_input_electronic_fence);
				} else {
					editText.setText("");
					button_name.setText(nameString);
					mPopupWindow.dismiss();
				}
			}
		});
		popwindow_button_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mPopupWindow.dismiss();
			}
		});
		// The enter switch starts on, which already agrees with type's initial 0; the listeners
		// that enforce the single choice are attached only afterwards, in switchChange.
		switchView_enter.setSwitchStatus(true);// 默认进入开启
		switchChange();
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_electronicfence_person_name:
			// Each tap builds a new PopupWindow over the same layout and rebinds the popup
			// buttons; their handlers dismiss whatever window mPopupWindow holds at click time.
			mPopupWindow = new PopupWindow(layout, (context.getScreenPxWidth() * 5) / 6, (context.getScreenPxHeight() * 1) / 3);
			// 获得弹出窗口焦点
			mPopupWindow.setFocusable(true);
			mPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
			popwindow_button_sure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					nameString = editText.getText().toString();
					if (nameString == null || nameString.equals("")) {
						ToastUtil.show(context, R.string.tips_input_electronic_fence);
					} else {
						editText.setText("");
						button_name.setText(nameString);
						mPopupWindow.dismiss();
					}
				}
			});
			popwindow_button_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mPopupWindow.dismiss();
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Turning one switch on turns the other two off and sets type. Turning a switch off does
	 * nothing, so all three can end up off while type keeps its last value.
	 */
	public void switchChange() {
		switchView_enter.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(View view, boolean isChecked) {
				if (isChecked) {
					switchView_leave.setSwitchStatus(!isChecked);
					switchView_enter_leave.setSwitchStatus(!isChecked);
					type = 0;
				}
			}
		});
		switchView_leave.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(View view, boolean isChecked) {
				if (isChecked) {
					switchView_enter.setSwitchStatus(!isChecked);
					switchView_enter_leave.setSwitchStatus(!isChecked);
					type = 1;
				}
			}
		});
		switchView_enter_leave.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(View view, boolean isChecked) {
				if (isChecked) {
					switchView_enter.setSwitchStatus(!isChecked);
					switchView_leave.setSwitchStatus(!isChecked);
					type = 2;
				}
			}
		});
	}

	/**
	 * Sent to the server as the IsAdd flag. It starts true, request sets it to false once
	 * VellezaConfig.CurGeography is non-null, and nothing in this class sets it back to true.
	 */
	private boolean IsAdd = true;

	public void update() {
		ApiAction<String> apiAction = new ApiAction<String>() {

			@Override
			public String request(int api_id) {
				if (VellezaConfig.CurGeography != null) {
					IsAdd = false;
				}
				Bundle args = getArguments();
				// The fragment must be created with a Serializable under the key "geography";
				// missing arguments or a missing entry throw here, off the main thread.
				geography = (Device_Geography) args.getSerializable("geography");
				geography.setName(nameString);
				geography.setType(type);
				// The entity goes in through its string form and IsAdd through a quoted string.
				// For example, a new fence gives {"entity":<geography>,"IsAdd":"true"}.
				String params = "{\"entity\":" + String.valueOf(geography) + ",\"IsAdd\":\"" + IsAdd + "\"}";
				return mNetHelper.invoke(Api.SaveOrUpdateGeography, params, String.class, context);
			}

			@Override
			public void response(ReturnValue rv) {
				if (rv.isSuccess) {
					// The SecurityfenceFragment already registered supplies the previous page for
					// the new one. That lookup must find a fragment, or the call on the next lines
					// throws.
					SecurityfenceFragment previousFragment1 = (SecurityfenceFragment) context.getFragment(context.getSupportFragmentManager(), SecurityfenceFragment.class);

					ToastUtil.show(context, R.string.tips_save_success);
					FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
					SecurityfenceFragment nextFragment = new SecurityfenceFragment();
					nextFragment.setPreviousPage(previousFragment1.getPreviousPage());
					if (!nextFragment.isAdded()) {
						// The new fragment is placed into layout_fragment_listitem and also
						// registered through context.addFragment, so it can be looked up later the
						// same way as above.
						transaction.add(R.id.layout_fragment_listitem, nextFragment);
					}
					transaction.show(nextFragment);
					transaction.commit();
					context.addFragment(nextFragment);
				} else {
					button_sure.setEnabled(true);
					ToastUtil.show(context, R.string.tips_save_fail);
				}
			}

			@Override
			public boolean isSuccessed(String result) {

				return super.isSuccessed(result);
			}

		};
		// The request runs on a new thread, so the network call in request stays off the main
		// thread.
		mApiExecutor.executeOnNewThread(Api.SaveOrUpdateGeography, apiAction, null);
	}
}
