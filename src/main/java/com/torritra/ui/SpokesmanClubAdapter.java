/*
 * Builds the rows of the spokesman club list straight from values read through AccountUtils on
 * every call, and keeps no item data of its own. getCount and getView each work out whether the
 * gain-status row is present. When shown, that row sits at position 1 and pushes the history,
 * bank, preview, terms and quit rows down by one. Each row gets a string tag that the hosting
 * screen reads to route row clicks, while buttons inside the jackpot and status rows call the
 * registered SpokesmanClubAdapterListener instead. Calling notifyDataSetChanged after stored
 * values change is what makes the rows re-read them.
 */
package com.torritra.ui;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.ui.views.RobotoLightTextView;
import com.torritra.utils.AccountUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Rows are fixed and identified by position and tag rather than by items, so getItem and getItemId
 * carry no data.
 */
public class SpokesmanClubAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflate = null;
    /**
     * Formats the next transfer date as day, full month name and year in the device's default
     * language.
     */
    private SimpleDateFormat mFormater;
    private final static int REQUIRED_THRESHOLD_TO_TRANSFER = 4;

    /**
     * Receives taps on controls inside rows; it stays null until setListener is called, and every
     * click handler checks for null before forwarding.
     */
    protected SpokesmanClubAdapterListener mListener;

    public SpokesmanClubAdapter(Context context) {
        mInflate = LayoutInflater.from(context);
        mContext = context;
        mFormater = new SimpleDateFormat("dd MMMM y", Locale.getDefault());
    }

    /**
     * Always null: rows hold no item objects, and callers tell them apart by view tag.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Six rows are always present; a seventh, the gain-status row, is added when there is a photo
     * still to provide, a refused remark or a sponsorship code. For example, one remark to finish
     * and nothing else gives 7, while zero counts and a null code give 6.
     */
    public int getCount() {
        boolean addRow = false;
        if (AccountUtils.getSpokesmanMsgToFinishCount(mContext) > 0
                || AccountUtils.getSpokesmanMsgRefuseCount(mContext) > 0
                || AccountUtils.getSpokesmanSponsorshipCode(mContext) != null) {
            addRow = true;
        }
        return (addRow ? 1 : 0) + 6;
    }

    /**
     * Inflates a new view on every call without reusing convertView, so each row's tag, texts,
     * visibilities and listeners are set from current AccountUtils values each time. With the
     * status row, positions run amount, required, history, bank, preview, cgu, quit; without it
     * the required row is skipped and later rows move up by one, so history is at 1 instead of 2.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View returnView = null;

        // Must match the test in getCount, otherwise the row count and the position mapping below
        // would disagree.
        boolean addRow = false;
        if (AccountUtils.getSpokesmanMsgToFinishCount(mContext) > 0
                || AccountUtils.getSpokesmanMsgRefuseCount(mContext) > 0
                || AccountUtils.getSpokesmanSponsorshipCode(mContext) != null) {
            addRow = true;
        }

        if (position == 0) {
            returnView = mInflate.inflate(R.layout.spokesman_jackpot_rowtype_0, parent, false);
            // The fragment's row click handler has no branch for this tag or for required, so
            // these two rows act only through their inner controls.
            returnView.setTag("amount");
            JackpoteTransferHolder jackpoteTransferHolder = new JackpoteTransferHolder();
            jackpoteTransferHolder.giveToCharityLayout = returnView.findViewById(R.id.give_to_charity_layout);
            jackpoteTransferHolder.giveToBankLayout = returnView.findViewById(R.id.give_to_bank_layout);
            jackpoteTransferHolder.jackpotTransferedLayout = returnView.findViewById(R.id.jackpot_transfered_layout);
            jackpoteTransferHolder.giveToBankTitle = (TextView) returnView.findViewById(R.id.give_to_bank_title);
            jackpoteTransferHolder.cancelTransfertTv = (TextView) returnView.findViewById(R.id.cancel_transfert_txt);
            jackpoteTransferHolder.grayLockIm = (ImageView) returnView.findViewById(R.id.gray_lock_im);
            jackpoteTransferHolder.jackpotTransferedInformationTv = (TextView) returnView.findViewById(R.id.deposit_transfered_txt);
            jackpoteTransferHolder.jackpotContent = (TextView) returnView.findViewById(R.id.jackpot_content);
            jackpoteTransferHolder.jackpotContentExplain = (TextView) returnView.findViewById(R.id.jackpot_content_explain);
            jackpoteTransferHolder.incomingGainView = returnView.findViewById(R.id.incoming_gain_layout);
            jackpoteTransferHolder.incomingGainAmount = (TextView) returnView.findViewById(R.id.incoming_gain_amount);

            // Set jackpot content
            jackpoteTransferHolder
                    .jackpotContent
                    .setText(String.format("%.2f", AccountUtils
                            .getSpokesmanRealJackpotAmount(mContext)) + "€");

            // Do not show in incoming gain view if equals to 0
            if (AccountUtils.getFloatSpokesmanToValidateAmount(mContext) > 0) {
                // A positive amount still under validation replaces the explanation with the
                // incoming-gain line. For example, 1.5 shows as + 1.50€, with the decimal
                // separator taken from the default locale because String.format is given no
                // Locale.
                jackpoteTransferHolder.incomingGainView.setVisibility(View.VISIBLE);
                jackpoteTransferHolder.jackpotContentExplain.setVisibility(View.GONE);
                jackpoteTransferHolder
                        .incomingGainAmount
                        .setText("+ "
                                + String.format("%.2f",
                                AccountUtils
                                        .getFloatSpokesmanToValidateAmount(mContext)) + "€");
            } else {
                jackpoteTransferHolder.incomingGainView.setVisibility(View.GONE);
                jackpoteTransferHolder.jackpotContentExplain.setVisibility(View.VISIBLE);
                jackpoteTransferHolder.jackpotContentExplain.setText("Envoyez des remarques pour gagner plus !");

            }

            // Wired even when the view is hidden; a tap asks the listener to show the validation
            // help.
            jackpoteTransferHolder.incomingGainView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.onHelpAsked();
                }
            });

            // A pending transaction replaces the bank button with a notice giving the next
            // transaction date and the account.
            if (AccountUtils.hasCurrentTransaction(mContext)) {
                jackpoteTransferHolder.giveToBankLayout.setVisibility(View.GONE);
                jackpoteTransferHolder.jackpotTransferedLayout.setVisibility(View.VISIBLE);
                // The account part comes from getAccountNumber and depends on the stored account
                // type.
                String htmlString = "Votre cagnotte sera versée le <b>"
                        + mFormater.format(AccountUtils
                        .getNextTransactionDate(mContext))
                        + "</b> à votre compte <b>" + getAccountNumber() + "</b>";
                jackpoteTransferHolder.jackpotTransferedInformationTv
                        .setText(Html.fromHtml(htmlString));
            } else {
                jackpoteTransferHolder.giveToBankLayout.setVisibility(View.VISIBLE);
                jackpoteTransferHolder.jackpotTransferedLayout.setVisibility(View.GONE);

                // Only the look changes with the minimum: at or above it the title is blue and the
                // lock hidden, below it the title is grey and the lock shown. The click handler
                // below is attached in both cases, so the fragment decides whether a transfer can
                // start.
                if (AccountUtils.getSpokesmanRealJackpotAmount(mContext) >= AccountUtils
                        .getSpokesmanMinimumAmountTransaction(mContext)) {
                    jackpoteTransferHolder.giveToBankTitle.setTextColor(mContext.getResources()
                            .getColor(R.color.blue_text_4));
                    jackpoteTransferHolder.grayLockIm.setVisibility(View.GONE);
                } else {
                    jackpoteTransferHolder.giveToBankTitle.setTextColor(mContext.getResources()
                            .getColor(R.color.grey_medium));
                    jackpoteTransferHolder.grayLockIm.setVisibility(View.VISIBLE);
                }

                jackpoteTransferHolder.giveToBankLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mListener != null)
                            mListener.onBankTransferAsked();
                    }
                });
            }

            // The cancel link is underlined through HTML and always forwards to
            // onTransferCanceled, whichever branch ran above.
            String htmlString = "<u>"
                    + mContext.getResources().getString(R.string.cancel_transfert) + "</u>";
            jackpoteTransferHolder.cancelTransfertTv.setText(Html.fromHtml(htmlString));
            jackpoteTransferHolder.cancelTransfertTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.onTransferCanceled();
                }
            });

            // //////////
            // ROW 1 //
            // //////////
        } else if (position == 1 && addRow) {
            returnView = mInflate.inflate(R.layout.spokesman_jackpot_rowtype_1bis, parent, false);

            // Each of the three blocks in this row is shown only when its own condition holds.
            // These are the same three conditions that made addRow true, so at least one block is
            // visible.
            returnView.setTag("required");
            GainStatusHolder gainStatusHolder = new GainStatusHolder();
            gainStatusHolder.messageToFinishView = returnView.findViewById(R.id.required_pic_layout);
            gainStatusHolder.messageRefusedView = returnView.findViewById(R.id.refused_gain_layout);
            gainStatusHolder.sponsorshipView = returnView.findViewById(R.id.sponsorship_layout);
            gainStatusHolder.messageToFinishTv = (TextView) returnView.findViewById(R.id.required_pic_tv);
            gainStatusHolder.messageToFinishCount = (TextView) returnView.findViewById(R.id.required_pic_number);
            gainStatusHolder.messageToFinishExplain = (TextView) returnView.findViewById(R.id.required_pic_explain);
            gainStatusHolder.messageRefusedCount = (TextView) returnView.findViewById(R.id.refused_gain_number);
            gainStatusHolder.sponsorshipCount = (TextView) returnView.findViewById(R.id.remaining_child_number);
            gainStatusHolder.sponsorshipExplain = (TextView) returnView.findViewById(R.id.get_child_explain_tv);

            if (AccountUtils.getSpokesmanMsgToFinishCount(mContext) > 0) {
                gainStatusHolder.messageToFinishView.setVisibility(View.VISIBLE);

                // A count of 1 gives the singular label, and 2 or more give the plural.
                if (AccountUtils.getSpokesmanMsgToFinishCount(mContext) > 1)
                    gainStatusHolder.messageToFinishTv.setText("Photos à fournir");
                else
                    gainStatusHolder.messageToFinishTv.setText("Photo à fournir");

                gainStatusHolder.messageToFinishCount.setText(""
                        + AccountUtils.getSpokesmanMsgToFinishCount(mContext));
                // Potential gain is the unit price times the remarks to finish; for example, 0.50
                // and 3 give Pour remporter 1.50 €.
                gainStatusHolder.messageToFinishExplain.setText("Pour remporter "
                        + String.format("%.2f", AccountUtils
                        .getSpokesmanUnitPrice(mContext)
                        * AccountUtils.getSpokesmanMsgToFinishCount(mContext)) + " €");

                gainStatusHolder.messageRefusedCount.setText(""
                        + AccountUtils.getSpokesmanMsgRefuseCount(mContext));

            } else {
                gainStatusHolder.messageToFinishView.setVisibility(View.GONE);
            }

            if (AccountUtils.getSpokesmanMsgRefuseCount(mContext) > 0) {
                gainStatusHolder.messageRefusedView.setVisibility(View.VISIBLE);
                gainStatusHolder.messageRefusedCount
                        .setText(""
                                + AccountUtils
                                .getSpokesmanMsgRefuseCount(mContext));
            } else {
                gainStatusHolder.messageRefusedView.setVisibility(View.GONE);
            }

            if (AccountUtils.getSpokesmanSponsorshipCode(mContext) != null) {
                gainStatusHolder.sponsorshipView.setVisibility(View.VISIBLE);
                // Sponsorship reward is the per-child amount times the children still to bring;
                // for example, 2.00 and 4 give 8.00.
                gainStatusHolder.sponsorshipExplain.setText("Pour remporter "
                        + String.format("%.2f", AccountUtils
                        .getSpokesmanUnitFatherAmount(mContext)
                        * AccountUtils.getSpokesmanChildRemainingNumber(mContext)) + " €");
                gainStatusHolder.sponsorshipCount
                        .setText(""
                                + AccountUtils
                                .getSpokesmanChildRemainingNumber(mContext));
            } else {
                gainStatusHolder.sponsorshipView.setVisibility(View.GONE);
            }

            // These listeners are attached whether or not each block is visible; a hidden block
            // receives no taps.
            gainStatusHolder.messageToFinishView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.onShowToFinishGainAsked();
                }
            });
            gainStatusHolder.messageRefusedView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.onShowCanceledGainAsked();
                }
            });
            gainStatusHolder.sponsorshipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.onShowSponsorshipAsked();
                }
            });

            // //////////
            // ROW 2 //
            // //////////
        } else if ((position == 1 && !addRow) || (position == 2 && addRow)) {
            // History row; it uses the title_view id, and only its text is set here.
            returnView = mInflate.inflate(R.layout.spokesman_jackpot_rowtype_1, parent, false);

            returnView.setTag("history");
            TextView title1Tv = (TextView) returnView.findViewById(R.id.title_view);
            title1Tv.setText(R.string.spokesman_title_historic);

            // //////////
            // ROW 3 //
            // //////////
        } else if ((position == 2 && !addRow) || (position == 3 && addRow)) {
            // The bank and preview rows share rowtype_2, and only the tag and title differ.
            returnView = mInflate.inflate(R.layout.spokesman_jackpot_rowtype_2, parent, false);

            returnView.setTag("bank");
            RobotoLightTextView title1Tv = (RobotoLightTextView) returnView.findViewById(R.id.title_view);
            title1Tv.setText(R.string.spokesman_bank_news);
            // //////////
            // ROW 4 //
            // //////////
        } else if ((position == 3 && !addRow) || (position == 4 && addRow)) {
            returnView = mInflate.inflate(R.layout.spokesman_jackpot_rowtype_2, parent, false);

            returnView.setTag("preview");
            RobotoLightTextView title2Tv = (RobotoLightTextView) returnView.findViewById(R.id.title_view);
            title2Tv.setText(R.string.spokesman_title_see_again);
            // //////////
            // ROW 5 //
            // //////////
        } else if ((position == 4 && !addRow) || (position == 5 && addRow)) {
            returnView = mInflate.inflate(R.layout.spokesman_jackpot_rowtype_3, parent, false);

            returnView.setTag("cgu");
            RobotoLightTextView title3Tv = (RobotoLightTextView) returnView.findViewById(R.id.title_view);
            title3Tv.setText(R.string.spokesman_title_cgu);
            // /////////////
            // ROW 6 END //
            // /////////////
        } else if (position == 5 || (position == 6 && addRow)) {
            // Last row. Without the status row it is position 5; with the status row, position 5
            // is already caught by the terms branch above, so only 6 reaches here.
            returnView = mInflate.inflate(R.layout.spokesman_jackpot_rowtype_4, parent, false);

            returnView.setTag("quit");
            RobotoLightTextView title5Tv = (RobotoLightTextView) returnView.findViewById(R.id.title_view);
            String htmlString = "<u>"
                    + mContext.getResources().getString(R.string.quitt_spokesman) + "</u>";
            title5Tv.setText(Html.fromHtml(htmlString));
        }

        // Every position below getCount() matches exactly one branch above, so a view is returned
        // for each.
        return returnView;

    }

    /**
     * Groups the child views of the jackpot row for a single getView call; it is not kept on the
     * view, whose tag is the string set in getView.
     */
    static class JackpoteTransferHolder {
        View giveToCharityLayout;
        View giveToBankLayout;
        View jackpotTransferedLayout;
        TextView giveToBankTitle;
        TextView cancelTransfertTv;
        ImageView grayLockIm;
        TextView jackpotTransferedInformationTv;
        TextView jackpotContent;
        TextView jackpotContentExplain;
        View incomingGainView;
        TextView incomingGainAmount;
    }

    /**
     * Same role for the gain-status row: one container view plus its texts for each of the three
     * blocks.
     */
    static class GainStatusHolder {
        View messageToFinishView;
        TextView messageToFinishTv;
        TextView messageToFinishCount;
        TextView messageToFinishExplain;

        View messageRefusedView;
        TextView messageRefusedCount;

        View sponsorshipView;
        TextView sponsorshipCount;
        TextView sponsorshipExplain;
    }

    /**
     * Builds the label shown after the transfer date. Type 1 uses the stored IBAN, type 2 the
     * stored PayPal address, and any other type returns null.
     */
    private String getAccountNumber() {
        String accountString = null;
        if (AccountUtils.getSpokesmanAccountType(mContext) == 1) {
            accountString = "Iban " + AccountUtils.getSpokesmanIban(mContext);
        } else if (AccountUtils.getSpokesmanAccountType(mContext) == 2) {
            accountString = "Paypal " + AccountUtils.getSpokesmanPaypalAddress(mContext);
        }
        return accountString;
    }

    /**
     * Holds one listener at a time; a later call replaces the earlier one.
     */
    public void setListener(SpokesmanClubAdapterListener listener) {
        mListener = listener;
    }

}
