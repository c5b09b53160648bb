/*
 * Runs a form that adds a new property or edits an existing one, stepping the user through a fixed
 * chain of choices: city, community, house type, building, unit and door number. Each choice is
 * stored in a shared query object and unlocks the next. Picking a new value clears everything
 * after it and opens the next picker. Buildings, units and door numbers are fetched from the
 * server using the values chosen so far. On save, the fields are checked, gathered into a house
 * object and sent as an add or modify request, depending on the mode chosen at start-up.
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
import com.yiguo.adressselectorlib.AddressSelector;
import com.yiguo.adressselectorlib.CityInterface;
import com.yiguo.adressselectorlib.OnItemClickListener;
import com.braveno.app.android.R;
import com.braveno.app.android.common.popup.BasePopupWindow;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.dialog.BottomChoicePop;
import com.braveno.app.android.dialog.BottomDialog;
import com.braveno.app.android.entityM.City;
import com.braveno.app.android.entityM.CommunityInformationResponse;
import com.braveno.app.android.entityM.CommunityResponse;
import com.braveno.app.android.entityM.HouseBean;
import com.braveno.app.android.entityM.InquireCommunityInformationRequest;
import com.braveno.app.android.entityM.MineInformation;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods4;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACache;
import com.braveno.app.android.utils.LoginUtils;
import com.braveno.app.android.utils.UnitState;

import java.util.ArrayList;
import java.util.List;

public class AddHouseFragment extends BaseMainFragment {

    /**
     * Each picker result is written into one of these views. The building and unit views show the
     * raw value plus a suffix, and ChoiceDialog compares against that suffixed text to detect an
     * unchanged pick.
     */
    private TextView relationship_text, house_city_text, house_community_text, house_type_text, house_building_text, house_unit_text,
            house_doorplate_text;
    private List<String> identityList;//身份
    private List<String> houseTypeList;//房屋类型
    /**
     * Names shown in the community picker. A name's index is also the index of its id in
     * CommunityIdList, so the two lists must always be filled and cleared together.
     */
    private List<String> CommunityList;
    private List<String> buildingList;
    private List<String> unitList;
    /**
     * Door numbers shown in the door-number picker, index-aligned with houseIdList. A picked index
     * is used to read the house id from the other list.
     */
    private List<String> houseCodeList;
    private List<String> houseIdList;
    private List<String> CommunityIdList;
    private BottomChoicePop relationshipDialog;
    private BottomDialog bottomDialog;
    private EditText name_text, phone_text;

    /**
     * city and province hold the committed selection. city2 and province2 hold the values picked
     * inside the address selector before they are committed. houseId is the id sent on save, set
     * from the edited item or from the door-number picker.
     */
    private String city, province, city2, province2,houseId;
    /**
     * cities1 is the full province list, each entry holding its cities under getAddress(). cities2
     * is filled with the cities of the province picked on the first tab.
     */
    private ArrayList<City> cities1 = new ArrayList<>();
    private ArrayList<City> cities2 = new ArrayList<>();

    /**
     * Each listener field is replaced with a fresh instance every time its request is made.
     */
    private SubscriberOnNextListener getChoiceCityNext, getCommunityInformationNext, getOptionalCommunityListNext, getMineInformationNext,addHouseNext;
    //true 添加房产，false 修改房产
    private Boolean type;
    private HouseBean item;
    /**
     * Collects the community id, house type, building code and unit chosen so far. It is the query
     * for building, unit and door-number lookups and the source of those values on save.
     */
    private InquireCommunityInformationRequest request;

    /**
     * Edit-mode factory. The bean is stored under "item", which onLazyInitView reads back; a bean
     * without a house id still opens in add mode.
     */
    public static AddHouseFragment newInstance(HouseBean item) {
        AddHouseFragment fragment = new AddHouseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", item);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Add-mode factory. With no arguments, onLazyInitView finds no item and sets type to true.
     */
    public static AddHouseFragment newInstance() {
        return new AddHouseFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_add_house;
    }

    @Override
    protected void setUpView() {
        initClickListener(R.id.save_btn, R.id.house_city_text, R.id.relationship_text, R.id.house_type_text,
                R.id.house_community_text, R.id.house_building_text, R.id.house_unit_text, R.id.house_doorplate_text);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Reading the arguments null-safely lets the no-argument factory fall through to add mode.
        item = getArguments() != null ? (HouseBean) getArguments().getSerializable("item") : null;
        //查询城市
        getChoiceCity();
        // Edit mode needs both an item and a non-empty house id; otherwise the form starts empty.
        if (item != null && !StringUtils.isEmpty(item.getHouseId())) {
            type = false;
            setTitle("修改房产", true);
        } else {
            type = true;
            setTitle("添加房产", true);
        }
        relationship_text = (TextView) $(R.id.relationship_text);// 关系
        house_city_text = (TextView) $(R.id.house_city_text);// 城市
        house_community_text = (TextView) $(R.id.house_community_text);//小区
        house_type_text = (TextView) $(R.id.house_type_text);//房屋类型
        house_building_text = (TextView) $(R.id.house_building_text);//楼号
        house_unit_text = (TextView) $(R.id.house_unit_text);//单元
        name_text = (EditText) $(R.id.name_text);//名字
        phone_text = (EditText) $(R.id.phone_text);//联系电话
        house_doorplate_text = (TextView) $(R.id.house_doorplate_text);//门牌号
        // Must run after the views are bound and before editHouseInfo and ModifyHouseFamily. It
        // creates the request and lists those methods rely on. If it ran later, its new empty
        // request would overwrite the one seeded from the item.
        initData();
        if (!type) {
            // editHouseInfo fills the visible fields, while ModifyHouseFamily seeds the request.
            // Both are needed so later building, unit and door lookups in edit mode use the item's
            // values without the user re-picking them.
            editHouseInfo(item);
            ModifyHouseFamily(item);
        }
    }

    /**
     * Resets every cascade list to empty and creates a blank request. The identity and house-type
     * options are fixed local lists; the others are filled from the server later.
     */
    private void initData() {
        identityList = new ArrayList<>();
        houseTypeList = new ArrayList<>();
        CommunityList = new ArrayList<>();
        CommunityIdList = new ArrayList<>();
        buildingList = new ArrayList<>();
        unitList = new ArrayList<>();
        houseCodeList = new ArrayList<>();
        houseIdList = new ArrayList<>();
        request = new InquireCommunityInformationRequest();


        identityList.add("业主");
        identityList.add("家人");
        identityList.add("租客");
        houseTypeList.add("住宅");
        houseTypeList.add("商铺");
        houseTypeList.add("通用");


    }

    /**
     * Copies the edited item into the form. It also sets the city field, so the community picker
     * passes its "choose a city first" check, and houseId, so saving without a new door pick keeps
     * the item's house.
     */
    private void editHouseInfo(HouseBean item) {
        name_text.setText(item.getName());
        phone_text.setText(item.getTelNumber());
        house_doorplate_text.setText(item.getHouseCode());
        relationship_text.setText(UnitState.UnitInhabitant(item.getInhabitantStatus()));
        // Province and city are joined with no separator, the same format showDialog writes.
        house_city_text.setText(item.getProvince() + item.getCity());
        city = item.getCity();
        houseId = item.getHouseId();
        house_community_text.setText(item.getRzoonName());
        house_type_text.setText(UnitState.UnitHouseTypeStatus(item.getHouseType()));
        house_building_text.setText(item.getBuildingCode());
        house_unit_text.setText(item.getUnit());
    }

    /**
     * Opens a bottom picker over list; position chooses how a pick is applied. For positions 1 to
     * 4, a changed value is stored, levels below it are cleared, and the next field is clicked.
     * Re-picking the same value keeps downstream choices but still moves on. Example: picking "3"
     * as building shows "3幢". Picking "3" again matches that text, so clearChice(4) is skipped and
     * only the unit picker opens.
     */
    private void ChoiceDialog(TextView textView, List<String> list, int position) {
        relationshipDialog = new BottomChoicePop(_mActivity, list, new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The popup is closed before the pick is handled, so the next field's click can
                // open its own picker.
                relationshipDialog.dismiss();
                switch (position) {
                    case -1://选择用户关系
                        textView.setText(list.get(index));
                        break;
                    case 1://选择小区
                        if (!list.get(index).equals(textView.getText().toString())) {
                            textView.setText(list.get(index));
                            // Uses the same index into CommunityIdList, relying on the two
                            // community lists being index-aligned.
                            request.setZoonId(CommunityIdList.get(index));
                            clearChice(2);
                        }
                        // Performing the click runs onClick's checks for the next field. Here the
                        // zone id was just set, so the house-type picker opens at once.
                        house_type_text.performClick();
                        break;
                    case 2://选择房产类型
                        if (!list.get(index).equals(textView.getText().toString())) {
                            textView.setText(list.get(index));
                            // The request keeps the code that UnitState maps from the label, while
                            // the view keeps the label.
                            request.setHouseType(UnitState.UnitHouseType(list.get(index)));
                            clearChice(3);
                        }
                        house_building_text.performClick();
                        break;
                    case 3://楼号
                        // The stored text carries the building suffix, so the suffix is added
                        // before comparing. Without it, every pick would look changed and clear
                        // the unit.
                        if (!(list.get(index)+"幢").equals(textView.getText().toString())) {
                            textView.setText(list.get(index) + "幢");
                            request.setBuildingCode(list.get(index));
                            clearChice(4);
                        }
                        house_unit_text.performClick();
                        break;
                    case 4://单元
                        if (!(list.get(index)+"单元").equals(textView.getText().toString())) {
                            textView.setText(list.get(index)+"单元");
                            request.setUnit(list.get(index));
                            clearChice(5);
                        }
                        house_doorplate_text.performClick();
                        break;
                    case 5://门牌号
                        // Door number is the last level, so nothing is cleared and no further
                        // click follows. Only houseId is taken from the pick.
                        textView.setText(""+list.get(index));
                        houseId=houseIdList.get(index);
                        break;
                }
            }
        });
        // Shown anchored to the activity's main layout at the bottom centre. The window is dimmed
        // while open and restored to full alpha on dismiss.
        relationshipDialog.showAtLocation(_mActivity.findViewById(R.id.main_LinearLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        backgroundAlpha((float) 0.6);
        relationshipDialog.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /***
     * 清除所选数据
     */
    private void clearChice(int type) {
        switch (type) {
            case 1:
                request.setHouseType("");
                request.setBuildingCode("");
                request.setUnit("");
                request.setZoonId("");
                house_community_text.setText("");
                house_type_text.setText("");
                house_building_text.setText("");
                house_unit_text.setText("");
                house_doorplate_text.setText("");
                CommunityList.clear();
                CommunityIdList.clear();
                buildingList.clear();
                unitList.clear();
                houseCodeList.clear();
                houseIdList.clear();
                break;
            case 2:
                request.setHouseType("");
                request.setBuildingCode("");
                request.setUnit("");
                house_type_text.setText("");
                house_building_text.setText("");
                house_unit_text.setText("");
                house_doorplate_text.setText("");
                buildingList.clear();
                unitList.clear();
                houseCodeList.clear();
                houseIdList.clear();
                break;
            case 3:
                request.setBuildingCode("");
                request.setUnit("");
                house_building_text.setText("");
                house_unit_text.setText("");
                house_doorplate_text.setText("");
                buildingList.clear();
                unitList.clear();
                houseCodeList.clear();
                houseIdList.clear();
                break;
            case 4:
                request.setUnit("");
                house_unit_text.setText("");
                house_doorplate_text.setText("");
                unitList.clear();
                houseCodeList.clear();
                houseIdList.clear();
                break;
            case 5:
                house_doorplate_text.setText("");
                houseCodeList.clear();
                houseIdList.clear();
                break;

        }


    }

    /***
     * 显示城市选择
     */
    private void showDialog() {
        bottomDialog = new BottomDialog(2, _mActivity, cities1, new OnItemClickListener() {
            @Override
            public void itemClick(AddressSelector addressSelector, CityInterface cityInterface, int tabPosition) {
                switch (tabPosition) {
                    case 0://省
                        province2 = cityInterface.getCityName();
                        cities2.clear();
                        // Province matching is by name. The loop stops at the first match, and if
                        // none matches the city tab stays empty.
                        for (City c : cities1) {
                            if (cityInterface.getCityName().equals(c.getName())) {
                                for (City c2 : c.getAddress()) {
                                    cities2.add(c2);
                                }
                                break;
                            }
                        }
                        addressSelector.setCities(cities2);
                        break;
                    case 1://市
                        city2 = cityInterface.getCityName();
                        // The province is committed only when a city is picked, so backing out
                        // after choosing a province leaves the previous province in place.
                        province = province2;
                        // Only a different city resets the form. It runs clearChice(1), which
                        // empties the community list so the next community click fetches
                        // communities for the new city.
                        if (!city2.equals(city)) {
                            city = city2;
                            house_city_text.setText(province + city);//填入条目里面
                            clearChice(1);
                        }
                        bottomDialog.dismiss();
                        break;
                }
            }
        }, new AddressSelector.OnTabSelectedListener() {
            @Override
            public void onTabSelected(AddressSelector addressSelector, AddressSelector.Tab tab) {
                switch (tab.getIndex()) {
                    case 0:
                        addressSelector.setCities(cities1);
                        break;
                    case 1:
                        addressSelector.setCities(cities2);
                        break;
                }
            }

            @Override
            public void onTabReselected(AddressSelector addressSelector, AddressSelector.Tab tab) {

            }
        });
        bottomDialog.showAtLocation(_mActivity.findViewById(R.id.main_LinearLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        backgroundAlpha((float) 0.4);
        bottomDialog.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Fades the activity window to bgAlpha and turns the dim-behind flag on for values below 1 and
     * off at exactly 1. Both pickers pass a dim value on show and 1f on dismiss, which restores
     * the window.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = _mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        if (bgAlpha == 1) {
            _mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            _mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        _mActivity.getWindow().setAttributes(lp);
    }

    //查询所有城市，优先读取缓存
    private void getChoiceCity() {
        getChoiceCityNext = new SubscriberOnNextListener<ArrayList<City>>() {

            @Override
            public void onNext(ArrayList<City> response) {
                // cities1 is replaced even before the null and empty checks, so an empty response
                // leaves the picker empty. Only non-empty results are cached.
                cities1 = response;
                if (response != null && response.size() > 0) {
                    ACache.get(_mActivity).put("allCity", response, 2592000);
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);

            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接网络", 200);
            }
        };

        ArrayList<City> allCity = (ArrayList<City>) ACache.get(_mActivity).getAsObject("allCity");
        if (allCity != null && allCity.size() != 0) {
            cities1 = allCity;
        } else {
            HttpMethods5.getInstance().getAllCity(new ProgressSubscriber(getChoiceCityNext, _mActivity));
        }
    }

    //查询该区域内所有小区
    private void getCommunityInformationNext(String city) {
        getOptionalCommunityListNext = new SubscriberOnNextListener<List<CommunityResponse>>() {

            @Override
            public void onNext(List<CommunityResponse> response) {
                // Cleared before filling so a repeated fetch does not append duplicates or
                // misalign names with ids.
                CommunityList.clear();
                CommunityIdList.clear();
                if (response != null && response.size() > 0) {
                    for (CommunityResponse c : response) {
                        CommunityList.add(c.getName());
                        CommunityIdList.add(c.getResidentailId());
                    }
                }
                ChoiceDialog(house_community_text, CommunityList, 1);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);

            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接网络", 200);
            }
        };
        HttpMethods5.getInstance().getCityCommunityList(new ProgressSubscriber(getOptionalCommunityListNext, _mActivity), city);

    }

    //查询楼，单元，门牌信息
    private void getCommunityInformationNext(int type, InquireCommunityInformationRequest request) {
        getCommunityInformationNext = new SubscriberOnNextListener<CommunityInformationResponse>() {

            @Override
            public void onNext(CommunityInformationResponse response) {
                switch (type) {
                    case 1:
                        // The fetched building list is kept, so later building clicks reuse it
                        // until clearChice empties it. A null result is swapped for an empty list,
                        // so the size checks in onClick never see null.
                        buildingList = response.getBuildingCodes();
                        if (buildingList == null) {
                            buildingList = new ArrayList<>();
                        }
                        if (buildingList != null && buildingList.size() > 0) {
                            ChoiceDialog(house_building_text, buildingList, 3);
                        }
                        break;
                    case 2:
                        // Units are not reused. The unit click always refetches, so this list is
                        // only read by the picker opened here.
                        unitList = response.getUnits();
                        // Door data belongs to the previous unit, so it is dropped as soon as a
                        // new unit list arrives.
                        houseCodeList.clear();
                        houseIdList.clear();
                        if (unitList != null && unitList.size() > 0) {
                            ChoiceDialog(house_unit_text, unitList, 4);
                        }
                        break;
                    case 3:
                        houseCodeList.clear();
                        houseIdList.clear();
                        // Each door number and its house id are added at the same index, so
                        // picking index i in the door picker yields the matching id from
                        // houseIdList.
                        for (CommunityInformationResponse.HouseCodeBean hc : response.getHouseCodes()) {
                            houseCodeList.add(hc.getHouseCodes());
                            houseIdList.add(hc.getId());
                        }
                        if (houseCodeList != null && houseCodeList.size() > 0) {
                            ChoiceDialog(house_doorplate_text, houseCodeList, 5);
                        }
                        break;
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);

            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接网络", 200);
            }
        };
        HttpMethods5.getInstance().getCommunityInformation(new ProgressSubscriber(getCommunityInformationNext, _mActivity), request, type);

    }

    //查询个人信息
    private void getMinenformationNext() {
        getMineInformationNext = new SubscriberOnNextListener<MineInformation>() {

            @Override
            public void onNext(MineInformation response) {
                name_text.setText(response.getName());
                if (!StringUtils.isEmpty(response.getName()))
                name_text.setEnabled(false);
                phone_text.setText(response.getPhoneNumber());
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);

            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接网络", 200);
            }
        };
        HttpMethods5.getInstance().getMinenformationNext(new ProgressSubscriber(getMineInformationNext, _mActivity));

    }
    //添加修改房产数据请求
    private void getAddHouseInfo(HouseBean request,boolean type) {
        addHouseNext= new SubscriberOnNextListener<HttpResult3>() {

            @Override
            public void onNext(HttpResult3 response) {

                new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(type?"添加房产成功!":"修改房产成功!")
                        .setConfirmText("关闭")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                Bundle bundle = new Bundle();
                                setFragmentResult(RESULT_OK, bundle);
                                pop();

                            }
                        }).        show();
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);

            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接网络", 200);
            }
        };
        HttpMethods4.getInstance().getAddHouseInfo(new ProgressSubscriber(addHouseNext, _mActivity),request,type);

    }

    /**
     * Rebuilds the request from the edited item, so building, unit and door lookups work without
     * the user re-picking community, type, building or unit. It also assigns the field itself, so
     * the returned value is the same object.
     */
    private InquireCommunityInformationRequest ModifyHouseFamily(HouseBean item) {
        request = new InquireCommunityInformationRequest();
        request.setZoonId(item.getZoneId());
        request.setHouseType(item.getHouseType());
        request.setBuildingCode(item.getBuildingCode());
        request.setUnit(item.getUnit());
        return request;
    }

    /**
     * Builds the bean to save. Ids and codes come from the request, not from the views, because
     * the building and unit views carry display suffixes. The community name and the relationship
     * come from view text, with the relationship mapped through UnitState.
     */
    private HouseBean submitHouseFamily() {
        HouseBean housegood=new HouseBean();
        housegood.setName(name_text.getText().toString());
        housegood.setTelNumber(phone_text.getText().toString());
        housegood.setInhabitantStatus(UnitState.UnitInhabitantStatus(relationship_text.getText().toString()));
        housegood.setZoneId(request.getZoonId());
        housegood.setRzoonName(house_community_text.getText().toString());
        housegood.setHouseType(request.getHouseType());
        housegood.setBuildingCode(request.getBuildingCode());
        housegood.setUnit(request.getUnit());
        housegood.setHouseId(houseId);
        return housegood;

    }

    /**
     * Each cascade field checks that the levels before it are chosen and shows a toast otherwise.
     * Building reuses a loaded list; unit and door number always query the server. The save button
     * submits only when LoginUtils accepts the form fields.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_btn:
                if (LoginUtils.getInstance().AddHouse(name_text,  phone_text, house_city_text,
                        house_community_text, house_building_text, house_unit_text, house_doorplate_text))
                    getAddHouseInfo(submitHouseFamily(),type);
                break;
            case R.id.relationship_text:
                ChoiceDialog(relationship_text, identityList, -1);
                break;
            case R.id.house_city_text:
                showDialog();
                break;
            case R.id.house_community_text:
                if (StringUtils.isEmpty(city)) {
                    ToastUtils.showCenterToast("请先选择城市", 200);
                    return;
                }
                // Communities are fetched only when none are held. clearChice(1) empties the list
                // on a city change, which forces a new fetch for the new city.
                if (CommunityList != null && CommunityList.size() > 0) {
                    ChoiceDialog(house_community_text, CommunityList, 1);
                } else {
                    getCommunityInformationNext(city);
                }
                break;
            case R.id.house_type_text:
                if (StringUtils.isEmpty(request.getZoonId())) {
                    ToastUtils.showCenterToast("请先选择小区", 200);
                    return;
                }
                ChoiceDialog(house_type_text, houseTypeList, 2);
                break;
            case R.id.house_building_text:
                // The zone id is checked again here, because the house type can be set while the
                // zone id has been cleared by a city change.
                if (StringUtils.isEmpty(request.getHouseType()) || StringUtils.isEmpty(request.getZoonId())) {
                    ToastUtils.showCenterToast("请先选择小区和住宅类型", 200);
                    return;
                }

                if (buildingList != null && buildingList.size() > 0) {
                    ChoiceDialog(house_building_text, buildingList, 3);
                } else {
                    getCommunityInformationNext(1, request);
                }
                break;
            case R.id.house_unit_text:
                if (StringUtils.isEmpty(request.getBuildingCode())) {
                    ToastUtils.showCenterToast("请先选择幢", 200);
                    return;
                }
                getCommunityInformationNext(2, request);
                break;
            case R.id.house_doorplate_text:
                if (StringUtils.isEmpty(request.getUnit())) {
                    ToastUtils.showCenterToast("请先选择单元", 200);
                    return;
                }
                getCommunityInformationNext(3, request);
                break;
        }
    }
}
