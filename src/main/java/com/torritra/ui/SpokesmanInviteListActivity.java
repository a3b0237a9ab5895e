/*
 * Lists the friends the user has sponsored and lets the user invite more friends or act on
 * existing invitations. The header shows the money left to earn and its button opens a dialog with
 * the sponsorship code and a share button; when no invitations remain, the button shows an alert
 * instead. onCreate loads the list through SpokesmanSponsorshipCodeProxy. Reminders and deletions
 * go through the same proxy type with the child id and action, via childRequest, which also shows
 * the progress dialog. Replies land in objectDataPrepared, which rebuilds the list from the
 * "childs" array, or in arrayDataPrepared, which confirms a reminder; both replies and failures
 * dismiss the progress dialog.
 */
package com.torritra.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torritra.R;
import com.torritra.model.SpokesmanChild;
import com.torritra.proxy.AbstractProxy;
import com.torritra.proxy.ProxyListener;
import com.torritra.proxy.SpokesmanSponsorshipCodeProxy;
import com.torritra.ui.views.MyCustomProgressDialog;
import com.torritra.utils.AccountUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpokesmanInviteListActivity extends BaseActivity implements ProxyListener, SpokesmanUpdateInvitationsListener {

	private View mHeaderListView;

	private View mFooterListView;

	private ListView mListView;

	/**
	 * The reply key whose array lists the sponsored children; a reply without it leaves the list
	 * untouched.
	 */
	public static final String SPOKESMAN_SPONSORSHIP_CHILD_FIELD = "childs";

	private ArrayList<SpokesmanChild> mSpokesmanChilds;

	private SpokesmanChildsListAdapter mSpokesmanChildsListAdapter;

	/**
	 * Null until the first remind or delete, since the initial load shows no progress dialog.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * -1 means no action is pending. It is set to ACTION_REMIND or ACTION_DELETE before that
	 * action's request so the reply can be told apart from the initial load.
	 */
	private int mActionRequested = -1;
	
	private View mEmptyView;

	public static final int ACTION_REMIND = 1;
	public static final int ACTION_DELETE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spokesman_invite_list_layout);

		mListView = (ListView) findViewById(R.id.listview);

		mHeaderListView = LayoutInflater.from(this).inflate(R.layout.spokesman_invite_list_header, mListView, false);
		mFooterListView = LayoutInflater.from(this).inflate(R.layout.spokesman_invite_list_footer, mListView, false);

		mListView.addHeaderView(mHeaderListView, null, false);
		// Both are added as not selectable; the footer is shown only when the reply lists no
		// children.
		mListView.addFooterView(mFooterListView, null, false);

		TextView headerTv1 = (TextView) mHeaderListView.findViewById(R.id.textview1);
		TextView headerTv2 = (TextView) mHeaderListView.findViewById(R.id.textview2);

		// For example, 3 invitations left at 2.00 per child gives "6.00" to earn, in the default
		// locale's decimal format; with none left, the fixed string resource is shown instead.
		if (AccountUtils.getSpokesmanChildRemainingNumber(this) > 0) {
			headerTv1.setText("Encore " + String.format("%.2f",  AccountUtils.getSpokesmanUnitFatherAmount(this) * AccountUtils.getSpokesmanChildRemainingNumber(this)) + "€ à gagner en invitant vos amis à devenir Porte-Parole !");
		} else {
			headerTv1.setText(R.string.sponsorship_invit_friend_tv1);
		}
		headerTv2.setText("À chaque fois que l'un de vos amis s'inscrit en tant que Porte-Paroles sur Torritra, nous vous offrons " + String.format("%.2f",  AccountUtils.getSpokesmanUnitFatherAmount(this)) + "€ à tous les deux.");

		TextView inviteFriendsBtn = (TextView) mHeaderListView.findViewById(R.id.invite_friends_btn);
		inviteFriendsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Read again on each tap, so a count saved after this screen opened is the one
				// used.
				if (AccountUtils.getSpokesmanChildRemainingNumber(SpokesmanInviteListActivity.this) > 0) {

					final Dialog dialog = new Dialog(SpokesmanInviteListActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
					dialog.setContentView(R.layout.spokesman_invite_friend_layout);
					dialog.setCancelable(true);
					
					final TextView codeTv= (TextView) dialog.findViewById(R.id.sponsorship_code_textview);
					final View shareBtn = dialog.findViewById(R.id.share_btn);
					
					// The code shown here is read back from this TextView when the shared text is
					// built.
					codeTv.setText(AccountUtils.getSpokesmanSponsorshipCode(SpokesmanInviteListActivity.this));
					
					// The window's attributes are copied and widened to the full screen width,
					// then applied once the dialog is shown.
					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
					lp.copyFrom(dialog.getWindow().getAttributes());
					lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
					lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
					dialog.show();
					dialog.getWindow().setAttributes(lp);

					dialog.show();
					
					shareBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A plain-text ACTION_SEND whose subject and body come from string
							// resources, with the code inserted between the second and third
							// parts; the chooser lets the user pick the app, and the dialog closes
							// once it starts.
							Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
							sharingIntent.setType("text/plain");
							String subject =
									getResources().getString(R.string.child_invitation_title);

							sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
							String content =
									getResources().getString(R.string.child_invitation_content_1) +
									getResources().getString(R.string.child_invitation_content_2)
									+ " " + codeTv.getText().toString() + " " + "\n"
									+ getResources().getString(R.string.child_invitation_content_3) + "\n"
									+ "http://app.example/download";

							sharingIntent.putExtra(Intent.EXTRA_TEXT, content);
							startActivity(Intent.createChooser(sharingIntent, "Partager via :"));
							dialog.dismiss();
						}
					});

				} else {

					// Shown when no invitations remain; the OK button does nothing beyond closing
					// the alert.
					AlertDialog.Builder builder = new AlertDialog.Builder(SpokesmanInviteListActivity.this);
					builder.setMessage("Vous avez épuisé toutes vos invitations !");
					builder.setCancelable(true).setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
					builder.create().show();
				}
			}
		});

		mSpokesmanChildsListAdapter = new SpokesmanChildsListAdapter(this, this);
		mListView.setAdapter(mSpokesmanChildsListAdapter);
		// Registers this activity, a SpokesmanUpdateInvitationsListener, with the adapter.
		mSpokesmanChildsListAdapter.setListener(this);
		
		SpokesmanSponsorshipCodeProxy proxy = new SpokesmanSponsorshipCodeProxy(this, this);
		// The initial load runs while mActionRequested is still -1, so its reply shows no reminder
		// toast, and no progress dialog is open during it.
		proxy.getRequest(true);

		homeButtonEnabled("INVITER DES AMIS");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean val;
		switch (item.getItemId()) {
		case android.R.id.home:
			onButonHomePressed();
			val = true;
			break;
		default:
			val = super.onOptionsItemSelected(item);
			break;
		}
		return val;
	}

	@Override
	public void refresh() {

	}

	@Override
	public void arrayDataPrepared(AbstractProxy proxy, ArrayList<?> array) {
		if (proxy instanceof SpokesmanSponsorshipCodeProxy) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			
			// The toast appears only while the last recorded action is a reminder.
			if (mActionRequested == ACTION_REMIND) {
				Toast.makeText(SpokesmanInviteListActivity.this, "Votre relance a bien été effectuée", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void objectDataPrepared(AbstractProxy proxy, Object object) {
		// The reply must be a JSONObject; any other object makes this cast throw.
		final JSONObject jObject = (JSONObject) object;

		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}

		if (jObject.has(SPOKESMAN_SPONSORSHIP_CHILD_FIELD)) {
			try {
				final JSONArray ChildsJsonArray = jObject.getJSONArray(SPOKESMAN_SPONSORSHIP_CHILD_FIELD);
				
				mSpokesmanChilds = new ArrayList<SpokesmanChild>(ChildsJsonArray.length());
				// Children are collected first and replace the adapter's rows in one call, so the
				// reply to a delete drops that friend's row. A parse error in any entry therefore
				// changes none of them.
				for (int i = 0; i < ChildsJsonArray.length(); i++) 
					mSpokesmanChilds.add(new SpokesmanChild(ChildsJsonArray.getJSONObject(i))) ;

				mSpokesmanChildsListAdapter.replace(mSpokesmanChilds);
				// The footer is the empty state: it is hidden when at least one child is listed
				// and shown for an empty array.
				if (mSpokesmanChilds.size() > 0) {
					mFooterListView.setVisibility(View.GONE);
				} else {
					mFooterListView.setVisibility(View.VISIBLE);
				}
				
			} catch (JSONException e) {
				// On a parse error the stack trace is printed, and the screen keeps its previous
				// rows and footer state.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(AbstractProxy proxy, int statusCodeHttpResponse) {

		// A failed request only closes the progress dialog; the list and the recorded action stay
		// as they were.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onChildRemindRequested(long id) {
		// Reminders are sent as a put request for this child.
		childRequest(id, ACTION_REMIND).putRequest(true);
	}

	@Override
	public void onChildDeleteRequested(long id) {
		// Sends a post request for this child's id. Its reply is the updated child list, which
		// comes back through objectDataPrepared.
		childRequest(id, ACTION_DELETE).postRequest(true);
	}

	/**
	 * Shows the progress dialog, records the action and returns the proxy for this child. The
	 * screen's action ids are the proxy's: 1 reminds, 2 deletes.
	 */
	private SpokesmanSponsorshipCodeProxy childRequest(long id, int action) {
		// The progress dialog is created once and reused for later requests.
		if (mProgressDialog == null) {
			mProgressDialog = MyCustomProgressDialog.ctor(this);
		}
		mProgressDialog.show();

		mActionRequested = action;
		return new SpokesmanSponsorshipCodeProxy(this, this, id, action);
	}
}
