/*
 * Shows a short strip of archived issues ordered newest first by read date and capped at five
 * entries, with each item view forced to a fixed width taken from a dimension resource. The
 * constructor and setIssues both let the superclass fill the inherited issues list, then sort it,
 * then trim it. Sorting comes first so that the five kept are the most recent, not the first five
 * supplied. insertIssue keeps that order by placing a new issue before the first older one, then
 * trims again.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.res.Resources;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveItemFactory;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.archive.UtcDateFormat;
import com.ralsavia.reader.selection.model.ArchivedIssueSelectable;
import com.ralsavia.reader.selection.manager.ArchivedIssueSelectionManager;
import com.ralsavia.reader.util.logging.Logger;

import java.text.ParseException;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Archive adapter implementation to customize sort order and view size.
 */
public class ArchiveLastIssueAdapter extends ArchiveAdapter {

    /**
     * Parses the read-date strings for compareByDate; findInsertPosition builds its own instance
     * instead.
     */
    private UtcDateFormat dateFormat = new UtcDateFormat();

    public ArchiveLastIssueAdapter(ArchiveFragment archiveFragment,
                                   List<ArchivedIssueSelectable> selectable,
                                   ArchiveItemFactory archiveItemFactory,
                                   boolean showPrices,
                                   ArchivedIssueSelectionManager selectionManager) {
        super(archiveFragment, selectable, archiveItemFactory, showPrices, selectionManager);
        sortByDate();
        limitToFive();
    }

    private void sortByDate() {
        // Collections.sort is stable, so items the comparator treats as equal keep their order
        // from the supplied list. That covers empty or unparseable dates.
        Collections.sort(issues, (o1, o2) -> compareByDate(o1, o2));
    }

    private int compareByDate(ArchivedIssueSelectable o1, ArchivedIssueSelectable o2) {
        PPArchivedIssue issue1 = o1.getItem();
        String date1 = issue1.getReadDate();
        PPArchivedIssue issue2 = o2.getItem();
        String date2 = issue2.getReadDate();

        Logger.debug("ArchiveLastIssueScrollerAdapter - sorting " + issue1 + " and " + issue2);

        if (StringUtils.isEmpty(date1) || StringUtils.isEmpty(date2)) {
            return 0;
        }

        Date pubDate1;
        Date pubDate2;

        try {
            pubDate1 = dateFormat.parse(date1);
            pubDate2 = dateFormat.parse(date2);

            if (pubDate1 != null && pubDate2 != null) {
                Logger.debug("ArchiveLastIssueScrollerAdapter - sorting result: " + pubDate1.compareTo(pubDate2));
                // The arguments are reversed so that later dates sort first. The value logged
                // above is the ascending comparison, so its sign is the opposite of the returned
                // one.
                return pubDate2.compareTo(pubDate1);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Reached when either date fails to parse or parses to null; the pair then counts as
        // equal.
        return 0;
    }

    private void limitToFive() {
        // With eight issues, only indices 0 to 4 survive, which after sorting are the five latest
        // read dates.
        if (issues.size() > 5) {
            issues = issues.subList(0, 5);
        }
    }

    @Override
    public void setIssues(List<ArchivedIssueSelectable> selectable) {
        super.setIssues(selectable);
        sortByDate();
        limitToFive();
    }

    @Override
    public SPArchivedViewHolder createArchiveViewHolder(ViewGroup parent, int viewType) {
        SPArchivedViewHolder viewHolder = super.createArchiveViewHolder(parent, viewType);
        Resources resources = parent.getResources();

        if (resources != null) {
            // Every holder gets the same width. If the parent has no Resources, the width from the
            // superclass layout is left as it is.
            int width = resources.getDimensionPixelSize(R.dimen.archive_last_issues_width);
            viewHolder.getView().getLayoutParams().width = width;
        }

        return viewHolder;
    }

    @Override
    public void insertIssue(ArchivedIssueSelectable archivedIssueSelectable) {
        try {
            // A negative position means the issue is skipped, and the list and view stay
            // unchanged.
            int position = findInsertPosition(archivedIssueSelectable);
            if (position >= 0) {
                issues.add(position, archivedIssueSelectable);
                // Inserting into a full list makes six entries; trimming then drops the last one,
                // which is the oldest.
                limitToFive();
                notifyDataSetChanged();
            }
        } catch (ParseException ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Finds the position in which the new issue should be added.
     * Returns -1 if for any reason it shouldn't be added.
     */
    private int findInsertPosition(ArchivedIssueSelectable archivedIssueSelectable) throws ParseException {
        UtcDateFormat dateFormat = new UtcDateFormat();

        if (issues != null) {
            Date newIssueDate = dateFormat.parse(archivedIssueSelectable.getItem().getReadDate());

            if (newIssueDate == null) {
                return -1;
            }

            // The list is newest first, so the first entry older than the new issue gives the
            // slot. With read times 30, 20, 10, a new issue at 25 is lower than 30 at i=0 and
            // higher than 20 at i=1, so it goes to index 1. One at exactly 20 returns -1.
            for (int i = 0; i < issues.size(); i++) {
                String curIssueReadDate = issues.get(i).getItem().getReadDate();
                Date curIssueDate = dateFormat.parse(curIssueReadDate);

                int order = newIssueDate.compareTo(curIssueDate);

                if (order == 0) {
                    return -1;
                } else if (order > 0) {
                    return i;
                }
            }

            // An issue older than every entry is appended only while fewer than five are held;
            // otherwise it is rejected.
            if (issues.size() < 5) {
                return issues.size();
            }
        }

        return -1;
    }

    @Override
    public SPArchivedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Routes through createArchiveViewHolder so the fixed width is applied to each new holder.
        return createArchiveViewHolder(parent, viewType);
    }
}
