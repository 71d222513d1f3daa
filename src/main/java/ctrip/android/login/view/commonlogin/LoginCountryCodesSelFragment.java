/*
 * Shows a country dialing-code picker split into a hot section and A–Z letter sections, built from
 * a JSON response cached in shared preferences under "country_code". onActivityCreated parses that
 * cache into dateSourceList, getAllCountryCodeData splits it into named sections in
 * mCountryCodeListDate, and the nested adapter shows every country as a childless group. Groups
 * are numbered by position across all sections laid end to end, so the section helpers add up
 * section sizes to convert between flat positions and section indexes. Tapping a row hands the
 * country to the registered listener and closes the fragment, and the country passed in the
 * arguments is highlighted.
 */
package ctrip.android.login.view.commonlogin;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.fragment.CtripServiceFragment;
import ctrip.android.login.R;
import ctrip.android.login.manager.serverapi.GetCountryCodesInfo.CountryKeywordsModel;
import ctrip.android.login.manager.serverapi.GetCountryCodesInfo.GetCountryCodesInfoResponse;
import ctrip.android.login.manager.serverapi.GetCountryCodesInfo.LoginCountryCodeModel;
import ctrip.android.login.view.commonlogin.widget.AmazingListBaseAdapter;
import ctrip.android.login.view.commonlogin.widget.AmazingListView;
import ctrip.business.util.CheckDoubleClick;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.widget.CtripTitleView;
import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class LoginCountryCodesSelFragment extends CtripServiceFragment {
    protected View view;
    protected CtripTitleView titleView;
    private AmazingListView listView;
    protected LayoutInflater inflater;
    private CountryClickListener clickListener;
    protected CountryAdapter adapter;
    /**
     * Flat country list from the cached response; stays null until onActivityCreated finds a
     * non-empty cache.
     */
    protected ArrayList<LoginCountryCodeModel> dateSourceList;
    /**
     * Sections as (title, countries) pairs in display order, only non-empty ones; null until the
     * cache is loaded, which getCountryCount treats as zero countries.
     */
    protected List<Pair<String, ArrayList<LoginCountryCodeModel>>> mCountryCodeListDate;
    /**
     * Country to highlight, matched against rows by showName rather than by object identity.
     */
    private LoginCountryCodeModel selectedCountry = null;
    protected CtripTitleView.OnTitleClickListener titleClickListener = new CtripTitleView.OnTitleClickListener() {

        @Override
        public void onTitleClick(View arg0) {

        }

        @Override
        public void onLogoClick(View arg0) {
            // The logo acts as a back button and closes the picker.
            dismissSelf();
        }

        @Override
        public void onButtonClick(View arg0) {
            // The double-click guard is the only thing the button does; nothing follows it.
            if (CheckDoubleClick.isFastDoubleClick())
                return;
        }

    };

    /**
     * The bundle may carry the current choice under "SelectCountry", which onCreate reads for
     * highlighting.
     */
    public static LoginCountryCodesSelFragment getNewInstance(Bundle bundle) {
        LoginCountryCodesSelFragment fragment = new LoginCountryCodesSelFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedCountry = (LoginCountryCodeModel) getArguments().getSerializable("SelectCountry");
        }
    }

    /**
     * Subclasses can return another layout, but it must still contain the title view and list view
     * ids looked up in onCreateView.
     */
    protected int getLayout() {
        return R.layout.common_country_sel_layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View ret = inflater.inflate(getLayout(), null);
        this.view = ret;
        titleView = (CtripTitleView) view.findViewById(R.id.overseas_login_title_view);
        titleView.setOnTitleClickListener(titleClickListener);

        listView = (AmazingListView) view.findViewById(R.id.country_amazing_list_view);
        // 关闭越界滚动效果
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setFastScrollEnabled(false);
        // 头悬浮View
        View header = inflater.inflate(R.layout.common_amazing_list_header, listView, false);
        listView.setPinnedHeaderView(header);
        listView.hideDefaultFooterView();
        // 不使用下拉刷新
        listView.setSupportPullToRefresh(false);
        // 不显示分组指示器
        listView.setGroupIndicator(null);
        adapter = getAdapter();
        // No data is loaded yet at this point, so getGroupCount returns 0 and the expand loop
        // below does nothing until the data arrives.
        listView.setAdapter(adapter);

        // 展开所有group
        for (int i = 0, count = adapter.getGroupCount(); i < count; i++) {
            listView.expandGroup(i);
        }
        return ret;
    }

    /**
     * Must be set before a row is tapped, because the row click handler calls it without a null
     * check.
     */
    public void setCountryItemClickListener(CountryClickListener l) {
        clickListener = l;
    }

    /**
     * Factory hook so a subclass can supply its own adapter; onCreateView uses whatever it
     * returns.
     */
    protected CountryAdapter getAdapter() {
        return new CountryAdapter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // from sharedpreference initData
        String res = (String) SharedPreferenceUtil.get(CtripBaseApplication.getInstance(), "country_code", "");
        if (!StringUtil.emptyOrNull(res)) {
            GetCountryCodesInfoResponse response = (GetCountryCodesInfoResponse) JsonUtils.parse(res, GetCountryCodesInfoResponse.class);
            if (response != null) {
                dateSourceList = response.countries;
            }

            // Runs even when parsing fails; with dateSourceList null every section comes back
            // empty and is dropped, leaving an empty list.
            mCountryCodeListDate = getAllCountryCodeData();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 所有分组中国家的总数
     */
    private int getCountryCount() {
        // Sums the section sizes, so it counts a country once for each section it appears in; a
        // hot country also counted under its letter adds two.
        int count = 0;
        if (mCountryCodeListDate == null)
            return count;
        for (int i = 0; i < mCountryCodeListDate.size(); i++) {
            count += mCountryCodeListDate.get(i).second.size();
        }
        return count;
    }

    /**
     * 按所有分组连续排列时的位置取国家，越界返回null
     */
    private LoginCountryCodeModel getCountryAt(int position) {
        // Walks sections keeping the running total of earlier sizes; with sizes [3,5], position 4
        // misses [0,3), then falls in [3,8) and returns the second section's item at index 1.
        int totalCount = 0;
        for (int i = 0; i < mCountryCodeListDate.size(); i++) {
            if (position >= totalCount && position < totalCount + mCountryCodeListDate.get(i).second.size()) {
                return mCountryCodeListDate.get(i).second.get(position - totalCount);
            }
            totalCount += mCountryCodeListDate.get(i).second.size();
        }
        return null;
    }

    /**
     * Each country is a group with no children, so child methods return empty values and group
     * positions equal the flat positions used by getCountryAt.
     */
    class CountryAdapter extends AmazingListBaseAdapter {
        public CountryAdapter() {
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getChildModel(groupPosition, childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are unused because there are no children and hasStableIds reports false.
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            super.onGroupExpanded(groupPosition);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            return null;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getCountryModel(groupPosition);
        }

        @Override
        public Object[] getSections() {
            return getSectionNames();
        }

        public String[] getSectionNames() {
            // Titles come from the pair's first value, such as the hot title or a capital letter,
            // in the same order as the sections.
            String[] sectionsArr = new String[mCountryCodeListDate.size()];
            for (int i = 0; i < mCountryCodeListDate.size(); i++) {
                sectionsArr[i] = mCountryCodeListDate.get(i).first;
            }

            return sectionsArr;
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // The index is clamped into range first; with three sections, 5 becomes 2 and -1
            // becomes 0.
            if (sectionIndex < 0) {
                sectionIndex = 0;
            }
            if (sectionIndex >= mCountryCodeListDate.size()) {
                sectionIndex = mCountryCodeListDate.size() - 1;
            }
            int count = 0;

            // Returns the total size of all earlier sections; with sizes [3,5,2], section 2 starts
            // at 3+5 = 8.
            for (int i = 0; i < mCountryCodeListDate.size(); i++) {
                if (sectionIndex == i) {
                    return count;
                }
                count += mCountryCodeListDate.get(i).second.size();
            }
            return 0;
        }

        @Override
        public int getFlatPositionForSection(int sectionIndex) {
            if (sectionIndex < 0) {
                sectionIndex = 0;
            }
            if (sectionIndex >= mCountryCodeListDate.size()) {
                sectionIndex = mCountryCodeListDate.size() - 1;
            }
            int count = 0;
            int groupCount = 0;
            for (int i = 0; i < mCountryCodeListDate.size(); i++) {
                if (sectionIndex == i) {
                    return count;
                }
                // Adds each group's child count to the flat position; since getChildrenCount is
                // always 0 this adds nothing, and the result matches getPositionForSection.
                for (int j = 0; j < mCountryCodeListDate.get(i).second.size(); j++) {
                    count += getChildrenCount(groupCount + j);
                }
                groupCount += mCountryCodeListDate.get(i).second.size();
                count += mCountryCodeListDate.get(i).second.size();
            }
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            int count = 0;
            for (int i = 0; i < mCountryCodeListDate.size(); i++) {
                // Finds the first section whose running end is past the position; with sizes
                // [3,5], position 4 fails 4<3, then passes 4<8 and gives section 1. Positions at
                // or past the total, or negative, give -1.
                if (position >= 0 && position < count + mCountryCodeListDate.get(i).second.size()) {
                    return i;
                }
                count += mCountryCodeListDate.get(i).second.size();
            }
            return -1;
        }

        @Override
        public int getSectionForGroup(int groupPosition) {
            int count = 0;
            int groupCount = 0;
            for (int i = 0; i < mCountryCodeListDate.size(); i++) {
                // Same walk as getSectionForPosition but also counting children, which are always
                // zero here, so a group maps to the section that holds it.
                for (int j = 0; j < mCountryCodeListDate.get(i).second.size(); j++) {
                    count += getChildrenCount(groupCount + j);
                }

                if (groupPosition >= 0 && groupPosition < count + mCountryCodeListDate.get(i).second.size()) {
                    return i;
                }
                groupCount += mCountryCodeListDate.get(i).second.size();
                count += mCountryCodeListDate.get(i).second.size();
            }
            return -1;
        }

        @Override
        public int getGroupCount() {
            // One group per country entry across all sections, so the list length follows the
            // section sizes.
            return getCountryCount();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 0;
        }

        public LoginCountryCodeModel getCountryModel(int groupPosition) {
            return getCountryAt(groupPosition);
        }

        public IDCardChildModel getChildModel(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // The group id is just the flat position, so ids change whenever the sections are
            // rebuilt.
            return groupPosition;
        }

        @Override
        protected void updatePinnedHeader(View view, int firstVisibleGroupPos, boolean hasHeader) {
            // The header title comes from the section holding the first visible group, found
            // through getSectionForPosition.
            if (hasHeader) {
                ((View) view.findViewById(R.id.pl_header)).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.pl_header)).setText(getSectionNames()[getSectionForPosition(firstVisibleGroupPos)]);
            } else {
                ((View) view.findViewById(R.id.pl_header)).setVisibility(View.GONE);
            }
        }


        @Override
        public View getAmazingGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // The model can be null for a position past the last section, in which case the
            // recycled view is returned unchanged.
            final LoginCountryCodeModel model = getCountryModel(groupPosition);
            CountryViewHolder holder;
            // View holder pattern: a new row gets its child views looked up once and stored as the
            // tag, and a recycled row reuses them.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.common_country_sel_item_view, null);
                holder = new CountryViewHolder();
                bindViews(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (CountryViewHolder) convertView.getTag();
            }
            if (model != null) {
                holder.label.setText(model.showName);
                holder.codeText.setText(model.countryCode);
                // Reset first because rows are recycled; without it a reused row could keep the
                // check mark of an earlier highlighted country.
                holder.codeText.setChecked(false);

                // Only the showName is compared, so any country with the same display name as the
                // passed-in selection is highlighted.
                if (selectedCountry != null && selectedCountry.showName.equals(model.showName)) {
                    holder.label.setTextColor(Color.parseColor("#099fde"));
                    holder.codeText.setTextColor(Color.parseColor("#099fde"));
                    holder.codeText.setChecked(true);
                } else {
                    holder.label.setTextColor(Color.parseColor("#333333"));
                    holder.codeText.setTextColor(Color.parseColor("#999999"));
                }

                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener gets the model captured for this row, then the fragment
                        // closes itself.
                        clickListener.onCountrySelected(model);
                        dismissSelf();
                    }
                });
            }
            return convertView;
        }

        @Override
        public void updateSectionHeader(View header, int firstVisibleSection, int animationProgress) {
            TextView headerView = (TextView) header;
            headerView.setText(getSectionNames()[getSectionForGroup(firstVisibleSection)]);
            // animationProgress goes into the alpha byte, so 255 gives an opaque 0xffdddddd
            // background and 0 a fully transparent one; values above 255 would spill past the
            // alpha byte.
            headerView.setBackgroundColor(animationProgress << 24 | 0xdddddd);
            headerView.setTextColor(animationProgress << 24 | 0x999999);

        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Binds the row container, country name and code views of one item layout into the holder.
     */
    private void bindViews(CountryViewHolder holder, View convertView) {
        holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.country_select_item);
        holder.label = (TextView) convertView.findViewById(R.id.country_label);
        holder.codeText = (CheckedTextView) convertView.findViewById(R.id.country_no);
    }

    private class CountryViewHolder {
        public TextView label;
        public CheckedTextView codeText;
        private LinearLayout itemLayout;
    }

    public List<Pair<String, ArrayList<LoginCountryCodeModel>>> getAllCountryCodeData() {
        List<Pair<String, ArrayList<LoginCountryCodeModel>>> listDate = new ArrayList<>();

        // Flag 0 is the hot section and flags 1 to 26 are the letters A to Z, matching the title
        // array in getAndCheckOneSection.
        for (int i = 0; i < 27; i++) {
            // Each call rebuilds the section by scanning the whole source list again, so one flag
            // can scan it up to four times; only sections with countries are kept.
            if (getAndCheckOneSection(i) != null && getAndCheckOneSection(i).first != null &&
                    (getAndCheckOneSection(i).second).size() != 0) {
                listDate.add(getAndCheckOneSection(i));
            }
        }

        return listDate;
    }

    /**
     * flag must be in 0..26, the index range of keyValue; the pair's title is always
     * keyValue[flag], even when the list is empty.
     */
    public Pair<String, ArrayList<LoginCountryCodeModel>> getAndCheckOneSection(int flag) {
        String[] keyValue = {"热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
                "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
        ArrayList<LoginCountryCodeModel> listValue = new ArrayList<>();
        if (dateSourceList != null) {
            int before = 0;
            for (LoginCountryCodeModel model : dateSourceList) {
                if (flag == 0) {
                    // Only countries with a positive caloric value go into the hot section.
                    if (model.caloric > 0) {
                        listValue.add(model);
                        // A country moves to the front only if its caloric value is higher than
                        // the previous hot country's, so this is not a full sort; values 2,5,3
                        // give [2], then [5,2], then [5,2,3].
                        if (listValue.size() > 1 && before < model.caloric) {
                            listValue.remove(model);
                            listValue.add(0, model);
                        }
                        before = model.caloric;
                    }
                } else {
                    ArrayList<CountryKeywordsModel> countrySearchKeywords = model.searchKeywords;
                    // Letter sections match only the first search keyword, ignoring case, so a
                    // country without keywords is in no letter section.
                    if (countrySearchKeywords != null && countrySearchKeywords.size() > 0 && countrySearchKeywords.get(0).value.equalsIgnoreCase(keyValue[flag])) {
                        listValue.add(model);
                    }
                }
            }
        }
        return new Pair<String, ArrayList<LoginCountryCodeModel>>(keyValue[flag], listValue);
    }

    public interface CountryClickListener {
        void onCountrySelected(LoginCountryCodeModel model);
    }
}
