/*
 * Abstract base for the app's screen fragments: it makes the most recently started fragment the
 * activity's custom back-press target and gives subclasses one place to drive the shared toolbar,
 * side drawer and bottom address bar. Toolbar and drawer calls go to the NavToolBar singleton, and
 * bottom-bar calls go to static AppBaseActivity helpers. Back handling pops the top back-stack
 * entry after removing the fragment tagged with that entry's name. One toolbar back listener is
 * held statically and shared by every subclass instance.
 */
package com.weldaTo.trackingSystem.appFragments.appBase;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.weldaTo.trackingSystem.R;
import com.weldaTo.trackingSystem.appActivities.WeldaToApplication;
import com.weldaTo.trackingSystem.appActivities.AppBaseActivity;
import com.weldaTo.trackingSystem.appInterfaces.OnCustomBackPressListener;
import com.weldaTo.trackingSystem.appInterfaces.ToolbarBackPressListener;
import com.weldaTo.trackingSystem.appUtils.AppPreferences;
import com.weldaTo.trackingSystem.appUtils.navUtil.NavToolBar;
import com.androidquery.AQuery;

public abstract class AppBaseFragment extends Fragment implements OnCustomBackPressListener
{
	/**
	 * Static, so it is shared by all fragments and stays set after the fragment that set it goes
	 * away; it is only invoked from the back-arrow click below.
	 */
	private static ToolbarBackPressListener mToolbarBackListener;
	protected AQuery mAQuery;

	public static void setToolbarBackListener(ToolbarBackPressListener listener)
	{
		mToolbarBackListener = listener;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Opts every subclass into options-menu callbacks without each one doing it.
		setHasOptionsMenu(true);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Runs on every start, so whichever fragment started last receives onCustomBackPress and
		// earlier ones stop getting it.
		AppBaseActivity.setOnCustomBackPressListener(this);
	}

	@Nullable
	@Override
	public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	@Override
	public void onCustomBackPress()
	{
		popupBack();
	}

	protected void setActionBarTitle(String title)
	{
		NavToolBar.getInstance().setActionBarTitle(title);
	}

	/**
	 * @param l :Integer
	 * @param t :Integer
	 * @param r :Integer
	 * @param b :Integer
	 */
	protected void setActionBarTitlePadding(int l, int t, int r, int b)
	{
		NavToolBar.getInstance().setActionBarTitlePadding(l,t,r,b);
	}

	/**
	 * @param text :String
	 */
	protected void setBottomWebAddressBarText(String text)
	{
		AppBaseActivity.setBottomWebViewText(text, getActivity());
	}

	protected void popupBack()
	{
		// Does nothing while the fragment is detached, because getActivity() is then null.
		if (getActivity() != null && getActivity().getSupportFragmentManager() != null)
		{
			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			// With an empty back stack nothing is removed or popped. With three entries, topIndex
			// is 2, the newest one.
			int backEntryCount = fragmentManager.getBackStackEntryCount();
			if (backEntryCount > 0)
			{
				int topIndex = backEntryCount - 1;
				try
				{
					FragmentManager.BackStackEntry backEntry = fragmentManager.getBackStackEntryAt(topIndex);
					// The entry's name is used as a fragment tag, so this removal only works for
					// entries added under the same name as their fragment's tag.
					String fragmentTag = backEntry.getName();
					Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
					FragmentTransaction ft = fragmentManager.beginTransaction();
					if (fragment != null && ft != null)
					{
						// The removal is committed in its own transaction before the pop. If no
						// fragment matches the tag, only the pop happens.
						ft.remove(fragment);
						ft.commit();
					}
					fragmentManager.popBackStack();
				} catch (Exception e)
				{
					// Any failure is printed and ignored, so the back stack may be left unchanged.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * shows a small message using Toast
	 *
	 * @param message :String
	 */
	protected void showToast(String message)
	{
		// Concatenation turns a null message into the text "null" instead of failing.
		Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
	}

	protected void lockSideNavigation()
	{
		NavToolBar.getInstance().lockLeftDrawer();
		NavToolBar.getInstance().setVisibilityTopNavButton(false);
	}

	protected void unLockSideNavigation()
	{
		NavToolBar.getInstance().unLockLeftDrawer();
		NavToolBar.getInstance().setVisibilityTopNavButton(true);
	}

	public void setNavigationIcon(boolean isHamBurger)
	{
		if (isHamBurger)
		{
			// Hamburger mode: the icon opens the left drawer and never calls the shared back
			// listener.
			NavToolBar.getInstance().setNavigationIcon(R.drawable.side_drawer, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					NavToolBar.getInstance().openLeftDrawer();
				}
			});

		} else
		{
			NavToolBar.getInstance().setNavigationIcon(R.drawable.back_arrow, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The drawer is closed first so it is not left open over the previous screen.
					// Exceptions from the listener are swallowed silently.
					NavToolBar.getInstance().closeLeftDrawer();
					try
					{
						if (mToolbarBackListener != null)
						{
							mToolbarBackListener.onToolbarBackPress();
						}
					} catch (Exception e)
					{
					}
				}
			});
		}
	}

	public void setTopRightButton(int resId, View.OnClickListener listener)
	{
		NavToolBar.getInstance().setTopRightButtonIcon(resId, listener);
	}

	public void setTopRightButtonVisibility(boolean isVisible)
	{
		NavToolBar.getInstance().setTopRightButtonVisibilitty(isVisible);
	}

	protected void setBottomAddressBarVisibility(boolean isVisible)
	{
		AppBaseActivity.setBottomWebViewVisibility(isVisible, getActivity());
	}

	protected AppPreferences getAppPref()
	{
		return WeldaToApplication.mPref;
	}
}
