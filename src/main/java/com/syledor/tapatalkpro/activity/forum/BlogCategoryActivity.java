/*
 * Shows the blog categories of one forum as a list and returns the one the user taps. It first
 * fills the list from a shared cache keyed by the category URL, then asks a loader for fresh data,
 * which arrives through onResult. onResult turns the JSON result array into category items and
 * sorts them by post count. It then puts an all-categories row with the summed count on top, marks
 * the selected row and writes the list back to the cache. A tap marks the row, and shortly after,
 * the chosen category and its position go back to the caller as result code 5.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syledor.tapatalkpro.action.blog.BlogActionCallback;
import com.syledor.tapatalkpro.action.blog.BlogCategoryLoader;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.CategoryCache;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.net.JsonObjectReader;
import com.tapatalk.golfwrxcomforums.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlogCategoryActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, BlogActionCallback {

	private BlogCategoryAdapter adapter;
	private ListView listView;
	private ActionBar actionBar;
	/**
	 * Filled from the cache in onCreate and refilled in place by onResult; after onResult, index 0
	 * is the all-categories row.
	 */
	ArrayList<BlogListItem> categories;
	private BlogListItem currentCategory;
	private BlogCategoryLoader loader;
	Context context;
	/**
	 * Sum of the parsed counts; each onResult call adds to it and nothing here resets it.
	 */
	private int totalCount = 0;
	private String categoryUrl;
	private View loadingView;
	/**
	 * Index into categories of the marked row; taken from the intent, or set to 0 when the cache
	 * holds nothing.
	 */
	int selectedPosition;
	private ForumStatus forumStatus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ThemeHelper.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blog_category_list);
		loadingView = new TapaTalkLoading(this);
		listView = (ListView) findViewById(R.id.blog_category_listview);
		setToolbar(findViewById(R.id.toolbar));
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		context = this;

		if (getIntent() != null) {
			currentCategory = (BlogListItem) getIntent().getSerializableExtra(
					"current_category");
			selectedPosition = getIntent().getIntExtra("select_position", 0);
			categoryUrl = getIntent().getStringExtra("category_url");
			forumStatus = (ForumStatus) getIntent().getSerializableExtra(
					"forumstatus");
			categories = (ArrayList<BlogListItem>) CategoryCache.getInstance(this).get(
					categoryUrl);
			// With nothing cached, the loading view sits as a footer until onResult removes it,
			// and the first row counts as selected.
			if (categories == null || categories.size() == 0) {
				selectedPosition = 0;
				actionBar.setTitle(getString(R.string.blogsallcategories));
				listView.addFooterView(loadingView);
			} else {
				if (currentCategory == null) {
					actionBar.setTitle(getString(R.string.blogsallcategories));
				} else {
					actionBar.setTitle(currentCategory.getCategoryName());
				}
				// For example, select_position 2 marks the third cached item and makes it the
				// current category.
				categories.get(selectedPosition).setIsSelected(true);
				currentCategory = categories.get(selectedPosition);
			}

			adapter = new BlogCategoryAdapter(this);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);

			loader = new BlogCategoryLoader();
			// The load runs even when the cache had a list, so cached rows show first and are
			// replaced when the answer arrives.
			loader.loadCategories(this, categoryUrl, this, forumStatus);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, long id) {
		// The loading row, tapped before any category is there, picks nothing.
		if (categories == null) {
			return;
		}
		// The old mark is cleared before the new one is set, so one row stays marked.
		categories.get(selectedPosition).setIsSelected(false);
		final BlogListItem category = categories.get(position);
		category.setIsSelected(true);
		selectedPosition = position;
		adapter.notifyDataSetChanged();
		// The result is sent 100 ms later, after the list has been told to redraw the new mark.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent();
				intent.putExtra("select_category", category);
				intent.putExtra("select_position", position);
				setResult(5, intent);
				finish();
			}
		}, 100);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void finish() {
		super.finish();
	}

	final void saveCategories() {
		// An empty list is not written, so an earlier cached list for this URL stays.
		if (categories.size() > 0) {
			CategoryCache.getInstance(this).put(categoryUrl, categories, -1);
		}
	}

	@Override
	public final void onResult(Object result) {
		// The footer goes first, so it disappears even for a null or unreadable answer.
		listView.removeFooterView(loadingView);
		if (result == null) {
			return;
		}
		if (categories == null) {
			categories = new ArrayList<BlogListItem>();
		}
		categories.clear();

		try {
			JSONObject jobj = (JSONObject) result;
			JSONArray arr = jobj.getJSONArray("result");
			for (int i = 0; i < arr.length(); i++) {
				JsonObjectReader reader = new JsonObjectReader(
						arr.getJSONObject(i));
				BlogListItem cat = new BlogListItem();
				cat.setCategoryId(reader.optString("cat_id", ""));
				cat.setCategoryName(reader.optString("name", ""));
				// A missing or non-numeric count is read as 0.
				cat.setCategoryCount(reader.optInt("count") + "");
				cat.setCategoryParent(reader.optString("parent", ""));
				cat.setIsCatagory(true);
				// Example: counts 3, 7 and 0 add 10 to totalCount.
				totalCount = totalCount + reader.optInt("count");
				categories.add(cat);
			}

			// Categories with the most posts come first
			Collections.sort(categories, new Comparator<BlogListItem>() {
				@Override
				public int compare(BlogListItem cat1, BlogListItem cat2) {
					// Counts were stored as integers above, so parsing them back cannot fail; 3, 7
					// and 0 sort as 7, 3, 0.
					int c1 = Integer.parseInt(cat1.getCategoryCount());
					int c2 = Integer.parseInt(cat2.getCategoryCount());
					if (c1 > c2)
						return -1;
					else if (c1 < c2) {
						return 1;
					} else {
						return 0;
					}
				}
			});

			// "All categories" entry at the top, carrying the summed count
			BlogListItem cat = new BlogListItem();
			cat.setCategoryName(getString(R.string.blogsallcategories));
			cat.setCategoryId("0");
			cat.setCategoryCount(totalCount + "");
			cat.setIsCatagory(true);

			// A current category from the cache is kept; otherwise the all-categories row becomes
			// current.
			if (currentCategory == null) {
				currentCategory = cat;
			}
			// Inserting at 0 moves every parsed category down one place before selectedPosition is
			// marked.
			categories.add(0, cat);
			categories.get(selectedPosition).setIsSelected(true);
			if (adapter == null) {
				adapter = new BlogCategoryAdapter(this);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

			// A later open of this screen with the same URL starts from this parsed list.
			saveCategories();
		} catch (JSONException e) {
			// The list was refilled in place: an unreadable answer leaves it empty, and the list view told so.
			categories.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			return;
		}
	}


}
