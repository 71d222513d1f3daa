/*
 * Turns a model into a shown dialog. PROGRESS models get the progress subclass and every other
 * type the base dialog, then the model and caller fragment are set before showIn adds it.
 */
package ctrip.base.component.dialog;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * Shows dialogs from a CtripDialogExchangeModel.
 */
public class CtripDialogManager {

    /**
     * Shows the dialog under the model's tag and returns it. Its buttons call back the fragment
     * when it implements the handler interface, else the activity.
     */
    public static CtripBaseDialogFragmentV2 showDialogFragment(FragmentManager fragmentManager, CtripDialogExchangeModel model,
                                                               Fragment fragment, FragmentActivity activity) {
        // A null manager or model shows nothing and returns null.
        if (fragmentManager == null || model == null) {
            return null;
        }
        CtripBaseDialogFragmentV2 dialog = model.getDialogType() == CtripDialogType.PROGRESS
                ? new CtripProcessDialogFragmentV2() : new CtripBaseDialogFragmentV2();
        dialog.setDialogModel(model, fragment);
        // Prefers the explicit activity, else the fragment's; it only decides whether the tag is
        // tracked, and with neither showIn gets null.
        dialog.showIn(fragmentManager, activity != null ? activity : fragment != null ? fragment.getActivity() : null);
        return dialog;
    }
}
