/*
 * Declares the contract for loading issue lists and publications, both through direct getters and
 * through fetch methods that report back asynchronously via the nested callback interfaces. Every
 * callback type here extends UserCallback, so a caller implementing any of them must also handle
 * failures delivered to onError as an ErrorMessageSource.
 */
package com.ralsavia.paperlitcore.callbacks;

import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.PublicationList;
import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;
import com.ralsavia.reader.model.PPArchivedIssue;

import java.util.List;

public interface IssueRepository {

  IssueList getIssues(String publicationId);

  PublicationList getPublications();

  void fetchIssues(String paperId, IssueListCallback loadIssues);

  /**
   * Pages through issues by taking a next-page URL alongside the paper id, and reports on the same
   * callback type as fetchIssues.
   */
  void fetchMoreIssues(String paperId, String nextPageUrl, IssueListCallback issueListCallback);

  void cancelDownloads();

  void addListener(IssueCallback listener);

  void fetchSubscriptions(VariantsCallback variantsCallback);

  void fetchArchivedIssues(String type, String id, ArchivedIssueListener listener);

  void refresh();

  public interface ArchivedIssueListener extends com.ralsavia.paperlitcore.callbacks.IssueRepository.UserCallback {
      
      void onArchivedIssues(String type, IssueList issues, List<PPArchivedIssue> archivedIssues);
      
  }

  public interface IssueListCallback extends com.ralsavia.paperlitcore.callbacks.IssueRepository.UserCallback {
    void onStarted();
    /**
     * Receives the library id together with both the issue list and the archived issues.
     */
    void onIssuesLoaded(String libraryId, IssueList issues, List<PPArchivedIssue> archivedIssues);
    void onIssuesUpdated(String libraryId, IssueList issues, List<PPArchivedIssue> archivedIssues);
  }

   interface UserCallback {
    void onError(ErrorMessageSource errorMessageSource);
  }

  public interface IssueCallback extends com.ralsavia.paperlitcore.callbacks.IssueRepository.UserCallback {
    void onPublicationsLoaded(PublicationList publications);
    void onPublicationsUpdated(PublicationList publications);
  }


}
