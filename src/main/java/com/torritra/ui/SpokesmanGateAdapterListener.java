/*
 * Lets the gate activity ask its adapter to flash the next unfinished challenge row.
 */
package com.torritra.ui;

public interface SpokesmanGateAdapterListener{
	public void makeViewBlink();
}
