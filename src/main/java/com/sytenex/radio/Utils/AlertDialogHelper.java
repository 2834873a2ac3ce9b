package com.sytenex.radio.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.StringRes;

import com.sytenex.radio.R;

/**
 * Each method builds and shows the dialog at once, so it must be called on the UI thread with a
 * context that can show a window.
 */
public class AlertDialogHelper
{
    //region PUBLIC METHODS

    /***
     * Muestra un mensaje de alerta con un boton de aceptar que cierra el dialog
     * @param context
     * @param stringRes
     */
    public static void showGeneralAlertDialog(Context context, int stringRes)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.alert);
        builder.setMessage(stringRes);
        // This button only cancels the dialog. Because cancelable is false below, pressing it is
        // the only way to close the dialog.
        builder.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Cerramos el dialog:
                dialog.cancel();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /***
     * Muestra un mensaje de alerta con un boton de aceptar que ejecuta la callack
     * @param context
     * @param stringRes
     * @param onClickListener
     */
    public static void showGeneralAlertDialog(Context context, int stringRes, boolean cancelable, DialogInterface.OnClickListener onClickListener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.alert);
        builder.setMessage(stringRes);
        // The caller's listener handles the accept click. The dialog still closes on that click,
        // even when the listener is null.
        builder.setPositiveButton(R.string.accept, onClickListener);
        builder.setCancelable(cancelable);
        builder.show();
    }

    /***
     * Muestra un mensaje de alerta con un boton de aceptar que ejecuta la callack
     * @param context
     * @param stringRes
     * @param onClickListener
     */
    public static void showGeneralAlertDialog(Context context, int stringRes, int title ,boolean cancelable, DialogInterface.OnClickListener onClickListener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // This works like the previous overload, but the title comes from the caller instead of
        // the fixed alert title.
        builder.setTitle(title);
        builder.setMessage(stringRes);
        builder.setPositiveButton(R.string.accept, onClickListener);
        builder.setCancelable(cancelable);
        builder.show();
    }

    /***
     * Este metodo es para mostrar un dialog de confirmacion al usuario, con un mensaje y dos botones (uno para cada action)
     * @param context
     * @param message
     * @param message_positiveButton
     * @param message_negativeButton
     * @param onClickListener
     */
    public static void showAcceptCancelDialog(Context context,
                                              @StringRes int message,
                                              @StringRes int message_positiveButton,
                                              @StringRes int message_negativeButton,
                                              DialogInterface.OnClickListener onClickListener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        // Both buttons share one listener, which must tell them apart by the which argument
        // (BUTTON_POSITIVE or BUTTON_NEGATIVE). This dialog has no title.
        builder.setPositiveButton(message_positiveButton, onClickListener);
        builder.setNegativeButton(message_negativeButton, onClickListener);
        // Back or an outside tap closes the dialog without calling the listener.
        builder.setCancelable(true);
        builder.show();
    }

    //endregion
}
