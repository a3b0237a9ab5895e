/*
 * Shows a frameless, centred 260-by-260 pixel dialog fragment with an animated loader that does
 * not block touches to the windows behind it. The static showDialog methods replace any fragment
 * tagged "dialog", add the transaction to the back stack and record the new dialog in a shared
 * static field; dismissDialog dismisses that recorded dialog. Lifecycle order matters:
 * onCreateView builds the views and the animation, onViewCreated posts the window flag changes,
 * and onResume starts the animation and sizes the window.
 */
package com.torritra.ui.views;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torritra.R;

public class ProgressView extends DialogFragment {
	
	/**
	 * Shared by every caller; each showDialog call overwrites it, so dismissDialog only reaches
	 * the most recently shown dialog.
	 */
	private static DialogFragment currentDialog;
    AnimationDrawable loadingAnimation;

    static public ProgressView newInstance(){
    	
    	ProgressView f = new ProgressView();
        // STYLE_NO_FRAME drops the dialog's frame and title, leaving only the loader background.
        f.setStyle(STYLE_NO_FRAME, 0);

        return f;
    }
    
    
    static public void showDialog(Fragment fragment){
        FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();
        // Any fragment already tagged "dialog" is removed in the same transaction, so at most one
        // progress dialog carries the tag.
        Fragment prev = fragment.getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // With the transaction on the back stack, the back button pops it and removes the dialog.
        ft.addToBackStack(null);

        //Create and show the dialog.
        currentDialog = ProgressView.newInstance();
        currentDialog.show(ft, "dialog");
    }
    
    static public void showDialog(Activity  activity ){
    	FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        Fragment prev = activity.getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        //Create and show the dialog.
        currentDialog = ProgressView.newInstance();
        currentDialog.show(ft, "dialog");
    }
    
    /**
     * Does nothing when no dialog is recorded, so calling it twice in a row is harmless.
     */
    static public void dismissDialog(){
        if(currentDialog!=null){
            currentDialog.dismiss();
            currentDialog = null;
        }
    }
    
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    	// The layout is built in code; loadingAnimation is set here and is needed by onResume,
    	// which always runs after this method.
    	LinearLayout linLayout = new LinearLayout(this.getActivity());
        LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linLayout.setLayoutParams(linLayoutParam);
        linLayout.setBackgroundResource(R.drawable.loader_bg);

        ImageView loadingImage = new ImageView(this.getActivity());
        loadingImage.setBackgroundResource(R.drawable.progress_drawable);
        loadingAnimation = (AnimationDrawable) (loadingImage).getBackground();

        linLayout.addView(loadingImage);

        return linLayout;
    }
    
    
    
    @Override
    public void onViewCreated (View view, Bundle savedInstanceState){
        
        // Posting defers the window changes until the view is attached; getDialog returns null
        // when the fragment is not shown as a dialog, so the window is left alone then.
        getView().post(new Runnable() {
            @Override
            public void run() {
                if(getDialog()!=null)
                {
                    Window dialogWindow = getDialog().getWindow();
                    // let touches outside the dialog reach the windows behind
                    dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

                    // Clearing FLAG_DIM_BEHIND keeps the content behind the loader at full
                    // brightness.
                    dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                    // Revalidate the layout
                    getView().invalidate();
                }
            }
        });
        

    }

    @Override
    public void onResume() {
        super.onResume();
    	// Starting in onResume instead of onCreateView means the animation starts once the
    	// fragment is in the foreground.
    	loadingAnimation.start();
        Window window = getDialog().getWindow();
        // Window.setLayout takes pixels, so the loader is 260 by 260 physical pixels on every
        // screen density.
        window.setLayout(260, 260);
        window.setGravity(Gravity.CENTER);
    }
    
}
