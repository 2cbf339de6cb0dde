/*
 * Shows the navigation drawer rows held in the NavItemDataModel singleton's navDataList in a
 * RecyclerView, and reports row taps to one registered OnNavItemClickListener. Each inflated row
 * view carries its ViewHolder as its tag and uses the adapter itself as its click handler. onClick
 * recovers that holder, whose navItemData was filled in onBindViewHolder, and passes it on.
 */
package com.weldaTo.trackingSystem.appUtils.navUtil;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldaTo.trackingSystem.R;
import com.weldaTo.trackingSystem.appDataModels.NavItemDataModel;

public class LeftNavigationItemAdapter extends RecyclerView.Adapter<LeftNavigationItemAdapter.ViewHolder> implements
        View.OnClickListener {
    private OnNavItemClickListener mOnNavItemClickListener;

    @Override
    public void onClick(View v) {
        // The tag set in onCreateViewHolder links the clicked row back to its holder; when no
        // listener is set, the tap is dropped.
        ViewHolder vh = (ViewHolder) v.getTag();
        if (vh != null && mOnNavItemClickListener != null) {
            mOnNavItemClickListener.passNevItemClick(vh);
        }
    }

    public void setOnNavItemClickListener(OnNavItemClickListener onNavItemClickListener) {
        this.mOnNavItemClickListener = onNavItemClickListener;
    }


    @Override
    public LeftNavigationItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nav_item_row, parent, false);
        ViewHolder vhItem = null;
        if (view != null) {
            vhItem = new ViewHolder(view);
            view.setTag(vhItem);
            view.setOnClickListener(this);
        }
        return vhItem;
    }

    @Override
    public void onBindViewHolder(LeftNavigationItemAdapter.ViewHolder holder, int position) {
        // Positions index straight into the shared list, so the list must not change between
        // getItemCount and binding without notifying the adapter; a null entry leaves a recycled
        // holder showing its previous row and data.
        NavItemDataModel.NavItem navItemData = NavItemDataModel.getInstance().navDataList.get(position);
        if (navItemData != null) {
            holder.navItemData = navItemData;
            holder.textView.setText(navItemData.navItemText);
            holder.imageView.setImageResource(navItemData.navItemIconRes);
        }
    }

    @Override
    public int getItemCount() {
        return NavItemDataModel.getInstance().navDataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageView;
        TextView navBadgeView;
        public NavItemDataModel.NavItem navItemData;
        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.navRowText);
            imageView = itemView.findViewById(R.id.navRowIcon);
        }

    }
}
