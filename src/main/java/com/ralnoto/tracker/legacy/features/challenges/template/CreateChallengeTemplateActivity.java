/*
 * Lets the user pick a challenge template to start from. show starts the activity, and onCreate
 * sets up the toolbar and puts TemplateListFragment into the fragment container. That fragment
 * reads the stored templates off the main thread and binds them to a ChallengeTemplateAdapter,
 * showing an empty view when there are none. The Up arrow is routed through onBackPressed, so Up
 * and Back always behave the same.
 */
package com.ralnoto.tracker.legacy.features.challenges.template;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevex.welloneapp.R;

import app.async.AndroidSchedulers;
import app.challenges3.ChallengeTemplate;
import app.challenges3.ChallengeTemplateAdapter;
import app.screens2.BaseActivity;

import com.ralnoto.tracker.legacy.utils.Logger2;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Create a challenge from a template: the stored challenge templates (catalog, synced by
 * CatalogChallengeTemplatesSyncWorker) as cards; a card opens CreateChallengeTemplateDetailsFragment
 * in the same container, Back returns to the list.
 */
public class CreateChallengeTemplateActivity extends BaseActivity {

    public static void show(Context context) {
        Intent intent = new Intent(context, CreateChallengeTemplateActivity.class);
        // Only an Activity context has a task to start into; from any other context, such as the
        // application, startActivity needs FLAG_ACTIVITY_NEW_TASK or the platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_challenge_template);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.challenge_template_title);
        }

        // On recreation the fragment manager restores the fragment already in the container;
        // replacing it again would throw that restored fragment and its state away for a fresh
        // list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new TemplateListFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is handled as Back rather than as navigation to a parent screen, so it also returns
        // from whatever the container shows before it leaves the activity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The stored challenge templates, newest first (ChallengeTemplateUtils.getAllTemplates), read
     * off the main thread.
     */
    public static class TemplateListFragment extends Fragment {

        /**
         * Holds the template read while the view exists; onDestroyView clears it so a late result
         * never touches a destroyed view.
         */
        private final CompositeDisposable disposables = new CompositeDisposable();

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_challenge_template_list, container, false);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            RecyclerView list = view.findViewById(R.id.template_list);
            list.setLayoutManager(new LinearLayoutManager(view.getContext()));
            ChallengeTemplateAdapter adapter = new ChallengeTemplateAdapter();
            list.setAdapter(adapter);
            View empty = view.findViewById(R.id.template_list_empty);

            // fromCallable runs the database read on an io thread, and the result comes back on
            // the main thread because the adapter and the empty view may only be touched there. On
            // an error the exception is logged and the list stays as it was.
            disposables.add(Single.fromCallable(ChallengeTemplateUtils::getAllTemplates)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(templates -> showTemplates(adapter, empty, templates), Logger2::logException));
        }

        /**
         * Static and given its views as arguments, so it keeps no reference to the fragment. The
         * empty view is visible only for a list of zero templates.
         */
        private static void showTemplates(ChallengeTemplateAdapter adapter, View empty, List<ChallengeTemplate> templates) {
            adapter.setTemplates(templates);
            empty.setVisibility(templates.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onDestroyView() {
            // clear rather than dispose: a disposed composite rejects later additions, but this
            // fragment instance can get a new view, and onViewCreated adds to the same composite
            // again.
            disposables.clear();
            super.onDestroyView();
        }
    }
}
