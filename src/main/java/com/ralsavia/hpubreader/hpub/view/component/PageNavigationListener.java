package com.ralsavia.hpubreader.hpub.view.component;

public interface PageNavigationListener {
    /**
     * Called to open a link to a chapter at certain anchor
     *
     * @param index the position of the page in the book contents
     * @param anchor the anchor of the section
     */
    void openChapterAt(int index, String anchor);

    /**
     * Called to open a chapter when a link for that book on that page is clicked
     *
     * @param position the position of the chapter
     * @param anchor the anchor of the section to navigate to
     */
    void openChapterFromLink(int position, String anchor);

    /**
     * Called on a single tap on the page that is not on a link
     *
     * @return true if this event processed successfully otherwise false
     */
    boolean onSingleTap();
    void openLocalFile(String uriString);
    void openLastView();
    void showSections();
    void showLibrary();
    void openHighlight(String uriString);
    void openMailto(String uriString);
    void openInBrowser(String uriString);
}
