/*
 * Copies each publication, in index order, into a PublicationModel in a new app-side list, then
 * copies the list's "filter" string onto it, with null as the fallback.
 */
package com.ralsavia.paperlitsp.presentation.mapper;

import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitcore.domain.PublicationList;
import com.ralsavia.paperlitsp.model.PublicationModel;

public class PublicationListMapper {

    public com.ralsavia.paperlitsp.model.PublicationList map(PublicationList publicationList) {
        com.ralsavia.paperlitsp.model.PublicationList list = new com.ralsavia.paperlitsp.model.PublicationList();

        for (int i = 0; i < publicationList.getSize(); i++) {
            Publication publication = publicationList.getPublication(i);
            PublicationModel model = new PublicationModel(publication);
            list.add(model);
        }

        list.setFilter(publicationList.optString("filter", null));

        return list;
    }
}
