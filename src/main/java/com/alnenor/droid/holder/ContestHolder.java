/*
 * Declares only a callback that reports which BarzDB sort type was selected.
 */
package com.alnenor.droid.holder;

import com.alnenor.droid.data.BarzDB;

public class ContestHolder {

	public interface OnSortingSelectedListener {

		void onSortingSelected(BarzDB.SortType type);
	}
}
