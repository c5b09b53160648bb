/*
 * Form for adding or editing a household member. An optional MemberFamilyBean argument with a
 * non-empty inhabitantId selects edit mode, which pre-fills name, phone and relationship and hides
 * content_member; anything else gives add mode. initData builds the three relationship labels and
 * shows the house name from a HouseBean cached under the user's token. The relationship is picked
 * in a BottomChoicePop that dims the window, and the house is picked through HouseListFragment
 * with request code 2000. Saving validates through LoginUtils, builds the request in
 * submitMemberFamily and sends it through HttpMethods4 with an add/edit flag; success returns
 * RESULT_OK and pops.
 */
package com.braveno.app.android.fragment.property;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.popup.BasePopupWindow;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.dialog.BottomChoicePop;
import com.braveno.app.android.entityM.HouseBean;
import com.braveno.app.android.entityM.MemberFamilyBean;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods4;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;
import com.braveno.app.android.utils.LoginUtils;
import com.braveno.app.android.utils.UnitState;

import java.util.ArrayList;
import java.util.List;

/**
 * 简介：添加成员Fragment
 */
public class AddMemberFamilyFragment extends BaseMainFragment {
    private EditText name_text, phone_text;
    private TextView relationship_text,choice_house,content_member;//与业主的关系，,选择的房产的名称
    private MemberFamilyBean item;// 通过家庭成员界面，点击事件中传递过来的成员实体类
    /**
     * inhabitantId holds the id of the member being edited; empty when adding.
     */
    private String houseName,inhabitantId;//添加成员，选择的房子名称，已经对应的房子ID
    /**
     * Starts as the cached house, or as an empty bean when nothing is cached.
     */
    private HouseBean houseBean;

    private SubscriberOnNextListener addMemberFamilyNext;
    /**
     * Picker labels; a picker position indexes straight into this list.
     */
    private List<String> serviceNameList;
    /**
     * Held in a field so that the selection listener can dismiss the same popup it belongs to.
     */
    private BottomChoicePop relationshipDialog;
    /**
     * Stored under the key "item", which onLazyInitView reads back.
     */
    public static AddMemberFamilyFragment newInstance(MemberFamilyBean item) {
        AddMemberFamilyFragment fragment = new AddMemberFamilyFragment();
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        fragment.setArguments(args);
        return fragment;
    }
    public static AddMemberFamilyFragment newInstance() {
        return new AddMemberFamilyFragment();
    }
    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_add_member_family;
    }

    @Override
    protected void setUpView() {
        // The save button, the relationship text and the house text all go to onClick.
        initClickListener(R.id.save_btn,R.id.relationship_text,R.id.choice_house);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        item = getArguments() != null ? (MemberFamilyBean) getArguments().getSerializable("item") : null;
        name_text=(EditText)$(R.id.name_text);
        phone_text=(EditText)$(R.id.phone_text);
        choice_house=(TextView)$(R.id.choice_house);
        content_member=(TextView)$(R.id.content_member);
        relationship_text=(TextView)$(R.id.relationship_text);
        // There are three outcomes: no item means add; an item with an empty id also means add; an
        // item with an id means edit, and only this one pre-fills the fields.
        if(item!=null){
            inhabitantId=item.getInhabitantId();
            if(StringUtils.isEmpty(inhabitantId)){//判断从编辑界面还是添加成员界面跳转过来的
                setTitle("添加成员", true);
                ((TextView)$(R.id.save_btn)).setText("添加");
                content_member.setVisibility(View.VISIBLE);
            }else{
                setTitle("修改成员", true);
                ((TextView)$(R.id.save_btn)).setText("修改");
                content_member.setVisibility(View.INVISIBLE);
                name_text.setText(item.getName());
                phone_text.setText(item.getPhoneNumber());
                // The stored status code becomes a label here; submitMemberFamily maps the label
                // back with UnitInhabitantStatus, so the two mappings must match.
                relationship_text.setText(UnitState.UnitInhabitant(item.getStatus()));
            }
        }else{
            setTitle("添加成员", true);
            ((TextView)$(R.id.save_btn)).setText("添加");
            content_member.setVisibility(View.VISIBLE);
        }
        initData();
    }
    private void initData(){
        // The list is created here, so ChoiceRelationship works only after onLazyInitView has
        // called initData.
        serviceNameList= new ArrayList<>();
        serviceNameList.add("业主");
        serviceNameList.add("家人");
        serviceNameList.add("租客");
        houseBean=new HouseBean();
        // The cached house object is looked up with the current token plus a fixed suffix; when
        // present, it replaces the bean created on the line above.
        HouseBean cachedHouse= (HouseBean) ACacheUtils.getCacheObject(_mActivity, App.getInstances().getToken()+"myHouseProperty");
        if(cachedHouse!=null){
            houseBean=cachedHouse;
        }
        houseName=houseBean.getRzoonName();
        // The name is shown only when both the name and the house id are non-empty; otherwise
        // choice_house keeps its layout text.
        if(!StringUtils.isEmpty(houseName)&&!StringUtils.isEmpty(houseBean.getHouseId())){
            choice_house.setText(houseName);
        }
    }
    /*
      选择与业主的关系
     */
    private OnItemSelectedListener RelationshipListener() {
        // The position selects a label, for example 2 gives "租客".
        return new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int options2) {
                relationshipDialog.dismiss();
                relationship_text.setText(serviceNameList.get(options2));
            }
        };
    }


    /*
     选择与业主的关系
    */
    private void ChoiceRelationship(){
        // A new popup is created on each tap, and it replaces the one held in relationshipDialog.
        relationshipDialog = new BottomChoicePop(_mActivity, serviceNameList, RelationshipListener());
        // Anchored to the activity's main_LinearLayout at the bottom centre, with no offset.
        relationshipDialog.showAtLocation(_mActivity.findViewById(R.id.main_LinearLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The window dims to 0.6 while the popup is open; the dismiss listener sets it back to 1.
        backgroundAlpha(0.6f);
        relationshipDialog.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }
    /**
     * 请求访问添加成员
     */
    private void getAddCartInfo(final MemberFamilyBean request, final boolean type){
        addMemberFamilyNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 response) {
                new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(StringUtils.isEmpty(inhabitantId)?"添加成员成功,稍后将已短信通知该用户":"修改成员成功!")
                        .setConfirmText("关闭")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                Bundle bundle = new Bundle();
                                // An empty result bundle tells the caller that the member list
                                // changed.
                                setFragmentResult(RESULT_OK, bundle);
                                pop();
                            }
                        })
                        .show();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试",200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接网络",200);
            }
        };
        // type is true for an add (no inhabitantId) and false for an edit.
        HttpMethods4.getInstance().getAddMemberFamilyInfo(new ProgressSubscriber<>(addMemberFamilyNext, _mActivity),request,type);
    }

    /**
     *  提交家庭成员信息
     */
    private MemberFamilyBean submitMemberFamily(){

        // A fresh request is built on every save, so no fields carry over from the argument bean
        // except the id set below.
        MemberFamilyBean request = new MemberFamilyBean();
         // The id is set only in edit mode, so an add request carries none.
         if(!StringUtils.isEmpty(inhabitantId)){//成员id，判断是修改还是添加
             request.setInhabitantId(inhabitantId);
         }
        request.setName(name_text.getText().toString());// 姓名
        request.setPhoneNumber(phone_text.getText().toString());// 电话号码
        // Whatever text the relationship view currently shows is mapped to a status code,
        // including its initial text if nothing was picked.
        request.setStatus(UnitState.UnitInhabitantStatus(relationship_text.getText().toString()));// 与业主的关系
        return request;
    }
    //设置背影的灰色值
    private void backgroundAlpha(float bgAlpha)
    {
        // Changes the whole activity window, not just this fragment's views.
        WindowManager.LayoutParams lp = _mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // This is an exact float comparison; the dismiss listener passes 1f, which matches and
        // clears the dim.
        if (bgAlpha == 1) {
            _mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            _mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);// 此行必须放在 setAttributes之前
        }
        // The changed attributes take effect only after they are written back here.
        _mActivity.getWindow().setAttributes(lp);
    }
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // 2000 matches the request code used when HouseListFragment is started in onClick.
        if (resultCode == RESULT_OK&&requestCode==2000) {
            // Only the local variable is updated; the houseBean field still holds the cached
            // house, while houseName and the label change.
            HouseBean houseBean = (HouseBean) data.getSerializable("houseBean");
            houseName=houseBean.getRzoonName();
            choice_house.setText(houseName);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_btn:
                // A request is sent only if the name and phone fields pass validation.
                if(LoginUtils.getInstance().AddMemberFamily(name_text,phone_text)){//数据的校验
                    // StringUtils.isEmpty(inhabitantId) gives true for add and false for edit.
                    getAddCartInfo(submitMemberFamily(),StringUtils.isEmpty(inhabitantId));
                }
                break;
            case R.id.relationship_text:
                ChoiceRelationship();
                break;
            case R.id.choice_house:
                startForResult(HouseListFragment.newInstance(true), 2000);
                break;
        }
    }
}
