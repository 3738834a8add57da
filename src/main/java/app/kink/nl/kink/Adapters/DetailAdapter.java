/*
 * Builds the rows of a ListView for a single podcast or a single article, depending on which
 * constructor ran. getCount and getView turn list positions into rows. A podcast always gets five
 * fixed rows: header, title, download and subscribe buttons, description, and platform links. An
 * article gets a header, a title, and then one row per content block, and each block is sent by
 * its type to an audio, web, image, quote, video or text builder. The podcast rows check the
 * downloaded file in app storage and listen to DownloadFile so the button changes when a download
 * finishes. Web blocks load inline HTML, an oEmbed reply fetched through ApiArticleService, or the
 * plain URL.
 */
package app.kink.nl.kink.Adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import app.kink.nl.kink.Activities.DetailActivity;
import app.kink.nl.kink.Enums.ReferenceType;
import app.kink.nl.kink.Events.EventOembedListener;
import app.kink.nl.kink.Events.EventPodcastsReceivedListener;
import app.kink.nl.kink.Helpers.DownloadFile;
import app.kink.nl.kink.Helpers.NowPlayingHelper;
import app.kink.nl.kink.Helpers.StorageHelper;
import app.kink.nl.kink.Models.Article;
import app.kink.nl.kink.Models.Block;
import app.kink.nl.kink.Models.Data.OembedResponse;
import app.kink.nl.kink.Models.Podcast;
import app.kink.nl.kink.Models.PodcastReference;
import app.kink.nl.kink.R;
import app.kink.nl.kink.Service.ApiArticleService;

import com.android.volley.toolbox.NetworkImageView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.List;

import nl.dravatro.audioPlayer.Helpers.AudioPlayerHelper;

/**
 * Adapter for showing the details of a podcast or an article in a ListView
 */
public class DetailAdapter extends BaseAdapter {

    /**
     * Set only by the podcast constructor. When it is non-null, the five-row podcast layout is
     * used, and getItem and getView check it first.
     */
    private Podcast _podcast;
    /**
     * Set only by the article constructor, so at most one of the two models is non-null.
     */
    private Article _article;
    /**
     * The hosting activity. It is used for inflating, file lookups, starting other apps, toasts
     * and posting work to the UI thread.
     */
    private final DetailActivity _context;

    /**
     * Created only for podcasts and null for articles. It removes itself once the file exists or
     * on an IO error, and the download click adds it again.
     */
    private EventPodcastsReceivedListener _listener;
    /**
     * Holds only the listener from the most recent web block that started an oEmbed request.
     */
    private EventOembedListener _oembedListener;

    /**
     * The listener is registered here, so a download that finishes while this screen is open also
     * updates the button.
     */
    public DetailAdapter(DetailActivity context, Podcast podcast) {
        this._podcast = podcast;
        this._context = context;

        // Check if the file was downloaded in the background
        _listener = new EventPodcastsReceivedListener() {
            @Override
            public void podcastsReceived(List<Podcast> podcasts) {
                // Whatever the event carries, the listener only checks whether the local file for
                // this podcast's audio URL exists now. The received list is not read.
                File file = _context.getFileStreamPath(DownloadFile.GetLocalFileNameFromUrl(_podcast.audioUrl));

                if (file.exists()) {
                    // runOnUiThread makes the button change happen on the UI thread, whichever
                    // thread delivers the event.
                    _context.runOnUiThread(() -> {
                        // The button is looked up through the activity, not a row, so it finds the
                        // download row that is on screen now. It is null when that row is not
                        // shown.
                        Button downloadButton = _context.findViewById(R.id.detailDownload);

                        if (downloadButton != null) {
                            downloadButton.setText(R.string.label_downloaded);
                            downloadButton.setEnabled(true);
                        }
                    });
                    // Unregisters once this podcast's file is there; a download started again
                    // from this screen registers it again.
                    DownloadFile.removeEventListener(_listener);
                }
            }
            @Override
            public void podcastsIOError() {
                DownloadFile.removeEventListener(_listener);
            }
        };
        DownloadFile.addEventListener(_listener);
    }

    /**
     * Article screens have no download button, so no DownloadFile listener is registered here.
     */
    public DetailAdapter(DetailActivity context, Article article) {
        this._article = article;
        this._context = context;
    }

    @Override
    public int getCount() {
        if (_podcast != null) {
            // First item is the header, second is the title, third is the download
            // button, fourth is the podcast description, and fifth is the references
            return 5;
        } else if (_article != null) {
            // Similarly the first item is the header, but the second item is just
            // the title, then all content blocks are added
            return _article.blocks.size() + 2;
        } else {
            // With neither model set, the list is empty.
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // This equals the row count. getView inflates a fresh row every time and ignores the
        // recycled view it is given.
        return getCount();
    }

    @Override
    public Object getItem(int position) {
        // Podcast position 4, the references row, has no item here and falls through to return
        // null.
        if (_podcast != null) {
            if (position == 0) return _podcast.fullImageUrl;
            if (position == 1) return _podcast.title;
            if (position == 2) return _podcast.audioUrl;
            if (position == 3) return _podcast.description;
        }

        if (_article != null) {
            if (position == 0) return _article.fullImageUrl;
            if (position == 1) return _article.title;

            // List positions after the title map to block indexes shifted by two. For example,
            // position 5 reads blocks[3].
            return _article.blocks.get(position - 2).text;
        }

        return null;
    }

    @Override
    public boolean isEnabled(int position) {
        // No row can be selected or clicked as a whole, so input reaches only the buttons and
        // links inside the rows.
        return false;
    }

    public View getView(int position, View rowView, ViewGroup content) {
        // Get the LayoutInflater
        LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        if (inflater == null) {
            // Without an inflater, the recycled view is returned unchanged, and it may be null.
            return rowView;
        }

        if(position == 0) {
            return getHeader(inflater, content);
        } else if(position == 1) {
            return getTitle(inflater, content);
        } else if(position == 2 && _podcast != null) {
            // Only show the download button for podcast
            return getDownload(inflater, content);
        } else if(position == 4 && _podcast != null) {
            // Only show the references for podcasts
            return getReferences(inflater, content);
        } else {
            // All other views are for articles
            Block block = null;

            // For a podcast, this branch is reached only at position 3. block stays null there,
            // and the fallback below uses index 1 with no text, so getTextBlock shows the podcast
            // description.
            if (_article != null) {
                block = _article.blocks.get(position - 2);
            }

            // A null or unknown block type skips the switch and is shown as plain HTML text.
            if (block != null && block.type != null) {
                switch (block.type) {
                    case "block-audio":
                        return getAudioBlock(block, inflater, content);
                    case "block-social":
                    case "block-iframe":
                    case "block-typeform":
                        return getWebBlock(block, inflater, content);
                    case "block-image":
                        return getImageBlock(block, inflater, content);
                    case "block-intro":
                        // Intro blocks go through the same text path, with the quote styling
                        // turned on.
                        return getTextBlock(inflater, content, position - 2, null, true);
                    case "block-video":
                        return getYouTubeBlock(block, inflater, content);
                }
            }

            // Fallback, use the text content
            return getTextBlock(inflater, content, position - 2, null, false);
        }
    }

    private View getHeader(LayoutInflater inflater, ViewGroup content) {
        // Get the UI components
        View rowView = inflater.inflate(R.layout.cell_detail_header, content, false);
        TextView category = rowView.findViewById(R.id.detailCategoryText);
        NetworkImageView imageView = rowView.findViewById(R.id.detailImageView);
        ImageButton imageButton = rowView.findViewById(R.id.detailPlayPauseButton);

        // Check if the views exist
        if (category == null || imageView == null || imageButton == null) {
            // If the layout lacks any of the three views, a bare row is returned with nothing
            // loaded.
            return rowView;
        }

        // Make links clickable
        category.setMovementMethod(LinkMovementMethod.getInstance());

        // Add listeners and load the content
        if (_podcast != null) {
            // Podcasts show the image and a visible play button and leave the category text empty.
            NowPlayingHelper.setAlbumArtToImageView(_context, imageView, _podcast.fullImageUrl);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setOnClickListener(this::onClickPlayPodcast);
        }

        if (_article != null) {
            NowPlayingHelper.setAlbumArtToImageView(_context, imageView, _article.fullImageUrl);
            category.setText(_article.category);
            // Articles show their category and hide the play button.
            imageButton.setVisibility(View.GONE);
        }

        return rowView;
    }

    /**
     * The duration and square album art are written to AudioPlayerHelper's static fields before
     * playback starts.
     */
    private void onClickPlayPodcast(View v) {
        AudioPlayerHelper.StreamDuration = _podcast.audioDurationSeconds;
        AudioPlayerHelper.PodcastAlbumArt = _podcast.fullSquareImageUrl;

        File file = _context.getFileStreamPath(DownloadFile.GetLocalFileNameFromUrl(_podcast.audioUrl));

        // The downloaded file is played only when it exists and playback is not on Google Cast.
        // While casting, audioUrl is always streamed.
        if (file.exists() && !AudioPlayerHelper.IsPlayingOnGoogleCast) {
            // Play the downloaded file when not casting
            AudioPlayerHelper.Instance().playAudioStream(_context, file.getAbsolutePath(), true, _podcast.title, _podcast.series);
        } else {
            // Play online version
            AudioPlayerHelper.Instance().playAudioStream(_context, _podcast.audioUrl, true, _podcast.title, _podcast.series);
        }

        // Log Firebase event
        Bundle bundle = new Bundle();
        bundle.putString("audio_title", _podcast.title);
        FirebaseAnalytics.getInstance(_context).logEvent("clicked_play_podcast", bundle);
    }

    private View getTitle(LayoutInflater inflater, ViewGroup content) {
        View rowView = inflater.inflate(R.layout.cell_detail_title, content, false);
        TextView title = rowView.findViewById(R.id.detailText);

        if (title == null) {
            return rowView;
        }

        if (_podcast != null) title.setText(_podcast.title);
        if (_article != null) title.setText(_article.title);

        return rowView;
    }

    private View getDownload(LayoutInflater inflater, ViewGroup content) {
        View rowView = inflater.inflate(R.layout.cell_detail_download, content, false);
        Button downloadButton = rowView.findViewById(R.id.detailDownload);
        Button subscribeButton = rowView.findViewById(R.id.detailSubscribe);
        File file = _context.getFileStreamPath(DownloadFile.GetLocalFileNameFromUrl(_podcast.audioUrl));

        // An existing download shows the Downloaded label, and the button stays enabled so the
        // next tap deletes the file.
        if (file.exists()) {
            downloadButton.setText(R.string.label_downloaded);
            downloadButton.setEnabled(true);
        }

        if (downloadButton != null) {
            // Each tap checks the disk again and toggles: it deletes the file if it is present,
            // and otherwise starts a download.
            downloadButton.setOnClickListener(view -> _context.runOnUiThread(() -> {
                File podcastFile = _context.getFileStreamPath(DownloadFile.GetLocalFileNameFromUrl(_podcast.audioUrl));

                if (podcastFile.exists()) {
                    // Delete from disk
                    boolean isDeleted = podcastFile.delete();
                    // The label goes back to Download even when delete returns false, and the
                    // result is only logged.
                    Log.i("PodcastDownload", "File was deleted: " + isDeleted);

                    downloadButton.setText(R.string.label_download);

                    // Log Firebase event
                    FirebaseAnalytics.getInstance(_context).logEvent("clicked_download_delete", new Bundle());
                } else {
                    // Start the download
                    downloadButton.setEnabled(false);
                    downloadButton.setText(R.string.label_downloading);
                    // The listener is added again because it removed itself after an earlier
                    // finished download or IO error.
                    DownloadFile.addEventListener(_listener);
                    new DownloadFile(_context).execute(_podcast.audioUrl);

                    // Log Firebase event
                    FirebaseAnalytics.getInstance(_context).logEvent("clicked_download_started", new Bundle());
                }
            }));
        }

        if (subscribeButton != null) {
            // Set whether the user is subscribed to the show
            setSubscriptionText(subscribeButton, StorageHelper.isSubscribedToPodcast(_context, _podcast.seriesSlug));

            subscribeButton.setOnClickListener(view -> _context.runOnUiThread(() -> {
                // The state is read from storage when tapped, not captured at bind time, so
                // repeated taps keep toggling correctly.
                boolean subscribed = StorageHelper.isSubscribedToPodcast(_context, _podcast.seriesSlug);

                if (subscribed) {
                    StorageHelper.removeSubscription(_context, _podcast.seriesSlug);
                } else {
                    StorageHelper.addSubscription(_context, _podcast.seriesSlug);
                }

                setSubscriptionText(_context.findViewById(R.id.detailSubscribe), !subscribed);
            }));
        }

        return rowView;
    }

    /**
     * A button is made visible only for each platform type found among the references. Any other
     * platform keeps the visibility it has in the layout.
     */
    private View getReferences(LayoutInflater inflater, ViewGroup content) {
        View rowView = inflater.inflate(R.layout.cell_detail_references, content, false);

        // Get the UI components
        TextView alsoAvailableText = rowView.findViewById(R.id.alsoAvailableTextView);
        ImageButton appleMusicButton = rowView.findViewById(R.id.platformAppleMusic);
        ImageButton deezerButton = rowView.findViewById(R.id.platformDeezer);
        ImageButton soundcloudButton = rowView.findViewById(R.id.platformSoundcloud);
        ImageButton spotifyButton = rowView.findViewById(R.id.platformSpotify);
        ImageButton youTubeButton = rowView.findViewById(R.id.platformYouTube);

        // With no references list, the row is returned exactly as inflated.
        if (_podcast.references == null) {
            return rowView;
        }

        // Add the buttons for the available platforms
        for (PodcastReference ref : _podcast.references) {
            // A switch on a null enum throws NullPointerException, so references with no type are
            // skipped.
            if (ref.type == null) {
                continue;
            }

            switch (ref.type) {
                case APPLE_MUSIC:
                    alsoAvailableText.setVisibility(View.VISIBLE);
                    appleMusicButton.setVisibility(View.VISIBLE);
                    break;
                case DEEZER:
                    alsoAvailableText.setVisibility(View.VISIBLE);
                    deezerButton.setVisibility(View.VISIBLE);
                    break;
                case SOUNDCLOUD:
                    alsoAvailableText.setVisibility(View.VISIBLE);
                    soundcloudButton.setVisibility(View.VISIBLE);
                    break;
                case SPOTIFY:
                    alsoAvailableText.setVisibility(View.VISIBLE);
                    spotifyButton.setVisibility(View.VISIBLE);
                    break;
                case YOUTUBE:
                    alsoAvailableText.setVisibility(View.VISIBLE);
                    youTubeButton.setVisibility(View.VISIBLE);
                    break;
            }
        }

        return rowView;
    }

    /**
     * Opens only the first reference whose type matches. type must be non-null, while a reference
     * with a null type is simply skipped.
     */
    public void openPodcastReference(ReferenceType type) {
        if (_podcast.references == null) {
            return;
        }

        for (PodcastReference ref : _podcast.references) {
            if (!type.equals(ref.type)) continue;

            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(ref.url));

            try {
                _context.startActivity(i);
            } catch (ActivityNotFoundException ex) {
                // If no app can handle the link, a long toast is shown and the screen stays open.
                Toast.makeText(_context, "We konden geen app vinden die deze podcast kan openen.", Toast.LENGTH_LONG).show();
            }
            return;
        }

        // This is reached only when no reference of the requested type exists.
        Toast.makeText(_context, R.string.error_open_podcast, Toast.LENGTH_SHORT).show();
    }

    private void setSubscriptionText(Button button, boolean subscribed) {
        button.setText(subscribed ? R.string.label_subscribed : R.string.label_subscribe);
        // 0 means no drawable, so the check icon sits on the left only while subscribed.
        button.setCompoundDrawablesWithIntrinsicBounds(subscribed ? R.drawable.ic_check : 0, 0, 0, 0);
    }

    private View getYouTubeBlock(Block block, LayoutInflater inflater, ViewGroup content) {
        // Strip the known URL parts to keep only the video id
        String videoId = block.videoId
                .replace("watch?v=", "")
                .replace("https://www.youtube.com/", "")
                .replace("https://youtu.be/", "")
                .replace("https:/youtu.be/", "")
                .replace("&feature=youtu.be", "")
                .replace(" ", "");

        // Any exception while inflating or binding turns this row into a plain text link to the
        // video.
        try {
            View rowView = inflater.inflate(R.layout.cell_detail_video, content, false);
            NetworkImageView image = rowView.findViewById(R.id.youTubeImageView);
            ImageButton button = rowView.findViewById(R.id.youTubeButton);

            if (button != null && image != null) {
                // The thumbnail URL is built from the stripped id on img.youtube.com.
                String videoThumbnail = "https://img.youtube.com/vi/" + videoId + "/0.jpg";
                NowPlayingHelper.setAlbumArtToImageView(_context, image, videoThumbnail);
                button.setOnClickListener(v -> {
                    // Audio playback is stopped and cleaned up before the video is opened in
                    // another app.
                    AudioPlayerHelper.Instance().stopAudioStream(_context);
                    AudioPlayerHelper.Instance().cleanUp(_context);

                    Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + videoId));

                    try {
                        _context.startActivity(appIntent);
                    } catch (ActivityNotFoundException ex) {
                        // No action required, the app silently stays open
                    }

                    // Log Firebase event
                    FirebaseAnalytics.getInstance(_context).logEvent("clicked_watch_youtube", new Bundle());
                });
            }

            return rowView;
        } catch (Exception ex) {
            ex.printStackTrace();
            String linkText = "<a href=\"https://www.youtube.com/watch?v="+videoId+"\">Bekijk de video op YouTube</a>";

            // The 0 here is ignored, because getTextBlock uses the given link text instead of
            // reading a block.
            return getTextBlock(inflater, content, 0, linkText, false);
        }
    }

    private View getAudioBlock(Block block, LayoutInflater inflater, ViewGroup content) {
        View rowView = inflater.inflate(R.layout.cell_detail_audio, content, false);
        TextView title = rowView.findViewById(R.id.titleText);
        TextView description = rowView.findViewById(R.id.descriptionText);
        TextView time = rowView.findViewById(R.id.timeContainerText);
        ImageButton image = rowView.findViewById(R.id.audioButton);

        if (image != null && title != null && description != null && time != null) {
            String strTitle = block.title;
            String strDescription = block.text;
            // The duration is divided by 60 and rounded up. For example, 61 gives ceil(1.0167) = 2
            // min, 120 gives 2, and 0 gives 0.
            int minutes = (int)Math.ceil(block.duration / 60.0);

            if (strTitle != null) {
                // The text is upper-cased and flattened to one line. "\n" becomes a space and "\r"
                // is dropped, so "\r\n" turns into a single space.
                strTitle = strTitle.toUpperCase().replace("\n", " ").replace("\r", "");
            }

            if (strDescription != null) {
                strDescription = strDescription.toUpperCase().replace("\n", " ").replace("\r", "");
            }

            title.setText(strTitle);
            description.setText(strDescription);
            time.setText(String.format("%s min", minutes));

            image.setOnClickListener(v -> {
                AudioPlayerHelper.Instance().stopAudioStream(_context);
                // Any current stream is stopped first. The block's audio then plays with the app
                // name and the block title as its two labels.
                AudioPlayerHelper.Instance().playAudioStream(_context, block.audioUrl, true, _context.getString(R.string.app_name), block.title);

                // Log Firebase event
                Bundle bundle = new Bundle();
                bundle.putString("audio_title", block.title);
                FirebaseAnalytics.getInstance(_context).logEvent("clicked_play_inline_audio", bundle);
            });
        }

        return rowView;
    }

    private View getImageBlock(Block block, LayoutInflater inflater, ViewGroup content) {
        View rowView = inflater.inflate(R.layout.cell_detail_image, content, false);
        NetworkImageView imageView = rowView.findViewById(R.id.detailImageView);

        if (imageView != null) {
            String url = block.imageUrl;
            // The image is loaded through the same helper used for album art.
            NowPlayingHelper.setAlbumArtToImageView(_context, imageView, url);
        }

        return rowView;
    }

    private View getWebBlock(Block block, LayoutInflater inflater, ViewGroup content) {
        View rowView = inflater.inflate(R.layout.cell_detail_web, content, false);
        WebView webView = rowView.findViewById(R.id.detailWebView);

        if (webView != null) {
            setupWebView(webView);

            String url = block.url;

            // The URL is loaded directly only when there is no inline HTML and no oEmbed provider
            // matched. A pending oEmbed request loads the page later itself.
            if (!loadHtmlOrOembed(webView, url, block.html)) {
                setWebViewUrl(webView, url);
            }

            // block.type is non-null here because getView checked it before dispatching. Typeform
            // embeds get a fixed 1100dp height; for example, at density 2.0 that is 2200 px.
            if (block.type.equals("block-typeform")) {
                Resources r = rowView.getResources();
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1100, r.getDisplayMetrics());

                webView.getLayoutParams().height = height;
            }
        }

        return rowView;
    }

    /**
     * position is a block index, not a list position. Non-null text overrides the model. With null
     * text, a podcast uses its description and an article uses blocks[position].text. Each newline
     * is then expanded to "\n<br>\n", because HTML parsing turns bare newlines into spaces; for
     * example, "a\nb" shows on two lines.
     */
    private View getTextBlock(LayoutInflater inflater, ViewGroup content, int position, String text, boolean isQuote) {
        View rowView = inflater.inflate(R.layout.cell_detail_text, content, false);

        // Check if the TextView exists
        TextView description = rowView.findViewById(R.id.detailText);
        if (description == null) {
            return rowView;
        }

        // Make links clickable
        description.setMovementMethod(LinkMovementMethod.getInstance());

        // Show the content if it exists
        if (isQuote) {
            // Quotes use the italic font at 19sp.
            Typeface blockquote = ResourcesCompat.getFont(_context, R.font.metropolis_regular_italic);

            description.setTypeface(blockquote);
            description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        }

        if (text == null) {
            text = "";

            if (_podcast != null) {
                text = _podcast.description;
            }

            if (_article != null) {
                text = _article.blocks.get(position).text;
            }
        }

        // Fix for non-paragraph text
        text = text.replaceAll("\n", "\n<br>\n");

        // Add the html
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_COMPACT is used where it exists, and the one-argument fromHtml is
            // used on older releases.
            description.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
        } else {
            description.setText(Html.fromHtml(text));
        }

        return rowView;
    }

    private void setupWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the embeds and for the clean-up script injected in
        // onProgressChanged.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webSettings.setTextZoom(100);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // The view starts fully transparent. It fades in over 300 ms, after a 300 ms delay, once
        // progress reaches 100.
        webView.setAlpha(0.0f);
        webView.setVerticalScrollBarEnabled(true);
        webView.requestFocus();
        webView.setScrollContainer(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d("DetailAdapter", "CONSOLE MESSAGE: " + consoleMessage.message());

                // Returning true marks the console message as handled after it is logged.
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The clean-up script runs on every progress update, so elements added while the
                // page is still loading are hidden too.
                removeWebpageElements(view);

                if (newProgress >= 100) {
                    view.animate().alpha(1f).setDuration(300).setStartDelay(300).start();
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Navigation from a user tap opens in another app through ACTION_VIEW. Navigation
                // without a gesture, such as redirects or script loads, stays in this WebView.
                if (request.hasGesture()) {
                    try {
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(request.getUrl().toString())));
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(_context, "We konden geen app vinden om dit element te openen.", Toast.LENGTH_LONG).show();
                    }

                    return true;
                }

                webView.loadUrl(request.getUrl().toString());

                return true;
            }
        });

        // This static setting applies to every WebView in the process, not only this one.
        WebView.setWebContentsDebuggingEnabled(false);
    }

    /**
     * Loads the given HTML directly, or starts the async oEmbed request for a supported provider's
     * URL; returns false, loading nothing, for any other URL.
     */
    private boolean loadHtmlOrOembed(WebView webView, String url, String html) {
        // Inline HTML wins over the URL. When html is null, url must be non-null because contains
        // is called on it.
        if (html != null) {
            setWebViewHtml(webView, html);
            return true;
        }

        // The first provider whose domain appears anywhere in the URL sets the oEmbed endpoint.
        String urlPrefix = "";

        // Supported OEmbed providers
        if (url.contains("twitter.com")) {
            urlPrefix = "https://publish.twitter.com/oembed?url=";
        } else if (url.contains("spotify.com")) {
            urlPrefix = "https://open.spotify.com/oembed?url=";
        } else if (url.contains("soundcloud.com")) {
            urlPrefix = "https://soundcloud.com/oembed?format=json&url=";
        } else if (url.contains("vimeo.com")) {
            urlPrefix = "https://vimeo.com/api/oembed.json?url=";
        } else if (url.contains("dailymotion.com")) {
            urlPrefix = "https://www.dailymotion.com/services/oembed?url=";
        } else if (url.contains("tiktok.com")) {
            urlPrefix = "https://www.tiktok.com/oembed?url=";
        } else {
            return false;
        }

        // The field holds only the latest web block's listener, so each callback removes itself;
        // an answer to another block's request is left to that block.
        final String oembedUrl = urlPrefix + url;
        _oembedListener = new EventOembedListener() {
            @Override
            public void handleOembedReceivedEvent(OembedResponse response) {
                // A reply for a different request URL is left for its own listener. A null reply
                // passes this filter and is treated as a failure.
                if (response != null && !oembedUrl.equals(response.requestUrl)) {
                    return;
                }
                // The listener removes itself before rendering, so each web block is served at
                // most once.
                ApiArticleService.removeOembedListener(this);

                if (response != null && response.html != null) {
                    setWebViewHtml(webView, response.html);
                } else {
                    if (webView != null) {
                        setWebViewUrl(webView, url);
                    }
                }
            }

            @Override
            public void handleOembedNotFoundEvent() {
                ApiArticleService.removeOembedListener(this);

                if (webView != null) {
                    setWebViewUrl(webView, url);
                }
            }
        };

        // The listener is added before getOembed is called, so any reply that call produces finds
        // it already registered.
        ApiArticleService.addOembedListener(_oembedListener);
        ApiArticleService.getOembed(_context, oembedUrl);

        // true tells getWebBlock that content is loaded or on its way, so it must not load the raw
        // URL.
        return true;
    }

    private void setWebViewUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }

    /**
     * loadData without base64 reads the string like a data URL, so these characters must be
     * percent-encoded. '%' is escaped first so later escapes are not encoded twice: "#" becomes
     * "%23", not "%2523". A protocol-relative src would have no scheme to inherit in a data page,
     * so it is given https.
     */
    private void setWebViewHtml(WebView webView, String html) {
        // Encode special characters and make protocol-relative sources absolute
        html = html.replace("%", "%25")
                .replace("#", "%23")
                .replace("\\", "%5C")
                .replace("?", "%3f")
                .replace("src=\"//", "src=\"https://");

        if (webView != null) {
            // The content is loaded as text/html in UTF-8.
            webView.loadData(html, "text/html", "UTF-8");
        }
    }

    // Adjust the viewport and hide headers, navigation and footers with JavaScript
    private void removeWebpageElements(WebView view) {
        // Each step has its own try/catch, so a missing element does not stop the steps after it.
        // Loading a "javascript:" URL runs the script in the current page.
        String script = "javascript:(function() { " +
                "try { document.getElementsByName('viewport')[0].setAttribute('content', 'width=device-width, shrink-to-fit=no, initial-scale=1.0, maximum-scale=1.0, user-scalable=0, viewport-fit=cover'); } catch {}\n" +
                "try { document.getElementById('mobile_login_bar').setAttribute('style', 'display: none !important;'); } catch {}\n" +
                "try { document.getElementById('MChromeHeader').setAttribute('style', 'display: none !important;'); } catch {}\n" +
                "try { document.getElementsByTagName('nav')[0].setAttribute('style', 'display: none !important;'); } catch {}\n" +
                "try { document.getElementsByTagName('footer')[0].setAttribute('style', 'display: none !important;'); } catch {}\n" +
                "})()";
        view.loadUrl(script);
    }
}
