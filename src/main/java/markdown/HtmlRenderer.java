/*
 * Turns text with "[label](url)" links into clickable spans in a TextView, and picks the most
 * relevant link out of notification text. The setMarkdownText variants all go through
 * setMarkdownTextInternal, which clears the view and calls appendMarkdown to append plain text and
 * one span per link, then runs the bold and italic passes. parseMarkdown maps each url to the
 * first MarkdownType whose prefix it contains. Achievement links instead get an
 * IconLeadingMarginSpan whose icon is filled in later by asynchronous achievement lookups, which
 * hold the view only weakly. resolveMarkdown walks the static priorityLists to choose one link
 * among several.
 */
package markdown;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import app.core.AttrIds;
import app.core.TrackerApplication;
import app.ui.drawable.IconLeadingMarginSpan;
import listener.LinkClickListener;

import com.ralnoto.tracker.legacy.activities.SocialActivity;
import com.ralnoto.tracker.legacy.activities.coach.CoachChatActivity;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.model.beans.AchievementsList;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.NotificationsResult;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.network.service.CoachDataRepository;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An instance describes one parsed link: its MarkdownType, the label shown for it and its url,
 * with getUrl falling back to the type's prefix when no url was stored.
 */
public class HtmlRenderer {

    //this map is used for resolving link markdows, if there are multiple links in notification
    //we put here priority list that indicates the most important links that app can handle
    public static Map priorityLists = new HashMap<>();

    static {
        // Keys are 0 (user and contact links), 1 (activity links) and 2 (social links);
        // resolveMarkdown tries 2, then 1, then 0, and findByPriority tests each list in order.
        // Plural types come before singular ones because matching is by containment: a url made of
        // the RESOURCES_USERS prefix plus "/5" also contains the RESOURCES_USER prefix, so listing
        // RESOURCES_USERS first resolves it to the plural type.
        List userScope = new ArrayList<>();
        userScope.add(MarkdownType.RESOURCES_USERS);
        userScope.add(MarkdownType.RESOURCES_USER);
        userScope.add(MarkdownType.RESOURCES_PHONE);
        userScope.add(MarkdownType.RESOURCES_EMAIL);
        userScope.add(MarkdownType.ARTICLES);
        priorityLists.put(0, userScope);

        List activityScope = new ArrayList<>();
        activityScope.add(MarkdownType.RESOURCES_MOVES);
        activityScope.add(MarkdownType.RESOURCES_MOVE);
        activityScope.add(MarkdownType.RESOURCES_ACHIEVEMENTS);
        activityScope.add(MarkdownType.RESOURCES_ACHIEVEMENT);
        activityScope.add(MarkdownType.RESOURCES_CHALLENGES);
        activityScope.add(MarkdownType.RESOURCES_CHALLENGE);
        activityScope.add(MarkdownType.RESOURCES_PROGRAM);
        activityScope.add(MarkdownType.RESOURCES_PROGRAM_BY_KEY);
        activityScope.add(MarkdownType.RESOURCES_PROGRAM_SESSION);
        priorityLists.put(1, activityScope);

        List socialScope = new ArrayList<>();
        socialScope.add(MarkdownType.RESOURCES_COMMENTS);
        socialScope.add(MarkdownType.RESOURCES_COMMENT);
        socialScope.add(MarkdownType.RESOURCES_TAG);
        socialScope.add(MarkdownType.RESOURCES_MEDIA);
        priorityLists.put(2, socialScope);
    }

    /**
     * Matches a full link: "[", a label that may be empty, "]", at most one whitespace character,
     * then "(" and a non-empty url ending at the first ")". containsLink, countLinks and
     * findLinkStart use it, so a text counts as having a link only when this matches.
     */
    private static final Pattern linkPattern = Pattern.compile("\\[(.*?)\\]\\s?\\((.+?)\\)");
    /**
     * Finds only the "](" junction, allowing any amount of whitespace between the brackets, and
     * marks where a url starts in extractUrl and extractLinkUrls.
     */
    private static final Pattern linkUrlPattern = Pattern.compile("\\]\\s*\\(");
    private MarkdownType markdownType;
    /**
     * Set by appendMarkdown to the visible link text and passed to the intent resolver on click.
     */
    private String label;
    /**
     * The url taken from the link; when empty or null, getUrl returns the type prefix instead.
     */
    private String rawMarkDown;

    public HtmlRenderer(MarkdownType markdownType) {
        this.markdownType = markdownType;
    }

    private static boolean hasId(String id, AchievementsList.Datum datum) {
        return datum.getId().equals(id);
    }

    /**
     * Callback for the cached completed achievements: sets the icon of the first entry whose id
     * equals id, and does nothing when the list is null or empty or has no match.
     */
    private static void applyAchievementIcon(String id, IconLeadingMarginSpan iconSpan, TextView textView, AchievementsList achievementsList) {
        if (!CommonUtils.isNullOrEmptyCollection(achievementsList.getData())) {
            AchievementsList.Datum datum = (AchievementsList.Datum) CollectionUtils.findFirst(achievementsList.getData(), element -> HtmlRenderer.hasId(id, (AchievementsList.Datum) element));
            if (datum != null) {
                setIconAndRefresh(iconSpan, datum.getIcon(), new WeakReference<>(textView));
            }
        }
    }

    /**
     * Tries the freshly fetched list first; when no entry has the id, it falls back to the cached
     * completed achievements, which resolve through applyAchievementIcon.
     */
    private static void applyAchievementIconOrFetch(String id, IconLeadingMarginSpan iconSpan, TextView textView, AchievementsList achievementsList) {
        AchievementsList.Datum datum = (AchievementsList.Datum) CollectionUtils.findFirst(achievementsList.getData(), element -> isSameId(id, (AchievementsList.Datum) element));
        if (datum != null) {
            setIconAndRefresh(iconSpan, datum.getIcon(), new WeakReference<>(textView));
        } else {
            CoachDataRepository.getInstance().cachedCompletedAchievementsFor(Category.ALL_GOALS_CATEGORIES)
                    .subscribe(element -> HtmlRenderer.applyAchievementIcon(id, iconSpan, textView, (AchievementsList) element), throwable -> Logger2.logException((Throwable) throwable));
        }
    }

    /**
     * Default click action: hands the url (the type prefix if none was stored) and the label to
     * the intent resolver with both flags false, and always reports the click as handled.
     */
    private static boolean openMarkdownLink(View view, HtmlRenderer htmlRenderer) {
        TrackerApplication.getInstance2()
                .getIntentResolver()
                .openLink(view.getContext(), htmlRenderer.getUrl(), htmlRenderer.getLabel(), false, false);
        return true;
    }

    /**
     * Returns the category of the first notification, or null when the result, its data list or
     * that first entry is null, or when the list is empty.
     */
    public static String firstNotificationCategory(NotificationsResult notificationsResult) {
        if (notificationsResult != null) {
            List<NotificationDatum> data = notificationsResult.getData();

            if (data != null && !data.isEmpty()) {
                NotificationDatum notificationDatum = data.get(0);

                if (notificationDatum != null) {
                    return notificationDatum.getCategory();
                }
            }
        }

        return null;
    }

    /**
     * The label parameter carries the achievement icon value. Setting the view's own text again
     * makes it lay out again with the changed span, and postInvalidate requests a redraw from any
     * thread. The WeakReference lets a slow lookup finish without keeping the view alive; if the
     * view was collected, only the span changes. Any Throwable is logged, so a failure inside an
     * async callback goes no further.
     */
    private static void setIconAndRefresh(IconLeadingMarginSpan imageSpan, String label, WeakReference textViewWeakReference) {
        try {
            imageSpan.setLabel(label);
            TextView textView = (TextView) textViewWeakReference.get();
            if (textView != null) {
                textView.setText(textView.getText());
                textView.postInvalidate();
            }
        } catch (Throwable th) {
            Logger2.logException(th);
        }
    }

    /**
     * Uses the default listener, which opens links through the intent resolver, and a
     * ColorClickSpan tinted with the theme's link color.
     */
    public static boolean setMarkdownText(TextView textView, String text) {
        return setMarkdownTextInternal(textView, text, createClickListener(), createDefaultSpan(textView));
    }

    /**
     * Caller-supplied span template with the default click listener.
     */
    public static boolean setMarkdownTextWithSpan(TextView textView, String text, MarkdownSpan span) {
        return setMarkdownTextInternal(textView, text, createClickListener(), span);
    }

    /**
     * Caller-supplied listener with the default colored span template.
     */
    public static boolean setMarkdownTextWithListener(TextView textView, String text, LinkClickListener htmlRendererCallback) {
        return setMarkdownTextInternal(textView, text, htmlRendererCallback, createDefaultSpan(textView));
    }

    /**
     * Returns true only when at least one link was found and appended. Without a link the raw text
     * is set instead and false is returned, but bold and italic are still applied. A failure while
     * building links leaves an empty view and skips the bold and italic passes. A null text fails
     * in replace and ends in the outer catch with the text cleared.
     */
    public static boolean setMarkdownTextInternal(TextView textView, String text, LinkClickListener htmlRendererCallback, MarkdownSpan markdownSpan) {
        // appendMarkdown only appends, so the view must start empty.
        textView.setText((CharSequence) null);
        try {
            // Turns each two-character sequence of a backslash followed by n into the platform
            // line separator.
            text = text.replace("\\n", System.getProperty("line.separator"));
            boolean isTextCreated;
            try {
                isTextCreated = HtmlRenderer.appendMarkdown(textView, text, false, htmlRendererCallback, markdownSpan);
            } catch (Exception e) {
                Logger2.logException(e);
                textView.setText("");
                return false;
            }
            if (isTextCreated) {
                // ClickableSpans receive taps only when the view uses LinkMovementMethod.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                textView.setText(text);
            }
            BoldMarkdown.apply(textView);
            ItalicMarkdown.apply(textView);
            return isTextCreated;
        } catch (Exception e) {
            Logger2.logException(e);
            textView.setText((CharSequence) null);
            return false;
        }
    }

    /**
     * The whole label gets an IconLeadingMarginSpan that also carries the link and click listener,
     * and it is appended through AppUtils.appendSpannableLine rather than plain append. The icon
     * is resolved afterwards: the last path segment of the url is the achievement id, so a url
     * ending in "/achievements/42" gives "42", and the fetched list is searched for it.
     */
    private static void addAchievementSpan(HtmlRenderer markdown, LinkClickListener htmlRendererCallback, Spannable linkSpan, TextView textView) {
        IconLeadingMarginSpan achievementSpan = new IconLeadingMarginSpan(textView.getContext());

        achievementSpan.setLink(markdown);
        achievementSpan.setClickListener(htmlRendererCallback);
        linkSpan.setSpan(achievementSpan, 0, linkSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AppUtils.appendSpannableLine(textView, linkSpan);

        String id = HtmlRenderer.getPathSegment(markdown);
        CoachDataRepository.getInstance().fetchAchievements(Category.ALL_GOALS_CATEGORIES)
                .subscribe(element -> HtmlRenderer.applyAchievementIconOrFetch(id, achievementSpan,
                        textView, (AchievementsList) element), throwable -> Logger2.logException((Throwable) throwable));
    }

    /**
     * isContinuation is true only on recursive calls, where text begins at the next "[". A top-level call with
     * no link appends nothing and returns false; a recursive call with no link appends text as
     * plain text. Example: "Call [us](tel:123) now" appends "Call ", a span over "us" with url
     * "tel:123", then " now".
     */
    public static boolean appendMarkdown(TextView textView, String text, boolean isContinuation, LinkClickListener htmlRendererCallback, MarkdownSpan templateSpan) throws CloneNotSupportedException {
        // Continuation calls always enter; a top-level call enters only when a full link exists.
        if (isContinuation || HtmlRenderer.containsLink(text)) {
            // The remaining text holds no full link, for example a stray "[", so it is appended as
            // plain text and the recursion ends.
            if (isContinuation && (!HtmlRenderer.containsLink(text))) {
                textView.append(text);
                return true;
            }

            // Start of the first full link, its "["; the text before it is appended unchanged. For
            // "Call [us](tel:123) now" this is 5, and "Call " is appended.
            int indexOf = HtmlRenderer.findLinkStart(text);
            String textPart = text.substring(0, indexOf);
            textView.append(textPart);

            // Index just after the "[", where the label starts; the label runs to the first "]"
            // after the "[". In the example this is 6, "]" is at 8 and the label is "us".
            int indexOfLinkStringEnd = indexOf + 1;
            int indexOfStartLeadingSpace = text.indexOf("]", indexOf);

            String firstDividerInformation = text.substring(indexOfLinkStringEnd, indexOfStartLeadingSpace);

            SpannableString spannable = new SpannableString(firstDividerInformation);
            // The url comes from the first "](" in text; on recursive calls text starts at this
            // link's "[", so it is this link's url. The result is null when the url matches no
            // MarkdownType.
            HtmlRenderer firstHtmlRenderer = HtmlRenderer.parseMarkdown(text);
            // Each link gets its own clone of the template so spans do not share a url or handler;
            // the template itself is never attached and is passed on unchanged.
            MarkdownSpan console = templateSpan.clone();

            // With no matching type nothing is appended for the label, so its text does not appear
            // in the view.
            if (firstHtmlRenderer != null) {
                firstHtmlRenderer.setLabel(firstDividerInformation);
                HtmlRenderer.appendSpan(firstHtmlRenderer, console, htmlRendererCallback, spannable, textView);
            }

            // Locates the ")" that ends this link's url, searching from the "[".
            int secondDividerSearch = text.indexOf(")", indexOf);

            // The first "]" lies after the first ")", so that ")" sits inside the label. The end
            // is then the first ")" after the "](" in the text from the label on. For "[a)b](c)"
            // the first ")" is at 2 and "]" at 4; searching "a)b](c)" gives 6, plus its start 1,
            // which makes 7.
            if (text.indexOf("]", indexOf) > secondDividerSearch) {
                String afterLinkStart = text.substring(indexOfLinkStringEnd, text.length());
                int secondDivider = afterLinkStart.indexOf("](");
                int changedSecondDivider = afterLinkStart.indexOf(")", secondDivider + 1);
                if (changedSecondDivider != -1) {
                    int nextDividerIndex = text.indexOf(afterLinkStart) + changedSecondDivider;
                    secondDividerSearch = nextDividerIndex;
                }
            } else {
                // A search starting at indexOf gives a position at or after it, or -1, so this
                // retries only after a miss, this time from the label start.
                if (secondDividerSearch < indexOf) {
                    secondDividerSearch = text.indexOf(")", text.indexOf(text.substring(indexOfLinkStringEnd)));
                }
                // No closing ")" was found; the exception reaches setMarkdownTextInternal, which
                // logs it, empties the view and returns false.
                if (secondDividerSearch == -1) {
                    throw new IllegalArgumentException("Markdown is broken");
                }
            }

            // Everything after this link's ")". In the example this is " now", which has no "["
            // and is appended before returning true.
            String afterLink = text.substring(secondDividerSearch + 1);
            int thirdDividerSearch = afterLink.indexOf("[");
            // The url is stored after appendSpan has run, on the same renderer and span objects
            // that were passed to it.
            if (firstHtmlRenderer != null) {
                String url = HtmlRenderer.extractUrl(text);
                firstHtmlRenderer.setRawMarkDown(url);
                console.setUrl(url);
            }

            if (thirdDividerSearch == -1) {
                textView.append(afterLink);
                return true;
            }

            // Plain text up to the next "[" is appended, and recursion continues from that "["
            // with the original template, one level per "[" segment.
            String cutOff = afterLink.substring(0, thirdDividerSearch);
            textView.append(cutOff);
            return HtmlRenderer.appendMarkdown(textView, afterLink.substring(thirdDividerSearch), true, htmlRendererCallback, templateSpan);
        }
        return false;
    }

    /**
     * Links of type RESOURCES_ACHIEVEMENTS take the icon path and leave the clone unused. Every
     * other link gets the clone over the whole label, with this renderer as click handler and the
     * listener as callback. An underlined span also gets a fresh FontSpan over the same range
     * before the label is appended.
     */
    private static void appendSpan(HtmlRenderer firstHtmlRenderer, MarkdownSpan console, LinkClickListener htmlRendererCallback, Spannable spannable, TextView textView) {
        if (firstHtmlRenderer.getMarkdownType().equals(MarkdownType.RESOURCES_ACHIEVEMENTS)) {
            addAchievementSpan(firstHtmlRenderer, htmlRendererCallback, spannable, textView);
        } else {
            console.setClickHandler(firstHtmlRenderer);
            console.setCallback(htmlRendererCallback);
            spannable.setSpan(console, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (console.isUnderlined()) {
                spannable.setSpan(createPlaceholderSpan(), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.append(spannable);
        }
    }

    public static LinkClickListener createClickListener() {
        return (view1, markdown) -> HtmlRenderer.openMarkdownLink(view1, markdown);
    }

    /**
     * Returns a new FontSpan on each call, so each underlined link gets its own instance.
     */
    public static FontSpan createPlaceholderSpan() {
        return new FontSpan();
    }

    /**
     * The link color is read from the theme attribute AttrIds.linkColorAttr in the view's context.
     */
    private static MarkdownSpan createDefaultSpan(TextView textView) {
        return new ColorClickSpan(BrandingHelper.getColorForAttr(textView.getContext(), AttrIds.linkColorAttr));
    }

    /**
     * Types are tried in declaration order, and the first whose prefix occurs anywhere in the url
     * wins, so the enum order decides overlaps. "tel:123" yields RESOURCES_PHONE with url
     * "tel:123". An empty or missing url, or one that matches no prefix, gives null.
     */
    public static HtmlRenderer parseMarkdown(String text) {
        String extractedUrl = HtmlRenderer.extractUrl(text);
        if (TextUtils.isEmpty(extractedUrl)) {
            return null;
        } else {
            for (MarkdownType markdownTypeValue : MarkdownType.values()) {
                if (extractedUrl.contains(markdownTypeValue.getUriPrefix())) {
                    HtmlRenderer htmlRenderer = new HtmlRenderer(markdownTypeValue);
                    htmlRenderer.setRawMarkDown(extractedUrl);
                    return htmlRenderer;
                }
            }
            return null;
        }
    }


    /**
     * Returns the url after the first "](" in text, or null when there is no link or parsing fails.
     * If an earlier ")" precedes the url, the end is searched from the url start: "a) [b](c)"
     * gives "c".
     */
    private static String extractUrl(String text) {
        if (HtmlRenderer.containsLink(text)) {
            try {
                Matcher linkUrlMatch = linkUrlPattern.matcher(text);
                if (linkUrlMatch.find()) {
                    int indexOfBracketEnd = linkUrlMatch.end();
                    // If no ")" follows the url, the computed end falls before the start,
                    // substring throws, and the catch below returns null.
                    int indexOfClosingBracket = text.indexOf(")");
                    if (indexOfClosingBracket < indexOfBracketEnd) {
                        String endSection = text.substring(indexOfBracketEnd, text.length());
                        indexOfClosingBracket = text.indexOf(endSection) + endSection.indexOf(")");
                    }
                    String url = text.substring(indexOfBracketEnd, indexOfClosingBracket);
                    return url;
                }
            } catch (Exception ex) {
                Logger2.logException(ex);
            }

        }
        return null;
    }

    /**
     * Returns the text after the last "/" of the url, such as "42" for a url ending in
     * "/achievements/42". Returns null when the url is just the type prefix (as getUrl returns
     * when none was stored) or has no "/", as with "tel:123".
     */
    public static String getPathSegment(HtmlRenderer markdown) {
        String uriPrefix = markdown.getMarkdownType().getUriPrefix();
        String url = markdown.getUrl();
        if (uriPrefix.equals(url)) {
            return null;
        }
        try {
            int indexOf = url.lastIndexOf("/");
            if (indexOf == -1) {
                return null;
            }
            return url.substring(indexOf + 1, url.length());
        } catch (Exception e) {
            Logger2.logException(e);
            return null;
        }
    }

    /**
     * Goals categories are checked first and open CoachChatActivity; SOCIAL opens SocialActivity;
     * any other category gets the app's launch intent.
     */
    public static Intent createIntentForCategory(Category category) {
        return Category.getAllGoalsCategoriesList().contains(category) ?
                new Intent(TrackerApplication.getInstance2(), CoachChatActivity.class)
                : category == Category.SOCIAL ?
                new Intent(TrackerApplication.getInstance2(), SocialActivity.class)
                : createDefaultIntent();
    }

    /**
     * Returns the index of the "[" of the first full link, or -1 when none matches.
     */
    public static int findLinkStart(String markdown) {
        Matcher matcher = linkPattern.matcher(markdown);
        try {
            if (matcher.find()) {
                return matcher.start();
            }
        } catch (IllegalStateException e) {
            Logger2.logException(e);
        }
        return -1;
    }

    private static Intent createDefaultIntent() {
        return TrackerApplication.getInstance2().getLaunchIntent();
    }

    /**
     * The order of the type list beats the order in the text: for the first type whose prefix
     * appears, the earliest link containing that prefix is returned. With priority 2 and a text
     * linking a tag and then a comment, the comment link is chosen because RESOURCES_COMMENT is
     * listed before RESOURCES_TAG. Only keys 0, 1 and 2 are filled in priorityLists.
     */
    public static HtmlRenderer findByPriority(int priority, String markdown) {
        List<String> listOfLinks = extractLinkUrls(markdown);

        List markdownTypes = (List) priorityLists.get(priority);
        for (MarkdownType type : (List<MarkdownType>) markdownTypes) {
            // The check against the whole text skips types that cannot match any link before the
            // urls are scanned.
            if (CommonUtils.isNotEmptyCollection(listOfLinks) && (markdown.contains(type.getUriPrefix()))) {
                for (String link : listOfLinks) {
                    if (link.contains(type.getUriPrefix())) {
                        HtmlRenderer mark = new HtmlRenderer(type);
                        mark.setRawMarkDown(link);
                        return mark;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns null for null text or text without a full link. Social links are preferred over
     * activity links, and those over user links. When no priority type matches, the url after the
     * first "](" is mapped by parseMarkdown, and an info line naming the type is logged.
     */
    public static HtmlRenderer resolveMarkdown(String markdown) {
        HtmlRenderer extractedMarkdown = null;
        if ((markdown != null ? countLinks(markdown) : 0) > 0) {

            //resolving the markdows could be a delication task, if there is multiple links we need
            //to detect what link is more important that other link
            extractedMarkdown = findByPriority(2, markdown);
            if (extractedMarkdown == null) {
                extractedMarkdown = findByPriority(1, markdown);
            }
            if (extractedMarkdown == null) {
                extractedMarkdown = findByPriority(0, markdown);
            }
            if (extractedMarkdown == null) {
                //try regular if there is single link
                extractedMarkdown = parseMarkdown(markdown);
                if (extractedMarkdown != null) {
                    Logger2.logInfo("Markdown " + extractedMarkdown.markdownType.name() + " must be added to markdown priority list");
                }
            }

        }
        return extractedMarkdown;
    }

    /**
     * Collects the url of each link in text order. After each url the text is cut at its ")", so
     * the next search starts past it, and the loop stops once no full link remains. "[a](x) and
     * [b](y)" gives "x" and "y". If a url has no ")" after it, substring throws, and the exception
     * is not caught here.
     */
    public static List extractLinkUrls(String markdown) {
        List<String> listOfLinks = new ArrayList<>();
        while (HtmlRenderer.containsLink(markdown)) {
            Matcher linkUrlMatch = linkUrlPattern.matcher(markdown);
            linkUrlMatch.find();
            int indexOfOpen = linkUrlMatch.end();
            int indexOfClosing = markdown.indexOf(")");
            if (indexOfClosing < indexOfOpen) {
                String endSection = markdown.substring(indexOfOpen, markdown.length());
                indexOfClosing = markdown.indexOf(endSection) + endSection.indexOf(")");
            }
            String url = markdown.substring(indexOfOpen, indexOfClosing);
            listOfLinks.add(url);
            markdown = markdown.substring(indexOfClosing, markdown.length());
        }

        return listOfLinks;
    }

    /**
     * Counts non-overlapping full links; resolveMarkdown uses the count only to test for at least
     * one.
     */
    public static int countLinks(String markdown) {
        int count = 0;
        Matcher matcher = linkPattern.matcher(markdown);
        while (matcher.find()) {
            count++;
        }
        return count;
    }

    public static boolean containsLink(String text) {
        return linkPattern.matcher(text).find();
    }

    private static boolean isSameId(String id, AchievementsList.Datum element) {
        return element.getId().equals(id);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRawMarkDown(String rawMarkDown) {
        this.rawMarkDown = rawMarkDown;
    }

    public String getLabel() {
        return label;
    }

    public MarkdownType getMarkdownType() {
        return markdownType;
    }

    @Override
    public String toString() {
        return "MessageMarkDown{" +
                "mMarkDownType='" + markdownType + '\'' +
                ", rawMarkDown='" + rawMarkDown + "'} " + super.toString();
    }

    /**
     * Falls back to the type prefix when no url was stored; getPathSegment treats that case as
     * having no id.
     */
    public String getUrl() {
        if (TextUtils.isEmpty(rawMarkDown)) {
            return markdownType.getUriPrefix();
        }
        return rawMarkDown;
    }

}
