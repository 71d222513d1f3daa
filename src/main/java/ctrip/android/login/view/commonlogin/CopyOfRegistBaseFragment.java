/*
 * Base registration screen that builds the user name and password fields, a show/hide switch for
 * the password, and a styled tip line. The register button logs a click and calls
 * checkInputAndSendRequest, which is empty here and filled in by subclasses. A text watcher caps
 * the password at 20 characters and warns with a dialog. onActivityCreated fills the tip and
 * focuses the name field, and onDestroyView hides the soft keyboard for both fields.
 */
package ctrip.android.login.view.commonlogin;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.view.slideviewlib.R;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogExchangeModel.CtripDialogExchangeModelBuilder;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;

public class CopyOfRegistBaseFragment extends CtripBaseFragment {
	/**
	 * Dialog tag used for the too-long password warning raised by the text watcher.
	 */
	public static final String REGISTEFRAGMENT_ERROR_INFO = "register error info ";

	protected View view;

	protected String mUid;

	protected String mPwd;

	protected CtripEditableInfoBar mUnameInfoBar;

	protected CtripEditableInfoBar mPwdInfoBar;

	protected TextView mPwdSwitcher;

	/**
	 * Tracks what the next switcher tap will do; true means the next tap masks the password.
	 */
	private boolean pwdVisible = true;

	protected TextView mRegisterTip;

	public static CopyOfRegistBaseFragment newInstance(Bundle arguments) {
		CopyOfRegistBaseFragment fragment = new CopyOfRegistBaseFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onDestroyView() {
		// Hides the keyboard only while an activity is attached, since the input method service
		// comes from it. Both fields are cleared before the view is torn down.
		if (getActivity() != null) {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mUnameInfoBar.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(mPwdInfoBar.getWindowToken(), 0);
		}
		super.onDestroyView();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		PageCode = "widget_login_register";

		view = inflater.inflate(R.layout.common_base_regist_layout, null);
		mUnameInfoBar = (CtripEditableInfoBar) view
				.findViewById(R.id.regist_user_name_edInfoBar);
		mPwdInfoBar = (CtripEditableInfoBar) view
				.findViewById(R.id.regist_password_edInfoBar);
		// Installs the 20-character cap; see pwdWatcher below.
		mPwdInfoBar.setEditorWatchListener(pwdWatcher);
		mPwdSwitcher = (TextView) view.findViewById(R.id.regist_password_switcher);
		mRegisterTip = (TextView) view.findViewById(R.id.regist_tip_text);
		// Tapping register logs the "c_commit" code, then hands off to the subclass validation and
		// request.
		Button registButton = (Button) view.findViewById(R.id.button_reg_update);
		registButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				CtripActionLogUtil.logCode("c_commit");
				checkInputAndSendRequest();
			}
		});
		mUnameInfoBar.setLayoutParams(2f, 5f);
		mPwdInfoBar.setLayoutParams(2f, 5f);

		mUnameInfoBar.getEditText().setmActionCode("MY16C17");
		mPwdInfoBar.getEditText().setmActionCode("MY16C18");
		
		/*监听密码输入框后的可见按钮*/
		mPwdSwitcher.setOnClickListener(new View.OnClickListener() {
			// Starting from pwdVisible true, the first tap sets a password input type, marks the
			// switcher selected and flips the flag to false. The second tap returns to plain text
			// and clears the selection, and so on alternately.
			public void onClick(View v) {
				CtripActionLogUtil.logCode("c_crypto");
				if (pwdVisible) {
					mPwdInfoBar.getmEditText().setInputType(
							InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else {
					mPwdInfoBar.getmEditText().setInputType(InputType.TYPE_CLASS_TEXT);
				}
				// Puts the cursor back at the end of any existing text after the input type
				// changes; it is skipped when the field is empty.
				if (!StringUtil.emptyOrNull(mPwdInfoBar.getEditorText())) {
					mPwdInfoBar.getmEditText()
							.setSelection(mPwdInfoBar.getEditorText().length());
				}
				mPwdSwitcher.setSelected(pwdVisible);
				pwdVisible = !pwdVisible;
			}
		});
		return view;
	}
	
	/**
	 * lastText keeps the sequence passed to beforeTextChanged, and afterTextChanged checks its
	 * length.
	 */
	private TextWatcher pwdWatcher = new TextWatcher() {
		private CharSequence lastText;
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			lastText = s;
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// For example, 23 characters exceed the limit: the warning dialog is shown if
			// resources are available, then the editable is cut to its first 20 characters and
			// written back to the info bar.
			if (lastText.length() > 20) {
				if(getResources() != null){
					CtripDialogExchangeModel CtripDialogExchangeModel = new CtripDialogExchangeModelBuilder(
							CtripDialogType.SINGLE, REGISTEFRAGMENT_ERROR_INFO)
					.setBackable(true).setSpaceable(true)
					.setDialogContext(getResources().getString(R.string.error_too_long_password)).creat();
					CtripDialogManager.showDialogFragment(getFragmentManager(),
							CtripDialogExchangeModel, CopyOfRegistBaseFragment.this, (CtripBaseActivity) getActivity());
				}
				s.delete(20, s.length());
				mPwdInfoBar.setEditorText(s.toString());
			}
		}
	};

	/**
	 * The tip and focus are set before super.onActivityCreated. The spans need getActivity, which
	 * is available at this point.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		setRegisterTipSpans();
		mUnameInfoBar.requestEditFocus();
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Empty hook called by the register button; subclasses override it to validate input and send
	 * the request.
	 */
	public void checkInputAndSendRequest() {
	}

	private void setRegisterTipSpans() {
		String tip1 = CtripBaseApplication.getInstance().getResources()
				.getString(R.string.myctrip_tip_for_register1);
		String champion = "1000";
		String tip2 = CtripBaseApplication.getInstance().getResources()
				.getString(R.string.myctrip_tip_for_register2);
		String quit = "800";
		String tip3 = CtripBaseApplication.getInstance().getResources()
				.getString(R.string.myctrip_tip_for_register3);

		// The tip is three resource strings joined with the two fixed number strings "1000" and
		// "800".
		String text = tip1 + champion + tip2 + quit + tip3;

		// The cut points are cumulative lengths. With tip1 of 4 characters and tip2 of 6, the
		// positions are 4, 8, 14 and 17, and pos5 is 17 plus the length of tip3.
		int pos1 = tip1.length();
		int pos2 = (tip1 + champion).length();
		int pos3 = (tip1 + champion + tip2).length();
		int pos4 = (tip1 + champion + tip2 + quit).length();
		int pos5 = text.length();
		SpannableStringBuilder discountBuilder = new SpannableStringBuilder(text);
		CharacterStyle span1 = new TextAppearanceSpan(getActivity(),
				R.style.text_14_666666);
		// The five spans alternate the two styles, so the number strings get text_14_ff3333 and
		// the three tip pieces get text_14_666666.
		discountBuilder.setSpan(span1, 0, pos1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		CharacterStyle span2 = new TextAppearanceSpan(getActivity(),
				R.style.text_14_ff3333);
		discountBuilder.setSpan(span2, pos1, pos2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		CharacterStyle span3 = new TextAppearanceSpan(getActivity(),
				R.style.text_14_666666);
		discountBuilder.setSpan(span3, pos2, pos3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		CharacterStyle span4 = new TextAppearanceSpan(getActivity(),
				R.style.text_14_ff3333);
		discountBuilder.setSpan(span4, pos3, pos4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		CharacterStyle span5 = new TextAppearanceSpan(getActivity(),
				R.style.text_14_666666);
		discountBuilder.setSpan(span5, pos4, pos5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mRegisterTip.setText(discountBuilder);
	}
}
