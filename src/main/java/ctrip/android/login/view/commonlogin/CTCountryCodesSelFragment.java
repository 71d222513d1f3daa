/*
 * Shows a country/region dialing-code picker as an expandable list, grouped into a hot section and
 * A–Z letter sections, with a side letter index. onResume either fetches codes through
 * LoginSessionManager behind a progress dialog, or reads cached JSON from shared preferences and
 * falls back to an asset file. Both paths end in refreshDataList, which rebuilds
 * mCountryCodeListDate and sectionIndexMap from dateSourceList. The adapter and the letter
 * listener then read those two structures. Each country is one group row, positions are flat
 * across sections, and the adapter here reports no children, so most index math is prefix sums of
 * section sizes.
 */
package ctrip.android.login.view.commonlogin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.R;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.login.manager.LoginSessionManager;
import ctrip.android.login.view.commonlogin.widget.AmazingListView;
import ctrip.android.login.view.commonlogin.widget.CTLetterListView;
import ctrip.android.login.view.commonlogin.widget.SectionedExpandableListAdapter;
import ctrip.android.login.view.countrycode.CTCountryCodesSelActivity;
import ctrip.android.login.view.countrycode.CountryCodeDispatcher;
import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.business.login.GetCountryCode;
import ctrip.business.util.CheckDoubleClick;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses can change the layout and the adapter by overriding getLayout and getAdapter, while
 * all data loading stays in this class.
 */
public class CTCountryCodesSelFragment extends CtripServiceFragment {
    /**
     * The given bundle becomes the fragment arguments, and onCreate reads the preselected country
     * from its "SelectCountry" entry.
     */
    public static CTCountryCodesSelFragment getNewInstance(Bundle bundle) {
        CTCountryCodesSelFragment sel = new CTCountryCodesSelFragment();
        sel.setArguments(bundle);
        return sel;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preselected country drives both row highlighting and the open filter in
        // getAndCheckOneSection. It stays null when there are no arguments or no such entry.
        if (getArguments() != null) selectedCountry = (GetCountryCode.CountryCodeInfoModel) getArguments().getSerializable("SelectCountry");
    }

    // 本地全部数据源
    protected List<GetCountryCode.CountryCodeInfoModel> dateSourceList;
    /**
     * Holds the non-empty sections in display order, each a title paired with its countries.
     * refreshDataList rebuilds it, and every adapter index method reads it.
     */
    protected List<Pair<String, ArrayList<GetCountryCode.CountryCodeInfoModel>>> mCountryCodeListDate;
    private GetCountryCode.CountryCodeInfoModel selectedCountry;
    private HashMap<String, Integer> sectionIndexMap;// 索引字母到分组下标
    // 字母表
    private String[] sectionTitles;
    /**
     * Posts hideIndexTask so the floating letter bubble disappears a second after the last letter
     * touch.
     */
    private Handler handler;
    private HideIndexTask hideIndexTask;
    // 上下文
    private Activity activity;
    protected LayoutInflater inflater;
    protected View view;
    protected CtripTitleView titleView;
    private CTLetterListView letterListView;
    private TextView indexView;
    private AmazingListView listView;
    protected CountryCodeAdapter adapter;
    // 获取国家区号数据回调，失败时 response 为 null，改用缓存或 assets 数据
    private LoginSessionManager.CountryCodeCallback countryCodeCallback = new LoginSessionManager.CountryCodeCallback() {

        @Override public void onCountryCodes(GetCountryCode.GetCountryCodeResponse response) {
            String jsonStr;
            GetCountryCode.GetCountryCodeResponse tmpResponse;
            // On failure the cached JSON is tried first, then the bundled asset file. If both are
            // empty, tmpResponse stays null and refreshDataList keeps the previous data source.
            if (response == null) {
                jsonStr = (String) SharedPreferenceUtil.get(CtripBaseApplication.getInstance(), "country_code", "");
                if (StringUtil.emptyOrNull(jsonStr)) jsonStr = LoginSessionManager.getInstance().readAssetFile(LoginSessionManager.countryCodeFile);
                tmpResponse = !StringUtil.emptyOrNull(jsonStr) ? (GetCountryCode.GetCountryCodeResponse) JsonUtils.parse(jsonStr, GetCountryCode.GetCountryCodeResponse.class) : response;
                // Clearing the pending flag makes the next onResume fetch again instead of reading
                // the cache.
                LoginSessionManager.getInstance().setLoginPending(false);
            } else {
                jsonStr = JsonUtils.toJson(response);
                // Setting the flag lets later onResume calls use the cached JSON written below
                // instead of fetching again.
                LoginSessionManager.getInstance().setLoginPending(true);
                tmpResponse = response;
            }
            // Whatever JSON was used is written back, so an asset fallback also becomes the cache.
            SharedPreferenceUtil.put(CtripBaseApplication.getInstance(), "country_code", jsonStr);
            refreshDataList(tmpResponse);
        }
    };
    // title工具
    protected CtripTitleView.OnTitleClickListener titleClickListener = new CtripTitleView.OnTitleClickListener() {

        @Override public void onTitleClick(View v) {
        }

        // Closing the host activity is the only effect the title bar has here.
        @Override public void onLogoClick(View v) {
            getActivity().finish();
        }

        @Override public void onButtonClick(View v) {
            if (CheckDoubleClick.isFastDoubleClick()) {
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Inflated without a parent. The list, the index bubble and the letter bar stay hidden
        // until refreshDataList has data.
        view = inflater.inflate(getLayout(), null);
        titleView = (CtripTitleView) view.findViewById(R.id.overseas_login_title_view);
        titleView.setOnTitleClickListener(titleClickListener);
        indexView = (TextView) view.findViewById(R.id.country_select_index);
        indexView.setVisibility(View.GONE);
        letterListView = (CTLetterListView) view.findViewById(R.id.country_letter_list_view);
        letterListView.setOnTouchingLetterChangedListener(new LetterTouchListener());
        letterListView.setVisibility(View.GONE);
        listView = (AmazingListView) view.findViewById(R.id.country_amazing_list_view);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setFastScrollEnabled(false);
        // configureHeaderState later fills this pinned header with the title of the section at the
        // top of the list.
        listView.setPinnedHeaderView(this.inflater.inflate(R.layout.common_amazing_list_header, listView, false));
        listView.hideDefaultFooterView();
        listView.setSupportPullToRefresh(false);
        listView.setGroupIndicator(null);
        adapter = getAdapter();
        listView.setAdapter(adapter);
        listView.setVisibility(View.GONE);
        // Created in onCreateView, which runs on the main thread, so the posted hide task runs on
        // the UI thread.
        handler = new Handler();
        hideIndexTask = new HideIndexTask();
        return view;
    }

    /**
     * Maps the flat country list onto the expandable list. Each country is a group, sections are
     * runs of consecutive groups, and childless groups make group positions equal flat positions.
     */
    class CountryCodeAdapter extends SectionedExpandableListAdapter {

        /**
         * Builds a fresh array on each call, with titles taken from mCountryCodeListDate in
         * display order.
         */
        public String[] getSectionTitles() {
            String[] titles = new String[mCountryCodeListDate.size()];
            for (int i = 0; i < mCountryCodeListDate.size(); i++) {
                Pair<String, ArrayList<GetCountryCode.CountryCodeInfoModel>> parterInfo = mCountryCodeListDate.get(i);
                titles[i] = parterInfo.first;
            }
            return titles;
        }

        @Override
        public int getPositionForSection(int section) {
            // Out-of-range sections are clamped, then the sizes of earlier sections are summed.
            // With sizes [5, 3, 4], section 2 gives 8, section 9 is clamped to 2 and also gives 8,
            // and section -1 gives 0.
            if (section < 0) section = 0;
            if (section >= mCountryCodeListDate.size()) section = mCountryCodeListDate.size() - 1;
            int c = 0;
            for (int i = 0; i < mCountryCodeListDate.size(); i++) {
                if (section == i) {
                    return c;
                }
                Pair<String, ArrayList<GetCountryCode.CountryCodeInfoModel>> parterInfo = mCountryCodeListDate.get(i);
                c += parterInfo.second.size();
            }
            return 0;
        }

        @Override
        public int getGroupPositionOfSection(int section) {
            // Uses the same prefix sum as getPositionForSection, but also adds each earlier
            // group's child count. Because getChildrenCount returns 0, both methods give the same
            // result.
            if (section < 0) section = 0;
            if (section >= mCountryCodeListDate.size()) section = mCountryCodeListDate.size() - 1;
            int c2 = 0;
            int c = 0;
            for (int i = 0; i < mCountryCodeListDate.size(); i++) {
                if (section == i) {
                    return c;
                }
                for (int j = 0; j < mCountryCodeListDate.get(i).second.size(); j++) {
                    c += getChildrenCount(c2 + j);
                }
                c += mCountryCodeListDate.get(i).second.size();
                c2 += mCountryCodeListDate.get(i).second.size();
            }
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Returns the section whose range holds the position, or -1 for a negative position or
            // one past the end. With sizes [5, 3, 4], position 6 falls in [5, 8) and gives 1,
            // while position 12 gives -1.
            int c = 0;
            for (int i = 0; i < mCountryCodeListDate.size(); i++) {
                if (position >= 0 && position < (c + mCountryCodeListDate.get(i).second.size())) {
                    return i;
                }
                Pair<String, ArrayList<GetCountryCode.CountryCodeInfoModel>> parterInfo = mCountryCodeListDate.get(i);
                c += parterInfo.second.size();
            }
            return -1;
        }

        @Override
        public int getSectionOfGroup(int position) {
            // c counts the groups of earlier sections, and c2 counts groups plus their children,
            // so the test runs against expanded rows. The current section's children are added
            // before its own test.
            int c = 0;
            for (int i = 0, c2 = 0; i < mCountryCodeListDate.size(); i++) {
                for (int j = 0; j < mCountryCodeListDate.get(i).second.size(); j++) {
                    // for each group, there are x children
                    c2 += getChildrenCount(c + j);
                }
                if (position >= 0 && position < (c2 + mCountryCodeListDate.get(i).second.size())) {
                    return i;
                }
                c += mCountryCodeListDate.get(i).second.size();
                c2 += mCountryCodeListDate.get(i).second.size();
            }
            return -1;
        }

        public CountryCodeAdapter() {
            super();
        }

        @Override
        public int getGroupCount() {
            // There is one group per country across all sections, so the group count is the total
            // of all section sizes.
            return getTotalCountryCount();
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            return null;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // No child rows exist, which is why the section and group index math above reduces to
            // plain group counts.
            return 0;
        }

        public GetCountryCode.CountryCodeInfoModel getGroupCountryCode(int groupPosition) {
            // Resolves a flat group position to its country through the section sizes, and returns
            // null when the position is out of range.
            return getCountryCodeAt(groupPosition);
        }

        public IDCardChildModel getChildItem(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are positions and hasStableIds is false, so ids change whenever the data is
            // rebuilt.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        protected void bindSectionHeader(View view, int groupPosition, boolean displaySectionHeader) {
            // groupPosition is treated as a flat country position when looking up its section
            // title.
            if (displaySectionHeader) {
                view.findViewById(R.id.pl_header).setVisibility(View.VISIBLE);
                TextView lSectionHeader = (TextView) view.findViewById(R.id.pl_header);
                lSectionHeader.setText(getSectionTitles()[getSectionForPosition(groupPosition)]);
            } else {
                view.findViewById(R.id.pl_header).setVisibility(View.GONE);
            }
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            super.onGroupExpanded(groupPosition);
        }

        @Override
        public void configureHeaderState(View header, int position, int alpha) {
            // Alpha goes into the top byte of both colors. Alpha 255 gives a 0xffdddddd background
            // and 0xff999999 text, and alpha 0 makes both fully transparent.
            String title = getSectionTitles()[getSectionOfGroup(position)];
            TextView header1 = (TextView) header;
            header1.setText(title);
            header1.setBackgroundColor((alpha << 24) | 0xdddddd);
            header1.setTextColor((alpha << 24) | 0x999999);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getChildItem(groupPosition, childPosition);
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getGroupCountryCode(groupPosition);
        }

        @Override public Object[] getSections() {
            return getSectionTitles();
        }

        @Override
        public View getGroupItemView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final GetCountryCode.CountryCodeInfoModel countryModel = getGroupCountryCode(groupPosition);
            ViewHolder holder;
            // A ViewHolder is stored as the tag, so recycled rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.common_country_sel_item_view, null);
                holder = new ViewHolder();
                initHolder(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (countryModel != null) {
                holder.label.setText(countryModel.cn);
                holder.numberView.setText("" + countryModel.code);
                // Rows are recycled, so colors and the checked state are reset to defaults before
                // the selection check, or a reused row could keep an old highlight.
                holder.numberView.setChecked(false);
                holder.label.setTextColor(Color.parseColor("#333333"));
                holder.numberView.setTextColor(Color.parseColor("#999999"));
                if (selectedCountry != null) {
                    // With a selected name, rows match by name, ignoring case. Otherwise they
                    // match by code, and for a code shared by several regions the row's name must
                    // also be the one isCountryNameMatch pairs with that code.
                    if (!StringUtil.emptyOrNull(selectedCountry.cn)) {
                        if (selectedCountry.cn.equalsIgnoreCase(countryModel.cn)) {
                            holder.label.setTextColor(Color.parseColor("#099fde"));
                            holder.numberView.setTextColor(Color.parseColor("#099fde"));
                            holder.numberView.setChecked(true);
                        }
                    } else {
                        // A selection with code 7 and no name highlights only the row whose name
                        // equals the case 7 entry, not every row with code 7.
                        if (selectedCountry.code == countryModel.code && isCountryNameMatch(countryModel.code, countryModel.cn)) {
                            holder.label.setTextColor(Color.parseColor("#099fde"));
                            holder.numberView.setTextColor(Color.parseColor("#099fde"));
                            holder.numberView.setChecked(true);
                        }
                    }
                }
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // The activity stored in onAttach is cast to CTCountryCodesSelActivity
                        // here, so the fragment must be hosted by that activity for clicks to
                        // dispatch.
                        new CountryCodeDispatcher().dispatchItemClick((CTCountryCodesSelActivity) activity, countryModel);
                    }
                });
            }
            return convertView;
        }
    }

    // 多个国家/地区共用同一区号时，需同时匹配国家名
    private boolean isCountryNameMatch(int countryCode, String cn) {
        // A code in the switch matches only its listed name, and any other code returns true, so
        // the code match alone decides. Code 64 with name "新西兰" gives true, and code 64 with any
        // other name gives false.
        String name;
        switch (countryCode) {
            case 1:
                name = "美国";
                break;
            case 7:
                name = "俄罗斯";
                break;
            case 64:
                name = "新西兰";
                break;
            case 212:
                name = "摩洛哥";
                break;
            case 262:
                name = "留尼旺";
                break;
            default:
                return true;
        }
        return name.equals(cn);
    }

    public List<Pair<String, ArrayList<GetCountryCode.CountryCodeInfoModel>>> getAllCountryCodeData() {
        List<Pair<String, ArrayList<GetCountryCode.CountryCodeInfoModel>>> allList = new ArrayList<Pair<String, ArrayList<GetCountryCode.CountryCodeInfoModel>>>();
        // 27 个分组：热门 + A-Z，只保留非空分组
        for (int i = 0; i < 27; i++) {
            // The section is rebuilt on every call, so the pair that is added comes from the last
            // call. Empty sections are dropped, which keeps titles and section indices aligned
            // with the letter bar.
            if (getAndCheckOneSection(i) != null && getAndCheckOneSection(i).first != null && getAndCheckOneSection(i).second.size() != 0) {
                allList.add(getAndCheckOneSection(i));
            }
        }
        return allList;
    }

    /**
     * 取第 i 个分组：0 为热门（数据源前 5 个），其余按拼音首字母 A-Z 分组。
     *
     * @param i 分组下标
     * @return 分组标题及其国家/地区列表
     */
    public Pair<String, ArrayList<GetCountryCode.CountryCodeInfoModel>> getAndCheckOneSection(int i) {
        // Index 0 is the hot section and indices 1 to 26 are the letters, matching the 27 passes
        // in getAllCountryCodeData.
        final String items[] = {"热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
                "W", "X", "Y", "Z"};
        ArrayList<GetCountryCode.CountryCodeInfoModel> tmpList = new ArrayList<GetCountryCode.CountryCodeInfoModel>();
        if (dateSourceList != null) {
            if (i == 0) {
                // The hot section takes the first five entries of the data source in source order,
                // with no open filter, so the source needs at least five entries.
                for (int j = 0; j < 5; j++) {
                    tmpList.add(dateSourceList.get(j));
                }
            } else {
                for (GetCountryCode.CountryCodeInfoModel c : dateSourceList) {
                    if (!StringUtil.emptyOrNull(c.py)) {
                        // Only the first pinyin letter is compared, ignoring case, and entries
                        // with an empty py appear in no letter section.
                        String subStr1letter = c.py.substring(0, 1);
                        if (subStr1letter.equalsIgnoreCase(items[i])) {
                            // When the preselected country has open equal to 1, letter sections
                            // keep only entries whose open is 1. Otherwise they keep all matches.
                            if (selectedCountry != null && selectedCountry.open == 1) {
                                if (c.open == 1) tmpList.add(c);
                            } else {
                                tmpList.add(c);
                            }
                        }
                    }
                }
            }
        }
        return new Pair<String, ArrayList<GetCountryCode.CountryCodeInfoModel>>(items[i], tmpList);
    }

    /**
     * Called once from onCreateView, before any data exists. The adapter reads
     * mCountryCodeListDate lazily.
     */
    protected CountryCodeAdapter getAdapter() {
        return new CountryCodeAdapter();
    }

    private class HideIndexTask implements Runnable {
        @Override
        public void run() {
            // Runs on the handler a second after the last letter touch.
            indexView.setVisibility(View.GONE);
        }
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected int getLayout() {
        return R.layout.common_country_sel_layout;
    }

    private void initHolder(ViewHolder holder, View convertView) {
        holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.country_select_item);
        holder.label = (TextView) convertView.findViewById(R.id.country_label);
        holder.numberView = (CheckedTextView) convertView.findViewById(R.id.country_no);
    }

    private class ViewHolder {
        private LinearLayout itemLayout;
        public TextView label;
        public CheckedTextView numberView;
    }

    private class LetterTouchListener implements CTLetterListView.LetterChangedListener {

        @Override
        public void onLetterTouched(String s, int itemY) {
            // Letters with no non-empty section are absent from the map, so touching them does
            // nothing.
            if (sectionIndexMap.get(s) != null) {
                int position = sectionIndexMap.get(s);
                // Moves to the first country of the touched section, after the list's header rows.
                // With sizes [5, 3, 4] and no header, touching the section at index 1 gives
                // getSectionForGroupP 5 and a selection of 5.
                listView.setSelection(getSectionForGroupP(position) + listView.getHeaderViewsCount());
                // The bubble is placed at 45 dp plus the touched letter's y offset, then shown
                // with that letter.
                indexView.setY(DeviceInfoUtil.getPixelFromDip(45.0F) + itemY);
                indexView.setText(s);
                indexView.setVisibility(View.VISIBLE);
                // Removing the pending hide first restarts the one-second timer on every touch, so
                // the bubble stays while the finger moves.
                handler.removeCallbacks(hideIndexTask);
                handler.postDelayed(hideIndexTask, 1000);
            }
        }
    }

    public void refreshDataList(GetCountryCode.GetCountryCodeResponse response) {
        // A null response keeps the previous data source, so the sections are rebuilt from older
        // data or stay empty.
        if (response != null) dateSourceList = response.countryInfoList;
        mCountryCodeListDate = getAllCountryCodeData();
        // Section titles and their indices are rebuilt together, so the letter bar and
        // sectionIndexMap list the same sections in the same order.
        sectionIndexMap = new HashMap<String, Integer>();
        sectionTitles = new String[mCountryCodeListDate.size()];
        for (int i = 0; i < mCountryCodeListDate.size(); i++) {
            sectionIndexMap.put(mCountryCodeListDate.get(i).first, i);
            sectionTitles[i] = mCountryCodeListDate.get(i).first;
        }
        letterListView.setIndexArr(sectionTitles);
        letterListView.setVisibility(View.VISIBLE);
        letterListView.invalidate();
        // Closes the progress dialog shown by onResume, matched by its tag.
        CtripFragmentExchangeController.removeFragment(getFragmentManager(), "get_country_code_dialog");
        // Expands each group up to the total country count, using the sections just built.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
        listView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    private void showProgressDialog() {
        CtripDialogExchangeModel model;
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                CtripDialogType.PROGRESS, "get_country_code_dialog");
        // The dialog can't be dismissed by back or an outside touch, so it stays until
        // refreshDataList removes it by tag.
        builder.setBackable(false).setSpaceable(false);
        builder.setBussinessCancleable(false);
        model = builder.creat();
        CtripDialogManager.showDialogFragment(getFragmentManager(), model, this, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A false pending flag means no successful fetch is recorded, so codes are fetched and the
        // callback later calls refreshDataList.
        if (!LoginSessionManager.getInstance().isLoginPending()) {
            showProgressDialog();
            LoginSessionManager.getInstance().fetchCountryCodes(countryCodeCallback, "");
        } else {
            // Otherwise the cached JSON is used, falling back to the asset file, which is then
            // cached. Nothing is refreshed if both are empty.
            String countryCodeFileCache = (String) SharedPreferenceUtil.get(CtripBaseApplication.getInstance(), "country_code", "");
            if (StringUtil.emptyOrNull(countryCodeFileCache)) {
                countryCodeFileCache = LoginSessionManager.getInstance().readAssetFile(LoginSessionManager.countryCodeFile);
                SharedPreferenceUtil.put(CtripBaseApplication.getInstance(), "country_code", countryCodeFileCache);
            }
            if (!StringUtil.emptyOrNull(countryCodeFileCache)) refreshDataList((GetCountryCode.GetCountryCodeResponse) JsonUtils.parse(countryCodeFileCache, GetCountryCode.GetCountryCodeResponse.class));
        }
    }

    private int getTotalCountryCount() {
        int count = 0;
        // Stays 0 until refreshDataList has built the sections, so the list starts with no rows.
        if (mCountryCodeListDate != null) {
            for (int i = 0; i < mCountryCodeListDate.size(); i++) {
                count = count + mCountryCodeListDate.get(i).second.size();
            }
        }
        return count;
    }

    public int getSectionForGroupP(int sectionIndex) {
        int count = 0;
        // Sums the sizes of the sections before sectionIndex, giving the flat position of that
        // section's first country. With sizes [5, 3, 4], index 2 gives 8, and any index past the
        // end gives the total, 12.
        for (int i = 0; i < mCountryCodeListDate.size(); i++) {
            if (i >= sectionIndex) {
                return count;
            }
            count = count + mCountryCodeListDate.get(i).second.size();
        }
        return count;
    }

    private GetCountryCode.CountryCodeInfoModel getCountryCodeAt(int position) {
        int count = 0;
        for (int i = 0; i < mCountryCodeListDate.size(); i++) {
            // Walks the section ranges in order. With sizes [5, 3, 4], position 6 lies in [5, 8)
            // and returns the second country of section 1, while positions outside 0 to 11 return
            // null.
            if (position >= count && position < (count + mCountryCodeListDate.get(i).second.size())) {
                return mCountryCodeListDate.get(i).second.get(position - count);
            } else {
                count = count + mCountryCodeListDate.get(i).second.size();
            }
        }
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the row-click dispatch, and the cast requires an Activity context.
        activity = (Activity) context;
    }
}
