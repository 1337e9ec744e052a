package com.ralsavia.paperlitsp.presentation.mapper;

import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitcore.domain.PublicationList;
import com.ralsavia.paperlitsp.model.PublicationModel;
import com.ralsavia.paperlitsp.model.PublicationModelList;

public class PublicationListMapper {

    public PublicationModelList map(PublicationList publicationList) {
        PublicationModelList list = new PublicationModelList();

        for (int i = 0; i < publicationList.getSize(); i++) {
            Publication publication = publicationList.getPublication(i);
            PublicationModel model = new PublicationModel(publication);
            list.add(model);
        }

        list.setFilter(publicationList.getFilter());

        return list;
    }
}
