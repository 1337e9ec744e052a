/*
 * Command that closes the side menu and then, if the repository already holds a publication list,
 * opens the bookmarks with that list's publication ids.
 */
package com.ralsavia.paperlitsp.internal.command;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.callbacks.IssueRepository;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.reader.navigation.IssueActions;

import java.util.ArrayList;

import javax.inject.Inject;

public class ShowPublicationsAction extends BaseCommand {

    @Inject IssueActions navigator;
    @Inject IssueRepository publicationRepository;

    ShowPublicationsAction(FragmentActivity activity, String action) {
        super(activity, action);
        ComponentInjector.inject(this);
    }


    @Override
    public void execute() {
        // The menu is closed first, so it closes even when no publications are loaded and nothing
        // else happens.
        navigator.closeSideMenu(activity);
        if (publicationRepository.getPublications() == null) {
            return;
        }
        ArrayList<String> publicationList = publicationRepository.getPublications().getPublicationIds();
        navigator.showBookmarks(activity, publicationList);
    }


}
