/*
 * Backs a reorderable list of a forum's home tabs, with a tip row and a confirm-button row held as
 * plain strings in the same item list. Each row's type comes from what its item is. A
 * CustomizationTabBean becomes a tab row with a name, a drag handle and a visibility switch. The
 * confirm key string becomes the OK row, and anything else becomes a tip row. Dragging starts only
 * from a tab's move icon. Each move is written straight into the item list, so the on-screen order
 * is what ConfirmDialogClickListener later saves for forumId.
 */
package com.syledor.tapatalkpro.activity.forum.tab;

import android.app.Activity;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.tapatalk.golfwrxcomforums.R;

import java.util.ArrayList;

public final class HomeMoreTabAdapter extends RecyclerView.Adapter implements DraggableItemAdapter {

    /**
     * These are the view type codes returned by getItemViewType and switched on in
     * onCreateViewHolder. Any value other than TYPE_TIP or TYPE_TAB builds the OK button row.
     */
    public static int TYPE_TAB = 1;
    public static int TYPE_CONFIRM = 2;
    public static int TYPE_TIP = 3;

    /**
     * These are marker strings that sit in the item list beside the tab beans. Only
     * CONFIRM_BUTTON_KEY is compared in this class, by equals, so any other string shows as a tip
     * row.
     */
    public static String TIP_MESSAGE_KEY = "tip_message";
    public static String CONFIRM_BUTTON_KEY = "confirm_button";

    /**
     * When false, onBindViewHolder hides each tab's move icon. Changing it after rows are bound
     * takes effect only on their next bind.
     */
    private boolean editable = true;

    Activity activity;
    /**
     * Starts empty and serves both as part of the preference key and as the key of the saved tab
     * order, so it should be set before the OK button is pressed.
     */
    String forumId = "";
    /**
     * Created lazily by getItems; holds tab beans and marker strings in display order.
     */
    private ArrayList<Object> items;

    public HomeMoreTabAdapter(Activity activity){
        this.activity = activity;
        // Stable ids come from getItemId, where tab rows use their tab id, so an id stays with its
        // bean while it moves.
        setHasStableIds(true);
    }

    public void setEditable(boolean editable){
        this.editable = editable;
    }

    public void setForumId(String forumId){
        this.forumId = forumId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if(viewType == TYPE_TIP){
            View view = LayoutInflater.from(activity).inflate(R.layout.home_moretab_tipitem, parent, false);
            holder = new TipViewHolder(this, view);
        }else if(viewType == TYPE_TAB){
            View view = LayoutInflater.from(activity).inflate(R.layout.customizationtab_item_view, parent, false);
            holder = new CustomizationTabViewHolder(this, view);
        }
        else{
            View view = LayoutInflater.from(activity).inflate(R.layout.home_moretab_okitem, parent, false);
            holder = new OkButtonViewHolder(this, view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof  CustomizationTabViewHolder){
            CustomizationTabViewHolder vh = (CustomizationTabViewHolder) holder;
            CustomizationTabBean bean = (CustomizationTabBean)getItem(position);

            ((CustomizationTabViewHolder)holder).itemView.setVisibility(View.VISIBLE);

            vh.moveIcon.setVisibility(editable? View.VISIBLE : View.GONE);

            vh.nameText.setText(bean.getTabName().toUpperCase());

            vh.moveIcon.setImageResource(ThemeHelper.getIconResId("move_icon", activity));

            // This tab cannot be hidden, so it gets no switch
            if(bean.getTabId() == 7003)
                vh.visibilitySwitch.setVisibility(View.GONE);
            else {
                // Made visible again because a recycled holder may last have shown tab 7003, whose
                // switch was hidden.
                vh.visibilitySwitch.setVisibility(View.VISIBLE);
                // The listener is replaced on each bind so that it refers to the bean now shown in
                // this row, and before setChecked, which would tell the row's former bean otherwise.
                vh.visibilitySwitch.setOnCheckedChangeListener(new TabVisibilityListener(this, bean));
                vh.visibilitySwitch.setChecked(bean.isShowByLocal());
            }
        } else if(holder instanceof OkButtonViewHolder){
            ((OkButtonViewHolder)holder).okButton.setOnClickListener(new ShowConfirmDialogListener(this));
        }
    }

    @Override
    public int getItemCount() {
        // Counts every item, marker strings included. getItems creates the list on first call, so
        // an adapter with no data reports 0.
        return getItems().size();
    }

    private Object getItem(int position){
       return getItems().get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Items must be non-null, because anything that is not a bean is checked with equals.
        Object item = getItem(position);
        if(item instanceof CustomizationTabBean)
            return TYPE_TAB;
        else if(item.equals(CONFIRM_BUTTON_KEY))
            return TYPE_CONFIRM;
        else
            return TYPE_TIP;
    }

    @Override
    public long getItemId(int position) {
        // Tab rows use their tab id as the stable id, while marker rows use the string's hashCode,
        // so two equal marker strings would share an id.
        Object item = getItem(position);
        if(item instanceof  CustomizationTabBean)
            return ((CustomizationTabBean)getItem(position)).getTabId();
        return item.hashCode();
    }

    // Dragging may only start when the touch point lies on the move icon
    @Override
    public boolean onCheckCanStartDrag(RecyclerView.ViewHolder holder, int position, int x, int y) {
        // Only tab rows can be dragged; tip and OK rows always answer false.
        if(holder instanceof CustomizationTabViewHolder) {
            View containerView = ((CustomizationTabViewHolder) holder).container;
            View dragHandleView = ((CustomizationTabViewHolder) holder).moveIcon;

            // The touch point is relative to the row, but the icon's bounds are relative to the
            // container, so the container's left/top plus its translation is subtracted first.
            // Adding 0.5f before the int cast rounds a non-negative translation to the nearest
            // pixel, e.g. 2.6 becomes 3.
            final int offsetX = containerView.getLeft() + (int) (ViewCompat.getTranslationX(containerView) + 0.5f);
            final int offsetY = containerView.getTop() + (int) (ViewCompat.getTranslationY(containerView) + 0.5f);

            // All four edges are inclusive. E.g. with the container at left 16 and the icon
            // spanning 0..48, a touch at x 40 gives 24 and passes, while x 70 gives 54 and fails.
            return (x - offsetX >= dragHandleView.getLeft() + (int) (ViewCompat.getTranslationX(dragHandleView) + 0.5f) &&
                    x - offsetX <= dragHandleView.getRight() + (int) (ViewCompat.getTranslationX(dragHandleView) + 0.5f) &&
                    y - offsetY >= dragHandleView.getTop() + (int) (ViewCompat.getTranslationY(dragHandleView) + 0.5f) &&
                    y - offsetY <= dragHandleView.getBottom() + (int) (ViewCompat.getTranslationY(dragHandleView) + 0.5f));
        }

        return false;
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(RecyclerView.ViewHolder holder, int position) {
        // Returning null sets no range limit, so a drag may move anywhere in the list.
        return null;
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // Equal positions return early, so no move is notified for them.
        if (fromPosition == toPosition)
            return;
        // The item is removed first, so toPosition indexes the shortened list, which is its final
        // slot. E.g. moving b from 1 to 3 in [a,b,c,d] gives [a,c,d] and then [a,c,d,b].
        Object item = getItems().remove(fromPosition);
        if(item instanceof CustomizationTabBean) {
            CustomizationTabBean oldTabBean = (CustomizationTabBean) item;
            getItems().add(toPosition, oldTabBean);
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    public ArrayList<Object> getItems(){
        // Lazy creation means callers never see null, even before addTabs runs.
        if(null == items){
            items = new ArrayList<Object>();
        }
        return this.items;
    }

    public void addTabs(ArrayList<CustomizationTabBean> tabs){
        // Null or empty input returns before notifying, leaving the list as it was.
        if(tabs == null || tabs.size() == 0)
            return;

        for(CustomizationTabBean item : tabs){
            // Tab id 9001 is never added, so it never appears as a row or in the saved order.
            if(item.getTabId() != 9001)
                getItems().add(item);
        }
        // Tabs are appended after any existing items, marker strings included, and the whole list
        // is rebound.
        notifyDataSetChanged();
    }

    // The drag-drop manager of advrecyclerview 0.11.0 also asks these; every drop target is allowed and
    // the start and end of a drag change nothing.
    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        return true;
    }

    @Override
    public void onItemDragStarted(int position) {
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
    }
}
