/*
 * Wires ProfilePictureChooserActivity's ButterKnife-annotated fields and click handlers to views
 * in its layout. bind looks up each required view by id, passing a description that names the
 * field or method involved. It casts views to the field types and attaches debouncing click
 * listeners, which filter rapid repeated taps, calling the activity's handler methods. unbind
 * clears only the two fields; the click listeners stay on the views.
 */
package com.torritra.ui;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torritra.R;

public class ProfilePictureChooserActivity$$ViewBinder<T extends ProfilePictureChooserActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.profile_picture_chooser_gridview, "field 'mGridView'");
    target.mGridView = finder.castView(view, R.id.profile_picture_chooser_gridview, "field 'mGridView'");
    // The select button is both a field and a click target, so one lookup serves the cast and the
    // listener.
    view = finder.findRequiredView(source, R.id.profile_picture_chooser_select_button, "field 'mSelectButton' and method 'onSelectButtonClicked'");
    target.mSelectButton = finder.castView(view, R.id.profile_picture_chooser_select_button, "field 'mSelectButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSelectButtonClicked();
        }
      });
    // The capture and pick buttons have no field in the activity, only a click handler, so no cast
    // is done.
    view = finder.findRequiredView(source, R.id.profile_picture_chooser_capture_button, "method 'onCaptureButtonClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCaptureButtonClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.profile_picture_chooser_pick_button, "method 'onPickButtonClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onPickButtonClicked();
        }
      });
  }

  /**
   * Only the fields are nulled; the listeners set in bind remain attached to the views.
   */
  @Override public void unbind(T target) {
    target.mGridView = null;
    target.mSelectButton = null;
  }
}
