/*
 * An expandable-list adapter for the shopping cart, with one group per cart group and one child
 * per product. Group and child checkboxes write the choice flags straight into the shared list.
 * They then report the change through goodCartlistener, so the host can react to the new
 * selection. Checking or unchecking a group sets the same state on all of its products and redraws
 * the list.
 */
package com.braveno.app.android.fragment.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.entityM.CartListResponse;

import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

public class GoodCarAdapter extends BaseExpandableListAdapter {
    protected SupportActivity _mActivity;
    /**
     * The list is held by reference, not copied. Changes the adapter makes to choice flags are
     * visible to the caller, and changes the caller makes show up on the next redraw.
     */
    private List<CartListResponse.COMMUNITYBean> lists;
    /**
     * Called on every checkbox change without a null test, so it must be non-null.
     */
    private goodCartlistener goodCartlistener;

    public GoodCarAdapter(SupportActivity _mActivity, List<CartListResponse.COMMUNITYBean> lists, final goodCartlistener goodCartlistener) {
        this._mActivity = _mActivity;
        this.lists = lists;
        this.goodCartlistener = goodCartlistener;
    }

    @Override
    public int getGroupCount() {
        return lists.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The product list of every group must be non-null, because its size is read directly.
        return lists.get(groupPosition).getProduct().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return lists.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the group's whole product list, not a single product.
        return lists.get(groupPosition).getProduct();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is consistent with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view;
        GroupHolder groupholder;
        if (convertView != null) {
            view = convertView;
            groupholder = (GroupHolder) view.getTag();
        } else {
            // The layout is inflated with no parent, and a new GroupHolder caches its checkbox in
            // the view's tag for reuse.
            view = View.inflate(_mActivity, R.layout.car_goods_group, null);
            groupholder = new GroupHolder();
            groupholder.checkGroup = (CheckBox) view.findViewById(R.id.check_group);
            view.setTag(groupholder);
        }

        groupholder.checkGroup.setText(lists.get(groupPosition).getDistribution());
        // The old listener is removed before setChecked runs, so restoring the state of a recycled
        // view does not fire the listener of the group that view last showed.
        groupholder.checkGroup.setOnCheckedChangeListener(null);
        groupholder.checkGroup.setChecked(lists.get(groupPosition).isChoice());
        // The new listener captures this bind's groupPosition, so it writes only to this group.
        groupholder.checkGroup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                lists.get(groupPosition).setChoice(isChecked);
                // Cascades the group state down: checking a group marks all of its products as
                // chosen, and unchecking clears them all.
                for (int i = 0; i < lists.get(groupPosition).getProduct().size(); i++) {
                    lists.get(groupPosition).getProduct().get(i).setChoice(isChecked);
                }
                // Redraws so the child checkboxes show the new state, and only then tells the
                // host.
                notifyDataSetChanged();
                goodCartlistener.groudChangeListener(groupPosition, lists);
            }
        });

        return view;
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view;
        ChildHolder childholder;
        if (convertView != null) {
            view = convertView;
            childholder = (ChildHolder) view.getTag();
        } else {
            view = View.inflate(_mActivity, R.layout.item_fragment_home_shopping_car_recy_type_2, null);
            childholder = new ChildHolder();
            childholder.mSecondPrice = (TextView) view.findViewById(R.id.goods_title);
            childholder.check_child = (CheckBox) view.findViewById(R.id.check_child);

            view.setTag(childholder);
        }
        // The old listener is cleared and the checked state is set from the data before the new
        // listener is attached in this bind.
        childholder.check_child.setOnCheckedChangeListener(null);
        childholder.check_child.setChecked(lists.get(groupPosition).getProduct().get(childPosition).isChoice());
        childholder.check_child.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                // Only this product's flag changes; the group's own flag is left as it is, and the
                // host receives the whole list.
                lists.get(groupPosition).getProduct().get(childPosition).setChoice(isChecked);

                goodCartlistener.childChangeListener(lists);

            }
        });
        // The product's distribution text goes into the goods_title view.
        childholder.mSecondPrice.setText(lists.get(groupPosition).getProduct().get(childPosition).getDistribution());

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable as list items; their checkboxes take the taps.
        return false;
    }


    static class GroupHolder {
        CheckBox checkGroup;
    }

    static class ChildHolder {
        CheckBox check_child;
        TextView mSecondPrice;
    }

    /**
     * Callbacks that receive the shared list after a group or product choice changes.
     */
    public interface goodCartlistener {
        void groudChangeListener(int groupPosition, List<CartListResponse.COMMUNITYBean> lists);

        void childChangeListener(List<CartListResponse.COMMUNITYBean> lists);
    }


}
