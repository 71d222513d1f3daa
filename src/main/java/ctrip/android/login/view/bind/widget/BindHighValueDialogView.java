/*
 * Builds the dialog body in which a user with two accounts picks the one to keep: a target panel
 * labelled as the phone-linked account and a current panel labelled with the third-party type's
 * name. The caller sets the third-party type first, then fills each panel with setTargetInfos and
 * setCurrentInfos; setTargetInfos also writes the title and the subtitle with its help icon.
 * Tapping a panel selects it and enables the select button. Every click on the panels and buttons
 * then goes to the one listener given through setOnClickListener, and a select tap carries the
 * chosen side as its tag.
 */
package ctrip.android.login.view.bind.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ctrip.android.login.manager.GatewayUrlConfig;
import ctrip.android.login.manager.serverapi.model.LoginExtraCoreInfos;
import ctrip.android.login.manager.serverapi.model.LoginUserCoreInfos;
import ctrip.android.login.manager.serverapi.model.LoginUserSummaryInfo;
import ctrip.android.login.view.bind.BindThirdType;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.slideviewlib.R;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.RoundParams;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

/**
 * Implements OnClickListener so it can handle its own children's clicks before passing them on.
 */
public class BindHighValueDialogView extends RelativeLayout implements View.OnClickListener {

    private View contentView;
    private TextView titleView;

    private TextView subTitleView;

    private RelativeLayout targetLayout;
    private RelativeLayout targetDetailLayout;

    private ImageView targetAvatarView;
    private ImageView targetIconView;

    private TextView targetNameView;
    private ImageView targetLevelView;
    private ImageView targetSuperView;
    private TextView targetPointView;
    private TextView targetOrderView;
    private TextView targetAssetsView;
    private TextView targetExplain1View;
    private TextView targetExplain2View;

    private RelativeLayout currentLayout;
    private RelativeLayout currentDetailLayout;

    private ImageView currentAvatarView;
    private ImageView currentIconView;

    private TextView currentNameView;
    private ImageView currentLevelView;
    private ImageView currentSuperView;
    private TextView currentPointView;
    private TextView currentOrderView;
    private TextView currentAssetsView;
    private TextView currentExplain1View;
    private TextView currentExplain2View;

    private TextView selectButton;
    private TextView cancelButton;

    /**
     * The outside listener; it is set only through the overridden setOnClickListener and receives
     * every forwarded child click.
     */
    private OnClickListener clickListener;

    /**
     * Avatar loading options: the same placeholder drawable is shown for an empty URI, on failure
     * and while loading; results are cached in memory and on disk as RGB_565; RoundParams are
     * built from 30dp and 0dp converted to pixels plus white, and rounding is dropped when the URL
     * is invalid.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.common_myctrip_home_round_avatar_ico)
            .showImageOnFail(R.drawable.common_myctrip_home_round_avatar_ico)
            .showImageOnLoading(R.drawable.common_myctrip_home_round_avatar_ico).cacheInMemory(true)
            .cacheOnDisk(true).setBitmapConfig(Bitmap.Config.RGB_565).setTapToRetryEnabled(false)
            .setDisableRoundsParamsWhenUrlInvalid(true).setRoundParams(new RoundParams(DeviceInfoUtil.getPixelFromDip(30.0F), DeviceInfoUtil.getPixelFromDip(0.0F), Color.WHITE).setIgnoreFade(true))
            .build();

    /**
     * Supplies the Chinese name used for '$' in the subtitle and in the current panel's second
     * line. setCurrentInfos always dereferences it, and setTargetInfos does so when the subtitle
     * contains '$'.
     */
    private BindThirdType bindThirdType;

    /**
     * The only public constructor; the other two are private, so this view is built in code and
     * not from XML attributes.
     */
    public BindHighValueDialogView(Context context) {
        this(context, null);
    }

    private BindHighValueDialogView(Context context, AttributeSet attrs) {
        this(context, null, 0);
    }

    private BindHighValueDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot set to true, inflate returns this view, so contentView is the view
        // itself and the layout's children become its children.
        contentView = LayoutInflater.from(context).inflate(R.layout.common_login_bind_high_value_dialog_layout, this, true);
        this.titleView = (TextView) contentView.findViewById(R.id.tvBindHighValueTitle);
        this.subTitleView = (TextView) contentView.findViewById(R.id.tvBindHighValueSubTitle);

        this.targetLayout = (RelativeLayout) contentView.findViewById(R.id.rlBindHighValueTarget);
        // Both panels reuse one layout's ids, so each lookup is scoped to its own panel; a lookup
        // from contentView would only reach the first panel with that id.
        this.targetDetailLayout = (RelativeLayout) targetLayout.findViewById(R.id.rlBindHighValueDetail);
        this.targetAvatarView = (ImageView) targetLayout.findViewById(R.id.ivBindHighValue);
        this.targetIconView = (ImageView) targetLayout.findViewById(R.id.ivBindHighValueIcon);
        this.targetNameView = (TextView) targetLayout.findViewById(R.id.tvBindHighValueName);
        this.targetLevelView = (ImageView) targetLayout.findViewById(R.id.ivBindHighValueLevel);
        this.targetSuperView = (ImageView) targetLayout.findViewById(R.id.ivBindHighValueSuper);
        this.targetPointView = (TextView) targetLayout.findViewById(R.id.tvBindHighValuePointAmount);
        this.targetOrderView = (TextView) targetLayout.findViewById(R.id.tvBindHighValueOrderAmount);
        this.targetAssetsView = (TextView) targetLayout.findViewById(R.id.tvBindHighValueAssetsAmount);
        this.targetExplain1View = (TextView) targetLayout.findViewById(R.id.tvBindHighValue1Explain);
        this.targetExplain2View = (TextView) targetLayout.findViewById(R.id.tvBindHighValue2Explain);

        this.currentLayout = (RelativeLayout) contentView.findViewById(R.id.rlBindHighValueCurrent);
        this.currentDetailLayout = (RelativeLayout) currentLayout.findViewById(R.id.rlBindHighValueDetail);
        this.currentAvatarView = (ImageView) currentLayout.findViewById(R.id.ivBindHighValue);
        this.currentIconView = (ImageView) currentLayout.findViewById(R.id.ivBindHighValueIcon);
        this.currentNameView = (TextView) currentLayout.findViewById(R.id.tvBindHighValueName);
        this.currentLevelView = (ImageView) currentLayout.findViewById(R.id.ivBindHighValueLevel);
        this.currentSuperView = (ImageView) currentLayout.findViewById(R.id.ivBindHighValueSuper);
        this.currentPointView = (TextView) currentLayout.findViewById(R.id.tvBindHighValuePointAmount);
        this.currentOrderView = (TextView) currentLayout.findViewById(R.id.tvBindHighValueOrderAmount);
        this.currentAssetsView = (TextView) currentLayout.findViewById(R.id.tvBindHighValueAssetsAmount);
        this.currentExplain1View = (TextView) currentLayout.findViewById(R.id.tvBindHighValue1Explain);
        this.currentExplain2View = (TextView) currentLayout.findViewById(R.id.tvBindHighValue2Explain);

        this.selectButton = (TextView) contentView.findViewById(R.id.tvBindHighValueSelect);
        this.cancelButton = (TextView) contentView.findViewById(R.id.tvBindHighValueCancel);

        // The children's own setOnClickListener is called here, not this class's override, so
        // their clicks arrive at onClick below.
        this.targetLayout.setOnClickListener(this);
        this.currentLayout.setOnClickListener(this);
        this.selectButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);

        // Stays disabled until a panel is chosen; setSelectedState enables it.
        this.selectButton.setEnabled(false);

        // 按配置决定是否隐藏取消按钮
        if (GatewayUrlConfig.isBindHighValueCancelHidden()) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        // Panel taps switch the selection. A select tap stores the chosen side as the button's
        // tag, "target" or "current", for the outside listener to read.
        if (v.getId() == R.id.rlBindHighValueTarget) {
            setSelectedState(true);
        } else if (v.getId() == R.id.rlBindHighValueCurrent) {
            setSelectedState(false);
        } else if (v.getId() == R.id.tvBindHighValueSelect) {
            if (this.targetLayout.isSelected()) {
                v.setTag("target");
            } else if (this.currentLayout.isSelected()) {
                v.setTag("current");
            }
        }

        // Runs after the internal handling for every click, panel taps and cancel included, so the
        // listener sees the updated selection and tag.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    /**
     * Selects one panel and deselects the other, including its detail layout and avatar, so their
     * selected-state drawables switch together. The select button is then enabled and styled as
     * active, and nothing in this class disables it again.
     */
    private void setSelectedState(boolean isTargetSelected) {
        if (isTargetSelected) {
            this.targetLayout.setSelected(true);
            this.targetDetailLayout.setSelected(true);
            this.targetAvatarView.setSelected(true);

            this.currentLayout.setSelected(false);
            this.currentDetailLayout.setSelected(false);
            this.currentAvatarView.setSelected(false);
        } else {
            this.targetLayout.setSelected(false);
            this.targetDetailLayout.setSelected(false);
            this.targetAvatarView.setSelected(false);

            this.currentLayout.setSelected(true);
            this.currentDetailLayout.setSelected(true);
            this.currentAvatarView.setSelected(true);
        }

        this.selectButton.setEnabled(true);
        this.selectButton.setSelected(true);
        this.selectButton.setTextColor(Color.WHITE);

    }

    /**
     * Replaces the normal registration: the listener is stored for onClick to forward child
     * clicks, and the root view gets no click listener of its own.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    public void setBindThirdType(BindThirdType bindThirdType) {
        this.bindThirdType = bindThirdType;
    }


    /**
     * Fills the target panel and also sets the title and subtitle, so these only appear once this
     * runs with a non-null summary. A null coreInfos, or a null summary or extra part, skips that
     * part and leaves the layout's defaults.
     */
    public void setTargetInfos(LoginUserCoreInfos coreInfos) {
        if (coreInfos != null) {
            LoginUserSummaryInfo userSummaryInfo = coreInfos.userSummaryInfo;
            LoginExtraCoreInfos extraCoreInfos = coreInfos.extraCoreInfos;
            if (userSummaryInfo != null) {
                String titleText = "发现您在示例旅行有两个账号，您希望继续保留使用哪个账号?";
                String subTitleText = "选择后，$账号和手机号都将会关联到选中账号，未选中账号依旧会保留，请您留意。  ";
                // A configured title or subtitle replaces the default only when it is non-empty. A
                // configured subtitle gets two trailing spaces, like the default, so that its last
                // character can become the icon.
                if (!StringUtil.emptyOrNull(GatewayUrlConfig.getBindHighValueTitle())) {
                    titleText = GatewayUrlConfig.getBindHighValueTitle();
                }

                if (!StringUtil.emptyOrNull(GatewayUrlConfig.getBindHighValueSubTitle())) {
                    subTitleText = GatewayUrlConfig.getBindHighValueSubTitle() + "  ";
                }

                // "$" 替换为第三方名称
                if (subTitleText.contains("$")) {
                    // Replaces every '$' and needs bindThirdType to be set already.
                    subTitleText = subTitleText.replace("$", bindThirdType.getNameCn());
                }

                this.titleView.setText(titleText);

                SpannableString ss = new SpannableString(subTitleText);
                ImageSpan iconSpan = new ImageSpan(getContext(), R.drawable.ic_svg_login_help);

                // The icon covers the last character, which is the second trailing space. For a
                // text of length 40 the span covers 39 to 40, leaving one space before the icon.
                int start = subTitleText.length() - 1;
                int end = subTitleText.length();

                ss.setSpan(iconSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                // Reads back the span's actual bounds so the clickable span sits exactly over the
                // icon.
                int iconStart = ss.getSpanStart(iconSpan);
                int iconEnd = ss.getSpanEnd(iconSpan);

                // Tapping the icon opens an account help page through the H5 manager.
                ClickableSpan iconClickSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        CtripH5Manager.openUrl(getContext(), "https://pages.example/accounts/moreAccountsExp/index.html", null);
                    }
                };

                // Clears any clickable span already in the icon's range, so only the help link
                // below answers taps there.
                ClickableSpan[] clickSpans = ss.getSpans(iconStart, iconEnd, ClickableSpan.class);
                if (clickSpans.length > 0) {
                    for (ClickableSpan clickSpan : clickSpans) {
                        ss.removeSpan(clickSpan);
                    }
                }

                // The clickable span only gets taps once LinkMovementMethod is set on the
                // TextView, which the next lines do.
                ss.setSpan(iconClickSpan, iconStart, iconEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                subTitleView.setText(ss);
                subTitleView.setMovementMethod(LinkMovementMethod.getInstance());

                // The URL is empty when the icon list is null or empty, and displayOptions then
                // shows the placeholder; only the first entry is used.
                String iconUrl = "";
                if (userSummaryInfo.iconList != null && userSummaryInfo.iconList.size() > 0) {
                    iconUrl = userSummaryInfo.iconList.get(0).itemValue;
                }

                CtripImageLoader.getInstance().displayImage(iconUrl, targetIconView, displayOptions);

                // Falls back to a generic member greeting when the nickname is null or empty.
                this.targetNameView.setText(StringUtil.emptyOrNull(userSummaryInfo.nickName) ? "尊敬的会员" : userSummaryInfo.nickName);
                // getVipGradeIcon returns 0 for any grade other than the five it lists.
                this.targetLevelView.setImageResource(getVipGradeIcon(userSummaryInfo.vipGrade));

                // Points up to 5000 are shown in full with the digits styled: 1200 gives "1200积分",
                // styled over 0 to 4. Anything above shows ">5000积分" with ">5000" styled.
                String fullPointNum = userSummaryInfo.availPoint + "积分";
                int pointLen = ("" + userSummaryInfo.availPoint).length();
                this.targetPointView.setText(userSummaryInfo.availPoint <= 5000 ? getSpannableString(fullPointNum, 0, pointLen) : getSpannableString(">5000积分", 0, ">5000".length()));

                // Uses the first four characters of signDate as the registration year, so it
                // expects the string to be at least that long.
                if (!StringUtil.emptyOrNull(userSummaryInfo.signDate)) {
                    this.targetExplain1View.setText(userSummaryInfo.signDate.substring(0, 4) + "年注册");
                }
                // The target panel is always labelled as the phone-linked account, while the
                // current panel is labelled with the third-party name.
                this.targetExplain2View.setText("手机号关联账户");

            }

            if (extraCoreInfos != null) {
                // The super-VIP badge shows only when flagged; without extra infos it keeps the
                // layout's default visibility.
                this.targetSuperView.setVisibility(extraCoreInfos.isSuperVip ? VISIBLE : GONE);

                String fullOrderNum = extraCoreInfos.orderAmount + "笔订单";
                int order = extraCoreInfos.orderAmount;
                int orderLen = ("" + order).length();
                // Up to 5 orders, the count plus '笔' is styled: 3 gives "3笔订单", styled over 0 to
                // 2. Above 5, ">5笔订单" is shown with ">5笔" styled over 0 to 3.
                this.targetOrderView.setText(order <= 5 ? getSpannableString(fullOrderNum, 0, orderLen + "笔".length()) : getSpannableString(">5" + "笔订单", 0, ">5".length() + "笔".length()));

                // Shows only whether the balance is positive, never the amount; the first
                // character is styled.
                this.targetAssetsView.setText((extraCoreInfos.assetsAmount > 0) ? getSpannableString("有余额", 0, "有".length()) : getSpannableString("无余额", 0, "无".length()));
            }
        }
    }

    /**
     * Fills the current panel the same way as setTargetInfos but leaves the title and subtitle
     * alone. Its second line names the third-party type, so bindThirdType must already be set
     * whenever the summary is non-null.
     */
    public void setCurrentInfos(LoginUserCoreInfos coreInfos) {
        if (coreInfos != null) {
            LoginUserSummaryInfo userSummaryInfo = coreInfos.userSummaryInfo;
            LoginExtraCoreInfos extraCoreInfos = coreInfos.extraCoreInfos;
            if (userSummaryInfo != null) {

                String iconUrl = "";
                if (userSummaryInfo.iconList != null && userSummaryInfo.iconList.size() > 0) {
                    iconUrl = userSummaryInfo.iconList.get(0).itemValue;
                }
                CtripImageLoader.getInstance().displayImage(iconUrl, currentIconView, displayOptions);

                this.currentNameView.setText(StringUtil.emptyOrNull(userSummaryInfo.nickName) ? "尊敬的会员" : userSummaryInfo.nickName);
                this.currentLevelView.setImageResource(getVipGradeIcon(userSummaryInfo.vipGrade));

                String fullPointNum = userSummaryInfo.availPoint + "积分";
                int pointLen = ("" + userSummaryInfo.availPoint).length();
                this.currentPointView.setText(userSummaryInfo.availPoint <= 5000 ? getSpannableString(fullPointNum, 0, pointLen) : getSpannableString(">5000积分", 0, ">5000".length()));

                if (!StringUtil.emptyOrNull(userSummaryInfo.signDate)) {
                    this.currentExplain1View.setText(userSummaryInfo.signDate.substring(0, 4) + "年注册");
                }
                this.currentExplain2View.setText(bindThirdType.getNameCn() + "关联账户");
            }

            if (extraCoreInfos != null) {
                this.currentSuperView.setVisibility(extraCoreInfos.isSuperVip ? VISIBLE : GONE);

                String fullOrderNum = extraCoreInfos.orderAmount + "笔订单";
                int order = extraCoreInfos.orderAmount;
                int orderLen = ("" + order).length();
                this.currentOrderView.setText(order <= 5 ? getSpannableString(fullOrderNum, 0, orderLen + "笔".length()) : getSpannableString(">5" + "笔订单", 0, ">5".length() + "笔".length()));

                this.currentAssetsView.setText((extraCoreInfos.assetsAmount > 0) ? getSpannableString("有余额", 0, "有".length()) : getSpannableString("无余额", 0, "无".length()));
            }


        }
    }

    /**
     * Applies the text_12_333333 appearance to the characters from start up to end, with end
     * excluded; both setters use it to emphasise the numeric prefix of each figure.
     */
    public SpannableString getSpannableString(String text, int start, int end) {
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new TextAppearanceSpan(getContext(),
                        R.style.text_12_333333),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Maps grades 0, 10, 20, 30 and 40 to their badge drawables; any other value returns 0.
     */
    private int getVipGradeIcon(int vipGrade) {
        int resId = 0;
        if (vipGrade == 0) {
            resId = R.drawable.common_login_vip_grade_0;
        }  else if (vipGrade == 10) {
            resId = R.drawable.common_login_vip_grade_10;
        } else if (vipGrade == 20) {
            resId = R.drawable.common_login_vip_grade_20;
        } else if (vipGrade == 30) {
            resId = R.drawable.common_login_vip_grade_30;
        } else if (vipGrade == 40) {
            resId = R.drawable.common_login_vip_grade_40;
        }

        return resId;
    }
}
