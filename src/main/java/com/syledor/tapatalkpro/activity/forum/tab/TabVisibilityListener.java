/*
 * Writes a row's switch state straight into the CustomizationTabBean it was given, so the change
 * lives in that shared object until the list is saved.
 */
package com.syledor.tapatalkpro.activity.forum.tab;

import android.widget.CompoundButton;

/**
 * The Switch of one tab row: shows or hides that tab on the forum's home once the order is saved.
 */
final class TabVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    private final CustomizationTabBean bean;

    TabVisibilityListener(HomeMoreTabAdapter adapter, CustomizationTabBean bean) {
        this.bean = bean;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        bean.setShowByLocal(isChecked);
    }
}
