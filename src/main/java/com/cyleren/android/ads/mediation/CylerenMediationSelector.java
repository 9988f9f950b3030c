/*
 * Loads an ad network adapter by reflection and forwards ad and lifecycle calls to it. loadAd
 * parses the mediation JSON for a class name and a parameter object, records impression URLs and
 * two flags, builds the named class with its no-argument constructor, and invokes its loadAd with
 * the context, listener, extras and parameters. The adapter class and instance are kept in fields
 * that showAd, getCurrency and the lifecycle methods share, and each of them forwards only once
 * both are set. Errors are caught and either reported through the listener or only printed.
 */
package com.cyleren.android.ads.mediation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.cyleren.android.ads.mediation.partners.CylerenCustomAdListener;
import com.cyleren.android.ads.mediation.partners.CylerenCustomIncentListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CylerenMediationSelector
{
    public Context context;
    private String adNetworkClass;
    private Map<String, Object> adParams;
    private String mediationJson;
    private Map<String, Object> extras;
    /**
     * Impression URLs from the latest parse, keyed by their index as a string; stays null until
     * loadAd runs with non-null JSON.
     */
    public Map<String, Object> mediationImpUrls = null;
    public boolean LOGS_ENABLED = false;
    /**
     * Both flags are recomputed from the class name on each parse that finds one, so callers
     * should read them after loadAd.
     */
    public boolean isPopUp = false;
    public boolean isIncent = false;
    /**
     * Set by loadAd or getCurrency and read by every forwarding method, which skips its call while
     * either is null.
     */
    private Class partnerClass = null;
    private Object partnerInstance = null;
    /**
     * Holds, per parameter key, a comma-separated list of every value seen for the offerwall
     * adapter checked below.
     */
    private SharedPreferences tapjoyPrefs;
        
    /**
     * Only stores its inputs; nothing is parsed until loadAd, and mExtras is later passed to the
     * adapter as its third argument.
     */
    public CylerenMediationSelector(Context mContext, String adSpotId, Map<String, Object> mExtras, String mMediation)
    {
        context = mContext;
        extras = mExtras;
        mediationJson = mMediation;
    }

    /*
     * Prefetch is to load ad
     */
    public void loadAd(CylerenCustomAdListener ad)
    {
        /*
         * Parse JSON String here to get adnetwork_params and adnetwork_class.
         */
        if (mediationJson != null)
        {
            if(LOGS_ENABLED){Log.i("cyleren", "CylerenMediationSelector mediation :: "+mediationJson);}

            JSONObject mediationObject = null;
            HashMap<String, Object> receivedMap = new HashMap<String, Object>();
            // Replaced on every parse, so URLs from an earlier load are dropped even when this
            // JSON has no impression entry.
            mediationImpUrls = new HashMap<String, Object>();

            try
            {
                mediationObject = new JSONObject(mediationJson);
                JSONObject networkParams = null;

                if(mediationObject.has("adnetwork_class"))
                {
                	adNetworkClass = mediationObject.getString("adnetwork_class");
                	// A class name containing any of the four substrings marks a pop-up; any other
                	// name clears the flag.
                	if(adNetworkClass != null && (adNetworkClass.indexOf("ChartboostInterstitial") != -1 || adNetworkClass.indexOf("Bee7") != -1  || adNetworkClass.indexOf("NativeXOfferwall") != -1 || adNetworkClass.indexOf("SupersonicOfferwall") != -1 ))
                    {
                		isPopUp = true;
                		if(LOGS_ENABLED){Log.i("cyleren", "CylerenMediationSelector mediation isPopUp:: "+isPopUp);}
                    }
                    else
                    {
                    	isPopUp = false;
                    	if(LOGS_ENABLED){Log.i("cyleren", "CylerenMediationSelector mediation isPopUp:: "+isPopUp);}
                    }
                	
                	// Only this one substring turns on the incentive flag and the preference
                	// bookkeeping further down.
                	if(adNetworkClass != null && (adNetworkClass.indexOf("TapjoyOfferwall") != -1))
                    {
                		isIncent = true;
                		
                		//create preferences and store unique params
                		if(context!=null){
          					// Multi-process mode is requested from API 11 on, where that constant
          					// exists; older versions open the same file in private mode.
          					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
          						tapjoyPrefs = context.getSharedPreferences("cyleren_tapjoy", Context.MODE_MULTI_PROCESS);
         					}else{
         						tapjoyPrefs = context.getSharedPreferences("cyleren_tapjoy", Context.MODE_PRIVATE);
         					}
         				}
                		
                		if(LOGS_ENABLED){Log.i("cyleren", "CylerenMediationSelector mediation isIncent:: "+isIncent);}
                    }
                    else
                    {
                    	isIncent = false;
                    	if(LOGS_ENABLED){Log.i("cyleren", "CylerenMediationSelector mediation isIncent:: "+isIncent);}
                    }
                }
                
                if(mediationObject.has("adnetwork_params"))
                {
                	networkParams = mediationObject.getJSONObject("adnetwork_params");
                    // Every parameter is copied unchanged into receivedMap, which becomes adParams
                    // for the adapter call.
                    Iterator keys = networkParams.keys();

                    while(keys.hasNext())
                    {
                        String key=keys.next().toString();
                        receivedMap.put(key, networkParams.get(key));

                        // An impression entry must be a JSON array; for example ["u0","u1"] is
                        // stored as {"0":"u0","1":"u1"}, and a non-array value throws into the
                        // catch below.
                        if(key != null && key.equals("impression"))
                        {
                        	JSONArray impressionUrls = networkParams.getJSONArray(key);

                    		for(int i = 0; i < impressionUrls.length(); i++)
                    		{
                    			if(LOGS_ENABLED){Log.i("cyleren", "impression url "+i+":: "+impressionUrls.getString(i));}
                    			mediationImpUrls.put(String.valueOf(i), impressionUrls.getString(i));
                    		}
                        }
                        
                        // For example, a stored "a,b" with incoming "c" becomes "a,b,c", while
                        // incoming "b" leaves it unchanged because it is already in the split
                        // list.
                        if(adNetworkClass != null && (adNetworkClass.indexOf("TapjoyOfferwall") != -1))
                        {
                        	if(tapjoyPrefs.contains(key))
                        	{
                        		String tempString = tapjoyPrefs.getString(key, null);
                        		
                        		if(tempString == null)
                        		{
                        			// A key stored with a null value is overwritten with the
                        			// current value instead of being appended to.
                        			tapjoyPrefs.edit().putString(key, networkParams.get(key).toString()).commit();
                        		}
                                else if(!Arrays.asList(tempString.split(",")).contains(networkParams.get(key).toString()))
                                {
                                  //key exists for app, append new token to existing string
                                  tempString =  tempString + "," +  networkParams.get(key).toString();
                                  //update preference
                                  tapjoyPrefs.edit().putString(key, tempString).commit();
                                }
                        	}
                        	else
                        	{
                        		//key does not exist, we add it normally
                          
                        		tapjoyPrefs.edit().putString(key, networkParams.get(key).toString()).commit();
                        	}                   
                        }
                    }
                }
                // Reached only when the whole parse succeeds; otherwise adParams keeps its earlier
                // value, which is null on a first call.
                adParams = receivedMap;
            }catch (Exception e) {
                if(LOGS_ENABLED){Log.i("cyleren", "json Exception"+e);}
                if(ad != null)
                {
                	try
                	{
                			// Failure is reported with code 0, and an exception thrown by the
                			// listener itself is only printed so the method goes on.
                			ad.onAdFailed(0);
                	}
                	catch (Exception e1)
                	{
                		if(LOGS_ENABLED){Log.i("cyleren", "Exception e1 "+e);}
                		e1.printStackTrace();
                	}
                }
                e.printStackTrace();
            }
        }

        if (adParams != null)
        {
            try {
      
            // The value must be a fully qualified class name with an accessible no-argument
            // constructor; if the key was absent, adNetworkClass is null, forName throws, and the
            // listener gets onAdFailed(0).
            this.partnerClass = Class.forName(adNetworkClass);
            this.partnerInstance = partnerClass.newInstance();
            } catch (Exception e) {
                if(LOGS_ENABLED){Log.i("cyleren", "Exception"+e);}
                if(ad != null)
                {
                	try
                	{
                			ad.onAdFailed(0);
                	}
                	catch (Exception e1)
                	{
                		if(LOGS_ENABLED){Log.i("cyleren", "Exception e1 "+e);}
                		e1.printStackTrace();
                	}
                }
                e.printStackTrace();
            }
        }

        // Both fields stay as an earlier load or getCurrency left them when this call could not
        // create a new instance.
        if (partnerInstance != null && partnerClass != null)
        {
            Class[] parameters = new Class[4];

            parameters[0] = Context.class;
            parameters[1] = CylerenCustomAdListener.class;
            parameters[2] = Map.class;
            parameters[3] = Map.class;

            try
            {
                // getDeclaredMethod sees only methods the adapter class declares itself, so a
                // loadAd it merely inherits is not found and ends in onAdFailed(0).
                Method loadAd = partnerClass.getDeclaredMethod("loadAd", parameters);
                // The argument order must match the parameter array: context, listener,
                // constructor extras, then the parsed JSON parameters.
                loadAd.invoke(partnerInstance, context, ad, extras, adParams);
            } catch (InvocationTargetException e)
            {
                // InvocationTargetException wraps whatever the adapter threw, so its cause is what
                // gets logged and printed.
                if(LOGS_ENABLED){Log.i("cyleren", "Exception InvocationTargetException "+e.getCause().getMessage());}
                e.getCause().printStackTrace();
                if(ad != null){ad.onAdFailed(0);}
            } catch (Exception e) {
                if(LOGS_ENABLED){Log.i("cyleren", "Exception::"+e);}
                e.printStackTrace();
                if(ad != null){ad.onAdFailed(0);}
            }
        }
    }

    /**
     * Calls the adapter's own no-argument showAd; before a successful load it does nothing, and
     * any error is only printed.
     */
    public void showAd()
    {
    	if(partnerInstance != null && partnerClass != null)
    	{
    		Class[] parameters = new Class[0];
            try
            {
            	Method showAd = partnerClass.getDeclaredMethod("showAd", parameters);
            	// Method.invoke treats a null argument array as no arguments, which matches the
            	// empty parameter list.
            	showAd.invoke(partnerInstance, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
    	}
    }

    /**
     * Like the other lifecycle methods below, this looks up a method the adapter declares itself,
     * and a missing method only prints NoSuchMethodException.
     */
    public void onPause()
    {
        if(LOGS_ENABLED){Log.i("cyleren", "onPause:: ");}
        if(partnerClass != null && partnerInstance != null)
        {
            if(LOGS_ENABLED){Log.i("cyleren", "onPause1:: ");
            Log.i("cyleren", "class name: " + partnerClass.toString() + ", object name : " + partnerInstance.toString());}

            Class[] parameters = new Class[0];
        
            try
            {
                Method onPause = partnerClass.getDeclaredMethod("onPause", parameters);
                onPause.invoke(partnerInstance, null);
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
    }

    /**
     * When both credentials are given, any loaded adapter is replaced by a fresh instance of the
     * fixed offerwall class, whose getCurrency is then called with the listener, both strings and
     * the context.
     */
    public void getCurrency(CylerenCustomIncentListener Listener,String appId, String secretKey)
    {
    	if(LOGS_ENABLED){Log.i("cyleren", "getCurrency:: ");}
    	
    	if(appId != null && secretKey != null)
    	{
    		try {
    			this.partnerClass = Class.forName("com.cyleren.android.ads.mediation.partners.TapjoyOfferwall");
                this.partnerInstance = partnerClass.newInstance();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
    	}
    	
    	if(LOGS_ENABLED){Log.i("cyleren", "getCurrency pref appid:: "+appId);}
    	// the secret itself is never written to the log
    	if(LOGS_ENABLED){Log.i("cyleren", "getCurrency pref secretkey:: "+(secretKey != null ? "<set>" : "null"));}
    	
    	// If either credential is null or no adapter instance exists, the listener is told through
    	// onUpdateFailedVirtualCurrency instead.
    	if(partnerInstance != null && partnerClass != null && appId != null && secretKey != null)
        {
    		Class[] parameters = new Class[4];
    		
    		parameters[0] = CylerenCustomIncentListener.class;
            parameters[1] = String.class;
            parameters[2] = String.class;
            parameters[3] = Context.class;
            
            try
            {
            	Method getCurrency = partnerClass.getDeclaredMethod("getCurrency", parameters);
            	getCurrency.invoke(partnerInstance, Listener, appId, secretKey, context);
            } catch (InvocationTargetException e)
            {
                // Errors after the call starts are only logged and printed; the listener receives
                // no failure callback for them.
                if(LOGS_ENABLED){Log.i("cyleren", "Exception InvocationTargetException "+e.getCause().getMessage());}
                e.getCause().printStackTrace();
            } catch (Exception e) {
            	 if(LOGS_ENABLED){Log.i("cyleren", "Exception::"+e);}
                 e.printStackTrace();
            }
        }
        else
        {
        	if(Listener != null)
        	{
        		Listener.onUpdateFailedVirtualCurrency("Failed. Tapjoy not initialised yet.");
        	}
        }
    }

    /**
     * Forwards to the adapter's onInvalidate, which is distinct from the onDestroy forwarded
     * further down.
     */
    public void destroyView()
    {
    	if(LOGS_ENABLED){Log.i("cyleren", "destroyView:: ");}

    	if(partnerClass != null && partnerInstance != null)
    	{
    		if(LOGS_ENABLED){Log.i("cyleren", "destroyView1:: ");}

    		Class[] parameters = new Class[0];
        
    		try
    		{
    			Method destroy = partnerClass.getDeclaredMethod("onInvalidate", parameters);
    			destroy.invoke(partnerInstance, null);
    		} catch (Exception e) {
            	e.printStackTrace();
    		}
    	}
    }
    
    /**
     * Forwards to the adapter's onResume; the line below logs the class and instance even when
     * LOGS_ENABLED is false.
     */
    public void onResume()
    {
        if(LOGS_ENABLED){Log.i("cyleren", "onResume in cyleren mediation:: ");}
        Log.i("cyleren", "class ad : " + partnerClass + " AND Object ad : " + partnerInstance);
        if(partnerClass != null && partnerInstance != null)
        {
            if(LOGS_ENABLED){Log.i("cyleren", "onResume1:: ");}

            Class[] parameters = new Class[0];
        
            try
            {
                Method onResume = partnerClass.getDeclaredMethod("onResume", parameters);
                onResume.invoke(partnerInstance, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

  /**
   * Forwards to the adapter's own onDestroy; the adapter fields are left set afterwards.
   */
  public void onDestroy()
    {
        if(LOGS_ENABLED){Log.i("cyleren", "onDestroy:: ");}
        if(partnerClass != null && partnerInstance != null)
        {
            if(LOGS_ENABLED){Log.i("cyleren", "onDestroy1:: ");}

            Class[] parameters = new Class[0];
        
            try
            {
                Method onDestroy = partnerClass.getDeclaredMethod("onDestroy", parameters);
                onDestroy.invoke(partnerInstance, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

  /**
   * Takes no configuration argument, so the adapter must declare an onConfigurationChanged with no
   * parameters.
   */
  public void onConfigurationChanged()
  {
  	if(LOGS_ENABLED){Log.i("cyleren", "onConfigurationChanged:: ");}
  	
  	if(partnerClass != null && partnerInstance != null)
      {
  		if(LOGS_ENABLED){Log.i("cyleren", "onConfigurationChanged1:: ");}

          Class[] parameters = new Class[0];
      
          try
          {
              Method onConfigurationChanged = partnerClass.getDeclaredMethod("onConfigurationChanged", parameters);
              onConfigurationChanged.invoke(partnerInstance, null);
          } catch (Exception e) {
              e.printStackTrace();
          }
      }
  }
  
   /**
    * Forwards the back key to the adapter; nothing is returned, so the caller cannot tell whether
    * the adapter handled it.
    */
   public void onBackPressed()
   {
  	 if(LOGS_ENABLED){Log.i("cyleren", "onBackPressed:: ");}
  	 
  	 if(partnerClass != null && partnerInstance != null)
       {
  		 if(LOGS_ENABLED){Log.i("cyleren", "onBackPressed1:: ");}
  		 Class[] parameters = new Class[0];
      
         try
         {
             Method onBackPressed = partnerClass.getDeclaredMethod("onBackPressed", parameters);
             onBackPressed.invoke(partnerInstance, null);
         } catch (Exception e) {
             e.printStackTrace();
         }
       }
   }
   
   public void onNewIntent(Intent intent)
   {
   	if(LOGS_ENABLED){Log.i("cyleren", "onNewIntent:: ");}
   	
   	if(partnerClass != null && partnerInstance != null)
       {
	   	if(LOGS_ENABLED){Log.i("cyleren", "onNewIntent1:: ");}
	   	 // The adapter method must take exactly one Intent parameter, and the caller's intent is
	   	 // passed through unchanged.
	   	 Class[] parameters = new Class[1];
	     parameters[0] = Intent.class;
	   	
	     try
	     {
	           Method onNewIntent = partnerClass.getDeclaredMethod("onNewIntent", parameters);
	           onNewIntent.invoke(partnerInstance, intent);
	     } catch (Exception e) {
	           e.printStackTrace();
	     }
       }
   }
}
