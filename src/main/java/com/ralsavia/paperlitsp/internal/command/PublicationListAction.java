/*
 * Side-menu command that does its work through a callback: execute registers this object with the
 * IssueRefreshCallbackRegistry, and results come back through onSuccess, onError or onRefresh. On
 * success it turns the publication list into its publication ids and opens the archive with them.
 * On error it shows a toast, and refreshes are ignored.
 */
package com.ralsavia.paperlitsp.internal.command;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitcore.domain.PublicationList;
import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.issues.IssueRefreshCallbackRegistry;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.navigation.IssueActions;

import java.util.ArrayList;

import javax.inject.Inject;

public final class PublicationListAction extends BaseCommand implements IssueRefreshCallbackRegistry.Callback {

    @Inject public IssueActions navigator;
    @Inject public IssueRefreshCallbackRegistry publicationListUseCase;

    public PublicationListAction(FragmentActivity activity) {
        super(activity, null);
        ComponentInjector.inject(this);
    }

    @Override public void execute() {
        // Execute only registers this object; any navigation happens later, in the callback
        // methods.
        publicationListUseCase.setCallback(this);
    }

    @Override public void onSuccess(PublicationList publicationList) {
        // A null list, or an activity that is not a PPNativeHomeActivity, ends the callback with
        // no navigation and leaves the side menu open.
        if (publicationList == null) return;

        if (!(activity instanceof PPNativeHomeActivity)) return;

        ArrayList<String> publicationNames = new ArrayList<>();
        ArrayList<Publication> publicationsList = publicationList.getPublications();
        int publicationsCount = publicationsList.size();
        // The ids keep the list's order: for publications A and B the archive receives ["A", "B"].
        // An empty list still opens the archive, with no ids.
        for (int i = 0; i < publicationsCount; i++) {
            Publication publication = publicationsList.get(i);
            publicationNames.add(publication.getPublicationId());
        }

        navigator.closeSideMenu(activity);

        navigator.showArchive(activity, publicationNames);
    }

    @Override public void onError(ErrorMessageSource error) {
        Context context = activity;
        FragmentActivity fragmentActivity = activity;
        // Shows a long toast with the generic error string; the error's own details are not shown.
        Toast.makeText(context, fragmentActivity.getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
    }

    @Override public void onRefresh(PublicationList publicationList) {
        // Nothing to do on refresh.
    }
}
