/*
 * Backs an expandable list of unpaid property bills: each group is one UnpaidBillBean, and its
 * children are that bill's detail lines. A group row shows the charging company, the residential
 * area name and the group total. A child row shows a bill time and an amount. Rows reuse inflated
 * views through holders stored in each view's tag, and the group arrow icon follows the expanded
 * state. The bill list is held by reference as passed to the constructor.
 */
package com.braveno.app.android.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.entityM.UnpaidBillBean;

import java.util.List;

public class PropertyPayDetailAdapter extends BaseExpandableListAdapter {

    /**
     * Holds bills despite the name; group positions index straight into it.
     */
    private List<UnpaidBillBean> orderVMList;
    private Context context;
    public PropertyPayDetailAdapter(List<UnpaidBillBean> orderVMList,Context context) {
        this.orderVMList=orderVMList;
        this.context=context;
    }

    @Override
    public int getGroupCount() {
        return orderVMList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reads the detail list's size directly, so each bill must carry a non-null detail list.
        return orderVMList.get(groupPosition).getBillListDetail().size();
    }



    @Override
    public Object getGroup(int groupPosition) {
        return orderVMList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return orderVMList.get(groupPosition).getBillListDetail().get(childPosition);
    }

    /**
     * Same value as getChildrenCount, exposed for callers.
     */
    public int getChildSize(int groupPosition){
        return orderVMList.get(groupPosition).getBillListDetail().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at zero in each group; with hasStableIds false, they are not tied to
        // the data.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder gholder;
        // A recycled row already holds its holder in the tag, so the views are looked up only once
        // per inflated row.
        if(convertView == null) {
            gholder = new GroupHolder();
            convertView = View.inflate(context, R.layout.group_property_pay_detail, null);
            gholder.spacing_line = (TextView) convertView.findViewById(R.id.spacing_line);
            gholder.group_payment = (TextView) convertView.findViewById(R.id.group_payment);
            gholder.group_house = (TextView) convertView.findViewById(R.id.group_house);
            gholder.charge_unit = (TextView) convertView.findViewById(R.id.charge_unit);
            gholder.ivGoToChildLv = (ImageView) convertView.findViewById(R.id.ivGoToChildLv);

            convertView.setTag(gholder);
        }else {
            gholder = (GroupHolder) convertView.getTag();
        }

        //数据填充
        UnpaidBillBean chargeBean = (UnpaidBillBean) getGroup(groupPosition);
        if(chargeBean != null) {
            gholder.charge_unit.setText(chargeBean.getCompanyName());
            gholder.group_house.setText(chargeBean.getRzoonName());
            // The amount is shown with a yen sign and the value's plain string form, with no
            // number formatting.
            gholder.group_payment.setText("￥"+chargeBean.getGroupPrice());

        }

        // isExpanded is passed on every bind, so the icon is set in both branches; otherwise a
        // recycled row could keep another group's arrow.
        if(isExpanded) {
            gholder.ivGoToChildLv.setImageResource(R.drawable.icon_up2);
        }else {

            gholder.ivGoToChildLv.setImageResource(R.drawable.icon_down2);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder cholder;
        if(convertView == null) {
            cholder = new ChildHolder();
            convertView = View.inflate(context, R.layout.child_property_pay_detail, null);
            cholder.child_title = (TextView) convertView.findViewById(R.id.child_title);
            cholder.child_content = (TextView) convertView.findViewById(R.id.child_content);

            convertView.setTag(cholder);
        } else {
            cholder = (ChildHolder) convertView.getTag();
        }

        //数据填充
        UnpaidBillBean.BillListDetailBean chargeDetailsBean = (UnpaidBillBean.BillListDetailBean) getChild(groupPosition, childPosition);

        if (chargeDetailsBean != null) {


            // Each detail line uses its bill time as the title and its payment amount, after a yen
            // sign, as the content.
            cholder.child_title.setText(chargeDetailsBean.getBillTime());
            cholder.child_content.setText("￥"+chargeDetailsBean.getPaymentAmount());

        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Detail lines are display only and cannot be selected.
        return false;
    }

    private class GroupHolder {
        TextView spacing_line;
        TextView group_payment;
        TextView group_house;
        TextView charge_unit;
        ImageView ivGoToChildLv;

    }
    private class ChildHolder {
        TextView child_title;
        TextView child_content;
    }

}
