/*
 * Lets the user book a parcel shipment by picking a city, a pickup station, a sender, a recipient
 * and a scanned order number, then submitting them as one JSON request. Each selection opens
 * another fragment with startForResult, and onFragmentResult copies the returned Bundle into the
 * form fields, the stationId field or the saved city. Choosing a city loads that city's stations
 * into the spinner, and choosing a spinner row sets stationId. On submit, loadHouseDialog shows a
 * loading dialog before sendExpress runs, and the network callbacks send messages to mHandler,
 * which reveals the dialog's buttons and text for the outcome.
 */
package com.braveno.app.android.fragment.main.home.express;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSpinner;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.RegisterErrCodeParseUtil;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.entity.ZitidianResponse;
import com.braveno.app.android.event.StartBrotherEvent;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.main.setting.AuthSelectAddressFragment;
import com.braveno.app.android.fragment.main.setting.HouseListFragment;
import com.braveno.app.android.fragment.main.setting.MyAddressBuyFragment;
import com.braveno.app.android.fragment.main.setting.MyHouseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 *  快递包裹
 */
public class ExpressPackageFragment extends BaseMainFragment {

    /**
     * Created once by loadHouseDialog and reused, so every mHandler case and listener that touches
     * it relies on loadHouseDialog having run first.
     */
    private MaterialDialog mMaterialDialog;
    private TextView dialogContentTV;
    private Animation fadeInAnimation;
    private View line;
    private TextView sendNameET;
    private TextView sendPhoneET;
    private TextView sendAddressET;
    private TextView getNameET;
    private TextView getPhoneET;
    private TextView getAddressET;
    private EditText orderNoET;
    private TextView mCurrentCityTV;
    private AppCompatSpinner spinner;
    private MyAdapter spinnerAdapter;

    /**
     * Message codes for mHandler; each case in handleMessage switches the dialog's positive button
     * to a different label and action.
     */
    private final int MSG_DIALOG_NOT_HOUSE = -4;
    private final int MSG_DIALOG_NET_ERROR = -5;
    private final int MSG_DIALOG_DISMISS = -6;

    private String cityName;
    /**
     * Holds the last non-empty station list from getAddresses; spinner position i maps to entry i
     * - 1 because the spinner has a prompt row in front.
     */
    private List<ZitidianResponse> zitidianResponseList;
    /**
     * Set only by a spinner selection and reset to null when a new city is chosen, so submitting
     * requires picking a station for the current city.
     */
    private String stationId;

    public static ExpressPackageFragment newInstance(){
        ExpressPackageFragment fragment = new ExpressPackageFragment();
        return fragment;
    }
    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_express_package;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // The sender fields are prefilled from the first entry of the app's roomer list, so that
        // list must hold at least one entry here, or get(0) throws; the fields stay hidden until a
        // sender result arrives.
        super.onLazyInitView(savedInstanceState);
        // 显示发件人姓名电话地址
        sendNameET.setText(App.getInstances().getHouseRoomerList().get(0).getUsername());
        sendPhoneET.setText(App.getInstances().getHouseRoomerList().get(0).getPhoneNumber());
        sendAddressET.setText(App.getInstances().getHouseRoomerList().get(0).getAddress());

        // The city is restored from the value saved under this key when a city was last picked, so
        // the station list loads at once without a new selection.
        cityName = App.getInstances().getString("select_hm_city22");
        if(XCheckUtils.isNotNull2(cityName)){
            mCurrentCityTV.setText(cityName);
            mCurrentCityTV.setVisibility(View.VISIBLE);
            getAddresses(cityName);
        }else{
            mCurrentCityTV.setText("选择城市");
            mCurrentCityTV.setVisibility(View.VISIBLE);
        }
        // getAddresses completes later on the main thread, so this call with null runs first and
        // any fetched stations replace its six-entry list.
        initializeSpinner(null);
    }

    @Override
    protected void setUpView() {
        // Each listed view id is routed to onClick below.
        initClickListener(R.id.iv_back,R.id.submit_btn,R.id.the_city_tv,R.id.fajianren_tv,R.id.shoujianren_tv,R.id.tv_right);

        sendNameET = $(R.id.fa_name);
        sendPhoneET = $(R.id.fa_phone);
        sendAddressET = $(R.id.fa_address);
        getNameET = $(R.id.shou_name);
        getPhoneET = $(R.id.shou_phone);
        getAddressET = $(R.id.shou_address);
        // All six party fields start hidden and become visible together only when their matching
        // selection result arrives in onFragmentResult.
        sendNameET.setVisibility(View.GONE);
        sendPhoneET.setVisibility(View.GONE);
        sendAddressET.setVisibility(View.GONE);
        getNameET.setVisibility(View.GONE);
        getPhoneET.setVisibility(View.GONE);
        getAddressET.setVisibility(View.GONE);

        mCurrentCityTV = $(R.id.the_city_tv);
        orderNoET = $(R.id.order_no_tv);
        spinner = $(R.id.spinner);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.iv_back:
                pop();
                break;
            case R.id.submit_btn:
                // Submission stops here unless every field and stationId are filled; the message
                // goes to a short snackbar.
                if (!isEveryThingDone()){
                    SnackBarUtil.showMessageShort(view,
                            "有未完成的选项");
                    break;
                }

                // The dialog must exist before sendExpress, because its callbacks send messages
                // whose handler cases use mMaterialDialog, line and dialogContentTV.
                loadHouseDialog();
                sendExpress();
                break;
            // Each request code here (121, 122, 123, 125) is matched by a case in onFragmentResult
            // that reads that screen's result Bundle.
            case R.id.the_city_tv:
                // 选择网点所在城市
                startForResult(AuthSelectAddressFragment.newInstance(121), 121);
                break;
            case R.id.tv_right:
                // 扫码获取单号
                startForResult(MyCaptureFragment.newInstance(), 125);
                break;
            case R.id.fajianren_tv:
                // 选择发件人
                startForResult(HouseListFragment.newInstance(122), 122);
                break;
            case R.id.shoujianren_tv:
                // 选择收件人
                startForResult(MyAddressBuyFragment.newInstance(123), 123);
                break;
            default:
                break;
        }
    }

    /**
     * 最后发快递
     */
    private void sendExpress() {
        // Field values are read as shown on screen at send time, so a retry resends whatever the
        // fields hold then, without rerunning isEveryThingDone.
        HashMap<String,String> params = new HashMap<>();
        params.put("orderNo",orderNoET.getText().toString());
        params.put("recipientName",getNameET.getText().toString());
        params.put("recipientPhoneNumber",getPhoneET.getText().toString());
        params.put("recipientAddress",getAddressET.getText().toString());
        params.put("senderName",sendNameET.getText().toString());
        params.put("senderPhoneNumber",sendPhoneET.getText().toString());
        params.put("senderAddress",sendAddressET.getText().toString());
        params.put("stationId",stationId);
        // Gson turns the map into one flat JSON object whose keys are the map keys above.
        String route = new Gson().toJson(params);

        LLog.d(route);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(JSON,route);

        // The callback runs later; every outcome ends in a mHandler message that switches the
        // loading dialog into its result state.
        RetrofitUtils.createRegisterService().expressApply(requestBody)
                .enqueue(new retrofit2.Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        LLog.__func__();

                        // Success needs status 200 or 201 and a body equal to SUCCESS; the trim
                        // applies only to the emptiness check, so a body of SUCCESS followed by a
                        // newline passes that check but fails equals and takes the error branch.
                        if ((response.code() == 200|| response.code() == 201)
                                && XCheckUtils.isNotNull2(response.body().trim()) && response.body().equals("SUCCESS")){
                            // 成功
                            mHandler.sendEmptyMessage(MSG_DIALOG_DISMISS);
                        }else{
                            // 失败
                            dialogContentTV.setText("出现错误");
                            // Any other result shows the retry dialog. For status 400 and up, the
                            // text shown is the errorBody's content passed through
                            // RegisterErrCodeParseUtil. Below 400, a generic message is shown.
                            String errBody = response.code() >= 400 ? readErrorBody(response) : "";
                            // Example: a 400 reply whose error body is non-empty shows that body
                            // mapped by RegisterErrCodeParseUtil, while a 400 reply with an empty
                            // error body, or a 302 reply, shows the generic message.
                            if(response.code() >=400 && XCheckUtils.isNotNull2(errBody)){
                                mHandler.sendEmptyMessage(MSG_DIALOG_NET_ERROR);
                                SnackBarUtil.showMessageShort(getNameET,
                                        RegisterErrCodeParseUtil
                                        .getErrMsgFromCode(errBody));
                            }else{
                                mHandler.sendEmptyMessage(MSG_DIALOG_NET_ERROR);
                                SnackBarUtil.showMessageShort(getNameET,"出现了不可预知的错误，请稍候再试");
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        LLog.__func__();
                        // Transport failures, with no HTTP reply at all, take the same retry
                        // dialog as server errors but show the app's cannot-connect text.
                        mHandler.sendEmptyMessage(MSG_DIALOG_NET_ERROR);
                        SnackBarUtil.showMessageShort(getNameET,getCanNotConnectServerStr());
                    }
                });


    }

    /**
     * Returns the trimmed error body, or an empty string if reading it throws IOException, which
     * sends the caller to the generic message.
     */
    private String readErrorBody(Response<?> response) {
        try {
            return response.errorBody().string().trim();
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /**
     * 判断是否所有项目都填了
     */
    private boolean isEveryThingDone() {
        // Every field except the scanned order number is a TextView, filled only by a selection
        // result. All seven fields must be non-empty after trimming, and a station must be chosen.
        if (XCheckUtils.isNotNull2(sendNameET.getText().toString().trim())
                && XCheckUtils.isNotNull2(sendPhoneET.getText().toString().trim())
                && XCheckUtils.isNotNull2(sendAddressET.getText().toString().trim())
                && XCheckUtils.isNotNull2(getNameET.getText().toString().trim())
                && XCheckUtils.isNotNull2(getPhoneET.getText().toString().trim())
                && XCheckUtils.isNotNull2(orderNoET.getText().toString().trim())
                && XCheckUtils.isNotNull2(getAddressET.getText().toString().trim())
                && XCheckUtils.isNotNull2(stationId)){
            return true;
        }
        return false;
    }

    /**
     * Shared by the initial positive button and the network-error state: it returns the dialog to
     * its loading state and sends the same form again.
     */
    public View.OnClickListener retryListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadHouseDialog();
                sendExpress();
            }
        };
    }

    /**
     * Posts a StartBrotherEvent carrying a new MyHouseFragment; what opens it is left to the
     * event's subscriber.
     */
    public View.OnClickListener signListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new StartBrotherEvent(MyHouseFragment.newInstance()));
            }
        };
    }

    /**
     * Used after a successful send: closes the dialog first, then pops this fragment off the
     * stack.
     */
    public View.OnClickListener popListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMaterialDialog.dismiss();
                pop();
            }
        };
    }


    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * handleMessage runs there and may touch views.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every case makes both buttons, the divider and the text visible again after
            // loadHouseDialog hid them, then plays the same fade-in animation on each.
            switch (msg.what) {

                case MSG_DIALOG_NET_ERROR:
                    mMaterialDialog.getNegativeButton().setVisibility(View.VISIBLE);
                    mMaterialDialog.getPositiveButton().setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                    dialogContentTV.setVisibility(View.VISIBLE);
                    mMaterialDialog.getPositiveButton().setText("重试");
                    mMaterialDialog.getPositiveButton().setOnClickListener(retryListener());
                    mMaterialDialog.getNegativeButton().startAnimation(fadeInAnimation);
                    mMaterialDialog.getPositiveButton().startAnimation(fadeInAnimation);
                    line.startAnimation(fadeInAnimation);
                    dialogContentTV.startAnimation(fadeInAnimation);
                    break;
                case MSG_DIALOG_NOT_HOUSE:
                    mMaterialDialog.getNegativeButton().setVisibility(View.VISIBLE);
                    mMaterialDialog.getPositiveButton().setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                    dialogContentTV.setVisibility(View.VISIBLE);
                    mMaterialDialog.getPositiveButton().setText("登记");
                    mMaterialDialog.getPositiveButton().setOnClickListener(signListener());
                    mMaterialDialog.getNegativeButton().startAnimation(fadeInAnimation);
                    mMaterialDialog.getPositiveButton().startAnimation(fadeInAnimation);
                    line.startAnimation(fadeInAnimation);
                    dialogContentTV.startAnimation(fadeInAnimation);
                    break;
                // The success state replaces the text and rebinds the positive button to
                // popListener, so the earlier retry binding no longer applies.
                case MSG_DIALOG_DISMISS:
                    mMaterialDialog.getNegativeButton().setVisibility(View.VISIBLE);
                    mMaterialDialog.getPositiveButton().setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                    dialogContentTV.setVisibility(View.VISIBLE);
                    mMaterialDialog.getPositiveButton().setText("完成退出");
                    mMaterialDialog.getPositiveButton().setOnClickListener(popListener());
                    mMaterialDialog.getNegativeButton().startAnimation(fadeInAnimation);
                    mMaterialDialog.getPositiveButton().startAnimation(fadeInAnimation);
                    line.startAnimation(fadeInAnimation);
                    dialogContentTV.setText("请尽快将包裹送到驿站");
                    dialogContentTV.startAnimation(fadeInAnimation);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the dialog once with its inflated custom view and animation, then on each call shows
     * it with the buttons, divider and text hidden, which leaves only the loading part visible
     * until a mHandler message arrives.
     */
    protected void loadHouseDialog() {

        // Later calls reuse the same dialog and views, so the button listeners set by mHandler
        // stay until the next message replaces them.
        if (mMaterialDialog == null) {

            View v = LayoutInflater.from(getMContext()).inflate(R.layout.dialog_loading_with_rating_and_button, null);
            line = v.findViewById(R.id.line);
            dialogContentTV = v.findViewById(R.id.content_tv);
            mMaterialDialog = new MaterialDialog(getMContext())
                    .setView(v);
            mMaterialDialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mMaterialDialog.dismiss();
                }
            });
            mMaterialDialog.setPositiveButton("重试", retryListener());
            fadeInAnimation = AnimationUtils.loadAnimation(getMContext(), R.anim.downin_pay);
        }

        mMaterialDialog.show();
        line.setVisibility(View.GONE);
        dialogContentTV.setVisibility(View.GONE);
        mMaterialDialog.getNegativeButton().setVisibility(View.GONE);
        mMaterialDialog.getPositiveButton().setVisibility(View.GONE);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // Results are handled only when resultCode is -1, which is Activity.RESULT_OK, and a
        // Bundle was returned; otherwise only the superclass sees them.
        if(resultCode == -1 && null != data){
            switch (requestCode){
                //选完城市直接跳回到这里
                case 121:
                    // 在这里做调用接口获取所有站点
                    mCurrentCityTV.setText(data.getString("name"));
                    // Stations belong to one city, so the old choice is cleared and must be made
                    // again from the new city's list.
                    stationId = null;
                    App.getInstances().saveString("select_hm_city22", data.getString("name"));
                    // 请求网络获取站点列表
                    getAddresses(data.getString("name"));
                    break;
                case 122:
                    // 选择了发件人之后设置发件人内容
                    String name = data.getString("name");
                    String phone = data.getString("phone");
                    String address = data.getString("address");
                    // A blank name shows a fixed not-set label, which also lets the name check in
                    // isEveryThingDone pass; phone and address are shown exactly as returned.
                    sendNameET.setText(XCheckUtils.isNotNull2(name)? name : "未设置" );
                    sendPhoneET.setText(phone);
                    sendAddressET.setText(address);
                    sendNameET.setVisibility(View.VISIBLE);
                    sendPhoneET.setVisibility(View.VISIBLE);
                    sendAddressET.setVisibility(View.VISIBLE);
                    break;
                case 123:
                    // 选择了收件人之后设置收件人内容
                    name = data.getString("name");
                    phone = data.getString("phone");
                    address = data.getString("address");
                    getNameET.setText(XCheckUtils.isNotNull2(name)? name : "未设置" );
                    getPhoneET.setText(phone);
                    getAddressET.setText(address);
                    getNameET.setVisibility(View.VISIBLE);
                    getPhoneET.setVisibility(View.VISIBLE);
                    getAddressET.setVisibility(View.VISIBLE);
                    break;
                case 125:
                    // 获取扫码内容
                    if(data.getInt("result_type") ==1){
                        String result = data.getString("result_string");
                        orderNoET.setText(result);

                    }else if(data.getInt("result_type") == 2){

                    }
                    break;
                default:
                    break;
            }
        }
        super.onFragmentResult(requestCode, resultCode, data);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LLog.__func__();
        // Drops pending dialog messages so none reach handleMessage after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Requests the station list for the given city, with the city name appended to the request
     * path as it is.
     */
    private void getAddresses(String city){
        RetrofitUtils.createRegisterServiceReturnGson()
                .expressStations("/api/express/stations/"+city).enqueue(new retrofit2.Callback<List<ZitidianResponse>>() {
            @Override
            public void onResponse(Call<List<ZitidianResponse>> call, Response<List<ZitidianResponse>> response) {
                LLog.__func__();
                // Only a 200 reply with a non-empty list updates zitidianResponseList and the
                // spinner; any other reply leaves both as they were.
                if(response.code() == 200){
                    if(response.body() != null && response.body().size() > 0){
                        zitidianResponseList = response.body();
                        ArrayList<CharSequence> stations = new ArrayList<>();
                        for (ZitidianResponse z:zitidianResponseList) {
                            stations.add(z.getStationName());
                        }
                        // 显示成功返回的内容
                        initializeSpinner(stations);
                    }else{

                    }
                }else{

                }
            }

            @Override
            public void onFailure(Call<List<ZitidianResponse>> call, Throwable t) {
                LLog.__func__();
                SnackBarUtil.showMessageShort(orderNoET, getCanNotConnectServerStr());
            }
        });
    }


    /**
     * Rebuilds the spinner each call with a fresh adapter and listener; the station names or the
     * fallback list are passed in only through addAll.
     */
    private void initializeSpinner(ArrayList<CharSequence> content){

        spinnerAdapter = null;

        spinnerAdapter = new MyAdapter(getMContext(), new ArrayList<CharSequence>());

        spinner.setAdapter(spinnerAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                ToastUtils.showShortToast("position="+i);

                // Position 0 is the "请选择驿站" prompt, so choosing it leaves stationId unchanged. Any
                // other position i reads station i - 1 of zitidianResponseList, once that list has loaded.
                if(i == 0 || zitidianResponseList == null) return;
                //保存stationId
                stationId = zitidianResponseList.get(i - 1).getCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        if (null != content && content.size() > 0) {
            // Putting the prompt in front shifts every station by one: with stations A and B the
            // spinner shows prompt, A, B, and picking position 2 reads list index 1, which is B.
            content.add(0, "请选择驿站");
            spinnerAdapter.addAll(content);
            return;
        }

        // Without stations the spinner shows this six-entry list, whose first entry is the prompt.
        ArrayList<CharSequence> temp = new ArrayList<>();
        temp.add("请选择驿站");
        temp.add("1111111");
        temp.add("2222222");
        temp.add("3333333");
        temp.add("4444444");
        temp.add("5555555");
        spinnerAdapter.addAll(temp);
    }


    /**
     * Holds a plain list of labels; each row is a new view inflated from spinner_item with the
     * label set on its text view.
     */
    class MyAdapter extends BaseAdapter{
        private Context mContext;
        private List<CharSequence> mList;
        public MyAdapter(Context pContext, List<CharSequence> pList) {
            this.mContext = pContext;
            this.mList = pList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        /**
         * Replaces the list reference rather than appending, and a null list becomes empty, so
         * getCount reflects only the last call.
         */
        public void addAll(List<CharSequence> list) {
            mList = list == null ? new ArrayList<CharSequence>() : list;
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as its id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh view is inflated for every call; the passed-in view is not reused.
            view = LayoutInflater.from(mContext).inflate(R.layout.spinner_item, null);

            if(view != null){
                TextView itemText  = view.findViewById(R.id.simple_spinner_item);
                itemText.setText(mList.get(i));
            }

            return view;
        }
    }
}
