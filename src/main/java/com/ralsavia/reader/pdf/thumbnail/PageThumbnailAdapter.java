/*
 * Supplies AbsListView cells for page thumbnails: a blank leading cell followed by one cell per
 * page of pageSource. Cell sizes are derived from the screen width once, in the constructor.
 * getView reuses container layouts through a CellHolder tag, and each cell with a thumbnail starts
 * a BitmapLoadTask that decodes it off the main thread, then sizes it to the image's aspect ratio
 * and fades it in. Any unfinished task still tied to the same ImageView is cancelled first.
 */
package com.ralsavia.reader.pdf.thumbnail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.collection.LruCache;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.ReaderHost;
import com.ralsavia.reader.navigation.IssueContent;
import com.ralsavia.reader.pdf.R;

import java.io.IOException;

public class PageThumbnailAdapter extends BaseAdapter {

    private final IssueContent pageSource;
    private final int thumbWidthPx;
    private final int thumbHeightPx;
    private final Activity activity;

    private final int cellWidthDp = 72;
    private final int cellHeightDp = 96;

    private final LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(20 * 1024) { //20MB
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // The cache size will be measured in kilobytes rather than number
            // of items.
            return bitmapSize(key, bitmap);
        }

        protected int bitmapSize(String id, Bitmap bitmap) {
            return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
        }
    };

    public PageThumbnailAdapter(Activity activity, IssueContent pageSource) {
        super();
        this.activity = activity;
        this.pageSource = pageSource;

        // Example: a 1080 px screen gives thumbWidthPx 24 and thumbHeightPx 1080 / 4 - 24 = 246,
        // so a cell container is 246 + 24 = 270 px, a quarter of the screen. thumbHeightPx serves
        // as the image width and thumbWidthPx as the spare room beside it.
        int screenWidth = ((ReaderHost) activity.getApplication()).getScreenWidth();
        thumbWidthPx = (int) (screenWidth / 45.0f);
        int screenThumbWidth = screenWidth / 4 - thumbWidthPx;
        thumbHeightPx = screenThumbWidth;
    }


    @Override
    public int getCount() {
        // One extra cell for the blank position 0, so a 10-page issue yields 11 cells.
        return pageSource.getPageCount() + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout layout;

        // New cells get a container a quarter of the screen wide with a single ImageView as child
        // 0, which the rest of getView relies on.
        if (convertView == null) {
            CellHolder holder = new CellHolder();
            layout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.reader_thumbnail_container_pdf, parent, false);

            ViewGroup.LayoutParams containerParams = new AbsListView.LayoutParams(thumbHeightPx + thumbWidthPx, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(containerParams);

            holder.layout = layout;
            ImageView image = new ImageView(activity);
            // The starting height is a fixed dp value; showBitmap replaces these params once the
            // real aspect ratio is known.
            LinearLayout.LayoutParams imageParameters = new LinearLayout.LayoutParams(thumbHeightPx, PPApplication.dpToPx(cellHeightDp));
            image.setLayoutParams(imageParameters);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);

            layout.addView(image);
            layout.setTag(holder);
        } else {
            layout = ((CellHolder) convertView.getTag()).layout;
        }

        ImageView image = (ImageView) layout.getChildAt(0);
        // Clears the reused image so a previous page's bitmap is not shown while the new one
        // loads.
        image.setImageBitmap(null);

        // Even positions, including the blank cell 0, align to the right edge and odd positions to
        // the left.
        boolean odd = (position % 2 == 0);
        if (odd) {
            layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            layout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }

        // Position 0 is a blank leading cell; pages start at position 1.
        Uri thumbnailUri;
        if (position == 0) {
            thumbnailUri = null;
        } else {
            int pageNum = position - 1;
            thumbnailUri = pageSource.getThumbnailUri(pageNum);
        }
        if (thumbnailUri != null) {
            // The task is kept in the ImageView's tag; cancelling an unfinished one stops a late
            // result from an earlier binding landing on this reused view, since a cancelled
            // AsyncTask skips onPostExecute.
            BitmapLoadTask loadTask = (BitmapLoadTask) image.getTag();
            if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
                loadTask.cancel(true);
            }
            loadTask = new BitmapLoadTask(thumbnailUri, image);
            image.setTag(loadTask);
            loadTask.execute();
        } else {
            // Blank cell or page without a thumbnail: the image is cleared and no task starts.
            image.setImageDrawable(null);
        }

        return layout;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 has no page, so a fresh placeholder object is returned; page indices are
        // shifted down by one.
        return position == 0 ? new Object() : pageSource.getPageObject(position - 1);
    }

    @Override
    public long getItemId(int position) {
        Object item = getItem(position);
        return item.hashCode();
    }


    /**
     * Keeps the width at thumbHeightPx and scales the height by the bitmap's aspect ratio: a
     * 600x800 bitmap at width 246 gives 800 / 600 * 246 = 328 px.
     */
    private void showBitmap(ImageView image, Bitmap bitmap) {
        int scaledWidth = thumbHeightPx;
        int scaledHeight = (int) ((float) bitmap.getHeight() / (float) bitmap.getWidth() * (float) thumbHeightPx);
        LinearLayout.LayoutParams imageParameters = new LinearLayout.LayoutParams(scaledWidth, scaledHeight);
        image.setLayoutParams(imageParameters);
        image.setImageBitmap(bitmap);
    }


    private class BitmapLoadTask extends AsyncTask<Void, Void, Void> {

        private final Uri uri;
        private final ImageView target;
        private Bitmap bitmap;

        public BitmapLoadTask(Uri uri, ImageView target) {
            super();
            this.uri = uri;
            this.target = target;
            this.bitmap = null;
        }

        @Override
        protected void onPreExecute() {
            // The view stays invisible until the fade-in started in onPostExecute ends.
            target.setImageBitmap(null);
            target.setVisibility(View.INVISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a background thread and skips the decode if cancellation came first; an
            // IOException leaves bitmap null.
            if (!isCancelled()) {
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void value) {
            super.onPostExecute(value);

            // Only a task that was not cancelled and decoded a bitmap updates the view, with a 150
            // ms fade-in whose end makes the view visible again.
            if (!isCancelled() && bitmap != null) {
                showBitmap(target, bitmap);
                Animation loadAnimation = AnimationUtils.loadAnimation(target.getContext(), R.anim.fade_in);
                loadAnimation.setDuration(150L);
                loadAnimation.setStartOffset(0L);
                loadAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        target.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                target.startAnimation(loadAnimation);
            }
        }
    }


    /**
     * Tag attached to each inflated container so getView can get the layout back from a reused
     * view.
     */
    private static class CellHolder {
        LinearLayout layout;
    }


}
