/*
 * Presenter for a SubscriptionsPanel. loadSubscriptions wires a SubscriptionLoader to a
 * SubscriptionViewProxy built around this presenter. The public show methods then render results:
 * active subscriptions from tags or transactions, reduced to the latest entry per publication, and
 * buyable products, optionally narrowed by a key/value filter, whose clicks start a purchase and
 * record analytics. attachView must come before loadSubscriptions, otherwise loading does nothing.
 * The billing service passed to loadSubscriptions is kept until onDetach clears it.
 */
package com.ralsavia.paperlitsp.presentation.subscription;

import android.content.Context;
import android.view.View;

import com.ralsavia.billing.Price;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.domain.Product;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.model.Tag;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.issues.ProductListInteractor;
import com.ralsavia.paperlitsp.issues.PurchaseUpdateReceiver;
import com.ralsavia.paperlitsp.presentation.presenters.PresenterLifecycle;
import com.ralsavia.paperlitsp.presentation.presenters.subscription.view.SubscriptionView;
import com.ralsavia.paperlitsp.presentation.presenters.subscription.view.SubscriptionViewProxy;
import com.ralsavia.paperlitsp.presentation.view.SubscriptionsPanel;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.util.RalsaviaUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SubscriptionPresenter implements PresenterLifecycle {

    private ProductListInteractor repository;

    private SubscriptionsPanel view;
    private BillingSPService billingService;
    private TransactionCache billingManager;
    private AppConfiguration configuration;
    private AnalyticsTracker purchaseStore;
    private PurchaseUpdateReceiver cache;

    /**
     * The filter applies only when both the key and the value are non-null.
     */
    private String filterKey;
    private String filterValue;

    public SubscriptionPresenter(ProductListInteractor repository,
                                 TransactionCache billingManager,
                                 AppConfiguration configuration,
                                 AnalyticsTracker purchaseStore,
                                 PurchaseUpdateReceiver cache) {
        this.repository = repository;
        this.billingManager = billingManager;
        this.configuration = configuration;
        this.purchaseStore = purchaseStore;
        this.cache = cache;
    }

    @Override
    public void onAttach(Context context) {

    }

    @Override
    public void onDetach() {
        // After detaching there is no billing service, so showProducts adds no rows and a pending
        // click cannot purchase.
        this.billingService = null;
    }

    @Override
    public void onPause() {

    }

    public void attachView(SubscriptionsPanel view) {
        this.view = view;
    }

    public void setFilter(String filterKey, String filterValue) {
        this.filterKey = filterKey;
        this.filterValue = filterValue;
    }

    /**
     * Creates a fresh loader on each call and stores the billing service for later purchases.
     */
    public void loadSubscriptions(BillingSPService billingService) {
        if (view == null || billingService == null) {
            return;
        }
        this.billingService = billingService;

        SubscriptionView parentView = new SubscriptionViewProxy(this);
        SubscriptionLoader loader = new SubscriptionLoader(repository,
                billingService,
                billingManager,
                parentView,
                cache,
                configuration);
        loader.load(view.getContext());
    }

    /**
     * Examples: active 0, purchasable 0 with products available shows the content and makes the
     * panel VISIBLE. Active 2 makes it VISIBLE without refreshing. Zero counts with no products
     * make it GONE.
     */
    public void updateVisibility(int activeCount, int purchasableCount, List<Product> availableProducts) {
        if (view == null || view.getContext() == null) {
            return;
        }
        // With no counts at all, the panel is shown only when products are available
        int visibility = View.GONE;
        if (activeCount == 0 && purchasableCount == 0) {
            if (!availableProducts.isEmpty()) {
                refreshView();
                visibility = View.VISIBLE;
            }
        } else {
            visibility = View.VISIBLE;
        }

        view.setVisibility(visibility);
    }

    private void refreshView() {
        if (view == null || view.getContext() == null) { return; }
        view.hideEmptyState();
        view.showContent();
    }

    /**
     * Returns the size of the input list, even when no view is attached. This is not the number of
     * rows added, which is one per publication.
     */
    @Deprecated
    public int showTransactions(List<PurchasedTransaction> transactions) {
        int transactionsCount = transactions.size();

        if (view == null || view.getContext() == null) {
            return transactionsCount;
        }
        view.clearActiveSubscriptions();

        if (transactions.isEmpty()) {
            view.showNoActiveSubscriptions();
        } else {
            view.showActiveSubscriptionsHeader();
            for (PurchasedTransaction transaction : latestTransactions(transactions)) {
                Product product = transaction.getProduct();
                String description = describeTransaction(product, transaction);
                view.addActiveSubscription(product.getTitle(), description);
            }
        }
        return transactionsCount;
    }

    private ArrayList<PurchasedTransaction> latestTransactions(List<PurchasedTransaction> transactions) {
        // A null or empty input yields an empty list.
        return transactions != null && !transactions.isEmpty() ?
                pickLatestPerGroup(groupByProduct(transactions)) : new ArrayList<>();
    }

    /**
     * Despite the name, this groups by publication string. A product listing two publications puts
     * its transaction into both groups, so it can be shown twice.
     */
    private HashMap<String, List<PurchasedTransaction>> groupByProduct(List<PurchasedTransaction> transactions) {
        HashMap<String,List<PurchasedTransaction>> grouped = new HashMap<>();
        for (PurchasedTransaction transaction : transactions) {
            for (String category : transaction.getProduct().getPublications()) {
                List<PurchasedTransaction> refs = grouped.get(category);
                if (refs == null) {
                    refs = new ArrayList<>();
                    grouped.put(category, refs);
                }
                refs.add(transaction);
            }
        }
        return grouped;
    }

    /**
     * Each group gets at least one entry when it is created, so refs.get(0) is safe. The order of
     * the result follows the HashMap key order.
     */
    private ArrayList<PurchasedTransaction> pickLatestPerGroup(HashMap<String,List<PurchasedTransaction>> grouped) {
        ArrayList<PurchasedTransaction> latest = new ArrayList<>(grouped.keySet().size());
        for (String category : grouped.keySet()) {
            List<PurchasedTransaction> refs = grouped.get(category);
            if (refs != null) {
                sortByDateDesc(refs);
                latest.add(refs.get(0));
            }
        }
        return latest;
    }

    private void sortByDateDesc(List<PurchasedTransaction> arr) {
        Collections.sort(arr, (t1, t2) -> compareByPurchaseDate(t1, t2));
    }

    /**
     * Sorts by expiry date, newest first: expiry times 200 and 100 give -1, so 200 comes first.
     * Explicit comparisons are used instead of subtraction so that large millisecond values cannot
     * overflow an int.
     */
    private static int compareByPurchaseDate(final PurchasedTransaction t1,
                                             final PurchasedTransaction t2) {
        final long t1Date = RalsaviaUtilities.getExpiryDate(t1).getTime();
        final long t2Date = RalsaviaUtilities.getExpiryDate(t2).getTime();
        if (t1Date == t2Date) {
            return 0;
        } else if (t1Date > t2Date) {
            return -1;
        } else {
            return 1;
        }

    }

    /**
     * Returns the number of rows added. Only entries whose tag is the latest for some publication
     * appear, matched through Tag equality by contains.
     */
    public int showActiveSubscriptions(Map<Product, Tag> items) {
        if (view == null || view.getContext() == null) {
            return 0;
        }
        view.clearActiveSubscriptions();

        if (items.isEmpty()) {
            view.showNoActiveSubscriptions();
        } else {
            view.showActiveSubscriptionsHeader();
            ArrayList<Tag> latest = filterValidEntries(items);
            int count = 0;
            for (Product product : items.keySet()) {
                Tag issue = items.get(product);
                if (latest.contains(issue)) {
                    String issueStatus = describeExpiry(issue);
                    view.addActiveSubscription(product.getTitle(), issueStatus);
                    count++;
                }
            }
            return count;
        }
        return 0;
    }

    private ArrayList<Tag> filterValidEntries(Map<Product, Tag> items) {
        // Removing through the key-set iterator changes the caller's map in place, so entries with
        // a missing tag, key or value also disappear from the caller's map.
        if (items == null || items.isEmpty()) { return new ArrayList<>(); }
        // Drop entries without a usable tag
        Iterator<Product> iterator = items.keySet().iterator();
        while (iterator.hasNext()) {
            Product product = iterator.next();
            Tag tag = items.get(product);
            if (tag == null || tag.getKey() == null || tag.getValue() == null) {
                iterator.remove();
            }
        }
        HashMap<String,List<Tag>> map = groupByIdentifier(items);
        return latestPerGroup(map);
    }

    private HashMap<String, List<Tag>> groupByIdentifier(Map<Product, Tag> items) {
        HashMap<String, List<Tag>> grouped = new HashMap<>();
        for (Product product : items.keySet()) {
            Tag tag = items.get(product);
            for (String category : product.getPublications()) {
                List<Tag> refs = grouped.get(category);
                if (refs == null) {
                    refs = new ArrayList<>();
                    grouped.put(category, refs);
                }
                refs.add(tag);
            }
        }
        return grouped;
    }

    private ArrayList<Tag> latestPerGroup(HashMap<String,List<Tag>> grouped) {
        ArrayList<Tag> latest = new ArrayList<>(grouped.keySet().size());
        for (String category : grouped.keySet()) {
            List<Tag> refs = grouped.get(category);
            if (refs != null) {
                sortByExpiry(refs);
                latest.add(refs.get(0));
            }
        }
        return latest;
    }

    private void sortByExpiry(List<Tag> tags) {
        Collections.sort(tags, (o1, o2) -> compareExpiry(o1, o2));
    }

    /**
     * Unparseable dates count as -1. In this newest-first order they sort after any parsed date at
     * or after the epoch.
     */
    private static int compareExpiry(final Tag t1, final Tag t2) {
        Date d1 = RalsaviaUtilities.parseDateTime(t1.getValue());
        final long t1Date = d1 != null ? d1.getTime() : -1;
        Date d2 = RalsaviaUtilities.parseDateTime(t2.getValue());
        final long t2Date = d2 != null ? d2.getTime() : -1;
        if (t1Date == t2Date) {
            return 0;
        } else if (t1Date > t2Date) {
            return -1;
        } else {
            return 1;
        }

    }

    /**
     * When the date is not hidden, returns null if the value does not parse or formats to an empty
     * string. addActiveSubscription then receives null.
     */
    private String describeExpiry(Tag tag) {
        if (configuration.isSubscriptionsExpirationDateHidden()) {
            return view.getContext().getString(R.string.sp_active_subscription_description);
        } else {
            Date expiryDate = RalsaviaUtilities.parseDateTime(tag.getValue());
            if (expiryDate == null) { return null; }
            String dateAsStr = RalsaviaUtilities.formatDate(expiryDate);

            if (StringUtils.isEmpty(dateAsStr)) { return null; }

            String expires = view.getContext().getString(R.string.sp_active_subscription_expire);
            return String.format(expires, dateAsStr);
        }
    }

    @Deprecated
    private String describeTransaction(Product product, PurchasedTransaction transaction) {
        if (configuration.isSubscriptionsExpirationDateHidden()) {
            return view.getContext().getString(R.string.sp_active_subscription_description);
        } else {
            String endDate = RalsaviaUtilities.formatDate(RalsaviaUtilities.addDays(transaction.getDate(), product.getDurationInDays()));
            String expDate = String.format(view.getContext().getString(R.string.sp_active_subscription_expire), endDate);
            if (StringUtils.isEmpty(expDate)) { return null; }

            if (product.getType().equals("consumable")) {
                expDate = expDate.concat(", " + describeRemaining(product, transaction));
            }

            return expDate;
        }
    }

    /**
     * Example: a product with 5 issues and a transaction holding 3 gives 2, which takes the plural
     * string formatted with 2. Any value other than 0 or 1, negatives included, uses that plural
     * branch.
     */
    private String describeRemaining(Product product, PurchasedTransaction transaction) {
        if (view == null || view.getContext() == null) { return ""; }

        int issuesCount = product.getNumberOfIssues();
        int issuesLeft = issuesCount - transaction.getIssues().size();
        Context context = view.getContext();
        switch (issuesLeft) {
            case 0:
                return context.getString(R.string.sp_no_remaining_consumable);
            case 1:
                return context.getString(R.string.sp_one_remaining_consumable);
            default:
                return String.format(context.getString(R.string.sp_more_remaining_consumable), issuesLeft);
        }
    }

    /**
     * Clears the rows and hides the header first. The header returns only when at least one
     * product was added. Analytics records the shown list only while the panel is displayed.
     * Returns the number of products shown.
     */
    public int showProducts(final Map<Product, Price> items) {
        if (view == null || view.getContext() == null) { return 0; }
        view.clearPurchasableSubscriptions();
        view.hidePurchasableSubscriptionsHeader();

        boolean filtering = false;
        if (filterKey != null && filterValue != null) { filtering = true; }
        ArrayList<Product> filtered = new ArrayList<>();
        if (!items.isEmpty() && billingService != null) {
            for (final Product product : items.keySet()) {
                if (!filtering || matchesFilter(filterKey, filterValue, product)) {
                    // The click handler captures the map and the product, so the price is looked
                    // up when the click happens.
                    view.addPurchasableSubscription(product, items.get(product), (v) -> onProductClicked(items, product, v));
                    filtered.add(product);
                }
            }
        }
        int filteredSize = filtered.size();
        if (filteredSize > 0) {
            view.showPurchasableSubscriptionsHeader();
        }
        if (view.isDisplayed()) {
            purchaseStore.trackSubscriptionView(filtered);
        }
        return filteredSize;
    }

    private void onProductClicked(Map<Product, Price> items, Product product, View v) {
        Price price = items.get(product);
        if (price != null) {
            purchase(product, price, billingService);
        }
    }

    private boolean matchesFilter(String filterKey, String filterValue, Product product) {
        // optString returns null for a missing key, and null never equals the value, so such
        // products are filtered out.
        return filterKey != null && filterValue != null && filterValue.equals(product.optString(filterKey, null));
    }

    /**
     * The store product id is passed twice, with the type "subs", and the same values are tracked
     * with the price's code and value. The caller has already checked that the price is not null.
     */
    private void purchase(Product product, Price price, BillingSPService billingService) {
        if (billingService == null || product == null) {
            return;
        }
        billingService.startPurchase(product.getStoreProductId(),
                product.getStoreProductId(),
                "subs");
        purchaseStore.trackSubscriptionAdd(product.getStoreProductId(),
                product.getStoreProductId(),
                "subs",
                price.getCode(),
                price.getValue());
    }

    public void showLoading() {
        if (view != null) {
            view.showProgress();
        }
    }

    public void showMessage(String message) {
        if (view != null) {
            view.showMessage(message);
        }
    }

}
