/*
 * Hosts the Unity player and bridges it to the platform SDK that J8SDK.getInstance picks. Unity
 * calls the ISDK methods, which forward game actions to the SDK on the UI thread; JSON from Unity
 * is first parsed into UserExtraData or PayParams. Each activity lifecycle event is passed to the
 * SDK after the base class handles it. Results go back to Unity through sendCallback, which
 * messages the callback game object by method name. Device details come from PhoneInfo and package
 * meta-data, and monitorPhoneStatus reports phone status changes.
 */
package org.jalvevo.j8sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.jalvevo.PhoneInfo;
import org.jalvevo.j8sdk.interfaces.IPhoneInfo;
import org.jalvevo.j8sdk.interfaces.ISDK;
import org.jalvevo.j8sdk.model.PayParams;
import org.jalvevo.j8sdk.model.UserExtraData;
import org.jalvevo.j8sdk.util.APNUtil;
import org.jalvevo.j8sdk.util.PackageMetaData;
import org.json.JSONObject;

public class J8UnityContext extends UnityPlayerActivity implements ISDK, IPhoneInfo {

    /**
     * Every callback is a message to this game object; the constants below are the method names
     * passed to sendCallback.
     */
    public final static String CALLBACK_GAMEOBJECT_NAME    = "Main Camera";
    public final static String CALLBACK_INIT               = "OnInitSuc";
    public final static String CALLBACK_LOGIN              = "OnLoginSuc";
    public final static String CALLBACK_LOGOUT             = "OnLogout";
    public final static String CALLBACK_BATTERY_CHANGED    = "OnBatteryChanged";
    public final static String CALLBACK_WIFI_CHANGED       = "OnWifiSignalChanged";
    public final static String CALLBACK_MOBILE_CHANGED     = "OnMobileSignalChanged";
    public final static String CALLBACK_SWITCH_LOGIN       = "OnSwitchLogin";
    public final static String CALLBACK_PAY                = "OnPaySuc";

    /**
     * Set in onCreate and used by every forwarding method, so none of them may run before
     * onCreate; it is null if J8SDK.getInstance failed.
     */
    private J8SDK sdk;

    public void sendCallback(String methodName, String params) {
        // A Unity message carries a string, so a null argument is sent as an empty one.
        if (params == null) params = "";
        UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME, methodName, params);
    }

    /**
     * The dialog appears only when APNUtil reports no network, and it does not wait for an answer:
     * onCreate goes on to create the SDK meanwhile.
     */
    private void checkNetwork() {
        if (!APNUtil.isNetworkAvailable(J8UnityContext.this)) {
            AlertDialog.Builder ab = new AlertDialog.Builder(J8UnityContext.this);
            ab.setMessage("网络未连接,请设置网络");
            ab.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    // Uses request code 0; the settings screen's result comes back through
                    // onActivityResult and is forwarded to the SDK like any other result.
                    startActivityForResult(intent, 0);
                }
            });
            ab.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Ends the whole process at once, without the usual activity shutdown.
                    System.exit(0);
                }
            });
            ab.show();
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        checkNetwork();

        // Creates or reuses the shared SDK, with this activity's manifest meta-data choosing the
        // class.
        sdk = J8SDK.getInstance( this );
        sdk.onActivityCreate( this );


    }

    /**
     * Each lifecycle method calls the base class first and then the SDK, so the SDK sees the
     * activity already in its new state.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onActivityRestart(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.onActivityStart( this );
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onActivityResume( this );
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onActivityPause( this );
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onActivityStop( this );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.onActivityDestroy( this );
    }

    @Override
    protected void onNewIntent( Intent intent ) {
        super.onNewIntent( intent );
        sdk.onActivityNewIntent( intent );
    }



    @Override
    public void onConfigurationChanged( Configuration newConfig ) {
        super.onConfigurationChanged( newConfig );
        sdk.onActivityConfigurationChanged( newConfig );
    }



    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        sdk.onActivityResult( requestCode, resultCode, data );

    }

    @Override
    public void initSDK() {

        // These bridge methods may be called from any thread. Each posts the SDK call to the UI
        // thread and returns no result, so outcomes reach Unity later through sendCallback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.init();
            }
        });
    }

    @Override
    public void login() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.login();
            }
        });
    }

    @Override
    public void loginCustom( final String data ) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.loginCustom( data );
            }
        });
    }

    @Override
    public void switchLogin() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.switchLogin();
            }
        });
    }

    @Override
    public void showAccountCenter() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.showAccountCenter();
            }
        });
    }

    @Override
    public void logout() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.logout();
            }
        });
    }

    @Override
    public void submitExtraData( String json ) {

        // The JSON is parsed on the calling thread before anything is posted; if parsing fails,
        // the request is dropped and no callback is sent from here.
        final UserExtraData extraData = parseGameData( json );
        if ( extraData == null ) return;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.submitExtraData( extraData );
            }
        });
    }

    @Override
    public void exit() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.exit();
            }
        });
    }

    @Override
    public void pay( String json ) {

        // Same pattern as submitExtraData: a bad JSON string means no payment is started.
        final PayParams params = parsePayParams( json );
        if ( params == null ) return;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.pay( params );
            }
        });

    }

    @Override
    public boolean isSupportExit() {
        // Unlike the actions above, the isSupport queries run directly on the calling thread and
        // return the SDK's answer.
        return sdk.isSupportExit();
    }

    @Override
    public boolean isSupportAccountCenter() {
        return sdk.isSupportAccountCenter();
    }

    @Override
    public boolean isSupportLogout() {
        return sdk.isSupportLogout();
    }

    /**
     * Fields are read in order. At the first missing or mistyped key, the exception is printed and
     * null is returned, so nothing is submitted. roleCTime and moneyNum are longs, while serverID
     * and vip are ints.
     */
    private UserExtraData parseGameData( String json ) {

        UserExtraData data = new UserExtraData();

        try {
            JSONObject jsonObject = new JSONObject( json );

            data.setDataType( jsonObject.getString( "dataType" ) );
            data.setRoleID( jsonObject.getString( "roleID" ) );
            data.setRoleName( jsonObject.getString( "roleName" ) );
            data.setRoleCTime( jsonObject.getLong( "roleCTime" ) );
            data.setRoleLevel( jsonObject.getString( "roleLevel" ) );
            data.setGuild( jsonObject.getString( "guild" ) );
            data.setServerID( jsonObject.getInt( "serverID" ) );
            data.setServerName( jsonObject.getString( "serverName" ) );
            data.setMoneyNum( jsonObject.getLong( "moneyNum" ) );
            data.setVip( jsonObject.getInt( "vip" ) );
            data.setIsCreateRole( jsonObject.getBoolean( "isCreateRole" ) );
        }
        catch ( Exception e ) {
            e.printStackTrace();
            return null;
        }


        return data;
    }

    /**
     * This parses like parseGameData, so on error null is returned and no payment starts. Here vip
     * is a string and roleLevel an int, the reverse of UserExtraData.
     */
    private PayParams parsePayParams( String json ) {

        PayParams params = new PayParams();

        try {
            JSONObject jsonObject = new JSONObject( json );

            params.setProductId(jsonObject.getString("productId"));
            params.setProductName(jsonObject.getString("productName"));
            params.setProductDesc(jsonObject.getString("productDesc"));
            params.setPrice(jsonObject.getInt("price"));
            params.setRatio(jsonObject.getInt("ratio"));
            params.setBuyNum(jsonObject.getInt("buyNum"));
            params.setCoinNum(jsonObject.getInt("coinNum"));

            params.setServerId(jsonObject.getString("serverId"));
            params.setServerName(jsonObject.getString("serverName"));

            params.setRoleId(jsonObject.getString("roleId"));
            params.setRoleName(jsonObject.getString("roleName"));
            params.setRoleLevel(jsonObject.getInt("roleLevel"));

            params.setVip( jsonObject.getString( "vip" ) );
            params.setGuild( jsonObject.getString( "guild" ) );
            params.setBalance( jsonObject.getLong( "balance" ) );

            params.setOrderID(jsonObject.getString("orderID"));
            params.setExtension(jsonObject.getString("extension"));
        }
        catch ( Exception e ) {
            e.printStackTrace();
            return null;
        }

        return params;

    }

    /**
     * Can be called from background threads, such as the executeProtocol thread, because the toast
     * is created on the UI thread.
     */
    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @SuppressWarnings("deprecation")
    public void monitorPhoneStatus() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Battery and Wi-Fi RSSI broadcasts go to a new J8BroadcastReceiver; each call to
                // monitorPhoneStatus registers another receiver and another signal listener.
                IntentFilter filter = new IntentFilter();

                filter.addAction( Intent.ACTION_BATTERY_CHANGED );
                filter.addAction( WifiManager.RSSI_CHANGED_ACTION );


                J8BroadcastReceiver receiver = new J8BroadcastReceiver();
                registerReceiver(receiver, filter);

                // The listener is created on the UI thread, whose looper delivers its signal
                // callbacks.
                TelephonyManager telephonyManager = (TelephonyManager) J8UnityContext.this.getSystemService(Context.TELEPHONY_SERVICE);
                telephonyManager.listen( new PhoneStateListener() {
                    @Override
                    public void onSignalStrengthsChanged( SignalStrength signalStrength ) {
                        super.onSignalStrengthsChanged(signalStrength);

                        int level = 0,
                                asu = signalStrength.getGsmSignalStrength();

                        // Map GSM ASU to a 0-4 signal level (99 means unknown)
                        if ( asu <= 2 || asu == 99 ) level = 0;
                        else if ( asu >= 12 ) level = 4;
                        else if ( asu >= 8  ) level = 3;
                        else if ( asu >= 5  ) level = 2;
                        else level = 1;

                        // Worked example: asu 10 is above 2, below 12 and at least 8, so the level
                        // is 3 and Unity gets "3". asu 99 or 2 gives 0, and asu 4 gives 1.
                        sendCallback( J8UnityContext.CALLBACK_MOBILE_CHANGED, String.valueOf( level ) );
                    }
                }, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS );
            }
        });


    }

    @Override
    public void quitApplication() {
        // finish only asks the activity to close, so sdk.quitApplication still runs right after it
        // on this instance.
        finish();
        sdk.quitApplication();
    }

    @Override
    public String getDeviceID() {
        // PhoneInfo answers the device queries on the calling thread, without involving the SDK.
        return PhoneInfo.getDeviceID( this );
    }

    @Override
    public String getModel() {
        return PhoneInfo.getModel();
    }

    @Override
    public String getNetworkCode() {
        return PhoneInfo.getNetworkCode( this );
    }

    @Override
    public String getNetworkType() {
        return PhoneInfo.getNetworkType( this );
    }

    @Override
    public String getResolution() {
        return PhoneInfo.getResolution( this );
    }

    @Override
    public String getOS() {
        return PhoneInfo.getOS();
    }

    @Override
    public String getTotalMemory() {
        return PhoneInfo.getTotalMemory( this );
    }

    @Override
    public String getAvailMemory() {
        return PhoneInfo.getAvailMemory( this );
    }

    @Override
    public String getChannelID() {
        // These return the same ids that genReqData adds to every server request.
        return J8Package.getChannelId( this );
    }

    @Override
    public String getGameID() {
        return J8Package.getGameId( this );
    }

    public String get9377Referer() {

        // Any failure to read the Referer meta-data is ignored, and a missing value becomes an
        // empty string, so callers never get null.
        String param = null;
        try {
            param = PackageMetaData.getString(this, "Referer");
        }
        catch ( Exception e ) {

        }

        if (param == null) {
            param = "";
        }

        return param;
    }


    public String get9377ADParam() {

        // Works like get9377Referer, but for the ADParam meta-data key.
        String param = null;
        try {
            param = PackageMetaData.getString(this, "ADParam");
        }
        catch ( Exception e ) {

        }

        if (param == null) {
            param = "";
        }

        return param;
    }



}
