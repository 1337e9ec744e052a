/*
 * Shows a panel with the issue cover, a progress bar, progress labels and read and cancel buttons
 * while an issue downloads. Progress updates may come from any thread and are posted to the UI
 * thread. On reaching exactly 100, the label container is hidden and, if the panel is visible, the
 * reader is opened. Button clicks that arrive before onReaderReady are stored in pendingButtonId
 * and replayed once the reader is ready. The issue and the initial progress and label come from
 * the arguments set by the two factory methods.
 */
package com.ralsavia.readers;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPConfiguration;
import com.ralsavia.reader.navigation.ReaderNavigator;
import com.ralsavia.reader.util.BorderedShapeDrawable;
import com.ralsavia.reader.util.cache.BitmapLoader;
import com.ralsavia.reader.util.cache.CacheCallback;
import com.ralsavia.reader.util.logging.Assertions;
import com.ralsavia.reader.util.logging.Logger;
import com.ralsavia.reader.view.PPButtonFilled;
import com.ralsavia.reader.view.PPTextView;

import java.text.DecimalFormat;

public class DownloadPanelFragment extends Fragment
{
    /**
     * Last reported percentage; it is set immediately even when no activity is attached to show
     * it.
     */
    private int progress = 0;
    private String label;
    private FrameLayout panelView;

    private PPTextView labelView;

    private ProgressBar progressBar;

    private static final int readButtonId = R.id.folio_progress_panel_read_button;
    private static final int cancelButtonId = R.id.folio_progress_panel_cancel_button;
    private static final int readerCancelButtonId = R.id.reader_cancel_download_button;

    private int textColor;
    private int boxTextColor;
    private int glowColor;
    /**
     * Set by onReaderReady; until then button clicks are only recorded.
     */
    private boolean readyToRead = false;

    /**
     * -1 means no click is waiting for the reader.
     */
    private int pendingButtonId = -1;

    private ReaderNavigator listener;

    View.OnClickListener buttonClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Clicks are dropped while listener is unset, which is before onCreateView has run.
            if (listener != null && v != null)
            {
                int id = v.getId();
                if (id == DownloadPanelFragment.readButtonId)
                {
                    onReadClicked();
                }
                else if (id == DownloadPanelFragment.cancelButtonId || id == DownloadPanelFragment.readerCancelButtonId)
                {
                    onCancelClicked();
                }
            }
        }

        private void onReadClicked()
        {
            // The waiting dialog is shown whether or not the reader is ready.
            showWaitingDialog();

            if (readyToRead)
            {
                listener.readIssue();
            }
            else
            {
                pendingButtonId = DownloadPanelFragment.readButtonId;
            }
        }

        private void onCancelClicked()
        {
            if (readyToRead)
            {
                listener.cancelReading();
            }
            else
            {
                // Both cancel buttons record the same pending id.
                pendingButtonId = DownloadPanelFragment.cancelButtonId;
            }
        }
    };

    private void showWaitingDialog()
    {
        final FragmentActivity activity = getActivity();

        if (null != activity && !activity.isFinishing())
        {
            // Posted to the main looper so the dialog transaction runs on the UI thread.
            Handler handler = new Handler(activity.getMainLooper());

            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    FragmentManager fm = getFragmentManager();

                    if (null != fm)
                    {

                        String dialogTag = "reader.waiting.dialog";

                        // The tag check keeps a second tap from stacking another dialog; hidePanel
                        // dismisses the dialog by the same tag.
                        if (null == fm.findFragmentByTag(dialogTag))
                        {
                            LoadingDialogFragment loadingFragment = (LoadingDialogFragment) LoadingDialogFragment.newInstance();

                            loadingFragment.show(fm, dialogTag);
                        }
                    }
                }
            });
        }
    }

    public static DownloadPanelFragment newInstance(IssueModel issue)
    {
        DownloadPanelFragment fragment = new DownloadPanelFragment();

        Bundle args = new Bundle();
        args.putParcelable("key_issue", issue);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Same as newInstance, and also stores the progress and label that onCreateView restores.
     */
    public static DownloadPanelFragment newInstanceWithProgress(IssueModel issue, int progress, String label)
    {

        DownloadPanelFragment fragment = new DownloadPanelFragment();

        Bundle args = new Bundle();
        args.putParcelable("key_issue", issue);
        args.putInt("currentProgress", progress);
        args.putString("currentLabel", label);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ReaderInjector.injectDownloadPanel(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        panelView = (FrameLayout) inflater.inflate(R.layout.folio_download_progress_panel, container, false);
        // The host must be a BaseReaderActivity; its navigator receives read and cancel actions.
        listener = ((BaseReaderActivity)getActivity()).getReaderNavigator();

        final Bundle args = getArguments();
        // Progress defaults to 0 when newInstance was used without a progress value.
        progress = args.getInt("currentProgress", 0);
        label = args.getString("currentLabel");

        panelView.findViewById(R.id.folio_progress_panel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // No action, this is here just to swallow
                // clicks on the actual panel.
            }
        });

        progressBar = (ProgressBar) panelView.findViewById(R.id.folio_progress_panel_total_progress_bar);

        // Obtaining interface color
        PPConfiguration conf = PPConfiguration.getInstance();

        textColor = conf.getColorOrDefault("css-basic-color", Color.WHITE);
        glowColor = conf.getColorOrDefault("css-glow", textColor);
        boxTextColor = conf.getColorOrDefault("css-box-text", Color.BLACK);

        labelView = (PPTextView) panelView.findViewById(R.id.folio_progress_panel_text);
        labelView.setTextColor(textColor);

        float[] outerRadius = new float[] {5, 5, 5, 5, 5, 5, 5, 5};

        // ARGB black with an alpha of 0xB2, or 178 of 255, shared by the label and the cancel
        // button backgrounds.
        int backgroundColor = Color.parseColor("#B2000000");
        BorderedShapeDrawable buttonBackground = new BorderedShapeDrawable(
                new RoundRectShape(outerRadius, null, null),
                backgroundColor, backgroundColor, 0);

        BorderedShapeDrawable labelBackground = new BorderedShapeDrawable(
                new RoundRectShape(outerRadius, null, null),
                backgroundColor, backgroundColor, 0);

        // These locals shadow the label and labelView fields, which keep their earlier values.
        final View label = panelView.findViewById(R.id.reader_download_label);
        label.setBackgroundDrawable(labelBackground);

        PPTextView labelView = (PPTextView) panelView.findViewById(R.id.reader_cancel_download_button);
        labelView.setBackgroundDrawable(buttonBackground);
        labelView.setOnClickListener(buttonClickListener);

        refreshPanel();

        return panelView;
    }

    public void refreshPanel()
    {
        panelView.setVisibility(View.VISIBLE);

        // Max 100, so progress values are percentages. A progress of 0 leaves the bar's
        // indeterminate state as the layout set it.
        progressBar.setMax(100);
        if (progress != 0)
        {
            progressBar.setIndeterminate(false);
            progressBar.setProgress(progress);
        }

        if (label != null)
        {
            labelView.setText(label);
        }

        setupButtons();

        final ImageView coverView = (ImageView) panelView.findViewById(R.id.folio_progress_panel_issue_cover);
        // The cover is cleared first so no old image shows while the new one loads.
        coverView.setImageBitmap(null);

        final Bundle args = getArguments();

        if (args != null)
        {
            IssueModel issue = args.getParcelable("key_issue");

            if (issue != null)
            {
                String coverUrl = issue.getCoverUri().toString();

                if (!StringUtils.isEmpty(coverUrl))
                {
                    CacheCallback callback = new CacheCallback() {
                        @Override
                        public void onBitmap(String urlOrPath, Bitmap bitmap) {
                            coverView.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onUrlError(String urlOrPath, Exception exception) {
                            Log.w("ReaderApp", "PPFolioreadeActivity.initDownloadPanel - exception loading cover: ", exception);
                            coverView.setImageBitmap(null);
                        }
                    };

                    new BitmapLoader().loadBitmapAsync(
                            coverUrl, callback);
                }
            }
            else
            {
                // A missing issue or missing arguments is reported through Assertions rather than
                // thrown here.
                Assertions.failWithMessage("PPIssue null in DownloadPanelFragment");
            }
        }
        else
        {
            Assertions.failWithMessage("Args null in DownloadPanelFragment");
        }
    }

    private void setupButtons() {
        PPButtonFilled readButton = (PPButtonFilled) panelView.findViewById(readButtonId);
        readButton.setOnClickListener(buttonClickListener);
        readButton.setColors(textColor, glowColor, boxTextColor);

        PPButtonFilled cancelButton = (PPButtonFilled) panelView.findViewById(cancelButtonId);
        cancelButton.setOnClickListener(buttonClickListener);
        cancelButton.setColors(Color.LTGRAY, Color.GRAY, Color.WHITE);
    }

    /**
     * Example: progress 40 and size 12.5 give a current size of 5.0. The "###.##" pattern keeps at
     * most two decimals and drops trailing zeros, so the values passed are "5", "12.5" and "40".
     */
    public void updateProgressWithSize(int progress, float size) {
        DecimalFormat df = new DecimalFormat("###.##");
        String formKbytesSize = df.format(size);
        float currentSize = progress / 100.0f * size;
        String formKbytesCurrentSize = df.format(currentSize);
        String stringProgress = String.valueOf(progress);

        String downloadingLabel = getResources().getString(
                R.string.sp_issue_downloading, formKbytesCurrentSize, formKbytesSize, stringProgress);

        label = downloadingLabel;

        setProgressAndLabel(progress, label);
    }

    /**
     * Unlike updateProgressWithSize, this does not store the label in the field.
     */
    public void updateProgress(int progress) {
        String loadingLabel = getResources().getString(R.string.sp_loading);

        setProgressAndLabel(progress, loadingLabel);
    }

    /**
     * The progress field is updated on the calling thread; the view changes run only when an
     * activity is attached. Only a value of exactly 100 ends the download.
     */
    private void setProgressAndLabel(final int progress, final String label) {
        this.progress = progress;
        FragmentActivity activity = getActivity();

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setProgressBarValue(progress);
                    setLabelText(label);

                    if (progress == 100) {
                        onDownloadFinished();
                    }
                }
            });
        }
    }

    private void setProgressBarValue(int progress) {
        if (progressBar != null) {
            progressBar.setIndeterminate(false);
            progressBar.setProgress(progress);
        }
    }

    /**
     * Both the panel text and the reader download label are updated; the null checks cover calls
     * made before the views exist.
     */
    private void setLabelText(String label) {
        if (labelView != null) {
            labelView.setText(label);
        }

        if (panelView != null) {
            PPTextView readerProgressLabel = (PPTextView) panelView.findViewById(R.id.reader_download_label);

            if (readerProgressLabel != null) {
                readerProgressLabel.setText(label);
            }
        }
    }

    private void onDownloadFinished() {

        View root = getView();

        if (root != null) {
            Logger.debug("Loading completed, dismissing download label");

            View labelContainer = root.findViewById(R.id.reader_download_label_container);
            labelContainer.setVisibility(View.GONE);

            // The reader is opened only when the panel is showing; otherwise only the label is
            // hidden.
            if (isPanelVisible())
            {
                //We are already in the reader screen, we init the readerview renderer.
                Logger.debug("Initializing reader");
                listener.readIssue();
            }
        }
    }

    public void showPanel()
    {
        View root = getView();

        View panel = null;
        View labelContainer = null;
        if (root != null) {
            panel = root.findViewById(R.id.folio_progress_panel);
            labelContainer = root.findViewById(R.id.reader_download_label_container);
        }

        if (panel != null)
            panel.setVisibility(View.VISIBLE);

        if (labelContainer != null)
            labelContainer.setVisibility(View.VISIBLE);
    }

    public boolean isPanelVisible()
    {
        boolean isVisible = false;
        View root = getView();

        View panel = null;
        if (root != null)
            panel = root.findViewById(R.id.folio_progress_panel);

        if (panel != null)
            isVisible = panel.getVisibility() == View.VISIBLE;

        return isVisible;
    }

    public String getLabel() {
        return label;
    }

    public int getProgress()
    {
        return progress;
    }

    /**
     * Replays a click made before the reader was ready: read opens the issue, and either cancel id
     * cancels reading.
     */
    public void onReaderReady()
    {
        readyToRead = true;

        if (pendingButtonId != -1)
        {
            if (pendingButtonId == readButtonId)
            {
                listener.readIssue();
            }
            else if (pendingButtonId == cancelButtonId || pendingButtonId == readerCancelButtonId)
            {
                listener.cancelReading();
            }
        }
    }

    /**
     * Touches the views directly, so it must run on the UI thread. It also leaves the progress
     * field unchanged.
     */
    public void resetProgress()
    {
        setProgressBarValue(0);
        setLabelText(getResources().getString(R.string.sp_loading));
    }

    public void hidePanel()
    {
        View root = getView();
        if (root != null)
        {
            View panel = root.findViewById(R.id.folio_progress_panel);
            panel.setVisibility(View.GONE);

            FragmentManager fm = getFragmentManager();
            if (null != fm) {
                Fragment waitingDialogFragment = fm.findFragmentByTag("reader.waiting.dialog");

                if (null != waitingDialogFragment) {
                    ((LoadingDialogFragment)waitingDialogFragment).dismissAllowingStateLoss();
                }
            }
        }
    }
}
