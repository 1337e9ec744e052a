/*
 * Supplies one text label per section to a Gallery, showing each section's title. A label is
 * inflated once and tinted with the panels text colour through the styler. It is then reused
 * through a holder kept in the view's tag, so later binds change only the text.
 */
package com.ralsavia.readers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.ralsavia.reader.model.PPSection;
import com.ralsavia.reader.util.ProgressColorStyler;
import com.ralsavia.reader.view.PPTextView;

import java.util.List;

public class SectionLabelAdapter extends BaseAdapter {

    private static class SectionLabelHolder {
        PPTextView label;
    }

    private final List<PPSection> sections;
    private final Activity activity;
    private final ProgressColorStyler themeHelper;

    public SectionLabelAdapter(List<PPSection> sectionList, Activity activity,
            ProgressColorStyler themeHelper) {
        this.sections = sectionList;
        this.activity = activity;
        this.themeHelper = themeHelper;
    }

    @Override
    public int getCount() {
        return sections.size();
    }

    @Override
    public Object getItem(int position) {
        return sections.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the section's hashCode rather than from its position, so two sections with
        // equal hashes share an id.
        return getItem(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SectionLabelHolder holder;
        PPTextView label;
        // Theming and Gallery layout params are set only when a label is inflated; a recycled
        // label keeps them, so only the title is rebound below.
        if (convertView == null) {
            holder = new SectionLabelHolder();
            label = (PPTextView)activity.getLayoutInflater()
                    .inflate(R.layout.reader_section_label, parent, false);
            themeHelper.applyTextColor(activity.getResources(), "ui-panels-text",
                    R.color.panels_text, label);
            label.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.label = label;
            label.setTag(holder);
        } else {
            // A non-null convertView must come from this adapter and carry the holder set in its
            // tag; any other view fails the cast.
            holder = (SectionLabelHolder)convertView.getTag();
            label = holder.label;
        }

        label.setText(sections.get(position).getTitle());
        return label;
    }

}
