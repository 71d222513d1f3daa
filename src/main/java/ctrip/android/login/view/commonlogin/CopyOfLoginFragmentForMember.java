/*
 * Login fragment variant that hides the not-member booking entry and shows the package tips row
 * only when the login model in the arguments says the flow came from a flight list. getNewInstance
 * attaches the arguments, and onCreateView reads them through registerSmsReceiver after the base
 * view is built.
 */
package ctrip.android.login.view.commonlogin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ctrip.business.login.CtripLoginModel;

public class CopyOfLoginFragmentForMember extends CopyOfLoginBaseFragment {
    /**
     * Stays false when there are no arguments or no LoginModelBuilder, so the package tips row is
     * then hidden.
     */
    private boolean fromFlightList = false;

	public static CopyOfLoginFragmentForMember getNewInstance(Bundle arguments) {
    	CopyOfLoginFragmentForMember  fragment = new CopyOfLoginFragmentForMember() ;
    	fragment.setArguments(arguments);
		return fragment;
	}
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    	this.PageCode="widget_login_fornotmember";
	     super.onCreateView(inflater, container, savedInstanceState);
		// Must run before the visibility check below, because it is what sets fromFlightList.
		registerSmsReceiver();
		mNotMemberOrder.setVisibility(View.INVISIBLE); // 会员登录隐藏
		if (fromFlightList) {
			mPackageTips.setVisibility(View.VISIBLE);
		} else {
			mPackageTips.setVisibility(View.GONE);
		}
	     return view;
    	
    }
	/**
	 * Reads the serialized builder stored under "LoginModelBuilder", builds the model and copies
	 * its flight-list flag.
	 */
	private void registerSmsReceiver() {
		if (getArguments() == null) {
			return;
		}
		if (getArguments() == null) {
			return;
		}
		CtripLoginModel.LoginModelBuilder builder = (CtripLoginModel.LoginModelBuilder) getArguments().getSerializable(
				"LoginModelBuilder");
		if (builder != null) {
			CtripLoginModel loginModel = builder.creat();
			fromFlightList = loginModel.isBFromFlightList();
		}
	}
	
}
