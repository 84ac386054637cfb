/*
 * Runs the credits login inside MainActivity. It checks a user number and password locally, then
 * posts them to the credits login endpoint. onCreateView must inflate viewCheck before initViews
 * and setListener run, since both read from it. The shared responseHandler ends the loading dialog
 * that loginCredits starts: a success goes to loginSuccess, and a failure shows the server's
 * message inline or, if the body can't be read as a message, a retry toast.
 */
package com.mellaren.yihubang.main.credits;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.activity.MainActivity;
import com.mellaren.yihubang.main.BaseFragment;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.net.ChatHttpClient;
import com.mellaren.yihubang.main.net.HttpRequestCode;
import com.mellaren.yihubang.main.net.json.JsonMessageInfo;
import com.mellaren.yihubang.main.util.InputUtil;
import com.mellaren.yihubang.main.util.LoadingUtil;
import com.mellaren.yihubang.main.util.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * Fragment form of the credits login in ActivityCreditsCheck. On success it passes the response to
 * the hosting MainActivity's mFragmentCreditsShow with 201 instead of setting a result.
 */
public class FragmentCheckRedits extends BaseFragment implements
		View.OnClickListener {

	private View viewCheck = null;
	private EditText mCheckNumber = null;
	private EditText mCheckPassword = null;
	private ImageView mCheckButton = null;
	private TextView mForgetPassword = null;
	private TextView mErrorView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		viewCheck = inflater.inflate(R.layout.fragment_check_personcredits,
				container, false);
		initViews();
		setListener();
		return viewCheck;
	}

	private void initViews() {
		mCheckNumber = (EditText) viewCheck
				.findViewById(R.id.et_fragment_checkcredit_number);
		mCheckPassword = (EditText) viewCheck
				.findViewById(R.id.et_fragment_checkcredit_password);
		mCheckButton = (ImageView) viewCheck
				.findViewById(R.id.iv_fragment_checkcredit_check);
		mForgetPassword = (TextView) viewCheck
				.findViewById(R.id.tv_fragment_checkcredit_forgetpd);
		mErrorView = (TextView) viewCheck
				.findViewById(R.id.tv_fragment_checkcredit_error);
	}

	private void setListener() {
		mCheckButton.setOnClickListener(this);
		mForgetPassword.setOnClickListener(this);
	}

	/**
	 * The old error text is cleared before each attempt. An empty number or password is reported
	 * first; a number that fails StringUtil.isCreditsNum is reported next. Only input that passes
	 * both reaches loginCredits.
	 */
	private void onClickCheck() {
		InputUtil.hideInputHidden(getActivity(), mCheckNumber);
		String authName = mCheckNumber.getText().toString().trim();
		String authPassword = mCheckPassword.getText().toString().trim();
		mErrorView.setVisibility(View.GONE);
		mErrorView.setText("");
		if (TextUtils.isEmpty(authName) || TextUtils.isEmpty(authPassword)) {
			mErrorView.setVisibility(View.VISIBLE);
			mErrorView.setText("用户名或密码不能为空");
		} else {
			if (!StringUtil.isCreditsNum(authName)) {
				mErrorView.setVisibility(View.VISIBLE);
				mErrorView.setText("用户名不合理");
			} else {
				loginCredits(authName, authPassword);
			}
		}

	}

	private void loginCredits(String authName, String authPassword) {
		// getActivity() supplies the dialog's context, so this must run while the fragment is
		// attached.
		LoadingUtil.startLoading(getActivity(), R.style.MyDialogStyleBottom,
				responseHandler);
		RequestParams params = new RequestParams();
		params.put("username", authName);
		params.put("password", authPassword);
		ChatHttpClient.post(HttpRequestCode.CODE_POST_CREDITS_LOGIN, params, responseHandler, "");
	}

	private void loginSuccess(byte[] data) {
		// The dialog is stopped before the host check, so it is dismissed even when the fragment
		// has already detached.
		LoadingUtil.stopLoading();
		// Assumes the host is MainActivity. Any other host throws ClassCastException. A reply that
		// arrives after the screen was closed has nowhere to go.
		MainActivity activity = (MainActivity) getActivity();
		if (activity == null) {
			return;
		}
		// The raw body is forwarded with 201, and parsing is left to the show fragment's
		// loadSuccess.
		activity.mFragmentCreditsShow.loadSuccess(201, data);
	}

	private void onForgetPassword() {
		Intent intent = new Intent(getActivity(), ActivityFindCreditsPd.class);
		// getActivity() is used without a null check, which relies on the fragment being attached
		// whenever its own views receive clicks.
		getActivity().startActivity(intent);
	}

	private AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			loginSuccess(responseBody);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			// A null body, a non-JSON reply or a null parse result throws inside the try. The
			// catch then stops the dialog and shows a generic retry toast instead of the inline
			// message.
			try {
				String res = new String(responseBody);
				JsonMessageInfo info = JSON.parseObject(res,
						JsonMessageInfo.class);
				mErrorView.setVisibility(View.VISIBLE);
				mErrorView.setText("" + info.getMessage());
				LoadingUtil.stopLoading();
			} catch (Exception e) {
				LoadingUtil.stopLoading();
				CommonToast.shortToast(getActivity(), "查询失败,请重试");
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Only the forget-password text and the check button are routed; any other id falls
		// through to default and does nothing.
		switch (v.getId()) {
		case R.id.tv_fragment_checkcredit_forgetpd:
			onForgetPassword();
			break;
		case R.id.iv_fragment_checkcredit_check:
			onClickCheck();
			break;
		default:
			break;
		}

	}
}
