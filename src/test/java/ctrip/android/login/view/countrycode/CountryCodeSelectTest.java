/*
 * Checks the country-code picker. A host page calls login/selectCountryCode with a current model
 * and a callback, then the test opens the CTCountryCodesSelActivity that was started. It waits for
 * the rows the server sends and checks that the current country comes first and is ticked. It
 * touches the letter strip until the index shows D, then picks the row scrolled to the top. The
 * pick must reach the callback as code 49 and close the screen.
 */
package ctrip.android.login.view.countrycode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.bus.Bus;
import ctrip.android.login.LoginTestBase;
import ctrip.android.login.R;
import ctrip.android.login.view.commonlogin.widget.AmazingListView;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.GetCountryCode;

/** Bus login/selectCountryCode opens the list the server sends; a row picked reaches the callback. */
public class CountryCodeSelectTest extends LoginTestBase {

    @Test
    public void picksCountryFromServerList() {
        CtripBaseActivity host = open(CtripBaseActivity.class, null).get();
        GetCountryCode.CountryCodeInfoModel current = new GetCountryCode.CountryCodeInfoModel();
        current.cn = "中国大陆";
        current.code = 86;
        current.open = 1;
        // A one-element array, so the lambda can store the pick while staying effectively final.
        GetCountryCode.CountryCodeInfoModel[] picked = new GetCountryCode.CountryCodeInfoModel[1];
        Bus.callData(host, "login/selectCountryCode", current, (CtripLoginManager.CountryCodeSelCallBack) m -> picked[0] = m);
        CTCountryCodesSelActivity screen = openNext(CTCountryCodesSelActivity.class);
        List<TextView> labels = new ArrayList<>();
        // Rows arrive asynchronously, so the poll repeats the tree walk until it finds at least
        // one visible label; row 0 is then the first label found.
        waitFor(() -> {
            collect(screen.findViewById(R.id.country_amazing_list_view), labels);
            return !labels.isEmpty();
        });
        // the current country, first in the list, is ticked
        assertEquals("中国大陆", labels.get(0).getText().toString());
        // The tick is the CheckedTextView country_no in the same row as the label.
        assertTrue(((CheckedTextView) ((View) labels.get(0).getParent()).findViewById(R.id.country_no)).isChecked());
        // touching a letter puts its first country at the top: D's only one is 德国, picked from there
        View letters = screen.findViewById(R.id.country_letter_list_view);
        TextView index = screen.findViewById(R.id.country_select_index);
        // Moves down the strip one pixel at a time with ACTION_DOWN at x=1 and stops once the
        // index reads "D"; if D is never reached, the scroll wait below fails.
        for (int y = 0; y < letters.getHeight() && !"D".contentEquals(index.getText()); y++) {
            letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
        }
        AmazingListView list = screen.findViewById(R.id.country_amazing_list_view);
        // The list scrolls after the touch, so this waits for the first visible position to leave
        // 0.
        waitFor(() -> list.getFirstVisiblePosition() > 0);
        TextView top = list.getChildAt(0).findViewById(R.id.country_label);
        assertEquals("德国", top.getText().toString());
        click((View) top.getParent());
        assertEquals(49, picked[0].code);
        assertEquals("德国", picked[0].cn);
        assertTrue(screen.isFinishing());
    }

    /**
     * A depth-first walk that keeps only shown country_label views; a matching view is not
     * searched further.
     */
    private static void collect(View v, List<TextView> out) {
        if (v.getId() == R.id.country_label && v.isShown()) {
            out.add((TextView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
