package ctrip.base.component;

/**
 * State the framework keeps beside each CtripBaseActivity. needOpenHomePage tells whether leaving
 * the activity should lead to a home page; this program has none, so the flag is only kept.
 */
public class CtripActivityShadow {

    private boolean needOpenHomePage = true;

    public boolean isNeedOpenHomePage() {
        return needOpenHomePage;
    }

    public void setNeedOpenHomePage(boolean needOpenHomePage) {
        this.needOpenHomePage = needOpenHomePage;
    }
}
