package ctrip.base.component;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.foundation.util.UBTLogUtil;

/**
 * Base of the program's fragments. PageCode is logged as a page view each time the fragment comes
 * to the front; mCtripBaseActivity is the activity it is attached to, when that is a
 * CtripBaseActivity.
 */
public class CtripBaseFragment extends Fragment {

    protected String PageCode = "";
    protected CtripBaseActivity mCtripBaseActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof CtripBaseActivity) {
            mCtripBaseActivity = (CtripBaseActivity) activity;
        }
        onAttach((Context) activity);
    }

    /** Called after onAttach(Activity) with the same activity. */
    public void onAttach(Context context) {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCtripBaseActivity = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (PageCode != null && PageCode.length() > 0) {
            UBTLogUtil.logPageView(PageCode, null);
        }
    }

    public Context getContext() {
        return getActivity();
    }
}
