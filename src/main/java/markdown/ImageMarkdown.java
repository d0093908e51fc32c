/*
 * Splits markdown text at image tags of the form ![description](link), then either renders it as
 * alternating text and image views or reports whether it holds images. parseMarkdown removes each
 * tag and returns the remaining text with one ImageMarkdown per tag, which records the tag's
 * description, link and offset. renderInto and formatText then walk the text segments between
 * those offsets. loadImageSource fills image views: it loads a full URL directly, resolves signed
 * links, or looks up a media key in the given map or through the catalog cache and service.
 */
package markdown;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.core.util.Pair;

import analytics.CatalogCache;

import app.core.DrawableIds;
import app.core.TrackerApplication;
import app.network3.ApiClient;

import com.ralnoto.tracker.legacy.common.AutoLoginLinkOpener;
import com.ralnoto.tracker.legacy.model.beans.CatalogAssetDatum;
import com.ralnoto.tracker.legacy.model.beans.CatalogAssetResult;
import com.ralnoto.tracker.legacy.network.service.CatalogRepository;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.InputValidator;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.OptionalValue;
import com.ralnoto.tracker.legacy.utils.RoundedCornersTransformation;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.FenveriaImageView;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;
import com.squareup.picasso.Transformation;

import app.async.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An instance describes one image tag: its description, its link or media key, and the offset in
 * the tag-free text where the tag was removed.
 */
public class ImageMarkdown {

    @DrawableRes
    private final static int placeholder = DrawableIds.imagePlaceholder;

    /**
     * Matches ![description](link); either bracket kind may open or close the link part, so
     * ![a][b] also matches, and the trailing lazy .*? matches nothing.
     */
    private static final Pattern imagePattern = Pattern.compile("!\\[(.*?)\\][\\(\\[](.+?)[\\)\\]].*?");
    /**
     * Applied to one image match to pull out its bracketed groups in order: the first is the
     * description, any later ones the link.
     */
    private static final Pattern linkPattern = Pattern.compile("[\\(\\[](.*?)[\\)\\]]");
    /**
     * Shared by every image load; loadImageSource creates it on first use unless setImageLoader
     * has set it already.
     */
    private static Transformation imageLoader;
    /**
     * Offset into the formatted text, not into the original markdown.
     */
    private int imagePosition;
    private String description;
    private String link;

    /**
     * Adds text and image views to the container in reading order and returns true, or returns
     * false and adds nothing when the content has no image tag.
     */
    public static boolean renderInto(LinearLayout container, String markdownContent, Map<String, String> medias, int width, @LayoutRes int textLayoutId, @LayoutRes int imageLayoutId) {
        ImageMarkdownHolder mdHolder = parseMarkdown(markdownContent);

        final List<ImageMarkdown> imageMarkDowns = mdHolder.getImageMarkdowns();
        final String formattedText = mdHolder.getFormattedText();

        if (CommonUtils.isNullOrEmptyCollection(imageMarkDowns)) {
            return false;
        }

        // Runs one step past the last image so the text after it becomes the final segment. For
        // "Hi ![a](u) there ![b](v)" the formatted text is "Hi  there " with images at 3 and 10,
        // giving text [0,3), image a, text [3,10), image b; the empty [10,10) is skipped.
        for (int i = 0; i <= imageMarkDowns.size(); i++) {
            int start = getSegmentStart(imageMarkDowns, i);
            int segmentEnd = getSegmentEnd(imageMarkDowns, formattedText, i);
            if (start != segmentEnd) {
                final String partial = formattedText.substring(start, segmentEnd);
                // Only an empty segment or one made of a single space is skipped.
                if (!TextUtils.isEmpty(partial) && !partial.equals(" ")) {
                    addTextView(container, partial, textLayoutId);
                }
            }

            if (i < imageMarkDowns.size()) {
                addImageView(container, imageMarkDowns.get(i), medias, width, imageLayoutId);
            }
        }


        return true;
    }

    private static void addImageView(LinearLayout container, ImageMarkdown imageContent, Map<String, String> medias, int width, @LayoutRes int imageLayout) {
        Context context = container.getContext();

        ImageView tv;
        // A layout id of 0 or -1 means no layout was given, so a full-width view with vertical
        // padding is built in code.
        if (imageLayout == 0 || imageLayout == -1) {
            tv = new FenveriaImageView(context);
            tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int paddingV = ViewUtils.getDimensionOffset(context, DrawableIds.imageVerticalPadding);
            tv.setPadding(0, paddingV, 0, paddingV);
        } else {
            tv = (ImageView) LayoutInflater.from(container.getContext()).inflate(imageLayout, null, false);
        }

        tv.setContentDescription(imageContent.getDescription());

        // The view is added first; Picasso fills it when the image arrives.
        container.addView(tv);

        loadImageSource(medias, tv, imageContent.getLink(), width);
    }

    private static void addTextView(LinearLayout container, String text, @LayoutRes int textLayout) {
        Context context = container.getContext();
        TextView tv;
        if (textLayout == 0 || textLayout == -1) {
            tv = new FenveriaTextView(context);
            tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            tv = (TextView) LayoutInflater.from(container.getContext()).inflate(textLayout, null, false);
        }

        // Trimming hides the spaces left where tags were removed.
        HtmlRenderer.setMarkdownText(tv, text.trim());

        container.addView(tv);
    }


    /**
     * Segment i ends at image i's offset, or at the end of the text for the segment after the last
     * image.
     */
    private static int getSegmentEnd(List<ImageMarkdown> imageMarkDowns, String formattedText, int i) {
        return (i >= imageMarkDowns.size()) ? formattedText.length() : imageMarkDowns.get(i).getImagePosition();
    }

    /**
     * Reports whether the content should be shown with images and, if not, renders its text into
     * the view. The view is cleared first and stays empty when the returned flag is true.
     */
    public static Pair<String, Boolean> formatText(TextView textView, String markdownContent) {
        ImageMarkdownHolder mdHolder = parseMarkdown(markdownContent);

        final List<ImageMarkdown> imageMarkDowns = mdHolder.getImageMarkdowns();
        final String formattedText = mdHolder.getFormattedText();


        String noImageText = "";
        boolean hasImage = false;
        textView.setText("");
        for (int i = 0; i <= imageMarkDowns.size(); i++) {
            int start = getSegmentStart(imageMarkDowns, i);
            int segmentEnd = getSegmentEnd(imageMarkDowns, formattedText, i);
            if (start != segmentEnd) {
                final String partial = formattedText.substring(start, segmentEnd);
                // hasImage ends true only when there is at least one image and nothing but an
                // empty or single-space segment follows the last one; noImageText keeps only the
                // last such segment. Example: "Hi ![a](u)" returns ("Hi ", true); "![a](u) end"
                // renders " end" and returns the view's text with false.
                if (!TextUtils.isEmpty(partial) && !partial.equals(" ")) {
                    hasImage = false;
                    noImageText = partial;
                }
            }

            if (i < imageMarkDowns.size()) {
                hasImage = true;
            }
        }
        if (!hasImage) {
            MarkdownUtils.setMarkdownText(textView, noImageText);
            noImageText = textView.getText().toString();
        }

        return Pair.create(noImageText, hasImage);

    }


    /**
     * Segment i starts where image i-1 was removed, or at 0 for the first segment.
     */
    private static int getSegmentStart(List<ImageMarkdown> imageMarkDowns, int i) {

        return (i == 0) ? 0 :
                (imageMarkDowns.size() >= i) ?
                        imageMarkDowns.get(i - 1).getImagePosition() :// inside list - relative start
                        imageMarkDowns.get(imageMarkDowns.size() - 1).getImagePosition();//reached end of segment list;

    }


    /**
     * True if an image tag appears anywhere in the text.
     */
    public static boolean hasImageMarkdown(String text) {
        Matcher matcher = imagePattern.matcher(text);
        return matcher.find();
    }

    /**
     * An empty link gets the placeholder drawable instead of a URL load.
     */
    private static void loadImage(ImageView tv, int width, String link) {
        if (TextUtils.isEmpty(link)) {
            //No Image or placeholder
            loadDefaultImage(tv, width, imageLoader);
        } else {
            loadUrl(link, tv, width, imageLoader);
        }
    }

    public static void loadDefaultImage(ImageView tv, int width, Transformation imageLoader) {
        // resize(width, 0) fixes the width and lets Picasso keep the aspect ratio for the height;
        // loadUrl does the same and also shows the placeholder while loading.
        TrackerApplication.getInstance().getPicasso()
                .load(placeholder)
                .resize(width, 0)
                .transform(imageLoader)
                .into(tv);

    }

    private static void loadUrl(String imageUrl, ImageView tv, int width, Transformation imageLoader) {
        TrackerApplication.getInstance().getPicasso()
                .load(imageUrl)
                .resize(width, 0)
                .transform(imageLoader)
                .placeholder(placeholder)
                .into(tv);
    }

    /**
     * A null or empty map sends the key to fetchAssetMedia; with a non-empty map, a key missing
     * from it loads nothing.
     */
    private static void loadFromMap(Map<String, String> medias, ImageView tv, String mediaKey, int width) {
        String imageUrl;
        if (CommonUtils.isNullOrEmptyMap(medias)) {
            //no cached value find it
            fetchAssetMedia(mediaKey, url -> loadImage(tv, width, url));
        } else {
            imageUrl = medias.get(mediaKey);
            if (!TextUtils.isEmpty(imageUrl)) {
                loadUrl(imageUrl, tv, width, imageLoader);
            }

        }
    }

    /**
     * Resolves a signed link through AutoLoginLinkOpener and loads the resulting URL; an empty
     * result or an error is only logged.
     */
    private static void loadSignedLink(ImageView tv,  String mediaKey, int width) {

        Disposable disposable = AutoLoginLinkOpener.resolveLink(Uri.parse(mediaKey))
                .subscribeWith(new DisposableObserver<OptionalValue<String>>() {


                    @Override
                    public void onComplete() {
                        // nothing to do
                    }

                    @Override
                    public void onError(final Throwable e) {
                        Logger2.logException(e);
                    }

                    @Override
                    public void onNext(final OptionalValue<String> link) {
                        if (link.value != null && !TextUtils.isEmpty(link.value)) {
                            loadUrl(link.value, tv, width, imageLoader);

                        } else {
                            Logger2.logInfo("Link is empty");
                        }
                    }

                });
    }

    /**
     * A full URL loads directly, a key containing the signed-link scheme is resolved first, and
     * anything else is treated as a media key.
     */
    private static void loadImageSource(Map<String, String> medias, ImageView tv, String mediaKey, int width) {

        // The shared transformation takes its context from the first view loaded and is not
        // replaced here once set.
        if (imageLoader == null) {
            imageLoader = new RoundedCornersTransformation(tv.getContext(), DrawableIds.imageCornerRadius, 0, true);
        }
        // An empty key returns before any load, so the view gets neither an image nor the
        // placeholder.
        if (mediaKey == null || TextUtils.isEmpty(mediaKey)) {
            return;
        }
        if (InputValidator.isValidUrl(mediaKey)) {
            //full url
            loadUrl(mediaKey, tv, width, imageLoader);
        } else if (mediaKey.contains("fenveria://signed_link")) {
            loadSignedLink(tv, mediaKey, width);
        } else {
            loadFromMap(medias, tv, mediaKey, width);
        }


    }

    /**
     * Gives mediaConsumer the image URL for a catalog key. It answers synchronously from
     * CatalogCache when a cached entry has a non-empty URL; otherwise it requests the catalog and
     * delivers the result on the main thread.
     */
    public static void fetchAssetMedia(String key, Consumer<String> mediaConsumer) {

        CatalogAssetDatum found = CatalogCache.instance.get(key);
        if (found != null) {
            String url = ViewUtils.getAssetImageUrl(found.getMedia());

            if (!TextUtils.isEmpty(url)) {
                try {
                    mediaConsumer.accept(url);
                } catch (Exception e) {
                    Logger2.logException(e);
                }
                return;
            }

        }

        // A cached entry with an empty URL falls through to here and is requested again.
        Map<String, String> args = new HashMap<>();
        args.put("key", key);

        CatalogRepository.getInstance()
                .getAssets(args)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<CatalogAssetResult>() {

                    @Override
                    public void onComplete() {
                        // nothing to do
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.logException(e);
                    }

                    @Override
                    public void onNext(CatalogAssetResult catalogAssetResult) {
                        // An empty result is replaced by a blank CatalogAssetDatum, and that blank
                        // entry is cached under the key as well.
                        CatalogAssetDatum catalogAsset = CommonUtils.firstOrDefault(catalogAssetResult.getData(), new CatalogAssetDatum());
                        CatalogCache.instance.put(key, catalogAsset);
                        String imageUrl = ViewUtils.getAssetImageUrl(catalogAsset.getMedia());

                        // Exceptions from the consumer are logged, not passed to onError.
                        try {
                            mediaConsumer.accept(imageUrl);
                        } catch (Exception e) {
                            Logger2.logException(e);
                        }

                    }
                });

    }


    /**
     * Removes every image tag, keeping the text between tags and recording each tag's offset in
     * that text. Empty input gives empty text, and text without tags is returned as is; both cases
     * use an immutable empty list.
     */
    public static ImageMarkdownHolder parseMarkdown(String markdownContent) {

        if (TextUtils.isEmpty(markdownContent)) {
            return new ImageMarkdownHolder("", Collections.emptyList());
        }
        if (!hasImageMarkdown(markdownContent)) {
            return new ImageMarkdownHolder(markdownContent, Collections.emptyList());
        }
        List<ImageMarkdown> imageMarkDowns = new ArrayList<>();

        Matcher matcher = imagePattern.matcher(markdownContent);
        int start = 0;
        StringBuilder sb = new StringBuilder();

        while (matcher.find()) {
            boolean isImage = true;

            // The first bracketed group becomes the description and each later one overwrites the
            // link, so the last group wins.
            Matcher m = linkPattern.matcher(matcher.group());


            ImageMarkdown imageMarkdown = new ImageMarkdown();
            while (m.find()) {
                if (isImage) {
                    imageMarkdown.setDescription(AppUtils.stripEnclosingBrackets(m.group()));
                    isImage = false;
                } else {
                    imageMarkdown.setLink(AppUtils.stripEnclosingBrackets(m.group()));
                }
            }


            // Adjacent tags add no text between them, so they share the same offset.
            if (start != matcher.start()) {
                //this is text at start of the image
                sb.append(markdownContent.substring(start, matcher.start()));
            }
            //set position after stripping
            imageMarkdown.setImagePosition(sb.length());
            // Scanning resumes after the tag, so the tag text never reaches the output.
            start = matcher.end();
            imageMarkDowns.add(imageMarkdown);
        }

        if (start != markdownContent.length()) {
            sb.append(markdownContent.substring(start, markdownContent.length()));//add last part of text;
        }

        ImageMarkdownHolder imageMarkDownHolder = new ImageMarkdownHolder(sb.toString(), imageMarkDowns);

        return imageMarkDownHolder;
    }

    /**
     * Replaces the shared transformation for later loads; null lets loadImageSource create the
     * rounded-corner default on its next call.
     */
    public static void setImageLoader(Transformation imageLoader) {
        ImageMarkdown.imageLoader = imageLoader;
    }

    public String getDescription() {
        return description;
    }

    public int getImagePosition() {
        return imagePosition;
    }

    public String getLink() {
        return link;
    }

    @Override
    public String toString() {
        return "ImageMarkDown{" +
                "link='" + link + '\'' +
                ", description='" + description + '\'' +
                ", imagePosition=" + imagePosition +
                '}';
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImagePosition(int imagePosition) {
        this.imagePosition = imagePosition;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Result of parseMarkdown: the text with image tags removed and the tags in order of
     * appearance.
     */
    public final static class ImageMarkdownHolder {
        private List<ImageMarkdown> imageMarkDowns;
        private String formattedText;

        public ImageMarkdownHolder(String targetText, List<ImageMarkdown> imageMarkDowns) {
            this.formattedText = targetText;
            this.imageMarkDowns = imageMarkDowns;
        }

        /**
         * Collects, in tag order, the links that InputValidator.isValidUrl rejects, i.e. those
         * loadImageSource would not load directly.
         */
        public List<String> getImageLinks() {
            List<String> images = new ArrayList<>();

            for (ImageMarkdown markdown : imageMarkDowns) {
                String link = markdown.getLink();
                if (!InputValidator.isValidUrl(link)) {
                    images.add(link);
                }
            }

            return images;

        }

        public String getFormattedText() {
            return formattedText;
        }

        /** Same as getFormattedText. */
        public String getText() {
            return formattedText;
        }

        public List<ImageMarkdown> getImageMarkdowns() {
            return imageMarkDowns;
        }

        @Override
        public String toString() {
            return "ImageMarkdownHolder{" +
                    "formattedText='" + formattedText + '\'' +
                    ", imageMarkDowns=" + imageMarkDowns +
                    '}';
        }
    }
}
