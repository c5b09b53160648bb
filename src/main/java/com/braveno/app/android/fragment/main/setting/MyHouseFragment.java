/*
 * Shows the signed-in customer's houses as a flat, editable RecyclerView list. loadCustomerHouses
 * tries the App in-memory list first, then the greenDAO rows filtered by customer id, then the
 * findCustomerHouses call, whose result is cached in App and rewritten to the database;
 * pull-to-refresh and the retry view go straight to the network. getTenant flattens each
 * HouseRoomer into Tenant rows whose type picks the layout: 0 is a house header, 1 a pending add
 * row and 2 a roomer row. The click handlers insert and remove rows by walking from a header over
 * the rows below it. Loading, empty, error and content states are switched by posting what codes
 * to mHandler, which drives the VaryViewHelperController.
 */
package com.braveno.app.android.fragment.main.setting;

import android.app.Activity;
import android.database.sqlite.SQLiteFullException;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.entity.CustomerHouses;
import com.braveno.app.android.entity.HouseRoomer;
import com.braveno.app.android.entity.HouseRoomerDao;
import com.braveno.app.android.entity.NameandPhone;
import com.braveno.app.android.entity.Tenant;
import com.braveno.app.android.fragment.adapter.BaseHouseRecycleAdapter;
import com.braveno.app.android.fragment.adapter.RecycleViewHolder;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.view.varyview.VaryViewHelperController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.wasabeef.recyclerview.animators.FadeInAnimator;

import org.greenrobot.greendao.query.QueryBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyHouseFragment extends BaseMainFragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Request code passed to startForResult for the add flow; onFragmentResult refreshes only when
     * this code comes back together with RESULT_OK.
     */
    private static final int REQUEST_ADD_HOUSE_ROOMER = 118;

    /**
     * State codes used both as Message.what for mHandler and as the flag for getView(int);
     * VIEW_NORMAL restores the list itself instead of inflating a view.
     */
    private final int VIEW_NORMAL = 0;

    private final int VIEW_EMPTY = -1;

    private final int VIEW_LOADING = -2;

    private final int VIEW_ERROR = -3;

    private SwipeRefreshLayout mRefreshLayout;

    /**
     * Source records as last loaded from App, the database or the network; getTenant reads this
     * field to rebuild the rows, so it must be set before that call.
     */
    private List<HouseRoomer> houseRoomerList;

    private RecyclerView mRecy;

    private int mScrollTotal;

    /**
     * Built in initRecAdapter and null until onLazyInitView has run, so onRefresh and
     * loadCustomerHouses depend on that having happened first.
     */
    private BaseHouseRecycleAdapter<Tenant> myHouseRecycleAdapter;

    /**
     * Swaps the RecyclerView for the loading, empty or error view; it is only driven from
     * mHandler.
     */
    private VaryViewHelperController helperController;

    private boolean mInAtTop = true;

    /**
     * Flat row list read by the adapter. Position arithmetic in the click handlers depends on each
     * header's roomer list size equalling the number of type 2 rows right below it; getTenant
     * builds one of each, and the submit, delete and clear handlers keep both in step.
     */
    private ArrayList<Tenant> datas = new ArrayList<>();

    public static MyHouseFragment newInstance() {
        return new MyHouseFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_my_house;
    }

    @Override
    protected void setUpView() {

        // Wire the back and add buttons to onClick and keep the refresh layout and list, which
        // onLazyInitView needs to be set already.
        $(R.id.back_iv).setOnClickListener(this);
        $(R.id.add_new_address_btn).setOnClickListener(this);
        mRefreshLayout = (SwipeRefreshLayout) $(R.id.refresh_layout);
        mRecy = (RecyclerView) $(R.id.recy);
    }

    /**
     * Every handler looks up its row through holder.getLayoutPosition() at click time rather than
     * the bound position, so it follows rows that moved after earlier inserts or removals.
     */
    private void initRecAdapter() {
        myHouseRecycleAdapter=new BaseHouseRecycleAdapter<Tenant>(getMContext(),datas,getItemLayouts()){

            @Override
            public void onBindViewHolder(final RecycleViewHolder holder, int position) {
                // Type 0 is a house header showing its address, with add, clear and delete
                // actions.
                if(datas.get(holder.getLayoutPosition()).getType()==0){
                    holder.setText(R.id.tv_house_address,datas.get(holder.getLayoutPosition()).getVillage_address());
                    holder.setOnclick(R.id.tv_add_tenant, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LLog.d("holder.getLayoutPosition()"+holder.getLayoutPosition());
                            Tenant ten;
                            // Stays 0 when the header has no roomer list or its group ends the
                            // list, which lets the add go ahead.
                            int positionNext = 0;
                            Tenant owner = datas.get(holder.getLayoutPosition());
                            if (owner.getRoomer() != null) {
                                // The row just past this header's roomers sits at header index +
                                // roomer count + 1; for [H, R, H, R] and the header at 0 with one
                                // roomer that is index 2, a header, so an add row is inserted
                                // there.
                                if(owner.getRoomer().size()+holder.getLayoutPosition()+1<datas.size()) {
                                    ten = datas.get(owner.getRoomer().size() + holder.getLayoutPosition() + 1);
                                    positionNext = ten.getType();
                                }
                            }
                            // Cases 0 and 2 insert an add row; 1 means an add row already sits
                            // there, so a second one is refused with a snackbar message.
                            switch (positionNext) {
                                case 0:
                                case 2: {
                                    Tenant tenant = new Tenant();
                                    tenant.setType(1);
                                    // A null roomer list counts as zero roomers, so the add row
                                    // goes directly under the header.
                                    int insertIndex = (owner.getRoomer()==null?0:owner.getRoomer().size()) + holder.getLayoutPosition() + 1;
                                    LLog.d(insertIndex);
                                    datas.add(insertIndex, tenant);
                                    notifyItemRangeInserted(insertIndex,1);
                                    break;
                                }
                                case 1: {
                                    SnackBarUtil.showMessageShort(getView(),"没有添加完成");
                                    break;
                                }
                                default:
                                    break;
                            }

                        }
                    });
                    holder.setOnclick(R.id.btn_clean, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Tenant owner = datas.get(holder.getLayoutPosition());
                            // Clearing empties the header's roomer list; in rows built by
                            // getTenant that same list object also backs the roomer row below it.
                            if (owner.getRoomer() != null&&owner.getRoomer().size()>=1) {
                                owner.getRoomer().clear();

                                // Advance the iterator over the rows before the header and then
                                // over the header itself, so the removal loop starts at the first
                                // row under it.
                                Iterator<Tenant> itemBeenIterator = datas.iterator();

                                int frontCount = holder.getLayoutPosition();
                                while (frontCount > 0) {
                                    itemBeenIterator.next();
                                    frontCount--;
                                }
                                //跳过自己
                                itemBeenIterator.next();

                                int removeCount = 0;
                                // Removes roomer rows up to the next header; add rows (type 1) are
                                // stepped over and kept in place.
                                while (itemBeenIterator.hasNext()) {
                                    Tenant item = itemBeenIterator.next();
                                    //房客项，一并移除
                                    if (item.getType() == 2) {
                                        removeCount++;
                                        itemBeenIterator.remove();
                                    } else if (item.getType() == 0) {

                                        break;
                                    }

                                }
                                // The removed roomer rows sat right after the header, so the range
                                // starts at header index + 1 and spans removeCount items.
                                int i = holder.getLayoutPosition() + 1;
                                notifyItemRangeRemoved(i, removeCount);
                            }else{
                                SnackBarUtil.showMessageShort(getView(),"已经没有房客");
                            }
                            ((SwipeMenuLayout) holder.itemView).smoothClose();
                        }
                    });
                    holder.setOnclick(R.id.btn_delete, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Nothing changes until the snackbar action is tapped; the position is
                            // read again inside the action, so it reflects moves made in between.
                            SnackBarUtil.showMessageWithAction(v, "将删除：" + datas.get(holder.getLayoutPosition()).getVillage_address(), "确认删除", new SnackBarUtil.SnackClickListener() {
                                @Override
                                public void onClick() {
                                    Iterator<Tenant> itemBeenIterator = datas.iterator();

                                    int frontCount = holder.getLayoutPosition();
                                    while (frontCount > 0) {
                                        itemBeenIterator.next();
                                        frontCount--;
                                    }

                                    // Step onto the header and remove it; removeCount starts at 1
                                    // to count it.
                                    itemBeenIterator.next();
                                    itemBeenIterator.remove();

                                    int removeCount = 1;
                                    // Roomer and add rows under the header go with it, up to the
                                    // next header or the end; deleting at 0 in [H, R, V, H]
                                    // removes three rows.
                                    while (itemBeenIterator.hasNext()) {
                                        Tenant item = itemBeenIterator.next();
                                        //房客项，一并移除
                                        if (item.getType() == 2 || item.getType() == 1) {
                                            removeCount++;
                                            itemBeenIterator.remove();
                                        } else if (item.getType() == 0) {

                                            break;
                                        }

                                    }
                                    // Only the adapter rows change here; houseRoomerList, the App
                                    // copy and the database still hold the house.
                                    notifyItemRangeRemoved(holder.getLayoutPosition(), removeCount);
                                }
                            });


                        }
                    });
                }else if(datas.get(holder.getLayoutPosition()).getType()==1){
                    // Type 1 is the add row; submitting it turns it into a roomer row at the same
                    // index.
                    holder.setOnclick(R.id.tv_submit, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            LLog.d("holder.getLayoutPosition()"+holder.getLayoutPosition());
                            Tenant owner = null;
                            int position = -1;
                            // Scan upward to the nearest header, which owns this add row, and
                            // remember its index.
                            for (int i=holder.getLayoutPosition();i>=0;i--){
                                if(datas.get(i).getType()==0) {
                                    position = i;
                                    owner = datas.get(i);
                                    break;
                                }
                            }
                            Tenant tenant = new Tenant();
                            tenant.setType(2);
                            List<NameandPhone> p1 = new ArrayList<>();
                            // The new roomer uses fixed literal name and number values; the same
                            // object goes into both the header's list and the new row's own list.
                            NameandPhone n1 = new NameandPhone("小王", "2345678");
                            if(owner.getRoomer()==null)
                                owner.setRoomer(new ArrayList<NameandPhone>());
                            owner.getRoomer().add(n1);
                            p1.add(n1);
                            tenant.setRoomer(p1);
                            // Insert after the add row, then remove the add row, so the new roomer
                            // row takes its index; [H, R, V] becomes [H, R, R2].
                            datas.add(holder.getLayoutPosition()+1,tenant);
                            datas.remove(holder.getLayoutPosition());
                            // After the add, header index + roomer count is the new row's index; a
                            // header at 0 that now has two roomers gives 2, and two rows from
                            // there are redrawn.
                            int positionStart = owner.getRoomer().size()+position;
                            notifyItemRangeChanged(positionStart,2);
                        }
                    });
                }else if(datas.get(holder.getLayoutPosition()).getType()==2){
                    // Type 2 shows only the first entry of its roomer list.
                    holder.setText(R.id.roomer_name_tv, datas.get(holder.getLayoutPosition()).getRoomer().get(0).getName());
                    holder.setText(R.id.roomer_phone_tv, datas.get(holder.getLayoutPosition()).getRoomer().get(0).getPhoneNumber());
                    holder.setOnclick(R.id.btn_delete, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Tenant owner = null;
                            int position = -1;
                            // Scan upward to the owning header, as in the submit handler.
                            for (int i=holder.getLayoutPosition();i>=0;i--){
                                if(datas.get(i).getType()==0) {
                                    position = i;
                                    owner = datas.get(i);
                                    break;
                                }
                            }
                            // Roomer rows follow their header in roomer-list order, so row index -
                            // header index - 1 is the list index; a header at 3 and a row at 5
                            // give 1.
                            int remoeIndex = holder.getLayoutPosition()-position-1;
                            owner.getRoomer().remove(remoeIndex);

                            // The row leaves datas before the notify, and getLayoutPosition still
                            // reports the removed index because the layout has not been recomputed
                            // yet.
                            datas.remove(holder.getLayoutPosition());
                            int start = holder.getLayoutPosition();
                            notifyItemRemoved(start);
                        }
                    });
                }
            }

            @Override
            public int getItemViewType(int position) {
                // The row's type doubles as the view type and so selects among the layouts from
                // getItemLayouts.
                return datas.get(position).getType();
            }
        };

        // This layout manager replaces the one set just before in onLazyInitView.
        mRecy.setLayoutManager(new LinearLayoutManager(getMContext()));
        mRecy.setItemAnimator(new FadeInAnimator(new LinearInterpolator()));
        mRecy.setAdapter(myHouseRecycleAdapter);
    }

    /**
     * Indexes 0, 1 and 2 line up with row types 0 (header), 1 (add row) and 2 (roomer row).
     */
    private ArrayList<Integer> getItemLayouts() {
        ArrayList<Integer> layouts = new ArrayList<Integer>();
        layouts.add(R.layout.item_fragment_my_house);
        layouts.add(R.layout.item_verify_add_people);
        layouts.add(R.layout.item_table_house_add_people);
        return layouts;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        mRefreshLayout.setOnRefreshListener(this);
        mRecy.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecy.setHasFixedSize(true);
        // Half a dp converted to pixels and used as the gap below each row; at density 2 it is 1
        // pixel, at density 1.5 it is 0.75, which the cast truncates to 0.
        final int space = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, .5f, getResources()
                        .getDisplayMetrics());
        mRecy.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                    RecyclerView.State state) {
                outRect.set(0, 0, 0, space);

            }

        });

        // The controller must exist before the queued loading message is handled, and the adapter
        // before loadCustomerHouses calls setNewData.
        helperController = createCaseViewHelperController();
        initRecAdapter();
        // Messages are handled in order after this method returns; when the cache or database
        // fills the list at once, VIEW_NORMAL follows in the queue and replaces the loading view.
        mHandler.sendEmptyMessage(VIEW_LOADING);
        loadCustomerHouses();
    }

    @Override
    public void onRefresh() {
        // The loading view appears only when there are no rows; otherwise existing rows stay
        // visible. The network is called even when App or the database already hold data.
        if(myHouseRecycleAdapter.getDatas()==null||myHouseRecycleAdapter.getDatas().size()==0)
            mHandler.sendEmptyMessage(VIEW_LOADING);
        getCustomerHouses();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detach the adapter and drop queued state messages so none reach the helper after the
        // view is gone.
        mRecy.setAdapter(null);
        LLog.__func__();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Only the database and network paths store the list back into App, and only the network path
     * writes the database.
     */
    private void loadCustomerHouses() {
        LLog.__func__();
        houseRoomerList = App.getInstances().getHouseRoomerList();
        // A null or empty App list falls through to the database query.
        if (houseRoomerList == null || houseRoomerList.size() <= 0) {
            final HouseRoomerDao houseRoomerDao = App.getInstances().getDaoSession().getHouseRoomerDao();
            QueryBuilder<HouseRoomer> qb = houseRoomerDao.queryBuilder();
            qb.where(HouseRoomerDao.Properties.CustomerId.eq(App.getInstances().getCustomer().getCustomerId()));
            List<HouseRoomer> temp = qb.list();
            if (temp != null && temp.size() > 0) {
                houseRoomerList = temp;
                // Database rows are shown without any network call.
                mRefreshLayout.setRefreshing(false);
                mHandler.sendEmptyMessage(VIEW_NORMAL);
                datas = getTenant();
                myHouseRecycleAdapter.setNewData(datas);
                App.getInstances().setHouseRoomerList(houseRoomerList);
            } else {
                getCustomerHouses();
            }
        } else {
            mRefreshLayout.setRefreshing(false);
            mHandler.sendEmptyMessage(VIEW_NORMAL);
            datas = getTenant();
            myHouseRecycleAdapter.setNewData(datas);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                pop();
                break;
            case R.id.add_new_address_btn:
                // The result of this request is checked in onFragmentResult.
                startForResult(AuthSignupFragment.newInstance(),REQUEST_ADD_HOUSE_ROOMER);
                break;
        }
    }

    /**
     * Runs asynchronously; Retrofit on Android delivers both callbacks on the main thread.
     */
    private void getCustomerHouses() {
        RetrofitUtils.createService()
                .findCustomerHouses()
                .enqueue(new Callback<CustomerHouses>() {
                    @Override
                    public void onResponse(Call<CustomerHouses> call,
                            Response<CustomerHouses> response) {

                        LLog.__func__();
                        mRefreshLayout.setRefreshing(false);
                        // Only status 200 can fill the list; any other code, a null body, or null
                        // or empty data shows the empty view.
                        if (response.code() == 200) {
                            if (response.body() == null) {
                                mHandler.sendEmptyMessage(VIEW_EMPTY);
                            } else {
                                houseRoomerList = response.body().getData();
                                if (houseRoomerList == null) {
                                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                                } else {
                                    if (houseRoomerList.size() == 0) {
                                        mHandler.sendEmptyMessage(VIEW_EMPTY);
                                    } else {
                                        // The content view is always restored, since an empty or
                                        // error view may be in place of the list.
                                        mHandler.sendEmptyMessage(VIEW_NORMAL);
                                        datas = getTenant();
                                        myHouseRecycleAdapter.setNewData(datas);
                                        // Cached in App so a later loadCustomerHouses skips both
                                        // the database and the network.
                                        App.getInstances()
                                                .setHouseRoomerList(
                                                        houseRoomerList);
                                        //保存到数据库
                                        saveHouseRoomers(houseRoomerList);

                                    }
                                }

                            }
                        } else {
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        }

                    }

                    @Override
                    public void onFailure(Call<CustomerHouses> call,
                            Throwable t) {
                        LLog.__func__();
                        // Stop the refresh indicator and show the error view, whose retry listener
                        // calls onRefresh.
                        mRefreshLayout.setRefreshing(false);
                        mHandler.sendEmptyMessage(VIEW_ERROR);
                        SnackBarUtil.showMessageShort($(R.id.back_iv),
                                getCanNotConnectServerStr());

                    }
                });
    }

    /**
     * Replaces the whole HouseRoomer table with the given list; the parameter shadows the datas
     * field.
     */
    private void saveHouseRoomers(
            List<HouseRoomer> datas) {
        final HouseRoomerDao houseRoomerDao = App.getInstances().getDaoSession().getHouseRoomerDao();
        // deleteAll runs outside the try, so if the disk is full the table is left empty and a
        // long snackbar is shown; insertInTx inserts inside one transaction.
        houseRoomerDao.deleteAll();
        try {
            houseRoomerDao.insertInTx(datas);
        }catch (SQLiteFullException e){
            SnackBarUtil.showMessageLong(mRecy, "存储已满，将不再缓存数据");
        }
    }

    /**
     * Each HouseRoomer becomes a header whose roomer list holds the owner's name and phone, plus a
     * roomer row sharing that same list; three houses give six rows H, R, H, R, H, R.
     * houseRoomerList must be non-null, which every caller checks first.
     */
    private  ArrayList<Tenant> getTenant() {
        ArrayList<Tenant> itemBeens = new ArrayList<>();
        for(int i=0;i<houseRoomerList.size();i++) {
            Tenant tenant = new Tenant();
            tenant.setType(0);
            tenant.setVillage_address(houseRoomerList.get(i).getAddress());
            List<NameandPhone> p1 = new ArrayList<>();
            p1.add(new NameandPhone(houseRoomerList.get(i).getOwner(), houseRoomerList.get(i).getPhoneNumber()));
            tenant.setRoomer(p1);
            itemBeens.add(tenant);

            Tenant tenant2 = new Tenant();
            tenant2.setType(2);
            tenant2.setRoomer(p1);
            itemBeens.add(tenant2);
        }

        return itemBeens;
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // Only a successful return from the add flow triggers a reload, and that reload goes to
        // the network.
        if (requestCode == REQUEST_ADD_HOUSE_ROOMER && resultCode == Activity.RESULT_OK){
            onRefresh();
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }

    /**
     * Each state gets its own inflated view; the error layout is inflated three times, so error,
     * network error and poor network use separate View instances. refreshListener is an instance
     * field, already assigned when this runs even though it is declared below.
     */
    private VaryViewHelperController createCaseViewHelperController() {
        return new VaryViewHelperController.Builder()
                .setContentView(mRecy)
                .setEmptyView(getView(VIEW_EMPTY))
                .setLoadingView(getView(VIEW_LOADING))
                .setErrorView(getView(VIEW_ERROR))
                .setNetworkErrorView(getView(VIEW_ERROR))
                .setNetworkPoorView(getView(VIEW_ERROR))
                .setRefreshListener(refreshListener).build();
    }

    private final View.OnClickListener refreshListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onRefresh();
        }
    };

    /**
     * Overloads Fragment's getView(); the no-argument getView() used elsewhere still returns the
     * fragment's root. Views are inflated with no parent, and any flag other than empty or loading
     * gets the error layout.
     */
    private View getView(int flag) {
        View view = null;
        switch (flag) {
            case VIEW_ERROR:
                view = LayoutInflater.from(getMContext()).inflate(
                        R.layout.load_error, null);
                break;
            case VIEW_EMPTY:
                view = LayoutInflater.from(getMContext()).inflate(
                        R.layout.load_empty, null);
                break;
            case VIEW_LOADING:
                view = LayoutInflater.from(getMContext()).inflate(
                        R.layout.load_ing, null);
                break;
            default:
                view = LayoutInflater.from(getMContext()).inflate(
                        R.layout.load_error, null);
                break;
        }
        return view;
    }


    /**
     * The no-argument constructor binds it to the looper of the thread that creates the fragment;
     * all helperController calls go through here, and any unknown code shows the empty view.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VIEW_LOADING:
                    helperController.showLoadingView();
                    break;
                case VIEW_NORMAL:
                    helperController.restore();
                    break;
                case VIEW_EMPTY:
                    helperController.showEmptyView();
                    break;
                case VIEW_ERROR:
                    helperController.showErrorView();
                    break;
                default:
                    helperController.showEmptyView();
                    break;
            }
        }
    };

}
