/*
 * Keeps the Twitter access token and secret in a private SharedPreferences file and mirrors them
 * in the public accessToken field. The constructor loads any saved pair; storeAccessToken and
 * clearAccessToken write or remove both keys and update the field together, and configureOAuth
 * applies the consumer pair and current token to a Twitter instance.
 */
package com.jk.socialnetwork;

import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.Twitter;
import twitter4j.auth.AccessToken;

public class TwOAuthHelper 
{
	private static final String APPLICATION_PREFERENCES="tweet_preferences";
	private static final String TWEET_AUTH_KEY="auth_key";
	private static final String TWEET_AUTH_SEKRET_KEY="auth_secret_key";
	private SharedPreferences preferences;
	private String consumerKey;
	private String consumerSecretKey;
	/**
	 * Null when no complete pair is saved; hasAccessToken checks only this field.
	 */
	public AccessToken accessToken;
	
	public TwOAuthHelper(Context context)
	{
		preferences = context.getSharedPreferences(APPLICATION_PREFERENCES, Context.MODE_PRIVATE);
		loadConsumerKeys();
		accessToken=loadAccessToken();
	}
	
	public void configureOAuth(Twitter twitter)
	{
		twitter.setOAuthConsumer(consumerKey, consumerSecretKey);
		twitter.setOAuthAccessToken(accessToken);
	}
	
	public boolean hasAccessToken()
	{
		return accessToken != null;
	}
	
	public void storeAccessToken(AccessToken at)
	{
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(TWEET_AUTH_KEY, at.getToken());
		editor.putString(TWEET_AUTH_SEKRET_KEY, at.getTokenSecret());
		// commit writes synchronously, so the pair is saved before the field changes.
		editor.commit();
		accessToken=at;
	}
	
	private AccessToken loadAccessToken()
	{
		String token = preferences.getString(TWEET_AUTH_KEY, null);
		String secretKey = preferences.getString(TWEET_AUTH_SEKRET_KEY, null);
		// A token is rebuilt only when both strings are present; a single missing key yields null.
		return token != null && secretKey != null ? new AccessToken(token, secretKey) : null;
	}
	
	private void loadConsumerKeys()
	{
		consumerKey = "YOUR_CONSUMER_KEY";
		consumerSecretKey = "YOUR_CONSUMER_SECRET";
	}
	public void clearAccessToken()
	{
		SharedPreferences.Editor editor = preferences.edit();
		// Putting null removes the key, so a later loadAccessToken returns null.
		editor.putString(TWEET_AUTH_KEY, null);
		editor.putString(TWEET_AUTH_SEKRET_KEY, null);
		editor.commit();
		accessToken=null;
	}

}
