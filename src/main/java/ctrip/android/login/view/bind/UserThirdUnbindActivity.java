/*
 * Shows a button for each of six third-party accounts (Qunar, WeChat, QQ, Weibo, Baidu, Alipay)
 * and lets the user bind or unbind them. Bind state arrives as a GetQunarBindResult event.
 * refreshBindViews turns it into each button's text, selection and a Boolean tag, and onClick
 * reads that tag to choose between launching BindExecuteActivity and opening the unbind sheet.
 * Unbinding goes through an action sheet, then a confirmation dialog tagged QUNAR_NOTICE, then a
 * Bus call; onPositiveBtnClick routes every dialog's positive button by its tag. The field
 * currentThirdName carries the chosen platform's display name from the click to the toasts, dialog
 * text and unbind call, so it must be set before either path starts.
 */
package ctrip.android.login.view.bind;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.R;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.ui.ActionSheet;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.login.manager.BindInfoManager;
import ctrip.android.login.manager.result.LoginResults;
import ctrip.android.login.manager.serverapi.GetBindInfo;
import ctrip.android.login.manager.serverapi.ThirdBindManager;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.util.CheckDoubleClick;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import org.greenrobot.eventbus.Subscribe;

/**
 * Every dialog shown here passes this activity as its handler, so positive-button clicks come back
 * to onPositiveBtnClick keyed by the dialog tag.
 */
public class UserThirdUnbindActivity extends CtripBaseActivity implements View.OnClickListener, CtripHandleDialogFragmentEvent {
    TextView qunarBindButton;
    TextView wechatBindButton;
    TextView qqBindButton;
    TextView weiboBindButton;
    TextView baiduBindButton;
    TextView alipayBindButton;
    /**
     * Built on the first unbind request and reused afterwards.
     */
    private ActionSheet actionSheet;
    /**
     * Tag of the unbind confirmation dialog. It is used for every platform, not only Qunar, and
     * onPositiveBtnClick matches it case-insensitively.
     */
    private static final String QUNAR_NOTICE = "Qunar_UnBind";
    /**
     * Display name of the platform clicked last; it stays empty until the first click on a
     * non-Qunar button.
     */
    private String currentThirdName = "";

    /**
     * No extras are passed, since the page loads all of its state itself.
     */
    public static void start(CtripBaseActivity ctripBaseActivity) {
        Intent intent = new Intent(ctripBaseActivity, UserThirdUnbindActivity.class);
        ctripBaseActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageCode("10650006284");
        setContentView(R.layout.activity_user_third_unbind);

        qunarBindButton = (TextView) findViewById(R.id.btQunarBind);
        wechatBindButton = (TextView) findViewById(R.id.btWeChatBind);
        qqBindButton = (TextView) findViewById(R.id.btQQBind);
        weiboBindButton = (TextView) findViewById(R.id.btWeiboBind);
        baiduBindButton = (TextView) findViewById(R.id.btBaiduBind);
        alipayBindButton = (TextView) findViewById(R.id.btAlipayBind);
        // Requests bind info, then shows a loading dialog that the onEvent handlers close when a
        // result arrives.
        reloadBindInfo();
        BindInfoManager.getInstance().showLoadingDialog(this, "加载中...", "progress_crn");
        qunarBindButton.setOnClickListener(this);
        wechatBindButton.setOnClickListener(this);
        qqBindButton.setOnClickListener(this);
        weiboBindButton.setOnClickListener(this);
        baiduBindButton.setOnClickListener(this);
        alipayBindButton.setOnClickListener(this);
    }

    @Subscribe
    public void onEvent(LoginResults.GetQunarBindResult result) {
        BindInfoManager.getInstance().dismissLoadingDialog();
        if (result.success && result.response.returnCode == 203) {
            refreshBindViews(null);
        } else if (result.success) {
            GetBindInfo.GetQunarBindModel model = result.response.thirdPartList;
            if (null != model) {
                refreshBindViews(model);
            }
        } else {
            refreshBindViews(null);
            CommonUtil.showToast("网络不给力，请稍后再试");
        }
    }

    @Subscribe
    public void onEvent(LoginResults.QunaerBindResult result) {
        BindInfoManager.getInstance().dismissLoadingDialog();
        if (result.success && result.response.ReturnCode == 0) {
            // 已绑定
            CommonUtil.showToast("绑定成功");
            reloadBindInfo();
        } else if (result.success && result.response.ReturnCode == 205) {
            CommonUtil.showToast("此" + currentThirdName + "账号已绑定其他携程账号");
        } else {
            CommonUtil.showToast(StringUtil.isEmpty(result.response.message) ? "绑定失败" : result.response.message);
        }
    }

    /**
     * Resets every button to visible, unselected, "立即绑定" with tag false. It then either hides them
     * all when information is null, or marks as bound each platform whose field is non-empty. For
     * example, a model with only qq and alipay set leaves those two buttons selected with tag true
     * and the other four unbound.
     */
    private void refreshBindViews(GetBindInfo.GetQunarBindModel information) {
        qunarBindButton.setVisibility(View.VISIBLE);
        wechatBindButton.setVisibility(View.VISIBLE);
        qqBindButton.setVisibility(View.VISIBLE);
        weiboBindButton.setVisibility(View.VISIBLE);
        baiduBindButton.setVisibility(View.VISIBLE);
        alipayBindButton.setVisibility(View.VISIBLE);
        qunarBindButton.setSelected(false);
        qunarBindButton.setText("立即绑定");
        // The Boolean tag is the only bind flag onClick reads back, so it must change together
        // with the text.
        qunarBindButton.setTag(false);
        wechatBindButton.setSelected(false);
        wechatBindButton.setText("立即绑定");
        wechatBindButton.setTag(false);
        qqBindButton.setSelected(false);
        qqBindButton.setText("立即绑定");
        qqBindButton.setTag(false);
        weiboBindButton.setSelected(false);
        weiboBindButton.setText("立即绑定");
        weiboBindButton.setTag(false);
        baiduBindButton.setSelected(false);
        baiduBindButton.setText("立即绑定");
        baiduBindButton.setTag(false);
        alipayBindButton.setSelected(false);
        alipayBindButton.setText("立即绑定");
        alipayBindButton.setTag(false);
        if (information == null) {
            qunarBindButton.setVisibility(View.INVISIBLE);
            wechatBindButton.setVisibility(View.INVISIBLE);
            qqBindButton.setVisibility(View.INVISIBLE);
            weiboBindButton.setVisibility(View.INVISIBLE);
            baiduBindButton.setVisibility(View.INVISIBLE);
            alipayBindButton.setVisibility(View.INVISIBLE);
        } else {
            if (!StringUtil.emptyOrNull(information.qunar_both)) {
                qunarBindButton.setSelected(true);
                qunarBindButton.setText("已绑定");
                qunarBindButton.setTag(true);
            }
            if (!StringUtil.emptyOrNull(information.wechat_union)) {
                wechatBindButton.setSelected(true);
                wechatBindButton.setText("已绑定");
                wechatBindButton.setTag(true);
            }
            if (!StringUtil.emptyOrNull(information.qq)) {
                qqBindButton.setSelected(true);
                qqBindButton.setText("已绑定");
                qqBindButton.setTag(true);
            }
            if (!StringUtil.emptyOrNull(information.sina)) {
                weiboBindButton.setSelected(true);
                weiboBindButton.setText("已绑定");
                weiboBindButton.setTag(true);
            }
            if (!StringUtil.emptyOrNull(information.baidu)) {
                baiduBindButton.setSelected(true);
                baiduBindButton.setText("已绑定");
                baiduBindButton.setTag(true);
            }
            if (!StringUtil.emptyOrNull(information.alipay)) {
                alipayBindButton.setSelected(true);
                alipayBindButton.setText("已绑定");
                alipayBindButton.setTag(true);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because the page subscribes only between onStart and onStop, bind results posted while
        // it is stopped are not delivered to it.
        CtripEventBus.register(this);
        LogUtil.e("CtripEventBus_", "register_" + this.getClass().getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Ignores rapid repeat taps, so a single tap cannot open two bind flows or two sheets.
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        // A null tag, as before the first refresh, counts as not bound; otherwise the tag must be
        // the Boolean set by refreshBindViews.
        boolean isBinded = (boolean) (v.getTag() != null ? v.getTag() : false);
        if (v == qunarBindButton) {
            // Taps on the Qunar button do nothing, whatever its bind state.
            return;
        } else if (v == wechatBindButton) {
            currentThirdName = "微信";
            handleBindClick(isBinded, BindThirdType.BindWechat);
        } else if (v == qqBindButton) {
            currentThirdName = "QQ";
            handleBindClick(isBinded, BindThirdType.BindQQ);
        } else if (v == weiboBindButton) {
            currentThirdName = "微博";
            handleBindClick(isBinded, BindThirdType.BindSina);
        } else if (v == baiduBindButton) {
            currentThirdName = "百度";
            handleBindClick(isBinded, BindThirdType.BindBaidu);
        } else if (v == alipayBindButton) {
            currentThirdName = "支付宝";
            handleBindClick(isBinded, BindThirdType.BindAlipay);
        }
    }

    /**
     * Bound platforms open the unbind sheet; unbound ones start BindExecuteActivity for the given
     * type. Its callback uses the same return codes as the bind event: 0 reloads bind info, 205
     * reports the account as taken, and anything else shows a generic failure.
     */
    private void handleBindClick(boolean isBinded, BindThirdType type) {
        if (isBinded) {
            showUnbindSheet();
        } else {
            BindExecuteActivity.start(UserThirdUnbindActivity.this, type, new CtripLoginManager.BindWechatCallBack() {
                @Override
                public void onResponse(int ReturnCode, String message) {
                    if (ReturnCode == 0) {
                        // 已绑定
                        reloadBindInfo();
                        CommonUtil.showToast("绑定成功");
                    } else if (ReturnCode == 205) {
                        CommonUtil.showToast("此" + currentThirdName + "账号已绑定其他携程账号");
                    } else {
                        CommonUtil.showToast("绑定失败");
                    }
                }
            });
        }
    }

    /**
     * The listener is attached once, but it reads currentThirdName when an item is picked, so a
     * reused sheet still names the platform clicked last.
     */
    public void showUnbindSheet() {
        if (actionSheet == null) {
            actionSheet = new ActionSheet(this);
            actionSheet.addMenuItem("解除绑定");
            actionSheet.setCancelable(true);
            actionSheet.setCanceledOnTouchOutside(true);
            actionSheet.setMenuListener(new ActionSheet.MenuListener() {
                @Override
                public void onItemSelected(int index, String text) {
                    switch (index) {
                        case 0:
                            actionSheet.dismiss();
                            // The confirmation dialog is built with setBackable(false) and
                            // setSpaceable(false), and its two buttons are 确认解绑 and 取消.
                            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE,
                                    QUNAR_NOTICE);
                            builder.setBackable(false).setSpaceable(false);
                            builder.setDialogContext("解除关联后，您将不能使用" + currentThirdName + "授权登录携程或享受相关权益，是否确定");
                            builder.setPostiveText("确认解绑");
                            builder.setNegativeText("取消");
                            CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder.creat(), null, UserThirdUnbindActivity.this);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
        actionSheet.show();
    }

    @Override
    public void onPositiveBtnClick(String tag) {
        // On a confirmed unbind, this shows a cancelable progress dialog, then asks the bus target
        // "login/qunarUnBindWithUId" to unbind the platform named by currentThirdName.
        if (StringUtil.equalsIgnoreCase(QUNAR_NOTICE, tag)) {
            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                    CtripDialogType.PROGRESS, "progress_crn");
            builder.setBackable(true)//返回键
                    .setBussinessCancleable(true)//点击背景
                    .setSpaceable(true)
                    .setDialogContext("解绑中...");
            final CtripBaseDialogFragmentV2 dialogFragment = CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder.creat(), null, this);
            Bus.callData(this, "login/qunarUnBindWithUId", new Object[]{currentThirdName, new CtripLoginManager.QunaerUnBindCallback() {
                @Override
                public void onResponse(CtripLoginManager.QunaerResponse response) {
                    dialogFragment.dismissSelf();
                    // statusCode 200 reloads bind info so the button reverts to 立即绑定; otherwise
                    // the network state decides. With a connection, 500 opens a dialog tagged
                    // tag_execute_unbind that leads to mobile binding, and other codes show the
                    // server message. Without a connection, a generic network toast appears.
                    if (response.statusCode == 200) {
                        reloadBindInfo();
                        CommonUtil.showToast("解绑成功");
                    } else if (NetworkStateUtil.checkNetworkState()) {
                        if (response.statusCode == 500) {
                            showExchangeDialog("", "本次操作未能解绑，您的携程账号内还有未出行订单或一定数额的资产及积分，为避免影响出行或权益损失，请先绑定手机", "前往绑定手机", "取消", false, false, "tag_execute_unbind");
                        } else {
                            CommonUtil.showToast(response.message);
                        }
                    } else {
                        CommonUtil.showToast("网络异常");
                    }
                }
            }});
        } else if ("tag_execute_weixin".equalsIgnoreCase(tag)) {
            // Opens the WeChat page through an ACTION_VIEW intent. Any exception, such as no app
            // handling the intent, is swallowed.
            try {
                Uri uri = Uri.parse("http://weixin.qq.com/m");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {

            }
        } else if ("tag_execute_unbind".equals(tag)) {
            // Reached from the status-500 unbind dialog; opens the mobile binding H5 page.
            CtripH5Manager.openUrl(this, "/register/index.html#setmobile_step1?navBarStyle=white", null);
        } else if ("check_e_bind".equals(tag)) {
            // Shows a loading dialog, then binds using the login token held by ThirdBindManager.
            ThirdBindManager.instance().showLoading(this, "绑定中...", "progress_qauth");
            ThirdBindManager.instance().thirdBindByTicket(ThirdBindManager.instance().getLoginToken(), "YOUR_APP_ID");
        }
    }

    @Override
    public void onNegtiveBtnClick(String tag) {

    }

    /**
     * The single entry point for refreshing bind state, used on creation and after every
     * successful bind or unbind.
     */
    private void reloadBindInfo() {
        BindInfoManager.getInstance().requestBindInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the register call in onStart.
        CtripEventBus.unregister(this);
        LogUtil.e("CtripEventBus_", "unregister_" + this.getClass().getName());
    }

    /**
     * Builds an execute dialog whose positive button reports back to onPositiveBtnClick with the
     * given tag. The space and back flags go straight to setSpaceable and setBackable.
     */
    private void showExchangeDialog(String title, String content, String sureText, String cancelText, boolean space, boolean back, String tag) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                CtripDialogType.EXCUTE, tag);
        builder.setTag(tag);
        builder.setDialogContext(content);
        builder.setBackable(back);
        builder.setDialogTitle(title);
        builder.setPostiveText(sureText);
        builder.setNegativeText(cancelText);
        builder.setSpaceable(space);
        CtripDialogExchangeModel model = builder.creat();
        CtripDialogManager.showDialogFragment(getSupportFragmentManager(), model, null, this);
    }
}
