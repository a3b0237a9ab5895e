/*
 * Loads one kind of spokesman history, named by the type string that forms the endpoint's last
 * path segment, and flattens the object reply into a map. Scalar fields are copied only when
 * present. The "won" list places each transaction before its sponsorship gains and then its
 * messages, while "to_finish" and "invalid" hold messages only. Message unit prices come either
 * from the transaction or from AccountUtils through the inherited context, and callers must expect
 * mixed object types in one list.
 */
package com.torritra.proxy;

import android.content.Context;

import com.torritra.model.SpokesmanMessage;
import com.torritra.model.SpokesmanSponsorshipGain;
import com.torritra.model.SpokesmanTransaction;
import com.torritra.utils.AccountUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpokesmanHistoryProxy extends AbstractProxy {

	private String mType;

	public SpokesmanHistoryProxy(Context context, ProxyListener listener, String type) {
		super(context, listener);
		mType = type;
	}

	@Override
	public String webServiceURL() {
		// mType is used verbatim as one path segment, with no escaping.
		String url = "https://api-backend.example/api/spokesman/" + mType + "/";
		return url;
	}


	@Override
	public ArrayList<?> processArrayData(JSONArray data) throws JSONException {
		return null;
	}

	@Override
	public Object processObjectData(JSONObject data) throws JSONException {
		// Every key is optional, so the map holds only the keys found in the reply; an empty reply
		// gives an empty map.
		HashMap<String, Object> map = new HashMap<String, Object>();
		if (data.has("baseline")) {
			map.put("baseline", data.getString("baseline"));
		}

		if (data.has("imageURL")) {
			map.put("imageURL", data.getString("imageURL"));
		}
		
		if (data.has("total_amount_won")) {
			map.put("total_amount_won", data.getDouble("total_amount_won"));
		}

		if (data.has("won")) {	
			JSONArray jsonWonGain = data.getJSONArray("won");
			ArrayList<Object> spokesmanTransactionsList = new ArrayList<Object>();

			JSONObject jObject;
			// Each element must be a JSON object, or the cast throws ClassCastException.
			for (int j = 0; j < jsonWonGain.length(); j++) {
				jObject = (JSONObject) jsonWonGain.get(j);
				SpokesmanTransaction transaction = new SpokesmanTransaction(jObject);
				// standard transactions price their messages with their own unit price,
				// the others with the account's current unit price
				if(transaction.getTransactionType().equalsIgnoreCase("standard")) {
					// The transaction goes in first so that its gains and messages follow it. A
					// transaction with one gain and two messages adds four entries: the
					// transaction, the gain, and then both messages.
					spokesmanTransactionsList.add(transaction);
					// The message list is dereferenced without a check and must be non-null,
					// whereas a null gain list is simply skipped.
					int msgTransactionDoneLength = transaction.getSpokesmanMessageList().size();

					if (transaction.getSponsorshipGainList() != null) {
						int smcodeTransactionDoneLength = transaction.getSponsorshipGainList().size();
						for (int i = 0; i < smcodeTransactionDoneLength ; i++) {
							SpokesmanSponsorshipGain smcode = (SpokesmanSponsorshipGain) transaction.getSponsorshipGainList().get(i);
							spokesmanTransactionsList.add(smcode);
						}
					}

					for (int i = 0; i < msgTransactionDoneLength  ; i++) {
						SpokesmanMessage spMessage = (SpokesmanMessage) transaction.getSpokesmanMessageList().get(i);
						// The price stored on the transaction overrides whatever the message was
						// built with.
						spMessage.setUnitPrice(transaction.getUnitPrice());
						spokesmanTransactionsList.add(spMessage);
					}
				}else{
					spokesmanTransactionsList.add(transaction);
					int msgTransactionDoneLength = transaction.getSpokesmanMessageList().size();
					
					if (transaction.getSponsorshipGainList() != null) {
						int smcodeTransactionDoneLength = transaction.getSponsorshipGainList().size();
						for (int i = 0; i < smcodeTransactionDoneLength ; i++) {
							SpokesmanSponsorshipGain smcode = (SpokesmanSponsorshipGain) transaction.getSponsorshipGainList().get(i);
							spokesmanTransactionsList.add(smcode);
						}
					}
					
					for (int i = 0; i < msgTransactionDoneLength  ; i++) {
						SpokesmanMessage spMessage = (SpokesmanMessage) transaction.getSpokesmanMessageList().get(i);
						// The account's current unit price is read again for every message, at
						// parse time rather than at transaction time.
						spMessage.setUnitPrice(AccountUtils.getSpokesmanUnitPrice(mContext));
						spokesmanTransactionsList.add(spMessage);
					}
				}
			}

			map.put("won", spokesmanTransactionsList);
		}

		if (data.has("to_finish")) {
			JSONArray jsonToFinishGain = data.getJSONArray("to_finish");
			ArrayList<Object> spokesmanToFinishGainList = new ArrayList<Object>();

			SpokesmanMessage spokesmanMessageToFinish;
			for (int i = 0; i < jsonToFinishGain.length(); i++) {
				// Unfinished entries are bare messages, cast to JSONObject in the same way, each
				// priced at the account's current unit price.
				spokesmanMessageToFinish = new SpokesmanMessage((JSONObject) jsonToFinishGain.get(i));
				spokesmanMessageToFinish.setUnitPrice(AccountUtils.getSpokesmanUnitPrice(mContext));
				spokesmanToFinishGainList.add(spokesmanMessageToFinish);
			}

			map.put("to_finish", spokesmanToFinishGainList);

		}

		// Invalid messages are priced in the same way as unfinished ones.
		if (data.has("invalid")) {
			JSONArray spokesmanInvalidGain = data.getJSONArray("invalid");
			ArrayList<Object> spokesmanInvalidGainList = new ArrayList<Object>();

			SpokesmanMessage spokesmanMessageToFinish;
			for (int i = 0; i < spokesmanInvalidGain.length(); i++) {	
				spokesmanMessageToFinish = new SpokesmanMessage((JSONObject) data.getJSONArray("invalid").get(i));
				spokesmanMessageToFinish.setUnitPrice(AccountUtils.getSpokesmanUnitPrice(mContext));
				spokesmanInvalidGainList.add(spokesmanMessageToFinish);
			}
			map.put("invalid", spokesmanInvalidGainList);
		}

		return map;
	}
}
