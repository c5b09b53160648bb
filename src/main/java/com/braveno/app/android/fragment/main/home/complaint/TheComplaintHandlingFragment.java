/*
 * Loads the resident's work orders for one fixed status string through Retrofit and lists them in
 * a RecyclerView, switching between the list and loading, empty and error placeholders through a
 * VaryViewHelperController. onLazyInitView sets up the list, builds the controller and calls
 * onRefresh, which may post a loading state and then calls loadComplaintData. The network callback
 * posts state codes to mHandler, which applies them to the controller. setUpView must run before
 * onLazyInitView, because that method uses the views it looks up.
 */
package com.braveno.app.android.fragment.main.home.complaint;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.entity.Complaint;
import com.braveno.app.android.entity.ComplaintResponse;
import com.braveno.app.android.entity.HouseRoomer;
import com.braveno.app.android.event.StartBrotherEvent;
import com.braveno.app.android.fragment.adapter.MyComplaintAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.listener.OnItemClickListener;
import com.braveno.app.android.view.varyview.VaryViewHelperController;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TheComplaintHandlingFragment extends BaseMainFragment implements SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener
{
	public static TheComplaintHandlingFragment newInstance ()
	{
		return new TheComplaintHandlingFragment ();
	}

	// 显示加载布局的一些标志
	private final int VIEW_NORMAL = 0, VIEW_EMPTY = -1, VIEW_LOADING = -2, VIEW_ERROR = -3;
	/**
	 * The dialog codes continue the negative sequence after VIEW_ERROR (-3), so every msg.what
	 * value that mHandler switches on is distinct.
	 */
	private final int DIALOG_SHOW = -4, DIALOG_DISMISS = -5, DIALOG_CHANGE_CONTENT = -6, DIALOG_ERROR = -7,
			DIALOG_DONE = -8, DIALOG_DISMISS_POP = -9;
	private TextView dialogContentTV; // 进度条中的文字
	private VaryViewHelperController helperController;
	private String dialogContent;
	private SwipeRefreshLayout mRefreshLayout;
	private RecyclerView mRecy;
	private MyComplaintAdapter mMyComplaintAdapter;
	/**
	 * Running sum of vertical scroll deltas: scrolling down 120 px and back up 120 px returns it
	 * to 0, which mInAtTop reads as being at the top.
	 */
	private int mScrollTotal;
	private boolean mInAtTop = true;
	private List<Complaint> complaintList = new ArrayList<> ();
	private AppCompatDialog mLoadingDialog;

	@Override
	protected int setLayoutResourceID ()
	{
		return R.layout.fragment_complaint_handling;
	}

	@Override
	protected void setUpView ()
	{
		mRefreshLayout = $ (R.id.refresh_layout);
		mRecy = $ (R.id.recy);
	}

	@Override
	public void onLazyInitView (@Nullable Bundle savedInstanceState)
	{
		super.onLazyInitView (savedInstanceState);

		mRefreshLayout.setOnRefreshListener (this);
		mRecy.setLayoutManager (new LinearLayoutManager (_mActivity));
		// 设置固定大小，优化性能
		mRecy.setHasFixedSize (true);
		// 设置item装饰
		final int space = (int) TypedValue.applyDimension (TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources ()
				.getDisplayMetrics ());
		// Each row gets a bottom gap of half a dp, truncated to whole pixels: at density 3.0 that
		// is 1.5, stored as 1 px, while at density 1.0 it is 0.5, stored as 0.
		mRecy.addItemDecoration (new RecyclerView.ItemDecoration ()
		{
			@Override
			public void getItemOffsets (Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
			{
				outRect.set (0, 0, 0, space);
			}
		});
		mMyComplaintAdapter = new MyComplaintAdapter (getMContext ());
		// The adapter is attached before onRefresh runs at the end of this method, because
		// onRefresh reads its data.
		mRecy.setAdapter (mMyComplaintAdapter);

		// 界面滑动监听器，通过所有返回的距离与顶端的距离之和判断是否在顶端
		mRecy.addOnScrollListener (new RecyclerView.OnScrollListener ()
		{
			@Override
			public void onScrolled (RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled (recyclerView, dx, dy);
				mScrollTotal += dy;
				mInAtTop = (mScrollTotal <= 0);
			}
		});
		mMyComplaintAdapter.setOnItemClickListener (new OnItemClickListener ()
		{
			@Override
			public void onItemClick (int position)
			{
				// The selected complaint goes into the static sComplaint before the detail
				// fragment is created and posted, so the field already holds this row when
				// StartBrotherEvent goes out.
				ComplaintDetailFragment.sComplaint = mMyComplaintAdapter.getDatas ().get (position);
				EventBus.getDefault ().post (
						new StartBrotherEvent (ComplaintDetailFragment.newInstance ()));

			}

			@Override
			public void onItemLongClick (int position)
			{

			}
		});

		// The controller is built before the first onRefresh, because the VIEW_LOADING message
		// that onRefresh may post is handled by calling helperController.
		helperController = createCaseViewHelperController ();
		onRefresh ();
	}

	@Override
	public void onClick (View v)
	{
	}

	// 消息处理机
	private final Handler mHandler = new Handler ()
	{
		@Override
		public void handleMessage (Message msg)
		{
			switch (msg.what)
			{
				// default shares the VIEW_EMPTY branch, so any unrecognised code shows the empty
				// placeholder.
				default:
				case VIEW_EMPTY:
					helperController.showEmptyView ();
					break;
				case VIEW_LOADING:
					helperController.showLoadingView ();
					break;
				case VIEW_ERROR:
					helperController.showErrorView ();
					break;
				case VIEW_NORMAL:
					helperController.restore ();
					break;

				case DIALOG_SHOW:
					break;
				case DIALOG_CHANGE_CONTENT:
					dialogContentTV.setText (dialogContent);
					break;
				case DIALOG_ERROR:
					mLoadingDialog.setCanceledOnTouchOutside (true);
					break;
				case DIALOG_DONE:
					// Queues DIALOG_DISMISS on this same handler 500 ms later.
					sendEmptyMessageDelayed (DIALOG_DISMISS, 500);
					break;
				case DIALOG_DISMISS:
					break;
				case DIALOG_DISMISS_POP:
					pop ();
					break;
			}
		}
	};

	/**
	 * 下拉刷新监听器
	 */
	@Override
	public void onRefresh ()
	{
		// The loading placeholder appears only while the adapter holds no rows; the adapter
		// receives rows only from non-empty responses.
		if ((mMyComplaintAdapter.getDatas () == null) || (mMyComplaintAdapter.getDatas ().size () == 0))
		{
			mHandler.sendEmptyMessage (VIEW_LOADING);
		}
		loadComplaintData ();
	}

	@Override
	public void onDestroyView ()
	{
		super.onDestroyView ();
		mRecy.setAdapter (null);
		LLog.__func__ ();
		// Clears every pending message, including a delayed DIALOG_DISMISS, so none is handled
		// after the view is destroyed.
		mHandler.removeCallbacksAndMessages (null);
	}

	private void loadComplaintData ()
	{
		// The first HouseRoomer seeds both IDs, with "" + turning them into Strings; an empty list
		// makes get(0) throw IndexOutOfBoundsException.
		String mHouseId = "" + App.getInstances ().getHouseRoomerList ().get (0).getHouseId ();
		String mVillageId = "" + App.getInstances ().getHouseRoomerList ().get (0).getVillageId ();

		for (final HouseRoomer h : App.getInstances ().getHouseRoomerList ())
		{
			// Each default entry overwrites the IDs, so with two defaults the later one wins and
			// with none the first entry stays.
			if (h.getIsDefault ())
			{
				mHouseId = h.getHouseId ();
				mVillageId = h.getVillageId ();
			}
		}

		RetrofitUtils
				.createService ()
				.findWorkOrders (mVillageId, mHouseId, "新接收")
				.enqueue (new Callback<ComplaintResponse> ()
				{
					@Override
					public void onResponse (Call<ComplaintResponse> call, Response<ComplaintResponse> response)
					{
						LLog.__func__ ();
						mRefreshLayout.setRefreshing (false);
						// Only HTTP 200 can fill the list; any other code, a null body, or null or
						// empty data all end in the empty placeholder rather than the error view.
						if (response.code () == 200)
						{
							if (response.body () != null)
							{
								complaintList = response.body ().getData ();
								if (complaintList == null)
								{
									mHandler.sendEmptyMessage (VIEW_EMPTY);
								}
								else
								{
									if (complaintList.size () == 0)
									{
										mHandler.sendEmptyMessage (VIEW_EMPTY);
									}
									else
									{
										
										// The placeholder is cleared on every non-empty load.
										mHandler.sendEmptyMessage (VIEW_NORMAL);
										mMyComplaintAdapter.setDatas (complaintList);
									}
								}
							}
							else
							{
								mHandler.sendEmptyMessage (VIEW_EMPTY);
							}
						}
						else
						{
							mHandler.sendEmptyMessage (VIEW_EMPTY);
						}
					}

					@Override
					public void onFailure (Call<ComplaintResponse> call, Throwable t)
					{
						LLog.__func__ ();
						mRefreshLayout.setRefreshing (false);
						// A failed request shows the error placeholder, whose click retries
						// through refreshListener, plus a short snackbar.
						mHandler.sendEmptyMessage (VIEW_ERROR);
						SnackBarUtil.showMessageShort (mRefreshLayout, getCanNotConnectServerStr ());
					}
				});
	}

	private VaryViewHelperController createCaseViewHelperController ()
	{
		// Each error variant calls getView separately, so each receives its own inflated copy of
		// the error layout.
		return new VaryViewHelperController.Builder ()
				.setContentView (mRecy)
				.setEmptyView (getView (VIEW_EMPTY))
				.setLoadingView (getView (VIEW_LOADING))
				.setErrorView (getView (VIEW_ERROR))
				.setNetworkErrorView (getView (VIEW_ERROR))
				.setNetworkPoorView (getView (VIEW_ERROR))
				.setRefreshListener (refreshListener)
				.build ();
	}

	// 要显示的View的监听器
	private final View.OnClickListener refreshListener = new View.OnClickListener ()
	{
		@Override
		public void onClick (View v)
		{
			onRefresh ();
		}
	};

	/**
	 * Each call inflates a new view with no parent; any flag other than empty or loading gets the
	 * error layout.
	 */
	private View getView (int flag)
	{
		View view;
		switch (flag)
		{
			case VIEW_ERROR:
				view = LayoutInflater.from (getMContext ()).inflate (R.layout.load_error, null);
				break;
			case VIEW_EMPTY:
				view = LayoutInflater.from (getMContext ()).inflate (R.layout.load_empty, null);
				break;
			case VIEW_LOADING:
				view = LayoutInflater.from (getMContext ()).inflate (R.layout.load_ing, null);
				break;
			default:
				view = LayoutInflater.from (getMContext ()).inflate (R.layout.load_error, null);
				break;
		}
		return view;
	}

}
