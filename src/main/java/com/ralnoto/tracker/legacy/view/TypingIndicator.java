/*
 * View showing three dots that pulse in turn for a limited time and then notify a listener.
 * showTyping posts a timeout to a main-thread Handler and schedules each dot's start on a shared
 * single-thread scheduler, 400 ms apart; each task posts back to the view so the animation starts
 * on the UI thread. stopTyping, reached from the timeout, a click or dismiss, resets the dots,
 * cancels pending starts and calls the listener. If the view is detached while dots are scheduled,
 * it restarts on reattachment with the time left.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import app.core.MiscResourceIds;
import app.core.ResourceIds2;

import com.ralnoto.tracker.legacy.utils.Logger2;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TypingIndicator extends RelativeLayout {
    private ArrayList<View> dots = new ArrayList<>();
    private View dot1;
    private View dot2;
    private View dot3;
    private volatile long startTime = 0;
    private volatile int delay;
    /**
     * Shared by all instances; every constructor sets it to 400 ms per dot, 1200 ms for three.
     */
    private static int stepDuration;
    private TypingStopListener stopListener;
    /**
     * One thread serves every indicator; its tasks only post work back to the view.
     */
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private ArrayList<ScheduledFuture<?>> futures = new ArrayList<>();
    private Handler handler;
    private Runnable stopRunnable;
    private boolean resumePending = false;

    public TypingIndicator(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);

        handler = new Handler();
        stopRunnable = this::onTimeout;

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(MiscResourceIds.typing_indicator, this, true);

        dot1 = findViewById(ResourceIds2.typing_dot_first);
        dot2 = findViewById(ResourceIds2.typing_dot_second);
        dot3 = findViewById(ResourceIds2.typing_dot_third);

        dots.add(dot1);
        dots.add(dot2);
        dots.add(dot3);

        stepDuration = (dots.size() * 400);
    }

    private void cancelScheduled() {
        for (ScheduledFuture<?> future : futures) {
            future.cancel(true);
        }
        futures.clear();
    }

    private Runnable dotRunnable(View dot) {
        return () -> postStartDotAnimation(dot);
    }

    private void resetDots() {
        for (View dot : dots) {
            dot.clearAnimation();
            dot.setAlpha(1);
        }
    }

    private void startDotAnimation(View dot) {
        setupAndRunAnimation(dot);
    }

    private void postStartDotAnimation(View dot) {
        post(() -> startDotAnimation(dot));
    }

    private void onIndicatorClick(View dot) {
        stopTyping();
    }

    private void onTimeout() {
        stopTyping();
    }

    private void showDots() {
        for (View dot : dots) {
            dot.setAlpha(1f);
            dot.setVisibility(VISIBLE);
        }
    }

    private void stopTyping() {
        // Elapsed time is measured from the last showTyping call with a positive delay.
        Logger2.logWarning("(typing indicator life was) " + String.valueOf(System.currentTimeMillis() - startTime));
        resetDots();
        cancelScheduled();
        handler.removeCallbacks(stopRunnable);
        resumePending = false;

        if (stopListener != null) {
            stopListener.onTypingStopped();
        }
    }

    private void setupAndRunAnimation(View view) {
        // Each half cycle fades from full to half opacity over stepDuration, then reverses,
        // repeating until the animation is cleared.
        Animation animation = new AlphaAnimation(1f, 0.5F);
        animation.setDuration(stepDuration);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);

        view.startAnimation(animation);
    }

    /**
     * Clearing the listener first means dismiss stops the animation without calling
     * onTypingStopped.
     */
    public void dismiss() {
        stopListener = null;
        stopTyping();
    }

    private OnClickListener clickListener = (view) -> onIndicatorClick(view);

    public void showTyping(int delay, TypingStopListener listener, boolean kill) {
        this.delay = delay;
        handler.removeCallbacks(stopRunnable);
        // A non-positive delay skips the animation: the dots are reset and the given listener is
        // called at once, without being stored.
        if (delay <= 0) {
            resetDots();
            cancelScheduled();
            listener.onTypingStopped();
            return;
        }
        startTime = System.currentTimeMillis();
        handler.postDelayed(stopRunnable, this.delay);

        resumePending = false;
        stopListener = listener;
        resetDots();
        showDots();
        cancelScheduled();
        for (View dot : dots) {
            // Dots start at 0, 400 and 800 ms. Futures stay in the list after running and leave it
            // only through cancelScheduled, which onDetachedFromWindow relies on to tell that
            // typing is active.
            futures.add(scheduler.schedule(dotRunnable(dot), dots.indexOf(dot) * 400, TimeUnit.MILLISECONDS));
        }

        // The click-to-stop listener is attached only when kill is true, and stopTyping does not
        // remove it.
        if (kill) {
            setOnClickListener(clickListener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumePending && stopListener != null) {
            // Resumes with the time remaining but never less than 400 ms; started with 5000 ms and
            // reattached 4800 ms later gives 400, not 200.
            showTyping((int) Math.max((startTime + delay) - System.currentTimeMillis(), 400),
                    stopListener, false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!futures.isEmpty()) {
            resumePending = true;
        }
        super.onDetachedFromWindow();
    }

    public interface TypingStopListener {
        void onTypingStopped();
    }
}
