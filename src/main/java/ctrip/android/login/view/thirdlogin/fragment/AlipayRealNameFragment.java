/*
 * Shows the real name and certificate number passed in the arguments so the user can confirm them.
 * Cancel, or the title logo, marks third-party login as successful and finishes the host activity.
 * Confirm shows a progress dialog and asks ThirdBindManager to submit with its current login
 * token. The outcome arrives on the event bus as a UserRealNameResult, which is received from
 * onCreate until it is handled or the fragment is destroyed. The handler dismisses the dialog,
 * shows a success or failure toast and finishes the activity 3 seconds later in either case.
 */
package ctrip.android.login.view.thirdlogin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.login.manager.result.LoginResults;
import ctrip.android.login.manager.serverapi.ThirdBindManager;
import ctrip.android.view.slideviewlib.R;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.business.login.CtripLoginManager;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import org.greenrobot.eventbus.Subscribe;

/**
 *  功能：支付宝手机号认证信息确认界面
 */
public class AlipayRealNameFragment extends CtripBaseFragment implements View.OnClickListener{

    private CtripTitleView titleView;
    private TextView nameView;
    private TextView cardNoView;
    private String realName;
    private String certNo;
    private CtripBaseDialogFragmentV2 loadingDialog;

    public static AlipayRealNameFragment getNewInstance(Bundle bundle) {
        AlipayRealNameFragment fragment = new AlipayRealNameFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CtripEventBus.register(this);
        if (getArguments() != null) {
            // Missing keys leave the fields null.
            realName = (String) getArguments().get("realName");
            certNo = (String) getArguments().get("certNo");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_login_alipay_realname_layout,null);
        // Returning true consumes every touch on the root, so touches do not reach views behind
        // this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        titleView = (CtripTitleView) view.findViewById(R.id.ctvAlipayTitle);
        titleView.setOnTitleClickListener(new CtripTitleView.OnTitleClickListener() {
            @Override
            public void onTitleClick(View pView) {

            }

            @Override
            public void onLogoClick(View pView) {
                // The title logo behaves like the cancel button.
                finishRealName();
            }

            @Override
            public void onButtonClick(View pView) {

            }
        });
        view.findViewById(R.id.tvAlipayBtnN).setOnClickListener(this);
        view.findViewById(R.id.tvAlipayBtnY).setOnClickListener(this);
        nameView  = (TextView) view.findViewById(R.id.rlAlipayName);
        cardNoView = (TextView) view.findViewById(R.id.rlAlipayCardNo);
        nameView.setText(realName);
        cardNoView.setText(certNo);
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The result event is received until the fragment is destroyed.
        CtripEventBus.unregister(this);
    }

    /**
     * 处理点击事件
     */
   public void onClick(View v){
       int id = v.getId();
       if(id==R.id.tvAlipayBtnN){
           UBTLogUtil.logAction("c_login_alipay_verify_cancel_click",null);
           finishRealName();
       }else if(id==R.id.tvAlipayBtnY){
           UBTLogUtil.logAction("c_login_alipay_verify_save_click",null);
           submitRealName();
       }
   }

   private void finishRealName(){
       // The login is flagged as successful even on cancel; the activity is finished only if the
       // fragment is still attached to one.
       CtripLoginManager.setThirdLoginSuccess(true);
       if (getActivity() != null) {
           getActivity().finish();
       }
   }

    /**
     *   提交信息
     */
   private void  submitRealName() {
       // The dialog stays up until the UserRealNameResult arrives and hideLoading is called.
       showLoading("", "alipay_realname");
       // Nothing further happens here; the flow continues in onEvent when the result event is
       // posted.
       ThirdBindManager.instance().userRealName(ThirdBindManager.instance().getLoginToken());
   }

    @Subscribe
    public void onEvent(LoginResults.UserRealNameResult event) {
        // Unregistering first means only the first result is handled.
        CtripEventBus.unregister(this);
        hideLoading();
        LogUtil.e("CtripEventBus_", "unregister_" + this.getClass().getName());
        // Success needs both the event's success flag and a returnCode of 0; anything else shows
        // the failure toast.
        if (event.success && event.result.returnCode == 0) {
            CommonUtil.showToast("认证成功");
        } else {
            CommonUtil.showToast("认证失败");
        }
        // The activity is finished 3000 ms later whatever the outcome.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishRealName();
            }
        }, 3000);
    }

    // show & hide loading
    public void showLoading(String msg, String dialogTag) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder dialogExchangeModelBuilder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                CtripDialogType.PROGRESS, dialogTag);
        dialogExchangeModelBuilder.setBackable(false).setSpaceable(false).setDialogContext(msg);
        // The returned dialog fragment is kept so hideLoading can dismiss it.
        loadingDialog = CtripDialogManager.showDialogFragment(getFragmentManager(),
                dialogExchangeModelBuilder.creat(), this, getActivity());
    }

    public void hideLoading() {
        // Does nothing if no dialog was ever shown.
        if (loadingDialog != null) {
            loadingDialog.dismissSelf();
        }
    }
}
