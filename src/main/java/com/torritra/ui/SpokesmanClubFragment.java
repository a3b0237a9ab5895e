/*
 * Hosts the spokesman club screen: a non-selectable header stating the gain per remark, and a list
 * backed by SpokesmanClubAdapter. Taps on whole rows arrive in onItemClick and are routed by each
 * row's tag. Taps on controls inside rows arrive through the adapter listener methods, which open
 * activities, show dialogs or send proxy requests. Proxy replies come back in objectDataPrepared,
 * where the returned status is saved to AccountUtils and the list is refreshed, or home is opened
 * after leaving the club. A transfer asked with no account goes through the bank-method chooser
 * first and is posted from onActivityResult on RESULT_OK.
 */
package com.torritra.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.model.SpokesmanStatus;
import com.torritra.proxy.AbstractProxy;
import com.torritra.proxy.ProxyListener;
import com.torritra.proxy.SpokesmanSignupProxy;
import com.torritra.proxy.SpokesmanTransactionProxy;
import com.torritra.utils.AccountUtils;

import java.util.ArrayList;

public class SpokesmanClubFragment extends BaseFragment
        implements AdapterView.OnItemClickListener, ProxyListener, SpokesmanClubAdapterListener {

    /**
     * Request code for the bank-method chooser; a RESULT_OK answer with this code makes
     * onActivityResult post the transfer.
     */
    public static final int SET_BANK_INFO_AND_MAKE_TRANSAC = 6;
    /**
     * Preference key set to true just before the chooser opens, when a transfer is asked with no
     * account set.
     */
    public static final String SPOKESMAN_TRANSACTION_ASKED = "transaction_asked";

    private ListView mListView = null;
    private SpokesmanClubAdapter mSpokesmanClubAdapter;
    private View mHeaderListView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.spokesman_club_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so getView() is the inflated club layout that holds the list.
        mListView = (ListView) getView().findViewById(R.id.listview);
        mHeaderListView =
                (LayoutInflater.from(getActivity())).inflate(R.layout.spokesman_club_header, mListView, false);
        // The header is added only once per list and is not selectable, so taps on it never reach
        // onItemClick.
        if (mListView.getHeaderViewsCount() == 0)
            mListView.addHeaderView(mHeaderListView, null, false);

        TextView spokesmanClubSpeech = (TextView) mHeaderListView.findViewById(R.id.spokesman_club_speech);
        // Uses the same two-decimal format as the adapter; for example, 0.5 gives 0.50 or 0,50
        // depending on the locale.
        spokesmanClubSpeech.setText("En tant que membre du club Porte-Parole, vous remportez "
                + String.format("%.2f", AccountUtils.getSpokesmanUnitPrice(getActivity()))
                + "€ à chaque remarque envoyée.");

        // The adapter reads AccountUtils on every call, so it needs only the activity context and
        // this fragment as its listener.
        mSpokesmanClubAdapter = new SpokesmanClubAdapter(getActivity());
        mSpokesmanClubAdapter.setListener(this);
        mListView.setAdapter(mSpokesmanClubAdapter);
        mListView.setOnItemClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Makes the rows re-read stored values when the screen returns, for example from the bank
        // screens started below.
        mSpokesmanClubAdapter.notifyDataSetChanged();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        position -= mListView.getHeaderViewsCount();

        // Routing is by the string tag each row got in the adapter, not by position, so it stays
        // correct whether or not the status row shifts the others.
        if (view.getTag().toString().equals("history")) {
            startActivity(new Intent(getActivity(), SpokesmanGainHistoryActivity.class).putExtra(
                    "gain_history_tab_extra", 1));
        } else if (view.getTag().toString().equals("bank")) {
            startActivity(new Intent(getActivity(), SpokesmanBankInformationActivity.class));
        } else if (view.getTag().toString().equals("preview")) {
            startActivity(new Intent(getActivity(), SpokesmanOnboardingActivity.class));
        } else if (view.getTag().toString().equals("quit")) {
            showAlertLeavePP(getActivity());
        } else if (view.getTag().toString().equals("cgu")) {
            Intent browserIntent =
                    new Intent(Intent.ACTION_VIEW, Uri.parse("http://terms.example/api/cgu_sm/"));
            startActivity(browserIntent);
        }
    }

    /**
     * Confirms leaving the club and shows the stored jackpot amount. Only the positive button
     * sends the delete request, and its reply comes back in objectDataPrepared.
     */
    private void showAlertLeavePP(final Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Quitter le club Porte-Paroles");
        String text =
                "Vous ne remporterez plus de gains pour vos remarques ! Votre cagnotte de "
                        + String.format("%.2f", AccountUtils.getSpokesmanRealJackpotAmount(context))
                        + "€ sera perdue.";
        builder.setMessage(text);
        builder.setCancelable(true)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setPositiveButton("Quitter le club Porte-Paroles",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                new SpokesmanSignupProxy(context, SpokesmanClubFragment.this).deleteRequest(true);
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();

    }

    @Override
    public void arrayDataPrepared(AbstractProxy callerProxy, ArrayList<?> dataObjets) {

    }

    @Override
    public void objectDataPrepared(AbstractProxy callerProxy, Object dataObjet) {
        // Two kinds of reply: the signup proxy answers the leave request, and the transaction
        // proxy answers transfer posts and cancellations. Both carry a SpokesmanStatus that is
        // stored before the screen changes.
        if (callerProxy instanceof SpokesmanSignupProxy) {
            SpokesmanStatus spokesmanStatusObjet = (SpokesmanStatus) dataObjet;
            // After leaving the club, home is shown again, whichever activity hosts the club.
            AccountUtils.saveSpokesmanInfo(getActivity(), spokesmanStatusObjet);
            startActivity(new Intent(getActivity(), TorritraTabActivity.class).putExtra("refresh_activity_feed", true));
        }
        if (callerProxy instanceof SpokesmanTransactionProxy) {
            SpokesmanStatus spokesmanStatusObjet = (SpokesmanStatus) dataObjet;
            AccountUtils.saveSpokesmanInfo(getActivity(), spokesmanStatusObjet);
            // Redraws the rows so the jackpot row picks up the new transaction state from the
            // saved status.
            mSpokesmanClubAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Failures are not handled here; the list keeps showing the last stored values.
     */
    @Override
    public void onFailure(AbstractProxy callerProxy, int statusCodeHttpResponse) {

    }

    /**
     * The checks run in order. Take a minimum of 5: a total of 10 with 3 still to validate gives 7
     * validated, so with an account set the transfer is posted at once. With no account and a real
     * jackpot of 6, the third branch opens the chooser; with a real jackpot of 4, the patience
     * dialog shows first, whatever the account.
     */
    @Override
    public void onBankTransferAsked() {

        // Validated gains are the total minus the part still under validation.
        float validatedAmount =
                AccountUtils.getFloatSpokesmanTotalAmount(getActivity())
                        - AccountUtils.getFloatSpokesmanToValidateAmount(getActivity());

        // Posts only with an account set (not -1) and validated gains at the minimum or above. If
        // no branch matches, the click does nothing.
        if (AccountUtils.getSpokesmanAccountType(getActivity()) != -1
                && validatedAmount >= AccountUtils.getSpokesmanMinimumAmountTransaction(getActivity())) {
            SpokesmanTransactionProxy proxy = new SpokesmanTransactionProxy(getActivity(), this);
            proxy.postRequest(true);
        } else if (AccountUtils.getSpokesmanRealJackpotAmount(getActivity()) < AccountUtils
                .getSpokesmanMinimumAmountTransaction(getActivity())) {
            String title = "Patience !";
            String content =
                    "Vous pourrez verser votre cagnotte à votre banque lorsque vos gains validés s'élèveront à 4€";
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            builder.setMessage(content);
            builder.setCancelable(true).setNeutralButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // do nothing
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } else if (AccountUtils.getSpokesmanAccountType(getActivity()) == -1) {
            // The flag is committed synchronously before the chooser starts; once the user sets up
            // an account, onActivityResult posts the transfer.
            SharedPreferences.Editor editor =
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
            editor.putBoolean(SPOKESMAN_TRANSACTION_ASKED, true);
            editor.commit();
            startChooseBankMethodActivity();
        }
    }

    /**
     * Started for a result so that onActivityResult can recognise the answer by its request code.
     */
    private void startChooseBankMethodActivity() {
        startActivityForResult(new Intent(getActivity(), SpokesmanChooseBankMethodActivity.class),
                SET_BANK_INFO_AND_MAKE_TRANSAC);
    }

    @Override
    public void onCharityTransferAsked() {

    }

    /**
     * Sends a delete for the pending transaction; the reply refreshes the list through
     * objectDataPrepared.
     */
    @Override
    public void onTransferCanceled() {
        new SpokesmanTransactionProxy(getActivity(), this).deleteRequest(true);
    }

    /**
     * Each status block opens the history screen on its own tab: 2 for photos to provide and 3 for
     * refused remarks, while the history row itself uses 1.
     */
    @Override
    public void onShowToFinishGainAsked() {
        startActivity(new Intent(getActivity(), SpokesmanGainHistoryActivity.class).putExtra(
                "gain_history_tab_extra", 2));
    }

    @Override
    public void onShowCanceledGainAsked() {
        startActivity(new Intent(getActivity(), SpokesmanGainHistoryActivity.class).putExtra(
                "gain_history_tab_extra", 3));
    }

    @Override
    public void onShowSponsorshipAsked() {
        startActivity(new Intent(getActivity(), SpokesmanInviteListActivity.class));
    }

    /**
     * Explains pending gains; opened by tapping the incoming-gain line of the jackpot row.
     */
    @Override
    public void onHelpAsked() {
        String title = "Gains à venir";
        String content =
                "Avant de pouvoir valider vos gains, nos équipes de validation vérifient que tout est bon. En général, ça prend une journée.";

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setCancelable(true).setNeutralButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // do nothing
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results do nothing; only a confirmed bank setup triggers the transfer post.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SET_BANK_INFO_AND_MAKE_TRANSAC:
                    new SpokesmanTransactionProxy(getActivity(), this).postRequest(true);
                    break;
                default:
                    break;
            }
        }
    }

}
