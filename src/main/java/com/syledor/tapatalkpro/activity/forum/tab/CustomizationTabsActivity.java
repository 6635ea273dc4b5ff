/*
 * Builds a drag-sortable list of the tabs. The adapter is filled with a tip row first, then the
 * tab rows, then a confirm row. RecyclerViewDragDropManager wraps that adapter, is attached to the
 * RecyclerView, and is released in onDestroy.
 */
package com.syledor.tapatalkpro.activity.forum.tab;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tools.activity.BaseActivity;
import com.tapatalk.golfwrxcomforums.R;

import java.util.ArrayList;

/**
 * Lets the user reorder (drag by the move icon) and switch off the tabs of a forum's home. Extras:
 * "forumstatus" and "customtablist", the forum's tabs from CustomizationTabManager.getTabs(). The OK row
 * saves them (ConfirmDialogClickListener).
 */
public class CustomizationTabsActivity extends BaseActivity {
    private RecyclerViewDragDropManager dragDropManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate, so the activity's views are created with it.
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customizationtabs_layout);
        setToolbar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.customization_tabs));

        // Both extras are required; a missing forumstatus fails at getForumId.
        ForumStatus forumStatus = (ForumStatus) getIntent().getSerializableExtra("forumstatus");
        HomeMoreTabAdapter adapter = new HomeMoreTabAdapter(this);
        adapter.setForumId(forumStatus.getForumId());
        adapter.setEditable(true);
        // The tip key goes in before addTabs and the confirm key after it, so the tab rows sit
        // between them.
        adapter.getItems().add(HomeMoreTabAdapter.TIP_MESSAGE_KEY);
        adapter.addTabs((ArrayList<CustomizationTabBean>) getIntent().getSerializableExtra("customtablist"));
        adapter.getItems().add(HomeMoreTabAdapter.CONFIRM_BUTTON_KEY);

        RecyclerView list = (RecyclerView) findViewById(R.id.customizationtabs_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        dragDropManager = new RecyclerViewDragDropManager();
        // The list gets the wrapped adapter, and dragging works through it rather than the plain
        // one.
        list.setAdapter(dragDropManager.createWrappedAdapter(adapter));
        dragDropManager.attachRecyclerView(list);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up just finishes the activity; only the OK row saves.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // dragDropManager is set only in onCreate, so this relies on onCreate having run to that
        // point.
        dragDropManager.release();
        super.onDestroy();
    }
}
