/*
 * Phone-number registration screen built on the base registration fragment.
 * checkInputAndSendRequest validates the phone and password in a fixed order, stopping at the
 * first failure with a single-button dialog. Otherwise it sends a register request whose callback
 * reads the outcome from the LoginBusinessData singleton. doRegSuccessThings picks a success, bind
 * or info dialog from that status. The dialog callbacks then route by tag: open password recovery,
 * prefill the login fragment, or report success to the hosting activity.
 */
package ctrip.android.login.view.commonlogin;

import android.os.Bundle;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.login.businessBean.model.LoginBusinessData;
import ctrip.android.login.manager.CtripLoginInterface;
import ctrip.android.login.manager.LoginSender;
import ctrip.android.personinfo.passenger.PersonUtil;
import ctrip.android.view.slideviewlib.R;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogExchangeModel.CtripDialogExchangeModelBuilder;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

public class CopyOfRegistFragmentForCommon extends CopyOfRegistBaseFragment implements
		CtripHandleDialogFragmentEvent, CtripSingleDialogFragmentCallBack {
	/**
	 * These tags identify each dialog so the button callbacks below can tell which dialog was
	 * answered.
	 */
	public static final String REGIST_CHECK_ERROR = "regist check value error";
	public static final String REGIST_FAIL_ERROR = "regist fail error";
	public static final String REGIST_INFO = "register info";
	public static final String REGIST_SUCCESS_INFO = "register success";
	public static final String REGIST_BIND = "register bind";
	public static final String TAG = "RegistFragmentForCommon";

	public static CopyOfRegistFragmentForCommon newInstance(Bundle arguments) {
		CopyOfRegistFragmentForCommon fragment = new CopyOfRegistFragmentForCommon();
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void checkInputAndSendRequest() {
		// The phone number is checked first, then the password is read and checked.
		super.checkInputAndSendRequest();
		mUid = mUnameInfoBar.getEditorText();
		if (StringUtil.emptyOrNull(mUid)) {
			CtripDialogExchangeModel CtripDialogExchangeModel = new CtripDialogExchangeModelBuilder(
					CtripDialogType.SINGLE, REGIST_CHECK_ERROR).setBackable(true)
					.setSpaceable(true).setDialogContext("请填写手机号码").creat();
			CtripDialogManager.showDialogFragment(getFragmentManager(),
					CtripDialogExchangeModel, this, (CtripBaseActivity) getActivity());

			return;
		} else if (!(PersonUtil.isMobileNumber(mUid) == 1 && mUid.startsWith("1"))) {
			CtripDialogExchangeModel CtripDialogExchangeModel = new CtripDialogExchangeModelBuilder(
					CtripDialogType.SINGLE, REGIST_CHECK_ERROR).setBackable(true)
					.setSpaceable(true).setDialogContext("请填写正确的手机号码").creat();
			CtripDialogManager.showDialogFragment(getFragmentManager(),
					CtripDialogExchangeModel, this, (CtripBaseActivity) getActivity());

			return;
		}
		mPwd = mPwdInfoBar.getEditorText();
		if (StringUtil.emptyOrNull(mPwd)) {
			CtripDialogExchangeModel CtripDialogExchangeModel = new CtripDialogExchangeModelBuilder(
					CtripDialogType.SINGLE, REGIST_CHECK_ERROR).setBackable(true)
					.setSpaceable(true).setDialogContext("请输入密码").creat();
			CtripDialogManager.showDialogFragment(getFragmentManager(),
					CtripDialogExchangeModel, this, (CtripBaseActivity) getActivity());

			return;
		}else if(mPwd.getBytes().length > 20*2){
			// The remaining checks need resources for their messages, so they return without a
			// dialog if the fragment is detached.
			if (getActivity() == null || getResources() == null) {
				return;
			}
			CtripDialogExchangeModel CtripDialogExchangeModel = new CtripDialogExchangeModelBuilder(
					CtripDialogType.SINGLE, REGIST_CHECK_ERROR).setBackable(true)
					.setSpaceable(true).setDialogContext(
							getResources().getString(R.string.error_too_long_password)).creat();
			CtripDialogManager.showDialogFragment(getFragmentManager(),
					CtripDialogExchangeModel, this, (CtripBaseActivity) getActivity());
			return;
		}else if(mPwd.length() < 6){
			if (getActivity() == null || getResources() == null) {
				return;
			}
			CtripDialogExchangeModel CtripDialogExchangeModel = new CtripDialogExchangeModelBuilder(
					CtripDialogType.SINGLE, REGIST_CHECK_ERROR)
					.setBackable(true)
					.setSpaceable(true)
					.setDialogContext(
							getResources().getString(
									R.string.ctlogin_error_length_password))
					.creat();
			CtripDialogManager.showDialogFragment(getFragmentManager(),
					CtripDialogExchangeModel, this,
					(CtripBaseActivity) getActivity());
			return;
		}
		else if (PersonUtil.isPassword(mPwd) == 0) {
			if (getActivity() == null || getResources() == null) {
				return;
			}
			CtripDialogExchangeModel CtripDialogExchangeModel = new CtripDialogExchangeModelBuilder(
					CtripDialogType.SINGLE, REGIST_CHECK_ERROR)
					.setBackable(true)
					.setSpaceable(true)
					.setDialogContext(
							getResources().getString(
									R.string.ctlogin_error_password))
					.creat();
			CtripDialogManager.showDialogFragment(getFragmentManager(),
					CtripDialogExchangeModel, this,
					(CtripBaseActivity) getActivity());
			return;
		} else {
			// Cleared before sending because the success callback reads resultMessage from this
			// shared singleton.
			LoginBusinessData.getInstance().resultMessage = "";

			if (getActivity() != null) {
				// The phone number goes in both the first and third arguments. The request is sent
				// only while attached, because the server manager needs the activity.
				SenderResultModel sender = LoginSender.getInstance().sendRegister(mUid, mPwd, mUid, "");
				CtripBussinessExchangeModel sendModel = new CtripBussinessExchangeModel.BussinessSendModelBuilder(sender)
						.setJumpFirst(false).setProcessText("注册中 ...")
						.setbIsCancleable(false).setbIsShowErrorInfo(true)
						.setbShowCover(true).create();
				// Without this callback the outcome is never handled.
				sendModel.addServerInterface(serverCallback);
				CtripServerManager.getTargetNow(sendModel, this,
						(CtripBaseActivity) getActivity());
			}
		}
	}

	/**
	 * Success takes its status and message from LoginBusinessData rather than from responseModel.
	 * Failure shows the server error text in a dialog that cannot be dismissed with back or by
	 * tapping outside.
	 */
	private CtripServerInterfaceNormal serverCallback = new CtripServerInterfaceNormal() {
		@Override
		public void bussinessSuccess(String resultId, ResponseModel responseModel,
				boolean isMove) {
			LoginBusinessData lbd = LoginBusinessData.getInstance();
			String phone = lbd.resultMessage;
			doRegSuccessThings(lbd.resultStatus, phone);
		}

		@Override
		public void bussinessFail(String resultId, ResponseModel responseModel,
				boolean isMove) {
			CtripDialogExchangeModel CtripDialogExchangeModel = new CtripDialogExchangeModelBuilder(
					CtripDialogType.SINGLE, REGIST_FAIL_ERROR).setBackable(false)
					.setSpaceable(false).setDialogContext(responseModel.getErrorInfo())
					.creat();
			CtripDialogManager.showDialogFragment(getFragmentManager(),
					CtripDialogExchangeModel, CopyOfRegistFragmentForCommon.this,
					(CtripBaseActivity) getActivity());
		}
	};

	/**
	 * Status 0 shows the success dialog and 1 offers binding. Status 2 and any other value both
	 * show result in an info dialog.
	 */
	public void doRegSuccessThings(int status, String result) {
		switch (status) {
		case 0:
			dealRegSuccess(result);
			break;
		case 1:
			LogUtil.e(TAG + "已绑定");
			bindAccount(result);
			break;
		case 2:
			LogUtil.e(TAG + "已注册");
			CtripDialogExchangeModel CtripDialogExchangeModel = new CtripDialogExchangeModelBuilder(
					CtripDialogType.SINGLE, REGIST_INFO).setBackable(true)
					.setSpaceable(true).setDialogContext(result).creat();
			CtripDialogManager.showDialogFragment(getFragmentManager(),
					CtripDialogExchangeModel, this, (CtripBaseActivity) getActivity());
			break;
		default:
			CtripDialogExchangeModel CtripDialogExchangeModel2 = new CtripDialogExchangeModelBuilder(
					CtripDialogType.SINGLE, REGIST_INFO).setBackable(true)
					.setSpaceable(true).setDialogContext(result).creat();
			CtripDialogManager.showDialogFragment(getFragmentManager(),
					CtripDialogExchangeModel2, this, (CtripBaseActivity) getActivity());
			break;
		}
	}

	public void dealRegSuccess(String result) {

		// An empty result is replaced by a fixed congratulation text. Otherwise result is
		// non-empty, so reading its last character is valid.
		if (StringUtil.emptyOrNull(result)) {
			result = "恭喜您注册成功！赠送的1000元积分和800元悦游消费券可以在我的悦游查看。";
		} else {
			String last = result.substring(result.length() - 1, result.length());
			// A result ending in the Chinese full stop loses that character and gets a fixed
			// suffix. For example, "注册成功。" becomes "注册成功" plus the suffix, while text without the
			// full stop is shown as is.
			if (last.equals("。")) {
				result = result.substring(0, result.length() - 1);
				result += ",可以在我的悦游查看";
			}
		}
		CtripDialogExchangeModel CtripDialogExchangeModel = new CtripDialogExchangeModelBuilder(
				CtripDialogType.SINGLE, REGIST_SUCCESS_INFO).setBackable(true)
				.setSpaceable(true).setDialogContext(result).creat();
		CtripDialogManager.showDialogFragment(getFragmentManager(),
				CtripDialogExchangeModel, this, (CtripBaseActivity) getActivity());
	}

	/**
	 * Two-button dialog: positive is "forgot password", negative is "log in". Both clicks are
	 * handled below under REGIST_BIND.
	 */
	public void bindAccount(String result) {
		CtripDialogExchangeModel CtripDialogExchangeModel = new CtripDialogExchangeModelBuilder(
				CtripDialogType.SINGLE, REGIST_BIND).setPostiveText("忘记密码")
				.setNegativeText("登录").setBackable(true).setSpaceable(true)
				.setDialogContext(result).creat();
		CtripDialogManager.showDialogFragment(getFragmentManager(),
				CtripDialogExchangeModel, this, (CtripBaseActivity) getActivity());
	}

	@Override
	public void onPositiveBtnClick(String id) {
		// Closes this fragment and puts the password-recovery fragment on android.R.id.content,
		// passing the entered phone number in its arguments.
		if (id.equals(REGIST_BIND)) {
			if (getActivity() == null) {
				return;
			}
			dismissSelf();
			Bundle arguments = new Bundle();
			arguments.putString("username ", mUid);
			CopyOfGetPasswordBackFragment fragment = CopyOfGetPasswordBackFragment
					.getInstance(arguments);
			CtripFragmentExchangeController.addFragment(getFragmentManager(),
					fragment, android.R.id.content, "GetPasswordBackFragment");
		}
	}

	@Override
	public void onNegtiveBtnClick(String id) {
		// Closes this fragment. If the target fragment is a login fragment, copies the phone
		// number into its username and refreshes it so the user can log in directly.
		if (id.equals(REGIST_BIND)) {
			dismissSelf();
			if (getTargetFragment() != null) {
				if (getTargetFragment() instanceof CopyOfLoginBaseFragment) {
					((CopyOfLoginBaseFragment) getTargetFragment()).username = mUid;
					((CopyOfLoginBaseFragment) getTargetFragment()).refreshView();
				}
			}
		}
	}

	@Override
	public void onSingleBtnClick(String tag) {
		// Only the success dialog notifies the activity. The activity must implement
		// CtripLoginInterface, and error and info dialogs just close.
		if (tag.equals(REGIST_SUCCESS_INFO)) {
			if (getActivity() == null || !(getActivity() instanceof CtripLoginInterface)) {
				return;
			}
			CtripLoginInterface activity = (CtripLoginInterface) getActivity();
			if (activity != null) {
				activity.onRegist(true);
			}
		}
	}

}
