// Stand-in for the Gigya SDK's Gigya: sign-in with local accounts. There is no session until the screen-set
// "RTVE-RegistrationLogin-mobile" (a small dialog with email, password and a login button, shown over the resumed
// activity) logs an email in: the account's UID is derived from the email, its first name is the email's user part
// and it gets a photo URL; the session is kept in SharedPreferences until logout(). "RTVE-ProfileUpdate" is a dialog
// that changes the first name. send("accounts.getAccountInfo") answers UID, UIDSignature (Base64 of the HMAC-SHA1
// of "<signatureTimestamp>_<UID>" keyed with SIGNATURE_KEY) and signatureTimestamp (seconds).
// Set up with Gigya.setApplication(application) from the Application; getInstance() is null before.
package com.gigya.android.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.util.Base64;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.gigya.android.sdk.account.models.GigyaAccount;
import com.gigya.android.sdk.account.models.Profile;
import com.gigya.android.sdk.api.GigyaApiResponse;
import com.gigya.android.sdk.network.GigyaError;
import com.gigya.android.sdk.session.SessionInfo;
import com.gigya.android.sdk.ui.plugin.GigyaPluginEvent;
import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Gigya {

    public static final String SIGNATURE_KEY = "gigya-stand-in-key";

    private static final String PREFERENCES = "gigya_stand_in_session";
    private static final String KEY_SESSION_TOKEN = "session_token";
    private static final String KEY_UID = "uid";
    private static final String KEY_FIRST_NAME = "first_name";
    private static final String PHOTO_URL = "http://img.gigya.example/photos/%s.jpg";

    private static Gigya sInstance;

    private final SharedPreferences mPreferences;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private WeakReference<Activity> mResumedActivity = new WeakReference<>(null);

    private Gigya(Application application) {
        mPreferences = application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                mResumedActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (mResumedActivity.get() == activity) mResumedActivity = new WeakReference<>(null);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static void setApplication(Application application) {
        sInstance = new Gigya(application);
    }

    public static Gigya getInstance() {
        return sInstance;
    }

    public SessionInfo getSession() {
        String sessionToken = mPreferences.getString(KEY_SESSION_TOKEN, null);
        return sessionToken != null ? new SessionInfo(sessionToken) : null;
    }

    public void logout() {
        mPreferences.edit().clear().apply();
    }

    /**
     * Unlike the SDK, which loads the site's configured screen-set into a web view, this stub
     * opens a local dialog only for the two names below and ignores fullScreen and params. It
     * calls onError at once for any other name, when no activity is resumed, or for profile update
     * without a session.
     */
    public void showScreenSet(String screenSet, boolean fullScreen, Map<String, Object> params, GigyaPluginCallback callback) {
        Activity activity = mResumedActivity.get();
        if (activity != null && "RTVE-RegistrationLogin-mobile".equals(screenSet)) {
            showLogin(activity, screenSet, callback);
        } else if (activity != null && "RTVE-ProfileUpdate".equals(screenSet) && getSession() != null) {
            showProfileUpdate(activity, screenSet, callback);
        } else {
            callback.onError(new GigyaPluginEvent());
        }
    }

    /**
     * This stub ignores invalidateCache and builds the account from the stored session, where the
     * SDK asks the accounts service; the callback still runs later on the main thread.
     */
    public void getAccount(boolean invalidateCache, GigyaCallback<GigyaAccount> callback) {
        mHandler.post(() -> {
            if (getSession() != null) callback.onSuccess(getAccount());
            else callback.onError(new GigyaError());
        });
    }

    /**
     * The SDK sends any API call to the server, but this stub answers only accounts.getAccountInfo
     * and ignores params. It signs the UID locally with the fixed SIGNATURE_KEY rather than
     * getting a server-made signature.
     */
    public void send(String api, Map<String, Object> params, GigyaCallback<GigyaApiResponse> callback) {
        mHandler.post(() -> {
            if (getSession() != null && "accounts.getAccountInfo".equals(api)) {
                String uid = mPreferences.getString(KEY_UID, null);
                long signatureTimestamp = System.currentTimeMillis() / 1000;
                JsonObject json = new JsonObject();
                json.addProperty("UID", uid);
                json.addProperty("UIDSignature", sign(signatureTimestamp + "_" + uid));
                json.addProperty("signatureTimestamp", signatureTimestamp);
                callback.onSuccess(new GigyaApiResponse(json));
            } else {
                callback.onError(new GigyaError());
            }
        });
    }

    private void showLogin(Activity activity, String screenSet, GigyaPluginCallback callback) {
        EditText email = new EditText(activity);
        email.setHint("Email");
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        EditText password = new EditText(activity);
        password.setHint("Contraseña");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button login = new Button(activity);
        login.setText("Iniciar sesión");

        Dialog dialog = showDialog(activity, screenSet, callback, email, password, login);
        // Any email with text before its '@' and any non-empty password log in here, with no check
        // against an account; the same email, in any letter case, always gives the same UID.
        login.setOnClickListener(v -> {
            String address = email.getText().toString().trim();
            if (address.indexOf('@') < 1) {
                email.setError("Email no válido");
            } else if (password.getText().length() == 0) {
                password.setError("Introduce la contraseña");
            } else {
                String uid = UUID.nameUUIDFromBytes(address.toLowerCase().getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
                mPreferences.edit()
                        .putString(KEY_SESSION_TOKEN, UUID.randomUUID().toString())
                        .putString(KEY_UID, uid)
                        .putString(KEY_FIRST_NAME, address.substring(0, address.indexOf('@')))
                        .apply();
                callback.onLogin(getAccount());
                dialog.dismiss();
            }
        });
    }

    private void showProfileUpdate(Activity activity, String screenSet, GigyaPluginCallback callback) {
        EditText firstName = new EditText(activity);
        firstName.setHint("Nombre");
        firstName.setText(mPreferences.getString(KEY_FIRST_NAME, ""));
        Button save = new Button(activity);
        save.setText("Guardar");

        Dialog dialog = showDialog(activity, screenSet, callback, firstName, save);
        save.setOnClickListener(v -> {
            String name = firstName.getText().toString().trim();
            if (name.isEmpty()) {
                firstName.setError("Introduce el nombre");
            } else {
                mPreferences.edit().putString(KEY_FIRST_NAME, name).apply();
                dialog.dismiss();
            }
        });
    }

    private Dialog showDialog(Activity activity, String screenSet, GigyaPluginCallback callback, View... views) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (View view : views) layout.addView(view);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(d -> callback.onHide(new GigyaPluginEvent(), screenSet));
        dialog.show();
        return dialog;
    }

    private GigyaAccount getAccount() {
        String uid = mPreferences.getString(KEY_UID, null);
        return new GigyaAccount(new Profile(mPreferences.getString(KEY_FIRST_NAME, null), String.format(PHOTO_URL, uid)));
    }

    private static String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SIGNATURE_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
