/*
 * Drives a repair-request form that files either a public or a personal repair order against one
 * of the houses held by App. For each type, a three-level trouble tree is fetched per village and
 * cached. It is flattened into three string lists that back three grids, and clicks cascade
 * selections downward. On submit the form is validated, and an optional single photo is either
 * reused from a local path-to-id table or compressed and uploaded. The fields are then packed into
 * queryMap and posted to the endpoint that matches repairType. Network callbacks report progress
 * by posting codes to mHandler, which updates one shared loading dialog and, on success, opens the
 * repair history.
 */
package com.braveno.app.android.fragment.main.home.reportrepair;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.FileSizeUtil;
import com.braveno.app.android.common.util.KeyboardPatch;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.common.util.StringUtil;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.entity.HouseRoomer;
import com.braveno.app.android.entity.ImgFileUpload;
import com.braveno.app.android.entity.LocalPicHasBeenUpload;
import com.braveno.app.android.entity.LocalPicHasBeenUploadDao;
import com.braveno.app.android.entity.PersonTrouble;
import com.braveno.app.android.entity.PersonTroubleType;
import com.braveno.app.android.entity.PersonTroubleTypeSubItem;
import com.braveno.app.android.entity.PersonTroubleTypeSubItemSubItem;
import com.braveno.app.android.entity.PersonTroubleTypeSubItemSubItemSubItem;
import com.braveno.app.android.entity.PicIdandUrl;
import com.braveno.app.android.entity.PublicTrouble;
import com.braveno.app.android.entity.PublicTroubleType;
import com.braveno.app.android.entity.PublicTroubleTypeSubItem;
import com.braveno.app.android.entity.PublicTroubleTypeSubItemSubItem;
import com.braveno.app.android.entity.PublicTroubleTypeSubItemSubItemSubItem;
import com.braveno.app.android.entity.UniversalData;
import com.braveno.app.android.fragment.adapter.SelectTroubleAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.listener.CBack;
import com.braveno.app.android.fragment.main.setting.AuthSelectAddressFragment;
import com.braveno.app.android.view.MyGridView;
import com.braveno.app.android.view.MyRadioGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.greendao.query.QueryBuilder;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Acts as its own click listener, permission callback receiver and photo-layout delegate, so every
 * user action on the form routes back into methods of this one object.
 */
public class ReportRepairFragment extends BaseMainFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks, BGASortableNinePhotoLayout.Delegate {
    private MyRadioGroup radioGroup;
    private View jibieLL;
    private View fuwushijianLL;
    private RadioButton yibanRB;
    private TextView titleTV;
    private TextView leibieTV;
    private TextView leixingTV;
    private TextView guzhangTV;
    private TextView selectDateTV;
    private TextView selectTimeTV;
    private TextView nameTV;
    private TextView phoneNumberTV;
    private TextView addressTV;
    private EditText contentET;

    private BGASortableNinePhotoLayout mPhotosSnpl;


    private MaterialDialog alert;

    private MyGridView fristGridView;
    private SelectTroubleAdapter firstAdapter;
    private MyGridView secondGridView;
    private SelectTroubleAdapter secondAdapter;
    private MyGridView thirdGridView;
    private SelectTroubleAdapter thirdAdapter;

    /**
     * Request code 1 serves both the picker activity result and the permission request. Those
     * arrive through separate callbacks (onActivityResult versus onRequestPermissionsResult), so
     * sharing the value does not mix them up.
     */
    private final static int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private final static int REQUEST_CODE_PERMISSION_PHOTO_PICKER = REQUEST_CODE_CHOOSE_PHOTO;
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;

    private KeyboardPatch keyboardPatch;

    private AppCompatDialog mLoadingDialog;
    private TextView dialogContentTV;

    /**
     * Local path of the one chosen photo, or null when there is none. It is set by the picker
     * result and cleared on delete, and getSelectImgIdFromLocal uses it to decide whether a
     * picture must be resolved before submitting.
     */
    private String selectImgPath;
    /**
     * Server id of the uploaded picture, sent as the picture field of the order. It is an empty
     * string when no photo is attached.
     */
    private String selectImgId;

    /**
     * These values select the tree, the validation rule, the payload layout and the endpoint;
     * isEveryThingDone compares against the literal 2, which equals REPAIR_TYPE_PERSON.
     */
    private final int REPAIR_TYPE_PUBLIC = 1;
    private final int REPAIR_TYPE_PERSON = 2;

    public static ReportRepairFragment newInstance() {
        return new ReportRepairFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_create_order;
    }

    @Override
    protected void setUpView() {
        // The ids registered here are exactly the ones handled by the switch in onClick.
        initClickListener(R.id.back_iv, R.id.qiehuan_tv, R.id.tv_repair_history,
                R.id.select_date_tv, R.id.select_time_tv, R.id.complete_btn);

        titleTV = $(R.id.title_tv);

        nameTV = $(R.id.name_tv);
        phoneNumberTV = $(R.id.phone_tv);
        addressTV = $(R.id.address_tv);
        contentET = $(R.id.edit_contect);

        keyboardPatch = new KeyboardPatch(getActivity(), $(R.id.fl_container));
        keyboardPatch.enable();

        radioGroup = $(R.id.radio_group);
        radioGroup.setCheckWithoutNotif(R.id.public_repair_rb);
        // Switching type resets every selection before loading the other tree, because both types
        // share the same three lists and adapters. The loader reuses a tree that was already
        // fetched for that type instead of requesting it again.
        radioGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.public_repair_rb:
                        titleTV.setText("公共报修");
                        jibieLL.setVisibility(View.VISIBLE);
                        fuwushijianLL.setVisibility(View.GONE);
                        repairType = REPAIR_TYPE_PUBLIC;
                        clearSelected();
                        findRepairManagement();
                        break;
                    case R.id.person_repair_rb:
                        titleTV.setText("个人报修");
                        jibieLL.setVisibility(View.GONE);
                        fuwushijianLL.setVisibility(View.VISIBLE);
                        repairType = REPAIR_TYPE_PERSON;
                        clearSelected();
                        personRepairComment();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Binds the selection views, wires the three-grid cascade and the photo layout, fills the
     * contact fields from the chosen house, and starts loading the public tree, which matches the
     * initial repairType.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        jibieLL = $(R.id.lin_jibie);
        fuwushijianLL = $(R.id.lin_fuwushijian);
        yibanRB = $(R.id.yiban);
        selectDateTV = $(R.id.select_date_tv);
        selectTimeTV = $(R.id.select_time_tv);

        leibieTV = $(R.id.leibie_tv);
        leixingTV = $(R.id.leixing_tv);
        guzhangTV = $(R.id.guzhang_tv);

        fristGridView = $(R.id.frist_GridView);
        // A category click rebuilds the lower two lists from the i-th subtree of whichever tree is
        // active. Because firstList was appended in the same order as getSubItems(), grid position
        // i is also tree index i.
        fristGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                firstSelected = firstList.get(i);
                firstSelectedIndex = i;
                secondSelected = null;
                thirdSelected = null;

                // The set methods only append, so both lower lists must be emptied first or items
                // from the previous category would remain.
                secondList.clear();
                thirdList.clear();
                if (repairType == REPAIR_TYPE_PUBLIC) {
                    setSecDateWithPublic(publicTroubleType.getSubItems().get(i));
                } else {
                    setSecDateWithPerson(personTroubleType.getSubItems().get(i));
                }
                secondAdapter.notifyDataSetChanged();
                thirdAdapter.notifyDataSetChanged();

                leibieTV.setText(firstSelected);
                leibieTV.setVisibility(View.VISIBLE);

                // Lower-level labels are hidden because their earlier choices no longer belong to
                // the new category, and the selected strings are cleared as well.
                leixingTV.setVisibility(View.INVISIBLE);
                guzhangTV.setVisibility(View.INVISIBLE);
            }
        });
        secondGridView = $(R.id.second_GridView);
        secondGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // Reads the subtree by firstSelectedIndex and i; for example, category 2 then type
                // 1 reads getSubItems().get(2).getSubItems().get(1). Without a category click the
                // index is 0 initially or -1 after clearSelected, and both end up as 0, the
                // category whose types the parse methods pre-filled.
                secondSelected = secondList.get(i);
                secondSelectedIndex = i;
                thirdSelected = null;
                if (firstSelectedIndex < 0) {
                    firstSelectedIndex = 0;
                }
                thirdList.clear();
                if (repairType == REPAIR_TYPE_PUBLIC) {
                    setThirdDataWithPublic(publicTroubleType.getSubItems().get(firstSelectedIndex).getSubItems().get(i));
                } else {
                    setThirdDataWithPerson(personTroubleType.getSubItems().get(firstSelectedIndex).getSubItems().get(i));
                }
                thirdAdapter.notifyDataSetChanged();

                leixingTV.setText(secondSelected);
                leixingTV.setVisibility(View.VISIBLE);

                // The trouble label is hidden because thirdSelected was reset for the new type.
                guzhangTV.setVisibility(View.INVISIBLE);

            }
        });
        thirdGridView = $(R.id.third_GridView);
        thirdGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The third level is the last one, so a click only records the name and shows it;
                // nothing below is rebuilt.
                thirdSelected = thirdList.get(i);
                thirdSelectedIndex = i;
                guzhangTV.setText(thirdSelected);
                guzhangTV.setVisibility(View.VISIBLE);
            }
        });

        // The layout starts empty and holds at most one image, which matches submission tracking a
        // single selectImgPath.
        mPhotosSnpl = $(R.id.snpl_moment_add_photos);
        mPhotosSnpl.setData(null);
        mPhotosSnpl.setMaxItemCount(1);
        mPhotosSnpl.setEditable(true);
        mPhotosSnpl.setPlusEnable(true);
        mPhotosSnpl.setSortable(false);
        mPhotosSnpl.setDelegate(this);

        // Each adapter wraps the same list object that the parse and set methods mutate, so a list
        // change followed by notifyDataSetChanged is enough to refresh its grid.
        firstAdapter = new SelectTroubleAdapter(getMContext(), firstList);
        fristGridView.setAdapter(firstAdapter);

        secondAdapter = new SelectTroubleAdapter(getMContext(), secondList);
        secondGridView.setAdapter(secondAdapter);

        thirdAdapter = new SelectTroubleAdapter(getMContext(), thirdList);
        thirdGridView.setAdapter(thirdAdapter);

        // 显示默认的地址
        for (int i = 0; i < App.getInstances().getHouseRoomerList().size(); i++) {
            if (App.getInstances().getHouseRoomerList().get(i).getIsDefault()) {
                selectAddressIndex = i;
            }
        }
        // The loop keeps the last house flagged default; if none is flagged, the index stays at
        // its initial 0. The house list must hold at least one entry, since the lines below index
        // into it.
        if (selectAddressIndex < 0) {
            selectAddressIndex = 0;
        }

        if (XCheckUtils.isNotNull2(App.getInstances().getHouseRoomerList().get(selectAddressIndex).getOwner())) {
            nameTV.setText(App.getInstances().getHouseRoomerList().get(selectAddressIndex).getOwner());
        } else {
            nameTV.setText("未设置");
        }
        phoneNumberTV.setText(App.getInstances().getHouseRoomerList().get(selectAddressIndex).getPhoneNumber());
        addressTV.setText(App.getInstances().getHouseRoomerList().get(selectAddressIndex).getAddress());


        // The public tree is loaded first because repairType starts as REPAIR_TYPE_PUBLIC and the
        // radio group starts on the public button.
        findRepairManagement();
    }

    /**
     * Fills the grids with the public tree for the village of the house at selectAddressIndex. A
     * tree already held in publicTroubleType is reused with no request. Otherwise the dialog
     * shows; the callback either parses the data, and the parse step dismisses the dialog, or
     * dismisses it itself on an empty body or a failure.
     */
    private void findRepairManagement() {
        if (publicTroubleType != null) {
            parsePublicTrouble(publicTroubleType);
        } else {
            showLoadingDialog("获取故障类型...");
            RetrofitUtils.createService().findPublicRepairManagement(App.getInstances().getHouseRoomerList().get(selectAddressIndex).getVillageId()).enqueue(new Callback<PublicTrouble>() {
                @Override
                public void onResponse(Call<PublicTrouble> call, Response<PublicTrouble> response) {
                    PublicTrouble trouble = response.body();
                    if (trouble == null) {
                        mHandler.sendEmptyMessage(DIALOG_DISMISS);
                        SnackBarUtil.showMessageShort(titleTV, "故障类型获取错误");
                    } else {
                        parsePublicTrouble(trouble.getData());
                    }
                }

                @Override
                public void onFailure(Call<PublicTrouble> call, Throwable t) {
                    LLog.__func__();
                    mHandler.sendEmptyMessage(DIALOG_DISMISS);
                    SnackBarUtil.showMessageShort(titleTV, getCanNotConnectServerStr());
                }
            });
        }
    }

    /**
     * Same flow as findRepairManagement for the personal tree, using personTroubleType as its
     * cache and the personal endpoint.
     */
    private void personRepairComment() {
        if (personTroubleType != null) {
            parsePersonTrouble(personTroubleType);
        } else {
            showLoadingDialog("获取故障类型...");
            RetrofitUtils.createService().findPersonRepairManagement(App.getInstances().getHouseRoomerList().get(selectAddressIndex).getVillageId()).enqueue(new Callback<PersonTrouble>() {
                @Override
                public void onResponse(Call<PersonTrouble> call, Response<PersonTrouble> response) {
                    LLog.__func__();
                    LLog.d(response.toString());
                    LLog.d(response.raw().toString());
                    PersonTrouble trouble = response.body();
                    if (trouble == null) {
                        mHandler.sendEmptyMessage(DIALOG_DISMISS);
                        SnackBarUtil.showMessageShort(titleTV, "故障类型获取错误");
                    } else {
                        parsePersonTrouble(trouble.getData());
                    }
                }

                @Override
                public void onFailure(Call<PersonTrouble> call, Throwable t) {
                    LLog.__func__();
                    mHandler.sendEmptyMessage(DIALOG_DISMISS);
                    SnackBarUtil.showMessageShort(titleTV, getCanNotConnectServerStr());
                }
            });
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                pop();
                break;
            case R.id.qiehuan_tv:
                selectAddress();
                break;
            case R.id.tv_repair_history:
                start(RepairHistoryHomeFragment.newInstance());
                break;
            // Date and time both open AuthSelectAddressFragment, with codes 106 and 107, and
            // onFragmentResult writes the returned name into the matching text view.
            case R.id.select_date_tv:
                startForResult(AuthSelectAddressFragment.newInstance(106), 106);
                break;
            case R.id.select_time_tv:
                startForResult(AuthSelectAddressFragment.newInstance(107), 107);
                break;
            case R.id.complete_btn:
                if (!isEveryThingDone()) {
                    SnackBarUtil.showMessageShort(view, "有未完成的选项");
                } else {
                    // Trimmed content must be shorter than 200 characters: 199 passes and 200 is
                    // rejected. Both checks run before any photo or network work, so nothing is
                    // uploaded for an invalid form.
                    if (contentET.getText().toString().trim().length() >= 200) {
                        SnackBarUtil.showMessageShort(view, "报修内容仅限200字");
                    } else {
                        getSelectImgIdFromLocal();
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Indexes reset to -1 mean nothing is selected; a second-level click before any first-level
     * click falls back to the pre-filled first item at index 0.
     */
    private void clearSelected() {
        firstSelected = null;
        secondSelected = null;
        thirdSelected = null;
        firstSelectedIndex = -1;
        secondSelectedIndex = -1;
        thirdSelectedIndex = -1;

        leibieTV.setText(null);
        leibieTV.setVisibility(View.INVISIBLE);
        leixingTV.setVisibility(View.INVISIBLE);
        guzhangTV.setVisibility(View.INVISIBLE);

        firstAdapter.clear();
        secondAdapter.clear();
        thirdAdapter.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHandler.sendEmptyMessage(DIALOG_DISMISS);
        keyboardPatch.disable();
        // Removing every pending message keeps a delayed DIALOG_DISMISS_POP from starting the
        // history fragment after this view is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Stores the tree as the public cache, then rebuilds all three lists. Every category name goes
     * to firstList, but only category 0's types and that first type's troubles are expanded, so
     * the grids open pre-filled along the first path. DIALOG_DISMISS is sent on every path, which
     * is how a fetch from findRepairManagement ends its loading state.
     */
    private void parsePublicTrouble(PublicTroubleType troubleType) {
        publicTroubleType = troubleType;
        firstList.clear();
        secondList.clear();
        thirdList.clear();
        if (publicTroubleType != null && publicTroubleType.getSubItems() != null) {
            for (int i = 0; i < publicTroubleType.getSubItems().size(); i++) {
                PublicTroubleTypeSubItem bean = publicTroubleType.getSubItems().get(i);
                firstList.add(bean.getName());
                if (i == 0) {
                    if (bean.getSubItems() != null) {
                        setSecDateWithPublic(bean);
                    }
                }
                firstAdapter.notifyDataSetChanged();
                secondAdapter.notifyDataSetChanged();
                thirdAdapter.notifyDataSetChanged();
            }
        }
        mHandler.sendEmptyMessage(DIALOG_DISMISS);
    }

    /**
     * Personal counterpart of parsePublicTrouble; it stores personTroubleType and expands only the
     * first category through setSecDateWithPerson.
     */
    private void parsePersonTrouble(PersonTroubleType troubleType) {
        personTroubleType = troubleType;
        firstList.clear();
        secondList.clear();
        thirdList.clear();
        if (personTroubleType != null && personTroubleType.getSubItems() != null) {
            for (int i = 0; i < personTroubleType.getSubItems().size(); i++) {
                PersonTroubleTypeSubItem bean = personTroubleType.getSubItems().get(i);
                firstList.add(bean.getName());
                if (i == 0) {
                    if (bean.getSubItems() != null) {
                        setSecDateWithPerson(bean);
                    }
                }
                firstAdapter.notifyDataSetChanged();
                secondAdapter.notifyDataSetChanged();
                thirdAdapter.notifyDataSetChanged();
            }
        }
        mHandler.sendEmptyMessage(DIALOG_DISMISS);
    }

    /**
     * Appends one category's type names to secondList and expands only the first type into
     * thirdList. An empty or null type list hides both lower grids and leaves their lists empty,
     * so isEveryThingDone does not require a type or trouble in that case.
     */
    private void setSecDateWithPublic(PublicTroubleTypeSubItem bean) {
        if (bean.getSubItems() != null && bean.getSubItems().size() > 0) {
            for (int j = 0; j < bean.getSubItems().size(); j++) {
                PublicTroubleTypeSubItemSubItem beanu = bean.getSubItems().get(j);
                secondList.add(beanu.getName());
                if (j == 0) {
                    setThirdDataWithPublic(beanu);
                }
            }
            secondGridView.setVisibility(View.VISIBLE);
        } else {
            secondGridView.setVisibility(View.GONE);
            thirdGridView.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the public variant, this never hides grids; it shows both lower grids so grids hidden
     * by an earlier public tree become visible again.
     */
    private void setSecDateWithPerson(PersonTroubleTypeSubItem bean) {
        secondGridView.setVisibility(View.VISIBLE);
        thirdGridView.setVisibility(View.VISIBLE);
        if (bean.getSubItems() != null) {
            for (int j = 0; j < bean.getSubItems().size(); j++) {
                PersonTroubleTypeSubItemSubItem beanu = bean.getSubItems().get(j);
                secondList.add(beanu.getName());
                if (j == 0) {
                    if (bean.getSubItems() != null) {
                        setThirdDataWithPerson(beanu);
                    }
                }
            }
        }
    }

    /**
     * Null trouble names are skipped, so thirdList can be shorter than the source list. This works
     * because a third-grid click keeps only the name string, never a tree index. With no troubles,
     * the third grid is hidden.
     */
    private void setThirdDataWithPublic(PublicTroubleTypeSubItemSubItem beanu) {
        if (beanu.getSubItems() != null && beanu.getSubItems().size() > 0) {
            int count = beanu.getSubItems().size();
            for (int z = 0; z < count; z++) {
                String bbean = beanu.getSubItems().get(z).getName();
                if (bbean != null) {
                    thirdList.add(bbean);
                }
            }
            thirdGridView.setVisibility(View.VISIBLE);
        } else {
            thirdGridView.setVisibility(View.GONE);
        }
    }

    /**
     * Appends every trouble name of one personal type; grid visibility is left to
     * setSecDateWithPerson, which has already shown both grids.
     */
    private void setThirdDataWithPerson(PersonTroubleTypeSubItemSubItem bean) {
        if (bean.getSubItems() != null) {
            for (int j = 0; j < bean.getSubItems().size(); j++) {
                PersonTroubleTypeSubItemSubItemSubItem beanu = bean.getSubItems().get(j);
                thirdList.add(beanu.getName());
            }
        }
    }

    /**
     * Appends the plain strings under one personal trouble to thirdList, skipping nulls, so it
     * writes into the same list as the third level.
     */
    private void setFourDataWithPerson(PersonTroubleTypeSubItemSubItemSubItem beanu) {
        if (beanu.getSubItems() != null) {
            for (int z = 0; z < beanu.getSubItems().size(); z++) {
                String bbean = beanu.getSubItems().get(z);
                if (bbean != null) {
                    thirdList.add(bbean);
                }
            }
        }
    }

    /**
     * Rebuilds queryMap and posts it to the public endpoint. Success needs HTTP 200, status 1 and
     * a total of exactly 1; the handler then shows completion, and the map's hash text is saved
     * through App so a later identical submission can be recognised. Any other outcome leaves the
     * dialog on the error text.
     */
    private void updatePublicOrder() {
        mosaicData();
        RetrofitUtils.createService().updatePublicOrder(queryMap).enqueue(new Callback<UniversalData>() {
            @Override
            public void onResponse(Call<UniversalData> call, Response<UniversalData> response) {
                UniversalData orderData = response.body();
                LLog.__func__();
                if (response.code() == 200) {
                    if (orderData.getStatus() == 1 && orderData.getTotal() == 1) {
                        mHandler.sendEmptyMessage(DIALOG_DONE);
                        // The key is the decimal text of String.hashCode over the map's string
                        // form; for example, a hash of -12345 is stored as "-12345".
                        // getSelectImgIdFromLocal computes the same formula.
                        App.getInstances().savePictoLocal(String.valueOf(StringUtil.transMapToString(queryMap).hashCode()));
                    } else {
                        mHandler.sendEmptyMessage(DIALOG_ERROR);
                    }
                } else {
                    mHandler.sendEmptyMessage(DIALOG_ERROR);
                }
            }

            @Override
            public void onFailure(Call<UniversalData> call, Throwable t) {
                LLog.__func__();
                mHandler.sendEmptyMessage(DIALOG_ERROR);
                SnackBarUtil.showMessageShort(titleTV, getCanNotConnectServerStr());
            }
        });
    }

    /**
     * Same flow for personal orders, but success accepts any positive total and checks the body
     * for null instead of the HTTP code.
     */
    private void updatePersonOrder() {
        mosaicData();

        RetrofitUtils.createService().updatePersonOrder(queryMap).enqueue(new Callback<UniversalData>() {
            @Override
            public void onResponse(Call<UniversalData> call, Response<UniversalData> response) {
                UniversalData orderData = response.body();
                LLog.__func__();
                if (orderData != null && orderData.getStatus() == 1 && orderData.getTotal() > 0) {
                    mHandler.sendEmptyMessage(DIALOG_DONE);
                    App.getInstances().savePictoLocal(String.valueOf(StringUtil.transMapToString(queryMap).hashCode()));
                } else {
                    mHandler.sendEmptyMessage(DIALOG_ERROR);
                }
            }

            @Override
            public void onFailure(Call<UniversalData> call, Throwable t) {
                LLog.__func__();
                mHandler.sendEmptyMessage(DIALOG_ERROR);
                SnackBarUtil.showMessageShort(titleTV, getCanNotConnectServerStr());
            }
        });
    }

    /**
     * Used by DIALOG_SHOW. The text is set only when the dialog is first built, so a reused dialog
     * keeps whatever text it last showed, while cancelable is reset to false on every call.
     */
    private void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new AppCompatDialog(getMContext());
            View view = LayoutInflater.from(getMContext()).inflate(R.layout.bga_pp_dialog_loading, null);
            dialogContentTV = view.findViewById(R.id.content_tv);
            dialogContentTV.setText("上传图片");
            dialogContentTV.setVisibility(View.VISIBLE);
            mLoadingDialog.setContentView(view);

        }
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.show();
    }

    /**
     * Records the text in dialogContent so DIALOG_CHANGE_CONTENT and later calls can reapply it.
     * It reuses one dialog instance, so successive progress steps update the same window instead
     * of stacking dialogs.
     */
    private void showLoadingDialog(String content) {
        dialogContent = content;
        if (mLoadingDialog == null) {
            mLoadingDialog = new AppCompatDialog(getMContext());
            View view = LayoutInflater.from(getMContext()).inflate(R.layout.bga_pp_dialog_loading, null);
            dialogContentTV = view.findViewById(R.id.content_tv);
            dialogContentTV.setText(content);
            dialogContentTV.setVisibility(View.VISIBLE);
            mLoadingDialog.setContentView(view);

            mLoadingDialog.setCancelable(false);
        } else {
            dialogContentTV.setText(dialogContent);
        }
        mLoadingDialog.show();
    }

    /**
     * Does nothing when no dialog was created or it is already hidden, so the parse methods can
     * send DIALOG_DISMISS even when a cached tree meant no dialog was shown.
     */
    private void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Removing the only photo also clears selectImgPath, so the next submission takes the
        // no-picture path with an empty id.
        mPhotosSnpl.removeItem(position);
        selectImgPath = null;
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(getMContext(), mPhotosSnpl.getMaxItemCount(), models, models, position, false), REQUEST_CODE_PHOTO_PREVIEW);
    }

    /**
     * EasyPermissions invokes this annotated method again once the permissions for request code 1
     * are granted, so the picker opens without a second tap.
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PICKER)
    private void choicePhotoWrapper() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(getMContext(), perms)) {
            // 拍照后照片的存放目录
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");

            // The allowed count is the maximum minus the current count: with a maximum of 1, that
            // is 1 when empty and 0 when a photo is already present.
            startActivityForResult(BGAPhotoPickerActivity.newIntent(getMContext(), takePhotoDir, mPhotosSnpl.getMaxItemCount() - mPhotosSnpl.getItemCount(), null, false), REQUEST_CODE_CHOOSE_PHOTO);
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", REQUEST_CODE_PERMISSION_PHOTO_PICKER, perms);
        }
    }

    /**
     * Forwarding the result lets EasyPermissions dispatch to onPermissionsGranted,
     * onPermissionsDenied and the annotated choicePhotoWrapper.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 将请求结果传递EasyPermission库处理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        //这里暂时不需要重写
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
       if (requestCode == REQUEST_CODE_PERMISSION_PHOTO_PICKER) {
            Toast.makeText(getMContext(), "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LLog.__func__();
        // Only a picker result with RESULT_OK sets selectImgPath, taken from the first selected
        // path. A preview result refreshes the layout but leaves selectImgPath as it was.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            LLog.d(BGAPhotoPickerActivity.getSelectedImages(data));
            mPhotosSnpl.setData(BGAPhotoPickerActivity.getSelectedImages(data));
            selectImgPath = BGAPhotoPickerActivity.getSelectedImages(data).get(0);
        } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
            mPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
        }
    }

    /**
     * Sends the compressed file as a multipart part named file, along with a text description
     * part. On success, the first returned entry's picture becomes selectImgId, the dialog text
     * changes, and the order is submitted. savePictoLocal then stores the path-to-id pair as soon
     * as the order request is queued, not after its response.
     */
    private void uploadImg(File file) {
        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        // add another part within the multipart request
        String descriptionString = "报修图片";
        RequestBody description =
                RequestBody.create(MediaType.parse("multipart/form-data"), descriptionString);

        RetrofitUtils.createService().upload(description, body).enqueue(new Callback<ImgFileUpload>() {
            @Override
            public void onResponse(Call<ImgFileUpload> call, Response<ImgFileUpload> response) {
                LLog.__func__();
                if (response.code() == 200 && response.body() != null
                        && response.body().getData() != null && response.body().getData().size() > 0) {
                    selectImgId = response.body().getData().get(0).getPicture();
                    dialogContent = "上传工单";
                    mHandler.sendEmptyMessage(DIALOG_CHANGE_CONTENT);
                    mosaicData();
                    updateOrder();
                    savePictoLocal();
                } else {
                    mHandler.sendEmptyMessage(DIALOG_ERROR);
                    SnackBarUtil.showMessageShort(titleTV, getCanNotConnectServerStr());
                }
            }

            @Override
            public void onFailure(Call<ImgFileUpload> call, Throwable t) {
                LLog.__func__();
                mHandler.sendEmptyMessage(DIALOG_ERROR);
                SnackBarUtil.showMessageShort(titleTV, getCanNotConnectServerStr());
            }
        });
    }

    /**
     * Message codes for mHandler, posted by callbacks instead of touching views directly.
     * DIALOG_DONE schedules DIALOG_DISMISS_POP 500 ms later, giving the completion text half a
     * second on screen before the history page opens.
     */
    private final int DIALOG_SHOW = 0;
    private final int DIALOG_DISMISS = -1;
    private final int DIALOG_CHANGE_CONTENT = -2;
    private final int DIALOG_ERROR = -3;
    private final int DIALOG_DONE = -4;
    private final int DIALOG_DISMISS_POP = -5;

    private String dialogContent;

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DIALOG_SHOW:
                    showLoadingDialog();
                    break;
                case DIALOG_DISMISS:
                    dismissLoadingDialog();
                    break;
                case DIALOG_CHANGE_CONTENT:
                    dialogContentTV.setText(dialogContent);
                    break;
                case DIALOG_ERROR:
                    dialogContentTV.setText("上传错误");
                    // On error the dialog stays up with its message, but a touch outside now
                    // closes it.
                    mLoadingDialog.setCanceledOnTouchOutside(true);
                    break;
                case DIALOG_DONE:
                    dialogContentTV.setText("上传完成");
                    mHandler.sendEmptyMessageDelayed(DIALOG_DISMISS_POP, 500);
                    break;
                case DIALOG_DISMISS_POP:
                    dismissLoadingDialog();
                    start(RepairHistoryHomeFragment.newInstance());
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Codes 106 and 107 match those passed in onClick; the picked text comes back under the
        // key name.
        if (requestCode == 106 && resultCode == RESULT_OK && data != null) {
            String name = data.getString("name");
            selectDateTV.setText(name);
        } else if (requestCode == 107 && resultCode == RESULT_OK && data != null) {
            String name = data.getString("name");
            selectTimeTV.setText(name);
        }
    }

    /**
     * Requires a category, and also a type and a trouble only when their adapters hold items; for
     * example, a category with no types passes with secondSelected null. For repairType 2, date
     * and time text each need at least 10 characters, so 9 fails and 10 passes. Name, phone,
     * address and content must pass XCheckUtils.isNotNull2 after trimming.
     */
    private boolean isEveryThingDone() {
        return firstSelected != null && !firstSelected.isEmpty()
                && (secondAdapter.getCount() > 0 ? (secondSelected != null && !secondSelected.isEmpty()) : true)
                && (thirdAdapter.getCount() > 0 ? (thirdSelected != null && !thirdSelected.isEmpty()) : true)
                && (repairType == 2 ? (selectDateTV.getText().length() >= 10 && selectTimeTV.getText().length() >= 10) : true)
                && XCheckUtils.isNotNull2(nameTV.getText().toString().trim())
                && XCheckUtils.isNotNull2(phoneNumberTV.getText().toString().trim())
                && XCheckUtils.isNotNull2(addressTV.getText().toString().trim())
                && XCheckUtils.isNotNull2(contentET.getText().toString().trim());
    }

    /**
     * Backing lists shared with the three adapters. They are final so the adapters keep the same
     * references, and each rebuild clears and then appends into them.
     */
    private final ArrayList<String> firstList = new ArrayList<>();
    private final ArrayList<String> secondList = new ArrayList<>();
    private final ArrayList<String> thirdList = new ArrayList<>();
    private final boolean isSingleSelectFlag = true;

    /**
     * One cached tree per repair type, kept across radio switches so that switching back to a type
     * parses its stored tree instead of fetching it again.
     */
    private PublicTroubleType publicTroubleType;
    private PersonTroubleType personTroubleType;
    private int repairType = REPAIR_TYPE_PUBLIC;
    private String firstSelected = null;
    private String secondSelected = null;
    private String thirdSelected = null;
    /**
     * These start at 0, matching the first category that the parse methods pre-expand.
     */
    private int firstSelectedIndex = 0;
    private int secondSelectedIndex = 0;
    private int thirdSelectedIndex = 0;

    /**
     * Resolves the picture id before submitting, in one of three ways. Without a photo, the id is
     * empty and the order goes out at once. If the path is in the local upload table, its stored
     * id is reused and the map's hash is checked through App: a match shows a repeat warning and
     * stops, otherwise the order is submitted. In all other cases the image is compressed and
     * uploaded, and uploadImg submits the order.
     */
    private void getSelectImgIdFromLocal() {
        if (selectImgPath == null) {
            // Retrofit refuses a null @FieldMap value, so "no picture" is sent as an empty string.
            selectImgId = "";
            showLoadingDialog("提交工单");
            updateOrder();
            return;
        }
        LocalPicHasBeenUploadDao picHasBeenUploadDao = App.getInstances().getDaoSession().getLocalPicHasBeenUploadDao();

        QueryBuilder<LocalPicHasBeenUpload> qb = picHasBeenUploadDao.queryBuilder();
        // Matching is on the exact path string, and the first matching row's id is used.
        qb.where(LocalPicHasBeenUploadDao.Properties.SelectImgPath.eq(selectImgPath));
        List<LocalPicHasBeenUpload> tempList = qb.list();

        if (tempList != null && tempList.size() > 0) {
            // 本地数据库能够找到对应的图片
            selectImgId = tempList.get(0).getSelectImgId();
            mosaicData();
            // The map is built before the check because the duplicate key is its hash, which
            // includes the reused picture id alongside every form field.
            App.getInstances().isLocalDataHasBennUpload(String.valueOf(StringUtil.transMapToString(queryMap).hashCode()), new CBack() {
                @Override
                public void yes() {
                    SnackBarUtil.showMessageShort(mPhotosSnpl, "请勿重复提交同样的内容");
                }

                @Override
                public void no() {
                    showLoadingDialog("提交工单");
                    updateOrder();
                }
            });
        } else {
            // 本地数据库中没有对应的图片数据
            Luban.get(getMContext())
                    .load(new File(selectImgPath))                     //传人要压缩的图片
                    .putGear(Luban.THIRD_GEAR)      //设定压缩档次
                    .setCompressListener(new OnCompressListener() { //设置回调
                        @Override
                        public void onStart() {
                            // 压缩开始前调用，显示 loading
                            showLoadingDialog("上传图片\n压缩前图片大小：" +
                                    FileSizeUtil.getAutoFileOrFilesSize(selectImgPath));
                        }

                        @Override
                        public void onSuccess(File file) {
                            // 压缩成功后调用，上传压缩后的图片文件
                            LLog.d(FileSizeUtil.getAutoFileOrFilesSize(selectImgPath));
                            LLog.d(FileSizeUtil.getAutoFileOrFilesSize(file.getAbsolutePath()));
                            showLoadingDialog("上传图片\n压缩后图片大小：" +
                                    FileSizeUtil.getAutoFileOrFilesSize(file.getAbsolutePath()));
                            // Upload starts only after compression succeeds and sends the
                            // compressed file, while selectImgPath keeps the original path, so the
                            // table maps the original path to the returned id.
                            uploadImg(file);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // 当压缩过程出现问题时调用
                            showLoadingDialog("图片压缩失败，请换张图片");
                            // When compression fails, nothing is uploaded; the dialog stays up
                            // with its message and becomes dismissable by an outside touch.
                            mLoadingDialog.setCanceledOnTouchOutside(true);
                        }
                    }).launch();
        }
    }

    /**
     * Dispatches by repairType; a value matching neither constant sends no request.
     */
    private void updateOrder() {
        switch (repairType) {
            case REPAIR_TYPE_PUBLIC:
                updatePublicOrder();
                break;
            case REPAIR_TYPE_PERSON:
                updatePersonOrder();
                break;
            default:
                break;
        }
    }

    /**
     * Upserts the path-to-id pair. A new path is inserted with a null id; otherwise the first
     * matching row is rewritten under its own id, so later lookups get the latest server id.
     */
    private void savePictoLocal() {
        LocalPicHasBeenUploadDao picHasBeenUploadDao = App.getInstances().getDaoSession().getLocalPicHasBeenUploadDao();
        QueryBuilder<LocalPicHasBeenUpload> qb = picHasBeenUploadDao.queryBuilder();
        qb.where(LocalPicHasBeenUploadDao.Properties.SelectImgPath.eq(selectImgPath));
        List<LocalPicHasBeenUpload> tempList = qb.list();
        // 保存该图片到本地，如果有相同的，就进行替换
        if (tempList == null || tempList.size() == 0) {
            picHasBeenUploadDao.insert(new LocalPicHasBeenUpload(null, selectImgPath, selectImgId));
        } else {
            picHasBeenUploadDao.update(new LocalPicHasBeenUpload(tempList.get(0).getId(), selectImgPath, selectImgId));
        }
    }

    /**
     * Reused request payload: mosaicData clears and refills it before each request, and its hash
     * is used for duplicate detection.
     */
    private final Map<String, String> queryMap = new HashMap<>();

    private void mosaicData() {
        // Clearing is needed because public and personal payloads use different keys (villageId
        // versus village), so stale keys from the other type would otherwise be sent.
        queryMap.clear();
        switch (repairType) {
            case REPAIR_TYPE_PUBLIC:
                mosaicPublicData();
                break;
            case REPAIR_TYPE_PERSON:
                mosaicPersonData();
                break;
            default:
                break;
        }
    }

    /**
     * The public payload carries the category and type but no trouble or service time; repairLevel
     * is derived from whether yibanRB is checked.
     */
    private void mosaicPublicData() {
        queryMap.put("villageId", App.getInstances().getHouseRoomerList().get(selectAddressIndex).getVillageId());
        queryMap.put("customerHouseId", App.getInstances().getHouseRoomerList().get(selectAddressIndex).getHouseId());
        queryMap.put("applicationName", nameTV.getText().toString());
        queryMap.put("phoneNumber", phoneNumberTV.getText().toString());
        queryMap.put("address", addressTV.getText().toString());
        queryMap.put("category", firstSelected);
        queryMap.put("type", secondSelected);
        queryMap.put("repairContent", contentET.getText().toString());
        queryMap.put("picture", selectImgId);
        String repairLevel;
        if (yibanRB.isChecked()) {
            repairLevel = "一般";
        } else {
            repairLevel = "重要";
        }
        queryMap.put("repairLevel", repairLevel);
    }

    private void mosaicPersonData() {
        queryMap.put("village", App.getInstances().getHouseRoomerList().get(selectAddressIndex).getVillageId());
        queryMap.put("customerHouse", App.getInstances().getHouseRoomerList().get(selectAddressIndex).getHouseId());
        queryMap.put("category", firstSelected);
        queryMap.put("type", secondSelected);
        // A blank trouble is replaced by a fixed default that is also written back into
        // thirdSelected, so it persists for later calls.
        if (XCheckUtils.isNotNull2(thirdSelected)) {
            queryMap.put("breakDown", thirdSelected);
        } else {
            thirdSelected = "默认";
            queryMap.put("breakDown", thirdSelected);
        }

        // Joins the two texts with one space; for example, date text D and time text T become "D
        // T".
        queryMap.put("serviceTime", selectDateTV.getText().toString() + " " + selectTimeTV.getText().toString());
        queryMap.put("repairPeople", nameTV.getText().toString());
        queryMap.put("address", addressTV.getText().toString());
        queryMap.put("phoneNumber", phoneNumberTV.getText().toString());
        queryMap.put("repairContent", contentET.getText().toString());
        queryMap.put("picture", selectImgId);
        queryMap.put("workOrderSource", "APP");
    }

    /**
     * Index into App's house list. It drives the contact fields, the village used to fetch trees,
     * and the ids in the payload.
     */
    private int selectAddressIndex;
    /**
     * Builds the house picker once and caches it in alert, so the address list is read only at
     * that first build. Picking a row copies that house's address, owner and phone into the form
     * and closes the dialog; the trouble tree and selections are left unchanged.
     */
    private void selectAddress() {
        if (alert == null) {
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getMContext(), android.R.layout.simple_list_item_1);
            for (int j = 0; j < App.getInstances().getHouseRoomerList().size(); j++) {
                arrayAdapter.add(App.getInstances().getHouseRoomerList().get(j).getAddress());
            }

            ListView listView = new ListView(getMContext());
            listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            final float scale = getResources().getDisplayMetrics().density;
            // Converts 8 dp to pixels with rounding: at density 2.0, 8 × 2.0 + 0.5 = 16.5,
            // truncated to 16; at density 1.5, 12.5 becomes 12.
            int dpAsPixels = (int) (8 * scale + 0.5f);
            listView.setPadding(0, dpAsPixels, 0, dpAsPixels);
            listView.setDividerHeight(0);
            listView.setAdapter(arrayAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    HouseRoomer add = App.getInstances().getHouseRoomerList().get(position);
                    selectAddressIndex = position;
                    addressTV.setText(add.getAddress());
                    nameTV.setText(add.getOwner());
                    phoneNumberTV.setText(add.getPhoneNumber());
                    alert.dismiss();
                }
            });

            alert = new MaterialDialog(getMContext())
                    .setTitle("房屋列表")
                    .setContentView(listView);
            // The positive button only dismisses the dialog; the house changes solely through a
            // row click.
            alert.setPositiveButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                }
            });
        }
        alert.show();
    }
}
