/*
 * Hosts the app's screens as fragments in one container, and owns the left navigation drawer and
 * the toolbar. Setting the content view builds the drawer, the toolbar and the header views. When
 * the dashboard fragment reports its data loaded, the drawer list and header are rebuilt from the
 * user session. Screens are swapped through replaceFragmentByTag, which uses each fragment's class
 * name as both its tag and its back-stack name. Logout goes through the login service and, on a
 * success code, clears the back stack and the session and returns to the branches screen.
 */
package com.weldaTo.trackingSystem.appActivities;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldaTo.trackingSystem.R;
import com.weldaTo.trackingSystem.appDataModels.GeneralModel;
import com.weldaTo.trackingSystem.appFragments.appBase.AppBranchesFragment;
import com.weldaTo.trackingSystem.appFragments.appBase.MainDashBoardFragment;
import com.weldaTo.trackingSystem.appFragments.settings.AlarmFragment;
import com.weldaTo.trackingSystem.appFragments.settings.LanguageFragment;
import com.weldaTo.trackingSystem.appFragments.settings.SpeedMeterFragment;
import com.weldaTo.trackingSystem.appFragments.settings.TimeZoneFragment;
import com.weldaTo.trackingSystem.appInterfaces.OnCustomBackPressListener;
import com.weldaTo.trackingSystem.appInterfaces.OnLoadNavDataComplete;
import com.weldaTo.trackingSystem.appServices.BaseService;
import com.weldaTo.trackingSystem.appServices.CallBack;
import com.weldaTo.trackingSystem.appServices.LoginService;
import com.weldaTo.trackingSystem.appUtils.Logger;
import com.weldaTo.trackingSystem.appUtils.Util;
import com.weldaTo.trackingSystem.appUtils.ViewScaler;
import com.weldaTo.trackingSystem.appUtils.keyboard.KeyBoardUtil;
import com.weldaTo.trackingSystem.appUtils.navUtil.LeftNavigationItemAdapter;
import com.weldaTo.trackingSystem.appUtils.navUtil.NavToolBar;
import com.weldaTo.trackingSystem.appUtils.navUtil.OnNavItemClickListener;
import com.weldaTo.trackingSystem.appUtils.userDataUtil.UserSession;
import com.makeramen.roundedimageview.RoundedImageView;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

public class AppBaseActivity extends AppCompatActivity implements OnLoadNavDataComplete {
    private DrawerLayout mDrawerLayout = null;
    /**
     * Static, so all instances share one listener and it stays set until replaced. A non-null
     * value takes over back presses whenever the back stack is not empty.
     */
    private static OnCustomBackPressListener mOnCustomBackPressListener;
    private TextView drawerAddressTV;
    private RoundedImageView drawerImgV;
    private TextView drawerNameTV;
    private LeftNavigationItemAdapter leftNavigationItemAdapter;
    private ActionBarDrawerToggle mDrawerToggle;
    private LoginService mLoginService;
    private RecyclerView mNavDrawerRecyclerView;
    private Toolbar mToolbar;
    private ViewScaler mViewScaler;
    private WeldaToApplication myApplication;

    public static void setOnCustomBackPressListener(OnCustomBackPressListener l) {
        mOnCustomBackPressListener = l;
    }

    @Override
    public void onBackPressed() {
        BaseService.dismissProgressBar();
        if (NavToolBar.getInstance().isLeftDrawerOpen()) {
            NavToolBar.getInstance().closeLeftDrawer();
            return;
        }
        try {
            int stackCount = getSupportFragmentManager().getBackStackEntryCount();
            if (stackCount == 0) {
                moveTaskToBack(true);
            } else if (mOnCustomBackPressListener != null) {
                mOnCustomBackPressListener.onCustomBackPress();
            } else {
                super.onBackPressed();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // Registers this activity with the dashboard through a static setter, so onNavDataLoaded
        // runs when that fragment's data is ready.
        MainDashBoardFragment.setOnLoadNavDataComplete(this);
        this.mLoginService = new LoginService(this);
        setKeyboardVisibilityEventListener();
        // Kept so onResume can report this activity as the current one to the application.
        this.myApplication = (WeldaToApplication) getApplication();
        // A fresh launch opens the branches, or the dashboard for a remembered, stored login.
        if (savedInstanceState == null) {
            // A remembered login is not enough on its own; the session must also hold a user ID.
            boolean remembered = WeldaToApplication.mPref.isRememberLogin() && UserSession.getInstance().getUserID() != null;
            replaceFragmentByTag(this, remembered ? MainDashBoardFragment.newInstance() : AppBranchesFragment.newInstance(), false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.myApplication != null) {
            // Lets the application's background listener find a live activity to run logout
            // against.
            this.myApplication.setCurrentActivity(this);
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        createNavDrawer();
        initDrawerHeaderViews();
    }

    @Override
    public void onNavDataLoaded() {
        Logger.log("onNavDataLoaded");
        setNavAdapter();
        updateDrawerHeader();
    }

    private void initDrawerHeaderViews() {
        this.drawerImgV = findViewById(R.id.drawerPhotoImageView);
        this.drawerNameTV = findViewById(R.id.drawerNameTextView);
        this.drawerAddressTV = findViewById(R.id.drawerAddressTextView);
        if (this.mViewScaler == null) {
            this.mViewScaler = new ViewScaler(this);
        }
        // Width and height take the same value, so the photo stays square at whatever size the
        // scaler returns for 20.0f.
        int imageSize = this.mViewScaler.getPixelsFromPercentageOfWidth(20.0f);
        this.drawerImgV.getLayoutParams().width = imageSize;
        this.drawerImgV.getLayoutParams().height = imageSize;
    }

    private void setNavAdapter() {
        this.leftNavigationItemAdapter = new LeftNavigationItemAdapter();
        this.mNavDrawerRecyclerView.setAdapter(this.leftNavigationItemAdapter);
        this.leftNavigationItemAdapter.setOnNavItemClickListener(new OnNavItemClickListener() {
            @Override
            public void passNevItemClick(LeftNavigationItemAdapter.ViewHolder holder) {
                // Positions map to actions: 0 language, 1 time zone, 2 speed meter, 3 alarm, 4
                // logout. Any other position only closes the drawer, so this mapping must stay in
                // step with the row order the adapter produces. Settings screens go on the back
                // stack, so back returns to the previous screen.
                if (holder.navItemData.position == 4) {
                    AppBaseActivity.this.doLogout();
                } else if (holder.navItemData.position == 1) {
                    AppBaseActivity.replaceFragmentByTag(AppBaseActivity.this, TimeZoneFragment.newInstance(), true);
                } else if (holder.navItemData.position == 2) {
                    AppBaseActivity.replaceFragmentByTag(AppBaseActivity.this, SpeedMeterFragment.newInstance(), true);
                } else if (holder.navItemData.position == 0) {
                    AppBaseActivity.replaceFragmentByTag(AppBaseActivity.this, LanguageFragment.newInstance(), true);
                } else if (holder.navItemData.position == 3) {
                    AppBaseActivity.replaceFragmentByTag(AppBaseActivity.this, AlarmFragment.newInstance(), true);
                }
                // Runs after every click, logout included.
                NavToolBar.getInstance().closeLeftDrawer();
            }
        });
        this.mNavDrawerRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void updateDrawerHeader() {
        // The base URL, the fixed segment and the logo name are joined as they are. For a base
        // ending in a slash and a logo named a.png, the tail is trackAppUser/a.png.
        String imgUrl = WeldaToApplication.mPref.getBaseUrl() + "trackAppUser/" + UserSession.getInstance().getLogoImage();
        // Joining with an empty string always yields a String; a null session value shows as the
        // text null.
        String userName = "" + UserSession.getInstance().getUserName();
        String address = "" + UserSession.getInstance().getAddress();
        BaseService.downloadImageWithVolley(imgUrl, this.drawerImgV, R.drawable.user_icon);
        this.drawerNameTV.setText(userName);
        this.drawerAddressTV.setText(address);
    }

    private void createNavDrawer() {
        this.mNavDrawerRecyclerView = findViewById(R.id.navDrawerRecyclerView);
        mDrawerLayout = findViewById(R.id.mainDrawerLayout);
        this.mNavDrawerRecyclerView.setHasFixedSize(true);
        Logger.log("createNavDrawer");
        // The adapter is built here once, and again each time onNavDataLoaded runs.
        setNavAdapter();
        this.mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, this.mToolbar, R.string.openDrawer, R.string.closeDrawer) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        // setToolbarComponents disables the toggle's indicator, so it must run after the toggle is
        // created.
        setToolbarComponents();
        setupDrawerProperties();
    }

    private void setupDrawerProperties() {
        LinearLayout mLeftLayout = findViewById(R.id.navContainer);
        int width = getResources().getDisplayMetrics().widthPixels;
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) mLeftLayout.getLayoutParams();
        // The drawer panel takes 70 percent of the screen width using integer division; a 1080 px
        // screen gives 7560 / 10 = 756 px.
        params.width = (width * 7) / 10;
        mLeftLayout.setLayoutParams(params);
    }

    private void setToolbarComponents() {
        this.mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.mToolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(false);
            ab.setDefaultDisplayHomeAsUpEnabled(false);
            ab.setDisplayShowTitleEnabled(false);
        }
        // With the indicator off, the toggle draws no icon. The toolbar and drawer are handed
        // instead to the NavToolBar singleton, which onBackPressed and the nav click handler use
        // to check and close the drawer.
        this.mDrawerToggle.setDrawerIndicatorEnabled(false);
        if (this.mToolbar != null) {
            NavToolBar.getInstance().setToolbar(this.mToolbar);
        }
        if (mDrawerLayout != null) {
            NavToolBar.getInstance().setDrawerLayout(mDrawerLayout);
        }
        NavToolBar.getInstance().setNavActivity(this);
    }

    /**
     * Static helpers that update the shared bottom address bar from any fragment's activity. A
     * null activity, or a layout without the view, is ignored.
     */
    public static void setBottomWebViewText(String text, FragmentActivity activity) {
        TextView bottomWebText;
        if (activity != null && (bottomWebText = activity.findViewById(R.id.bottomWebAddressTv)) != null) {
            bottomWebText.setText(text);
        }
    }

    public static void setBottomWebViewVisibility(boolean visibility, FragmentActivity activity) {
        View bottomWebView;
        if (activity != null && (bottomWebView = activity.findViewById(R.id.bottomAddressLayout)) != null) {
            // GONE also frees the layout space.
            bottomWebView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    public static void replaceFragmentByTag(FragmentActivity context, Fragment fragment, boolean addToBackStack) {
        if (context != null) {
            // The class name serves as both tag and back-stack name, so each fragment class has at
            // most one targeted instance.
            String tag = fragment.getClass().getName();
            FragmentManager manager = context.getSupportFragmentManager();
            if (manager != null) {
                boolean fragmentPopped = false;
                try {
                    // If an entry with this name is on the back stack, the entries above it are
                    // popped and the existing instance shows again; the passed fragment is then
                    // dropped. Any exception, such as one thrown after state is saved, counts as
                    // nothing popped.
                    fragmentPopped = manager.popBackStackImmediate(tag, 0);
                } catch (Exception e) {
                }
                // When nothing was popped, a fragment already holding the tag, such as a root
                // screen added without back stack, also blocks the replace.
                if (!fragmentPopped && manager.findFragmentByTag(tag) == null) {
                    FragmentTransaction ft = manager.beginTransaction();
                    ft.replace(R.id.container, fragment, tag);
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.setCustomAnimations(R.anim.slide_right, R.anim.no_change_for_x, R.anim.slide_left, R.anim.no_change_for_x);
                    if (addToBackStack) {
                        ft.addToBackStack(tag);
                    }
                    ft.commit();
                }
            }
        }
    }

    private void doLogout() {
        // The result arrives in logoutCallback below, which the CallBack names by string, so the
        // two must stay in step.
        this.mLoginService.doLogout(new CallBack(this, "logoutCallback"), true);
    }

    public void logoutCallback(Object caller, Object data) {
        GeneralModel.getInstance().setModel((GeneralModel) data);
        // Only response code "2" counts as success; any other code leaves the session and the
        // screens untouched.
        if (("" + GeneralModel.getInstance().response.code).equalsIgnoreCase("2")) {
            // Clearing the stack first means back cannot return to logged-in screens. The branches
            // screen is then added without back stack, so it becomes the root.
            clearBackStack();
            UserSession.getInstance().clearUserSession();
            replaceFragmentByTag(this, AppBranchesFragment.newInstance(), false);
            Util.cancelAllNotifications(this);
        }
    }

    /**
     * popBackStack only queues a pop, so one call is made per counted entry. Looping on the live
     * count instead would not end, since the count does not drop until the queue runs.
     */
    private void clearBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        while (count > 0) {
            fm.popBackStack();
            count--;
        }
    }

    private void setKeyboardVisibilityEventListener() {
        // Turns keyboard show and hide events into KeyBoardUtil broadcasts for any receiver of
        // them.
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if (isOpen) {
                    KeyBoardUtil.sendKeyBoardShownBroadcast();
                } else {
                    KeyBoardUtil.sendKeyBoardHideBroadcast();
                }
            }
        });
    }
}
