/*
 * Maps newsstand templates to the layouts, view ids, colours, layout managers, styles and action
 * handlers of a home screen. Template names first become numeric ids (1, 2 and 4 to 8, never 3)
 * through getStringValueA or getStringValueB. That id then goes into every other method, which
 * branches on it with a switch or a boolean test. Several methods also register views with a
 * ConfigurationView under a string key, so configuration values can restyle them later. Methods
 * that call findViewById depend on which template layout the Activity currently holds and can get
 * null when it lacks the id.
 */
package com.ralsavia.paperlitsp.presentation.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.liveconfig.ViewTarget;
import com.ralsavia.paperlitsp.presentation.view.adapter.SPViewHolder;
import com.ralsavia.paperlitsp.presentation.view.component.NewsstandBottomBar;
import com.ralsavia.paperlitsp.presentation.view.component.PublicationPopover;
import com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners.NewsstandBannersContainer;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveIssueSelectionFragmentTablet;
import com.ralsavia.paperlitsp.presentation.view.fragment.TabbedFragment;
import com.ralsavia.paperlitsp.issueaction.IssueOpenPresenter;
import com.ralsavia.paperlitsp.issueaction.IssueOpenAtPresenter;
import com.ralsavia.paperlitsp.archive.style.ArchivePanelBinder;
import com.ralsavia.paperlitsp.archive.style.DefaultArchiveLayoutStyle;
import com.ralsavia.paperlitsp.bookmarks.style.BookmarksPanelBinder;
import com.ralsavia.paperlitsp.bookmarks.style.DefaultBookmarksLayoutStyle;
import com.ralsavia.paperlitsp.product.style.ProductStyleA;
import com.ralsavia.paperlitsp.product.style.ProductStyleB;
import com.ralsavia.paperlitsp.product.style.ProductStyle;
import com.ralsavia.paperlitsp.product.style.ProductViewBinder;
import com.ralsavia.paperlitsp.templates.primary.issue.NewsstandPrimaryActions;
import com.ralsavia.paperlitsp.templates.primary.issue.NewsstandPrimaryTheme;
import com.ralsavia.paperlitsp.templates.secondary.issue.NewsstandSecondaryActions;
import com.ralsavia.paperlitsp.templates.secondary.issue.NewsstandSecondaryTheme;
import com.ralsavia.paperlitsp.templates.multi.tertiary.NewsstandTertiaryActions;
import com.ralsavia.paperlitsp.templates.multi.quaternary.NewsstandQuaternaryActions;
import com.ralsavia.paperlitsp.templates.multi.quaternary.NewsstandQuaternaryTheme;
import com.ralsavia.paperlitsp.templates.quinary.issue.NewsstandQuinaryActions;
import com.ralsavia.paperlitsp.templates.quinary.issue.NewsstandQuinaryTheme;
import com.ralsavia.paperlitsp.templates.home.NewsstandHomeActions;
import com.ralsavia.paperlitsp.templates.home.NewsstandHomeTheme;
import com.ralsavia.paperlitsp.issueactions.HighContrastColorScheme;
import com.ralsavia.paperlitsp.issueactions.IssueActionPresenter;
import com.ralsavia.paperlitsp.theme.AccentColorScheme;
import com.ralsavia.paperlitsp.theme.SecondaryColorScheme;
import com.ralsavia.reader.navigation.IssueActions;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.selection.manager.SelectionViewCallbacks;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.view.PPTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The only state is templateIdsByName. Every other value is computed per call from the id and from
 * resources read through the Context or Activity passed in, so results follow the current device
 * qualifiers such as phone or tablet and orientation.
 */
public class NewsstandTemplates implements LayoutMetrics {

	/**
	 * Phone and tablet names of one template share an id, so "phone4" and "tablet4" both give 4.
	 * "home7_phone" shares 7 with "home7", and "home7_grid" is the only name for 8. No name maps
	 * to 3. The double-brace initializer builds an anonymous HashMap subclass and fills it once,
	 * at construction.
	 */
	private final Map<String, Integer> templateIdsByName = new HashMap<String, Integer>() {{
		put("tablet1", 1);
		put("phone1", 1);
		put("tablet2", 2);
		put("tablet4", 4);
		put("phone4", 4);
		put("phone5", 5);
		put("tablet5", 5);
		put("phone6", 6);
		put("tablet6", 6);
		put("home7", 7);
		put("home7_grid", 8);
		put("home7_phone", 7);
	}};

	/**
	 * Return the PublicationPopover raw position
	 * 
	 * @param activity
	 * @param style
	 * @return
	 */
	@Override
	public Rect getRectValueB(Activity activity, int style) {
		Rect popUpRect = null;
		int templateId = style;
		// Ids 1, 2, 4, 5, 6 and any unknown id share the default branch, which anchors on the
		// tabbed container's publication selection button. Only 7 and 8 anchor on the home toolbar
		// view instead.
		switch (templateId) {
		case 1:
		case 2:
		case 4:
		case 5:
		case 6:
		default:
			popUpRect = PublicationPopover.getRawRect(activity.findViewById(R.id.fragment_tabbed_container_publication_selection_button));
			break;
		case 7:
		case 8:
			View button = activity.findViewById(R.id.native_home_activity_toolbar_newsstand_level);
			popUpRect = PublicationPopover.getRawRect(button);
			// The toolbar rect is narrowed to its rightmost menu_item_width pixels. getDimension
			// returns a float that the cast truncates. With right at 1080 and a width of 144.7px,
			// left becomes 1080 - 144 = 936.
			int buttonWidth = (int) activity.getResources().getDimension(R.dimen.menu_item_width);
			popUpRect.left = popUpRect.right - buttonWidth;
			break;
		}
		return popUpRect;
	}

	/**
	 * Set the tabbed fragment primary text style
	 * 
	 * @param style
	 * @param liveConfig
	 * @param textView
	 */
	@Override
	public void setTextStyle(final int style, ConfigurationView liveConfig, final PPTextView textView) {
		// The primary tint key is the starting value, so ids 5, 6 and unknown ids keep it. The
		// explicit assignment for 1, 2 and 4 repeats it, and only 7 and 8 change to the secondary
		// tint key.
		int viewStyle = R.string.key_primary_tint_color_1;

		int templateId = style;
		switch (templateId) {
		case 1:
		case 2:
		case 4:
			viewStyle = R.string.key_primary_tint_color_1;
			break;
		case 7:
		case 8:
			viewStyle = R.string.key_secondary_tint_color_1;
			break;
		}

		liveConfig.setTextView(viewStyle, textView);

	}

	/* (non-Javadoc)
	 * @see com.ralsavia.paperlitsp.presentation.view.LayoutMetrics#getStringValueA(java.lang.String templateId)
	 */
	@Override
	public int getStringValueA(String templateId) {
		// The name must be a key of the map. For an unknown name, get returns null and unboxing it
		// to int throws NullPointerException. getStringValueB is the variant that tolerates absent
		// names.
		return templateIdsByName.get(templateId);
	}

	/* (non-Javadoc)
	 * @see com.ralsavia.paperlitsp.presentation.view.LayoutMetrics#getStringValueB(java.lang.String templateId, int mode)
	 */
	@Override
	public int getStringValueB(String templateId, int mode) {
		// Unknown names give -1 instead of throwing, and mode does not affect the result. For
		// example, "phone5" gives 5 and "phone3" gives -1.
		return templateIdsByName.containsKey(templateId) ? templateIdsByName.get(templateId) : -1;
	}

	/**
	 * Get the newsstand list LayoutManager for the template
	 * 
	 * @param template
	 * @param activity
	 * @return
	 */
	@Override
	public RecyclerView.LayoutManager createLayoutManagerA(int template, Activity activity) {

		RecyclerView.LayoutManager layoutManager;

		// Each known template reads its own column-count integer resource, and unknown ids reuse
		// template 1's resource. Template 8 reads the 7b resource, while template 7 reads 7a.
		switch (template) {
		case 1:
			layoutManager = createColumnLayoutManager(template, activity, R.integer.newsstand_list_cols_template_1);
			break;
		case 2:
			layoutManager = createColumnLayoutManager(template, activity, R.integer.newsstand_list_cols_template_2);
			break;
		case 4:
			layoutManager = createColumnLayoutManager(template, activity, R.integer.newsstand_list_cols_template_4);
			break;
		case 5: 
			layoutManager = createColumnLayoutManager(template, activity, R.integer.newsstand_list_cols_template_5);
			break;
		case 6:
			layoutManager = createColumnLayoutManager(template, activity, R.integer.newsstand_list_cols_template_6);
			break;
		case 7:
			layoutManager = createColumnLayoutManager(template, activity, R.integer.newsstand_list_cols_template_7a);
			break;
		case 8:
			layoutManager = createColumnLayoutManager(template, activity, R.integer.newsstand_list_cols_template_7b);
			break;
		default:
			layoutManager = createColumnLayoutManager(template, activity, R.integer.newsstand_list_cols_template_1);

		}

		return layoutManager;
	}

	@Override
	public RecyclerView.LayoutManager createLayoutManagerB(int template, Activity activity) {
		// Bookmarks read one shared column resource whatever the template. The template still
		// matters when that resource is -1, because it then chooses the linear orientation.
		return createColumnLayoutManager(template, activity, R.integer.bookmarks_list_columns);
	}

	@Override
	public RecyclerView.LayoutManager createLayoutManagerC(Activity activity, int template) {

		RecyclerView.LayoutManager layoutManager;

		// Template 5 gets a linear list, 7 and 8 a vertical grid, and every other id a vertical
		// linear list.
		switch (template) {
		case 5:
			layoutManager = new LinearLayoutManager(activity);
			// On phones template 5 always scrolls horizontally. On tablets it follows the screen:
			// horizontal in portrait, vertical in landscape. Any other orientation value keeps
			// LinearLayoutManager's default, which is vertical.
			boolean phone = activity.getResources().getBoolean(R.bool.is_phone);
			if (phone) {
				((LinearLayoutManager) layoutManager)
				.setOrientation(LinearLayoutManager.HORIZONTAL);
			} else {
				Configuration config = activity.getResources().getConfiguration();
				int orientation = config.orientation;
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					((LinearLayoutManager) layoutManager)
					.setOrientation(LinearLayoutManager.HORIZONTAL);
				} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					((LinearLayoutManager) layoutManager)
					.setOrientation(LinearLayoutManager.VERTICAL);
				}
			}
			break;
		case 7:
		case 8:
			// The column count comes from resources, so it can differ by device qualifier.
			int cols = activity.getResources().getInteger(R.integer.pub_sel_grid_col);
			layoutManager = new GridLayoutManager(activity, cols);
			((GridLayoutManager) layoutManager).setOrientation(GridLayoutManager.VERTICAL);
			break;
		default:
			layoutManager = new LinearLayoutManager(activity);
			((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
		}

		return layoutManager;
	}

	/**
	 * A column count of -1 selects a linear list; any other value gives a GridLayoutManager with
	 * that many spans. Example: a resource value of 3 gives a three-span grid. A value of -1 for
	 * template 4 in landscape gives a vertical linear list.
	 */
	private RecyclerView.LayoutManager createColumnLayoutManager(int template, Activity activity, int colsResId) {
		int cols = activity.getResources().getInteger(colsResId);
		if (cols != -1) {
			return new GridLayoutManager(activity, cols);
		}
		int orientation = getLinearOrientation(template, activity.getResources().getConfiguration().orientation);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
		linearLayoutManager.setOrientation(orientation);
		return linearLayoutManager;
	}

	/**
	 * Linear lists are vertical in landscape, except for template 5
	 */
	private int getLinearOrientation(int template, int screenOrientation) {
		// Template 4 in landscape gives VERTICAL and template 5 in landscape gives HORIZONTAL. Any
		// template in portrait gives HORIZONTAL.
		return template != 5 && screenOrientation == Configuration.ORIENTATION_LANDSCAPE
				? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL;
	}

	/**
	 * Check activity specific menu item set as selected template
	 * @param itemId
	 * @return
	 */
	@Override
	public boolean isListEnabled(int itemId, ArrayList<SizeListener> listeners) {
		// The result is true whenever the menu id is one of the seven template menu ids. Only an
		// unmatched id returns false, and in that case no listener is notified.
		boolean selection = true;
		switch (itemId) {
		// Each menu id is paired with its template id and that template's root view id. The 7_B
		// menu id maps to template 8, not 7.
		case R.id.native_home_activity_menu_template_1:
			notifyTemplateListeners(listeners, 1,
					R.id.native_home_activity_template_1);
			break;
		case R.id.native_home_activity_menu_template_2:
			notifyTemplateListeners(listeners, 2,
					R.id.native_home_activity_template_2);
			break;
		case R.id.native_home_activity_menu_template_4:
			notifyTemplateListeners(listeners, 4,
					R.id.native_home_activity_template_4);
			break;
		case R.id.native_home_activity_menu_template_5:
			notifyTemplateListeners(listeners, 5,
					R.id.native_home_activity_template_5);
			break;
		case R.id.native_home_activity_menu_template_6:
			notifyTemplateListeners(listeners, 6,
					R.id.native_home_activity_template_6);
			break;
		case R.id.native_home_activity_menu_template_7_A:
			notifyTemplateListeners(listeners, 7,
					R.id.native_home_activity_template_7_A);
			break;
		case R.id.native_home_activity_menu_template_7_B:
			notifyTemplateListeners(listeners, 8,
					R.id.native_home_activity_template_7_B);
			break;
		default:
			selection = false;
		}

		return selection;
	}
	
	/**
	 * Notify template listeners
	 * @param listeners
	 * @param template
	 * @param layout
	 */
	private void notifyTemplateListeners(ArrayList<SizeListener> listeners,
			int template, int layout) {
		// A null list is accepted and skips notification entirely. Listeners are called
		// synchronously, in list order, with the same two values.
		if (listeners != null) {
			for (SizeListener sizeChangedListener : listeners) {
				sizeChangedListener.onSizeChanged(template, layout);
			}
		}
	}

	@Override
	public int getStringValueC(String templateId) {

		// The looked-up id is unboxed for the switch, so an unknown name throws
		// NullPointerException here, as in getStringValueA. Ids 1 and 6 keep the template 1 menu
		// id.
		int template = R.id.native_home_activity_menu_template_1;

		switch (templateIdsByName.get(templateId)) {
		case 1:
			break;
		case 2:
			template = R.id.native_home_activity_menu_template_2;
			break;
		case 4:
			template = R.id.native_home_activity_menu_template_4;
			break;
		case 5:
			template = R.id.native_home_activity_menu_template_5;
			break;
		case 6:
			break;
		case 7:
			template = R.id.native_home_activity_menu_template_7_A;
			break;
		case 8:
			template = R.id.native_home_activity_menu_template_7_B;
			break;
		}

		return template;
	}

	@Override
	public int getStringValueD(String templateId) {
		// Only 7 and 8 yield a specific icon; every other known id returns null_icon. Note that
		// template 8 gets the list2 drawable.
		int icon = R.drawable.null_icon;

		switch (templateIdsByName.get(templateId)) {
		case 1:
			break;
		case 2:
			break;
		case 4:
			break;
		case 5:
			break;
		case 6:
			break;
		case 7:
			icon = R.drawable.list7_a;
			break;
		case 8:
			icon = R.drawable.list2;
			break;
		}

		return icon;
	}

	@Override
	public String getStringValueE(String templateId) {
		// The result is a display label. Ids 1 and 6 both read "Template 1", and 8 reads "Template
		// 7 B".
		String template = "Template 1";

		switch (templateIdsByName.get(templateId)) {
		case 1:
			break;
		case 2:
			template = "Template 2";
			break;
		case 4:
			template = "Template 4";
			break;
		case 5:
			template = "Template 5";
			break;
		case 6:
			break;
		case 7:
			template = "Template 7 A";
			break;
		case 8:
			template = "Template 7 B";
			break;
		}

		return template;
	}

	/**
	 * Apply list view elements appearance parameters
	 * 
	 * @param context
	 * @param parent
	 * @param itemId
	 * @param configuration
	 */
	@Override
	public void applyViewLayout(final Context context, View parent, int itemId, ConfigurationView configuration) {
		// Picks the highlight tint and its live key per template; unlisted ids keep the accent
		// defaults. For 4, 7 and 8 both are set to -1, and the -1 key below stops the live
		// listener from being registered.
		int colorResId = R.color.accent_background_color_1;
		int stringResId = R.string.key_accent_background_color_1;

		switch (itemId) {
		case 1:
			colorResId = R.color.accent_background_color_1;
			stringResId = R.string.key_accent_background_color_1;
			break;
		case 2:
			colorResId = R.color.primary_background_color_2;
			stringResId = R.string.key_primary_background_color_2;
			break;
		case 4:
			colorResId = -1;
			stringResId = -1;
			break;
		case 5:
			colorResId = R.color.primary_background_color_2;
			stringResId = R.string.key_primary_background_color_2;
			break;
		case 6:
			colorResId = R.color.accent_background_color_1;
			stringResId = R.string.key_accent_background_color_1;
			break;
		case 7:
			colorResId = -1;
			stringResId = -1;
			break;
		case 8:
			colorResId = -1;
			stringResId = -1;
			break;
		}

		// SRC_IN replaces the drawable's colour only where the drawable has pixels, so the
		// highlight keeps its shape and takes the tint.
		int highlightBackColor = ViewUtils.getColor(context, colorResId);
		final Drawable highlightBackground = ViewUtils.getDrawable(
				context, R.drawable.issue_list_selected_item_highlight);
		if (highlightBackground != null) {
			highlightBackground.setColorFilter(highlightBackColor,
					PorterDuff.Mode.SRC_IN);
		}

		// The tinted drawable becomes the background immediately. Any later live value only
		// changes its colour.
		final View view = parent;
		ViewUtils.setBackground(view, highlightBackground);

		if (configuration != null && stringResId != -1) {
			// The listener captures the same drawable instance that is already set as background.
			// Each value re-tints it in place and then sets it again. Color.BLACK is passed to
			// getColorIntOrDefault as the default colour.
			configuration.setConfigurationItem(stringResId, new ViewTarget(view) {
				@Override
				public void setData(Object value) {
					if (highlightBackground != null) {
						int color = RalsaviaUtilities.getColorIntOrDefault(
								value.toString(), Color.BLACK);
						highlightBackground.setColorFilter(color,
								PorterDuff.Mode.SRC_IN);
						ViewUtils.setBackground(view, highlightBackground);
					}
				}
			});
		}
	}

	/**
	 * Set list view elements appearance parameters
	 * 
	 * @param itemId
	 * @param configuration
	 * @param context
	 * @param parent
	 */
	@Override
	public int getViewValueA(int itemId, ConfigurationView configuration, Context context, View parent) {
		// Ids 1, 2, 5, 6 and unknown ids keep primary background 3. Template 4 uses primary 2, and
		// 7 and 8 use secondary 2.
		int stringResId = R.string.key_primary_background_color_3;
		int colorResId = R.color.primary_background_color_3;

		switch (itemId) {
		case 1:
			break;
		case 2:
			break;
		case 4:
			stringResId = R.string.key_primary_background_color_2;
			colorResId = R.color.primary_background_color_2;
			break;
		case 5:
			break;
		case 6:
			break;
		case 7:
		case 8:
			stringResId = R.string.key_secondary_background_color_2;
			colorResId = R.color.secondary_background_color_2;
			break;
		}

		// The resource colour is applied now, and then the view is registered under the live key.
		// configuration is dereferenced without a check, so it must be non-null here. The return
		// value is the colour resource id, not a resolved colour.
		parent.setBackgroundColor(ViewUtils.getColor(context, colorResId));
		configuration.setView(stringResId, parent);
		return colorResId;
	}
	

	/**
	 * Set list view elements appearance parameters
	 * 
	 * @param itemId
	 * @param configuration
	 * @param parent
	 * @param context
	 */
	@Override
	public int getViewValueB(int itemId, ConfigurationView configuration, View parent, Context context) {

		// Template 4 keeps primary 1, 7 and 8 take secondary 1, and the default branch gives 5, 6
		// and unknown ids primary 3.
		int stringResId = R.string.key_primary_background_color_1;
		int colorResId = R.color.primary_background_color_1;
		switch (itemId) {
		case 1:
		case 2:
			// On phones, templates 1 and 2 get a transparent background and no live key, so this
			// method registers nothing for them. On tablets they keep primary 1.
			boolean isPhone = context.getResources().getBoolean(R.bool.is_phone);
			if (isPhone) {
				stringResId = -1;
				colorResId = R.color.transparent;
			}
			break;
		case 4:
			break;
		case 7:
		case 8:
			stringResId = R.string.key_secondary_background_color_1;
			colorResId = R.color.secondary_background_color_1;
			break;
		default:
			stringResId = R.string.key_primary_background_color_3;
			colorResId = R.color.primary_background_color_3;
			break;
		}

		parent.setBackgroundColor(ViewUtils.getColor(context, colorResId));
		// Registration is skipped when no key applies or configuration is null, so callers may
		// pass null here.
		if (stringResId != -1 && configuration != null) {
			configuration.setView(stringResId, parent);
		}
		return colorResId;
	}

	/**
	 * Set archive element view appearance parameters
	 * @param configuration
	 * @param view
	 * @param context
	 */
	@Override
	public void applyConfigToView(ConfigurationView configuration, View view, Context context) {
		// Every template uses the same default archive style. A fresh style and binder are built
		// on each call.
		DefaultArchiveLayoutStyle liveStyle = new DefaultArchiveLayoutStyle();
		ArchivePanelBinder binder = new ArchivePanelBinder(liveStyle);
		binder.bind(context, view, configuration);
	}

	/**
	 * Set bookmarks element view appearance parameters
	 * 
	 * @param configuration
	 * @param itemId
	 * @param parent
	 * @param context
	 */
	@Override
	public void applyViewStateB(int itemId, ConfigurationView configuration, View parent, Context context) {
		// Only 7 and 8 use SecondaryColorScheme, which the assignment shows is a
		// DefaultBookmarksLayoutStyle. All other ids, unknown ones included, use the default
		// style.
		DefaultBookmarksLayoutStyle liveStyle = null;

		switch (itemId) {
		case 1:
		case 2:
		case 4:
		case 5:
		case 6:
		default:
			liveStyle = new DefaultBookmarksLayoutStyle();
			break;
		case 7:
		case 8:
			liveStyle = new SecondaryColorScheme();
		}
		BookmarksPanelBinder binder = new BookmarksPanelBinder(liveStyle);
		binder.bind(context, parent, configuration);
	}

	@Override
	public void applyViewStateC(int itemId, ConfigurationView configuration, View parent, Context context) {
		// Ids 6 and 7 are left untouched. Every other id, 8 included, goes through getViewValueB,
		// and the colour id it returns is discarded.
		switch (itemId) {
		case 6:
		case 7:
			break;
		default:
			getViewValueB(itemId, configuration, parent, context);
		}


	}

	/**
	 * Set home element view appearance parameters
	 * 
	 * @param itemId
	 * @param primaryView
	 * @param secondaryView
	 * @param configuration
	 * @param context
	 */
	@Override
	public int getTextValue(int itemId, PPTextView primaryView, PPTextView secondaryView, ConfigurationView configuration, Context context) {
		// Only 7 and 8 recolour the views; every other id touches nothing and returns -1. Either
		// view may be null and is then skipped, but configuration is dereferenced whenever a view
		// is present.
		int stringValueId = -1;
		int colorValueId = -1;

		switch (itemId) {
		case 7:
		case 8:
			stringValueId = R.string.key_secondary_tint_color_1;
			colorValueId = R.color.secondary_tint_color_1;
			break;
		}

		if (stringValueId != -1) {
			if (primaryView != null) {
				primaryView.setTextColor(ViewUtils.getColor(context, colorValueId));
				configuration.setTextView(stringValueId, primaryView);
			}

			if (secondaryView != null) {
				secondaryView.setTextColor(ViewUtils.getColor(context, colorValueId));
				configuration.setTextView(stringValueId, secondaryView);
			}
		}

		return colorValueId;
	}

	@Override
	public boolean isFragmentActive(Context context, int itemId, TabbedFragment fragment) {
		boolean activate = false;

		// The tablet archive fragment is never activated, whatever the template. This check runs
		// before the switch, so it also overrides ids 1 and 2.
		if (fragment instanceof ArchiveIssueSelectionFragmentTablet) {
			return false;
		}
		// The fragment is active for 1 and 2 everywhere and for 4 only on tablets. It is never
		// active for 5 to 8 or for unknown ids.
		switch (itemId) {
		case 1:
		case 2:
			activate = true;
			break;
		case 4:
			activate = !context.getResources().getBoolean(R.bool.is_phone);
			break;
		}

		return activate;
	}

	@Override
	public float getFloatValue(Context context, int itemId) {

		Resources res = context.getResources();
		// The integer resource is widened to a float size. Only template 4 overrides the default.
		float textSize = res.getInteger(R.integer.tab_textsize_template_def);

		switch (itemId) {
		case 1:
		case 2:
		case 5:
		case 6:
		case 7:
		case 8:
			break;
		case 4:
			textSize = res.getInteger(R.integer.tab_textsize_template_4);
			break;
		}

		return textSize;
	}

	@Override
	public Rect getRectValueA(Context context, int itemId) {
		Resources res = context.getResources();
		// All four sides start at the default padding in pixels. Template 4 reads each side from
		// its own resource.
		int padding = res.getDimensionPixelSize(R.dimen.tab_padding_template_def);
		int left = padding;
		int top = padding;
		int right = padding;
		int bottom = padding;

		switch (itemId) {
		case 1:
		case 2:
		case 5:
		case 6:
		case 7:
		case 8:
			break;
		case 4:
			left = res.getDimensionPixelSize(R.dimen.tab_padding_template_4_left);
			top = res.getDimensionPixelSize(R.dimen.tab_padding_template_4_top);
			right = res.getDimensionPixelSize(R.dimen.tab_padding_template_4_rigth);
			bottom = res.getDimensionPixelSize(R.dimen.tab_padding_template_4_bottom);
			break;
		}

		Rect paddingRect = new Rect(left, top, right, bottom);

		return paddingRect;
	}

	@Override
	public void setTextViewValue(int itemId, TextView textView) {
		// Every id except 4 bolds the current typeface and keeps its family; unknown ids share
		// that default branch. Template 4 leaves the style unchanged.
		switch (itemId) {
		case 1:
		case 2:
		case 5:
		case 6:
		case 7:
		case 8:
		default:
			Typeface typeface = textView.getTypeface();
			textView.setTypeface(typeface, Typeface.BOLD);
			break;
		case 4:
			break;
		}
	}

	@Override
	public  SelectionViewCallbacks createIssueViewHolder(int itemId, FragmentActivity activity,
			IssueModel issue, IssueActions issueActions,
			int selectedMenuId, com.ralsavia.paperlitsp.presentation.presenters.IssueActions presenterActions) {
		// Only template 4 gets a NewsstandTertiaryActions. Every other id, known or not, leaves
		// the switch and gets an IssueOpenAtPresenter that carries the selected menu id.
		switch (itemId) {
		case 1:
			break;
		case 2:
			break;
		case 4:
			return new NewsstandTertiaryActions(activity,
					issue, issueActions, selectedMenuId, presenterActions);
		case 5:
			break;
		case 6:
			break;
		case 7:
		case 8:
			break;
		}
		return new IssueOpenAtPresenter(activity, issue,
				issueActions, selectedMenuId, presenterActions);
	}

	@Override
	public SelectionViewCallbacks createIssueViewHolderDefault(int itemId, FragmentActivity activity,
			IssueModel issue, IssueActions issueActions,
			com.ralsavia.paperlitsp.presentation.presenters.IssueActions presenterActions) {

		SelectionViewCallbacks viewHolder = null;

		// Each known template gets its own holder class, and unknown ids get IssueOpenPresenter.
		switch (itemId) {
		case 1:
			viewHolder = new NewsstandPrimaryActions(activity, issue,
					issueActions, presenterActions);
			break;
		case 2:
			viewHolder = new NewsstandSecondaryActions(activity, issue,
					issueActions, presenterActions);
			break;
		case 4:
			viewHolder = new NewsstandQuaternaryActions(activity, issue,
					issueActions, presenterActions);
			break;
		case 5:
			viewHolder = new NewsstandQuinaryActions(activity, issue,
					issueActions, presenterActions);
			break;
		case 6:
			viewHolder = new NewsstandHomeActions(activity, issue,
					issueActions, presenterActions);
			break;
		// Cases 7 and 8 have no break and fall into default. The null check there keeps the
		// IssueActionPresenter just built, so IssueOpenPresenter is created only for ids that
		// assigned nothing.
		case 7:
		case 8:
			viewHolder = new IssueActionPresenter(activity, issue,
					issueActions, presenterActions);
		default:
			if (viewHolder == null) {
				viewHolder = new IssueOpenPresenter(activity, issue,
						issueActions, presenterActions);
			}
		}


		return viewHolder;
	}

	@Override
	public NewsstandBannersContainer createBannersContainer(Activity activity, int style) {
		// Only templates 4 and 5 look up a banner container; every other id returns null, so
		// callers must handle null. The cast expects the found view to be a
		// NewsstandBannersContainer.
		NewsstandBannersContainer templateContainer = null;

		switch (style) {
		case 1: 
			break;
		case 2: 
			break;
		case 4:
			templateContainer = (NewsstandBannersContainer) activity
			.findViewById(R.id.native_home_activity_template_4_banners_container);
			break;
		case 5:
			templateContainer = (NewsstandBannersContainer) activity
			.findViewById(R.id.native_home_activity_template_5_banners_container);
			break;
		case 6: 
			break;
		}

		return templateContainer;
	}

	@Override
	public NewsstandBottomBar createBottomBar(Activity activity, int style) {
		// Templates 1, 2, 4 and 5 each look up their own bottom bar view, while 6, 7, 8 and
		// unknown ids return null. findViewById also yields null when the current layout lacks
		// that id.
		NewsstandBottomBar mainActivityTemplateBar = null;

		switch (style) {
		case 1: 
			mainActivityTemplateBar = (NewsstandBottomBar) activity
			.findViewById(R.id.native_home_activity_template_1_bottombar);
			break;
		case 2:
			mainActivityTemplateBar = (NewsstandBottomBar) activity
			.findViewById(R.id.native_home_activity_template_2_bottombar);
			break;
		case 4:
			mainActivityTemplateBar = (NewsstandBottomBar) activity
			.findViewById(R.id.native_home_activity_template_4_bottombar);
			break;
		case 5:
			mainActivityTemplateBar = (NewsstandBottomBar) activity
			.findViewById(R.id.native_home_activity_template_5_bottombar);
			break;
		case 6:
			break;
		}

		return mainActivityTemplateBar;
	}
	
	@Override
	public int getActivityValue(Activity activity, int style, int startRow) {
		// The result is a pixel offset for a starting row: row height times startRow, truncated.
		// With a 120.5px row and startRow 3, 361.5 becomes 361. Templates 5, 7 and 8 return -1.
		int offset = -1;

		switch (style) {
		case 1:
		case 2:
		case 4:
		case 6:
		default:
			float height = activity.getResources().getDimension(R.dimen.row_publication_height);
			offset = (int) (height * startRow);
			break;
		case 5:
		case 7:
		case 8:
			break;
		}

		return offset;
	}
	
	@Override
	public void applyViewState(Context context, int style, boolean selected, View v, ConfigurationView configuration) {
		// backColorId holds a resolved colour value, not a resource id, and -1 means no colour was
		// chosen. For 7 and 8 both stay -1, so the view is not changed.
		int backColorId = -1;
		int liveId = -1;

		switch (style) {
		case 1:
		case 2:
		case 4:
		case 6:
		default:
			if (selected) {
				backColorId = ViewUtils.getColor(context, R.color.primary_background_color_2);
				liveId = R.string.key_primary_background_color_2;
			} else {
				backColorId = ViewUtils.getColor(context, R.color.primary_background_color_3);
				liveId = R.string.key_primary_background_color_3;
			}
			break;
		case 5:
			// Template 5 colours only the publication name child, not the whole row. When
			// unselected, that child becomes transparent and gets no live key.
			v = v.findViewById(R.id.publication_name_text);
			if (selected) {
				backColorId = ViewUtils.getColor(context, R.color.primary_background_color_2);
				liveId = R.string.key_primary_background_color_2;
			} else {
				backColorId = ViewUtils.getColor(context, R.color.transparent);
				liveId = -1;
			}
			break;
		case 7:
		case 8:
			break;
		}

		if (backColorId != -1) {
			v.setBackgroundColor(backColorId);
		}

		// Live registration happens only for template 5. For 1, 2, 4, 6 and unknown ids the liveId
		// chosen above is not registered and configuration is not read, so it may be null for
		// them.
		if (isItemEnabledI(style) && liveId != -1) {
			configuration.setView(liveId, v);
		}
	}
	
	@Override
	public boolean isFragmentEnabled(int style, FragmentActivity activity) {
		// Every branch returns a value. For 1, 2, 4, 6 and unknown ids the answer is whether the
		// device is a phone; 5 is always false, and 7 and 8 are always true.
		switch (style) {
		case 1:
		case 2:
		case 4:
		case 6:
		default:
			return activity.getResources().getBoolean(R.bool.is_phone);
		case 5:
			return false;
		case 7:
		case 8:
			return true;
		}
	}

	@Override
	public boolean isContextEnabled(int style, Context context) {

		// True for 1, 2, 4 and 5; false for 6, 7, 8 and unknown ids. context is not read.
		boolean isContextEnabled = false;

		switch (style) {
		case 1:
		case 2:
		case 4:
		case 5:
			isContextEnabled = true;
			break;
		case 7:
		case 8:
			break;
		}

		return isContextEnabled;
	}

	@Override
	public boolean isContextEnabledB(Context context, int style) {

		// True for 1, 2 and 5, and true for 7 only on tablets. Ids 4, 6, 8 and unknown ids stay
		// false.
		boolean isContextEnabled = false;

		switch (style) {
		case 1:
		case 2:
		case 5:
			isContextEnabled = true;
			break;
		case 4:
			break;
		case 7:
			isContextEnabled = !context.getResources().getBoolean(R.bool.is_phone);
			break;
		}

		return isContextEnabled;
	}

	@Override
	public void bindViewHolderA(int itemId, Context context, ConfigurationView configuration, SPViewHolder viewHolder, int position) {
		// Product rows are styled per template. 7 and 8 share HighContrastColorScheme, and unknown
		// ids fall back to the template 1 theme. A new style and binder are built for each call.
		ProductStyle liveStyle = null;

		switch (itemId) {
		case 1:
			liveStyle = new NewsstandPrimaryTheme();
			break;
		case 2:
			liveStyle = new NewsstandSecondaryTheme();
			break;
		case 4:
			liveStyle = new NewsstandQuaternaryTheme();
			break;
		case 5:
			liveStyle = new NewsstandQuinaryTheme();
			break;
		case 6:
			liveStyle = new NewsstandHomeTheme();
			break;
		case 7:
		case 8:
			liveStyle = new HighContrastColorScheme();
			break;
		default:
			liveStyle = new NewsstandPrimaryTheme();
		}

		ProductViewBinder binder = new ProductViewBinder(liveStyle, configuration,
				viewHolder);
		binder.bind(position);
	}

	@Override
	public void bindViewHolderB(Context context, ConfigurationView configuration, SPViewHolder viewHolder, int position) {
		// Always uses ProductStyleA, whatever the template; context is not read.
		ProductStyleA liveStyle = new ProductStyleA();
		ProductViewBinder binder = new ProductViewBinder(liveStyle, configuration, viewHolder);
		binder.bind(position);
	}

	@Override
	public void bindViewHolderC(int itemId, Context context, ConfigurationView configuration, SPViewHolder viewHolder, int position) {
		ProductStyle liveStyle = null;

		// 7 and 8 use AccentColorScheme. Every other id, unknown ones included, uses
		// ProductStyleB.
		switch (itemId) {
		case 1:
		case 2:
		case 4:
		case 5:
		case 6:
		default:
			liveStyle = new ProductStyleB();
			break;
		case 7:
		case 8:
			liveStyle = new AccentColorScheme();
			break;
		}

		ProductViewBinder binder = new ProductViewBinder(liveStyle, configuration,
				viewHolder);
		binder.bind(position);
	}

	@Override
	public boolean isItemVisibleB(int itemId) {
		// This ternary, like those below it, only wraps its boolean test, so the method returns
		// exactly that condition.
		return itemId == 7 || itemId == 8 ? true : false;
	}

	@Override
	public boolean isItemVisibleC(int itemId) {
		return itemId == 7 || itemId == 8 ? true : false;
	}

	@Override
	public boolean isItemVisibleD(int itemId) {
		return itemId == 7 || itemId == 8 ? true : false;
	}

	@Override
	public boolean isNonBannerTemplate(int itemId) {
		// False only for 4 and 5, the two ids for which createBannersContainer looks up a
		// container.
		return itemId != 4 && itemId != 5 ? true : false;
	}

	@Override
	public boolean isItemSelectedM(int itemId) {
		// True for 7, 8 and any id outside 1, 2, 4, 5 and 6, unknown ids included.
		return itemId != 1 && itemId != 2 && itemId != 4 && itemId != 5
				&& itemId != 6 ? true : false;
	}

	@Override
	public boolean isItemEnabledI(int itemId) {
		// True only for 5. applyViewState uses this to decide whether to register a view with the
		// live configuration.
		return itemId == 5 ? true : false;
	}

	@Override
	public boolean isItemEnabledJ(int itemId) {
		// Returns true for every id.
		return true;
	}

	@Override
	public boolean isIntValueH(int itemId) {
		// True for 1, 2, 5, 7 and 8; false for 4, 6 and unknown ids.
		return itemId == 1 || itemId == 2 || itemId == 5 || itemId == 7
				|| itemId == 8 ? true : false;
	}

	@Override
	public boolean isIntValueK(int itemId) {
		// False only for 7 and 8.
		return itemId != 7 && itemId != 8 ? true : false;
	}

	@Override
	public boolean isIntValueM(int itemId) {
		return itemId == 8 ? true : false;
	}

	@Override
	public boolean isIntValueO(int itemId) {
		return itemId == 1 || itemId == 2 || itemId == 5 ? true : false;
	}

	@Override
	public boolean isIntValueN(int itemId) {
		return itemId == 5 || itemId == 7 || itemId == 8 ? true : false;
	}

	@Override
	public boolean isIntValueZ(int itemId) {
		return itemId == 1 || itemId == 2 ? true : false;
	}

	@Override
	public boolean isIntValueX(int itemId) {
		return itemId == 4 || itemId == 5 ? true : false;
	}

	@Override
	public boolean isIntValueY(int itemId) {
		// False for 4, 5 and 6; true for every other id, unknown ones included.
		return itemId != 4 && itemId != 5 && itemId != 6 ? true : false;
	}

	@Override
	public boolean isItemHiddenQ(int itemId) {
		return itemId == 5 ? true : false;
	}

	@Override
	public boolean isHome7Template(int itemId) {
		return itemId == 7 || itemId == 8 ? true : false;
	}

	@Override
	public boolean isItemHiddenS(int itemId) {
		return itemId == 7 || itemId == 8 ? true : false;
	}

	@Override
	public boolean isItemHiddenU(int itemId) {
		// False only for 5.
		return itemId != 5 ? true : false;
	}

	@Override
	public boolean isItemHiddenT(int itemId) {
		// Same condition as isItemHiddenV: false for 6, 7 and 8.
		return itemId != 6 && itemId != 7 && itemId != 8 ? true : false;
	}

	@Override
	public boolean isItemHiddenV(int itemId) {
		return itemId != 6 && itemId != 7 && itemId != 8 ? true : false;
	}

	@Override
	public int getIntValueU(int itemId) {
		// Gives the live key for 7 and 8 and -1 otherwise. It pairs with getIntValueT, which gives
		// the matching colour resource under the same condition.
		return itemId == 7 || itemId == 8 ? R.string.key_accent_background_color_1 : -1;
	}

	@Override
	public int getIntValueT(int itemId) {
		return itemId == 7 || itemId == 8 ? R.color.accent_background_color_1 : -1;
	}

	@Override
	public int getIntValueP(int itemId) {
		// 7 and 8 get the sliding tab layout; other ids get -1.
		return itemId == 7 || itemId == 8 ? R.layout.sliding_tab_view_template_home_7 : -1;
	}

	@Override
	public int getIntValueW(int itemId) {
		// Pairs with getIntValueV: the secondary tint 2 key and its colour resource, both only for
		// 7 and 8.
		return itemId == 7 || itemId == 8 ? R.string.key_secondary_tint_color_2 : -1;
	}

	@Override
	public int getIntValueV(int itemId) {
		return itemId == 7 || itemId == 8 ? R.color.secondary_tint_color_2 : -1;
	}

	@Override
	public int getItemSpacingA(int itemId) {
		boolean isVisible = itemId == 7 || itemId == 8 ? true : false;
		// 7 and 8 get the empty string resource and other ids get the buy string. The result is a
		// string resource id, not text.
		return isVisible ? R.string.empty : R.string.sp_buy;
	}

	@Override
	public int getItemSizeF(int itemId) {
		// Gives the same accent background colour resource for every id.
		return R.color.accent_background_color_1;
	}

	@Override
	public int getItemSizeG(int itemId) {
		// Gives the same accent tint colour resource for every id.
		return R.color.accent_tint_color_1;
	}

	@Override
	public int getItemSizeH(int itemId) {
		// Template 5 has its own publication list layout, and 7 and 8 share one. Other ids use the
		// multi publication selection layout.
		switch (itemId) {
		case 5:
			return R.layout.fragment_publications_list_template_5;
		case 7:
		case 8:
			return R.layout.fragment_publications_list_template_7;
		}
		return R.layout.fragment_multi_publication_selection;
	}

	@Override
	public int getItemOffsetK(int itemId) {
		// Template 6 uses toolbar_search, and every other id uses ic_search.
		return itemId != 6 ? R.drawable.ic_search : R.drawable.toolbar_search;
	}

	@Override
	public int getIntValueJ(int itemId) {
		// 4 and 5 return -1 instead of a detail container id. Template 6 and unknown ids fall back
		// to template 1's container.
		switch (itemId) {
		case 1:
			return R.id.native_home_activity_template_1_detail_container;
		case 5:
			return -1;
		case 4:
			return -1;
		case 2:
			return R.id.native_home_activity_template_2_detail_container;
		case 6:
			break;
		case 7:
			return R.id.native_home_activity_template_7_A_detail_container;
		case 8:
			return R.id.native_home_activity_template_7_B_detail_container;
		}
		return R.id.native_home_activity_template_1_detail_container;
	}

	@Override
	public int getIntValueL(int itemId) {
		// Template 8 is not listed, so it shares fragment_issue_list with 1, 2 and unknown ids.
		switch (itemId) {
		case 1:
			break;
		case 5:
			return R.layout.fragment_issue_list_template_5;
		case 4:
			return R.layout.fragment_issue_list_template_4;
		case 2:
			break;
		case 6:
			return R.layout.template6_newsstand_list;
		case 7:
			return R.layout.fragment_issue_list_template_7;
		}
		return R.layout.fragment_issue_list;
	}

	@Override
	public int getIntValueE(int itemId) {
		// 5 has its own element layout and 7 and 8 share one. Ids 1, 2, 4, 6 and unknown ids use
		// row_publication.
		switch (itemId) {
		case 1:
			break;
		case 5:
			return R.layout.publication_list_element_template_5;
		case 2:
			break;
		case 4:
			break;
		case 6:
			break;
		case 7:
		case 8:
			return R.layout.publication_list_element_template_7;
		}

		return R.layout.row_publication;
	}

	@Override
	public int getIntValueI(int itemId) {
		// Every id returns the bookmark element layout; no case changes the result.
		switch (itemId) {
		case 1:
			break;
		case 2:
			break;
		case 5:
			break;
		case 4:
			break;
		case 6:
			break;
		case 8:
			break;
		case 7:
			break;
		}

		return R.layout.issue_list_element_bookmark;
	}

	@Override
	public int getIntValueD(int itemId) {
		// Each template except 1 has its own issue element layout; 7 and 8 use different ones.
		// Template 1 and unknown ids get template 1's layout.
		switch (itemId) {
		case 1:
			break;
		case 2:
			return R.layout.issue_list_element_template_2;
		case 5:
			return R.layout.issue_list_element_template_5;
		case 4:
			return R.layout.issue_list_element_template_4;
		case 6:
			return R.layout.issue_list_element_template_6;
		case 8:
			return R.layout.issue_list_element_template_7_b;
		case 7:
			return R.layout.issue_list_element_template_7_a;
		}

		return R.layout.issue_list_element_template_1;
	}

	@Override
	public int getBooleanValue(boolean phone, int itemId) {
		// Phones always give 1, whatever the template. On tablets, 7 and 8 give 2 and every other
		// id gives 0.
		if (phone) {
			return 1;
		}

		switch (itemId) {
		case 1:
		case 2:
			break;
		case 5:
			break;
		case 4:
			break;
		case 6:
			break;
		case 7:
		case 8:
			return 2;
		}

		return 0;
	}

	@Override
	public int getContextResValue(Context context, int itemId) {
		// Gives 1 for 7 and 8 and 0 otherwise; context is not read.
		switch (itemId) {
		case 1:
			break;
		case 2:
			break;
		case 5:
			break;
		case 4:
			break;
		case 6:
			break;
		case 7:
		case 8:
			return 1;
		}

		return 0;
	}

	@Override
	public int getContextValue(int itemId, Context context) {
		// Returns a live background key: primary 3 for 5, secondary 2 for 7 and 8, and primary 1
		// for every other id.
		switch (itemId) {
		case 1:
			break;
		case 2:
			break;
		case 5:
			return R.string.key_primary_background_color_3;
		case 4:
			break;
		case 6:
			break;
		case 7:
		case 8:
			return R.string.key_secondary_background_color_2;
		}

		return R.string.key_primary_background_color_1;
	}

	@Override
	public int getItemPaddingP(int itemId) {
		// Returns primary 2 for 5 and accent 1 for 4. Every other id, 7 and 8 included, gets
		// primary 1.
		switch (itemId) {
		case 1:
			break;
		case 2:
			break;
		case 5:
			return R.string.key_primary_background_color_2;
		case 4:
			return R.string.key_accent_background_color_1;
		case 6:
			break;
		case 7:
		case 8:
			break;
		}
		return R.string.key_primary_background_color_1;

	}

	@Override
	public boolean isItemSelectedL(int itemId) {
		// True only for 5.
		return itemId == 5 ? true : false;
	}

	@Override
	public boolean isItemSelectedN(int itemId) {
		// True only for 6, the same condition as isItemSelectedO.
		return itemId == 6 ? true : false;
	}

	@Override
	public boolean isItemSelectedO(int itemId) {
		return itemId == 6 ? true : false;
	}

	@Override
	public int getLayoutValue(int itemId) {
		// Uses the same template-to-menu mapping as getStringValueC, but starts from the numeric
		// id. Ids 1, 6 and unknown ids get template 1's menu id.
		switch (itemId) {
		case 1:
			break;
		case 2:
			return R.id.native_home_activity_menu_template_2;
		case 5:
			return R.id.native_home_activity_menu_template_5;
		case 4:
			return R.id.native_home_activity_menu_template_4;
		case 6:
			break;
		case 7:
			return R.id.native_home_activity_menu_template_7_A;
		case 8:
			return R.id.native_home_activity_menu_template_7_B;
		}
		return R.id.native_home_activity_menu_template_1;
	}

	@Override
	public int getDefaultLayoutValue() {
		// Template 1 is the default id.
		return 1;
	}

	@Override
	public String getStringValueF(int itemId) {
		// Only 7 and 8 get an icon name; other ids get the empty string.
		switch (itemId) {
		case 1:
			break;
		case 2:
			break;
		case 5:
			break;
		case 4:
			break;
		case 6:
			break;
		case 7:
		case 8:
			return "ui-icon-newsstand";
		}

		return "";
	}

	@Override
	public String getStringValueG(int itemId) {
		// Only 7 and 8 get an icon name; other ids get the empty string.
		switch (itemId) {
		case 1:
			break;
		case 2:
			break;
		case 5:
			break;
		case 4:
			break;
		case 6:
			break;
		case 7:
		case 8:
			return "ui-icon-library";
		}

		return "";
	}

	@Override
	public String getStringValueH(int itemId) {
		// Only 7 and 8 get an icon name; other ids get the empty string.
		switch (itemId) {
		case 1:
			break;
		case 2:
			break;
		case 5:
			break;
		case 4:
			break;
		case 6:
			break;
		case 7:
		case 8:
			return "ui-icon-bookmarks";
		}

		return "";
	}

	@Override
	public int getIntValueG(int itemId) {
		// Returns the tabbed container layout per template. Template 6 uses a web home layout, and
		// unknown ids keep template 1's.
		int resId = R.layout.fragment_tabbed_container_template_1;
		switch (itemId) {
		case 1:
			break;
		case 2:
			resId = R.layout.fragment_tabbed_container_template_2;
			break;
		case 5:
			resId = R.layout.fragment_tabbed_container_template_5;
			break;
		case 4:
			resId = R.layout.fragment_tabbed_container_template_4;
			break;
		case 6:
			resId = R.layout.fragment_tabbed_web_home_template_6;
			break;
		case 7:
			resId = R.layout.fragment_tabbed_container_template_7_a;
			break;
		case 8:
			resId = R.layout.fragment_tabbed_container_template_7_b;
		}
		return resId;
	}

	@Override
	public int getIntValueF(int itemId) {
		// Only 1, 2 and 7 have issue details layouts. Ids 4, 5, 6, 8 and unknown ids get
		// empty_layout; for 8 this is assigned explicitly.
		int resId = R.layout.empty_layout;

		switch (itemId) {
		case 1:
			resId = R.layout.fragment_issue_details_template_1;
			break;
		case 2:
			resId = R.layout.fragment_issue_details_template_2;
			break;
		case 5:
			break;
		case 4:
			break;
		case 6:
			break;
		case 7:
			resId = R.layout.fragment_issue_details_template_7_a;
			break;
		case 8:
			resId = R.layout.empty_layout;
			break;
		}

		return resId;
	}

	@Override
	public int getIntValueC(int itemId) {
		// Returns the view id of each template's tabbed container, and unknown ids use template
		// 1's.
		int resId = R.id.native_home_activity_template_1_tabbed_container;
		switch (itemId) {
		case 1:
			break;
		case 2:
			resId = R.id.native_home_activity_template_2_tabbed_container;
			break;
		case 5:
			resId = R.id.native_home_activity_template_5_tabbed_container;
			break;
		case 4:
			resId = R.id.native_home_activity_template_4_tabbed_container;
			break;
		case 6:
			resId = R.id.native_home_activity_template_6_tabbed_container;
			break;
		case 7:
			resId = R.id.native_home_activity_template_7_A_tabbed_container;
			break;
		case 8:
			resId = R.id.native_home_activity_template_7_B_tabbed_container;
		}
		return resId;
	}

	@Override
	public int getIntValueB(int itemId) {
		// Returns the root view id per template. These are the same ids that isListEnabled passes
		// to listeners for each template, with 8 mapping to 7_B.
		int resId = R.id.native_home_activity_template_1;
		switch (itemId) {
		case 1:
			break;
		case 2:
			resId = R.id.native_home_activity_template_2;
			break;
		case 5:
			resId = R.id.native_home_activity_template_5;
			break;
		case 4:
			resId = R.id.native_home_activity_template_4;
			break;
		case 6:
			resId = R.id.native_home_activity_template_6;
			break;
		case 7:
			resId = R.id.native_home_activity_template_7_A;
			break;
		case 8:
			resId = R.id.native_home_activity_template_7_B;
		}
		return resId;
	}

}
