/*
 * First registration step: reads a phone number, checks its format on the device, then asks the
 * server about it before handing control to the host activity's nextStep. The host reads the
 * public phoneNumber field when it builds step two, and onClick sets that field before any request
 * goes out. A failure response goes to checkFailure, which either shows the server's message and
 * keeps the user here, or moves on.
 */
package com.mellaren.yihubang.main.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.main.BaseFragment;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.net.ChatHttpClient;
import com.mellaren.yihubang.main.net.HttpRequestCode;
import com.mellaren.yihubang.main.net.json.JsonMessageInfo;
import com.mellaren.yihubang.main.util.InputUtil;
import com.mellaren.yihubang.main.util.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class FragmentRegisterOne extends BaseFragment implements View.OnClickListener{
	private View viewRoot = null;
	private Button btnNextStep = null;
	private EditText mPhoneNumber = null;
	/**
	 * Read by MyRegisterActivity.nextStep and copied into step two, so it must hold the trimmed
	 * number by the time toNextStep runs.
	 */
	public String phoneNumber = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewRoot = inflater.inflate(R.layout.fragment_register_one, container, false);
		initViews();
		return viewRoot;
	}

	private void initViews(){
		mPhoneNumber = (EditText) viewRoot.findViewById(R.id.et_register_fragment_phone);
		btnNextStep = (Button) viewRoot.findViewById(R.id.btn_register_nextstep);
		btnNextStep.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden before validation, so a toast isn't covered by it.
		InputUtil.hideInputHidden(getActivity(), mPhoneNumber);
		phoneNumber = mPhoneNumber.getText().toString().trim();
		// An empty number, or one that StringUtil.isPhoneNumberRight rejects, stops here with a
		// toast, and no request is sent.
		if (TextUtils.isEmpty(phoneNumber) || !StringUtil.isPhoneNumberRight(phoneNumber)) {
			CommonToast.shortToast(getActivity(), "请输入有效的手机号");
			return;
		}
		checkPhoneIsUsed(phoneNumber);
	}
	
	private void toNextStep(){
		// Step two is only reached when the host is MyRegisterActivity; under any other host this
		// does nothing.
		if (getActivity() instanceof MyRegisterActivity) {
			MyRegisterActivity activity = (MyRegisterActivity) getActivity();
			activity.nextStep();
		}
	}
	
	private void checkPhoneIsUsed(String phoneNumber){
		RequestParams params = new RequestParams();
		params.put("phone_number", phoneNumber);
		// A success response always moves on to step two. A failure response goes to checkFailure
		// to decide.
		ChatHttpClient.post(HttpRequestCode.CODE_POST_PHONECHECK, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				toNextStep();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				checkFailure(responseBody);
			}
		}, "");
	}
	
	private void checkFailure(byte[]data){
		try {
			// A non-empty server message is shown and the user stays on step one. An empty message
			// does nothing at all.
			JsonMessageInfo info = JSON.parseObject(new String(data), JsonMessageInfo.class);
			if (!TextUtils.isEmpty(info.getMessage()) && !info.getMessage().equals("")) {
				CommonToast.shortToast(getActivity(), ""+info.getMessage());
			}
		} catch (Exception e) {
			// Any exception while building or parsing the body, such as a null body or one that
			// isn't JSON, sends the user on to step two.
			toNextStep();
		}
	}
}
