/*
 * Subclasses set a page code and get page-view logging in onResume, plus a back key routed through
 * onBackPressed. Other code reaches the shared dialog tag list and shadow object through the
 * getters.
 */
package ctrip.android.basebusiness.activity;

import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import java.util.ArrayList;

import ctrip.base.component.CtripActivityShadow;
import ctrip.foundation.util.UBTLogUtil;

/**
 * Base of the program's activities: keeps the tags of the dialogs shown on it, its page code
 * (logged as a page view each time it comes to the front) and its shadow.
 */
public class CtripBaseActivity extends FragmentActivity {

    /**
     * Returned as is, so callers add and remove tags on this very list.
     */
    private final ArrayList<String> dialogFragmentTags = new ArrayList<String>();
    private final CtripActivityShadow activityShadow = new CtripActivityShadow();
    private String pageCode;

    public ArrayList<String> getDialogFragmentTags() {
        return dialogFragmentTags;
    }

    public CtripActivityShadow getActivityShadow() {
        return activityShadow;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null or empty page code logs nothing, so screens without one are not counted.
        if (pageCode != null && pageCode.length() > 0) {
            UBTLogUtil.logPageView(pageCode, null);
        }
    }

    /** Back, also when a screen replays it through onKeyDown (title-bar back buttons), goes to onBackPressed. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeats from a held key go to super, so one press calls onBackPressed only once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            // Returning true marks the key as consumed.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void finishCurrentActivity() {
        finish();
    }
}
