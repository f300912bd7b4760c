/*
 * Sends device details, game sessions and votes to a remote server and fetches party vote counts
 * for a state, each through one synchronous HTTP POST on a newly created client. Most URLs are
 * mRemoteServerURL plus an endpoint name. The three send methods form-encode their data, read the
 * reply with readIncomingData and parse it as a JSON object carrying responseCode and msg. Errors
 * are not thrown to callers: the send methods answer responseCode "-1" with the exception message,
 * getLeadingParties answers null, and CallSeventyNine answers false. The class holds only final
 * fields, so calls share no changing state and can run in any order.
 */
package com.ixlafen.bakrapur.dataaccess;

import android.annotation.SuppressLint;
import android.util.Log;

import com.ixlafen.bakrapur.object.GameSession;
import com.ixlafen.bakrapur.object.PoliticalParty;
import com.ixlafen.bakrapur.object.Vote;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat") 
@SuppressWarnings("deprecation")
public class RemoteDAO {
	
	private final String TAG = "RemoteDAO";
	
	// The "bakrapur.server" system property points the app at another server.
	private final String mRemoteServerURL = System.getProperty("bakrapur.server", "http://203.0.113.10/bakrapur/index.php/mobile");	
	
	// A read error reaches the caller, which answers responseCode "-1"; the stream is closed
	// either way.
	private String readIncomingData(InputStream instream) throws IOException{
		// sb is assigned before anything in the try can throw, so the return after the finally
		// block only runs with a built buffer.
		StringBuilder sb = null;
		String line;
		try {	
			sb = new StringBuilder();
        	  // Decodes with the platform default charset. readLine drops line terminators, so a
        	  // body split as {"a":, newline, 1} comes back as {"a":1}, which JSON parsing still
        	  // accepts.
        	  BufferedReader r = new BufferedReader(new InputStreamReader(instream));
        	  line = r.readLine();
        	  while (line != null) {
			        sb.append(line);
			        line = r.readLine();
			      } 
		} finally {
        	  instream.close();
		}
		
		return sb.toString();
	}
	
	/**
	 * Registers the device by copying fourteen entries of _values into form fields, and returns
	 * the server's responseCode and message. Two keys are renamed on the way out: deviceID is sent
	 * as deviceId and registeredEmail as email. If the reply has no entity the returned map is
	 * empty, so callers cannot assume responseCode is present.
	 */
	public HashMap<String,String> sendDeviceInfo(HashMap<String,String> _values){
		HashMap<String, String> apiResponse =  new HashMap<String, String>();
		String apiMethodName = "registerDevice";
		// Every endpoint is the base URL plus one path segment, here base + "/registerDevice".
		String requestUrl = mRemoteServerURL + "/" + apiMethodName;
		try{		
			//Creating connection
	        HttpPost httpPost = new HttpPost(requestUrl);
	        
	        //Creating name value pair for parameters
	        ArrayList<NameValuePair> keyValuePairs = new ArrayList<NameValuePair>();            
	        BasicNameValuePair deviceID  			= new BasicNameValuePair("deviceId",_values.get("deviceID"));
	        BasicNameValuePair imeiNumber  			= new BasicNameValuePair("imeiNumber",_values.get("imeiNumber"));
	        BasicNameValuePair manufacturer  		= new BasicNameValuePair("manufacturer",_values.get("manufacturer"));
	        BasicNameValuePair modelNumber  		= new BasicNameValuePair("modelNumber",_values.get("modelNumber"));
	        BasicNameValuePair osVersion   			= new BasicNameValuePair("osVersion",_values.get("osVersion"));
	        BasicNameValuePair registeredEmail  	= new BasicNameValuePair("email",_values.get("registeredEmail"));
	        BasicNameValuePair latitude  			= new BasicNameValuePair("latitude",_values.get("latitude"));
	        BasicNameValuePair longitude  			= new BasicNameValuePair("longitude",_values.get("longitude"));
	        BasicNameValuePair address  			= new BasicNameValuePair("address",_values.get("address"));
	        BasicNameValuePair utm_source  			= new BasicNameValuePair("utm_source",_values.get("utm_source"));
	        BasicNameValuePair utm_medium  			= new BasicNameValuePair("utm_medium",_values.get("utm_medium"));
	        BasicNameValuePair utm_term  			= new BasicNameValuePair("utm_term",_values.get("utm_term"));
	        BasicNameValuePair utm_content  		= new BasicNameValuePair("utm_content",_values.get("utm_content"));
	        BasicNameValuePair utm_campaign  		= new BasicNameValuePair("utm_campaign",_values.get("utm_campaign"));
	        
	        keyValuePairs.add(deviceID);
	        keyValuePairs.add(imeiNumber);
	        keyValuePairs.add(manufacturer);
	        keyValuePairs.add(modelNumber);
	        keyValuePairs.add(osVersion);        
	        keyValuePairs.add(registeredEmail);  
	        keyValuePairs.add(latitude);  
	        keyValuePairs.add(longitude);
	        keyValuePairs.add(address);
	        keyValuePairs.add(utm_source);
	        keyValuePairs.add(utm_medium);
	        keyValuePairs.add(utm_term);
	        keyValuePairs.add(utm_content);
	        keyValuePairs.add(utm_campaign);
		
	        // Pairs are form-encoded in the order they were added to the list.
	        httpPost.setEntity(new UrlEncodedFormEntity(keyValuePairs)); 
	        
	        HttpParams httpParameters = new BasicHttpParams();
	        // Set the timeout in milliseconds until a connection is established.
	        int timeoutConnection = 3000;
	        // Only connection setup is limited here, to 3000 ms. The same client setup repeats in
	        // every method below.
	        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	        
	        HttpClient httpClient = new DefaultHttpClient(httpParameters);
	        HttpResponse response = httpClient.execute(httpPost); 
	        HttpEntity entity = response.getEntity();
	        //Checnking response 
	        if(entity!=null){
	    	 //Reading incoming data
	    	 InputStream inputStream = entity.getContent();
	    	 String result = readIncomingData(inputStream);
	    	 // The body must be a JSON object holding responseCode and msg. A non-JSON body or a
	    	 // missing key throws, and the catch turns that into responseCode -1.
	    	 JSONObject jsonObj = new JSONObject(result);
	    	 apiResponse.put("responseCode",jsonObj.getString("responseCode"));
	    	 apiResponse.put("message",jsonObj.getString("msg"));
	        }
	    }catch(Exception e){
	    	// Any failure (form encoding, connecting, reading or parsing) collapses into "-1" plus
	    	// the exception message, so success is known only from the server's own code.
	    	apiResponse.put("responseCode", "-1");
	    	apiResponse.put("message",e.getMessage()); 
	    	Log.e(TAG, e.getMessage());
	    }
		
		return apiResponse;
	}
		
	/**
	 * Uploads a batch of game sessions as one JSON array string in the form field sessionArray,
	 * and returns responseCode and message as sendDeviceInfo does. deviceId is stamped on every
	 * entry. score and isSynced go out as decimal strings, so a score of 7 is sent as "7".
	 */
	@SuppressLint("SimpleDateFormat") 
	public HashMap<String,String> sendGameSession(String deviceId, ArrayList<GameSession> _gameSessions){
		HashMap<String, String> apiResponse =  new HashMap<String, String>();
		String apiMethodName = "insertSession";
		String requestUrl = mRemoteServerURL + "/" + apiMethodName;
		HttpPost httpPost 	= null;
		int index = 0;
		//Creating name value pair for parameters
		ArrayList<NameValuePair> gameSessions = new ArrayList<NameValuePair>();
		
		try
	    {
			//Creating connection
		    httpPost = new HttpPost(requestUrl);
		    //Creating JSON array for session data
		    JSONArray sessionArray = new JSONArray();
		    for(index=0; index<_gameSessions.size(); index++){
		    	// Each start date is held as day/month/year with slashes and sent as
		    	// year-month-day with dashes, with the time unchanged. A date that does not parse
		    	// throws ParseException, which aborts the whole batch before any request is made.
		    	SimpleDateFormat fromUser = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		        String reformattedStr = myFormat.format(fromUser.parse(_gameSessions.get(index).getStartDate()));    
		        
				JSONObject obj = new JSONObject();
				obj.put("sessionId", _gameSessions.get(index).getSessionID());
				obj.put("userName", _gameSessions.get(index).getUserName());
				obj.put("deviceId", deviceId);
				obj.put("selectedState", _gameSessions.get(index).getSelectedState());
				obj.put("selectedParty", _gameSessions.get(index).getSelectedParty());
				obj.put("startDate", reformattedStr);
				obj.put("score", Integer.toString(_gameSessions.get(index).getScore()));
				obj.put("isSynced", Integer.toString(_gameSessions.get(index).getIsSynced()));
				sessionArray.put(obj);
			}
		    
			// An empty list still posts, and the field then carries the text [].
			BasicNameValuePair sessions  = new BasicNameValuePair("sessionArray",sessionArray.toString());
			gameSessions.add(sessions);
			//Encoding POST data
	        httpPost.setEntity(new UrlEncodedFormEntity(gameSessions)); 
	        
	        HttpParams httpParameters = new BasicHttpParams();
	        // Set the timeout in milliseconds until a connection is established.
	        int timeoutConnection = 3000;
	        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	        HttpClient httpClient = new DefaultHttpClient(httpParameters);
	        
	        HttpResponse response = httpClient.execute(httpPost); 
	        HttpEntity entity = response.getEntity();
	        
	        //Checnking response 
	        if(entity!=null){
		    	 //Reading incoming data
		    	 InputStream inputStream = entity.getContent();
		    	 String result = readIncomingData(inputStream);
		    	 JSONObject jsonObj = new JSONObject(result);
		    	 apiResponse.put("responseCode",jsonObj.getString("responseCode"));
		    	 apiResponse.put("message",jsonObj.getString("msg"));
		    }else{
		    	 // A reply without an entity leaves the returned map empty instead of reporting
		    	 // -1.
		    	 Log.i(TAG, "HttpEntity is null");
		    }
	    }catch(Exception e){
	    	apiResponse.put("responseCode", "-1");
	    	apiResponse.put("message",e.getMessage()); 
	    	Log.e(TAG, e.getMessage());
	    }
		
		return apiResponse;
	}
	
	/**
	 * Follows the same flow as sendGameSession, but for votes posted under the field voteArray to
	 * insertVotes. partyId, voteCount and isSynced go out as strings.
	 */
	public HashMap<String,String> sendVotes(String deviceId, ArrayList<Vote> _votes){
		HashMap<String, String> apiResponse =  new HashMap<String, String>();
		String apiMethodName = "insertVotes";
		String requestUrl = mRemoteServerURL + "/" + apiMethodName;
		HttpPost httpPost 	= null;
		int index = 0;
		//Creating name value pair for parameters
		ArrayList<NameValuePair> votes = new ArrayList<NameValuePair>();
		JSONArray voteArray = new JSONArray();
		
		try
	    {
			//Creating connection
		    httpPost = new HttpPost(requestUrl);
		    //Creating JSON array for vote data
		    for(index=0; index<_votes.size(); index++){
		    	// votingDate is converted the same way as session start dates. One unparseable
		    	// date fails the whole upload with responseCode -1, and nothing is sent.
		    	SimpleDateFormat fromUser = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		        String reformattedStr = myFormat.format(fromUser.parse(_votes.get(index).getVotingDate()));     
		        
				JSONObject obj = new JSONObject();
				obj.put("sessionId", _votes.get(index).getSessionID());
				obj.put("deviceId", deviceId);
				obj.put("partyId", Integer.toString(_votes.get(index).getPartyID()));
				obj.put("voteCount", Integer.toString(_votes.get(index).getVote()));
				obj.put("votingDate", reformattedStr);
				obj.put("isSynced", Integer.toString(_votes.get(index).getIsSynced()));
				voteArray.put(obj);
			}
		    
		      
			BasicNameValuePair votesJson = new BasicNameValuePair("voteArray",voteArray.toString());
			votes.add(votesJson);
			//Encoding POST data
	        httpPost.setEntity(new UrlEncodedFormEntity(votes)); 
	        
	        HttpParams httpParameters = new BasicHttpParams();
	        // Set the timeout in milliseconds until a connection is established.
	        int timeoutConnection = 3000;
	        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	        HttpClient httpClient = new DefaultHttpClient(httpParameters);

	        HttpResponse response = httpClient.execute(httpPost); 
	        HttpEntity entity = response.getEntity();
	        
	        //Checnking response 
	        if(entity!=null){
		    	 //Reading incoming data
		    	 InputStream inputStream = entity.getContent();
		    	 String result = readIncomingData(inputStream);
		    	 JSONObject jsonObj = new JSONObject(result);
		    	 apiResponse.put("responseCode",jsonObj.getString("responseCode"));
		    	 apiResponse.put("message",jsonObj.getString("msg"));
		    }else{
		    	Log.i(TAG, "HttpEntity is null");
		    }
	    }catch(Exception e){
	    	apiResponse.put("responseCode", "-1");
	    	apiResponse.put("message",e.getMessage()); 
	    	Log.e(TAG, e.getMessage());
	    }
		
		return apiResponse;
	}
	
	/**
	 * Fetches national and state party vote counts for stateId, returned under the keys
	 * nationalParties and stateParties. There are three outcomes: both lists on success, an empty
	 * map when the reply has no entity, and null on any exception. Callers must therefore check
	 * for null as well as for a missing key.
	 */
	public HashMap<String,ArrayList<PoliticalParty>> getLeadingParties(int stateId){
		
		HashMap<String, ArrayList<PoliticalParty>> apiResponse =  new HashMap<String, ArrayList<PoliticalParty>>();
		String apiMethodName = "leadingParties";
		// stateId travels in the query string of a POST with no body; for stateId 12 the URL ends
		// in leadingParties?stateId=12.
		String requestUrl = mRemoteServerURL + "/" + apiMethodName+ "?stateId="+Integer.toString(stateId);
		
		try{		
			//Creating connection
	        HttpPost httpPost = new HttpPost(requestUrl);
	        
	        HttpParams httpParameters = new BasicHttpParams();
	        // Set the timeout in milliseconds until a connection is established.
	        int timeoutConnection = 3000;
	        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	        
	        HttpClient httpClient = new DefaultHttpClient(httpParameters);
	        HttpResponse response = httpClient.execute(httpPost); 
	        HttpEntity entity = response.getEntity();
	        
	        //Checnking response 
	        if(entity!=null){
		    	 //Reading incoming data
		    	 InputStream inputStream = entity.getContent();
		    	 String result = readIncomingData(inputStream);
		    	 
		    	 JSONObject jsonObj = new JSONObject(result);
		    	 ArrayList<PoliticalParty> nationalParties = new ArrayList<PoliticalParty>();
		    	 ArrayList<PoliticalParty> stateParties = new ArrayList<PoliticalParty>();
	        	 //Creating party lists from json string
				 JSONArray parties = jsonObj.getJSONArray("nationalParties");
				
				 // Only shortName and votes are read from each entry. Other PoliticalParty fields
				 // keep whatever the no-argument constructor gives them.
				 for(int index = 0; index < parties.length(); index++){
	
					JSONObject obj = parties.getJSONObject(index);	
					PoliticalParty party = new PoliticalParty();
					party.setShortName(obj.getString("shortName"));
					party.setVoteCount(obj.getInt("votes"));
					nationalParties.add(party);
				 }
				 
				 // Both arrays must be present. If stateParties is missing, getJSONArray throws
				 // and the method returns null even though nationalParties already parsed.
				 parties = jsonObj.getJSONArray("stateParties");
				 for(int index = 0; index < parties.length(); index++){
	
					JSONObject obj = parties.getJSONObject(index);	
					PoliticalParty party = new PoliticalParty();
					party.setShortName(obj.getString("shortName"));
					party.setVoteCount(obj.getInt("votes"));
					stateParties.add(party);
				 }
				 
				 apiResponse.put("nationalParties",nationalParties);
				 apiResponse.put("stateParties",stateParties);
	        }else{
	        	Log.i(TAG, "HttpEntity is null");
	        	return apiResponse;
	        }
        }catch(Exception e){
        	// Replacing the map with null means a partial result, such as an already parsed
        	// national list, is never returned.
        	apiResponse = null;
        	Log.e(TAG, e.getMessage());
        }
		return apiResponse;
	}
	/**
	 * Reports utmMedium as the transaction id, together with the device ID, to a fixed external
	 * tracking endpoint, and ignores the reply. The result is true whenever execute returns,
	 * whatever the HTTP status. It is false if encoding, connecting or sending throws, including
	 * when either argument is null, because URLEncoder.encode rejects null.
	 */
	public Boolean CallSeventyNine( String utmMedium,String    _deviceID){	
		Boolean status = false;
		try
	    {
			// Both values are URL-encoded so spaces and separators cannot break the query string;
			// for example, a b&c becomes a+b%26c.
			String requestUrl =   "http://affiliate-tracker.example/aff_lsr?transaction_id=" +URLEncoder.encode(utmMedium, "UTF-8")+"&deviceID="+URLEncoder.encode(_deviceID, "UTF-8");
			//Creating connection
		    HttpPost httpPost = new HttpPost(requestUrl);
		    HttpParams httpParameters = new BasicHttpParams();
	        // Set the timeout in milliseconds until a connection is established.
	        int timeoutConnection = 3000;
	        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	        HttpClient httpClient = new DefaultHttpClient(httpParameters);
	        
	        httpClient.execute(httpPost); 
	        // Releases this client's connections as soon as its single request is done, since the
	        // response is never read.
	        httpClient.getConnectionManager().shutdown();
	      
	        status = true;
	    }catch(Exception e){
	    	status = false;
	    	Log.e(TAG, e.getMessage());
	    }
			return status;
		}
}
