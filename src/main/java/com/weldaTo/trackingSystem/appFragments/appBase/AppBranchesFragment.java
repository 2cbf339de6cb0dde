/*
 * Branch picker screen that fetches the list of branches, shows each as a flag and name in a grid,
 * and on a tap stores that branch's base URL in preferences before replacing the screen with
 * LoginFragment. After the view is created, the request is sent and its callback copies the result
 * into the shared AppBranchesModel singleton. Only a response code of "2" fills the grid and the
 * labels. While this screen is started, the side drawer is locked and the top-right button is
 * hidden.
 */
package com.weldaTo.trackingSystem.appFragments.appBase;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldaTo.trackingSystem.R;
import com.weldaTo.trackingSystem.appActivities.WeldaToApplication;
import com.weldaTo.trackingSystem.appActivities.AppBaseActivity;
import com.weldaTo.trackingSystem.appDataModels.AppBranchesModel;
import com.weldaTo.trackingSystem.appServices.AppBranchesService;
import com.weldaTo.trackingSystem.appServices.BaseService;
import com.weldaTo.trackingSystem.appServices.CallBack;
import com.weldaTo.trackingSystem.appUtils.AppUrls;
import com.weldaTo.trackingSystem.appUtils.Constants;
import com.weldaTo.trackingSystem.appUtils.ViewScaler;
import com.androidquery.AQuery;

import java.util.ArrayList;

public class AppBranchesFragment extends AppBaseFragment
{
	private TextView mBranchesTitleTv;
	private GridView mBranchesGV;

	private AppBranchesService mAppBranchesService;
	private AppBranchesGridViewAdapter mAppBranchesGridViewAdapter;

	private ViewScaler mViewScaler;

	public static AppBranchesFragment newInstance()
	{
		return new AppBranchesFragment();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Built in onCreate from getActivity(), so the fragment must already be attached.
		mAppBranchesService = new AppBranchesService(getActivity());
		mViewScaler = new ViewScaler(getActivity());
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_app_branches, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		mAQuery = new AQuery(getActivity(), view);
		// Views are looked up before the request is sent, so the callback can rely on
		// mBranchesTitleTv and mBranchesGV.
		initUi();
		getBranches();
	}

	@Override
	public void onStart()
	{
		super.onStart();

		lockSideNavigation();
		setTopRightButtonVisibility(false);
	}

	private void initUi()
	{
		mBranchesTitleTv = mAQuery.id(R.id.tvBranchesTitle).getTextView();
		mBranchesGV = mAQuery.id(R.id.branchesGV).getGridView();
	}

	private void getBranches()
	{
		// The callback method is passed by name, so the string must keep matching the public
		// method below.
		mAppBranchesService.getAppBranches(new CallBack(this, "appBranchesCallBack"), true);
	}

	public void appBranchesCallBack(Object caller, Object model)
	{
		// The result is stored in the singleton, and every later read in this class goes through
		// getInstance() rather than the model argument.
		AppBranchesModel.getInstance().setModel((AppBranchesModel) model);

		// Prefixing with "" makes the check work for a numeric or string code. A null code becomes
		// "null" and fails.
		if (("" + AppBranchesModel.getInstance().response.code).equalsIgnoreCase("2"))
		{
			setBranchesGridAdapter();
			setUiLabels();
		}
	}

	private void setUiLabels()
	{
		AppBranchesModel.Labels mLabels = AppBranchesModel.getInstance().response.labels;

		// When labels are missing the title, toolbar and address bar keep their previous text.
		if (mLabels != null)
		{
			mBranchesTitleTv.setText("" + mLabels.selectBranch);
			setActionBarTitle("" + mLabels.pageTitle);
			setBottomWebAddressBarText("" + mLabels.websiteLink);
		}
	}

	private AdapterView.OnItemClickListener mBranchGVItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
		{
			// The tapped item's baseURL is saved globally before LoginFragment is created.
			String baseUrl = ((AppBranchesGridViewAdapter) adapterView.getAdapter()).getItem(i).baseURL;
			WeldaToApplication.mPref.setBaseUrl(baseUrl);
			AppBaseActivity.replaceFragmentByTag(getActivity(), LoginFragment.newInstance(),false);
		}
	};

	private void setBranchesGridAdapter()
	{
		// Only the field is cleared. If data is null or empty, the grid keeps any adapter and
		// click listener it already had.
		mAppBranchesGridViewAdapter = null;

		if (AppBranchesModel.getInstance().response.data != null && !AppBranchesModel.getInstance().response.data.isEmpty())
		{
			mAppBranchesGridViewAdapter = new AppBranchesGridViewAdapter(AppBranchesModel.getInstance().response.data);
			mBranchesGV.setAdapter(mAppBranchesGridViewAdapter);
			mBranchesGV.setOnItemClickListener(mBranchGVItemClickListener);
		}
	}

	private class AppBranchesGridViewAdapter extends BaseAdapter
	{
		ArrayList<AppBranchesModel.Data> mDataList;
		private LayoutInflater mInflater;

		public AppBranchesGridViewAdapter(ArrayList<AppBranchesModel.Data> mDataList)
		{
			this.mDataList = mDataList;
			// Holds the list it is given, so getCount and getItem reflect that list as it is.
			mInflater = LayoutInflater.from(getActivity());
		}

		@Override
		public int getCount()
		{
			return mDataList.size();
		}

		@Override
		public AppBranchesModel.Data getItem(int i)
		{
			return mDataList.get(i);
		}

		@Override
		public long getItemId(int i)
		{
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup)
		{
			GridRowViewHolder mHolder;

			if (view == null)
			{
				mHolder = new GridRowViewHolder();
				view = mInflater.inflate(R.layout.branches_grid_item, null, false);

				mHolder.mFlagIconImgV = view.findViewById(R.id.branchesFlagImgV);
				int iconHeight = mViewScaler.getPixelsFromPercentageOfWidth(18);
				// Height and width get the same computed value, so the flag view is square.
				mHolder.mFlagIconImgV.getLayoutParams().height = iconHeight;
				mHolder.mFlagIconImgV.getLayoutParams().width = iconHeight;

				mHolder.branchNameTv = view.findViewById(R.id.branchNameTv);

				// The holder is stored on the recycled view, so later calls skip the findViewById
				// lookups.
				view.setTag(mHolder);
			} else
			{
				mHolder = (GridRowViewHolder) view.getTag();
			}

			AppBranchesModel.Data mData = getItem(i);

			mHolder.branchNameTv.setText(mData.branchName);

			// The template receives baseURL first and flagName second, and the image extension is
			// appended after formatting.
			String url = String.format(AppUrls.getBranchesFlagUrl(), mData.baseURL, mData.flagName);
			url += Constants.FLAG_IMAGE_EXT;

			// The loading drawable is shown until the download sets the flag image.
			BaseService.downloadImageWithVolley(url, mHolder.mFlagIconImgV, R.drawable.loading);
			return view;
		}
	}

	private class GridRowViewHolder
	{
		ImageView mFlagIconImgV;
		TextView branchNameTv;
	}
}
