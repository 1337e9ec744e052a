/*
 * Supplies a spinner with one row per publication, inflating a fresh row layout for both the
 * collapsed view and each drop-down row. createItemView sets the name, then switches the prompt,
 * selected marker, down arrow and separator on or off by whether the row is in the drop-down and
 * where it sits in the list. The selected publication is set in the constructor and replaced by
 * selectPublication, and rows mark it by comparing publication ids.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitcore.domain.PublicationList;
import com.ralsavia.paperlitsp.R;

import java.util.List;

public class PublicationSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

	/**
	 * Taken straight from the PublicationList, so getCount, getItem and the separator logic all
	 * follow that list's order and size.
	 */
	private List<Publication> publications;
	/**
	 * Compared by id rather than by reference in getSelectedState, so a different Publication
	 * object with the same id still counts as selected.
	 */
	private Publication selectedPublication;
	private Context context;

	public PublicationSpinnerAdapter(PublicationList publicationList, Publication selectedPublication, Context context) {
		publications = publicationList.getPublications();
		this.selectedPublication = selectedPublication;
		this.context = context;
	}

	@Override
	public int getCount() {
        return publications.size();
	}

	@Override
	public Object getItem(int position) {
		return publications.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids move when the list changes, which is why
		// hasStableIds reports false.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Every row uses the same layout, so the single type 0 must stay below the count of 1
		// returned by getViewTypeCount.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, false);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, true);
	}

    /**
     * Inflates a new row on each call instead of reusing convertView, so each row starts from the
     * layout's default visibilities before the bind steps run.
     */
    private View createItemView(int position, boolean isDropDown) {
        Publication publication = publications.get(position);

        View view = View.inflate(context, R.layout.fragment_search_newstand_publication_item, null);

        bindName(publication, view);
        bindPromptVisibility(position, isDropDown, view);
        bindSelectedVisibility(publication, isDropDown, view);
        setDownArrowVisibility(isDropDown, view);
        setSeparatorVisibility(position, isDropDown, view);
        return view;
    }

    private void bindName(Publication publication, View view) {
        ((TextView) view.findViewById(R.id.search_publication_name)).setText(publication.getPublicationName());
    }

    /**
     * Only the first drop-down row is switched to show the prompt; every other row keeps the
     * visibility the layout gives it.
     */
    private void bindPromptVisibility(int position, boolean isDropDown, View view) {
        if (isDropDown) {
			// Drop down view
			if (position == 0)
				view.findViewById(R.id.search_prompt).setVisibility(View.VISIBLE);
        }
    }

    private void bindSelectedVisibility(Publication publication, boolean isDropDown, View view) {
        setSelectedVisibility(getSelectedVisibility(publication, isDropDown), view);
    }

    private int getSelectedVisibility(Publication publication, boolean isDropDown) {
        return isDropDown ? getSelectedState(publication) : View.GONE;
    }

    /**
     * For example, a row whose publication id equals the selected one's gets VISIBLE and every
     * other row gets GONE; equals is used, so matching ids in distinct objects still match.
     */
    private int getSelectedState(Publication publication) {
        return publication.getPublicationId().equals(selectedPublication.getPublicationId()) ? View.VISIBLE : View.GONE;
    }

    private void setSelectedVisibility(int visibility, View view) {
        view.findViewById(R.id.search_publication_selected).setVisibility(visibility);
    }

    /**
     * The arrow appears only on the collapsed view, never inside the open list.
     */
    private void setDownArrowVisibility(boolean isDropDown, View view) {
        int visibility = isDropDown ? View.GONE : View.VISIBLE;
        view.findViewById(R.id.search_publication_down_arrow).setVisibility(visibility);
    }

    private void setSeparatorVisibility(int position, boolean isDropDown, View view) {
        // With three publications, drop-down rows 0 and 1 get a separator and row 2, the last,
        // does not; the collapsed view never shows one.
        int visibility = isDropDown && (position != getCount() - 1) ? View.VISIBLE : View.GONE;
        view.findViewById(R.id.search_item_separator).setVisibility(visibility);
    }

	@Override
	public int getViewTypeCount() {
        return 1;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return publications.isEmpty();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	/**
	 * Sets the selected publication item.
	 *
	 * @param position The selected item position.
	 */
	public void selectPublication(int position) {
		// A position outside the list throws; rows show the new selection only when the spinner
		// next asks for their views.
		selectedPublication = publications.get(position);
	}
}
