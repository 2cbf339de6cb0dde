/*
 * Information screen that fixes its scroll area's height and then fetches app info to fill the
 * title, address bar and contact text views. The response is copied into the shared AppInfoModel
 * singleton. A response code of "2" fills the screen, and any other code shows the response
 * message as a toast.
 */
package com.weldaTo.trackingSystem.appFragments.appBase;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.weldaTo.trackingSystem.R;
import com.weldaTo.trackingSystem.appDataModels.AppInfoModel;
import com.weldaTo.trackingSystem.appServices.AppInfoService;
import com.weldaTo.trackingSystem.appServices.CallBack;
import com.weldaTo.trackingSystem.appUtils.ViewScaler;
import com.androidquery.AQuery;

public class InformationFragment extends AppBaseFragment
{
	private ViewScaler mViewScaler;
	private AppInfoService mAppInfoService;

	public static InformationFragment newInstance()
	{
		return new InformationFragment();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mViewScaler = new ViewScaler(getActivity());
		mAppInfoService = new AppInfoService(getActivity());
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_information, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		mAQuery = new AQuery(getActivity(), view);
		// The scroll height is set before the request, so the view is sized before any text
		// arrives.
		resetUi();
		getInformation();
	}

	private void resetUi()
	{
		/**
		 * reset Information Tv scroll height here
		 */
		ScrollView mScrollView = (ScrollView) mAQuery.id(R.id.infoScrollV).getView();
		// The value comes from a 35 percent-of-height calculation and applies only to the info
		// scroll view.
		int scrollHeight = mViewScaler.getPixelsFromPercentageOfHeight(35);

		mScrollView.getLayoutParams().height = scrollHeight;
	}

	private void getInformation()
	{
		mAppInfoService.getAppInfo(new CallBack(this, "infoCallBack"), true);
	}

	public void infoCallBack(Object caller, Object model)
	{
		AppInfoModel.getInstance().setModel((AppInfoModel) model);

		// Prefixing with "" lets a numeric or string code compare as text, and a null code fails
		// the check.
		if (("" + AppInfoModel.getInstance().response.code).equalsIgnoreCase("2"))
		{
			populateData();

		} else
		{
			showToast(AppInfoModel.getInstance().response.message);
		}
	}

	private void populateData()
	{
		AppInfoModel.InfoDetails mInfoDetails = AppInfoModel.getInstance().response.infoDetails;
		// If infoDetails is null, the screen keeps its layout defaults and shows no toast.
		if (mInfoDetails != null)
		{
			setActionBarTitle(mInfoDetails.appTitle);
			// The website value fills both the bottom address bar and webTv.
			setBottomWebAddressBarText(mInfoDetails.website);
			mAQuery.id(R.id.infoTv).text(mInfoDetails.info);
			mAQuery.id(R.id.landLineTv).text(mInfoDetails.phone);
			mAQuery.id(R.id.mobileTv).text(mInfoDetails.mobile);
			mAQuery.id(R.id.emailTv).text(mInfoDetails.email);
			mAQuery.id(R.id.webTv).text(mInfoDetails.website);
		}
	}
}
