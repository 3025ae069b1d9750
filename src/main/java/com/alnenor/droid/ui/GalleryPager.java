/*
 * Draws a row of page dots under a Gallery and marks the one matching the gallery's selection.
 * setGallery rebuilds the dots and hooks the selection listener, and select colours them.
 */
package com.alnenor.droid.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;

/**
 * One dot a page under a gallery; the dot of the selected page is marked.
 */
public class GalleryPager extends LinearLayout {

	public GalleryPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGallery(Gallery gallery, final int pages) {
		removeAllViews();
		for (int i = 0; i < pages; i++) {
			View dot = new View(getContext());
			// These sizes are in pixels, not density-independent units.
			LayoutParams params = new LayoutParams(16, 16);
			params.setMargins(6, 6, 6, 6);
			addView(dot, params);
		}
		// Marks the first dot before any selection arrives.
		select(0);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The modulo folds positions past the last page onto the dots: with 2 pages,
				// position 5 marks dot 1.
				select(position % pages);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void select(int page) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setBackgroundColor(i == page ? Color.DKGRAY : Color.LTGRAY);
		}
	}
}
