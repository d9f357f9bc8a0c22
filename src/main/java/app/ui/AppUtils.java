package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.Time4eIDApp;
import com.syvoto.time4eid.app.activity.EditActivity;
import com.syvoto.time4eid.app.activity.LoginActivity;
import com.syvoto.time4eid.app.activity.MainActivity;
import com.syvoto.time4eid.app.enums.PinOperationType;
import com.syvoto.time4eid.sdk.v2.models.T4Token;
import com.syvoto.time4eid.sdk.v2.models.T4TokenId;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import app.listeners.ActivityResultHandler;
import app.listeners.TokenBaseActivity;

// utility methods definitions

public  abstract class AppUtils {

    public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("", Time4eIDApp.getLocale());
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("dd MMM, HH:mm", Time4eIDApp.getLocale());
    public static final SimpleDateFormat DATE_TIME_FORMAT_DEFAULT;

    static {
        new SimpleDateFormat("dd MMM yyyy", Time4eIDApp.getLocale());
        new SimpleDateFormat("dd MMM", Time4eIDApp.getLocale());
        new SimpleDateFormat("", Time4eIDApp.getLocale());
        DATE_TIME_FORMAT_DEFAULT = new SimpleDateFormat("", Time4eIDApp.getLocale());
    }

    public static void showCustomToast(Activity act, CharSequence text )
    {
        LayoutInflater inflater = act.getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) act.findViewById(R.id.custom_toast));

        // set a message
        TextView tv = (TextView) layout.findViewById(R.id.text);
        Toast toast = Toast.makeText(act,text, Toast.LENGTH_LONG);
        tv.setText(text);

        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

    }

    public static void showCustomToastWithoutGravity(Activity act, CharSequence text )
    {
        LayoutInflater inflater = act.getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) act.findViewById(R.id.custom_toast));

        // set a message
        TextView tv = (TextView) layout.findViewById(R.id.text);
        Toast toast = Toast.makeText(act,text, Toast.LENGTH_LONG);
        tv.setText(text);

        toast.setView(layout);
        toast.show();

    }

    /**
     * Checks if two Strings are equal only if none of them is null
     */
    
    public static boolean stringsEqualNonNull(String str1, String str2){
        if (str1!=null && str2!=null)
           return str1.equals(str2);
        
        return false;
            
    }
    

    public static void toggleSoftKeyboard(Context context){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

    }

    public static void hideSoftKeyboard(Context context, EditText editText){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }


    
    /**
     * Checks if a string is null or empty
     */
    public static boolean isNullOrEmpty(String field){
        if (field == null)
            return true;
        
        return field.length()==0;
    }

    public static boolean isNotEmpty(String field){
        if (field == null)
            return false;

        return field.length()>0;
    }
    
         
    
    /**
     * Resets the registration flags and starts a new LoginActivity in a new task,
     * destroying preceding activities.
     */
    public static void logoutToLogin(Activity currentActivity){

        PreferenceManager.getDefaultSharedPreferences(currentActivity).edit().putBoolean( "isGcmRegistered", false)
                .putBoolean("isCodeGone", false).putBoolean("isPlusGone", false).apply();

        Intent intent = new Intent(currentActivity, LoginActivity.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK ); //the existing task is cleared before the activity starts
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK ); //the activity starts in a new task
        intent.putExtra( "isLogout", true ); //tells the login screen it was reached through a logout
        currentActivity.startActivity(intent);
        currentActivity.finish();
    }

    public static void removeTokenAndReindex(TokenBaseActivity callingActivity, T4TokenId token){

        String tokenPos = (String) T4Token.find(token).getAppData("tokenPosition");

        T4Token.remove(token); //removes the token
            // reindexing tokens
        if (tokenPos != null) {
            int tokenPosDel = Integer.parseInt(tokenPos);

            // reindexing after deletion: tokens placed after the removed one move up by one
            for (T4Token t : T4Token.findAll()) {
                String position = (String) t.getAppData("tokenPosition");
                if (isNotEmpty(position) && Integer.parseInt(position) > tokenPosDel) {
                    t.setAppData("tokenPosition", Integer.toString(Integer.parseInt(position) - 1));
                }
            }
        }
            if (callingActivity instanceof MainActivity) {
                // from the main activity, the token list is refreshed
                MainActivity mainAct = (MainActivity) callingActivity;
                mainAct.refreshTokenList();
                return;
            }

            if (callingActivity instanceof EditActivity) {
                // if one is in the Edit Activity, back to main
                callingActivity.finish();
                return;
            }

            Log.w( "", "Activity not recognized in instanceof: try to perform onBackPressed()");
            callingActivity.onBackPressed();


    }

    /**
     * Performs the token synchronization through the given activity, asking for the pin first
     * when the token is pin protected and no password was given
     */
    public static void synchronizeToken(TokenBaseActivity activity, T4Token token, String uiPassword){

        if (TextUtils.isEmpty(uiPassword) && token.getProtection().isPinProtection()) {
            // show the pin fragment for the token
            HashMap params = new HashMap<>();
            params.put("pinOperationType", PinOperationType.SYNC_TOKEN.toInt()); //puts the operation type
            activity.showPinFragment(token, params);
            return;
        }

        // password given or pin not needed
        activity.showProgress();
        token.synchronize(uiPassword, activity, new ActivityResultHandler(activity, 2));
    }

    /**
     * Removes the first two occurrences of "http://"; returns an empty string for null or empty input.
     */
    public static String stripHttpPrefix(String url) {
        if (AppUtils.isNotEmpty(url)) {
            url = url.replaceFirst("http://", "");
            url = url.replaceFirst("http://", "");
        } else {
            url = "";
        }

        return url;
    }


    public static Bitmap toGrayscale(Bitmap bmpOriginal)
    {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation( 0 );
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmpOriginal, 0, 0, paint);

        return bmpGrayscale;
    }

}
