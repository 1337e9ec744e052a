/*
 * Shows a swipeable set of article pages whose URLs come from the launching intent, with a
 * toolbar, previous and next buttons, a share action and text-to-speech play and pause. The
 * current article is always read from the pager's current position through the adapter, and its
 * description is the text that is spoken. onCreate order matters: colors are loaded before the
 * toolbar uses them, and the speech player is created before the pager so the page change listener
 * gets it. Remote "ui" colors arrive last and re-apply the toolbar and navigation colors. Each
 * page change resets speech, tracks the view, refreshes the menu and updates the activity result.
 */
package com.ralsavia.reader.pdf.annotations.article;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.model.IssueSet;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.pdf.PdfInjectorHolder;
import com.ralsavia.reader.pdf.R;
import com.ralsavia.reader.service.firebase.FirebaseListenerManager;
import com.ralsavia.reader.service.firebase.FirebaseValueCallback;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.TextToSpeechPlayer;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.util.menu.BitmapDrawableLoader;
import com.ralsavia.reader.util.logging.Assertions;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleAnnotationsActivity extends AppCompatActivity implements TextToSpeechPlayer.SpeechCallback {

    /**
     * Color for the toolbar title, the icons and the navigation arrows. It starts from a resource
     * and can be overridden by the configuration JSON and then by remote "ui" values.
     */
    private int tintColor;

    /**
     * Background color for the toolbar and the pagination bar, taken from the same three sources
     * in the same order as tintColor.
     */
    private int backgroundColor;
    private TextToSpeechPlayer speechPlayer;
    private ViewPager viewPager;
    private ImageView prevButton;
    private ImageView nextButton;
    /**
     * Taken from the "article_urls" extra; index i is the URL of pager position i.
     */
    private String[] articleUrls;
    private ArticlePagerAdapter pagerAdapter;
    private ProgressBar loadingProgress;

    /**
     * These fields are not assigned in this class; onCreate calls PdfInjectorHolder before
     * anything reads analytics or configuration.
     */
    AnalyticsTracker analytics;
    ConfigurationView appConfig;
    AppConfiguration configuration;

    /**
     * The play/pause item is added only when the current article has a non-empty description. Its
     * action view is a spinner until onPrepareOptionsMenu swaps in a real icon. The share item
     * uses id 1, which onOptionsItemSelected matches.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        if (hasSpeakableText()) {
            getMenuInflater().inflate(R.menu.play_pause_menu, menu);
            final MenuItem playPause = findPlayPauseItem(menu);
            playPause.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            playPause.setActionView(new ProgressBar(this));
        }

        menu.add(0, 1, 0, getString(R.string.sp_share))
            .setIcon(android.R.drawable.ic_menu_share)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return true;
    }

    /**
     * Runs after every invalidateOptionsMenu call, so the play/pause icon follows the player's
     * state after each toggle or page change.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        if (hasSpeakableText()) {
            final MenuItem playPause = findPlayPauseItem(menu);
            updatePlayPauseIcon(playPause);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            closeActivity();
            return true;
        }else if (itemId == R.id.menu_item_play_pause) {
            togglePlayPause();
            return true;
        }
        else if (itemId == 1) {
            shareArticle();
            return true;
        }

        return false;
    }

    /**
     * The chooser title and subject are the article name followed by the app label. The text is
     * the article's cover URL value run through stripHtml. Nothing happens when there is no
     * current article.
     */
    private void shareArticle() {
        String title = RalsaviaUtilities.getAppLabel(this);
        IssueSet issue = currentArticle();
        if (issue != null){
        Intent intent = new Intent("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.TITLE", issue.getName() + " " + title);
        intent.putExtra("android.intent.extra.SUBJECT", issue.getName() + " " + title);
        intent.putExtra("android.intent.extra.TEXT", stripHtml(issue.getCoverUrl()));
        intent.setType("*/*");
        startActivity(Intent.createChooser(intent, getResources().getText(com.ralsavia.readers.R.string.sp_share)));
        }
    }

    /**
     * Converts HTML to plain text, and past 140 characters keeps the first 140 and adds "...". For
     * example, 200 characters of text become 143.
     */
    private String stripHtml(String html) {
        String result;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, 1).toString();
        } else {
            //noinspection deprecation
            result = Html.fromHtml(html).toString();
        }

        if (result.length() > 140) {
            result = result.substring(0, 140) + "...";
        }

        return result;
    }

    /**
     * Pauses speech before finishing so reading does not go on after the screen closes; onDestroy
     * also stops the player.
     */
    private void closeActivity() {
        if (speechPlayer != null) {
            speechPlayer.pause();
        }

        finish();
    }

    /**
     * Starting playback speaks the current article's text and records an analytics event; pausing
     * records nothing. invalidateOptionsMenu then makes onPrepareOptionsMenu redraw the icon.
     */
    private void togglePlayPause() {
        Assertions.assertNotNull(speechPlayer);
        if (speechPlayer == null) {
            return;
        }

        if (speechPlayer.isPlaying()) {
            speechPlayer.pause();
        } else {
            speechPlayer.speak(currentArticleText());
            trackTextToSpeech();
        }

        invalidateOptionsMenu();
    }

    /**
     * Reports the application's current issue together with the article's first key; nothing is
     * sent when no article is at the current position.
     */
    private void trackTextToSpeech() {
        PPIssue issue = PPApplication.getInstance().getCurrentIssue();
        IssueSet article = currentArticle();
        if (article != null) {
            int itemId = article.getFirstKey();
            analytics.trackTextToSpeech(issue, itemId);
        }
    }

    private MenuItem findPlayPauseItem(Menu menu) {
        return menu.findItem(com.ralsavia.paperlitcore.R.id.menu_item_play_pause);
    }

    /**
     * Clearing the action view removes the spinner so the icon shows. If the icon fails to load,
     * the spinner stays.
     */
    private void updatePlayPauseIcon(MenuItem item) {
        Assertions.assertNotNull(speechPlayer);
        if (speechPlayer == null) {
            return;
        }

        BitmapDrawable drawable = createPlayPauseIcon();
        if (drawable != null) {
            item.setActionView(null);
            item.setIcon(drawable);
        }
    }

    /**
     * Shows the "tts_icon" when the player is not playing and the "pause_icon" otherwise, both at
     * size 24 and tinted with tintColor.
     */
    private BitmapDrawable createPlayPauseIcon() {
        BitmapDrawableLoader drawableLoader = new BitmapDrawableLoader(getResources(), getAssets());
        if (speechPlayer != null && !speechPlayer.isPlaying()) {
            return drawableLoader.loadTinted("tts_icon", 24, tintColor);
        } else {
            return drawableLoader.loadTinted("pause_icon", 24, tintColor);
        }
    }

    private boolean hasSpeakableText() {
        String speakerText = currentArticleText();
        return !StringUtils.isEmpty(speakerText);
    }

    /**
     * Has no bounds check, so position must be a valid index into articleUrls.
     */
    public String getArticleUrl(int position) {
        return articleUrls != null ? articleUrls[position] : null;
    }

    public IssueSet getArticleAt(int position) {
        return pagerAdapter != null ? pagerAdapter.getArticle(position) : null;
    }

    /**
     * Returns null until setupPager has run, which is also the case when the intent lacked data
     * and the activity is finishing.
     */
    private IssueSet currentArticle() {
        if (viewPager != null && pagerAdapter != null) {
            int index = viewPager.getCurrentItem();
            return pagerAdapter.getArticle(index);
        }

        return null;
    }

    /**
     * Gives "" rather than null, so callers can test emptiness directly.
     */
    private String currentArticleText() {
        IssueSet article = currentArticle();
        return article != null ? com.google.common.base.Strings.nullToEmpty(article.getDescription()) : "";
    }

    /**
     * injectAnnotationsActivity must come before loadColors, which reads configuration, and before
     * setupPager, which passes analytics on.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_annotation_activity);
        PdfInjectorHolder.injectAnnotationsActivity(this);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        PPApplication.overrideTransitionForState(this, 3, 2);
        bindProgressBar();

        loadColors();
        setupToolbar();
        setupActionBar();

        createSpeechPlayer();

        setupFromIntent();

        loadRemoteColors();
    }

    private void bindProgressBar() {
        loadingProgress = findViewById(R.id.progressBar);
    }

    /**
     * Progress changes go through runOnUiThread because the view may only be touched on the UI
     * thread.
     */
    @Override
    public void onSpeechPrepare() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingProgress.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onSpeechReset() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingProgress.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (speechPlayer != null) {
            speechPlayer.stop();
        }
    }

    /**
     * Sets result code 1 with the current article's page under "last.article.viewed.page". It runs
     * on every page change, so the caller receives the page of the last article selected. No
     * result is set when the adapter has no article at that position.
     */
    private void setResultWithPage() {

        final Intent returnIntent = new Intent();
        final int index = viewPager.getCurrentItem();
        IssueSet article = pagerAdapter.getArticle(index);

        if (article != null) {
            int page = article.getPage();
            returnIntent.putExtra("last.article.viewed.page", page);
            setResult(1, returnIntent);
        }
    }

    private void createSpeechPlayer() {
        speechPlayer = new TextToSpeechPlayer(this, this);
    }

    /**
     * The activity needs both a data URI and extras; if either is missing it finishes without
     * building the pager.
     */
    private void setupFromIntent() {
        Assertions.assertNotNull(speechPlayer);
        Assertions.assertNotNull(getIntent());
        Assertions.assertNotNull(getIntent().getData());
        final Uri targetUri = getIntent().getData();

        if (targetUri != null && getIntent().getExtras() != null) {
            // The extra is cast directly, so it must hold a String[].
            final String[] urls = (String[]) getIntent().getExtras().get("article_urls");
            articleUrls = urls;

            final int index = findArticleIndex(targetUri, urls);
            setupPager(index);
            setupNavigation(index);
        } else {
            finish();
        }
    }

    private void setupPager(final int index) {
        pagerAdapter = new ArticlePagerAdapter(getSupportFragmentManager(), articleUrls);
        viewPager = findViewById(R.id.annotations_pager);
        viewPager.setAdapter(pagerAdapter);
        // This listener resets speech, tracks the page and calls onArticleChanged; setupNavigation
        // adds a second listener for the buttons.
        viewPager.addOnPageChangeListener(new ArticlePageChangeListener(this, analytics, speechPlayer));
        viewPager.setCurrentItem(index);
    }

    /**
     * Wires the buttons to move one page either way, keeps their enabled state in step with the
     * selected page, applies colors and sets the state for the starting index.
     */
    private void setupNavigation(final int index) {
        nextButton = findViewById(R.id.btn_next_article);
        bindNavButton(nextButton, 1);
        prevButton = findViewById(R.id.btn_prev_article);
        bindNavButton(prevButton, -1);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateNavButtons(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        applyNavColors();
        updateNavButtons(index);
    }

    /**
     * SRC_IN recolors every opaque pixel of each arrow to tintColor. This also runs again after
     * remote colors arrive.
     */
    private void applyNavColors() {
        final ViewGroup navContainer = findViewById(R.id.rl_pagination);
        navContainer.setBackgroundColor(backgroundColor);

        prevButton.getDrawable().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        nextButton.getDrawable().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * dir is +1 for next and -1 for previous, relative to whatever page is current at click time.
     */
    private void bindNavButton(ImageView button, final int dir) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int index = viewPager.getCurrentItem();
                viewPager.setCurrentItem(index + dir);
            }
        });
    }

    /**
     * With 5 articles, index 4 disables next because 4 > 4 is false, and index 0 disables
     * previous.
     */
    private void updateNavButtons(final int index) {
        setNavEnabled(nextButton, pagerAdapter.getCount() - 1 > index);
        setNavEnabled(prevButton, index > 0);
    }

    private void setNavEnabled(ImageView button, boolean enabled) {
        button.setEnabled(enabled);
        button.setAlpha(enabled ? 1.0f : 0.5f);
    }

    /**
     * Uses exact string equality and returns the first match, or -1 when no entry equals the URI.
     */
    private int findArticleIndex(Uri targetUri, final String[] urls) {
        int result = -1;

        final String uriStr = targetUri.toString();
        for (int i = 0; i < urls.length; i++) {
            if (urls[i].equals(uriStr)) {
                result = i;
                break;
            }
        }

        return result;
    }

    private void loadColors() {
        backgroundColor = ViewUtils.getColor(this, R.color.primary_background_color_1);
        tintColor = ViewUtils.getColor(this, R.color.primary_tint_color_1);

        // Configuration overrides apply only when the platform flag is set; otherwise the resource
        // colors stay.
        if (configuration != null && configuration.isPlatformEnabled()) {
            loadColorPrefs();
        }
    }

    private void loadColorPrefs() {
        backgroundColor = readColor(getString(R.string.key_primary_background_color_1), backgroundColor);
        tintColor = readColor(getString(R.string.key_primary_tint_color_1), tintColor);
    }

    /**
     * Reads the key from the configuration JSON's "ui" object. A missing "ui" object or key raises
     * JSONException and gives defaultColor, and getColorIntOrDefault handles values that cannot be
     * parsed.
     */
    private int readColor(String key, int defaultColor) {
        try
        {
            JSONObject ui = (JSONObject)(configuration.getJson().get("ui"));
            String color = (String)ui.get(key);
            return RalsaviaUtilities.getColorIntOrDefault(color, defaultColor);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return defaultColor;
        }
    }

    /**
     * Also called from the remote color callback, so it must be safe to run more than once; each
     * call re-applies colors and sets the support action bar again.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(com.ralsavia.paperlitcore.R.id.toolbar);
        toolbar.setBackgroundColor(backgroundColor);
        toolbar.setTitleTextColor(tintColor);
        setSupportActionBar(toolbar);

        BitmapDrawable closeIcon = createCloseIcon();
        if (closeIcon != null) {
            toolbar.setNavigationIcon(closeIcon);
        }
    }

    private BitmapDrawable createCloseIcon() {
        BitmapDrawableLoader drawableLoader = new BitmapDrawableLoader(getResources(), getAssets());
        // Builds the asset name "ui-browser-close-icon".
        String iconName = String.format("ui-browser-%s-icon", "close");
        return drawableLoader.loadTinted(iconName, 24, tintColor);
    }

    /**
     * The title is hidden and home is enabled, so a tap on the navigation icon reaches
     * onOptionsItemSelected as android.R.id.home and closes the screen.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Listens on the "ui" node, whose value is cast to a HashMap. Each color key present overrides
     * the current color, and absent keys leave it unchanged. The toolbar and navigation colors are
     * then re-applied.
     */
    private void loadRemoteColors() {

        new FirebaseListenerManager("ui", this, new FirebaseValueCallback() {
            @Override
            public void onValue(Object value) {
                if(value == null){
                    return;
                }
                HashMap<String, Object> uiConfig = (HashMap<String, Object>) value;

                Object bgValue = uiConfig.get(ArticleAnnotationsActivity.this.getString(R.string.key_primary_background_color_1));
                if (bgValue != null) {
                    String bgColor = bgValue.toString();
                    backgroundColor = RalsaviaUtilities.getColorIntOrDefault(bgColor, backgroundColor);
                }

                Object tintValue = uiConfig.get(ArticleAnnotationsActivity.this.getString(R.string.key_primary_tint_color_1));
                if (tintValue != null) {
                    String tintColorStr = tintValue.toString();
                    tintColor = RalsaviaUtilities.getColorIntOrDefault(tintColorStr, tintColor);
                }

                bindProgressBar();
                setupToolbar();
                applyNavColors();
            }
        }).start();

    }

    /**
     * Called by ArticlePageChangeListener on each page selection, after the speech player has been
     * reset.
     */
    public void onArticleChanged() {
        invalidateOptionsMenu();
        setResultWithPage();
    }
}
