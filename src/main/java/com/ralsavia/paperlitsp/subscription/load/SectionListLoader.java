/*
 * Acts as the page callback for a paging driver that fetches subscription lists page by page. Each
 * fetched page is kept in a list. On onEmpty, the products of all stored pages are merged into one
 * list and passed to the VariantsCallback. Errors are wrapped in ErrorBundleException before being
 * reported.
 */
package com.ralsavia.paperlitsp.subscription.load;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.api.paging.PageCallback;
import com.ralsavia.paperlitcore.callbacks.VariantsCallback;
import com.ralsavia.paperlitcore.domain.Product;
import com.ralsavia.paperlitcore.domain.SubscriptionList;
import com.ralsavia.paperlitcore.domain.error.ErrorBundleException;
import com.ralsavia.reader.util.JsonDataObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches a list of sections from a paginated api and then merge each retrieved section
 *  in a Products list.
 *
 */
public class SectionListLoader implements PageCallback {

    private final RalsaviaApi api;
    private final VariantsCallback callback;
    /**
     * Pages are kept in arrival order and may include null entries, which collectItems skips.
     */
    private List<SubscriptionList> sections = new ArrayList<>(); // response received from API call

    SectionListLoader(VariantsCallback callback, RalsaviaApi api) {
        this.callback = callback;
        this.api = api;
    }

    public SubscriptionList fetchSection(int page) throws IOException, ApiException {
        return api.fetchSubscriptionList(page);
    }

    public void addSection(SubscriptionList section, int page, int totalPages, int loadedPages) {
        sections.add(section);
    }

    @Override
    public void onPageLoaded(JsonDataObject loaded, int page, int totalPages, int loadedPages) {
        addSection((SubscriptionList) loaded, page, totalPages, loadedPages);
    }

    @Override
    public JsonDataObject fetchPage(int page) throws IOException, ApiException {
        return fetchSection(page);
    }

    @Override
    public void onEmpty() {
        deliverItems(collectItems());
    }

    @Override
    public void onError(Exception e) {
        if (callback != null) {
            callback.onError(new ErrorBundleException(e));
        }
    }

    /**
     * Null pages and pages with a null subscription list are skipped, so no pages yield an empty
     * list rather than null. For example, pages holding two and three products give one list of
     * five, in page order.
     */
    private ArrayList<Product> collectItems() {
        ArrayList<Product> products = new ArrayList<>();
        for (SubscriptionList list : sections) {
            if (list != null && list.getSubscriptions() != null) {
                products.addAll(list.getSubscriptions());
            }
        }
        return products;
    }

    private void deliverItems(ArrayList<Product>products) {
        if (callback != null) {
            // Called once per onEmpty with a fresh list, so later changes to sections do not
            // affect a list already delivered.
            callback.onProductsLoaded(products);
        }
    }

}
