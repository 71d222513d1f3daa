/*
 * Login fragment variant for booking without membership. After the base view is built, it hides
 * one base-layout button and shows the not-member entry labelled "book directly as a non-member".
 */
package ctrip.android.login.view.commonlogin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CopyOfLoginFragmentForNotMember extends CopyOfLoginBaseFragment {
	
	public static CopyOfLoginFragmentForNotMember getNewInstance(Bundle arguments) {
		CopyOfLoginFragmentForNotMember fragment = new CopyOfLoginFragmentForNotMember();
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    	this.PageCode="widget_login_fornotmember";
		super.onCreateView(inflater, container, savedInstanceState);
		// These view fields exist only after super.onCreateView has inflated the layout, so they
		// are touched after that call.
		mMeizuLoginBtn.setVisibility(View.GONE);
		mNotMemberOrder.setVisibility(View.VISIBLE);
		mNotMemberText.setText("非会员直接预订");
		return view;
	}



}
