/*
 * Supplies page thumbnails from an IssueContent to an Android AdapterView. When no view is
 * recycled, getView inflates a container, adds one ImageView sized from the fixed dp width and
 * caches both layouts in a StripHolder tag. Every call then aligns the image by page parity and
 * loads the thumbnail URI or a shared black placeholder. Finally it scrolls the container by a
 * third of the strip offset.
 */
package com.ralsavia.reader.pdf.thumbnail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.navigation.IssueContent;
import com.ralsavia.reader.pdf.R;

public class PageStripAdapter extends BaseAdapter {

    private final IssueContent pageSource;
    /**
     * Thumbnail size in dp; scaleDp converts it to pixels before use, and the height is read only
     * when building the placeholder bitmap.
     */
    private final int thumbWidth = 190;
    private final int thumbHeight = 250;
    private final int stripOffset;
    private final Activity activity;
    private StripHolder holder;
    private LinearLayout firstLayout;
    private LinearLayout lowerLayout;
    /**
     * Created lazily on the first missing thumbnail and reused for every later one.
     */
    Bitmap placeholder = null;

    public PageStripAdapter(Activity activity, IssueContent pageSource, int stripOffset) {
        super();
        this.activity = activity;
        this.pageSource = pageSource;
        this.stripOffset = stripOffset;
    }

    @Override
    public int getCount() {
        return pageSource.getPageCount();
    }

    @Override
    public Object getItem(int position) {
        return pageSource.getPageObject(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the page object's hashCode, so pages whose objects hash equally share an
        // id.
        Object pageObject = pageSource.getPageObject(position);
        return pageObject.hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout container;
        if (convertView == null) {
            holder = new StripHolder();
            firstLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.reader_thumbnail_container_pdf, parent, false);
            firstLayout.setPadding(0, 0, 0, 0);

            lowerLayout = (LinearLayout) firstLayout.findViewById(R.id.reader_thumbnail_lower_layout);

            int pageWidth = thumbWidth;
            // The lower layout is 20 pixels wider than the image, leaving room for the left or
            // right gravity set below to shift it.
            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(scaleDp(pageWidth) + 20, LinearLayout.LayoutParams.MATCH_PARENT);
            lowerLayout.setLayoutParams(containerParams);
            lowerLayout.setBackgroundColor(Color.TRANSPARENT);

            container = firstLayout;
            holder.container = container;
            holder.lowerLayout = lowerLayout;

            ImageView image = new ImageView(activity);
            LinearLayout.LayoutParams imageParameters = new LinearLayout.LayoutParams(scaleDp(pageWidth), LinearLayout.LayoutParams.MATCH_PARENT);
            image.setLayoutParams(imageParameters);
            image.setScaleType(ImageView.ScaleType.FIT_START);

            lowerLayout.addView(image);
            container.setTag(holder);
        } else {
            holder = (StripHolder) convertView.getTag();
        }

        // Relies on the image being the first child of the lower layout, as added in the inflate
        // branch.
        ImageView image = (ImageView) holder.lowerLayout.getChildAt(0);

        // Even positions such as 0, 2 and 4 align the image left, and odd ones align it right; for
        // example, position 3 gives 3 % 2 = 1 and Gravity.RIGHT.
        boolean odd = position % 2 == 0;
        if (odd) {
            holder.lowerLayout.setGravity(Gravity.LEFT);
        } else {
            holder.lowerLayout.setGravity(Gravity.RIGHT);
        }

        Uri thumbUri = pageSource.getThumbnailUri(position);
        if (thumbUri != null) {
            image.setImageURI(thumbUri);
        } else {
            ensurePlaceholder();
            image.setImageBitmap(placeholder);
        }

        // Integer division by three, then negated: stripOffset 90 gives scrollTo(0, -30), which
        // shows the container's content 30 pixels lower, and offsets from -2 to 2 give 0.
        int scrollTo = -(stripOffset / 3);
        holder.container.scrollTo(0, scrollTo);

        return holder.container;
    }


    private void ensurePlaceholder() {
        if (placeholder == null) {
            placeholder = Bitmap.createBitmap(scaleDp(thumbWidth), scaleDp(thumbHeight), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(placeholder);
            int color = Color.BLACK;
            canvas.drawColor(color);
        }
    }

    private int scaleDp(int px) {
        return PPApplication.dpToPx(px);
    }


    private static class StripHolder {
        LinearLayout container;
        LinearLayout lowerLayout;
    }

}
