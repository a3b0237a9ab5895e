/*
 * Shows a dialog that asks the user how to supply a photo for a given image type: reuse an
 * existing picture, pick one or capture one. The constructor stores the listener, the type and the
 * picture flag. onCreate sets the content view, binds the annotated fields through ButterKnife and
 * fills in the texts for the type. Each click handler reports the stored type to the listener,
 * when one is set, and then dismisses the dialog.
 */
package com.torritra.ui.views;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torritra.R;
import com.torritra.model.SpokesmanMessage;

public class SpokesmanImageDialog extends AlertDialog {

    @Bind(R.id.spokesman_image_dialog_title)
    TextView mTitleTextView;

    @Bind(R.id.spokesman_image_dialog_content)
    TextView mContentTextView;

    @Bind(R.id.spokesman_image_dialog_warning)
    TextView mWarningTextView;

    @Bind(R.id.spokesman_image_dialog_use_same_layout)
    View mUseSameLayout;

    private SpokesmanImageDialogListener mListener;
    /**
     * Passed unchanged to every listener call, so the receiver knows which photo the choice
     * applies to.
     */
    @SpokesmanMessage.ImageType
    private int mSpokesmanImageType;
    private boolean mRemarkHasPic;

    /**
     * Values are only stored here. The views they affect exist only once onCreate has run.
     */
    public SpokesmanImageDialog(Context context, SpokesmanImageDialogListener listener, @SpokesmanMessage.ImageType int spokesmanImageType, boolean remarkHasPic) {
        super(context);
        mListener = listener;
        mSpokesmanImageType = spokesmanImageType;
        mRemarkHasPic = remarkHasPic;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spokesman_image_dialog);
        // Binding must follow setContentView, because the annotated views are looked up in the
        // content just set.
        ButterKnife.bind(this);

        // don't allow to use same image if remark has no pictures
        mUseSameLayout.setVisibility(mRemarkHasPic ? View.VISIBLE : View.GONE);

        // Type 2 gets its own fixed title and content texts plus a visible warning line. Every
        // other type gets the other texts and hides the warning.
        if (mSpokesmanImageType == 2) {
            mTitleTextView.setText("Photo de preuve d'achat");
            mContentTextView.setText("Si possible, faites apparaître le nom du point de vente !");
            mWarningTextView.setVisibility(View.VISIBLE);
            mWarningTextView.setText("On vous protège : nous ne publierons pas cette photo en public sur Torritra.");
        } else {
            mTitleTextView.setText("Photo d'intérieur du lieu");
            mContentTextView.setText("Le responsable doit pouvoir reconnaître son point de vente sur la photo");
            mWarningTextView.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.spokesman_image_dialog_use_same_layout)
    public void onUseSameLayoutClicked() {
        // The listener is optional, and the dialog closes whether or not one is set.
        if (mListener != null) {
            mListener.onUseSameImageClicked(mSpokesmanImageType);
        }
        dismiss();
    }

    @OnClick(R.id.spokesman_image_dialog_pick_layout)
    public void onPickLayoutClicked() {
        if (mListener != null) {
            mListener.onPickImageClicked(mSpokesmanImageType);
        }
        dismiss();
    }

    @OnClick(R.id.spokesman_image_dialog_capture_layout)
    public void onCaptureLayoutClicked() {
        if (mListener != null) {
            mListener.onCaptureImageClicked(mSpokesmanImageType);
        }
        dismiss();
    }

    /**
     * Each callback receives the image type the dialog was created with.
     */
    public interface SpokesmanImageDialogListener {
        void onUseSameImageClicked(@SpokesmanMessage.ImageType int spokesmanImageType);

        void onPickImageClicked(@SpokesmanMessage.ImageType int spokesmanImageType);

        void onCaptureImageClicked(@SpokesmanMessage.ImageType int spokesmanImageType);
    }
}
