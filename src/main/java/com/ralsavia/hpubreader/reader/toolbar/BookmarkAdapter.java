/*
 * Each call to refresh slides a toolbar in or out. If a bookmarks panel is open, refresh closes
 * that panel instead and leaves the toolbar where it is.
 */
package com.ralsavia.hpubreader.reader.toolbar;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.Toolbar;

import com.ralsavia.reader.navigation.Refreshable;
import com.ralsavia.readers.bookmark.BookmarksFragment;

public class BookmarkAdapter implements Refreshable {

	private final Toolbar toolbar;
	/**
	 * Holds the last requested state and is set before the animation starts; it begins false.
	 */
	private boolean visible;
	private BookmarksFragment bookmarks;
	
	public BookmarkAdapter(Toolbar toolbar, BookmarksFragment bookmarks) {
		this.toolbar = toolbar;
		visible = false;
		this.bookmarks = bookmarks ;
	}

	@Override
	public void refresh() {
		if (this.bookmarks != null && this.bookmarks.isPanelVisible()) {
			this.bookmarks.hidePanel() ;
		} else if (isVisible()) {
			hide();
		} else {
			show();
		}
	}

	private boolean isVisible() {
		return visible;
	}
	
	private void hide() {
		visible = false;
		// Shifting up by the toolbar's bottom coordinate moves it fully above its parent's top
		// edge.
		toolbar.animate().translationY(-toolbar.getBottom()).setInterpolator(new AccelerateInterpolator()).start();
	}

	private void show() {
		visible = true;
		toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator()).start();
	}
}
