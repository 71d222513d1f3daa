/*
 * Main login fragment whose not-member entry depends on two flags read from the arguments.
 * onCreate copies showMemberOrNot and lookOrderByMobile from the serialized LoginModelBuilder.
 * onCreateView, which runs later in the fragment lifecycle, uses them to relabel or hide the
 * entry. loginAction lets a caller fill the user and password fields and then start the base
 * login.
 */
package ctrip.android.login.view.commonlogin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ctrip.business.login.CtripLoginModel;
import ctrip.foundation.util.LogUtil;

public class CopyOfLoginFragmentForUserInfo extends CopyOfLoginBaseFragment  {
	/**
	 * Both flags default to false, so with no arguments or no builder the entry ends up invisible.
	 */
	private boolean showMemberOrNot = false;
	private boolean lookOrderByMobile = false;

	public static CopyOfLoginFragmentForUserInfo getNewInstance(Bundle arguments) {
		CopyOfLoginFragmentForUserInfo fragment = new CopyOfLoginFragmentForUserInfo();
		fragment.setArguments(arguments);
		return fragment;
	}
	/**
	 * 获得需要登陆的用户和密码 进行登陆
	 * 
	 * @param user
	 * @param pwd
	 */
	public void loginAction(String user, String pwd) {
		mUserEdInfoBar.setEditorText(user);
		// Only the user name goes to the log; the password is written straight into its field.
		LogUtil.d("tag", "userInfo name:" + user);
		mPasswordButton.setEditorText(pwd);
		doLogin();
	}
	public void onCreate(Bundle savedInstanceState) {
		this.PageCode="widget_login_main";
		super.onCreate(savedInstanceState);
		// Without a LoginModelBuilder in the arguments, both flags keep their false defaults.
		if (getArguments() != null) {// 从传递的参数中获取可能存在的用户信息
			CtripLoginModel.LoginModelBuilder builder = (CtripLoginModel.LoginModelBuilder) getArguments().getSerializable(
					"LoginModelBuilder");
			if (builder != null) {
				CtripLoginModel loginModel = builder.creat();
				showMemberOrNot = loginModel.isShowMemberOrNot();

				lookOrderByMobile = loginModel.isBLookOrderByMobile();
			}

		}

		
		

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// showMemberOrNot takes priority. With both flags true the label reads "non-member login".
		// lookOrderByMobile alone gives "look up orders by phone number". Neither flag makes the
		// entry invisible but still part of the layout.
		if (showMemberOrNot) {
			mMeizuLoginBtn.setVisibility(View.GONE);
			mNotMemberOrder.setVisibility(View.VISIBLE);
			mNotMemberText.setText("非会员登录");
		}else if (lookOrderByMobile) {
			mMeizuLoginBtn.setVisibility(View.GONE);
			mNotMemberOrder.setVisibility(View.VISIBLE);
			mNotMemberText.setText("手机号查订单");
		}else {
			mNotMemberOrder.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	
}
