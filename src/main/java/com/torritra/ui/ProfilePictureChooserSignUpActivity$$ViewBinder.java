/*
 * Extends the parent binder for the sign-up screen: super runs first so the shared fields and
 * click handlers are wired, then the title view is bound to mTitle, and unbind clears both sets.
 */
package com.torritra.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torritra.R;

public class ProfilePictureChooserSignUpActivity$$ViewBinder<T extends ProfilePictureChooserSignUpActivity>
    extends ProfilePictureChooserActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.profile_picture_chooser_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.profile_picture_chooser_title, "field 'mTitle'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mTitle = null;
  }
}
