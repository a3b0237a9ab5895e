/*
 * Lets a user pick a kind of remark about a place, write its text, optionally attach a picture
 * from the camera or the gallery, and then passes all of it to a success screen. A two-page
 * ViewFlow, fed by the inner adapter, holds a type chooser on page 0 and the form on page 1. The
 * code here changes pages only through snapToScreen calls from the type buttons, back and home.
 * The adapter's getView assigns the activity's form fields, so those views exist only once page 1
 * has been inflated. onResume reloads the place from the intent, requests its questions and fills
 * the place header, while the proxy callbacks store the questions and flip the favorite star.
 */
package com.torritra.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torritra.R;
import com.torritra.model.Place;
import com.torritra.model.PlaceQuestion;
import com.torritra.proxy.AbstractProxy;
import com.torritra.proxy.FavoriteProxy;
import com.torritra.proxy.PlaceQuestionsProxy;
import com.torritra.proxy.ProxyListener;
import com.torritra.service.LocationServiceHelper;
import com.loopj.android.image.SmartImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.taptwo.android.widget.ViewFlow;

public class RemarkActivity extends BaseActivity implements ProxyListener {

    /** INTENT REQUEST CODES */
    private static final int REQUEST_EDIT_REMARK = 1;
    /**
     * Request codes that tell results apart in onActivityResult; the quiz screen is started with
     * 0, which matches none of them, so its result falls to the default case.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 3;
    private static final int REQUEST_IMAGE_PICK = 2;

    /**
     * Extra keys: COMMENT_CONTENT carries the text to the editor and back, COMMENT_TYPE sends the
     * numeric type to it, and the EXTRA_ keys feed the success screen.
     */
    public static final String COMMENT_TYPE = "comment_type";
    public static final String COMMENT_CONTENT = "comment_content";
    public static final String EXTRA_REMARK_TEXT_CONTENT = "extra_remark_text_content";
    public static final String EXTRA_REMARK_STRING_TYPE = "extra_remark_string_type";
    public static final String EXTRA_ATTACHMENT_URI = "extra_attachment_uri";
    public static final String EXTRA_PLACE_QUESTIONS = "extra_place_questions";
    public static final int SEND_BTN = 30;

    private Place mPlace = null;
    /**
     * Stays null until PlaceQuestionsProxy calls back, and while it is null every onResume
     * requests the questions again.
     */
    private ArrayList<PlaceQuestion> mPlaceQuestions;
    /**
     * Stays -1 until a type button is tapped; after that 0 is thanks, 1 problem, 2 question and 3
     * idea, which picks the form's title and background and is sent to the editor.
     */
    private int mCurrentRemarkType = -1;
    /**
     * Short code matching mCurrentRemarkType, passed to the success screen; it is null if no type
     * was chosen.
     */
    private String mCurrentRemarkStringType;
    private RelativeLayout mAttachPic = null;
    private TextView mAttachTextView = null;
    private ImageView mAttachTextIconRight = null;
    private ImageView mAttachment = null; // the preview of the attached picture
    private EditText mRemarkEditText = null;
    private ViewFlow mViewFlow = null;
    /**
     * A non-null value means there is an attachment. For the camera it is set before the capture
     * starts, because it is the output location the result handler previews.
     */
    private Uri mAttachmentUri; // the current attachment, if any
    private LinearLayout mButtonQuiz;

    private View mPlaceRow;
    private ImageView mFavoriteImage;

    /**
     * Set once page 1 is shown, so back and home return to the chooser instead of leaving the
     * activity.
     */
    private boolean formDisplayed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remark_layout);
        if (savedInstanceState != null) {
            // Restores the attachment so that a camera result arriving after the activity was
            // recreated still finds its output URI.
            mAttachmentUri = savedInstanceState.getParcelable("attachment_uri");
        }
        getActionBar().setTitle(R.string.your_remark);

        mPlace = getIntent().getParcelableExtra("extra_places");

        SendRemarkViewflowAdapter adapter = new SendRemarkViewflowAdapter(this);

        mViewFlow = (ViewFlow) findViewById(R.id.viewflow);

        // With touch switching off, pages move only when the code calls snapToScreen.
        mViewFlow.setIsTouchable(false);

        mViewFlow.setAdapter(adapter);

        // On page 1 the edit field gets focus and the title and background follow the chosen type.
        // A type outside 0 to 3 leaves the title as it was.
        mViewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
            public void onSwitched(View view, int position) {
                if (position == 1) {
                    mRemarkEditText.setFocusable(true);
                    mRemarkEditText.setFocusableInTouchMode(true);
                    mRemarkEditText.requestFocus();
                    if (mCurrentRemarkType == 1) {
                        getActionBar().setTitle("VOTRE PROBLEME ");
                        mRemarkEditText.setBackgroundResource(R.drawable.bg_form);
                    } else if (mCurrentRemarkType == 2) {
                        getActionBar().setTitle("VOTRE QUESTION ");
                        mRemarkEditText.setBackgroundResource(R.drawable.bg_form_faq);
                    } else if (mCurrentRemarkType == 0) {
                        getActionBar().setTitle("VOTRE COMPLIMENT ");
                        mRemarkEditText.setBackgroundResource(R.drawable.bg_form_thx);
                    } else if (mCurrentRemarkType == 3) {
                        getActionBar().setTitle("VOTRE SUGGESTION");
                        mRemarkEditText.setBackgroundResource(R.drawable.bg_form_id);
                    }

                    formDisplayed = true;
                } else {
                    getActionBar().setTitle("VOTRE REMARQUE");
                }
            }
        });

        mPlaceRow = findViewById(R.id.place_row);
        mPlaceRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RemarkActivity.this, NewsOfPlaceActivity.class);
                intent.putExtra("extra_places", mPlace);
                startActivity(intent);
            }
        });

        LinearLayout mapButton = (LinearLayout) mPlaceRow.findViewById(R.id.map_icon);
        mapButton.setVisibility(View.VISIBLE);
        mapButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    PackageManager packageManager = v.getContext().getPackageManager();
                // Builds a geo URI whose q part repeats the coordinates with the name as a label,
                // for example latitude 48.5, longitude 2.3 and name Cafe give
                // geo:48.5,2.3?q=48.5,2.3(Cafe).
                String data = "geo:"+mPlace.getLatitude()+","+mPlace.getLongitude();
                data += "?q=" + mPlace.getLatitude() +","+mPlace.getLongitude();
                data += "(" + mPlace.getName() + ")";

                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                // Looks for an app that handles the intent first, because startActivity with no
                // matching activity throws ActivityNotFoundException.
                List<ResolveInfo> list = packageManager.queryIntentActivities(i, 0);
                if (list.size() > 0) {
                      v.getContext().startActivity(i);

                } else {


                        // With no maps handler, shows a dialog that cannot be cancelled and whose
                        // OK button only closes it.
                        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());

                        builder.setCancelable(false).setNeutralButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });

                        builder.setMessage("Google map is required to use this feature.");
                        Dialog mDialog = builder.create();
                        mDialog.show();
                }
			}
		});


        LinearLayout favoriteButton = (LinearLayout) mPlaceRow.findViewById(R.id.favorite_place);
        favoriteButton.setVisibility(View.VISIBLE);
        favoriteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The star and the place's favorite flag change only later, in objectDataPrepared,
				// when the proxy calls back.
				new FavoriteProxy(RemarkActivity.this, RemarkActivity.this, mPlace).putRequest(true);
			}
		});

        // Home
        homeButtonEnabled("VOTRE REMARQUE");
    }

    @Override
    protected void onResume() {
        // Reads the place again from the launching intent on each resume.
        mPlace = getIntent().getParcelableExtra("extra_places");

        if (mPlaceQuestions == null) {
            // The questions arrive asynchronously in arrayDataPrepared.
            new PlaceQuestionsProxy(this, this, mPlace.getId()).getRequest(true);
        }

        String url = mPlace.getImageUri();
        SmartImageView image = (SmartImageView) findViewById(R.id.logo_imageview);

        // Context.getDrawable is only available from API 21
        if(Build.VERSION.SDK_INT >= 21) {
            // The placeholder is set first, so it stays when the URI has no http and is replaced
            // when the remote load succeeds.
            image.setImageDrawable(getDrawable(R.drawable.ic_place_placeholder));
        } else {
            image.setImageDrawable(getResources().getDrawable(R.drawable.ic_place_placeholder));
        }

		if (url.contains("http")) {
			image.setImageUrl(url);
		}

		((TextView) findViewById(R.id.title_textview)).setText(mPlace.getName());
		((TextView) findViewById(R.id.address_textview)).setText(mPlace.getAddress());

        // The quiz button is only ever made visible here, never hidden. It relies on page 0 having
        // been inflated, which sets mButtonQuiz.
        if (mPlace.hasQuiz()) {
            mButtonQuiz.setVisibility(View.VISIBLE);
        }

		mFavoriteImage = (ImageView) mPlaceRow.findViewById(R.id.favorite_star);
		mFavoriteImage.setSelected(mPlace.isFavorite());

		// Forwards the resume to the location helper before the base class's own onResume.
		LocationServiceHelper.getInstance(getApplicationContext()).onResume();

		super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the URI is saved. The preview image and icons are not restored from it.
        outState.putParcelable("attachment_uri", mAttachmentUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, except the camera's: the URI set for it points
        // at a file that holds no picture, so it is dropped.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_EDIT_REMARK:
                    // The editor returns the whole edited text, which replaces the field's
                    // contents.
                    String txt = data.getStringExtra(RemarkActivity.COMMENT_CONTENT);
                    mRemarkEditText.setText(txt);
                    break;

                case REQUEST_IMAGE_PICK:
                    // The gallery's result intent carries the chosen content URI in getData.
                    onImagePicked(data);
                    break;

                case REQUEST_IMAGE_CAPTURE:
                    // The camera wrote into mAttachmentUri through EXTRA_OUTPUT, so the preview
                    // uses that URI, and no data comes from the result intent.
                    onImageCaptured();
                    break;

                default:
            }
        } else if (requestCode == REQUEST_IMAGE_CAPTURE) {
            mAttachmentUri = null;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back on the form returns to the chooser. Type, text and attachment are kept, so choosing
        // a type again shows the same form contents.
        if (formDisplayed) {
            mViewFlow.snapToScreen(0, 300);
            formDisplayed = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The same photo or gallery menu appears for any view registered for a context menu, and
        // only the attach row registers.
        getMenuInflater().inflate(R.menu.imageupload_menu, menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home behaves like back, and the item is still passed to the base class afterwards.
            case android.R.id.home:
                if (formDisplayed) {
                    mViewFlow.snapToScreen(0, 300);
                    formDisplayed = false;
                } else {
                    super.onBackPressed();
                }
                break;
        }

		return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The two photo items are reported as handled, and other items are left to the base class.
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.ic_menu_take_photo:
                onCaptureButtonClicked();
                break;

            case R.id.ic_menu_gallery:
                onPickButtonClicked();
                break;

            default:
                result = super.onContextItemSelected(item);
        }

        return result;
    }

    public void onCaptureButtonClicked() {
        // Nothing happens when no camera app resolves the intent or the file cannot be created; in
        // the second case createImageFile has already shown a toast.
        Intent captureImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Make sure the a camera application can be found
        if (captureImageIntent.resolveActivity(getPackageManager()) != null) {

            // Create the temporary File where the photo should go
            File capturedImage = createImageFile();

            // If the File was successfully created
            if (capturedImage != null) {
                // The URI is stored before the camera starts, because onActivityResult needs it to
                // preview the picture or to drop it on cancel.
                mAttachmentUri = Uri.fromFile(capturedImage);
                captureImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, mAttachmentUri);
                startActivityForResult(captureImageIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    public void onPickButtonClicked() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The chooser lists apps that return any image type, and the picked URI comes back under
        // REQUEST_IMAGE_PICK.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_IMAGE_PICK);
    }

    private File createImageFile() {
        // The timestamp has a fixed pattern, so no locale puts a slash in the name. createTempFile
        // adds random digits before ".jpg", so two calls in the same second still get distinct
        // files. The prefix also exceeds its three-character minimum.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // getExternalFilesDir can return null when storage is unavailable, and createTempFile then
        // falls back to the system temporary directory.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        File imageFile = null;
        try {
            imageFile = File.createTempFile(
                        imageFileName,  /* prefix */
                        ".jpg",         /* suffix */
                        storageDir      /* directory */
            );
        } catch (IOException e) {
            // On failure the method returns null and the caller skips the capture.
            e.printStackTrace();
            Toast.makeText(this, "Impossible d'accèder au système de fichiers de votre téléphone, veuillez réessayer plus tard", Toast.LENGTH_SHORT).show();
        }

        return imageFile;
    }

    private void onImagePicked(Intent data) {
        mAttachmentUri = data.getData();
        setImagePreview(mAttachmentUri);
    }

    private void onImageCaptured() {
        setImagePreview(mAttachmentUri);
    }

    private void setImagePreview(Uri uri) {
        // Shows the picture in the attach icon and switches the right icon to the junk drawable,
        // since the next tap on the row removes the attachment.
        mAttachment.setImageURI(uri);
        mAttachTextIconRight.setImageResource(R.drawable.junk);
    }

    private void launchSuccesScreen() {
        // CLEAR_TOP means that if the success screen is already in the task, the activities above
        // it are closed instead of a new copy being stacked.
        Intent intent = new Intent(this, SuccessRemarkActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("extra_places", mPlace);
        // mPlaceQuestions may still be null here if the proxy has not answered.
        intent.putParcelableArrayListExtra(EXTRA_PLACE_QUESTIONS, mPlaceQuestions);
        intent.putExtra(EXTRA_REMARK_STRING_TYPE, mCurrentRemarkStringType);
        intent.putExtra(EXTRA_REMARK_TEXT_CONTENT, mRemarkEditText.getText().toString());

        if (mAttachmentUri != null) {
            // The URI travels as a string, and only when an attachment exists.
            intent.putExtra(EXTRA_ATTACHMENT_URI, mAttachmentUri.toString());
        }

        startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void arrayDataPrepared(AbstractProxy proxy, ArrayList<?> array) {
    	// Only the questions proxy delivers arrays that are kept.
    	if (proxy instanceof PlaceQuestionsProxy) {
    		mPlaceQuestions = (ArrayList<PlaceQuestion>) array;
    	}
    }

    @Override
    public void objectDataPrepared(AbstractProxy proxy, Object object) {
    	if (proxy instanceof FavoriteProxy) {
    		// Flips the star from its current state and copies the new state into mPlace, so each
    		// callback counts as one toggle.
    		mFavoriteImage.setSelected(!mFavoriteImage.isSelected());
    		mPlace.setIsFavorite(mFavoriteImage.isSelected());
    	}
    }

	@Override
	public void onFailure(AbstractProxy proxy, int statusCodeHttpResponse) {
	}

    public View getSeparator() {
        LinearLayout separator = new LinearLayout(this, null);
        separator.setBackgroundResource(R.drawable.dotted_separator);
        return separator;
    }

    /**
     * Builds the two pages on demand, binding their listeners and assigning the activity's view
     * fields as a side effect.
     */
    class SendRemarkViewflowAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private Context mContext = null;

        public SendRemarkViewflowAdapter(Context context) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mContext = context;
        }

        @Override
        public int getCount() {
            // A fixed two pages: 0 is the type chooser and 1 is the form.
            return 2;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Counts runs of non-whitespace, for example "  a  b c " trims to "a  b c" and splits into
         * 3. Empty or blank input returns 0 early, because splitting an empty string yields one
         * empty element.
         */
        int countWords(String in) {

            String trimmed = in.trim();

            if (trimmed.isEmpty()) {
                return 0;
            }

            return trimmed.split("\\s+").length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;

            // A recycled view is returned unchanged, because its listeners and the activity's
            // fields were bound when it was inflated.
            if (convertView == null) {

                // INFLATE LAYOUT TYPE REMARK

                if (position == 0) {

                    v = mInflater.inflate(R.layout.remark_type_layout, null);

                    RelativeLayout buttonProblem = (RelativeLayout) v.findViewById(R.id.send_problem);
                    RelativeLayout buttonThanks = (RelativeLayout) v.findViewById(R.id.give_thanks);
                    RelativeLayout buttonQuestion = (RelativeLayout) v.findViewById(R.id.ask_question);
                    RelativeLayout buttonIdea = (RelativeLayout) v.findViewById(R.id.make_idea);

                    View.OnClickListener clickListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Each button's tag is compared with a string resource. A tag matching
                            // none keeps the previous type but still moves to the form.
                            if (v.getTag().toString().contentEquals(mContext.getResources().getString(R.string.remark_tag_problem))) {
                                mCurrentRemarkType = 1;
                                mCurrentRemarkStringType = "pb";
                            } else if (v.getTag().toString().contentEquals(mContext.getResources().getString(R.string.remark_tag_thanks))) {
                                mCurrentRemarkType = 0;
                                mCurrentRemarkStringType = "thx";
                            } else if (v.getTag().toString().contentEquals(mContext.getResources().getString(R.string.remark_tag_idea))) {
                                mCurrentRemarkType = 3;
                                mCurrentRemarkStringType = "id";
                            } else if (v.getTag().toString().contentEquals(mContext.getResources().getString(R.string.remark_tag_question))) {
                                mCurrentRemarkType = 2;
                                mCurrentRemarkStringType = "faq";
                            }

                            mViewFlow.snapToScreen(1, 300);
                        }
                    };

                    buttonProblem.setOnClickListener(clickListener);
                    buttonThanks.setOnClickListener(clickListener);
                    buttonQuestion.setOnClickListener(clickListener);
                    buttonIdea.setOnClickListener(clickListener);

                    // Stored on the activity because onResume shows it for places that have a
                    // quiz.
                    mButtonQuiz = (LinearLayout) v.findViewById(R.id.quiz_layout);
                    mButtonQuiz.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							startActivityForResult(new Intent(RemarkActivity.this, QuizActivity.class).putExtra("extra_places", mPlace), 0);
						}
					});

                }

                // INFLATE LAYOUT ENTER REMARK

                else if (position == 1) {

                    v = mInflater.inflate(R.layout.edit_remark_to_send, null);

                    LinearLayout sendRemark = (LinearLayout) v.findViewById(R.id.send_button);

                    sendRemark.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // Empty text gets an error dialog. Otherwise more than four words are
                            // needed, so "a b c d" shows the hint dialog while "a b c d e" opens
                            // the success screen, and blank text counts as 0 words.
                            if ((mRemarkEditText.getText().toString() == null) || (mRemarkEditText.getText().toString().isEmpty())) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(RemarkActivity.this);
                                builder.setTitle(R.string.error);
                                builder.setMessage(R.string.error_empty_comment);
                                builder.setCancelable(true).setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                                builder.create().show();
                            } else {
                                if (countWords(mRemarkEditText.getText().toString()) > 4) {

                                    launchSuccesScreen();

                                } else {
                                    if (TorritraTabActivity.DEBUG_LOG) {
                                        Log.d("length message", " " + countWords(mRemarkEditText.getText().toString()));
                                    }
                                    AlertDialog.Builder builder = new AlertDialog.Builder(RemarkActivity.this);
                                    builder.setTitle(R.string.tuto_title_more_caracteres);
                                    builder.setMessage(R.string.tuto_msg_more_caracteres);
                                    builder.setCancelable(true).setNeutralButton(R.string.ok,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                }
                                            }
                                    );

                                    builder.create().show();
                                }
                            }

                        }
                    });

                    // onSwitched, the send check and onActivityResult all use this field, so they
                    // depend on page 1 having been inflated.
                    mRemarkEditText = (EditText) v.findViewById(R.id.edit_remark);
                    mRemarkEditText.setOnClickListener(new View.OnClickListener() {

                        // Opens the remark editor with the current text and type; the edited text comes back in onActivityResult.
                        @Override
                        public void onClick(View arg0) {

                            startActivityForResult(new Intent(RemarkActivity.this, PostRemarkActivity.class)
                                .putExtra(COMMENT_CONTENT, mRemarkEditText.getText().toString())
                                .putExtra(COMMENT_TYPE, mCurrentRemarkType),
                                REQUEST_EDIT_REMARK
                            );
                        }
                    });

                    mAttachPic = (RelativeLayout) v.findViewById(R.id.attach_pic);
                    // openContextMenu expects the view to be registered for a context menu.
                    registerForContextMenu(mAttachPic);

                    mAttachment = (ImageView) v.findViewById(R.id.attach_pic_icon);
                    mAttachTextView = (TextView) v.findViewById(R.id.attach_pic_text);
                    mAttachTextIconRight = (ImageView) v.findViewById(R.id.attach_pic_right_img);

                    mAttachPic.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // We open the contextual menu. Choose between photo or gallery
                            if (mAttachmentUri == null) {
                                // Registration is wrapped around the programmatic open so the
                                // photo or gallery menu appears on a plain tap.
                                registerForContextMenu(mAttachPic);
                                openContextMenu(mAttachPic);
                                unregisterForContextMenu(mAttachPic);
                                mAttachTextView.setVisibility(View.GONE);
                            } else {
                                // A tap while an attachment is set removes it and puts back the
                                // add-photo icons and label.
                                mAttachmentUri = null;
                                mAttachTextIconRight.setImageResource(R.drawable.add_photo_plus);
                                mAttachment.setImageResource(R.drawable.add_photo_picto);
                                mAttachTextView.setVisibility(View.VISIBLE);
                                mAttachTextView.setText(getResources().getString(R.string.add_picture));
                            }
                        }
                    });
                }
            } else {
                v = convertView;
            }

            return v;
        }
    }
}
