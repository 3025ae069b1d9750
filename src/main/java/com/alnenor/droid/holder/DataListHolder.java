/*
 * Keeps the sort choices for a list of nodes, shows them in a dialog and hands the chosen one to
 * the listener. setMixedSortingButtons must run before showSortingOptions, which reads the list it
 * fills. The sorter view, with setIconFromSortType, shows the present sort.
 */
package com.alnenor.droid.holder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ImageView;

import com.alnenor.droid.R;
import com.alnenor.droid.data.BarzDB;
import com.alnenor.droid.data.BarzDrupalNode;
import com.alnenor.droid.rest.RestStatic;

import java.util.ArrayList;
import java.util.List;

/**
 * The sorter of a list of nodes: its icon shows the sort, and its dialog offers the sorts allowed.
 */
public class DataListHolder {

	public ImageView sorter;

	private ContestHolder.OnSortingSelectedListener mListener;
	private final List<BarzDB.SortType> mSortTypes = new ArrayList<BarzDB.SortType>();

	public static DataListHolder fromActivity(Activity activity) {
		DataListHolder holder = new DataListHolder();
		// Null when the activity's layout has no view with this id.
		holder.sorter = (ImageView) activity.findViewById(R.id.sorter);
		return holder;
	}

	public void setOnSortingSelectedListener(ContestHolder.OnSortingSelectedListener listener) {
		mListener = listener;
	}

	/**
	 * Allows sorting by name, by start time when a game is listed, and the suggested order when
	 * asked.
	 */
	public void setMixedSortingButtons(List<BarzDrupalNode> nodes, boolean showSuggested) {
		// Cleared first, so repeated calls don't pile up duplicates.
		mSortTypes.clear();
		mSortTypes.add(BarzDB.SortType.NAME);
		// Stops at the first game: nodes TEAM, GAME, GAME with showSuggested true give NAME, GAME,
		// SUGGESTED.
		for (BarzDrupalNode node : nodes) {
			if (node.getType() == RestStatic.BarzDataType.GAME) {
				mSortTypes.add(BarzDB.SortType.GAME);
				break;
			}
		}
		if (showSuggested) {
			mSortTypes.add(BarzDB.SortType.SUGGESTED);
		}
	}

	public void showSortingOptions(Activity activity) {
		String[] labels = new String[mSortTypes.size()];
		for (int i = 0; i < labels.length; i++) {
			// The labels keep the order of mSortTypes, so the tapped row's index picks the
			// matching type in onClick.
			labels[i] = activity.getString(mSortTypes.get(i).label);
		}
		new AlertDialog.Builder(activity)
				.setTitle(R.string.sort_by)
				.setItems(labels, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mListener.onSortingSelected(mSortTypes.get(which));
					}
				})
				.show();
	}

	public static void setIconFromSortType(Context context, ImageView sorter, BarzDB.SortType type) {
		sorter.setImageResource(type.icon);
	}
}
