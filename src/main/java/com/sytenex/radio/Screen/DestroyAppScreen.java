package com.sytenex.radio.Screen;

import android.app.Activity;
import android.os.Bundle;

import com.sytenex.radio.Utils.AppUtils;

/**
 * Pantalla que lanza el temporizador al terminar: detiene el audio y cierra la app
 */
public class DestroyAppScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleanup runs before finishAffinity closes this activity and every activity below it in
        // the same task.
        AppUtils.doActionsOnDestroyApp(this);
        finishAffinity();
    }
}
