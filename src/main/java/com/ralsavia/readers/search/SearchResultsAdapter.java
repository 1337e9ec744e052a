/*
 * Feeds a list of search results into a list view. A row layout is inflated only when no recycled
 * view is offered, and each row keeps its SearchResultHolder in the view tag so later reuse skips
 * the findViewById lookups. Every row, new or recycled, is filled by handing the holder the result
 * and position.
 */
package com.ralsavia.readers.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralsavia.textsearch.SearchResult;
import com.ralsavia.paperlitcore.R;
import com.ralsavia.reader.view.PPTextView;

import java.util.List;

public class SearchResultsAdapter extends BaseAdapter {
    private final Context context;
    private List<SearchResult> items;
    /**
     * Holds only the holder from the most recent getView call, since each row's own holder lives
     * in its view tag.
     */
    private SearchResultHolder holder;

    public SearchResultsAdapter(Context context, List<SearchResult> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id matches the same result only while the list is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new SearchResultHolder(context);

            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.search_list_element, parent, false);

            // Store the holder with the view.
            holder.resultText = (PPTextView) convertView.findViewById(R.id.search_list_element_result);
            holder.pageImage = (ImageView) convertView.findViewById(R.id.search_list_element_page);
            holder.pageNumberText = (PPTextView) convertView.findViewById(R.id.search_list_element_page_number);
            convertView.setTag(holder);
        } else {
            // We've just avoided calling findViewById() on resource every time
            // just use the viewHolder
            holder = (SearchResultHolder) convertView.getTag();
        }

        SearchResult result = items.get(position);
        // Runs for fresh and recycled rows alike, so a recycled row shows this position's result
        // instead of its previous one.
        holder.bind(result, position);

        return convertView;
    }
}
