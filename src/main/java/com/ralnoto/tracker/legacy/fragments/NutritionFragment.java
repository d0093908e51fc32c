/*
 * Shows the user's nutrition answers beneath a health-score chart and lets the user answer
 * nutrition questions in place. Each load zips two server requests, recent nutrition entries and
 * all health scores, into one NutritionWithScore. The chart child fragment gets the nutrition
 * score points, and the list gets an adapter of collected answers. Answers given in the list are
 * saved locally as unsynced Nutrition rows and an upload task is scheduled; a sticky
 * UpdateNutritionEvent then applies a post result to the matching adapter row by self link.
 * Requests live in a CompositeDisposable that each onCreateView replaces and onDestroy disposes.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.NutritionAdapter;
import chart2.ChartDataBuilder;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.factory.ParamFactory;
import app.network3.ApiClient;
import app.network3.ResourceLink;
import app.scheduling.TaskScheduler;

import io.reactivex.Observable;

import com.ralnoto.tracker.legacy.holders.NutritionAnswer;
import com.ralnoto.tracker.legacy.holders.NutritionWithScore;
import com.ralnoto.tracker.legacy.model.beans.DatumHealthScores;
import com.ralnoto.tracker.legacy.model.beans.NutritionDatum;
import com.ralnoto.tracker.legacy.model.beans.NutritionResult;
import com.ralnoto.tracker.legacy.model.beans.PostNutritionResult;
import com.ralnoto.tracker.legacy.model.beans.UserHealthScoreResult;
import com.ralnoto.tracker.legacy.model.db.Nutrition;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateNutritionEvent;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.NutritionUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.CheckYourCoachView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.observers.DisposableObserver;

public class NutritionFragment extends Fragment {
   
   private TextView summaryText;
   private View summaryView;
   private ProgressBar progressBar;
   
   /**
    * Built once per onCreateView. Each reload subscribes to it again, which sends both requests
    * anew.
    */
   private Observable nutritionSource;
   /**
    * The current load. reload removes it from disposables, which also disposes it, before starting
    * the next one.
    */
   private Disposable subscription;
   private CompositeDisposable disposables = new CompositeDisposable();
   
   private RecyclerView recyclerView;
   private StressChartFragment headerFragment;
   private CheckYourCoachView coachView;
   private NutritionAdapter adapter;
   
   public void onEventMainThread(final RefreshEvent event) {
      reload();
   }
   
   /**
    * Matches the result to an adapter row by its decoded self link. The event is ignored until an
    * adapter exists; a missing link skips it, and any RuntimeException from matching is only
    * logged.
    */
   public void onEventMainThread(final UpdateNutritionEvent event) {
      if(adapter != null) {
         final PostNutritionResult result = event.getPostNutritionResult();
         try {
            final String selfLink = ResourceLink.findDecodedServerPath(result.getLinks(), "self");
            if(selfLink != null) {
               adapter.applyResult(selfLink, result);
            }
         } catch(RuntimeException ex) {
            Logger2.logException(ex);
         }
      }
   }
   
   /**
    * zip pairs one emission from each request, so a combined result appears only after both
    * requests have emitted.
    */
   private static NutritionWithScore combine(final NutritionResult nutrition, final UserHealthScoreResult healthScore) {
      return new NutritionWithScore(healthScore, nutrition);
   }
   
   private Disposable subscribeToNutrition() {
      return (Disposable) nutritionSource
        .subscribeOn(ApiClient.createScheduler())
        .observeOn(app.async.AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableObserver<NutritionWithScore>() {
           
           @Override
           public void onNext(final NutritionWithScore result) {
              handleResult(result);
           }
           
           @Override
           public void onError(final Throwable exc) {
              progressBar.setVisibility(View.GONE);
              headerFragment.showEmptyState(ResourceIds.noData);
              // The error view offers a retry action that runs a full reload.
              ErrorUtils.handleGenericError(exc, getView(), v -> reloadFromError(v));
           }
           
           private void reloadFromError(final View view) {
              reload();
           }
           
           @Override
           public void onComplete() {
              progressBar.setVisibility(View.GONE);
           }
           
           public void handleResult(final NutritionWithScore result) {
              // Without health scores, the nutrition entries are not shown either. The chart shows
              // its empty state, the summary stays hidden, and the list stays hidden from reload.
              final List<DatumHealthScores> healthDataItems = result.getHealthScores().getData();
              if(CommonUtils.isNotEmptyCollection(healthDataItems)) {
                 final List points = ChartDataBuilder.toDataPoints(healthDataItems, DatumHealthScores.Type.NUTRITION);
                 headerFragment.updateData(points);
                 recyclerView.setVisibility(View.VISIBLE);
                 
                 final List<NutritionDatum> nutritionItems = result.getNutrition().getData();
                 if(CommonUtils.isNotEmptyCollection(nutritionItems)) {
                    // Passes 10 to collectAnswers. The first collected answer supplies the date
                    // shown in the summary; with none, the summary stays hidden.
                    final List<NutritionAnswer> itemsToUse = NutritionUtils.collectAnswers(nutritionItems, 10);
                    final NutritionAnswer answer = (NutritionAnswer) CommonUtils.firstOrDefault(itemsToUse, null);
                    if(answer != null) {
                       summaryView.setVisibility(View.VISIBLE);
                       summaryText.setText(DateUtils2.formatDateWithPattern(getActivity().getString(ResourceIds.lastAnswerDateFormat), answer.getCreatedAt()));
                    }
                    // Having any nutrition entries hides the coach view and builds a new adapter
                    // wired to callbacks.
                    coachView.setVisibility(View.GONE);
                    
                    adapter = new NutritionAdapter(itemsToUse, getActivity().getString(ResourceIds.lastAnswerDateFormat),
                      getActivity().getString(ResourceIds.positiveAnswer), getActivity().getString(ResourceIds.negativeAnswer), callbacks);
                    recyclerView.setAdapter(adapter);
                 }
                 
                 recyclerView.setAdapter(adapter);
              } else {
                 headerFragment.showEmptyState(ResourceIds.noData);
                 summaryView.setVisibility(View.GONE);
              }
           }
        });
   }
   
   /**
    * Receives answers typed or toggled in the list rows.
    */
   private NutritionAdapter.AnswerListener callbacks = new NutritionAdapter.AnswerListener() {
      
      @Override
      public void onNumericAnswer(final String self, final String simpleQuestion, final Double value) {
         saveAnswer(self, builder -> applyNumericAnswer(simpleQuestion, value, (Nutrition.Builder) builder));
      }
      
      @Override
      public void onBooleanAnswer(final String self, final String simpleQuestion, final Boolean value) {
         saveAnswer(self, builder -> applyBooleanAnswer(simpleQuestion, value, (Nutrition.Builder) builder));
      }
      
      // The consumer fills in the question, the value and the current time. Consumer.accept may
      // throw, so failures are logged and the row is still saved with its self link and synced set
      // to false. The nutrition upload task is scheduled after that.
      private void saveAnswer(final String self, final Consumer consumer) {
         final Nutrition.Builder builder = new Nutrition.Builder();
         
         try {
            consumer.accept(builder);
         } catch(Exception ex) {
            Logger2.logException(ex);
         }
         
         builder.self(self);
         builder.synced(false);
         DataRepository.saveInTransaction(builder.build());
         
         TaskScheduler.schedule(getActivity(), ParamFactory.create("UPLOAD_NUTRITION_TASK"));
      }
      
      private void applyNumericAnswer(final String simpleQuestion, final Double value, final Nutrition.Builder builder) {
         // Numeric and boolean answers differ only in the value type passed to q; both stamp the
         // answer with the current time.
         builder.q(simpleQuestion, value);
         builder.time(DateUtils2.formatNow());
      }
      
      private void applyBooleanAnswer(final String simpleQuestion, final Boolean value, final Nutrition.Builder builder) {
         builder.q(simpleQuestion, value);
         builder.time(DateUtils2.formatNow());
      }
      
   };
   
   /**
    * Puts the UI into its loading state before starting a new request, so stale data is hidden
    * while the request runs.
    */
   private void reload() {
      headerFragment.showEmptyState(ResourceIds.loading);
      summaryView.setVisibility(View.GONE);
      recyclerView.setVisibility(View.GONE);
      
      if(subscription != null) {
         // CompositeDisposable.remove disposes the removed request, so a previous load cannot
         // deliver into the new one.
         disposables.remove(subscription);
      }
      
      subscription = subscribeToNutrition();
      disposables.add(subscription);
   }
   
   @Override
   public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
      final View view = inflater.inflate(MiscResourceIds.fragmentNutrition, container, false);
      setHasOptionsMenu(true);
      
      final View chartView = view.findViewById(ResourceIds2.chart);
      if(chartView != null) {
         chartView.setVisibility(View.GONE);
      }
      
      final View summaryHeader = view.findViewById(ResourceIds2.summaryHeader);
      summaryText = (TextView) summaryHeader.findViewById(ResourceIds2.summaryText);
      summaryView = summaryHeader.findViewById(ResourceIds2.summaryContent);
      
      recyclerView = (RecyclerView) view.findViewById(ResourceIds2.recyclerView);
      recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
      recyclerView.setNestedScrollingEnabled(false);
      coachView = (CheckYourCoachView) view.findViewById(ResourceIds2.checkYourCoach);
      
      progressBar = (ProgressBar) view.findViewById(ResourceIds2.progressBar);
      
      headerFragment = StressChartFragment.newInstance();
      // Disposes any requests tied to an earlier view and starts a fresh container, so those
      // requests cannot touch the views found above.
      disposables.dispose();
      disposables = new CompositeDisposable();
      FragmentTransactions.commitSafely(getChildFragmentManager().beginTransaction()
        .replace(ResourceIds2.headerContainer, headerFragment, StressChartFragment.class.getSimpleName()));
      
      // Nutrition entries are requested from before tomorrow's date, with a limit of 50. The
      // health-score params come from the header fragment.
      final Map<String, String> params = new HashMap<>();
      params.put("before", DateUtils2.formatTomorrowIso());
      params.put("limit", String.valueOf(50));
      nutritionSource = Observable.zip(HealthDataService2.getInstance().fetchUserNutritions(params),
        HealthDataService2.getInstance().fetchHealthScoresAll(headerFragment.getParams()),
        (nutrition, healthScore) -> combine((NutritionResult) nutrition, (UserHealthScoreResult) healthScore));
      
      // The stored sticky event is removed before loading, so registerSticky in onResume does not
      // apply an earlier result to the new adapter.
      de.greenrobot.event.EventBus.getDefault().removeStickyEvent(UpdateNutritionEvent.class);
      reload();
      
      return view;
   }
   
   @Override
   public void onDestroy() {
      // clear disposes the current requests, and dispose makes the container dispose anything
      // added later.
      disposables.clear();
      disposables.dispose();
      super.onDestroy();
   }
   
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      if(item.getItemId() == ResourceIds2.actionRefresh) {
         reload();
         return true;
      }
      return super.onOptionsItemSelected(item);
   }
   
   @Override
   public void onPause() {
      // Blocking descendant focus and clearing the current focus closes the keyboard, so no list
      // field keeps focus while paused. onResume allows descendant focus again.
      recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
      
      final View focus = getActivity().getCurrentFocus();
      if(focus != null) {
         ViewUtils.hideSoftKeyboard(focus);
         focus.clearFocus();
      }
      
      super.onPause();
   }
   
   @Override
   public void onPrepareOptionsMenu(Menu menu) {
      super.onPrepareOptionsMenu(menu);
      
      final MenuItem connectionsMenuItem = menu.findItem(ResourceIds2.actionConnections);
      // Hides the connections action on this screen.
      connectionsMenuItem.setVisible(false);
   }
   
   @Override
   public void onResume() {
      super.onResume();
      
      if(!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
         // registerSticky delivers the last posted UpdateNutritionEvent when registering. The
         // isRegistered check avoids registering twice across onResume calls, and onStop
         // unregisters.
         de.greenrobot.event.EventBus.getDefault().registerSticky(this);
      }
      
      recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
   }
   
   @Override
   public void onStop() {
      super.onStop();
      
      de.greenrobot.event.EventBus.getDefault().unregister(this);
   }
   
}
