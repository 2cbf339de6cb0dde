/*
 * Lazily created singleton that holds the current screen's toolbar and drawer layout, with
 * null-guarded helpers for the toolbar title, the top-left and top-right image buttons, and
 * locking, opening and closing the left drawer. setToolbar caches the title and top-left views, so
 * it must run before setActionBarTitle, setActionBarTitlePadding or setVisibilityTopNavButton,
 * which otherwise do nothing. The toolbar and drawer live in static fields, so a later setter call
 * replaces them for every caller. setNavigationIcon and the top-right helpers look their views up
 * again on each call instead of using the cache.
 */
package com.weldaTo.trackingSystem.appUtils.navUtil;

import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldaTo.trackingSystem.R;

public class NavToolBar {
    private static NavToolBar mNavToolBar;
    private static Toolbar mToolbar;
    private static DrawerLayout mDrawerLayout;
    private FragmentActivity mFragmentActivity;
    private TextView mToolBarTitleTv;
    private ImageView mTopActionButton;

    private NavToolBar() {
    }

    public static NavToolBar getInstance() {
        if (mNavToolBar == null) {
            mNavToolBar = new NavToolBar();
        }
        return mNavToolBar;
    }

    public void setToolbar(Toolbar toolbar) {
        this.mToolbar = toolbar;
        // Re-caches the title and top-left views each time a toolbar is set, so the cached views
        // belong to the current toolbar.
        initToolBarView();
    }

    private Toolbar getToolbar() {
        return this.mToolbar;
    }

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.mDrawerLayout = drawerLayout;
    }

    private DrawerLayout getDrawerLayout() {
        return this.mDrawerLayout;
    }


    public void setNavActivity(FragmentActivity fragmentActivity) {
        this.mFragmentActivity = fragmentActivity;
    }

    private void initToolBarView() {
        if (getToolbar() != null) {
            mToolBarTitleTv = getToolbar().findViewById(R.id.actionBarTitle);
            mTopActionButton = getToolbar().findViewById(R.id.actonBarTopBackImgV);
        }
    }

    public void setActionBarTitle(String title) {
        if (mToolBarTitleTv != null) {
            mToolBarTitleTv.setText(title);
        }
    }

    public void setActionBarTitlePadding(int left, int top, int right, int bottom) {
        if (mToolBarTitleTv != null) {
            mToolBarTitleTv.setPadding(left, top, right, bottom);
        }
    }

    public void setVisibilityTopNavButton(boolean isVisible) {
        if (mTopActionButton != null) {
            mTopActionButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isLeftDrawerOpen() {
        boolean isLeftOpen = false;
        if (getDrawerLayout() != null) {
            isLeftOpen = getDrawerLayout().isDrawerOpen(Gravity.LEFT);
        }
        return isLeftOpen;
    }

    public void openLeftDrawer() {
        // Does nothing while the drawer is locked closed, so lockLeftDrawer blocks opening from
        // code as well as by swipe.
        if (getDrawerLayout() != null
                && getDrawerLayout().getDrawerLockMode(Gravity.LEFT) != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
            getDrawerLayout().openDrawer(Gravity.LEFT);
        }
    }

    public void closeLeftDrawer() {
        // isLeftDrawerOpen returns false when no drawer layout is set, which keeps getDrawerLayout
        // from being null on the next line.
        if (isLeftDrawerOpen()) {
            getDrawerLayout().closeDrawer(Gravity.LEFT);
        }
    }

    /**
     * Locked closed means the user cannot swipe the drawer open and openLeftDrawer refuses too;
     * unLockLeftDrawer restores both.
     */
    public void lockLeftDrawer() {
        if (getDrawerLayout() != null) {
            getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
        }
    }

    public void unLockLeftDrawer() {
        if (getDrawerLayout() != null) {
            getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
        }
    }


    public void setNavigationIcon(int res, View.OnClickListener onClickListener) {
        if (getToolbar() != null) {
            // Looks up the same view that mTopActionButton caches and forces it visible, undoing
            // an earlier setVisibilityTopNavButton(false).
            ImageView mImageView = getToolbar().findViewById(R.id.actonBarTopBackImgV);
            if (mImageView != null) {
                mImageView.setVisibility(View.VISIBLE);
                mImageView.setImageResource(res);
                mImageView.setOnClickListener(onClickListener);
            }
        }
    }

    public void setTopRightButtonIcon(int res, View.OnClickListener onClickListener) {
        if (getToolbar() != null) {
            ImageView mImageView = getToolbar().findViewById(R.id.actonBarTopRightImgV);
            if (mImageView != null) {
                mImageView.setVisibility(View.VISIBLE);
                // Sets the icon as the view's background, unlike setNavigationIcon, which sets the
                // image source.
                mImageView.setBackgroundResource(res);
                mImageView.setOnClickListener(onClickListener);
            }
        }
    }

    public void setTopRightButtonVisibilitty(boolean isVisible) {
        if (getToolbar() != null) {
            ImageView mImageView = getToolbar().findViewById(R.id.actonBarTopRightImgV);
            if (mImageView != null) {
                mImageView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        }
    }
}
