/*
 * Base of the folio tree: each item holds its parent, and items implementing HasChildren expose
 * their children, so lookups walk up through parents or down through children. Every item built
 * with the element constructor is first announced to FolioEventDispatcher. The assertion helpers
 * prefix their messages with the concrete class name.
 */
package com.ralsavia.folioreader;

import org.w3c.dom.Element;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.util.logging.Assertions;

/**
 * Base class for all FolioItems, represents an item of Folio.xml file.
 */
public abstract class FolioItem {
    public String itemId;

    private final FolioItem parent;

    private Element xmlElement;

    AnalyticsTracker analyticsTracker;

    /**
     * Instantiate FolioItem elements with ancestor and corresponding xml
     * element params.
     */
    public FolioItem(FolioItem parent, Element xmlElement) {
        // Runs before parent is assigned, so the dispatcher's listener sees an item whose fields
        // are not yet set.
        FolioEventDispatcher.injectFolioItem(this);
        this.parent = parent;

        // The XML element is kept only once the application has initialized; otherwise the field
        // stays null.
        if (PPApplication.initialized) {
            this.xmlElement = xmlElement;
        }
    }

    public String getItemId() {
        return itemId;
    }

    public FolioItem getParent() {
        return parent;
    }

    /**
     * Instantiate FolioItems with ancestor param.
     */
    public FolioItem(FolioItem parent) {
        // This constructor neither announces the item nor keeps an XML element.
        this.parent = parent;
    }

    /**
     * Returns the root {@code Folio}, the root-most FolioItem.
     */
    public Folio getFolio() {
        // Climbs from the parent until it reaches an item with no parent: for an Article under a
        // ContentStack under a Folio, it moves from the ContentStack to the Folio and stops.
        FolioItem parent = this.parent;
        FolioItem newParent = parent.parent;
        while (newParent != null) {
            parent = newParent;
            newParent = parent.parent;
        }
        Assertions.assertTrue(parent instanceof Folio);
        return (Folio) parent;
    }

    /**
     * Walks up the parents to the nearest enclosing ContentStack.
     */
    public ContentStack getContentStack() {
        // Starts at this item, so a ContentStack returns itself, and an Article under a
        // ContentStack returns that stack on the second step.
        FolioItem parent = this;
        FolioItem newParent = this.parent;
        while (newParent != null) {
            if (parent instanceof ContentStack) {
                return (ContentStack) parent;
            }
            parent = newParent;
            newParent = parent.parent;
        }
        Assertions.assertTrueWithMessage(false, "FolioItem.GetContentStack - can't find parent content stack");
        return null;
    }

    /**
     * Recursively visit all FolioItem objects descending from that one.
     */
    public FolioItem findById(String itemId) {
        if (this.itemId.equals(itemId)) {
            return this;
        }

        // Items that don't implement HasChildren are leaves; the cast failure is caught and the
        // search ends at them.
        HasChildren childrenHolder = null;
        try {
            childrenHolder = (HasChildren) this;
        } catch (ClassCastException e) {
            // do nothing
        }
        if (childrenHolder != null && childrenHolder.getChildren() != null) {
            // The search is depth-first in child order, so when ids repeat the first match found
            // wins.
            for (FolioItem child : childrenHolder.getChildren()) {
                FolioItem result = child.findById(itemId);
                if (result != null) {
                    return result;
                }
            }
        }

        return null;
    }

    /**
     * Applies content state to the current FolioItem and its descendants.
     */
    public void applyContentState(Folio.ContentState contentState, boolean includeScrubber) {
        // The base version changes nothing itself and only recurses into the children.
        HasChildren childrenHolder = null;
        try {
            childrenHolder = (HasChildren) this;
        } catch (ClassCastException e) {
            // do nothing
        }
        if (childrenHolder != null && childrenHolder.getChildren() != null) {
            for (FolioItem child : childrenHolder.getChildren()) {
                child.applyContentState(contentState, includeScrubber);
            }
        }
    }

    public void assertWithMessage(boolean condition, String message) {
        if (!condition) {
            if (message != null) {
                Assertions.assertTrueWithMessage(false, String.format("%s.Assert - assert failed %s", getClass().toString(), message));
            } else {
                Assertions.assertTrueWithMessage(false, String.format("%s.Assert - assert failed", getClass().toString()));
            }
        }

    }

    public void assertTrue(boolean condition) {
        // The message passed is non-null, so the failure text uses the first format.
        assertWithMessage(condition, "");
    }

}
