package com.torritra.utils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import hugo.weaving.DebugLog;

/**
 * Helper class to send analytics events to Google Analytics and Adjust
 */
public class AnalyticsHelper {

    // Adjust token
    public final static String ADJUST_SIGN_UP = "ADJUST_SIGN_UP_TOKEN";
    /**
     * Adjust event tokens are passed unchanged to AdjustEvent.
     */
    public final static String ADJUST_ACTIVATION = "ADJUST_ACTIVATION_TOKEN";

    // Google Analytics constants
    // Categories
    public final static String GOOGLE_CATEGORY_MARKETING = "Marketing";
    public final static String GOOGLE_CATEGORY_FEEDBACK = "Feedback";
    public final static String GOOGLE_CATEGORY_ENGAGEMENT = "Engagement";

    // Actions
    public final static String GOOGLE_INSTALL = "Install";
    public final static String GOOGLE_SIGN_UP = "SignUp";
    public final static String GOOGLE_SPOKESMAN_SIGN_UP = "SpokesmanSignUp";
    public final static String GOOGLE_ACTIVATION = "Activation";
    public final static String GOOGLE_REFERRAL = "Referral";
    public final static String GOOGLE_SUGGESTION = "Suggestion";
    public final static String GOOGLE_COMPLAINT = "Complaint";
    public final static String GOOGLE_QUESTION = "Question";
    public final static String GOOGLE_COMPLIMENT = "Compliment";
    public final static String GOOGLE_RATING_PARTICIPATION = "RatingParticipation";
    public final static String GOOGLE_RATING = "Rating";
    public final static String GOOGLE_CONVERSATION = "Conversation";
    public final static String GOOGLE_LIKE = "Encouragement";
    public final static String GOOGLE_COMMENT = "Comment";

    /**
     * Same value as GOOGLE_RATING, so a hit built with either constant is identical.
     */
    public final static String GOOGLE_RESPONSE_RATING = "Rating";


    /**
     * Sends a tracking event to Adjust
     *
     * @param token   the event token
     * @param user_id the user id (Optional, can be null)
     */
    @DebugLog
    private static void sendAdjustEvent(String token, String user_id) {
        AdjustEvent event = new AdjustEvent(token);
        // A null user_id only skips the callback parameter; the event is still tracked.
        if (user_id != null) {
            event.addCallbackParameter("user_id", user_id);
        }
        Adjust.trackEvent(event);
    }

    /**
     * Sends a tracking event to Google Analytics
     *
     * @param tracker  the tracker
     * @param category the event category
     * @param action   the event action
     */
    private static void sendGoogleEvent(Tracker tracker, String category,
                                        String action) {
        // Delegates with a null label, so the hit carries no label.
        sendGoogleEvent(tracker, category, action, null);
    }

    /**
     * Sends a tracking event to Google Analytics
     *
     * @param tracker  the tracker
     * @param category the event category
     * @param action   the event action
     * @param label    the event label (Optional, can be null)
     */
    @DebugLog
    private static void sendGoogleEvent(Tracker tracker, String category, String action, String label) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action);
        // The label is set only when non-null; otherwise the hit goes out with category and action
        // alone.
        if (label != null) {
            builder.setLabel(label);
        }
        // tracker must be non-null.
        tracker.send(builder.build());
    }

    /**
     * Sends the Install event
     *
     * @param tracker The tracker
     */
    public static void sendInstallEvent(Tracker tracker) {
        // Google Analytics only, with no label.
        sendGoogleEvent(tracker, GOOGLE_CATEGORY_MARKETING, GOOGLE_INSTALL);
    }

    /**
     * Sends the Sign Up event
     *
     * @param tracker The tracker
     * @param user_id The user id
     */
    public static void sendSignUpEvent(Tracker tracker, String user_id) {
        // Sent to both Adjust and Google Analytics. The user id reaches only Adjust, because the
        // Google hit carries no user data.
        sendAdjustEvent(ADJUST_SIGN_UP, user_id);
        sendGoogleEvent(tracker, GOOGLE_CATEGORY_MARKETING, GOOGLE_SIGN_UP);
    }

    /**
     * Sends the Activation event
     *
     * @param tracker The tracker
     */
    public static void sendActivationEvent(Tracker tracker) {
        // The Adjust event carries no user id here, unlike the sign-up event.
        sendAdjustEvent(ADJUST_ACTIVATION, null);
        sendGoogleEvent(tracker, GOOGLE_CATEGORY_MARKETING, GOOGLE_ACTIVATION);
    }

    /**
     * Sends the Spokesman Sign Up event
     *
     * @param tracker The tracker
     */
    public static void sendSpokesmanSignUpEvent(Tracker tracker) {
        // Google Analytics only; no Adjust event is sent for this action.
        sendGoogleEvent(tracker, GOOGLE_CATEGORY_MARKETING, GOOGLE_SPOKESMAN_SIGN_UP);
    }

    /**
     * Sends the Referral event
     *
     * @param tracker The tracker
     */
    public static void sendReferralEvent(Tracker tracker) {
        sendGoogleEvent(tracker, GOOGLE_CATEGORY_MARKETING, GOOGLE_REFERRAL);
    }

    /**
     * Sends the Suggestion event
     *
     * @param tracker   The tracker
     * @param shop_name The event label
     */
    public static void sendSuggestionEvent(Tracker tracker, String shop_name) {
        // The shop name becomes the event label. A null name sends the hit without a label.
        sendGoogleEvent(tracker, GOOGLE_CATEGORY_FEEDBACK, GOOGLE_SUGGESTION, shop_name);
    }

    /**
     * Sends the Problem event
     *
     * @param tracker   The tracker
     * @param shop_name The event label
     */
    public static void sendProblemEvent(Tracker tracker, String shop_name) {
        sendGoogleEvent(tracker, GOOGLE_CATEGORY_FEEDBACK, GOOGLE_COMPLAINT, shop_name);
    }

    /**
     * Sends the Question event
     *
     * @param tracker   The tracker
     * @param shop_name The event label
     */
    public static void sendQuestionEvent(Tracker tracker, String shop_name) {
        sendGoogleEvent(tracker, GOOGLE_CATEGORY_FEEDBACK, GOOGLE_QUESTION, shop_name);
    }

    /**
     * Sends the Compliment event
     *
     * @param tracker   The tracker
     * @param shop_name The event label
     */
    public static void sendComplimentEvent(Tracker tracker, String shop_name) {
        sendGoogleEvent(tracker, GOOGLE_CATEGORY_FEEDBACK, GOOGLE_COMPLIMENT, shop_name);
    }

    /**
     * Sends the Rating Participation event
     *
     * @param tracker   The tracker
     * @param shop_name The event label
     */
    public static void sendRatingParticipationEvent(Tracker tracker, String shop_name) {
        sendGoogleEvent(tracker, GOOGLE_CATEGORY_ENGAGEMENT, GOOGLE_RATING_PARTICIPATION, shop_name);
    }

    /**
     * Sends the Rating event
     *
     * @param tracker   The tracker
     * @param shop_name The event label
     */
    public static void sendRatingEvent(Tracker tracker, String shop_name) {
        sendGoogleEvent(tracker, GOOGLE_CATEGORY_ENGAGEMENT, GOOGLE_RATING, shop_name);
    }

    /**
     * Sends the Response Rating event
     *
     * @param tracker   The tracker
     * @param shop_name The event label
     */
    public static void sendResponseRatingEvent(Tracker tracker, String shop_name) {
        // Uses GOOGLE_RATING, so for the same shop name this hit is indistinguishable from the one
        // sent by sendRatingEvent.
        sendGoogleEvent(tracker, GOOGLE_CATEGORY_ENGAGEMENT, GOOGLE_RATING, shop_name);
    }

    /**
     * Sends the Conversation event
     *
     * @param tracker   The tracker
     * @param shop_name The event label
     */
    public static void sendConversationEvent(Tracker tracker, String shop_name) {
        sendGoogleEvent(tracker, GOOGLE_CATEGORY_ENGAGEMENT, GOOGLE_CONVERSATION, shop_name);
    }

    /**
     * Sends the Like event
     *
     * @param tracker   The tracker
     * @param shop_name The event label
     */
    public static void sendLikeEvent(Tracker tracker, String shop_name) {
        // The action reported to Google Analytics is "Encouragement", not "Like".
        sendGoogleEvent(tracker, GOOGLE_CATEGORY_ENGAGEMENT, GOOGLE_LIKE, shop_name);
    }

    /**
     * Sends the Comment event
     *
     * @param tracker   The tracker
     * @param shop_name The event label
     */
    public static void sendCommentEvent(Tracker tracker, String shop_name) {
        sendGoogleEvent(tracker, GOOGLE_CATEGORY_ENGAGEMENT, GOOGLE_COMMENT, shop_name);
    }
}
