/*
 * Loads the SDK configuration from a raw JSON resource and publishes it through static fields.
 * These cover the two payment product lists, a billing public key, a currency code, base and
 * notice URLs, per-channel promotion flags and keys, and third-party login client settings.
 * readRawInfo reads the whole resource. parseJsonResult then runs, in order, parseIapInfo,
 * parseUrlData, parsePromotionInfo and the login step. A missing key throws JSONException and
 * stops the remaining steps, but fields set by earlier steps keep their new values. Until
 * readRawInfo succeeds, the lists are null and the other fields hold their initial values.
 */
package com.welriria.androidsdk.util;

import android.util.Log;

import com.welriria.androidsdk.pay.ProductBean;
import com.welriria.androidsdk.platform.pay.PlatformProductBean;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IapUtils {
	public final static String TAG = "IapUtils";
	/**
	 * Set from the configuration by parseUrlData.
	 */
	public static String BASE_URL = "";

	public static String NOTICE_URL = "";
	
	public final static String KEY_INFO = "kaixin001";
	
	//Google支付秘钥
    public static String base64EncodedPublicKey;
	
    //各推广渠道是否启用
    private static boolean[] isPromotions = new boolean[7];
	/**
	 * Returns the shared array itself, so a caller that writes into it changes the flags for all
	 * readers.
	 */
	public static boolean[] getIfPromotions() {
		return isPromotions;
	}
	
	
	//Google支付信息集合
	private static ArrayList<ProductBean> proForGoogleArrayList;
	/**
	 * Null until parseIapInfo has run.
	 */
	public static ArrayList<ProductBean> getProductBeanList() {
		return proForGoogleArrayList;
	}
	
	//平台支付信息集合
	private static ArrayList<PlatformProductBean> proForPlatformArrayList;
	public static ArrayList<PlatformProductBean> getProductBeanListForPlatform() {
		return proForPlatformArrayList;
	}
	
	public static String platformCode;
	public static boolean isPaymentBeCollect = false;
	public static String APP_KEY_APPSFLYER = "";	
	/**
	 * Stays 0 unless the flag at position 6 is true in the configuration.
	 */
	public static int APP_ID_PARTY = 0;
	public static String APP_KEY_PARTY = "";
	public static String APP_KEY_MOBVISTA = "";
	
	
	public static String APP_ID_CHARTBOOST = "";
	public static String APP_SIGNATURE_CHARTBOOST = "";
    public static String PLATFORM  = "";
    
    public static boolean ISORDERID = false;
	
	public static String OAUTH_CLIENT_ID;
	public static String OAUTH_CLIENT_SECRET;
	public static String OAUTH_CLIENT_NAME;
	public static String OAUTH_CALLBACK_INTENT;
    
    private static void parseIapInfo(JSONObject info) throws JSONException
    {

        // getString and getBoolean throw JSONException when a key is absent, which aborts the
        // whole parse.
        base64EncodedPublicKey = info.getString("googleIapKey");
    	platformCode = info.getString("platformCode");
    	
    	isPaymentBeCollect = info.getBoolean("isPaymentBeCollect");
    	
        JSONArray jsAr = info.getJSONArray("GoogleProducts");
    	proForGoogleArrayList = new ArrayList<ProductBean>();
        // Element i must hold an object keyed "product" plus its 1-based position. Element 0 holds
        // "product1" and element 2 holds "product3"; any other key throws.
        for (int i = 0; i < jsAr.length(); i++)
        {
            JSONObject subJs = jsAr.getJSONObject(i).getJSONObject("product"+(i+1));
            String productid = subJs.getString("productid");
            String des = subJs.getString("des");
            String title = subJs.getString("title");
            String price = subJs.getString("price");
            String amount = subJs.getString("amount");
            String gold = subJs.getString("gold");
            
            ProductBean bean = new ProductBean();
            bean.setTitle(title);
            bean.setDescription(des);
            bean.setPrice(price);
            bean.setPrice_amount_micros(amount);
            bean.setProductId(productid);
            bean.setGold(gold);
            // This list always uses the fixed currency "USD", while the platform list uses
            // platformCode.
            bean.setPrice_currency_code("USD");
            
            proForGoogleArrayList.add(bean);
        }
        

    	// Each call builds a new list, so running readRawInfo again rebuilds the products rather
    	// than appending to them.
    	proForPlatformArrayList= new ArrayList<PlatformProductBean>();
        JSONArray jsArPlatform = info.getJSONArray("PlatformProducts");
        
        for (int i = 0; i < jsArPlatform.length(); i++)
        {   	
        	JSONObject subJs = jsArPlatform.getJSONObject(i).getJSONObject("product"+(i+1));
        	PlatformProductBean bean = new PlatformProductBean();
            
            String productid = subJs.getString("productid");
            String des = subJs.getString("des");
            String title = subJs.getString("title");
            String price = subJs.getString("price");
            String amount = subJs.getString("amount");
            String gold = subJs.getString("gold");
            
            bean.setTitle(title);
            bean.setDescription(des);
            bean.setPrice(price);
            bean.setPrice_amount_micros(amount);
            bean.setGold(gold);
            
            bean.setProductId(productid);
            // The currency code comes from the configured platformCode instead of a fixed value.
            bean.setPrice_currency_code(platformCode);
            
            proForPlatformArrayList.add(bean);
        }
        PLATFORM  = info.getString("Platform");
        
        ISORDERID = info.getBoolean("isOrderid");
        
    }
    
    private static void parseJsonResult(String result) throws Throwable
    {
        JSONObject data = new JSONObject(result);
        Logcat.i(TAG, "data = " +data.toString() );
        //解析IAP信息
        parseIapInfo(data);
        
        parseUrlData(data);
        
        parsePromotionInfo(data);
        
        //解析第三方登陆的信息
        parseNaverLoginInfo(data);
    }
        
    private static void parseNaverLoginInfo(JSONObject info)throws JSONException {
        JSONObject naverLogin = info.getJSONObject("NaverLogin");
        
        OAUTH_CLIENT_ID = naverLogin.getString("client_id");
        OAUTH_CLIENT_SECRET = naverLogin.getString("client_secret");
        OAUTH_CLIENT_NAME = naverLogin.getString("client_name");
        OAUTH_CALLBACK_INTENT = naverLogin.getString("callback_intent");
        
        Logcat.i(TAG, "OAUTH_CLIENT_ID = " +OAUTH_CLIENT_ID + "  ,OAUTH_CLIENT_SECRET = ***" 
                + "  ,OAUTH_CLIENT_NAME = " + OAUTH_CLIENT_NAME + "  ,OAUTH_CALLBACK_INTENT = "+ OAUTH_CALLBACK_INTENT);
    }

    private static void parsePromotionInfo(JSONObject info) throws JSONException
    {
        JSONArray jsAr = info.getJSONArray("isPromotions");
        JSONArray jsArInfos = info.getJSONArray("promotionsInfo");
        // A flag's position in the array picks its key name in the switch, so the configuration
        // must list the flags in exactly this order.
        for(int i=0; i<jsAr.length(); i++)
        {
            JSONObject  sub=jsAr.getJSONObject(i);
            switch(i)
            {
                case 0:
                    isPromotions[i] = sub.getBoolean("Facebook");
                break;
                case 1:
                    isPromotions[i] = sub.getBoolean("Adbrix");
                break;
                case 2:
                    isPromotions[i] = sub.getBoolean("Appsflyer");
                    if(isPromotions[i])
                    {                       
                        // Detail entries are read by fixed index: 0 for position 2, 1 for position
                        // 3, 2 for position 5, 3 for position 6. Enabling only position 6 still
                        // requires the detail array to have an entry at index 3.
                        JSONObject  subInfos=jsArInfos.getJSONObject(0);
                        APP_KEY_APPSFLYER = subInfos.getString("Appsflyer");
                    }
                break;
                case 3:
                    isPromotions[i] = sub.getBoolean("ChartBoost");
                    if(isPromotions[i])
                    {                       
                        JSONObject  subInfos=jsArInfos.getJSONObject(1);                        
                        JSONObject subInfosChartboost = subInfos.getJSONObject("Chartboost");
                        
                        APP_ID_CHARTBOOST = subInfosChartboost.getString("id");
                        // The configuration must spell this key exactly "singnature".
                        APP_SIGNATURE_CHARTBOOST = subInfosChartboost.getString("singnature");
                    }
                break;
                case 4:
                    isPromotions[i] = sub.getBoolean("Interspace");
                break;
                case 5:
                    isPromotions[i] = sub.getBoolean("Mobvista");
                    if(isPromotions[i])
                    {                       
                        JSONObject  subInfos=jsArInfos.getJSONObject(2);
                        APP_KEY_MOBVISTA = subInfos.getString("Mobvista");
                    }
                break;
                case 6:
                    isPromotions[i] = sub.getBoolean("Party");
                    if(isPromotions[i])
                    {
                        JSONObject  subInfos=jsArInfos.getJSONObject(3);
                        APP_ID_PARTY = subInfos.getJSONObject("Party").getInt("id");
                        APP_KEY_PARTY = subInfos.getJSONObject("Party").getString("key");
                    }
                break;
                // Positions from 7 up are skipped, because the flag array holds only seven slots.
                default:
                        
                break;
            }
        }
        // Secret values are masked with *** so they never reach the log.
        Logcat.i(TAG, "APP_KEY_APPSFLYER = " +APP_KEY_APPSFLYER + "  ,APP_ID_CHARTBOOST = " +APP_ID_CHARTBOOST  + "  ,APP_SIGNATURE_CHARTBOOST = ***" 
                + "  ,APP_KEY_MOBVISTA = " + APP_KEY_MOBVISTA + "  ,APP_ID_PARTY = " + APP_ID_PARTY + " ,APP_KEY_PARTY = ***");
    }
   
    private static void parseUrlData(JSONObject info)throws JSONException {
        BASE_URL = info.getString("BASE_URL");
        NOTICE_URL = info.getString("NOTICE_URL");
        Logcat.i(TAG, "BASE_URL = " +BASE_URL + "  ,NOTICE_URL = " +NOTICE_URL);
    }
    
    public static void readRawInfo() throws Throwable{
        
    	// Turns off Logcat before parsing, so the Logcat.i calls below print nothing. The Log.d
    	// call here still prints, since it uses android.util.Log directly.
    	setDebugMode(false);
    	
		// Finds the raw resource by name through ResourceUtil. ViewUtil.mContext must already be
		// set before this call.
		InputStreamReader inputReader = new InputStreamReader(ViewUtil.mContext.getResources().openRawResource(ResourceUtil.getResourcesIdByName(ViewUtil.mContext, "raw", "config_info_2")), "UTF-8");
		BufferedReader bufReader = new BufferedReader(inputReader);
		String line ="";
		String result = "";

		while((line = bufReader.readLine()) != null)
			result += line;
		inputReader.close();
		// 配置中含有密钥，不输出原文
		Log.d(TAG, "config length = " + result.length());
		
		parseJsonResult(result);
    }
    
    /**
     * Sets the global Logcat switch used by every caller, not just this class.
     */
    public static void setDebugMode(boolean isDebug)
    {
    	Logcat.isDebugMode = isDebug;
    }
}
