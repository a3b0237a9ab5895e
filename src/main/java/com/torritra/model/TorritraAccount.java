/*
 * An account type that adds no fields of its own: every constructor and writeToParcel hand off to
 * the base account, and CREATOR lets it be rebuilt from a Parcel.
 */
package com.torritra.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TorritraAccount extends AbstractAccount implements Parcelable {

	public TorritraAccount(String firstname, String email, String password) {
		super(firstname, email, password);
	}

	public TorritraAccount(long idMember, String firstname, String email) {
		super(idMember, firstname, email);
	}

	public TorritraAccount(JSONObject jsonObject) throws JSONException {
		super(jsonObject);
	}

	public TorritraAccount(Parcel in) {
		super(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}

	/**
	 * Typed to this class so that rebuilt objects keep their concrete account type.
	 */
	public static final Creator<TorritraAccount> CREATOR = new Creator<TorritraAccount>() {
        @Override
        public TorritraAccount createFromParcel(Parcel in) {
            return new TorritraAccount(in);
        }

        @Override
        public TorritraAccount[] newArray(int size) {
            return new TorritraAccount[size];
        }
    };
}
