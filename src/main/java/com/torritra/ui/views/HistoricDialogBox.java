package com.torritra.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.torritra.R;
import com.torritra.model.News;

/**
 * Dialog showing a news history page in a WebView, with a cross that dismisses it.
 */
public class HistoricDialogBox extends Dialog {

    News mNews;
    long mNewsId = -1;
    String mUserId = null;


    public HistoricDialogBox(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.historic_dialog_box);

        // -- use transparent window background color
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        ImageView cancelCross = (ImageView) findViewById(R.id.cancel_button);
        cancelCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });



        final WebView mWebView = (WebView)findViewById(R.id.webview);

        // The ids are read when the dialog is created, so setNewsId and setUserId must be called
        // before show(). Otherwise the URL carries -1 and "null".
        mWebView.loadUrl("http://feedback.example/api/richalert/history/" + mNewsId + "/" + mUserId + "/");
    }
    
    /**
     * Sets the id of the news whose history is shown
     * @param Newsid
     */
    public void setNewsId(long Newsid)
    {
        this.mNewsId = Newsid;
    }
    
    /**
     * Sets the id of the user whose history is shown
     * @param userId
     */
    public void setUserId(String userId)
    {
        this.mUserId = userId;
    }

}
