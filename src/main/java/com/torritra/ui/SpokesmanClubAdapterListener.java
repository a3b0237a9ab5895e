/*
 * Callbacks through which the club list adapter reports taps on row controls, so the hosting
 * screen decides what each does.
 */
package com.torritra.ui;

public interface SpokesmanClubAdapterListener {

    public abstract void onBankTransferAsked();

    public abstract void onCharityTransferAsked();

    public abstract void onTransferCanceled();

    public abstract void onShowToFinishGainAsked();

    public abstract void onShowCanceledGainAsked();

    public abstract void onShowSponsorshipAsked();

    public abstract void onHelpAsked();

}
