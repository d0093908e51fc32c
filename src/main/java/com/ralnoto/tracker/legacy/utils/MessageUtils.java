/*
 * Static helpers for coach messages and their inputs: picking inputs out of lists, turning a
 * selected option value into its text or hint, mapping category keys to string resources, sizing
 * views by their text, joining strings and dropping entries from the shared CacheManager cache.
 * Most methods are plain lookups over the objects they are given. getUsableWidth keeps a screen
 * measurement in a static field, and the two cache methods remove matching entries for one request
 * type.
 */
package com.ralnoto.tracker.legacy.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.DrawableIds;
import app.core.ResourceIds;

import com.ralnoto.tracker.legacy.model.MessageDataHolder;
import com.ralnoto.tracker.legacy.model.beans.InputsOptions;
import com.ralnoto.tracker.legacy.model.beans.MessageInput;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;

import analytics.CacheManager;
import analytics.RequestType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class MessageUtils {

    /**
     * Zero means not yet measured. Nothing here resets it, so the first width measured is kept for
     * the rest of the process.
     */
    private static int cachedUsableWidth = 0;

    public static MessageInput getFirstValidInput(MessageDataHolder message) {
        MessageInput input = (MessageInput) CommonUtils.firstOrDefault(message.getMessageInputs(), null);
        // Takes what CommonUtils.firstOrDefault gives for the inputs and returns null when that is
        // null or its type fails MessageInput.Type.hasType; later inputs are not examined.
        return input != null && MessageInput.Type.hasType(input.getType()) ? input : null;
    }

    public static List messagesBefore(MessageInput current, List messages) {
        List items = new ArrayList();

        Iterator messagesIterator = messages.iterator();
        while (messagesIterator.hasNext()) {
            MessageInput msg = (MessageInput) messagesIterator.next();
            // Compares by identity, not equals. Null entries are dropped, and if current is absent
            // every non-null message is returned.
            if (msg == current) {
                break;
            } else if (msg != null) {
                items.add(msg);
            }
        }

        return items;
    }

    public static String getCoachCategoryTitle(Context context, String key) {
        // Keys that reach no case here yield null; MENTAL_WELLBEING and MENTAL share one title.
        switch(Category.getCoachCategory(key)) {
            case FENVERIA:
                return context.getString(ResourceIds.categoryGeneral);
            case PHYSICAL_HEALTH:
                return context.getString(ResourceIds.categoryPhysicalHealth);
            case MENTAL_WELLBEING:
            case MENTAL:
                return context.getString(ResourceIds.categoryMental);
            case INDULGENCES:
                return context.getString(ResourceIds.categoryIndulgences);
            case STRESS:
                return context.getString(ResourceIds.categoryStress);
            case SLEEP:
                return context.getString(ResourceIds.categorySleep);
            case SMOKING:
                return context.getString(ResourceIds.categorySmoking);
            case ACTIVITY:
                return context.getString(ResourceIds.categoryActivity);
            case NUTRITION:
                return context.getString(ResourceIds.categoryNutrition);
            case LIFESTYLE:
                return context.getString(ResourceIds.categoryLifestyle);
            case BODY:
                return context.getString(ResourceIds.categoryBody);
            case MOVEMENT:
                return context.getString(ResourceIds.categoryMovement);
            case MEDICAL:
                return context.getString(ResourceIds.categoryMedical);
            case MINDFULNESS:
                return context.getString(ResourceIds.categoryMindfulness);
            case SOCIAL:
                return context.getString(ResourceIds.categorySocial);
            default:
                return null;
        }
    }

    public static String getSelectedOptionHint(MessageInput message) {
        String selectedResponse = message.getResponse();
        if (TextUtils.isEmpty(selectedResponse)) {
            return "";
        } else {
            List<InputsOptions> options = message.getOptions();
            if (options != null) {
                Iterator optionsIterator = options.iterator();

                while (optionsIterator.hasNext()) {
                    InputsOptions input = (InputsOptions) optionsIterator.next();
                    // Options match by exact value and the first match wins; a null hint becomes
                    // "". An empty response or no match also gives "".
                    if (input.getValue().equals(selectedResponse)) {
                        return CommonUtils.firstNonNull(input.getHint(), "");
                    }
                }
            }

            return "";
        }
    }

    public static String getSelectedOptionText(MessageInput message) {
        String selectedResponse = CommonUtils.firstNonNull(message.getResponse(), "");
        List<InputsOptions> options = message.getOptions();

        if (options != null) {
            Iterator optionsIterator = options.iterator();

            while (optionsIterator.hasNext()) {
                InputsOptions option = (InputsOptions) optionsIterator.next();
                if (option.getValue().equals(selectedResponse)) {
                    return CommonUtils.firstNonNull(option.getText(), "");
                }
            }
        }

        // With no matching option the raw response is returned, or "" when it was null.
        return selectedResponse;
    }

    public static MessageInput getLastAnsweredInput(List inputs) {
        if (inputs.isEmpty())
            return null;

        Iterator iterator = inputs.iterator();
        while (iterator.hasNext()) {
            MessageInput input = (MessageInput) iterator.next();

            // Returns the first non-null input whose response is null or empty. When every input
            // has a response, the last element is returned, even if that element is null.
            if (input != null && CommonUtils.isNullOrEmptyText(input.getResponse())) {
                return input;
            }
        }
        return (MessageInput) inputs.get(inputs.size() - 1);
    }

    public static int getUsableWidth(Activity activity) {
        if (cachedUsableWidth == 0) {
            // Real screen width minus the horizontal inset and padding dimensions, e.g. 1080 - 48
            // - 32 = 1000 px.
            cachedUsableWidth = ViewUtils.getRealScreenSize(activity).x;
            cachedUsableWidth -= ViewUtils.getDimensionOffset(activity, DrawableIds.horizontalInset);
            cachedUsableWidth -= ViewUtils.getDimensionOffset(activity, DrawableIds.horizontalPadding);
        }

        return cachedUsableWidth;
    }

    public static boolean isLastInput(MessageInput input, List inputs) {
        // Compares by identity against the last element; a null or empty list gives false.
        return !CommonUtils.isNullOrEmptyCollection(inputs)
                && input == inputs.get(inputs.size() - 1);
    }

    public static void clearUserGoalsById(final MessageDataHolder data) {
        String msgId = data.getId();
        boolean found;
        if (msgId != null) {
            CacheManager cacheManager = CacheManager.INSTANCE;
            RequestType requestType = RequestType.GET_USER_GOALS;
            // Removes cached GET_USER_GOALS entries stored under the "" key whose id equals the
            // message id. The cache is marked dirty only when something was removed, and a null id
            // does nothing.
            found = cacheManager.removeIf(requestType, "", new com.google.common.base.Predicate(){

                public boolean matchesId(NotificationDatum goal) {
                    return msgId.equals(goal.getId());
                }

                @Override
                public boolean apply(Object o) {
                    return matchesId((NotificationDatum) o);
                }
            });
            if (found) {
                cacheManager.markAllDirty(requestType);
            }
        }
    }

    public static void setCategoryTitle(TextView view, String key) {
        // Only these seven categories set a title; for any other key the view keeps its previous
        // text.
        switch(Category.getCoachCategory(key)) {
            case NUTRITION:
                view.setText(ResourceIds.categoryNutrition);
                break;
            case ACTIVITY:
                view.setText(ResourceIds.categoryActivity);
                break;
            case SLEEP:
                view.setText(ResourceIds.categorySleep);
                break;
            case INDULGENCES:
                view.setText(ResourceIds.categoryIndulgences);
                break;
            case MINDFULNESS:
                view.setText(ResourceIds.categoryMindfulness);
                break;
            case KNOWLEDGE_QUIZ:
                view.setText(ResourceIds.categoryKnowledgeQuiz);
                break;
            case FINANCIAL:
                view.setText(ResourceIds.categoryFinancial);
        }

    }

    public static int calcWidthForView(View view) {
        int size;
        // An ImageView always gets 1000, a TextView gets its text width clamped to 1000..5000, and
        // any other view gets 0.
        if (view instanceof ImageView) {
            size = 1000;
            return Math.min(5000, Math.max(1000, size));
        } else if (view instanceof TextView) {
            // A null text counts as empty and so ends at the 1000 minimum.
            CharSequence text = (CharSequence) CommonUtils.firstNonNull(((TextView) view).getText(), "");
            int count = calcWidthForText(text.toString());

            return Math.min(5000, Math.max(1000, count));
        } else {
            return 0;
        }
    }

    /**
     * When ConnectivityChecker.hasEnoughCjk(text, 2) holds, alphanumeric characters are counted; otherwise
     * words. Each counts 100: 25 words give 2500, 5 words are raised to 1000, 80 words are capped
     * at 5000.
     */
    public static int calcWidthForText(String text) {
        int countWidth = ConnectivityChecker.hasEnoughCjk(text, 2) ? AppUtils.countAlphanumeric(text) : AppUtils.countWords(text);
        int size = Math.min(5000, Math.max(1000, countWidth * 100));
        return size;
    }

    public static String joinWithSeparator(String first, String second, boolean space) {
        String result;
        try {
            // Null or empty inputs become "" and both parts are trimmed; the separator is inserted
            // only when both are non-empty. With "\n" as line separator, ("a ", " b", true) gives
            // "a\n\nb" and ("a", null, true) gives "a".
            if (TextUtils.isEmpty(first)) {
                first = "";
            }

            first = first.trim();
            if (TextUtils.isEmpty(second)) {
                second = "";
            }
            second = second.trim();

            String separator = CommonUtils.firstNonNull(System.getProperty("line.separator"), "\n");
            if (space) {
                // Doubling leaves one blank line between the two parts.
                separator = separator + separator;
            }

            result = first + (!TextUtils.isEmpty(first) && !TextUtils.isEmpty(second) ? separator : "") + second;
            return result;
        } catch (Exception e) {
            Logger2.logException(e);

            // On any failure only the second string is returned, with null turned into "".
            result = CommonUtils.nullToEmptyString(second);
            return result;
        }
    }

    public static String joinWithSpace(String s1, String s2) {
        // Passes false, so the parts are split by a single line separator.
        return joinWithSeparator(s1, s2, false);
    }

    public static void fetchCatalogMessages(MessageDataHolder message) {
        // Removes cached GET_AVAILABLE_CATALOG_MESSAGES entries under the message's category (""
        // when null) whose key equals the message key. Unlike clearUserGoalsById it does not mark
        // the cache dirty, and a null key does nothing.
        final String itemKey = message.getKey();
        if (itemKey != null) {
            String category = (String) CommonUtils.firstNonNull(message.getCategory(), "");
            CacheManager.INSTANCE.removeIf(RequestType.GET_AVAILABLE_CATALOG_MESSAGES, category, new com.google.common.base.Predicate(){

                public boolean matchesKey(NotificationDatum input) {
                    return itemKey.equals(input.getKey());
                }

                @Override
                public boolean apply(Object o) {
                    return matchesKey((NotificationDatum) o);
                }
            });
        }


    }
}
