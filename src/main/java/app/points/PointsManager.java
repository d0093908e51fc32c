/*
 * Turns the server's earnings data into the per-category point summaries that the rewards screens
 * read. An update event from the EventBus, or refresh(), starts fetchEarnings, which runs one
 * request off the main thread and hands the result back on the main thread. The result replaces
 * the stored earnings and models, and recalculate() then makes a single pass over the earnings to
 * fill counters and slot lists. A set of build methods turns those into summary objects held in
 * fields, and a status event and a state event are posted afterwards. Getters return empty objects
 * until a build has run, and reset() drops everything and unregisters from the bus.
 */
package app.points;

import android.text.TextUtils;

import app.async.AndroidSchedulers;

import com.ralnoto.tracker.legacy.common.LocaleUtils;
import com.ralnoto.tracker.legacy.features.rewards.points.ExtendedRewardValue;
import com.ralnoto.tracker.legacy.model.beans.EarningDataHolder;
import com.ralnoto.tracker.legacy.model.beans.EarningModels;
import com.ralnoto.tracker.legacy.model.beans.Earnings;
import com.ralnoto.tracker.legacy.model.beans.EventDetails;
import com.ralnoto.tracker.legacy.model.beans.ObjectKind;
import com.ralnoto.tracker.legacy.model.beans.SubCategory;
import com.ralnoto.tracker.legacy.model.beans.TotalPointsDatum;
import com.ralnoto.tracker.legacy.model.events.GoalsListUpdatedEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateBloodworksEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateBodyValuesEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateHeartRatesEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateNutritionEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateSleepEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateStepsEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateWeightsEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateWorkoutsEvent;
import com.ralnoto.tracker.legacy.network.service.EarningsService;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.Logger2;

import app.core.ResourceIds;
import app.core.TrackerApplication;

import app.counters.RetryCounter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import earnings.EarningsDetails;

import de.greenrobot.event.EventBus;

import geometry.Dimensions;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import app.model2.ListHolder;

import app.network3.ApiClient;

import io.reactivex.observers.DisposableObserver;

import app.earnings.EarningsBundle;

import activity.ActivityPoints;


import earnings.DailyEarnings;

import app.state.BloodworksEvent;
import app.state.BodyValuesEvent;
import app.state.GoalsEvent;
import app.state.HeartRatesEvent;
import app.state.NutritionEvent;
import app.state.SleepEvent;
import app.state.StatusHolder;
import app.state.StepsEvent;
import app.state.WeightsEvent;
import app.state.WorkoutsEvent;

public class PointsManager {
    /**
     * Single shared instance; volatile so the double-checked creation in getInstance publishes a
     * fully built object to other threads.
     */
    private static volatile PointsManager instance;

    /**
     * Default display pattern for formatDate; it is replaced by a localized resource pattern only
     * under the Korean locale.
     */
    private static String dateFormat = "MM/dd/yyyy";

    /**
     * Raw earnings list from the last successful fetch; recalculate does nothing while it is null.
     */
    private List earnings;

    /**
     * First entry of the earning-models result. It supplies the business period and the point
     * shares that every percentage is divided by.
     */
    private EarningModels earningModels;

    /**
     * Balance from the first total-points entry; it keeps its previous value when a response
     * carries no total-points data.
     */
    private double totalPoints = 0;

    /**
     * Running sums rebuilt on each recalculate; a null earned value adds zero.
     */
    private int lifestyleEarned = 0;
    private int bodyEarned = 0;
    private int mindEarned = 0;
    private int purposeEarned = 0;
    private int messageEarned = 0;
    private int qualityEarned = 0;
    private int lifestyleQuestionEarned = 0;
    private int nutritionQuestionEarned = 0;
    private int questionEarned = 0;

    /**
     * Question subcategories from the models, looked up by each earning's subcategory to decide
     * whether that earning counts toward questionEarned.
     */
    private Map questionSubcategories;
    private ListHolder weightEarnings;
    private EarningsDetails bodyPoints;
    private RetryCounter overallPoints;
    private ActivityPoints activityPoints;
    private EarningsDetails lifestylePoints;
    private Dimensions mindPoints;
    private EarningsBundle purposePoints;
    private DailyEarnings dailyEarnings;
    private ExtendedRewardValue rewardValue;
    private CompositeDisposable disposables;
    private Disposable pendingSubscription;

    /**
     * Resolved once, when the instance is created, and passed to every earnings request.
     */
    private String title = TrackerApplication.getInstance2().getString(ResourceIds.earnings_title);

    /**
     * Each handler removes its sticky event so it is not delivered again on a later registration,
     * then refetches and names the state event to post once the new numbers are built.
     */
    public void onEvent(UpdateWorkoutsEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        fetchEarnings(WorkoutsEvent.class);
    }

    public void onEvent(UpdateWeightsEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        fetchEarnings(WeightsEvent.class);
    }

    public void onEvent(UpdateStepsEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        fetchEarnings(StepsEvent.class);
    }

    public void onEvent(UpdateSleepEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        fetchEarnings(SleepEvent.class);
    }

    public void onEvent(UpdateHeartRatesEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        fetchEarnings(HeartRatesEvent.class);
    }

    public void onEvent(UpdateNutritionEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        fetchEarnings(NutritionEvent.class);
    }

    public void onEvent(UpdateBloodworksEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        fetchEarnings(BloodworksEvent.class);
    }

    public void onEvent(UpdateBodyValuesEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        fetchEarnings(BodyValuesEvent.class);
    }

    public void onEvent(GoalsListUpdatedEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        fetchEarnings(GoalsEvent.class);
    }

    /**
     * Rebuilds every summary from the stored earnings in one pass. It relies on earningModels
     * being set whenever earnings is set, which onHolderLoaded does together.
     */
    private void recalculate(Class eventClass) {
        if (earnings == null) {
            return;
        }

        // Counters are zeroed first because they accumulate with +=; without this, each fetch
        // would add on top of the previous totals.
        lifestyleEarned = 0;
        bodyEarned = 0;
        mindEarned = 0;
        purposeEarned = 0;
        messageEarned = 0;
        qualityEarned = 0;
        lifestyleQuestionEarned = 0;
        nutritionQuestionEarned = 0;
        questionEarned = 0;

        // One slot per month of the business period, so for example 4 quarters give 12 month slots
        // for period goals and weights.
        int monthsInPeriod = earningModels.getBusinessPeriod().getNoQuarters() * 3;
        List periodGoals = new ArrayList<>(Collections.nCopies(monthsInPeriod, null));
        // Shadows the field of the same name; the list filled here is wrapped into the field later
        // by buildDailyEarnings.
        List weightEarnings = new ArrayList<>(Collections.nCopies(monthsInPeriod, null));
        List bodyInformation = new ArrayList<>();
        List bloodPressure = new ArrayList<>();
        List cholesterol = new ArrayList<>();
        List glucose = new ArrayList<>();
        // Five day slots for current-week activity and sleep, and two slots each for the weekly
        // activity and nutrition goals.
        List currentWeekActivityEarnings = new ArrayList<>(Collections.nCopies(5, null));
        List currentWeekActivityGoalEarnings = new ArrayList<>(Collections.nCopies(2, null));
        List currentWeekNutritionGoalEarnings = new ArrayList<>(Collections.nCopies(2, null));
        List currentWeekSleepEarnings = new ArrayList<>(Collections.nCopies(5, null));
        int weightsCount = 0;

        // Holds the latest earning seen for each of the six purpose event names, and null when
        // none appears.
        Earnings purpose1Earnings = null;
        Earnings purpose2Earnings = null;
        Earnings purpose3Earnings = null;
        Earnings purpose4Earnings = null;
        Earnings purpose5Earnings = null;
        Earnings purpose6Earnings = null;

        for (Earnings earning : (List<Earnings>) earnings) {
            // Earnings without event details are skipped entirely, so they add nothing to any
            // category total either.
            if (earning.getEventDetails() == null) {
                continue;
            }
            String eventDetailsName = earning.getEventDetails().getName();

            if (TextUtils.equals(earning.getMainCategory(), Earnings.MainCategories.LIFESTYLE.getValue())) {
                lifestyleEarned += earning.getEarned() == null ? 0 : earning.getEarned();
                // Within the current Monday-based week, activity and step-summary earnings share
                // one set of slots, and sleep earnings have their own; a later earning for the
                // same slot overwrites an earlier one.
                if (isInCurrentWeek(earning.getTime())) {
                    if ((TextUtils.equals(eventDetailsName, EventDetails.EventDetailsName.EVENT_ACTIVITY.getName()) ||
                            TextUtils.equals(eventDetailsName, EventDetails.EventDetailsName.EVENT_STEP_SUMMARY.getName())) &&
                            isSlotInRange(earning.getSlot(), currentWeekActivityEarnings.size())) {
                        currentWeekActivityEarnings.set(slotIndex(earning.getSlot()), earning);
                    }
                    if (TextUtils.equals(eventDetailsName, EventDetails.EventDetailsName.EVENT_SLEEP.getName()) &&
                            isSlotInRange(earning.getSlot(), currentWeekSleepEarnings.size())) {
                        currentWeekSleepEarnings.set(slotIndex(earning.getSlot()), earning);
                    }
                }
                if (TextUtils.equals(eventDetailsName, EventDetails.EventDetailsName.EVENT_LIFESTYLE_QUESTION.getName())) {
                    lifestyleQuestionEarned += earning.getEarned() == null ? 0 : earning.getEarned();
                }
                // Activity, nutrition and any-goal earnings all feed the same periodGoals list
                // keyed by period, where the earliest-timed one per period is kept. Activity and
                // nutrition goals also fill their own weekly slots, where the last one wins.
                if (TextUtils.equals(eventDetailsName, EventDetails.EventDetailsName.EVENT_ACTIVITY_GOAL.getName())) {
                    if (isSlotInRange(earning.getPeriod(), periodGoals.size())) {
                        keepEarliestByPeriod(periodGoals, earning);
                    }

                    if (isSlotInRange(earning.getSlot(), currentWeekActivityGoalEarnings.size())) {
                        currentWeekActivityGoalEarnings.set(slotIndex(earning.getSlot()), earning);
                    }
                }
                if (TextUtils.equals(eventDetailsName, EventDetails.EventDetailsName.EVENT_NUTRITION_QUESTION.getName())) {
                    nutritionQuestionEarned += earning.getEarned() == null ? 0 : earning.getEarned();
                }
                if (TextUtils.equals(eventDetailsName, EventDetails.EventDetailsName.EVENT_NUTRITION_GOAL.getName())) {
                    if (isSlotInRange(earning.getPeriod(), periodGoals.size())) {
                        keepEarliestByPeriod(periodGoals, earning);
                    }
                    if (isSlotInRange(earning.getSlot(), currentWeekNutritionGoalEarnings.size())) {
                        currentWeekNutritionGoalEarnings.set(slotIndex(earning.getSlot()), earning);
                    }
                }
                if (TextUtils.equals(eventDetailsName, EventDetails.EventDetailsName.EVENT_ANY_GOAL.getName())) {
                    if (isSlotInRange(earning.getPeriod(), periodGoals.size())) {
                        keepEarliestByPeriod(periodGoals, earning);
                    }
                }
            } else if (TextUtils.equals(earning.getMainCategory(), Earnings.MainCategories.BODY.getValue())) {
                bodyEarned += earning.getEarned() == null ? 0 : earning.getEarned();
                if (earning.getObject() != null && TextUtils.equals(earning.getObject().getKind(), ObjectKind.MESSAGE.getKind())) {
                    messageEarned += earning.getEarned() == null ? 0 : earning.getEarned();
                }
                // get weight earnings here
                if (earning.getObject() != null && TextUtils.equals(earning.getObject().getKind(), ObjectKind.WEIGHT.getKind())) {
                    if (isSlotInRange(earning.getPeriod(), weightEarnings.size())) {
                        weightEarnings.set(slotIndex(earning.getPeriod()), earning);
                        weightsCount++;
                    }
                }
                // For body information and blood pressure every match is collected, but
                // buildBodyPoints later uses only the first one of each list.
                if (earning.getObject() != null && TextUtils.equals(earning.getObject().getKind(), ObjectKind.BODY_INFORMATION.getKind())) {
                    bodyInformation.add(earning);
                }
                if (earning.getObject() != null && TextUtils.equals(earning.getObject().getKind(), ObjectKind.BLOOD_PRESSURE.getKind())) {
                    bloodPressure.add(earning);
                }
                // Blood-work earnings are split by event name into cholesterol and glucose; other
                // blood-work event names are summed into bodyEarned but not collected.
                if (earning.getObject() != null && TextUtils.equals(earning.getObject().getKind(), ObjectKind.BLOOD_WORK.getKind())) {
                    if (TextUtils.equals(eventDetailsName, EventDetails.EventDetailsName.EVENT_BLOODWORKS_CHOLESTEROL.getName())) {
                        cholesterol.add(earning);
                    }
                    if (TextUtils.equals(eventDetailsName, EventDetails.EventDetailsName.EVENT_BLOODWORKS_GLUCOSE.getName())) {
                        glucose.add(earning);
                    }
                }

            } else if (TextUtils.equals(earning.getMainCategory(), Earnings.MainCategories.MIND.getValue())) {
                mindEarned += earning.getEarned() == null ? 0 : earning.getEarned();
                if (TextUtils.equals(eventDetailsName, EventDetails.EventDetailsName.EVENT_QUALITY_LIFE_QUESTION.getName())) {
                    qualityEarned += earning.getEarned() == null ? 0 : earning.getEarned();
                }
            } else if (TextUtils.equals(earning.getMainCategory(), Earnings.MainCategories.PURPOSE.getValue())) {
                purposeEarned += earning.getEarned() == null ? 0 : earning.getEarned();
                // The else-if chain means a purpose earning fills at most one of the six slots; a
                // later earning with the same name replaces the earlier one.
                if (TextUtils.equals(eventDetailsName, EventDetails.EventDetailsName.EVENT_PURPOSE1.getName())) {
                    purpose1Earnings = earning;
                } else if (TextUtils.equals(eventDetailsName, EventDetails.EventDetailsName.EVENT_PURPOSE2.getName())) {
                    purpose2Earnings = earning;
                } else if (TextUtils.equals(eventDetailsName, EventDetails.EventDetailsName.EVENT_PURPOSE3.getName())) {
                    purpose3Earnings = earning;
                } else if (TextUtils.equals(eventDetailsName, EventDetails.EventDetailsName.EVENT_PURPOSE4.getName())) {
                    purpose4Earnings = earning;
                } else if (TextUtils.equals(eventDetailsName, EventDetails.EventDetailsName.EVENT_PURPOSE5.getName())) {
                    purpose5Earnings = earning;
                } else if (TextUtils.equals(eventDetailsName, EventDetails.EventDetailsName.EVENT_PURPOSE6.getName())) {
                    purpose6Earnings = earning;
                }
            }

            // Checked for every category, not only inside one branch, so any earning whose
            // subcategory is a question subcategory adds to questionEarned.
            if (questionSubcategories != null && questionSubcategories.get(earning.getSubCategory()) != null) {
                questionEarned += earning.getEarned() == null ? 0 : earning.getEarned();
            }

        }

        // Builders run only after the loop because they read the finished counters and lists.
        // buildRewardValue also reads totalPoints, which is set before recalculate is called.
        buildRewardValue(currentWeekActivityEarnings, currentWeekSleepEarnings, weightEarnings);
        buildDailyEarnings(currentWeekSleepEarnings, currentWeekActivityEarnings, weightEarnings);
        buildBodyPoints(weightsCount, bodyInformation, bloodPressure, cholesterol, glucose);
        buildLifestylePoints(currentWeekActivityGoalEarnings, currentWeekNutritionGoalEarnings);
        buildMindPoints();
        buildOverallPoints();
        buildActivityPoints(periodGoals);
        buildPurposePoints(purpose1Earnings, purpose2Earnings, purpose3Earnings, purpose4Earnings, purpose5Earnings, purpose6Earnings);

        // The OK status is posted before the state event, and both only after every builder, so
        // subscribers that call the getters see the new values.
        StatusHolder statusHolder = new StatusHolder();
        statusHolder.setState(StatusHolder.STATE_OK);
        EventBus.getDefault().post(statusHolder);
        postEventOfClass(eventClass);
    }

    /**
     * True only when the models carry both the body main-category share and the body1 subcategory
     * share that buildBodyPoints divides by.
     */
    private boolean canComputeBody() {
        return (earningModels == null ||
                earningModels.getMainCategoriesByKey() == null ||
                earningModels.getMainCategoriesByKey().getBodyMainCategory() == null ||
                earningModels.getMainCategoriesByKey().getBodyMainCategory().getPointsShare() == null ||
                earningModels.getSubCategoriesByKey() == null ||
                earningModels.getSubCategoriesByKey().getBody1() == null ||
                earningModels.getSubCategoriesByKey().getBody1().getPointsShare() == null) ? false : true;
    }

    private boolean hasSubcategories() {
        return questionSubcategories != null;
    }

    /**
     * True only when the lifestyle main-category share and the lifestyle1 and lifestyle4
     * subcategory shares are all present.
     */
    private boolean canComputeLifestyle() {
        return (earningModels == null ||
                earningModels.getMainCategoriesByKey() == null ||
                earningModels.getMainCategoriesByKey().getLifestyleMainCategory() == null ||
                earningModels.getMainCategoriesByKey().getLifestyleMainCategory().getPointsShare() == null ||
                earningModels.getSubCategoriesByKey() == null ||
                earningModels.getSubCategoriesByKey().getLifestyle1() == null ||
                earningModels.getSubCategoriesByKey().getLifestyle1().getPointsShare() == null ||
                earningModels.getSubCategoriesByKey() == null ||
                earningModels.getSubCategoriesByKey().getLifestyle4() == null ||
                earningModels.getSubCategoriesByKey().getLifestyle4().getPointsShare() == null) ? false : true;
    }

    private boolean canComputeMind() {
        return (earningModels == null ||
                earningModels.getMainCategoriesByKey() == null ||
                earningModels.getMainCategoriesByKey().getMindMainCategory() == null ||
                earningModels.getMainCategoriesByKey().getMindMainCategory().getPointsShare() == null ||
                earningModels.getSubCategoriesByKey() == null ||
                earningModels.getSubCategoriesByKey().getMind1() == null ||
                earningModels.getSubCategoriesByKey().getMind1().getPointsShare() == null) ? false : true;
    }

    /**
     * Requires the purpose main-category share and every share from purpose1 to purpose6. If any
     * one of them is missing, no purpose summary is built at all.
     */
    private boolean canComputePurpose() {
        return (earningModels == null ||
                earningModels.getMainCategoriesByKey() == null ||
                earningModels.getMainCategoriesByKey().getPurposeMainCategory() == null ||
                earningModels.getMainCategoriesByKey().getPurposeMainCategory().getPointsShare() == null ||
                earningModels.getSubCategoriesByKey() == null ||
                earningModels.getSubCategoriesByKey().getPurpose1() == null ||
                earningModels.getSubCategoriesByKey().getPurpose1().getPointsShare() == null ||
                earningModels.getSubCategoriesByKey().getPurpose2() == null ||
                earningModels.getSubCategoriesByKey().getPurpose2().getPointsShare() == null ||
                earningModels.getSubCategoriesByKey().getPurpose3() == null ||
                earningModels.getSubCategoriesByKey().getPurpose3().getPointsShare() == null ||
                earningModels.getSubCategoriesByKey().getPurpose4() == null ||
                earningModels.getSubCategoriesByKey().getPurpose4().getPointsShare() == null ||
                earningModels.getSubCategoriesByKey().getPurpose5() == null ||
                earningModels.getSubCategoriesByKey().getPurpose5().getPointsShare() == null ||
                earningModels.getSubCategoriesByKey().getPurpose6() == null ||
                earningModels.getSubCategoriesByKey().getPurpose6().getPointsShare() == null) ? false : true;
    }

    /**
     * Unlike the other checks, this one does not test earningModels itself, so callers must ensure
     * it is non-null first, as buildRewardValue does.
     */
    private boolean canComputeTotals() {
        return !(earningModels.getMainCategoriesByKey() == null ||
                earningModels.getMainCategoriesByKey().getBodyMainCategory() == null ||
                earningModels.getMainCategoriesByKey().getBodyMainCategory().getPointsShare() == null ||
                earningModels.getMainCategoriesByKey().getLifestyleMainCategory() == null ||
                earningModels.getMainCategoriesByKey().getLifestyleMainCategory().getPointsShare() == null ||
                earningModels.getMainCategoriesByKey().getMindMainCategory() == null ||
                earningModels.getMainCategoriesByKey().getMindMainCategory().getPointsShare() == null);
    }

    /**
     * Accepts 0 through range inclusive, because slotIndex shifts 1-based slots down by one. For
     * range 5, a slot of 5 maps to index 4, and 0 and 1 both map to index 0.
     */
    private boolean isSlotInRange(Integer slot, int range) {
        if (slot == null) {
            return false;
        }
        if (slot < 0) {
            return false;
        }
        if (slot > range) {
            return false;
        }
        return true;
    }

    /**
     * Compares Monday-first week-of-year numbers and calendar years between the given ISO time and
     * the current time in the default time zone.
     */
    private static boolean isInCurrentWeek(String isoTime) {
        Date time = DateUtils2.parseIsoDateSafe(isoTime);
        // starting week from Monday
        Calendar now = Calendar.getInstance();
        now.setFirstDayOfWeek(Calendar.MONDAY);
        int currentWeekNum = now.get(Calendar.WEEK_OF_YEAR);
        int currentYear = now.get(Calendar.YEAR);

        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setTime(time);
        int timeWeekNum = calendar.get(Calendar.WEEK_OF_YEAR);
        int timeYear = calendar.get(Calendar.YEAR);

        return currentWeekNum == timeWeekNum && currentYear == timeYear;
    }

    /**
     * Creates the event by reflection, so each state event class needs an accessible no-argument
     * constructor. An access failure is rethrown as an Error, while an instantiation failure is
     * only logged and nothing is posted.
     */
    private void postEventOfClass(Class eventClass) {
        if (eventClass == null) {
            return;
        }
        Object event = null;
        try {
            event = eventClass.newInstance();
        } catch (IllegalAccessException e) {
            throw new Error(e.getMessage());
        } catch (InstantiationException e) {
            Logger2.logException(e);
        }
        if (event != null) {
            EventBus.getDefault().post(event);
        }
    }

    private void setBodyPoints(EarningsDetails bodyPoints) {
        this.bodyPoints = bodyPoints;
    }

    /**
     * position is the body total as a percent of the body share, and selected is message earnings
     * as a percent of the body1 share; for example 30 of 120 gives 25. When the check fails, the
     * field keeps its value from the previous run.
     */
    private void buildBodyPoints(int weightsCount, List bodyInformation, List bloodPressure, List cholesterol, List glucose) {
        if (!canComputeBody()) {
            return;
        }
        int totalBodyPoints = earningModels.getMainCategoriesByKey().getBodyMainCategory().getPointsShare();
        int position = toPercent(bodyEarned, totalBodyPoints);

        int bodyMessagePoints = earningModels.getSubCategoriesByKey().getBody1().getPointsShare();
        int selected = toPercent(messageEarned, bodyMessagePoints);

        EarningsDetails earnings = new EarningsDetails();
        earnings.setPosition(position);
        earnings.setSelected(selected);
        // The total slot holds the raw count of placed weight earnings, not a percentage.
        earnings.setTotal(weightsCount);
        if (bodyInformation.size() > 0) {
            earnings.setFirst((Earnings)bodyInformation.get(0));
        }
        if (bloodPressure.size() > 0) {
            earnings.setSecond((Earnings)bloodPressure.get(0));
        }
        if (cholesterol.size() > 0) {
            earnings.setThird((Earnings)cholesterol.get(0));
        }
        if (glucose.size() > 0) {
            earnings.setFourth((Earnings)glucose.get(0));
        }

        setBodyPoints(earnings);
    }

    /**
     * The maximum is the sum of all question subcategory shares, with a missing share counting as
     * zero. If the sum is zero, toPercent returns 0.
     */
    private void buildOverallPoints() {
        if (!hasSubcategories()) {
            return;
        }
        int maxPoints = 0;
        for (Object value : questionSubcategories.values()) {
            maxPoints += ((SubCategory)value).getPointsShare() == null ? 0 : ((SubCategory)value).getPointsShare();
        }
        // Both counters receive the same percentage of question points earned.
        int successCount = toPercent(questionEarned, maxPoints);
        int errorCount = toPercent(questionEarned, maxPoints);

        this.overallPoints = new RetryCounter();
        this.overallPoints.setRetryCount(successCount);
        this.overallPoints.setErrorCount(errorCount);
    }

    private void setRewardValue(ExtendedRewardValue rewardValue) {
        this.rewardValue = rewardValue;
    }

    /**
     * Always rebuilt, with no model check; the list has one entry per business month, and months
     * without a goal earning stay null.
     */
    private void buildActivityPoints(List periodGoals) {
        this.activityPoints = new ActivityPoints() ;
        activityPoints.setEarnings(periodGoals);
    }

    private void setLifestylePoints(EarningsDetails lifestylePoints) {
        this.lifestylePoints = lifestylePoints;
    }

    /**
     * Three percentages against three shares: all lifestyle earnings, lifestyle question earnings
     * against lifestyle1, and nutrition question earnings against lifestyle4. For example,
     * nutrition 8 of 32 gives 25.
     */
    private void buildLifestylePoints(List currentWeekActivityGoalEarnings, List currentWeekNutritionGoalEarnings) {
        if (!canComputeLifestyle()) {
            return;
        }
        int totalLifestylePoints = earningModels.getMainCategoriesByKey().getLifestyleMainCategory().getPointsShare();
        int totalQuestionPoints = earningModels.getSubCategoriesByKey().getLifestyle1().getPointsShare();
        int totalNutritionPoints = earningModels.getSubCategoriesByKey().getLifestyle4().getPointsShare();

        int lifestylePercentage = toPercent(lifestyleEarned, totalLifestylePoints);
        int lifestyleQuestionPercentage = toPercent(lifestyleQuestionEarned, totalQuestionPoints);
        int nutritionPercentage = toPercent(nutritionQuestionEarned, totalNutritionPoints);

        EarningsDetails lifestylePoints = new EarningsDetails();
        lifestylePoints.setPosition(lifestylePercentage);
        lifestylePoints.setSelected(lifestyleQuestionPercentage);
        lifestylePoints.setTotal(nutritionPercentage);

        // Weekly goal slots 1 and 2 of activity, then of nutrition, fill the four detail positions
        // in that order; empty slots leave a position unset.
        if (currentWeekActivityGoalEarnings.get(0) != null) {
            lifestylePoints.setFirst((Earnings)currentWeekActivityGoalEarnings.get(0));
        }
        if (currentWeekActivityGoalEarnings.get(1) != null) {
            lifestylePoints.setSecond((Earnings)currentWeekActivityGoalEarnings.get(1));
        }
        if (currentWeekNutritionGoalEarnings.get(0) != null) {
            lifestylePoints.setThird((Earnings)currentWeekNutritionGoalEarnings.get(0));
        }
        if (currentWeekNutritionGoalEarnings.get(1) != null) {
            lifestylePoints.setFourth((Earnings)currentWeekNutritionGoalEarnings.get(1));
        }
        setLifestylePoints(lifestylePoints);
    }

    private void setMindPoints(Dimensions mindPoints) {
        this.mindPoints = mindPoints;
    }

    /**
     * Width carries the overall mind percentage and height the quality-of-life question percentage
     * against the mind1 share.
     */
    private void buildMindPoints() {
        if (!canComputeMind()) {
            return;
        }
        int maxMindPoints = earningModels.getMainCategoriesByKey().getMindMainCategory().getPointsShare();
        int maxMindQuestionPoints = earningModels.getSubCategoriesByKey().getMind1().getPointsShare();
        int mindPercentage = toPercent(mindEarned, maxMindPoints);
        int mindQuestionPercentage = toPercent(qualityEarned, maxMindQuestionPoints);

        Dimensions dimensions = new Dimensions();
        dimensions.setWidth(mindPercentage);
        dimensions.setHeight(mindQuestionPercentage);
        setMindPoints(dimensions);
    }

    private void setPurposePoints(EarningsBundle purposePoints) {
        this.purposePoints = purposePoints;
    }

    /**
     * Only one percentage is computed here; the six earnings are passed through as found, and any
     * of them may be null.
     */
    private void buildPurposePoints(Earnings purpose1, Earnings purpose2, Earnings purpose3, Earnings purpose4, Earnings purpose5, Earnings purpose6) {
        if (!canComputePurpose()) {
            return;
        }
        int totalPurposePoints = earningModels.getMainCategoriesByKey().getPurposeMainCategory().getPointsShare();
        int index = toPercent(purposeEarned, totalPurposePoints);
        EarningsBundle bundle = new EarningsBundle();
        bundle.setIndex(index);
        bundle.setFirstEarnings(purpose1);
        bundle.setSecondEarnings(purpose2);
        bundle.setThirdEarnings(purpose3);
        bundle.setFourthEarnings(purpose4);
        bundle.setFifthEarnings(purpose5);
        bundle.setSixthEarnings(purpose6);
        setPurposePoints(bundle);
    }

    /**
     * The question percentage is worked out before the totals check, but it is only stored if that
     * check passes. An early return leaves the previous rewardValue in place.
     */
    private void buildRewardValue(List currentWeekActivityEarnings, List currentWeekSleepEarnings, List weightEarnings) {
        if (earningModels == null) {
            return;
        }

        int maxPoints = 0;
        if (questionSubcategories != null) {
            for (Object object : questionSubcategories.values()) {
                maxPoints += ((SubCategory)object).getPointsShare() == null ? 0 : ((SubCategory)object).getPointsShare();
            }
        }
        int questionPct = toPercent(questionEarned, maxPoints);

        if (!canComputeTotals()) {
            return;
        }
        int maxBodyPoints = earningModels.getMainCategoriesByKey().getBodyMainCategory().getPointsShare();
        int maxLifestylePoints = earningModels.getMainCategoriesByKey().getLifestyleMainCategory().getPointsShare();
        int maxMindPoints = earningModels.getMainCategoriesByKey().getMindMainCategory().getPointsShare();
        int bodyPct = toPercent(bodyEarned, maxBodyPoints);
        int lifestylePct = toPercent(lifestyleEarned, maxLifestylePoints);
        int mindPct = toPercent(mindEarned, maxMindPoints);

        ExtendedRewardValue value = new ExtendedRewardValue();
        value.setActivityEarnings(currentWeekActivityEarnings);
        value.setSleepEarnings(currentWeekSleepEarnings);
        // The balance is a double and is truncated toward zero, so 99.9 becomes 99.
        value.setTotalPoints((int) totalPoints);
        // The month index is relative to the business period start. The bounds check guards
        // against a period shorter than 12 months, where the index can reach past the end of the
        // weight list.
        int monthIndex = currentBusinessMonthIndex();
        value.setCurrentWeightTracked(monthIndex < weightEarnings.size() && weightEarnings.get(monthIndex) != null);
        value.setTotalBodyPointsPct(bodyPct);
        value.setTotalLifestylePointsPct(lifestylePct);
        value.setTotalMindPointsPct(mindPct);
        value.setTotalCoachPointsPct(questionPct);
        setRewardValue(value);
    }

    private void setDailyEarnings(DailyEarnings dailyEarnings) {
        this.dailyEarnings = dailyEarnings;
    }

    /**
     * Runs even without models, so the daily and weight views are refreshed on every recalculate.
     * The same list objects are also handed to the reward value.
     */
    private void buildDailyEarnings(List currentWeekSleepEarnings, List currentWeekActivityEarnings, List weightEarnings) {
        DailyEarnings dailyEarnings = new DailyEarnings();
        dailyEarnings.setSleepEarnings(currentWeekSleepEarnings);
        dailyEarnings.setActivityEarnings(currentWeekActivityEarnings);
        setDailyEarnings(dailyEarnings);

        ListHolder holder = new ListHolder();
        holder.setItems(weightEarnings);
        setWeightEarnings(holder);
    }

    private void setWeightEarnings(ListHolder weightEarnings) {
        this.weightEarnings = weightEarnings;
    }

    /**
     * The composite is created lazily because reset() sets it to null; the next fetch after a
     * reset starts a new one.
     */
    private void addSubscription(Disposable subscription) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(subscription);
    }

    /**
     * Keeps the goal earning with the earliest time for each period. ISO times in the same format
     * sort chronologically as strings, so a lower string replaces the stored one. If either time
     * is empty, the stored earning stays.
     */
    private void keepEarliestByPeriod(List periodGoals, Earnings earning) {
        if (earning.getPeriod() == null) {
            return;
        }

        int slot = slotIndex(earning.getPeriod());
        Earnings current = (Earnings) periodGoals.get(slot);
        if (current == null) {
            periodGoals.set(slot, earning);
        } else {
            boolean currentTimeMissing = TextUtils.isEmpty(current.getTime());
            boolean potentialTimeMissing = TextUtils.isEmpty(earning.getTime());
            if (!currentTimeMissing && !potentialTimeMissing) {
                if (current.getTime().compareTo(earning.getTime()) > 0) {
                    periodGoals.set(slot, earning);
                }
            }
        }
    }

    /**
     * Returns an empty string for null input or when formatting throws; the exception is logged
     * and not rethrown.
     */
    public static String formatDate(String isoDateString) {
        if (isoDateString == null) {
            return "";
        }
        String datePattern = dateFormat;
        try {
            if (LocaleUtils.isKorean()) {
                datePattern = TrackerApplication.getInstance2().getString(ResourceIds.date_pattern);
            }
            return DateUtils2.formatIsoWithPattern(isoDateString, datePattern);
        } catch (Exception e) {
            Logger2.logException(e);
        }
        return "";
    }

    /**
     * Returns an empty string when the details or their description body are null, so callers can
     * display the result directly.
     */
    public static String getDescriptionBody(EventDetails details) {
        String description = null;
        if (details != null) {
            description = details.getDescBody();
        }
        return description == null ? "" : description;
    }

    /**
     * Converts the 0-based calendar month to 1-based, then counts months since the period start,
     * wrapping at 12. For example, March with a start month of 10 gives (3 - 10 + 12) % 12 = 5.
     */
    private int currentBusinessMonthIndex() {
        int real = Calendar.getInstance().get(Calendar.MONTH) + 1;
        return (real - earningModels.getBusinessPeriod().getStartMonth() + 12) % 12;
    }

    /**
     * Disposes any request still running first, so only the newest response is applied and an
     * older reply cannot overwrite newer data.
     */
    private void fetchEarnings(final Class eventClass) {
        if (pendingSubscription != null && !pendingSubscription.isDisposed()) {
            pendingSubscription.dispose();
        }
        // The request runs on the client's scheduler and its results come back on the main thread,
        // so every field write and bus post happens there.
        pendingSubscription = (Disposable) EarningsService.getInstance().fetchEarningData(title)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<EarningDataHolder>() {
                    @Override
                    public void onNext(EarningDataHolder value) {
                        onHolderLoaded(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.logException(e);
                        StatusHolder statusHolder = new StatusHolder();
                        statusHolder.fail(e);
                        EventBus.getDefault().post(statusHolder);
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void onHolderLoaded(EarningDataHolder holder) {
                        // A missing earnings or models result, or an empty models list, is
                        // reported as a failed status without touching the stored data.
                        if (holder.getEarningModelsResult() == null || holder.getEarningsResult() == null ||
                            CommonUtils.isNullOrEmptyCollection(holder.getEarningModelsResult().getData())) {
                            StatusHolder statusHolder = new StatusHolder();
                            statusHolder.setState(StatusHolder.STATE_FAILED);
                            EventBus.getDefault().post(statusHolder);
                        } else {
                            earnings = holder.getEarningsResult().getData();
                            // Only the first models entry is used; any later entries are ignored.
                            earningModels = holder.getEarningModelsResult().getData().get(0);
                            // questionSubcategories is replaced only when subcategories exist, so
                            // otherwise it keeps the map from an earlier response.
                            if (earningModels.getSubCategoriesByKey() != null) {
                                questionSubcategories = earningModels.getSubCategoriesByKey().getAllQuestionSubcategories();
                            }
                            List<TotalPointsDatum> data = null;
                            if (holder.getTotalPointsResult() != null) {
                                data = holder.getTotalPointsResult().getData();
							}
                            if (data != null && !data.isEmpty()) {
                                totalPoints = CommonUtils.doubleOrDefault(data.get(0).getBalance(), 0.0);
                            }
                            // eventClass travels from the triggering handler through to
                            // recalculate, which posts an instance of it once the summaries are
                            // rebuilt.
                            recalculate(eventClass);
                        }
                    }
                });
        addSubscription(pendingSubscription);
    }

    /**
     * Registration is checked on every call, not only on creation, so the first getInstance after
     * reset() subscribes the same object to the bus again.
     */
    public static PointsManager getInstance() {
        if (instance == null) {
            synchronized (PointsManager.class) {
                if (instance == null) {
                    instance = new PointsManager();
                }
            }
        }
        if (!EventBus.getDefault().isRegistered(instance)) {
            EventBus.getDefault().register(instance);
        }
        return instance;
    }

    /**
     * Rounds to the nearest whole percent and returns 0 for a zero total, so a missing share
     * cannot cause a division by zero. For example, 1 of 3 gives 33, and 45 of 60 gives 75.
     */
    private int toPercent(int value, int totalPoints) {
        return totalPoints == 0 ? 0 : Math.round(value * 100f / totalPoints);
    }

    /**
     * Maps 1-based slots to list indexes and keeps 0 at index 0. Callers check the value with
     * isSlotInRange first, since a null slot would fail on unboxing.
     */
    private int slotIndex(Integer slot) {
        if (slot == 0) {
            return 0;
        }
        return slot-1;
    }

    /**
     * Clearing the composite disposes the in-flight request, so no late response repopulates the
     * fields. The earned counters are not zeroed here; the next recalculate resets them before
     * use.
     */
    public void reset() {
        if (disposables != null) {
            disposables.clear();
            disposables.dispose();
        }
        disposables = null;
        EventBus.getDefault().unregister(this);

        weightEarnings = null;
        bodyPoints = null;
        mindPoints = null;
        lifestylePoints = null;
        purposePoints = null;
        dailyEarnings = null;
        rewardValue = null;
        overallPoints = null;
        activityPoints = null;
        earnings = null;
        earningModels = null;
        questionSubcategories = null;
        totalPoints = 0;
    }

    /**
     * Refetches and announces the result as a workouts state change.
     */
    public void refresh() {
        fetchEarnings(WorkoutsEvent.class);
    }

    /**
     * Each getter returns a new empty object while nothing is built, so callers never receive
     * null. getEarningModels is the one exception and can return null.
     */
    public EarningsDetails getBodyPoints() {
        return bodyPoints == null ? new EarningsDetails() : bodyPoints;
    }

    public RetryCounter getOverallPoints() {
        return overallPoints == null ? new RetryCounter() : overallPoints;
    }

    public EarningModels getEarningModels() { return earningModels; }

    public ExtendedRewardValue getRewardValue() {
        return rewardValue == null ? new ExtendedRewardValue() : rewardValue;
    }

    public ActivityPoints getActivityPoints() {
        return activityPoints == null ? new ActivityPoints() : activityPoints;
    }

    public EarningsDetails getLifestylePoints() {
        return lifestylePoints == null ? new EarningsDetails() : lifestylePoints;
    }

    public Dimensions getMindPoints() {
        return mindPoints == null ? new Dimensions() : mindPoints;
    }

    public EarningsBundle getPurposePoints() {
        return purposePoints == null ? new EarningsBundle() : purposePoints;
    }

    public DailyEarnings getDailyEarnings() {
        return dailyEarnings == null ? new DailyEarnings() : dailyEarnings;
    }

    public ListHolder getWeightEarnings() {
        return weightEarnings == null ? new ListHolder() : weightEarnings;
    }

}
