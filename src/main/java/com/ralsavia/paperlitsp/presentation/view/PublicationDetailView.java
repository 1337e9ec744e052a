/*
 * Screen contract for one publication: showing its list with a parent, paging, showing or hiding
 * details, and reporting its title.
 */
package com.ralsavia.paperlitsp.presentation.view;

import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitcore.domain.PublicationList;

public interface PublicationDetailView extends BaseView {

    void showPublicationInfo(PublicationList publicationList, Publication parentPublication);

    void showPage(int page);

    void showDetails();

    void hideDetails();
    
    void selectPage(int page);

    void refreshDetails();
    
    String getPublicationTitle();

}
