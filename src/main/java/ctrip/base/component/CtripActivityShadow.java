/*
 * Holds per-activity state; setNeedOpenHomePage accepts the flag and discards it, so calling it
 * changes nothing.
 */
package ctrip.base.component;

/**
 * State the framework keeps beside each CtripBaseActivity. needOpenHomePage tells whether leaving
 * the activity should lead to a home page; this program has none, so nothing reads the choice.
 */
public class CtripActivityShadow {

    public void setNeedOpenHomePage(boolean needOpenHomePage) {
    }
}
