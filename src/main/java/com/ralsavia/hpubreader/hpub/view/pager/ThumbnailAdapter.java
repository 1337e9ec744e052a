/*
 * Fills a RecyclerView grid with one cell per content entry of the book. Each cell shows the page
 * thumbnail when its file exists, the position as a number, and a tinted ribbon when a bookmark
 * matches the page. Thumbnails are decoded from disk with BitmapFactory on each bind. Taps report
 * the cell's adapter position to the ThumbnailClickListener.
 */
package com.ralsavia.hpubreader.hpub.view.pager;

import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.hpubreader.R;
import com.ralsavia.hpubreader.common.PageUtils;
import com.ralsavia.hpubreader.hpub.BookJson;
import com.ralsavia.reader.model.favorite.Favorite;
import com.ralsavia.reader.model.favorite.FavoriteList;

import java.io.File;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailHolder> {
    public static final String TAG = "a";

    private String bookDir;
    private ThumbnailClickListener clickListener;
    private FavoriteList pageStore;
    private BookJson book;
    private String publicationId;
    private String issueId;
    private String variantType;

    public ThumbnailAdapter(String publicationId, String issueId, String variantType, BookJson bookJson, String bookDir, FavoriteList fav, ThumbnailClickListener clListener) {
        this.book = bookJson;
        this.bookDir = bookDir;
        this.publicationId = publicationId;
        this.issueId = issueId;
        this.variantType = variantType;
        this.pageStore = fav;
        this.clickListener = clListener;
    }

    /**
     * position actually receives the view type from onCreateViewHolder; every cell uses the same
     * layout, so it is ignored.
     */
    public ThumbnailHolder inflateHolder(ViewGroup parentGroup, int position) {
        return new ThumbnailHolder(LayoutInflater.from(parentGroup.getContext()).inflate(R.layout.fragment_reader_thumbnail_view, parentGroup, false));
    }

    public void bindHolder(ThumbnailHolder holder, int position) {
        File thumbnailFile;
        // The content entry is both the key for the thumbnail path and the pageId stored on the
        // holder.
        String contentRel = (String) this.book.getContents().get(position);
        thumbnailFile = new File(PageUtils.thumbnailPath(this.bookDir, contentRel));
        if (thumbnailFile.exists()) {
            holder.thumbnail.setImageBitmap(BitmapFactory.decodeFile(thumbnailFile.getAbsolutePath()));
        }
        // The label shows the zero-based position unchanged, e.g. the first cell reads 0.
        holder.pageNumber.setText(String.valueOf(position));
        // SRC_IN keeps the ribbon's alpha shape but replaces its colours with the given ARGB
        // value.
        holder.bookmarkRibbon.setColorFilter(-65536, PorterDuff.Mode.SRC_IN);
        if (hasBookmark(position)) {
            holder.bookmarkRibbon.setVisibility(View.VISIBLE);
        } else {
            holder.bookmarkRibbon.setVisibility(View.GONE);
        }
        holder.pageId = contentRel;
    }

    @Override
    public int getItemCount() {
        return this.book.getContents().size();
    }

    @Override
    public void onBindViewHolder(ThumbnailHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    /**
     * Looks up the favourite URL built with position minus two, e.g. cell 5 is checked as page 3,
     * together with the issue, variant and the book's preview flag.
     */
    private boolean hasBookmark(int position) {
        return PageUtils.findBookmark(this.pageStore, Favorite.buildUrl(this.publicationId, this.issueId, position - 2, this.variantType, this.book.isPreviewEnabled())) != null;
    }

    public interface ThumbnailClickListener {
        void onThumbnailSelected(int pageIndex);
    }

    /**
     * Holds one cell's views and the content entry it was last bound to; the click reports
     * getAdapterPosition, which is RecyclerView.NO_POSITION (-1) for an item already removed from
     * the adapter.
     */
    public class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        String pageId;
        ImageView bookmarkRibbon;
        ImageView thumbnail;
        TextView pageNumber;

        public ThumbnailHolder(View itemView) {
            super(itemView);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            this.bookmarkRibbon = (ImageView) itemView.findViewById(R.id.bookmark_ribbon);
            this.pageNumber = (TextView) itemView.findViewById(R.id.page_number);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            ThumbnailAdapter.this.clickListener.onThumbnailSelected(getAdapterPosition());
        }
    }
}
