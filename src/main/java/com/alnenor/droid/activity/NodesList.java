/*
 * Shows the stored nodes that have a given parent, optionally of one type, as a sortable list. A
 * Launcher carries the parent id, type and single-category flag through the intent. onCreate loads
 * the nodes and the parent node in work into a ListInfo, and onResult then sets the title, the
 * sorter buttons and the NodesAdapter. Sorting depends on that result: onSortingSelected returns
 * early until mListInfo is set, and rows can only be tapped once the adapter exists.
 */
package com.alnenor.droid.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alnenor.droid.R;
import com.alnenor.droid.adapter.NodesAdapter;
import com.alnenor.droid.base.BarzMapListActivity;
import com.alnenor.droid.data.BarzDB;
import com.alnenor.droid.data.BarzDrupalNode;
import com.alnenor.droid.data.BestOfDB;
import com.alnenor.droid.holder.ContestHolder;
import com.alnenor.droid.holder.DataListHolder;
import com.alnenor.droid.rest.GetItemInfo;
import com.alnenor.droid.rest.RestStatic;

import io.belvek.android.os.AsyncNoArgument;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The stored nodes of one category, in a list with the sorter.
 */
public class NodesList extends BarzMapListActivity implements ContestHolder.OnSortingSelectedListener {

	/**
	 * Key of the Serializable Launcher extra; launch writes it and onCreate reads it back.
	 */
	private static final String EXTRA_LAUNCHER = "EXTRA_LAUNCHER@com.alnenor.droid.activity.NodesList";

	private Launcher mLauncher;
	private DataListHolder mHolder;
	private NodesAdapter mAdapter;
	/**
	 * Null until the background load returns, which is what onSortingSelected checks.
	 */
	private ListInfo mListInfo;

	/**
	 * Builds the intent for this screen. Defaults are container -1 and every data type. It must
	 * stay Serializable because launch puts the instance itself into the intent.
	 */
	public static class Launcher implements Serializable {

		private long mContainerId = -1;
		private RestStatic.BarzDataType mDataType = RestStatic.BarzDataType.ALL;
		private boolean mSingleCategory;

		public static Launcher prepare() {
			return new Launcher();
		}

		public Launcher setContainerId(long containerId) {
			mContainerId = containerId;
			return this;
		}

		public Launcher setDataType(RestStatic.BarzDataType dataType) {
			mDataType = dataType;
			return this;
		}

		public Launcher setSingleCategory() {
			mSingleCategory = true;
			return this;
		}

		public void launch(Activity activity) {
			activity.startActivity(new Intent(activity, NodesList.class).putExtra(EXTRA_LAUNCHER, this));
		}
	}

	/**
	 * Result of the background load, handed from work to onResult.
	 */
	public static class ListInfo {

		public final List<BarzDrupalNode> nodes = new ArrayList<BarzDrupalNode>();
		public BarzDrupalNode category;
		/**
		 * Copied from the Launcher in work; it alone decides whether the suggested sorter is
		 * offered.
		 */
		private boolean mSingleCategory;

		public boolean shouldShowSuggestedSorter() {
			return mSingleCategory;
		}
	}

	/**
	 * Opens the details of the tapped node.
	 */
	public static void onNodeClick(Activity activity, BarzDrupalNode node, View view, String page, Bundle extras) {
		// Only the node id is passed on; ViewNodeDetails looks the node up again in the store to
		// choose the screen.
		ViewNodeDetails.Launcher launcher = ViewNodeDetails.Launcher.fromNid(node.getNid());
		launcher.page = page;
		launcher.launch(activity);
	}

	/**
	 * Sorts the list and shows the sort on the sorter's icon.
	 */
	public static void setSortingOptions(Context context, BarzDB.SortType type, DataListHolder holder, NodesAdapter adapter,
			ListView listView, BarzDrupalNode category) {
		// The adapter always re-sorts from the order it was built with, so picking the same type
		// twice gives the same list.
		adapter.sort(type);
		DataListHolder.setIconFromSortType(context, holder.sorter, type);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nodes_list);
		// Read before the load starts, because work reads the launcher's fields.
		mLauncher = (Launcher) getIntent().getSerializableExtra(EXTRA_LAUNCHER);
		mHolder = DataListHolder.fromActivity(this);
		mHolder.setOnSortingSelectedListener(this);
		mHolder.sorter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHolder.showSortingOptions(NodesList.this);
			}
		});
		new AsyncNoArgument<ListInfo>() {
			@Override
			public ListInfo work() {
				ListInfo listInfo = new ListInfo();
				listInfo.mSingleCategory = mLauncher.mSingleCategory;
				// With the default container of -1, this asks for the nodes whose parent is -1.
				listInfo.nodes.addAll(BestOfDB.INSTANCE.getNodesOfCategory(mLauncher.mContainerId, mLauncher.mDataType));
				GetItemInfo.BarzNodeInfo info = BestOfDB.INSTANCE.getNodeInfoById(mLauncher.mContainerId);
				// A parent that isn't stored leaves category null, and the title is then left as
				// it is.
				listInfo.category = info == null ? null : info.node;
				return listInfo;
			}

			@Override
			public void onResult(ListInfo result) {
				mListInfo = result;
				if (result.category != null) {
					setTitle(result.category.getTitle());
				}
				mHolder.setMixedSortingButtons(result.nodes, result.shouldShowSuggestedSorter());
				mAdapter = new NodesAdapter(NodesList.this, result.nodes);
				// A fresh adapter holds the loaded order, which is what SUGGESTED means, so the
				// icon is set to match.
				DataListHolder.setIconFromSortType(NodesList.this, mHolder.sorter, BarzDB.SortType.SUGGESTED);
				setListAdapter(mAdapter);
			}
		}.execute();
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long itemId) {
		// The position indexes the adapter's current order, which may already be sorted.
		onNodeClick(this, mAdapter.getItem(position), view, null, null);
	}

	@Override
	public void onSortingSelected(BarzDB.SortType type) {
		// Before the nodes query returns, there is nothing to sort.
		if (mListInfo == null) {
			return;
		}
		setSortingOptions(this, type, mHolder, mAdapter, getListView(), mListInfo.category);
	}
}
