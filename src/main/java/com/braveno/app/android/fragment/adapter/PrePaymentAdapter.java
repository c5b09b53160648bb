/*
 * Backs an expandable list in which each group row shows a charge's service name, its price and an
 * up or down arrow for its expanded state. Each child row shows one title and content pair from
 * that charge's detail list. Group and child lookups both index into the single chargeList passed
 * in, and the view methods fetch their data through getGroup and getChild. Rows are recycled with
 * small holder objects stored as view tags.
 */
package com.braveno.app.android.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.entityM.PrePaymentListBean;

import java.util.List;

/**
 * Expandable list of the fees to pre-pay: each group is a fee with its price (already written with ￥), its children the lines of how it was worked out (name and content).
 */
public class PrePaymentAdapter extends BaseExpandableListAdapter {
    /**
     * Charges in display order. Group positions index straight into this list, so it must not be
     * null when the list asks for counts.
     */
    private List<PrePaymentListBean.ChargeBean> chargeList;
    private Context context;

    public PrePaymentAdapter(List<PrePaymentListBean.ChargeBean> chargeList, Context context) {
        this.chargeList = chargeList;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return chargeList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A charge with no detail list reports zero children, so it still shows as a group that
        // expands to nothing.
        List<PrePaymentListBean.ChargeBean.ChargeDetailsBean> details = chargeList.get(groupPosition).getChargeDetailsList();
        return details == null ? 0 : details.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return chargeList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return chargeList.get(groupPosition).getChargeDetailsList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions and hasStableIds is false, so the list cannot track rows by id
        // across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder gholder;
        // On first use the row is inflated and its three views are cached in a GroupHolder tag; a
        // recycled row reuses that holder instead of searching again.
        if (convertView == null) {
            gholder = new GroupHolder();
            convertView = View.inflate(context, R.layout.group_charge_item, null);
            gholder.group_name = (TextView) convertView.findViewById(R.id.group_name);
            gholder.group_price = (TextView) convertView.findViewById(R.id.group_price);
            gholder.ivGoToChildLv = (ImageView) convertView.findViewById(R.id.ivGoToChildLv);
            convertView.setTag(gholder);
        } else {
            gholder = (GroupHolder) convertView.getTag();
        }

        PrePaymentListBean.ChargeBean chargeBean = (PrePaymentListBean.ChargeBean) getGroup(groupPosition);
        gholder.group_name.setText(chargeBean.getPayService());
        gholder.group_price.setText(chargeBean.getBillPrice());
        // The arrow is set from isExpanded on every bind, since a recycled row may still carry the
        // icon of another group's state.
        gholder.ivGoToChildLv.setImageResource(isExpanded ? R.drawable.icon_up2 : R.drawable.icon_down2);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder cholder;
        if (convertView == null) {
            cholder = new ChildHolder();
            convertView = View.inflate(context, R.layout.child_property_pay_detail, null);
            cholder.child_title = (TextView) convertView.findViewById(R.id.child_title);
            cholder.child_content = (TextView) convertView.findViewById(R.id.child_content);
            convertView.setTag(cholder);
        } else {
            cholder = (ChildHolder) convertView.getTag();
        }

        // getChild returns Object, so this cast relies on the detail list holding
        // ChargeDetailsBean entries as declared.
        PrePaymentListBean.ChargeBean.ChargeDetailsBean detailsBean = (PrePaymentListBean.ChargeBean.ChargeDetailsBean) getChild(groupPosition, childPosition);
        cholder.child_title.setText(detailsBean.getItemName());
        cholder.child_content.setText(detailsBean.getItemContent());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Detail rows are display-only and are never selectable children.
        return false;
    }

    private class GroupHolder {
        TextView group_name;
        TextView group_price;
        ImageView ivGoToChildLv;
    }

    private class ChildHolder {
        TextView child_title;
        TextView child_content;
    }
}
