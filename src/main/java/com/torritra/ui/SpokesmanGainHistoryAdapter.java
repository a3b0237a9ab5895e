/*
 * Binds a mixed list of spokesman gain history items to rows in a list view, picking one of three
 * row layouts by the runtime class of each item: remark messages, payout or balance transactions,
 * and sponsorship gains. getItemViewType and getViewTypeCount tell the list which rows can be
 * recycled into each other, and getView fills a cached holder for the chosen layout. Message rows
 * change colours, texts and visible controls according to the message status, and ask the owning
 * activity whether a photo upload is running for that remark. User actions such as delete,
 * tell-me-more and adding a photo are passed to the listener set through setListener, while place
 * and user links start activities directly.
 */
package com.torritra.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.model.Remark;
import com.torritra.model.SpokesmanMessage;
import com.torritra.model.SpokesmanSponsorshipGain;
import com.torritra.model.SpokesmanTransaction;
import com.torritra.model.User;
import com.torritra.ui.views.NoLineClickableSpan;
import com.torritra.ui.views.RobotoLightItalicTextView;
import com.torritra.ui.views.RobotoLightTextView;
import com.torritra.ui.views.RoundedImageView;
import com.torritra.utils.AccountUtils;
import com.torritra.utils.ImageUtils;
import com.loopj.android.image.SmartImageView;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class SpokesmanGainHistoryAdapter extends CustomListAdapter<Object> {

	/**
	 * Used to read colours and drawables, to start activities from the clickable spans and to read
	 * the account values stored through AccountUtils.
	 */
	private Context mContext;
	/**
	 * Used only to ask whether a photo upload for a given remark id is running.
	 */
	private SpokesmanGainHistoryActivity mActivity;
	/**
	 * Compared case-insensitively with the sponsorship gain type to choose the sentence that opens
	 * the row.
	 */
	private static final String TYPE_FATHER = "father";
	private static final String TYPE_CHILD = "child";

	/**
	 * View type codes returned by getItemViewType; they must stay below getViewTypeCount.
	 */
	private static final int SPOKESMAN_MESSAGE = 1;
	private static final int SPOKESMAN_TRANSACTION = 2;
	private static final int SPOKESMAN_SPONSORSHIP_GAIN = 3;

	private SpokesmanHistoryAdapterListener mListener;
	/**
	 * Prints the day, the full month name and the year in the device locale, and is shared by
	 * every row type.
	 */
	private SimpleDateFormat mFormater = null;
	/**
	 * Holds the user of the sponsorship row bound most recently, so its value depends on which row
	 * was bound last.
	 */
	private User mUser;

	public SpokesmanGainHistoryAdapter(Context context, SpokesmanGainHistoryActivity activity) {
		super(context);
		mContext = context;
		mActivity = activity;
		mFormater = new SimpleDateFormat("dd MMMM y", Locale.getDefault());
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The item's class decides the layout, and ListView only passes a convertView built for
		// the same view type, so each tag cast below matches the holder created with that layout.
		Object objectItem = getItem(position);

		if (this.getItemViewType(position) == SPOKESMAN_MESSAGE) {
			final SpokesmanMessage mSpokesmanMessage = (SpokesmanMessage) objectItem;
			final Remark remark = mSpokesmanMessage.getMessage();

			MessageHolder holder;

			// The views are looked up once, when the row is inflated, and kept in the holder so
			// recycled rows skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.spokesman_gain_history_row, parent, false);
				holder = new MessageHolder();
				holder.infoText = (TextView) convertView.findViewById(R.id.info_textview);
				holder.type = (ImageView) convertView.findViewById(R.id.type_imageview);
				holder.dateText = (RobotoLightTextView) convertView.findViewById(R.id.date_textview);
				holder.attachedImage = (SmartImageView) convertView.findViewById(R.id.attached_image_imageview);
				holder.remarkText = (RobotoLightTextView) convertView.findViewById(R.id.remark_textview);
				holder.gainAmountValue = (RobotoLightTextView) convertView.findViewById(R.id.gain_amount);
				holder.gainStatusTv = (TextView) convertView.findViewById(R.id.status_gain_tv);
				holder.gainStatusExplainTv = (TextView) convertView.findViewById(R.id.status_gain_explain_tv);
				holder.addProofView = (View) convertView.findViewById(R.id.missing_proof_layout);
				holder.deleteMsg = (ImageView) convertView.findViewById(R.id.delete_msg);
				holder.tellMeMoreTv = (TextView) convertView.findViewById(R.id.tell_me_more_tv);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
				convertView.setTag(holder);
			}

			else {
				holder = (MessageHolder) convertView.getTag();

			}
			holder.type.setImageResource(remark.getTypeIcon());
			// Fixes the position at bind time, so the delete callback reports the row as it was
			// when the row was bound.
			final int messagePosition = position;

			holder.deleteMsg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onRemoveMessageAsked(remark.getId(), messagePosition);
					}
				}

			});

			// Builds the grey prefix from the remark type label. For type 1 it is "Problème à ",
			// 11 characters, which becomes the start offset of the blue place span.
			String greyText1 = getTypeActionCapShar(remark.getType()) + " à ";
			String blueText = remark.getPlace().getName() + ", " + remark.getPlace().getCity();
			holder.infoText.setText(greyText1 + blueText);

			// The spans are added to the text object the TextView already holds, so they apply
			// without calling setText again.
			Spannable txt = (Spannable) holder.infoText.getText();

			// A LinkMovementMethod is needed for the clickable span to receive touches.
			holder.infoText.setMovementMethod(LinkMovementMethod.getInstance());
			NoLineClickableSpan clickableSpanPlace = new NoLineClickableSpan() {
				@Override
				public void onClick(View textView) {
					mContext.startActivity(new Intent(mContext, NewsOfPlaceActivity.class).putExtra(
							"extra_places", remark.getPlace()));
				}
			};

			// With an 11-character grey prefix and a 10-character place text, the link and the
			// blue colour cover offsets 11 to 21, and the grey colour covers offsets 0 to 11.
			txt.setSpan(clickableSpanPlace, greyText1.length(), greyText1.length() + blueText.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			txt.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.grey_dark)), 0,
					greyText1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			txt.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue_text_1)),
					greyText1.length(), greyText1.length() + blueText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			holder.remarkText.setText(remark.getContent());

			// attachedImage : gone if null
			if (mSpokesmanMessage.getImageUrl() != null) {
				holder.attachedImage.setVisibility(View.VISIBLE);
				holder.attachedImage.setImageUrl(ImageUtils.getResizedImageUrl(mContext, 75,
						mSpokesmanMessage.getImageUrl()));

			} else {
				holder.attachedImage.setVisibility(View.GONE);
			}

			holder.dateText.setText("Le " + mFormater.format(remark.getDate()));

			// Defaults for a recycled row: no progress bar and the add-proof area shown. The
			// status branches below override them where needed.
			holder.progressBar.setVisibility(View.GONE);
			holder.addProofView.setVisibility(View.VISIBLE);

			String htmlString = "<u>En savoir plus</u>";
			holder.tellMeMoreTv.setText(Html.fromHtml(htmlString));
			holder.tellMeMoreTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onTellMeMoreAsked();
					}
				}

			});

			// Status 1 shows the amount in orange as "Gains à venir". With a unit price of 1.5,
			// "%.2f" prints 1.50, or 1,50 in a French locale, because the default locale is used.
			if (mSpokesmanMessage.getStatus() == 1) {
				holder.addProofView.setVisibility(View.GONE);
				holder.gainStatusExplainTv.setVisibility(View.VISIBLE);
				holder.deleteMsg.setVisibility(View.GONE);
				holder.tellMeMoreTv.setVisibility(View.GONE);

				holder.gainAmountValue.setTextColor(mContext.getResources().getColor(R.color.spokesman_orange_status));
				holder.gainStatusTv.setTextColor(mContext.getResources().getColor(R.color.spokesman_orange_status));
				holder.gainStatusExplainTv
						.setTextColor(mContext.getResources().getColor(R.color.spokesman_orange_status));

				holder.gainAmountValue
						.setText(String.format("%.2f", mSpokesmanMessage.getUnitPrice()) + "\u20AC");
				holder.gainStatusTv.setText("Gains à venir");
				holder.gainStatusExplainTv
						.setText("Votre remarque est en cours de traitement dans nos bureaux. Si elle est validée vous remportez "
								+ String.format("%.2f", mSpokesmanMessage.getUnitPrice()) + "\u20AC");
			}

			else if (mSpokesmanMessage.getStatus() == 2) {
				holder.addProofView.setVisibility(View.VISIBLE);
				holder.gainStatusExplainTv.setVisibility(View.VISIBLE);
				holder.deleteMsg.setVisibility(View.VISIBLE);
				holder.tellMeMoreTv.setVisibility(View.GONE);

				holder.gainAmountValue.setTextColor(mContext.getResources().getColor(R.color.spokesman_red_status));
				holder.gainStatusTv.setTextColor(mContext.getResources().getColor(R.color.spokesman_red_status));
				holder.gainStatusExplainTv.setTextColor(mContext.getResources().getColor(R.color.spokesman_red_status));

				// These two controls are looked up only in this branch, so the holder fields stay
				// null for rows that never had status 2.
				holder.addInstoreView = (View) convertView.findViewById(R.id.add_picture_layout);
				holder.addReceiptView = (View) convertView.findViewById(R.id.add_proof);

				holder.gainAmountValue
						.setText(String.format("%.2f", mSpokesmanMessage.getUnitPrice()) + "\u20AC");
				holder.gainStatusExplainTv
						.setText("Pour remporter vos gains, envoyez une remarque qui certifie votre passage à " + remark.getPlace().getName());

				// The code passed to onPictureAdded tells the listener which kind of picture is
				// added, and the remark tells it which message it belongs to.
				holder.addInstoreView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 1 : in-store picture
						if (mListener != null) {
							mListener.onPictureAdded(1, remark);
						}
					}

				});

				holder.addReceiptView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 2 : proof picture
						if (mListener != null) {
							mListener.onPictureAdded(2, remark);
						}
					}
				});

				// While the activity reports an upload for this remark id, the spinner replaces
				// the add-proof area. The row has to be rebound to switch back once the upload
				// ends.
				if (mActivity.isImageUploading(remark.getId())) {
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.addProofView.setVisibility(View.GONE);
					holder.gainStatusTv.setText("Photo en cours d'envoi");
				} else {
					holder.progressBar.setVisibility(View.GONE);
					holder.addProofView.setVisibility(View.VISIBLE);
					holder.gainStatusTv.setText("Photo à fournir");
				}

			}

			else if (mSpokesmanMessage.getStatus() == 3) {
				holder.addProofView.setVisibility(View.GONE);
				holder.gainStatusExplainTv.setVisibility(View.GONE);
				holder.deleteMsg.setVisibility(View.GONE);
				holder.tellMeMoreTv.setVisibility(View.GONE);

				holder.gainAmountValue.setTextColor(mContext.getResources().getColor(R.color.spokesman_green_status));
				holder.gainStatusTv.setTextColor(mContext.getResources().getColor(R.color.spokesman_green_status));
				holder.gainStatusExplainTv.setTextColor(mContext.getResources()
						.getColor(R.color.spokesman_green_status));

				holder.gainAmountValue
						.setText(String.format("%.2f", mSpokesmanMessage.getUnitPrice()) + "\u20AC");
				holder.gainStatusTv.setText("Gains validés");
			}

			else if (mSpokesmanMessage.getStatus() == 4
					|| mSpokesmanMessage.getStatus() == 5) {
				holder.addProofView.setVisibility(View.GONE);
				holder.gainStatusExplainTv.setVisibility(View.VISIBLE);
				holder.gainStatusTv.setVisibility(View.VISIBLE);
				holder.deleteMsg.setVisibility(View.GONE);

				holder.gainAmountValue.setTextColor(mContext.getResources().getColor(R.color.grey_dark));
				holder.gainStatusTv.setTextColor(mContext.getResources().getColor(R.color.grey_dark));
				holder.gainStatusExplainTv.setTextColor(mContext.getResources().getColor(R.color.grey_dark));
				holder.gainAmountValue.setText("0 €");

				if (mSpokesmanMessage.getStatus() == 4) {
					holder.gainStatusTv.setText("Gains refusés");
					// The refusal reason comes from the message itself, while status 5 uses a
					// fixed sentence.
					holder.gainStatusExplainTv.setText(mSpokesmanMessage.getRefusedReason());
					holder.tellMeMoreTv.setVisibility(View.GONE);
				} else if (mSpokesmanMessage.getStatus() == 5) {
					holder.gainStatusTv.setText("Gains abandonnés");
					holder.gainStatusExplainTv
							.setText("Vous avez choisi d'abandonner vos gains sur cette remarque");
					holder.tellMeMoreTv.setVisibility(View.GONE);
				}

			}

			else if (mSpokesmanMessage.getStatus() == 6) {
				holder.addProofView.setVisibility(View.GONE);
				holder.gainStatusExplainTv.setVisibility(View.GONE);
				holder.gainStatusTv.setVisibility(View.VISIBLE);
				holder.deleteMsg.setVisibility(View.GONE);

				holder.gainAmountValue.setTextColor(mContext.getResources().getColor(R.color.spokesman_green_status));
				holder.gainStatusTv.setTextColor(mContext.getResources().getColor(R.color.spokesman_green_status));
				holder.gainStatusExplainTv.setTextColor(mContext.getResources()
						.getColor(R.color.spokesman_green_status));

				holder.gainAmountValue
						.setText(String.format("%.2f", mSpokesmanMessage.getUnitPrice()) + "\u20AC");
				holder.gainStatusTv.setText("Gains versés");
			}

		} else if (this.getItemViewType(position) == SPOKESMAN_TRANSACTION) {
			SpokesmanTransaction mSpokesmanTransaction = (SpokesmanTransaction) objectItem;
			TransactionHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.spokesman_gain_history_transaction_row, parent, false);
				holder = new TransactionHolder();
				holder.greyCircle = (ImageView) convertView.findViewById(R.id.grey_circle_im);
				holder.transactionTv = (TextView) convertView.findViewById(R.id.transaction_amount_textview);
				holder.transactionDateTv = (RobotoLightItalicTextView) convertView
						.findViewById(R.id.transaction_date_textview);
				convertView.setTag(holder);
			}

			else {
				holder = (TransactionHolder) convertView.getTag();
			}

			// The transaction type is matched without regard to case. Only "standard" rows use the
			// transaction's own amount and date.
			if (mSpokesmanTransaction.getTransactionType().equalsIgnoreCase("standard")) {
				holder.greyCircle.setVisibility(View.VISIBLE);
				holder.transactionTv.setText(mSpokesmanTransaction.getAmount() + "\u20AC VERSÉS LE "
						+ mFormater.format(mSpokesmanTransaction.getTransactionDate()));

				// The account line is shown only when getAccountNumber finds an IBAN or PayPal
				// account type.
				if (getAccountNumber() != null) {
					holder.transactionDateTv.setVisibility(View.VISIBLE);
					holder.transactionDateTv.setText("Au profit du compte " + getAccountNumber());
				}

			} else if (mSpokesmanTransaction.getTransactionType().equalsIgnoreCase("won")) {
				holder.greyCircle.setVisibility(View.VISIBLE);
				// Shows the jackpot total stored through AccountUtils, not the amount of this
				// transaction.
				holder.transactionTv.setText("MA CAGNOTTE PORTE-PAROLE : "
						+ String.format("%.2f", AccountUtils.getSpokesmanRealJackpotAmount(mContext)) + "\u20AC");
				holder.transactionDateTv.setVisibility(View.GONE);
			}

			else if (mSpokesmanTransaction.getTransactionType().equalsIgnoreCase("to_validate")) {
				// Pending-gain rows hide the grey circle and show the stored to-validate total,
				// formatted to two decimals.
				holder.greyCircle.setVisibility(View.GONE);
				holder.transactionTv.setText("GAINS À VENIR : "
						+ String.format("%.2f", AccountUtils.getFloatSpokesmanToValidateAmount(mContext))
						+ "\u20AC");
				holder.transactionDateTv.setVisibility(View.GONE);
			}

		} else if (this.getItemViewType(position) == SPOKESMAN_SPONSORSHIP_GAIN) {
			SpokesmanSponsorshipGain mSpokesmanSponsorshipGain = (SpokesmanSponsorshipGain) objectItem;
			SmCodeHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.spokesman_gain_history_sponsorship_row, parent, false);
				holder = new SmCodeHolder();
				holder.infoText = (TextView) convertView.findViewById(R.id.info_textview);
				holder.type = (ImageView) convertView.findViewById(R.id.type_imageview);
				holder.dateText = (RobotoLightTextView) convertView.findViewById(R.id.date_textview);
				holder.attachedImage = (RoundedImageView) convertView.findViewById(R.id.attached_image_imageview);
				holder.gainAmountValue = (RobotoLightTextView) convertView.findViewById(R.id.gain_amount);
				convertView.setTag(holder);
			}

			else {
				holder = (SmCodeHolder) convertView.getTag();
			}

			// Picks the sentence from the direction of the sponsorship: "father" rows name the
			// sponsored user, "child" rows name the sponsor.
			String greyText1 = null;
			if (mSpokesmanSponsorshipGain.getType().equalsIgnoreCase(TYPE_FATHER)) {
				greyText1 = "Vous avez parrainé ";
			} else if (mSpokesmanSponsorshipGain.getType().equalsIgnoreCase(TYPE_CHILD)) {
				greyText1 = "Vous avez été parrainé par ";
			}

			mUser = mSpokesmanSponsorshipGain.getUser();
			// Keep this row's user for the click, the field is overwritten by other rows
			final User rowUser = mUser;

			// Only the first name is shown and made clickable, so the link spans from the end of
			// the prefix to the end of the text.
			String blueText = mUser.getFirstName();
			holder.infoText.setText(greyText1 + blueText);

			Spannable txt = (Spannable) holder.infoText.getText();

			holder.infoText.setMovementMethod(LinkMovementMethod.getInstance());
			NoLineClickableSpan clickableSpanPlace = new NoLineClickableSpan() {
				@Override
				public void onClick(View textView) {
					mContext.startActivity(new Intent(mContext, AnonymousUserActivity.class).putExtra(
							"extra_anonymous_user", rowUser));
				}
			};

			txt.setSpan(clickableSpanPlace, greyText1.length(), greyText1.length() + blueText.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			txt.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.grey_dark)), 0,
					greyText1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			txt.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue_text_1)),
					greyText1.length(), greyText1.length() + blueText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			holder.dateText.setText("Le " + mFormater.format(mSpokesmanSponsorshipGain.getDate()));
			// Shows the placeholder first, so a recycled row never keeps the previous user's photo
			// while the new image loads.
			holder.attachedImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.profile_placeholder));
			holder.gainAmountValue.setTextColor(mContext.getResources().getColor(R.color.spokesman_green_status));
			// Every sponsorship row shows a fixed gain of one euro, in green.
			holder.gainAmountValue.setText("+1\u20AC");
			holder.type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icn_spokesman_fathers));
			// Attached image : gone if null
			if (mSpokesmanSponsorshipGain.getUser().getPhotoUrl() != null) {
				holder.attachedImage.setVisibility(View.VISIBLE);
				holder.attachedImage.setImageUrl(ImageUtils.getResizedImageUrl(mContext, 75, mUser.getPhotoUrl()));

			}

			else {
				holder.attachedImage.setVisibility(View.GONE);
			}

		}

		return convertView;
	}

	/**
	 * Builds the label for the payout account from the stored account type: type 1 gives "Iban "
	 * followed by the IBAN, type 2 gives "Paypal " followed by the PayPal address. Any other type
	 * returns null, and the caller then leaves the account line unchanged.
	 */
	private String getAccountNumber() {
		String accountType = null;
		if (AccountUtils.getSpokesmanAccountType(mContext) == 1) {
			accountType = "Iban " + AccountUtils.getSpokesmanIban(mContext);
		} else if (AccountUtils.getSpokesmanAccountType(mContext) == 2) {
			accountType = "Paypal " + AccountUtils.getSpokesmanPaypalAddress(mContext);
		}

		return accountType;
	}

	/**
	 * Returns 0 for every position, so row ids do not tell items apart.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Caches the views of a message row. addReceiptView and addInstoreView are filled only when a
	 * status 2 row is bound.
	 */
	static class MessageHolder {
		TextView infoText;
		ImageView type;
		RobotoLightTextView dateText;
		RobotoLightTextView remarkText;
		RobotoLightTextView gainAmountValue;
		TextView gainStatusTv, gainStatusExplainTv, tellMeMoreTv;
		SmartImageView attachedImage;
		View addProofView, addReceiptView, addInstoreView;
		ImageView deleteMsg;
		ProgressBar progressBar;
	}

	/**
	 * The codes in use are 1 to 3, and ListView requires view types to lie in the range from 0 to
	 * the count minus 1, so the count is 4 and type 0 is never used.
	 */
	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// SpokesmanMessage -> 1
		// SpokesmanTransaction -> 2
		// SpokesmanSponsorshipGain -> 3
		if (getItem(position) instanceof SpokesmanMessage) {
			return SPOKESMAN_MESSAGE;
		} else if (getItem(position) instanceof SpokesmanTransaction) {
			return SPOKESMAN_TRANSACTION;
		} else if (getItem(position) instanceof SpokesmanSponsorshipGain) {
			return SPOKESMAN_SPONSORSHIP_GAIN;
		}

		// -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so rows of any other class are never
		// recycled.
		return -1;
	}

	/**
	 * Turns the remark type code into the French label that opens a message row. Codes 0 to 3 each
	 * have a label, and any other code falls back to "Question", the same as code 2.
	 */
	public String getTypeActionCapShar(int type) {
		String actionCapShar;
		switch (type) {
			case 0:
				actionCapShar = "Compliment";
				break;

			case 1:
				actionCapShar = "Problème";
				break;

			case 2:
				actionCapShar = "Question";
				break;

			case 3:
				actionCapShar = "Suggestion";
				break;

			default:
				actionCapShar = "Question";
		}
		return actionCapShar;
	}

	/**
	 * Caches the views of a transaction row. greyCircle is hidden only for pending-gain rows.
	 */
	static class TransactionHolder {
		ImageView greyCircle;
		TextView transactionTv;
		RobotoLightItalicTextView transactionDateTv;
	}

	/**
	 * Caches the views of a sponsorship row. attachedImage shows the other user's photo or a
	 * placeholder.
	 */
	static class SmCodeHolder {
		TextView infoText;
		ImageView type;
		RobotoLightTextView dateText;
		RobotoLightTextView gainAmountValue;
		RoundedImageView attachedImage;
	}

	/**
	 * Every click handler checks mListener when the click happens, so clicks do nothing until a
	 * listener is set. A listener set later also applies to rows that are already bound.
	 */
	public void setListener(SpokesmanHistoryAdapterListener listener) {
		this.mListener = listener;
	}
}
