/*
 * Backs a list of nodes with two copies of the list it is given: mLoaded keeps the order it came
 * in, and mNodes is what the rows show. sort refills mNodes from mLoaded before sorting, so each
 * sort starts from the loaded order and SUGGESTED restores it. Rows use the platform two-line
 * layout, and setGame switches the second line from the subname to the formatted start time.
 */
package com.alnenor.droid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnenor.droid.data.BarzDB;
import com.alnenor.droid.data.BarzDrupalNode;
import com.alnenor.droid.data.DataUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A list of nodes: each row shows the title and, for games, the start time, else the subname.
 */
public class NodesAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<BarzDrupalNode> mLoaded;
	private final List<BarzDrupalNode> mNodes;
	private boolean mGame;

	public NodesAdapter(Context context, List<BarzDrupalNode> nodes) {
		mContext = context;
		// Copies, so later changes to the caller's list don't reach the adapter.
		mLoaded = new ArrayList<BarzDrupalNode>(nodes);
		mNodes = new ArrayList<BarzDrupalNode>(nodes);
	}

	/**
	 * Doesn't notify the list, so rows already bound keep the subname until they are bound again.
	 */
	public void setGame() {
		mGame = true;
	}

	/**
	 * Sorts by start time (GAME) or title (NAME); SUGGESTED gives back the order loaded.
	 */
	public void sort(BarzDB.SortType type) {
		mNodes.clear();
		mNodes.addAll(mLoaded);
		if (type == BarzDB.SortType.GAME) {
			Collections.sort(mNodes, new Comparator<BarzDrupalNode>() {
				@Override
				public int compare(BarzDrupalNode a, BarzDrupalNode b) {
					// Long.compare avoids the overflow that subtracting two millisecond times
					// could give; games with equal start times keep their loaded order, because
					// Collections.sort is stable.
					return Long.compare(a.getOnetimeStart(), b.getOnetimeStart());
				}
			});
		} else if (type == BarzDB.SortType.NAME) {
			Collections.sort(mNodes, new Comparator<BarzDrupalNode>() {
				@Override
				public int compare(BarzDrupalNode a, BarzDrupalNode b) {
					// Case is ignored, so "apple" sorts before "Banana".
					return a.getTitle().compareToIgnoreCase(b.getTitle());
				}
			});
		}
		// Without this call the ListView would keep drawing the old order.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mNodes.size();
	}

	@Override
	public BarzDrupalNode getItem(int position) {
		return mNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The node id serves as the row id.
		return mNodes.get(position).getNid();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row can be reused because every row comes from the same layout.
		View row = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
		BarzDrupalNode node = getItem(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(node.getTitle());
		((TextView) row.findViewById(android.R.id.text2)).setText(mGame
				? DataUtils.formatDateLongForGame(node.getOnetimeStart()) : node.getSubname());
		return row;
	}
}
