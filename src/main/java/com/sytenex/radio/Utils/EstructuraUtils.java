package com.sytenex.radio.Utils;

import android.app.Activity;

import com.google.gson.Gson;
import com.sytenex.radio.ParseObjects.Estructura.Estructura;

import java.io.InputStream;

public class EstructuraUtils
{
    //region PUBLIC METHODS

    /***
     * Se encarga de cargar desde un fichero json en assets la estructura local
     * @param context
     * @return
     */
    public static Estructura loadEstructuraFromAsset(Activity context)
    {
        try
        {
            InputStream is = context.getAssets().open("estructura_local.json");
            // The buffer is sized by available() and filled by a single read call. Any I/O or JSON
            // failure returns null.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "UTF-8");
            return new Gson().fromJson(json, Estructura.class);
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    //endregion
}
