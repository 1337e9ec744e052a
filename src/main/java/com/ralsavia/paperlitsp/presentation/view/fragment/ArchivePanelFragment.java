/*
 * Shows a tab of bookmarked issues for a set of publications and offers an edit mode for deleting
 * several bookmarks at once. newInstance packs the publication ids, template and tab label into
 * the arguments. onCreate reads them, turns the matching favorites into holders in items,
 * registers a local broadcast receiver and attaches a view model. onCreateView wires the buttons,
 * and updateIssueList builds or refreshes the adapter from items. The selectionMode flag is shared
 * by the edit toggle, the broadcast handler and isSelectionEnabled. Deletion goes through a
 * confirm dialog, saves the reduced favorite list and then reloads and redraws.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.configuration.ThemeResourceResolver;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.data.repository.PublicationRepository;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.presentation.mapper.IssueActionCallbacks;
import com.ralsavia.paperlitsp.presentation.presenters.IssueOptionsPresenter;
import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;
import com.ralsavia.paperlitsp.presentation.view.activity.HostActivityCallbacks;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueSelectionAdapter;
import com.ralsavia.paperlitsp.presentation.view.fragment.layout.IssueGridLayoutProvider;
import com.ralsavia.paperlitsp.presentation.view.fragment.layout.LayoutManagerProvider;
import com.ralsavia.paperlitsp.presentation.view.viewmodel.IssueListViewModel;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.navigation.IssueActions;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.favorite.Favorite;
import com.ralsavia.reader.model.favorite.FavoriteList;
import com.ralsavia.reader.model.favorite.storage.FavoriteStore;
import com.ralsavia.reader.ui.dialog.BaseAlertDialog;
import com.ralsavia.reader.ui.dialog.OkCancelDialog;
import com.ralsavia.reader.selection.model.Selectable;
import com.ralsavia.reader.selection.manager.SelectionManager;
import com.ralsavia.reader.util.menu.BitmapDrawableLoader;
import com.ralsavia.reader.view.PPTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tab showing the user's bookmarked issues, with an edit mode to delete them.
 */
public class ArchivePanelFragment extends
    TabbedFragment implements SelectionManager.SelectionCallback<Favorite> {

  /**
   * Writes the whole favorite list back after bookmarks are removed in deleteSelectedIssues.
   */
  private final FavoriteStore favoriteStore = new FavoriteStore();
  /**
   * Nothing in this class assigns the package-visible fields below. They are read in onCreate
   * after ComponentInjector.inject and in onCreateView.
   */
  ConfigurationView configuration;
  IssueActions navigator;
  PublicationRepository publicationRepository;
  IssueActionCallbacks presenter;
  LayoutMetrics viewFactory;
  private ArchiveListFactory listFactory;
  IssueOptionsPresenter viewModelBinder;
  private Drawable trashIcon;
  private Drawable trashIconOff;
  private BitmapDrawableLoader drawableLoader;
  private ProgressBar progressBar;
  private LinearLayout contentLayout;
  private PPTextView emptyMessage;
  private RecyclerView issuesList;
  private IssueSelectionAdapter adapter;
  private Button selectAllButton;
  private Button modifyButton;
  private ImageButton deleteButton;
  /**
   * Rebuilt as a new list by every loadIssues call that gets favorites, and handed to the adapter
   * by reference. It stays null until favorites are first found.
   */
  private CopyOnWriteArrayList<PaperModelHolder> items;
  private int selectedTemplate;
  private ArrayList<String> publicationIds;
  private boolean multiplePublications;
  /**
   * True while the edit (selection) mode is on. toggleEditMode flips it, and onArchiveActivated
   * and isSelectionEnabled read it.
   */
  private boolean selectionMode = false;
  /**
   * Reacts to local broadcasts on "ArchiveFragment.activateAction". A missing extra counts as
   * false, which leaves edit mode if it is on.
   */
  private BroadcastReceiver activateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      boolean active = intent.getBooleanExtra("ArchiveFragment.activate", false);
      onArchiveActivated(active);
    }
  };

  /**
   * Builds the fragment with arguments only. The ids are copied into an ArrayList because Bundle
   * stores string lists only as ArrayList.
   */
  public static ArchivePanelFragment newInstance(
      Context context,
      List<String> publicationIds,
      int selectedTemplate
  ) {
    ArchivePanelFragment fragment = new ArchivePanelFragment();
    Bundle bundle = new Bundle();
    bundle.putStringArrayList(
        "ArchiveIssueSelectionFragment.publicationList",
        new ArrayList<>(publicationIds)
    );
    bundle.putInt(
        "ArchiveIssueSelectionFragment.selectedTemplate",
        selectedTemplate
    );
    // The bookmark label is resolved twice: once as its displayed text for the tab title, and once
    // as a key from resolveKey, stored as the tab resource id.
    ThemeResourceResolver resourceResolver = new ThemeResourceResolver();
    int bookmarkLabelKey = resourceResolver.bookmarksLabel(context);
    String bookmarkLabel = context.getResources().getString(bookmarkLabelKey);
    bundle.putString(TabbedFragment.tabTitleKey, bookmarkLabel);
    bundle.putInt(
        "TabbedFragment.tabResourceId",
        resourceResolver.resolveKey(bookmarkLabelKey)
    );
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection must come first, because viewModelBinder is used at the end of this method.
    ComponentInjector.inject(this);
    // readArguments must run before loadIssues, since loadIssues filters favorites by
    // publicationIds.
    this.readArguments();
    this.loadIssues();

    Resources resources = this.getResources();
    final FragmentActivity activity = this.getActivity();
    // The drawable loader and receiver are set up only while attached. onDestroy unregisters the
    // receiver under the same check.
    if (null != activity) {
      this.drawableLoader =
          new BitmapDrawableLoader(resources, activity.getAssets());
      LocalBroadcastManager.getInstance(activity).registerReceiver(
          this.activateReceiver,
          new IntentFilter("ArchiveFragment.activateAction")
      );
    }

    // On a first creation no adapter exists yet, so this only matters if the instance already has
    // one.
    if (null != adapter) {
      this.adapter.notifyDataSetChanged();
    }

    // The view model is scoped to this fragment, so it survives configuration changes together
    // with it.
    IssueListViewModel issueListViewModel =
        ViewModelProviders.of(this).get(IssueListViewModel.class);
    viewModelBinder.attachView(issueListViewModel);
  }

  /**
   * When the archive is shown, the data is reloaded. When it is hidden
   * while in selection mode, the edit mode is left.
   *
   * @param activate if we're showing the archive
   */
  private void onArchiveActivated(boolean activate) {
    // Showing the tab reloads items but does not redraw, and hiding it leaves edit mode only if
    // edit mode is on.
    if (activate) {
      this.loadIssues();
    } else if (this.selectionMode) {
      this.toggleEditMode();
    }
  }

  /**
   * Needs onCreateView to have run, since it touches the buttons. Entering edit mode resets the
   * select-all label and shows the delete button with its off icon. Leaving hides both buttons.
   * Either way the adapter is told to redraw its selection state.
   */
  public void toggleEditMode() {
    this.selectionMode = !this.selectionMode;
    if (this.selectionMode) {
      this.modifyButton.setText(R.string.sp_cancel);
      this.selectAllButton.setText(this.getResources().getText(R.string.sp_select_all));
      this.selectAllButton.setVisibility(View.VISIBLE);
      this.deleteButton.setVisibility(View.VISIBLE);
      this.deleteButton.setImageDrawable(this.trashIconOff);
    } else {
      this.modifyButton.setText(R.string.sp_edit);
      this.selectAllButton.setVisibility(View.GONE);
      this.deleteButton.setVisibility(View.GONE);
    }

    if (null != this.adapter) {
      this.adapter.notifySelectionChanged();
    }
  }

  /**
   * Asks the application for favorites of the current publicationIds and wraps each one in a
   * holder, in the same order. For example, three favorites give three holders. A null result
   * leaves items as it was. Views are not touched, so callers must redraw.
   */
  public void loadIssues() {
    List<Favorite> archivePlan =
        PPApplication.getInstance().getFavorites(this.publicationIds,
            null);

    if (null != archivePlan) {
      this.items = new CopyOnWriteArrayList<PaperModelHolder>();
      for (Favorite favorite : archivePlan) {
        PaperModelHolder item =
            new PaperModelHolder(
                favorite.getUniqueId(),
                favorite.getTitle(),
                favorite.getSubtitle(),
                favorite.getImageUrl(),
                favorite.getAuthor()
            );
        this.items.add(item);
      }
    }
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState
  ) {
    View view =
        inflater.inflate(R.layout.sp_panel_bookmarks, container, false);
    // Applies template-dependent state to the freshly inflated layout before any child views are
    // looked up.
    this.viewFactory.applyViewStateB(
        this.selectedTemplate,
        this.configuration,
        view,
        this.getActivity()
    );
    // Rebuilt with each new view, because it holds the current activity. updateIssueList uses it
    // for the layout manager and the adapter.
    this.listFactory =
        new ArchiveListFactory(
            this.configuration,
            this.publicationRepository,
            this.selectedTemplate,
            this.presenter,
            viewFactory,
            this.getActivity(),
            navigator,
            viewModelBinder
        );

    this.progressBar = view.findViewById(R.id.pb_archivepanel_progressbar);

    this.deleteButton =
        view.findViewById(R.id.ib_archivepanel_delete);
    // Must follow the findViewById above, because loadTrashIcons sets the delete button's minimum
    // width.
    loadTrashIcons();
    this.deleteButton.setOnClickListener(this::onDeleteClicked);

    this.selectAllButton =
        view.findViewById(R.id.btn_archivepanel_select_all);
    this.selectAllButton.setOnClickListener(this::onSelectAllClicked);

    this.modifyButton =
        view.findViewById(R.id.btn_archivepanel_modify);
    this.modifyButton.setOnClickListener(this::onEditClicked);

    this.contentLayout =
        view.findViewById(R.id.ll_archivepanel_content);
    this.emptyMessage =
        view.findViewById(R.id.tv_archivepanel_no_issue);

    this.issuesList = view.findViewById(R.id.rv_archivepanel_issues);
    this.issuesList.setHasFixedSize(true);

    // When items is still null, the progress bar stays as inflated until updateIssueList runs
    // later, for example from onResume.
    if (null != this.items) {
      this.updateIssueList();
    }

    return view;
  }

  private void onDeleteClicked(View deleteButton) {
    this.showDeleteDialog();
  }

  private void onSelectAllClicked(View selectAllButton) {
    if (null != adapter) {
      this.adapter.toggleSelectAll();
    }
    this.updateSelectAllText();
  }

  private void onEditClicked(View selectAllButton) {
    this.toggleEditMode();
  }

  /**
   * Always swaps the progress bar for the content. With at least one item it shows the list, using
   * the factory's layout provider or a grid provider when no factory exists yet. It creates the
   * adapter once and later only swaps its items. With null or empty items it hides the list
   * section and shows the empty message instead.
   */
  public void updateIssueList() {
    this.contentLayout.setVisibility(View.VISIBLE);
    this.progressBar.setVisibility(View.GONE);

    if (null != this.items && this.items.size() > 0) {
      this.emptyMessage.setVisibility(View.GONE);

      this.contentLayout
          .findViewById(R.id.ll_archivepanel_downloadedissues)
          .setVisibility(View.VISIBLE);

      LayoutManagerProvider layoutProvider = this.listFactory == null ?
            new IssueGridLayoutProvider(this.getActivity()) :
          this.listFactory.createLayoutManagerProvider();
      layoutProvider.updateLayoutManager();
      RecyclerView.LayoutManager layoutManager =
          layoutProvider.getLayoutManager();

      if (null != layoutManager) {
        this.issuesList.setLayoutManager(layoutManager);
      }

      // The adapter needs the activity, so it is only created or refreshed while the fragment is
      // attached.
      if (!this.isDetached() && this.isAdded()) {
        if (this.adapter == null) {
          this.adapter =
              new IssueSelectionAdapter(
                  this,
                  layoutProvider,
                  this.items,
                  this.listFactory,
                  multiplePublications,
                  this.getActivity()
              );
          this.issuesList.setAdapter(this.adapter);
        } else {
          this.adapter.setItems(this.items);
          this.adapter.notifyDataSetChanged();
        }
      }
    } else {
      this.contentLayout
          .findViewById(R.id.ll_archivepanel_downloadedissues)
          .setVisibility(View.GONE);

      this.emptyMessage.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Does nothing when no adapter exists or nothing is selected.
   */
  private void showDeleteDialog() {
    int selectedCount = null == this.adapter ? 0 : this.adapter.getSelectedCount();
    if (0 == selectedCount) {
      return;
    }

    OkCancelDialog dialog = new OkCancelDialog();
    dialog.setListener(new BaseAlertDialog.DialogCallback() {

      @Override
      public void onPositive() {
        deleteSelectedIssues();
      }

      @Override
      public void onNegative() {
      }

    });

    String title, msg;
    // Selecting every item picks the delete-all wording. Otherwise plural strings are chosen by
    // count: for 2 of 5 selected, both take quantity 2 and the message also receives 2 as its
    // format argument.
    if (selectedCount == this.items.size()) {
      title =
          this.getResources().getString(R.string.sp_bookmarks_deleteall_title);
      msg =
          this.getResources().getString(
              R.string.sp_ra_dialog_bookmarks_deleteall_msg
          );
    } else {
      title =
          this.getResources().getQuantityString(
              R.plurals.ra_dialog_bookmarks_delete_n_issues_title,
              selectedCount
          );
      msg =
          this.getResources().getQuantityString(
              R.plurals.sp_ra_dialog_bookmarks_delete_n_issues_msg,
              selectedCount,
              selectedCount
          );
    }

    Bundle bundle = new Bundle();
    bundle.putString("title", title);
    bundle.putString("msg", msg);
    dialog.setArguments(bundle);

    // The dialog is shown only while attached, because it needs the activity's fragment manager.
    FragmentActivity activity = this.getActivity();
    if (null != activity) {
      dialog.show(activity.getSupportFragmentManager(), "dialog_yes_no");
    }
  }

  /**
   * Runs from the dialog's positive button. For each selected holder, it scans the application's
   * favorites for one equal to the holder's item. It removes that favorite from the favorite list,
   * saves the list, drops the holder from items, then reloads and redraws.
   */
  private void deleteSelectedIssues() {
    CopyOnWriteArrayList<PaperModelHolder> selectedItems =
        this.adapter.getSelectedItems();

    List<Favorite> favorites =
        PPApplication.getInstance().getFavorites();

    for (int i = 0; i < selectedItems.size(); i++) {
      PaperModelHolder selectedItem = selectedItems.get(i);

      for (Favorite f : favorites) {
        if (f.equals(selectedItem.getItem())) {
          favorites.remove(f);

          FavoriteList list = PPApplication.getInstance().getFavorites();
          list.remove(f);
          this.favoriteStore.save(list);

          this.items.remove(selectedItem);
          this.loadIssues();
          this.updateIssueList();
        }
      }
    }
  }

  /**
   * The label becomes "deselect all" only when the selected count equals the item count. For
   * example, 4 of 4 gives deselect, and 3 of 4 gives select all.
   */
  private void updateSelectAllText() {
    if (null != this.adapter && this.adapter.getSelectedCount() == this.items.size()) {
      this.selectAllButton.setText(this.getResources().getText(R.string.sp_deselect_all));
    } else {
      this.selectAllButton.setText(this.getResources().getText(R.string.sp_select_all));
    }
  }

  /**
   * Each icon is loaded only while its field is still null. The button's minimum width is set to
   * the on icon's intrinsic height.
   */
  private void loadTrashIcons() {
    if (null == this.trashIcon) {
      this.trashIcon = this.loadDrawable("trash-icon");
    }
    if (null == this.trashIconOff) {
      this.trashIconOff = this.loadDrawable("trash-icon-off");
    }

    if (null != this.trashIcon) {
      final int iconSize = this.trashIcon.getIntrinsicHeight();
      this.deleteButton.setMinimumWidth(iconSize);
    }
  }

  private Drawable loadDrawable(String cacheUrl) {
    return this.drawableLoader.load(cacheUrl, 24);
  }

  @Override
  public void onDestroyView() {
    // Detaches the view from the configuration before the base class tears it down.
    this.configuration.removeView(this.getView());

    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    final FragmentActivity activity = this.getActivity();
    if (null != activity) {
      LocalBroadcastManager.getInstance(activity).unregisterReceiver(
          this.activateReceiver
      );
    }

    super.onDestroy();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reloads and redraws on every resume, so the list matches the stored favorites whenever the
    // tab returns.
    this.loadIssues();
    this.updateIssueList();
  }

  @Override
  public void onRefresh() {
  }

  @Override
  public String getPageTitle() {
    // Returns "" without arguments, but passes through whatever getString gives for the title key.
    String title = "";

    final Bundle arguments = this.getArguments();
    if (null != arguments) {
      title = arguments.getString(tabTitleKey);
    }

    return title;
  }

  @Override
  public void onLoadData() {
    // Reloads favorites and notifies an existing adapter, without calling updateIssueList, so the
    // empty or list visibility is left as it was.
    this.loadIssues();
    if (null != this.adapter) {
      this.adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void bindIssue(IssueModel issue) {
    this.updateIssue(
        issue.getPublication(),
        issue.getId()
    );
  }

  @Override
  public long getTabResourceId() {
    // Stays -1 only when there are no arguments. Bundle.getInt yields 0 for a missing key.
    long tabResourceId = -1;

    final Bundle arguments = this.getArguments();
    if (null != arguments) {
      tabResourceId = arguments.getInt("TabbedFragment.tabResourceId");
    }

    return tabResourceId;
  }

  @Override
  public HostActivityCallbacks.ViewMode getToolbarMenu() {
    return HostActivityCallbacks.ViewMode.BOOKMARK;
  }

  @Override
  public String getTabIconName(LayoutMetrics layoutMetrics, int displayMode) {
    // The tab icon name comes from the layout metrics for the given display mode.
    return layoutMetrics.getStringValueH(displayMode);
  }

  /**
   * Forwards an update of the given issue to the adapter.
   *
   * @param pubId publication id
   * @param issueId issue id
   */
  public void updateIssue(String pubId, String issueId) {
    // Ignored until the adapter exists, that is before the first non-empty updateIssueList.
    if (null != this.adapter) {
      this.adapter.updateTags(pubId, issueId);
    }
  }

  /**
   * publicationIds stays null without arguments. multiplePublications is true only for two or more
   * ids and is passed to the adapter.
   */
  private void readArguments() {
    Bundle args = this.getArguments();
    if (null != args) {
      this.selectedTemplate =
          args.getInt("ArchiveIssueSelectionFragment.selectedTemplate");
      this.publicationIds =
          args.getStringArrayList("ArchiveIssueSelectionFragment.publicationList");
    }

    this.multiplePublications =
        null != this.publicationIds && this.publicationIds.size() > 1;
  }

  @Override
  public boolean isSelectionEnabled() {
    // Exposes the edit-mode flag through the SelectionCallback interface.
    return this.selectionMode;
  }

  @Override
  public void onSelectionChanged(
      Selectable<Favorite> selectable,
      boolean selected
  ) {
    // Every selection change re-evaluates the select-all label.
    this.updateSelectAllText();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saves the publication ids under a state key, after the base class has written its own state.
    outState.putStringArrayList(
        "ArchiveFragment.publicationList",
        this.publicationIds
    );
  }
}
