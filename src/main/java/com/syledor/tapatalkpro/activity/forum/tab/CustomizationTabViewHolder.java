/*
 * Holds the views of one draggable tab row: the container and move icon that the adapter's drag
 * hit test measures, the tab name, and the switch that toggles the tab's visibility.
 */
package com.syledor.tapatalkpro.activity.forum.tab;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.tapatalk.golfwrxcomforums.R;

public final class CustomizationTabViewHolder extends com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder {
    final HomeMoreTabAdapter adapter;
    View container;
    ImageView moveIcon;
    TextView nameText;
    Switch visibilitySwitch;

    public CustomizationTabViewHolder(HomeMoreTabAdapter adapter, View itemView) {
        super(itemView);

        this.adapter = adapter;

        // The container and moveIcon must both sit inside itemView. The adapter subtracts the
        // container's offset from touch points before comparing them with the icon's bounds.
        container = itemView.findViewById(R.id.customizationtab_container);
        moveIcon = (ImageView)itemView.findViewById(R.id.customizationtab_moveicon);
        nameText = (TextView)itemView.findViewById(R.id.customizationtab_name);
        visibilitySwitch = (Switch) itemView.findViewById(R.id.customizationtab_switch);
    }
}
