package com.sytenex.radio.Widgets.Detalle;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio.R;
import com.sytenex.radio.Utils.HtmlTagHandlerUtils;
import com.sytenex.radio.Utils.MovementCheckUtils;

/**
 * ViewHolder que contiene los elementos necesarios para un texto
 */
public class ViewHolderTexto extends RecyclerView.ViewHolder {

    TextView mText;

    public ViewHolderTexto(View view) {
        super(view);
        mText = view.findViewById(R.id.tv_texto_detalle);
    }

    /**
     * Coloca el texto del detalle
     *
     * @param contenido html para poder ser renderizado
     * @param context   Activity necesaria para gestionar los enlaces del texto
     */
    public void setTexto(String contenido, Context context) {
        if (contenido != null && !contenido.isEmpty()) {
            // Paragraph tags are stripped so the rendered text gets no extra paragraph spacing,
            // and NUL characters are removed.
            String html = contenido.replace("<p>", "").replace("</p>", "").replace("\0", "");
            Spanned text;
            // FROM_HTML_MODE_COMPACT exists only from API 24. Older versions use the legacy
            // overload with the same tag handler.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                text = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT, null, new HtmlTagHandlerUtils());
            } else {
                text = Html.fromHtml(html, null, new HtmlTagHandlerUtils());
            }
            mText.setText(text);
            // The context must be an Activity or this cast throws. With null or empty content, the
            // view keeps its previous text.
            mText.setMovementMethod(new MovementCheckUtils((Activity) context));
        }
    }
}
