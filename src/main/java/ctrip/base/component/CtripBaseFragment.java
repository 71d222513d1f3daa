/*
 * Gives the program's fragments shared behaviour. onAttach(Activity) caches the host when it is a
 * CtripBaseActivity and forwards to onAttach(Context), and onDetach drops that reference. onResume
 * logs a page view, and showLoading and hideLoading pair up a progress dialog through
 * CtripDialogManager. getContext answers with the activity, so it is null while the fragment is
 * detached.
 */
package ctrip.base.component;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.foundation.util.UBTLogUtil;

/**
 * Base of the program's fragments. PageCode is logged as a page view each time the fragment comes
 * to the front; mCtripBaseActivity is the activity it is attached to, when that is a
 * CtripBaseActivity.
 */
public class CtripBaseFragment extends Fragment {

    protected String PageCode = "";
    protected String PageDescription = "";
    protected CtripBaseActivity mCtripBaseActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof CtripBaseActivity) {
            mCtripBaseActivity = (CtripBaseActivity) activity;
        }
        // Subclasses that override onAttach(Context) are reached through this forwarding, after
        // mCtripBaseActivity is set.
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
        // A null or empty PageCode, the default, skips the page-view log.
        if (PageCode != null && PageCode.length() > 0) {
            UBTLogUtil.logPageView(PageCode, null);
        }
    }

    public Context getContext() {
        return getActivity();
    }

    /** The tag the fragment is put into its container with. */
    public String getTagName() {
        return getClass().getName();
    }

    /** Takes this fragment out of its activity (pops it when it was added on top of another). */
    public void dismissSelf() {
        // Prefers the tag the fragment was added with and falls back to the class name from
        // getTagName.
        CtripFragmentExchangeController.removeFragment(getFragmentManager(), getTag() != null ? getTag() : getTagName());
    }

    /**
     * Holds only the dialog from the latest showLoading call; that is the one hideLoading closes.
     */
    private CtripBaseDialogFragmentV2 loadingDialog;

    /** Shows a progress dialog that neither Back nor a touch outside closes; hideLoading closes it. */
    public void showLoading(String value, String tag) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, tag);
        builder.setBackable(false).setSpaceable(false).setDialogContext(value);
        // Passing this fragment as caller makes the dialog's handler lookup try it before the
        // activity; a null fragment manager gives back null.
        loadingDialog = CtripDialogManager.showDialogFragment(getFragmentManager(), builder.creat(), this, null);
    }

    public void hideLoading() {
        // Does nothing when showLoading was never called or returned null.
        if (loadingDialog != null) {
            loadingDialog.dismissSelf();
        }
    }
}
