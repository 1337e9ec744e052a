/*
 * Supplies menu entries from the app configuration, removing each entry tagged "profile" unless
 * billing-or-fallback is enabled. hasNewsstand searches the same filtered list, so it only sees
 * what getItems returns.
 */
package com.ralsavia.paperlitsp.model;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.AppMenuItem;
import com.ralsavia.paperlitcore.configuration.MenuItemList;

import java.util.ArrayList;
import java.util.Iterator;

public class MenuItemsProvider {
	
	private MenuItemList menu;
	
	private AppConfiguration configuration;

	public MenuItemsProvider(AppConfiguration config) {
		this.configuration = config;
		this.menu = this.configuration.getMenuConfig();
	}
	
	public ArrayList<AppMenuItem> getItems() {
		ArrayList<AppMenuItem> items = menu.getItems();
		if (!isEnabledInConfig()) {
			removeProfileItem(items);
		}
		return items;
	}
	
	private boolean isEnabledInConfig() {
		return this.configuration.isBillingOrFallback();
	}
	
	private void removeProfileItem(ArrayList<AppMenuItem> items) {
		Iterator<AppMenuItem> it = items.iterator();
		while (it.hasNext()) {
			AppMenuItem item = it.next();
			if (item.getTag().equals("profile")) {
				// Removing through the iterator avoids a ConcurrentModificationException during
				// the scan, and drops every match rather than just the first.
				it.remove();
			}
		}
	}
	
	public boolean hasNewsstand() {
		return findItem("newsstand") != null;
	}
	
	private AppMenuItem findItem(String tag) {
		for (AppMenuItem item : getItems()) {
			if (item.getTag().equals(tag)) {
				return item;
			}
		}
		// Null means no returned entry carries the tag, which makes hasNewsstand false.
		return null;
	}
	
}
