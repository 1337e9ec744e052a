/*
 * Shows one card per issue that has featured content, using only the first featured article of
 * each issue. Each card shows that article's image, title, tag, author, date and reading time. A
 * tap on a card checks the issue state. A readable issue sends an article intent as a local
 * broadcast; any other issue opens the subscriptions screen through the injected navigator. The
 * adapter keeps its own copy of the filtered list, replaced as a whole by updateIssues.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContent;
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContentItem;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.issues.ProductListInteractor;
import com.ralsavia.paperlitsp.issues.FeaturedArticleLinker;
import com.ralsavia.paperlitsp.issues.PurchaseUpdateReceiver;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.navigation.IssueActions;

import java.util.ArrayList;
import java.util.List;

/**
 * The featured articles ("best interviews") of a list of issues, one card per issue: a tap opens
 * the article when the issue can be read, else the issue.
 */
public class BestInterviewsAdapter extends RecyclerView.Adapter<BestInterviewViewHolder> {

    AppConfiguration configuration;
    IssueActions navigator;
    ProductListInteractor getSubscriptionListUseCase;
    TransactionCache purchasedTransactions;
    PurchaseUpdateReceiver firebaseBillingReceiver;

    private final FragmentActivity activity;
    private final List<IssueModel> issues = new ArrayList<>();

    public BestInterviewsAdapter(FragmentActivity activity, List<IssueModel> issues) {
        this.activity = activity;
        // Injection runs before anything else because configuration and navigator are read later
        // by openArticle.
        ComponentInjector.inject(this);
        setIssues(issues);
    }

    /**
     * Replaces the whole list and redraws every card; there is no per-item change notification.
     */
    public void updateIssues(List<IssueModel> issues) {
        setIssues(issues);
        notifyDataSetChanged();
    }

    /**
     * The caller's list is filtered and its elements are copied into this adapter's own list, so
     * later changes to the caller's list are not seen. A null list leaves the adapter empty.
     */
    private void setIssues(List<IssueModel> issueList) {
        issues.clear();
        if (issueList != null) {
            issues.addAll(new FeaturedArticleLinker().filterIssuesWithFeatured(issueList));
        }
    }

    @Override
    public BestInterviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.template6_best_interview_element, parent, false);
        return new BestInterviewViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BestInterviewViewHolder holder, int position) {
        final IssueModel issue = issues.get(position);
        // content is used without a null check, so every issue kept by the filter must return
        // featured content.
        final FeaturedArticleContent content = issue.getFeaturedContent();
        ArrayList<FeaturedArticleContentItem> articles = content.getArticles();
        // Only the first article is shown; a null or empty article list leaves the card's views
        // untouched.
        FeaturedArticleContentItem article = articles != null && !articles.isEmpty() ? articles.get(0) : null;

        if (article != null) {
            if (holder.getImage() != null && article.getMedia() != null) {
                holder.getImage().setImageURI(Uri.parse(article.getMedia()));
            }
            setText(holder.getTitle(), article.getTitle());
            setText(holder.getTag(), article.getTag());
            setText(holder.getAuthor(), article.getAuthor());
            setText(holder.getDate(), article.getDate());
            setText(holder.getReadTime(), article.getReadingTime());
        }

        // Set on every bind because holders are recycled, so each holder opens the issue it
        // currently shows.
        holder.itemView.setOnClickListener(view -> openArticle(issue, content));
    }

    /**
     * Hides the view when the text is null or empty; for example "" gives GONE and "5 min" gives
     * VISIBLE. A holder without that view is skipped.
     */
    private static void setText(android.widget.TextView view, String text) {
        if (view != null) {
            view.setText(text);
            view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    private void openArticle(IssueModel issue, FeaturedArticleContent content) {
        IssueStatus state = issue.getState();
        // A null state counts as not readable and goes to the subscriptions screen.
        if (state != null && state.isAvailable()) {
            Intent intent = content.buildArticleIntent("web_template_prefs", configuration);
            // Sent through the application context's LocalBroadcastManager, so only receivers
            // registered inside this app get the article intent.
            LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(intent);
        } else {
            navigator.showSubscriptions(activity);
        }
    }

    @Override
    public int getItemCount() {
        return issues.size();
    }
}
