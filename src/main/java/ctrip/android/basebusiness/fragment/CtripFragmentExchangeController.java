/*
 * Static helpers over a FragmentManager. initFragment replaces a container's content without
 * history. addFragment stacks a fragment on top, with a back stack entry named by its tag.
 * removeFragment pops that entry, or else removes the fragment found by tag. All commit allowing
 * state loss, and return quietly on a null manager or fragment.
 */
package ctrip.android.basebusiness.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Puts fragments into an activity's container and takes them out again through its
 * FragmentManager.
 */
public class CtripFragmentExchangeController {

    /** Puts the first fragment of a screen into android.R.id.content. */
    public static void initFragment(FragmentManager fragmentManager, Fragment fragment, String tag) {
        initFragment(fragmentManager, fragment, tag, android.R.id.content);
    }

    /** Puts the first fragment of a screen into the container, replacing what is there. */
    public static void initFragment(FragmentManager fragmentManager, Fragment fragment, String tag, int containerId) {
        if (fragmentManager == null || fragment == null) {
            return;
        }
        // Not added to the back stack, so back does not undo it; commitAllowingStateLoss lets this
        // run after onSaveInstanceState, but the change can then be lost when the activity is
        // restored.
        fragmentManager.beginTransaction().replace(containerId, fragment, tag).commitAllowingStateLoss();
    }

    /**
     * Shows the fragment on top of the one in the container, which is hidden until back or
     * removeFragment(tag) pops the new one.
     */
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, int containerId, String tag) {
        if (fragmentManager == null || fragment == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment current = fragmentManager.findFragmentById(containerId);
        // The hide is skipped when the same fragment already fills the container, so it is not
        // hidden right before being shown.
        if (current != null && current != fragment) {
            transaction.hide(current);
        }
        transaction.add(containerId, fragment, tag);
        // The back stack entry is named with the tag, which is what lets removeFragment find it by
        // name.
        transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Takes out the fragment with the tag: pops it when addFragment put it on the back stack,
     * else removes it (a dialog fragment is dismissed that way).
     */
    public static void removeFragment(FragmentManager fragmentManager, String tag) {
        if (fragmentManager == null) {
            return;
        }
        // The loop only checks that some entry carries the name; popBackStack then pops by name,
        // taking the named entry and every entry above it.
        for (int i = fragmentManager.getBackStackEntryCount() - 1; i >= 0; i--) {
            String name = fragmentManager.getBackStackEntryAt(i).getName();
            if (name != null && name.equals(tag)) {
                // popBackStack is queued rather than run at once, so findFragmentByTag can still
                // see the fragment until the queue runs.
                fragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                return;
            }
        }
        // Reached for fragments that are not on the back stack, such as those put in by
        // initFragment.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
