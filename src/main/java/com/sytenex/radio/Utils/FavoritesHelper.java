/*
 * Adds or removes a favorite, or loads the favorites list, for the logged-in user through the
 * Gigya SDK and the app's Calls backend. Each public flow first checks that the SDK instance and a
 * valid session exist. It then requests account info. On success, a new thread reads UID,
 * UIDSignature and signatureTimestamp into a User and makes a synchronous Calls request. The
 * outcome goes back to the listener through activity.runOnUiThread. getProgramsInfo is separate:
 * it fetches each program's full data, one blocking call per item, on the caller's thread.
 */
package com.sytenex.radio.Utils;

import android.app.Activity;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.gigya.android.sdk.Gigya;
import com.gigya.android.sdk.GigyaCallback;
import com.gigya.android.sdk.api.GigyaApiResponse;
import com.gigya.android.sdk.network.GigyaError;
import com.gigya.android.sdk.session.SessionInfo;
import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.ParseObjects.Gigya.User;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;

import io.reactivex.Observable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoritesHelper
{
    //region CONSTANTS

    /***
     * Define the possible operations allowed
     */
    @IntDef(
            {
                    // @IntDef lets lint flag an int passed to updateFavorite that is not one of
                    // these; SOURCE retention leaves nothing at runtime.
                    OPERATION.REMOVE,
                    OPERATION.ADD,
            })
    @Retention(RetentionPolicy.SOURCE)

    public @interface OPERATION
    {
        // In updateFavorite, REMOVE selects Calls.delFavorite and ADD selects Calls.addFavorite.
        int REMOVE = 0;
        int ADD = 1;
    }

    //endregion

    //region PUBLIC METHODS

    public static void updateFavorite(final Activity activity, @OPERATION int operation, String remoteId, @NonNull IUpdateFavoriteListener listener)
    {
        //Required tokens:
        final Gigya gigya = Gigya.getInstance();

        // Without an SDK instance the method returns early and calls no listener method, so the
        // caller gets no result.
        if (gigya == null)
        {
            return;
        }

        SessionInfo session = gigya.getSession();

        // A missing or invalid session stops the flow before any request, and onNotLoggedIn is
        // posted to the UI thread.
        if (session == null || !session.isValid())
        {
            activity.runOnUiThread(listener::onNotLoggedIn);
            return;
        }

        // The account-info request is sent with an empty parameter map.
        final Map<String, Object> params = new HashMap<>();

        gigya.send("accounts.getAccountInfo", params, new GigyaCallback<GigyaApiResponse>()
        {
            @Override
            public void onSuccess(GigyaApiResponse response)
            {
                try
                {
                    // Calls returns its boolean result directly, so the backend request runs on
                    // this new thread rather than inside the SDK callback. Each exit path posts a
                    // single listener method back to the UI thread.
                    Thread myThread = new Thread(() ->
                    {
                        try
                        {
                            //Obtenemos los tokens necesarios para poder hacer la llamada al backend de gigya:
                            String UID = response.getField("UID", String.class);
                            String signature = response.getField("UIDSignature", String.class);
                            // The value is unboxed into a primitive, so a null field throws here,
                            // and the catch below reports onError.
                            long signatureTimeStamp = response.getField("signatureTimestamp", Long.class);

                            // All three tokens must be present and the timestamp must be positive;
                            // otherwise no backend call is made and onError is posted.
                            if (UID != null && signature != null && signatureTimeStamp > 0)
                            {
                                User user = new User();
                                user.setUID(UID);
                                user.setUIDSignature(signature);
                                user.setUIDSignatureTimestamp(signatureTimeStamp);

                                boolean success = false;

                                // An operation other than REMOVE or ADD matches no case, leaves
                                // success false and ends in onError.
                                switch (operation)
                                {
                                    case OPERATION.REMOVE:
                                        success = Calls.delFavorite(user, remoteId);
                                        break;
                                    case OPERATION.ADD:
                                        success = Calls.addFavorite(user, remoteId);
                                        break;
                                }

                                if (success)
                                {
                                    activity.runOnUiThread(listener::onSuccess);
                                }
                                else
                                {
                                    activity.runOnUiThread(listener::onError);
                                }
                            }
                            else
                            {
                                activity.runOnUiThread(listener::onError);
                            }
                        }
                        catch (Exception ex)
                        {
                            activity.runOnUiThread(listener::onError);
                        }
                    });

                    //Hacemos la llamada:
                    myThread.start();
                }
                catch (Exception e)
                {
                    // Covers failures while creating or starting the worker thread.
                    activity.runOnUiThread(listener::onError);
                }
            }

            @Override
            public void onError(GigyaError error)
            {
                // An SDK failure on the account-info request is reported as the same onError used
                // for backend failures.
                activity.runOnUiThread(listener::onError);
            }
        });
    }

    public static void getFavorites(final Activity activity, IFavoritesListener listener)
    {
        //Required tokens:
        final Gigya gigya = Gigya.getInstance();

        // As in updateFavorite, a missing SDK instance returns early with no listener callback.
        if (gigya == null)
        {
            return;
        }

        SessionInfo session = gigya.getSession();

        if (session == null || !session.isValid())
        {
            // Unlike updateFavorite, onNotLoggedIn is called directly on the caller's thread, not
            // posted through runOnUiThread.
            listener.onNotLoggedIn();
            return;
        }

        final Map<String, Object> params = new HashMap<>();

        gigya.send("accounts.getAccountInfo", params, new GigyaCallback<GigyaApiResponse>()
        {
            @Override
            public void onSuccess(GigyaApiResponse response)
            {
                try
                {
                    Thread myThread = new Thread(() ->
                    {
                        try
                        {
                            //Obtenemos los tokens necesarios para poder hacer la llamada al backend de gigya:
                            String UID = response.getField("UID", String.class);
                            String signature = response.getField("UIDSignature", String.class);
                            long signatureTimeStamp = response.getField("signatureTimestamp", Long.class);

                            if (UID != null && signature != null && signatureTimeStamp > 0)
                            {
                                //Creamos el objecto de usuario de la llamada:
                                User user = new User();
                                user.setUID(UID);
                                user.setUIDSignature(signature);
                                user.setUIDSignatureTimestamp(signatureTimeStamp);

                                // The favorites are fetched synchronously on this background
                                // thread, and the result is used as the unfiltered list.
                                ArrayList<ApiItem> favoritesList = Calls.getMyFavorites(user, 1, new ArrayList<>());

                                //Obtenemos solo los programas:
                                if(favoritesList.size() > 0)
                                {
                                    // The filtered list replaces the original only when filtering
                                    // succeeds; a null result keeps the full favorites, so a
                                    // filtering error never reaches the listener.
                                    ArrayList<ApiItem> filteredFavoritesList = getFilteredFavoritesList(favoritesList);

                                    if(filteredFavoritesList != null)
                                    {
                                        favoritesList = filteredFavoritesList;
                                    }
                                }

                                //Respondemos a la call de UI:
                                ArrayList<ApiItem> responseToUI = favoritesList;

                                //Devolvemos la lista filtrada:
                                activity.runOnUiThread(() -> listener.onSuccess(responseToUI));
                            }
                            else
                            {
                                // Missing or invalid tokens end the flow here without any
                                // favorites request.
                                activity.runOnUiThread(listener::onError);
                            }
                        }
                        catch (Exception ex)
                        {
                            activity.runOnUiThread(listener::onError);
                        }
                    });

                    //Hacemos la llamada:
                    myThread.start();
                }
                catch (Exception e)
                {
                    activity.runOnUiThread(listener::onError);
                }
            }

            @Override
            public void onError(GigyaError error)
            {
                activity.runOnUiThread(listener::onError);
            }
        });
    }

    /***
     * Filtrador por tipo de elemento
     * @param elementList
     * @return
     */
    private static ArrayList<ApiItem> getFilteredFavoritesList(ArrayList<ApiItem> elementList)
    {
        // Stays null if filtering or the cast throws, which tells getFavorites to keep the
        // unfiltered list.
        ArrayList<ApiItem> list = null;

        try
        {
            // Keeps, in their original order, only the items whose isRadioProgram returns true;
            // blockingGet runs synchronously. For example, five favorites with two radio programs
            // give a list of two.
            list = (ArrayList<ApiItem>) Observable.fromIterable(elementList)
                    .filter(ApiItem::isRadioProgram)
                    .toList().blockingGet();
        }
        catch (Exception e) { }

        return list;
    }

    public static List<ApiItem> getProgramsInfo(List<ApiItem> currentItemList)
    {
        // A null input returns this empty list.
        List<ApiItem> programs = new ArrayList<>();

        if (currentItemList != null)
        {
            //Nos recorremos todos los elementos de nuestra lista:
            for (int i = 0; i < currentItemList.size(); i++)
            {
                //Cogemos el programa:
                ApiItem program = Calls.getProgram(currentItemList.get(i).getId());

                // Lookups that return null are skipped, so the result can be shorter than the
                // input while keeping its order.
                if(program != null)
                {
                    programs.add(program);
                }
            }
        }

        return programs;
    }

    //endregion

    //region CALLBACKS

    public interface IUpdateFavoriteListener
    {
        /**
         * Posted on the UI thread after the backend confirms the add or the remove.
         */
        void onSuccess();

        /**
         * Posted on the UI thread for SDK errors, missing tokens, a failed backend call or any
         * exception in the flow.
         */
        void onError();

        /**
         * Posted when there is no valid session; no request is sent in that case.
         */
        void onNotLoggedIn();
    }

    public interface IFavoritesListener
    {
        /**
         * Receives, on the UI thread, the radio-program favorites, or the full list if filtering
         * failed.
         */
        void onSuccess(ArrayList<ApiItem> elementList);

        void onError();

        /**
         * Called synchronously from getFavorites on the caller's thread, not through
         * runOnUiThread.
         */
        void onNotLoggedIn();
    }

    //endregion
}
