/*
 * Paged response that also parses its json into a BundleList, so callers can check for bundles and
 * append the bundles of a later page to this one.
 */
package com.ralsavia.paperlitcore.domain;

import java.util.List;

import com.ralsavia.reader.util.JsonDataObject;

public class BundleResponse extends PagedResponse {

    private BundleList bundleList;

    @Override
    public JsonDataObject setData(String pagedResponseJson) {
        return load(pagedResponseJson);
    }

    /**
     * Loads the paged fields through the parent first, then builds a fresh BundleList from the
     * same json, replacing any earlier list.
     */
    public BundleResponse load(String pagedResponseJson) {
        BundleResponse bundleResponse = (BundleResponse) super.setData(pagedResponseJson);
        bundleList = new BundleList().load(pagedResponseJson);
        return bundleResponse;
    }

    public BundleList getBundleList() {
        return bundleList;
    }

    public boolean hasBundles() {
        if (bundleList!=null) {
            return bundleList.getBundles().size() > 0;
        } else {
            return false;
        }
    }

    /**
     * Appends the other response's bundles to this list in place, so this response must have been
     * loaded before it is called.
     */
    public void mergeBundles(BundleResponse response) {
        List<AppBundle> others = response.getBundleList().getBundles();
        bundleList.getBundles().addAll(others);
    }

}
