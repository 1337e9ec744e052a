/*
 * Builds the rows of a thumbnail list, one row per content stack, each holding an image for every
 * asset whose orientation matches the adapter's. Row and image sizes come from fixed dp widths
 * chosen by orientation and display type. These widths are scaled to the height of the first
 * article's bounds or of the thumbnail rendition's size. Bitmaps are taken from an in-memory
 * cache, or else decoded one at a time in the background, cached, and faded in if the image is
 * still attached. Rows with an inner thumbnail layout are scrolled by an offset derived from the
 * stack's current page index.
 */
package com.ralsavia.folioreader.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralsavia.folioreader.Article;
import com.ralsavia.folioreader.Asset;
import com.ralsavia.folioreader.ContentStack;
import com.ralsavia.folioreader.Folio;
import com.ralsavia.folioreader.PPFolioReaderActivity;
import com.ralsavia.folioreader.R;
import com.ralsavia.folioreader.Span;
import com.ralsavia.folioreader.spine.ResourceItem;
import com.ralsavia.folioreader.util.XmlAttributes;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.view.BitmapLruCache;

import java.util.List;

public class ThumbnailAdapter extends BaseAdapter {
    private final BitmapLruCache bitmapCache = new BitmapLruCache(2048);
    private final List<ContentStack> items;
    private final PPFolioReaderActivity activity;
    /**
     * Orientation value 1 means portrait; any other value is treated as landscape.
     */
    private final boolean landscape;
    /**
     * Only used to pull the row scroll back by a third of this width.
     */
    private final int thumbWidth;
    private LinearLayout inflatedRow;

    public ThumbnailAdapter(PPFolioReaderActivity context, int baseWidth, List<ContentStack> data, int orientation) {
        items = data;
        activity = context;
        landscape = orientation != 1;
        thumbWidth = baseWidth;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return items.get(position).hashCode();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = createHolder(convertView, parent);

        ContentStack stack = items.get(position);
        List<Asset> assets = stack.getAssets();

        // Rows with the inner layout clear and resize it before thumbnails are added, because a
        // recycled row still holds the previous stack's images.
        if (holder.thumbnailLayout != null) {
            holder.thumbnailLayout.removeAllViews();
            LinearLayout.LayoutParams rowParams = buildRowParams(stack);
            holder.thumbnailLayout.setLayoutParams(rowParams);

            float offset = layoutPages(stack, assets, holder.thumbnailLayout);
            // Example: an offset of 0.6 and a width of 300 give scrollTo(0, (int)(0.6 - 100)) =
            // -99, since thumbWidth / 3 is integer division.
            holder.container.scrollTo(0, (int)(offset - thumbWidth / 3));
        } else {
            // Without the inner layout, thumbnails go straight into the row container and no
            // scroll is applied.
            layoutPages(stack, assets, holder.container);
        }

        return holder.container;
    }

    private ViewHolder createHolder(View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row stores its holder as its tag so a recycled row can be matched back to its
        // views.
        if (convertView == null) {
            holder = new ViewHolder();
            inflatedRow = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.reader_thumbnail_container_folio, parent, false);
            holder.thumbnailLayout = inflatedRow.findViewById(R.id.reader_thumbnail_lower_layout);
            holder.container = inflatedRow;
            inflatedRow.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return holder;
    }

    public float layoutPages(ContentStack stack, List<Asset> assets, LinearLayout target) {
        float offsetY = 0.0f;
        // A null or empty asset list adds nothing and gives an offset of 0.
        if (assets != null && assets.size() > 0) {
            Asset sampleAsset = assets.get(0);
            // The ratio comes from the first asset only. For example, a thumbnail end of 200 and a
            // content end of 1000 give 0.2, so page index 3 gives an offset of 0.6.
            float ratio = pageRatio(sampleAsset);
            if (stack.getPageIndex() != 0) {
                offsetY = stack.getPageIndex() * ratio;
            }

            for (Asset a : assets) {
                addThumbnail(a, target);
            }
        }
        return offsetY;
    }

    private LinearLayout.LayoutParams buildRowParams(ContentStack stack) {
        int height = 0;
        int width = 0;

        List<Article> articles = stack.getRegions();
        if (articles != null && !articles.isEmpty()) {
            Article a = articles.get(0);
            // Only the first article's bounds set the row size; with no articles the row gets 0 by
            // 0 params.
            Rect bounds = landscape ? a.getLandscapeBounds() : a.getPortraitBounds();

            int targetWidth = getThumbnailWidth();
            // Example: bounds 768 wide and 1024 high with a 192 dp width give scale 0.25 and a
            // height of 256 dp.
            int targetHeight = heightFor(targetWidth, bounds);

            width = (int) dpToPx(targetWidth);
            height = (int) dpToPx(targetHeight);
        }
        return new LinearLayout.LayoutParams(width, height);
    }

    private int getThumbnailWidth() {
        boolean isPhone = RalsaviaUtilities.getDisplayType(activity)
                .equals(PPApplication.DisplayType.DISPLAY_PHONE);
        // Widths are in dp: 150 or 256 in landscape and 100 or 192 in portrait, with the smaller
        // value on phones.
        return landscape ? (isPhone ? 150 : 256)
                : (isPhone ? 100 : 192);
    }

    private float dpToPx(int dp) {
        // Adding 0.5 makes the later int cast round to the nearest pixel instead of truncating.
        return activity.getResources().getDisplayMetrics().density * dp + 0.5f;
    }

    private int heightFor(int targetWidth, Rect bounds) {
        float scale = (float) targetWidth / bounds.width();
        return (int) (bounds.height() * scale);
    }

    private float pageRatio(Asset asset) {
        ResourceItem thumb = XmlAttributes.findByType(asset.getRenditions(), Folio.PreviewType.THUMBNAIL);
        ResourceItem content = XmlAttributes.findByType(asset.getRenditions(), Folio.PreviewType.CONTENT);

        float ratio = 0.0f;
        if (thumb != null && content != null && thumb.getSize() != null && content.getSize() != null) {
            // Uses the end values of the two size spans; the ratio stays 0 when either rendition
            // or its size is missing.
            ratio = (float) ((double) thumb.getSize().getEnd()) / (float) content.getSize().getEnd();
        }
        return ratio;
    }

    private void addThumbnail(Asset asset, LinearLayout parent) {
        // Assets in the other orientation, or without a sized thumbnail rendition, are skipped.
        if (asset.isLandscape() == landscape) {
            ResourceItem resource = XmlAttributes.findByType(asset.getRenditions(), Folio.PreviewType.THUMBNAIL);
            Span size = getPageSize(resource);

            if (size != null) {
                double target = getThumbnailWidth();
                double start = size.getStart();
                // The size's start is treated as the width and its end as the height. A 300 by 400
                // thumbnail scaled to 150 dp gives factor 0.5 and a height of 200 dp, which at
                // density 2 becomes 300 by 400 px.
                double scaleFactor = (float) (target / start);
                double scaledHeight = scaleFactor * size.getEnd();

                float widthPx = dpToPx((int) target);
                float heightPx = dpToPx((int) scaledHeight);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) widthPx, (int) heightPx);
                ImageView img = new ImageView(activity);
                img.setLayoutParams(params);
                img.setScaleType(ImageView.ScaleType.FIT_START);
                parent.addView(img);

                String path = resource.getSource();
                // The rendition's source path is the cache key, and it is also the file decoded on
                // a miss.
                Bitmap bmp = (Bitmap) bitmapCache.get(path);
                if (bmp == null) {
                    loadBitmap(img, path);
                } else {
                    img.setImageBitmap(bmp);
                }
            }
        }
    }

    private Span getPageSize(ResourceItem resource) {
        return resource != null ? resource.getSize() : null;
    }

    private void loadBitmap(final ImageView img, final String filePath) {
        AsyncTask<Void, Void, Bitmap> loader = new AsyncTask<Void, Void, Bitmap>() {
            protected Bitmap decodeImage(Void... params) {
                try {
                    Bitmap result = BitmapFactory.decodeFile(filePath);
                    // The decoded bitmap is cached on the background thread, so later rows for the
                    // same path skip decoding.
                    bitmapCache.putBitmap(filePath, result);
                    return result;
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    return null;
                }
            }

            protected void showImage(Bitmap bmp) {
                // The image is only updated if it is still attached to a parent when decoding
                // finishes.
                if (img.getParent() != null) {
                    img.setImageBitmap(bmp);
                    if (bmp != null) {
                        AlphaAnimation fade = new AlphaAnimation(0.0f, 1.0f);
                        fade.setDuration(200);
                        fade.setFillAfter(true);
                        img.startAnimation(fade);
                    }
                }
            }

            protected Bitmap doInBackground(Void[] params) {
                return decodeImage(params);
            }

            protected void onPostExecute(Bitmap result) {
                showImage(result);
            }
        };

        // From Honeycomb on, decodes go through the serial executor, so they run one at a time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            loader.execute();
        } else {
            loader.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
        }
    }

    private static class ViewHolder {
        /**
         * The row itself and, when the layout has one, the inner layout that receives the
         * thumbnails.
         */
        LinearLayout container;
        LinearLayout thumbnailLayout;
    }
}
