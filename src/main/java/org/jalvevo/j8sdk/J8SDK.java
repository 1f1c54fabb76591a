/*
 * Abstract base for a platform SDK whose concrete subclass is named in the app's manifest
 * meta-data, created by reflection and kept in a static field. Subclasses implement the game
 * actions and the activity lifecycle hooks that J8UnityContext forwards to them. For server calls,
 * a subclass passes a protocol to executeProtocol. That method adds gameId and channelId, encrypts
 * the result into a GET query, decrypts the reply and hands it to a listener on a background
 * thread. parseJ8Token turns such a reply into a J8Token and shows the server's message as a toast
 * when the reply reports failure.
 */
package org.jalvevo.j8sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.jalvevo.j8sdk.model.J8Token;
import org.jalvevo.j8sdk.model.PayParams;
import org.jalvevo.j8sdk.model.UserExtraData;
import org.jalvevo.j8sdk.util.DataTranslator;
import org.jalvevo.j8sdk.util.PackageMetaData;
import org.jalvevo.j8sdk.util.StreamTool;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class J8SDK {

    /**
     * Shared instance, set by the first getInstance call whose lookup and instantiation both
     * succeed.
     */
    private static J8SDK instance;

    public static J8SDK getInstance( Context context ) {

        // If reading the class name or creating the object throws, the stack trace is printed and
        // null is returned. The field stays null, so the next call tries again. The named class
        // needs an accessible no-argument constructor for newInstance.
        if ( instance == null ) {
            try {
                String className = getClassName( context );
                instance = (J8SDK) Class.forName( className ).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return instance;

    }

    // The concrete SDK implementation class is named in the manifest meta-data
    private static String getClassName( Context context ) throws PackageManager.NameNotFoundException {
        return PackageMetaData.getString( context, J8Constant.META_DATA_SDK );
    }

    public abstract void init();

    public abstract void login();

    public abstract void loginCustom( String data );

    public abstract void switchLogin();

    public abstract void showAccountCenter();

    public abstract void logout();

    public abstract void submitExtraData( UserExtraData data );

    public abstract void exit();

    public abstract void pay( PayParams params );

    public abstract boolean isSupportExit();

    public abstract boolean isSupportAccountCenter();

    public abstract boolean isSupportLogout();

    public abstract void quitApplication();

    public abstract void onActivityCreate( J8UnityContext context );
    public abstract void onActivityStart( J8UnityContext context );
    public abstract void onActivityPause( J8UnityContext context );
    public abstract void onActivityResume( J8UnityContext context );
    public abstract void onActivityStop( J8UnityContext context );
    public abstract void onActivityDestroy( J8UnityContext context );
    public abstract void onActivityNewIntent( Intent intent );
    public abstract void onActivityResult( int requestCode, int resultCode, Intent data );
    public abstract void onActivityConfigurationChanged( Configuration newConfig );
    public abstract void onActivityRestart( J8UnityContext context );

    /**
     * Supplies the activity that genReqData reads the game and channel ids from and that
     * parseJ8Token uses to show failure messages.
     */
    protected abstract J8UnityContext getJ8UnityContext();

    /**
     * The request and the listener both run on a new background thread, so onFinish is never
     * called on the UI thread. If any step throws, the listener gets null.
     */
    protected final void executeProtocol( final J8Protocol protocol, final ProtocolExecutionListener listener ) {

        new Thread( new Runnable() {
            @Override
            public void run() {
                try {

                    // genReqData writes gameId and channelId into the caller's own protocol object
                    // before encrypting it, so the request always carries both.
                    String reqContent = genReqData( protocol );
                    String resContent = getResData( reqContent );

                    if ( listener != null ) listener.onFinish( resContent );
                }
                catch ( Exception e ) {
                    e.printStackTrace();
                    if ( listener != null ) listener.onFinish( null );
                }
            }
        }).start();

    }

    private String getResData( String reqContent ) throws IOException {

        // SERVER_URL ends with the data= query parameter, so the encrypted request text becomes
        // that parameter's value. A 5000 ms connect timeout is set. If connecting fails or
        // getInputStream throws, for example on an error status, the IOException reaches
        // executeProtocol and the listener gets null.
        URL url = new URL( J8Constant.SERVER_URL + reqContent );
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod( "GET" );
        conn.setConnectTimeout( 5000 );

        InputStream inStream = conn.getInputStream();
        String rawData = new String( StreamTool.readInputStream( inStream ) );
        return DataTranslator.decrypt( rawData );
    }

    private String genReqData( J8Protocol protocol ) throws JSONException {

        String gameId = J8Package.getGameId( getJ8UnityContext() );
        String channelId = J8Package.getChannelId( getJ8UnityContext() );

        protocol.put( "gameId", gameId );
        protocol.put( "channelId", channelId );

        Log.e( "login: ", protocol.toString() );

        return DataTranslator.encrypt( protocol.toString() );
    }


    /**
     * Receives the decrypted response text, or null when building, sending or decrypting the
     * request failed.
     */
    public interface ProtocolExecutionListener {
        void onFinish( String content );
    }

    /**
     * Success means the integer result field equals 1; any other value, such as 0, marks failure.
     * On failure, the msg field is shown as a toast, which showToast posts to the UI thread, so
     * this may run on the executeProtocol thread. On success, all six string fields must be
     * present, and a missing one throws JSONException to the caller, as does a missing result or
     * msg.
     */
    protected final J8Token parseJ8Token( String content ) throws JSONException {

        J8Token token = new J8Token();

        JSONObject jsonObject = new JSONObject( content );

        boolean suc = jsonObject.getInt( "result" ) == 1;
        token.setSuc( suc );

        if ( suc ) {

            token.setUserID( jsonObject.getString( "userId" ) );
            token.setSdkUserID( jsonObject.getString( "sdkUserId" ) );
            token.setUsername( jsonObject.getString( "userName" ) );
            token.setSdkUsername( jsonObject.getString( "sdkUserName" ) );
            token.setToken( jsonObject.getString( "token" ) );
            token.setExtension( jsonObject.getString( "extension" ) );

        }
        else {
            getJ8UnityContext().showToast( jsonObject.getString( "msg" ));
        }

        return token;
    }



}
