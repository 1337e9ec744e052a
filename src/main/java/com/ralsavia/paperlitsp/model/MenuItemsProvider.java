package com.ralsavia.paperlitsp.model;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.MenuItem2;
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
	
	public ArrayList<MenuItem2> getItems() {
		ArrayList<MenuItem2> items = menu.getItems();
		if (!isEnabledInConfig()) {
			removeProfileItem(items);
		}
		return items;
	}
	
	private boolean isEnabledInConfig() {
		return this.configuration.isBillingOrFallback();
	}
	
	private void removeProfileItem(ArrayList<MenuItem2> items) {
		Iterator<MenuItem2> it = items.iterator();
		while (it.hasNext()) {
			MenuItem2 item = it.next();
			if (item.getTag().equals("profile")) {
				it.remove();
			}
		}
	}
	
	public boolean hasNewsstand() {
		return findItem("newsstand") != null;
	}
	
	private MenuItem2 findItem(String tag) {
		for (MenuItem2 item : getItems()) {
			if (item.getTag().equals(tag)) {
				return item;
			}
		}
		return null;
	}
	
}
