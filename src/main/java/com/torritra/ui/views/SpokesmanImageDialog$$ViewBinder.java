/*
 * Connects a SpokesmanImageDialog to its views. bind looks up each view by id in source, stores
 * four of them in the dialog's fields and attaches click listeners that forward to the dialog's
 * three handler methods. unbind clears the stored fields. Each description string names the field
 * or method involved and is used in the error raised when a required view is missing.
 */
package com.torritra.ui.views;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torritra.R;

public class SpokesmanImageDialog$$ViewBinder<T extends SpokesmanImageDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.spokesman_image_dialog_title, "field 'mTitleTextView'");
        // castView converts the found View to the field's declared TextView type.
        target.mTitleTextView = finder.castView(view, R.id.spokesman_image_dialog_title, "field 'mTitleTextView'");
        view = finder.findRequiredView(source, R.id.spokesman_image_dialog_content, "field 'mContentTextView'");
        target.mContentTextView = finder.castView(view, R.id.spokesman_image_dialog_content, "field 'mContentTextView'");
        view = finder.findRequiredView(source, R.id.spokesman_image_dialog_warning, "field 'mWarningTextView'");
        target.mWarningTextView = finder.castView(view, R.id.spokesman_image_dialog_warning, "field 'mWarningTextView'");
        view = finder.findRequiredView(source, R.id.spokesman_image_dialog_use_same_layout, "field 'mUseSameLayout' and method 'onUseSameLayoutClicked'");
        target.mUseSameLayout = view;
        // DebouncingOnClickListener drops further taps that arrive right after a handled one, so a
        // quick double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUseSameLayoutClicked();
            }
        });
        // The pick and capture views only receive listeners and are not stored, so unbind has no
        // field to clear for them.
        view = finder.findRequiredView(source, R.id.spokesman_image_dialog_pick_layout, "method 'onPickLayoutClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPickLayoutClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.spokesman_image_dialog_capture_layout, "method 'onCaptureLayoutClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCaptureLayoutClicked();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mTitleTextView = null;
        target.mContentTextView = null;
        target.mWarningTextView = null;
        target.mUseSameLayout = null;
    }
}
