package com.sytenex.ztnr.impl;

import android.content.Context;
import android.util.Log;

import com.sytenex.ztnr.custom.MediaClientError;
import com.sytenex.ztnr.interfaces.DateTime;
import com.sytenex.ztnr.interfaces.Encrypt;
import com.sytenex.ztnr.interfaces.StreamUrlResolver;
import com.sytenex.ztnr.model.Asset;
import com.sytenex.ztnr_lib.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;

/**
 * <p class="desc">
 * ZtnrClient retrieves the content url of an Asset.
 * It gets the current date/time and encrypts it, together with the asset id and language,
 * with the consumer key to generate a secure url.
 *</p>
 */

public class ZtnrClient implements StreamUrlResolver {

    private static final String TIME_ZONE_FORMAT = "dd-MM-yyyy kk:mm:ss";
    // the server gives its time without a zone, in Madrid's
    private static final String SERVER_TIME_ZONE = "Europe/Madrid";
    private static final String TAG = "ZtnrClient";

    private final Context mContext;
    private final Encrypt mEncrypt;
    private final DateTime mDateTime;

    /**
     * Main constructor.
     *
     * @param context
     *              The context Android environment.
     * @param encrypt
     *              Encrypt implementation to generate a secure token
     * @param timeZone
     *              A DateTime implementation to get current time
     */
    @Inject
    public ZtnrClient(Context context, Encrypt encrypt, DateTime timeZone) {
        this.mContext = context;
        this.mEncrypt = encrypt;
        this.mDateTime = timeZone;
    }

    /**
     * Resolve an asset url to play.
     *
     * @param asset
     *              The asset to be resolved
     * @param listener
     *              Callback(onResolved, onError)
     */
    @Override
    public void resolve(Asset asset, Callback listener) {
        getURL(asset, listener);
    }

    /**
     * Resolve a list of assets
     *
     * @param assets
     *              The list of assets to be played
     * @param itemListener
     *              Callback of the first asset
     * @param playListListener
     *              Callback with the rest of the playlist
     */
    @Override
    public void resolve(List<Asset> assets, final Callback itemListener,
                        final PlaylistCallback playListListener) {
        mDateTime.getTimeZone("http://www.broadcaster.example/comunes/hora/diahoracompleto.inc", new DateTime.Callback() {

            @Override
            public void onSuccess(String result) {
                List<String> urls = new ArrayList<>();
                Date datetime = null;
                SimpleDateFormat dateFormat = new SimpleDateFormat
                        (TIME_ZONE_FORMAT, Locale.getDefault());
                dateFormat.setTimeZone(TimeZone.getTimeZone(SERVER_TIME_ZONE));
                try {
                    datetime = dateFormat.parse(result);
                } catch (ParseException e) {
                    playListListener.onResolvingError(new MediaClientError(
                            mContext.getString(R.string.time_zone_format),
                            MediaClientError.Type.TIMEZONE));
                    return;
                }

                List<Asset> errorList = new ArrayList<>();
                for (int i = 0; i < assets.size(); i++) {
                    Asset asset = assets.get(i);
                    String token = generateToken(asset, datetime, playListListener);
                    if (token != null) {
                        String consumerResource = mContext.getString(
                                asset.getContentType().getConsumerResource(),
                                mContext.getString(R.string.defaultEndpoint),
                                mContext.getString(asset.getConsumer().getNameResource())
                        );

                        //If endpoint != null => select this endpoint, else default endpoint
                        if (asset.getEndpoint() != null) {
                            consumerResource = mContext.getString(
                                    asset.getContentType().getConsumerResource(),
                                    asset.getEndpoint(),
                                    mContext.getString(asset.getConsumer().getNameResource())
                            );
                        }

                        //URL of asset
                        try {
                            URL assetURL = new URL(consumerResource.concat(token));
                            if (i == 0) {
                                //First item => onResolved
                                itemListener.onResolved(assetURL.toString());
                                errorList.add(asset);
                            } else {
                                //Rest of items => add to url list
                                urls.add(assetURL.toString());
                            }
                        } catch (MalformedURLException e) {
                            errorList.add(asset);
                        }
                    }else{
                        errorList.add(asset);
                    }
                }
                assets.removeAll(errorList);
                playListListener.onResolved(urls, assets);
            }

            @Override
            public void onError(String message) {
                playListListener.onResolvingError(new MediaClientError(message, MediaClientError.Type.TIMEZONE));
            }
        });
    }

    /**
     * Get current date/time and generate the url.
     *
     * @param asset
     *              The asset that is going to be played.
     * @param listener
     *              Interface callback: onResolved or onError
     */
    private void getURL(final Asset asset, final Callback listener) {
        //if endpoint is set, configure this endpoint, else configure default
        String timeZoneEndpoint = mContext.getString(R.string.fullDateTime, mContext.getString(R.string.defaultEndpoint));
        if(asset.getEndpoint() != null){
            timeZoneEndpoint = mContext.getString(R.string.fullDateTime, asset.getEndpoint());
        }
        mDateTime.getTimeZone(timeZoneEndpoint,
                new DateTime.Callback() {
                    @Override
                    public void onSuccess(String fullDateTime) {
                        getURL(asset, fullDateTime, listener);
                    }

                    @Override
                    public void onError(String message) {
                        listener.onResolvingError(
                                new MediaClientError(message, MediaClientError.Type.TIMEZONE));
                    }
                });
    }

    /**
     * Parse the current date/time and generate the url.
     *
     * @param asset
     *              The asset that is going to be played.
     * @param fullDateTime
     *              Current date/time
     * @param listener
     *              Interface callback: onResolved or onError
     */
    private void getURL(Asset asset, String fullDateTime, Callback listener) {
        Date datetime = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat(TIME_ZONE_FORMAT, Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone(SERVER_TIME_ZONE));
        try {
            datetime = dateFormat.parse(fullDateTime);
            String token = generateToken(asset, datetime, listener);
            if (token != null){
                createUrl(asset, token, listener);
            }
        } catch (ParseException e) {
            listener.onResolvingError(new MediaClientError(
                    mContext.getString(R.string.time_zone_format),
                    MediaClientError.Type.TIMEZONE));
        }
    }

    /**
     * Encrypt the asset id, language and date/time with the consumer key.
     *
     * @param asset
     *              The asset to be played.
     * @param datetime
     *              The current date/time.
     * @param listener
     *              Interface that handles onResolved or on onError
     * @return
     *              Secure token
     */
    private String generateToken(Asset asset, Date datetime, Callback listener) {
        String string = asset.getId() + "_" + asset.getLanguage().toString() + "_" + datetime.getTime();
        try {
            return mEncrypt.encrypt(string,
                    mContext.getString(asset.getConsumer().getKeyResource()));
        } catch (MediaClientError e) {
            listener.onResolvingError(e);
            return null;
        }
    }

    /**
     * Encrypt the asset id, language and date/time of an asset of a list
     *
     * @param asset
     *              Asset to be played
     * @param datetime
     *              Current date/time
     * @param listener
     *              Interface that handles onResolved or onError
     * @return
     *              Secure token of the asset
     */
    private String generateToken(Asset asset, Date datetime, PlaylistCallback listener) {
        String string = asset.getId() + "_" + asset.getLanguage().toString() + "_" + datetime.getTime();
        try {
            return mEncrypt.encrypt(string,
                    mContext.getString(asset.getConsumer().getKeyResource()));
        } catch (MediaClientError e) {
            listener.onResolvingError(e);
            return null;
        }
    }

    /**
     * Create url of the asset
     * @param asset
     *              Asset to be played
     * @param token
     *              Secure token of the asset
     * @param listener
     *              Interface to handle OnResolved or onError
     */
    private void createUrl(Asset asset, String token, Callback listener) {

        Log.i(TAG, "Loading "+asset.getContentType()+" "+asset.getConsumer().name() + " quality");

        String consumerResource = mContext.getString(asset.getContentType().getConsumerResource(),
                mContext.getString(R.string.defaultEndpoint),
                mContext.getString(asset.getConsumer().getNameResource())
        );
        //If endpoint != null => select this endpoint, else default endpoint
        if (asset.getEndpoint() != null) {
            consumerResource = mContext.getString(
                    asset.getContentType().getConsumerResource(),
                    asset.getEndpoint(),
                    mContext.getString(asset.getConsumer().getNameResource())
            );
        }
        try {
            URL assetURL = new URL(consumerResource.concat(token));
            listener.onResolved(assetURL.toString());
        } catch (MalformedURLException e) {
            listener.onResolvingError(
                    new MediaClientError(e.toString(), MediaClientError.Type.URL));
        }
    }
}
