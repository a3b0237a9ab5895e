/*
 * Builds a spokesman transaction from a server JSON object and carries it between Android
 * components as a Parcelable. The JSON constructor picks one of three transaction types by which
 * key the object holds. It then fills the message list and, for two of the types, the sponsorship
 * gain list, and parses both dates with the shared format. writeToParcel and the Parcel
 * constructor handle the same seven fields in the same order, and the Context field is not part of
 * that round trip.
 */
package com.torritra.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model for the object spokesman transaction
 */
public class SpokesmanTransaction implements Parcelable
{
	/**
	 * Shared by every instance to parse both dates; a value must hold date, time and seconds in
	 * this pattern, and is read in the device's default time zone.
	 */
	public static SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.FRANCE);
	/**
	 * Set only by the Context constructor and never parcelled, so a copy rebuilt from a Parcel has
	 * it null.
	 */
	private Context mContext;
	private ArrayList<SpokesmanMessage> mSpokesmanMessageList; // List of spokesman's messages for the transaction
	/**
	 * Stays null for the to-validate type and whenever smcodes is absent, so callers must check
	 * before iterating.
	 */
	private ArrayList<SpokesmanSponsorshipGain>  mSponsorshipGainList; // List of spokesman's gains sponsorship for the transaction
	/**
	 * Read only in the standard branch; the other two types leave it at 0.
	 */
	private double mAmount;
	/**
	 * Milliseconds since the epoch, or 0 when the JSON key is missing or its value does not match
	 * the shared pattern; the same holds for mRequestedDate.
	 */
	private long mTransactionDate;
	private long mRequestedDate;
	/**
	 * Read only in the standard branch and only when unit_price is present; there is no setter.
	 */
	private double mUnitPrice;
	/**
	 * One of the three constants below, or null when no branch matched or the Context constructor
	 * was used.
	 */
	private String mTransactionType;
	
	public static final String TRANSACTION_WON_NOT_PAID_YET="won";
	public static final String TRANSACTION_STANDARD="standard";
	public static final String TRANSACTION_TO_VALIDATE="to_validate";
	
	public SpokesmanTransaction(Context context) {
		mContext = context;
	}
	
	public SpokesmanTransaction(JSONObject jsonSpokesmanTransaction) throws JSONException
	{
		// Branch order decides the type: an object with amount is standard even if it also holds
		// messages, and messages wins over messages_to_validate. When none of the three keys
		// exists, the lists and type stay null and only the dates are read.
		if(jsonSpokesmanTransaction.has("amount"))
		{
			//set amount 
			mAmount = jsonSpokesmanTransaction.getDouble("amount");
			//set transaction type
			mTransactionType=TRANSACTION_STANDARD;
			
			//Remplissage list message du spokesman
			JSONArray jArraySpokesmanMessagesList = jsonSpokesmanTransaction.getJSONArray("messages");
			// The getJSONArray call above throws JSONException when messages is absent, so this
			// branch needs both amount and messages.
			int jArraySpokesmanMessagesListLength = jArraySpokesmanMessagesList.length();
			mSpokesmanMessageList = new ArrayList<SpokesmanMessage>(jArraySpokesmanMessagesListLength);
			for(int i=0;i<jArraySpokesmanMessagesListLength;i++)
			{
				//filling spokesman message list 
				mSpokesmanMessageList.add(new SpokesmanMessage(jArraySpokesmanMessagesList.getJSONObject(i)));
			}
			//set unit price
			if(jsonSpokesmanTransaction.has("unit_price")){
				mUnitPrice = jsonSpokesmanTransaction.getDouble("unit_price");
			}
			//Remplissage list gain code du spokesman
			if(jsonSpokesmanTransaction.has("smcodes")){
				JSONArray jArraySponsorshipGainList = jsonSpokesmanTransaction.getJSONArray("smcodes");
				mSponsorshipGainList = new ArrayList<SpokesmanSponsorshipGain>(jArraySponsorshipGainList.length());
				for(int i=0;i<jArraySponsorshipGainList.length();i++)
				{
					mSponsorshipGainList.add(new SpokesmanSponsorshipGain(jArraySponsorshipGainList.getJSONObject(i)));
				}
			}
		}else if(jsonSpokesmanTransaction.has("messages")){
			// Transaction gagnÃ©e en attente
			//set transaction type
			mTransactionType=TRANSACTION_WON_NOT_PAID_YET;
			
			
			//Remplissage list message du spokesman
			JSONArray jArraySpokesmanMessagesList = jsonSpokesmanTransaction.getJSONArray("messages");
			// Reached only without amount, so a won-but-unpaid transaction keeps an amount of 0.
			int jArraySpokesmanMessagesListLength = jArraySpokesmanMessagesList.length();
			mSpokesmanMessageList = new ArrayList<SpokesmanMessage>(jArraySpokesmanMessagesListLength);
			for(int i=0;i<jArraySpokesmanMessagesListLength;i++)
			{
				//filling spokesman message list 
				mSpokesmanMessageList.add(new SpokesmanMessage(jArraySpokesmanMessagesList.getJSONObject(i)));
			}
			//Remplissage list gain code du spokesman
			if(jsonSpokesmanTransaction.has("smcodes")){
				JSONArray jArraySponsorshipGainList = jsonSpokesmanTransaction.getJSONArray("smcodes");
				mSponsorshipGainList = new ArrayList<SpokesmanSponsorshipGain>(jArraySponsorshipGainList.length());
				for(int i=0;i<jArraySponsorshipGainList.length();i++)
				{
					mSponsorshipGainList.add(new SpokesmanSponsorshipGain(jArraySponsorshipGainList.getJSONObject(i)));
				}
			}
		}else if(jsonSpokesmanTransaction.has("messages_to_validate")){
			// Transaction en attente de validation
			//set transaction type
			mTransactionType=TRANSACTION_TO_VALIDATE;
			
			//Remplissage list message du spokesman
			JSONArray jArraySpokesmanMessagesList = jsonSpokesmanTransaction.getJSONArray("messages_to_validate");
			// This branch reads only messages_to_validate and never smcodes, so the gain list
			// stays null.
			int jArraySpokesmanMessagesListLength = jArraySpokesmanMessagesList.length();
			mSpokesmanMessageList = new ArrayList<SpokesmanMessage>(jArraySpokesmanMessagesListLength);
			for(int i=0;i<jArraySpokesmanMessagesListLength;i++)
			{
				//filling spokesman message list 
				mSpokesmanMessageList.add(new SpokesmanMessage(jArraySpokesmanMessagesList.getJSONObject(i)));
			}
		}
		
		try{
			mTransactionDate = simpleDateFormat.parse(jsonSpokesmanTransaction.getString("transaction_date")).getTime();
		}
		catch(ParseException | JSONException e)
		{
			// A missing key (JSONException) and a malformed value (ParseException) both give 0, so
			// 0 only means no usable date.
			mTransactionDate = 0;
		}
		try{
			mRequestedDate = simpleDateFormat.parse(jsonSpokesmanTransaction.getString("requested_date")).getTime();
		}
		catch(ParseException | JSONException e)
		{
			mRequestedDate = 0;
		}
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing one order without the
	 * other shifts every later value.
	 */
	@SuppressWarnings("unchecked")
	public SpokesmanTransaction(Parcel in) {
		mSpokesmanMessageList = in.readArrayList(SpokesmanMessage.class.getClassLoader());
		mSponsorshipGainList = in.readArrayList(SpokesmanSponsorshipGain.class.getClassLoader());
		mAmount = in.readDouble();
		mTransactionDate = in.readLong();
		mRequestedDate = in.readLong();
		mUnitPrice = in.readDouble();
		mTransactionType = in.readString();
	}
	
	public ArrayList<SpokesmanMessage> getSpokesmanMessageList(){
		return mSpokesmanMessageList;
	}
	
	public void setSpokesmanMessageList(ArrayList<SpokesmanMessage> spokesmanMessageList){
		this.mSpokesmanMessageList = spokesmanMessageList;
	}
	
	public ArrayList<SpokesmanSponsorshipGain> getSponsorshipGainList(){
		return mSponsorshipGainList;
	}
	
	public void setSponsorshipGainList(ArrayList<SpokesmanSponsorshipGain> sponsorshipGainList){
		this.mSponsorshipGainList = sponsorshipGainList;
	}
	
	public double getAmount()
	{
		return mAmount;
	}
	
	public void setAmount(double amount) {
		this.mAmount = amount;
	}
	
	public long getTransactionDate()
	{
		return mTransactionDate;
	}
	
	public void setTransactionDate(long transactionDate) {
		this.mTransactionDate = transactionDate;
	}
	
	public long getRequestedDate()
	{
		return mRequestedDate;
	}
	
	public void setRequestedDate(long requestedDate) {
		this.mRequestedDate = requestedDate;
	}
	
	public double getUnitPrice()
	{
		return mUnitPrice;
	}
	
	public String getTransactionType(){
		return mTransactionType;
	}
	
	@Override
    public int describeContents() { return 0; }

    /**
     * arg1 is ignored; this field order is the contract with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel out, int arg1) 
    {
    	out.writeList(mSpokesmanMessageList);
    	out.writeList(mSponsorshipGainList);
    	out.writeDouble(mAmount);
    	out.writeLong(mTransactionDate);
    	out.writeLong(mRequestedDate);
    	out.writeDouble(mUnitPrice);
    	out.writeString(mTransactionType);
    }
    
    public static final Parcelable.Creator<SpokesmanTransaction> CREATOR = new Parcelable.Creator<SpokesmanTransaction>() 
    {
         public SpokesmanTransaction createFromParcel(Parcel in) {
             return new SpokesmanTransaction(in);
         }

         public SpokesmanTransaction[] newArray(int size) {
             return new SpokesmanTransaction[size];
         }
    };


}
