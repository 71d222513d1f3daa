/*
 * An abstract expandable-list adapter whose groups are arranged into sections. Subclasses map
 * groups to sections and back, and supply the group views and header binding. The final
 * getGroupView wraps the subclass's getGroupItemView and tells bindSectionHeader whether the group
 * begins its section, using the SectionIndexer methods. Scroll callbacks pass the first visible
 * position to an AmazingListView so it can configure its pinned header.
 */
package ctrip.android.login.view.commonlogin.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.SectionIndexer;

/**
 * 带分区标题的可展开列表适配器
 */
public abstract class SectionedExpandableListAdapter extends BaseExpandableListAdapter implements
        AbsListView.OnScrollListener, SectionIndexer {

    public static final String TAG = SectionedExpandableListAdapter.class.getSimpleName();

    protected abstract int getSectionOfGroup(int groupPosition);

    protected abstract int getGroupPositionOfSection(int section);

    /**
     * Configures the position and state of the pinned section header view.
     * 
     * @param header
     *            A View representing the header
     * @param position
     *            The position of the header.
     * @param displaySectionHeader
     *            the state of the header view
     */
    public abstract void configureHeaderState(View header, int position, int displaySectionHeader);
    
    /**
     * item type
     * @param groupPosition
     *              分组位置
     * @return 0：无效位置 1：普通 2：分区的最后一项
     */
    public int getSectionItemType(int groupPosition) {
        // A negative position or an empty adapter yields 0.
        if (groupPosition < 0 || 0 == this.getGroupCount()) {
            return 0;
        }
        
        int type = 1;

        // Takes the first group of the next section. Example: section 0 holds groups 0-2 and
        // section 1 starts at 3. For group 2 the lookup gives 3, and 2 equals 3 - 1, so the type
        // is 2. If the subclass returns -1 for the section after the last, the last section's
        // final group stays type 1.
        int groupedFirstpos = this.getGroupPositionOfSection(this
                .getSectionOfGroup(groupPosition) + 1);
        if (-1 != groupedFirstpos && groupPosition == (groupedFirstpos - 1)) {
            type = 2;
        }

        return type;
    }

    @Override
    public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
        // Only an AmazingListView is updated; scroll events from any other list are ignored.
        if (view instanceof AmazingListView) {
            ((AmazingListView) view).configureHeaderView(first);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        final View group_item_view = getGroupItemView(groupPosition, isExpanded, convertView,
                parent);
        // Example: if section 1 starts at group 3, group 3 is flagged as a section header and
        // group 4 is not.
        int section = getSectionForPosition(groupPosition);
        int position = getPositionForSection(section);
        final boolean isSectionHeader = position == groupPosition;
        bindSectionHeader(group_item_view, groupPosition, isSectionHeader);
        return group_item_view;
    }

    public abstract View getGroupItemView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent);

    protected abstract void bindSectionHeader(View convertView, int position,
            boolean displaySectionHeader);

}
