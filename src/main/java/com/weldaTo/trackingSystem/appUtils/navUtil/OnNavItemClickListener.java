/*
 * Callback that receives the holder of a tapped navigation drawer row.
 */
package com.weldaTo.trackingSystem.appUtils.navUtil;

public interface OnNavItemClickListener {
    void passNevItemClick(LeftNavigationItemAdapter.ViewHolder navViewHolder);
}
