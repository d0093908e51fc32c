/*
 * Layout showing a library title with clickable links above its licence text, both set from string
 * resources. The constructor inflates the layout into this view and binds the two text views.
 * Detaching unbinds them, and the next attach binds again. Link clicks on the title go through
 * LinkClickMethod back to onUrlClicked, which passes the url to BrowserUtils.openUrl.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralnoto.tracker.legacy.activities.about.LinkClickMethod;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import email.BrowserUtils;

import app.core.MiscResourceIds;
import app.core.ResourceIds2;

public class LegalNoticeView extends LinearLayout
	implements LinkClickMethod.UrlClickListener {

	@BindView(ResourceIds2.N9)
	TextView mLibraryTitle;
	@BindView(ResourceIds2.O9)
	TextView mLicence;

	private Unbinder unbinder;

	public LegalNoticeView(@NonNull final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LegalNoticeView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// getLayoutResId runs during construction, so an override must return its id without
		// relying on its own class's fields.
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View rootView = inflater.inflate(this.getLayoutResId(), this, true);
		this.unbinder = ButterKnife.bind(this, rootView);
	}


	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// This only rebinds after a detach has cleared the unbinder; the binding made in the
		// constructor is kept on the first attach. ButterKnife.bind(this) uses the view itself as
		// the lookup root.
		if (this.unbinder == null) {
			this.unbinder = ButterKnife.bind(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Unbinding nulls both text fields, so the setters must not be called while detached.
		// Unbinding a second time throws.
		CommonUtils.applyToValue(this.unbinder, Unbinder::unbind);
		// Clearing the reference lets the next onAttachedToWindow bind again.
		this.unbinder = null;
	}

	public void setLibraryInfo(@StringRes final int libraryTitleText, @StringRes final int libraryLicenceText) {
		this.mLibraryTitle.setText(libraryTitleText);
		// A new LinkClickMethod is installed on each call, so links in the title report to this
		// view's onUrlClicked.
		this.mLibraryTitle.setMovementMethod(new LinkClickMethod(this));
		this.mLicence.setText(libraryLicenceText);
	}

	public void setLibraryTitle(@StringRes final int libraryTitleText) {
		this.mLibraryTitle.setText(libraryTitleText);
	}

	public void setLicence(@StringRes final int licenceText) {
		this.mLicence.setText(licenceText);
	}

	@LayoutRes
	protected int getLayoutResId() {
		return MiscResourceIds.O2;
	}

	@Override
	public boolean onUrlClicked(final String url) {
		BrowserUtils.openUrl(this.getContext(), url);
		// Every url is reported as handled once it has been passed on.
		return true;
	}

	/**
	 * One section of the legal notice: its title and text (the legal notice screen's name for
	 * setLibraryInfo).
	 */
	public void setContent(@StringRes final int titleText, @StringRes final int text) {
		setLibraryInfo(titleText, text);
	}
}
