/*
 * Declares two callbacks that receive a child's id: one to delete it, one to remind it.
 */
package com.torritra.ui;

public interface SpokesmanUpdateInvitationsListener {

    void onChildDeleteRequested(long childId);

    void onChildRemindRequested(long childId);
}
