/*
 * Shows search results in a RecyclerView, one row per SearchIssueModel, each with a button that
 * opens the issue. setModels replaces the list without notifying the RecyclerView, so the caller
 * must call a notify method afterwards for the change to show. Each bind fills the holder's views
 * from the model and tags the row view with that model. It also sets a click listener on the price
 * view that passes the model and the activity to the IssueActionHandler.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.model.SearchIssueModel;
import com.ralsavia.paperlitsp.presentation.presenters.IssueActionHandler;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.view.PPTextView;

import java.util.List;

public class SearchIssueListAdapter extends RecyclerView.Adapter<SearchIssueListAdapter.SearchIssueViewHolder> {

    private final LayoutInflater inflater;
    /**
     * Null until setModels is called; getItemCount treats null as an empty list, so no row is
     * bound before models arrive.
     */
    private List<SearchIssueModel> models;
    private IssueActionHandler actions;
    private FragmentActivity activity;

    public SearchIssueListAdapter(FragmentActivity activity, IssueActionHandler actions) {
        this.activity = activity;
        this.actions = actions;
        // The inflater comes from the activity, so rows inflate with the activity's context.
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public SearchIssueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row gets layout params from it.
        View v = inflater.inflate(R.layout.issue_search_list_element, parent, false);
        return new SearchIssueViewHolder(v);
    }

    public void setModels(List<SearchIssueModel> models) {
        this.models = models;
    }

    @Override
    public void onBindViewHolder(SearchIssueViewHolder holder, int position) {
        SearchIssueModel model = models.get(position);
        holder.bind(model);
        // The model is stored as the row view's tag, so code holding only the view can get its
        // model back.
        holder.itemView.setTag(model);
        // The listener is replaced on each bind, so a recycled holder opens the issue of its
        // current position, not an earlier one.
        holder.actionButtonView.setOnClickListener(view -> onActionClick(model, view));
    }

    private void onActionClick(SearchIssueModel model, View v) {
        actions.openIssueDefault(activity, model);
    }

    @Override
    public int getItemCount() {
        return null != models ? models.size() : 0;
    }

    /**
     * A non-static inner class, so bind can reach the adapter's activity for string resources.
     */
    public class SearchIssueViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.issue_list_element_cover_image)
        CachedApiUrlImageView coverImageView;
        @BindView(R.id.issue_list_element_price)
        ProductPriceTextView actionButtonView;
        @BindView(R.id.issue_list_element_description)
        PPTextView elementDescriptionTextView;
        @BindView(R.id.issue_list_element_issue_name)
        PPTextView issueNameTextView;

        public SearchIssueViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(SearchIssueModel model) {
            issueNameTextView.setText(model.getSubtitle());
            // The rank is turned into text before formatting; for a rank of 3, the
            // sp_search_results format receives the string "3".
            String string = String.format(activity.getString(R.string.sp_search_results), String.valueOf(model.getRank()));
            elementDescriptionTextView.setText(string);
            coverImageView.setImageURI(model.getCoverUri());
            actionButtonView.showIssue(model, actionButtonView);
        }
    }

}
