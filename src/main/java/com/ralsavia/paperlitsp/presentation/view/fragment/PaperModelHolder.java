package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.reader.model.favorite.Favorite;
import com.ralsavia.reader.selection.model.Selectable;

/**
 * A {@link Selectable} holding a {@link Favorite}.
 */
public class PaperModelHolder extends Selectable<Favorite> {
    /**
     * Builds the held {@link Favorite} from its fields.
     *
     * @param publicationName publication name
     * @param folio folio number
     * @param title paper title
     * @param description paper description
     * @param previewUrl preview image URL
     */
    public PaperModelHolder(String publicationName, String folio, String title, String description, String previewUrl) {
        item = new Favorite(publicationName, folio, title, description, previewUrl);
    }
}
