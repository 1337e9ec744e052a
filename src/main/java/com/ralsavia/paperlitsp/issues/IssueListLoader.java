/*
 * Declares loading of a channel list, with a forceRefresh flag, whose result arrives through a
 * callback as empty, loaded or an error.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.paperlitcore.domain.ChannelList;
import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;

public interface IssueListLoader extends Interactor {

    void loadList(Callback callback, boolean forceRefresh);

    interface Callback {

        void onEmpty();

        void onLoaded(ChannelList issueList);

        void onError(ErrorMessageSource errorMessage);

    }

}
