/*
 * Shows a list of DetalleItem entries in a RecyclerView, picking one holder kind per entry.
 * getItemViewType maps each item to a view type, onCreateViewHolder inflates the matching holder
 * for that type, and onBindViewHolder repeats the same checks to cast the holder and hand it the
 * item's payload with the stored context. An item's raw type field is checked first against the
 * HtmlTextType constants, and only when it matches none of them does the parsed element type
 * decide. The three methods must keep the same mapping, or a bind would cast a holder of the wrong
 * class.
 */
package com.sytenex.radio.Widgets.Detalle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.R;
import com.sytenex.radio.Utils.Html.HtmlTextType;

import es.sytenex.parserlib.ParsedElement;

import java.util.List;

public class DetalleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * View types used when an item's type comes from its parsed element type rather than from a
     * raw HtmlTextType value.
     */
    private static final int TEXTO = 1;
    private static final int IMAGEN = 2;
    private static final int AUDIO = 3;
    private static final int NO_VALIDO = 4;
    /**
     * VIDEO shares the value 4 with NO_VALIDO, so every item that getItemViewType reports as
     * NO_VALIDO is also given a ViewHolderVideo by onCreateViewHolder.
     */
    private static final int VIDEO = NO_VALIDO;
    /**
     * Backing list, read by index on every count, type and bind call; the constructor keeps the
     * reference it is given.
     */
    private List<DetalleItem> mDetalleItems;
    /**
     * Context passed to each holder's setter during binding.
     */
    private Context mContext;

    public DetalleAdapter(List<DetalleItem> noticiaDetalles, Context mContext) {
        this.mDetalleItems = noticiaDetalles;
        this.mContext = mContext;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Stays null when viewType matches none of the branches below.
        RecyclerView.ViewHolder viewHolder = null;
        //Tipos 101-106: elementos en bruto indicados en DetalleItem.type.
        if(HtmlTextType.TYPE_HTML == viewType) {
            viewHolder = new ViewHolderTexto(inflater.inflate(R.layout.adapter_detalle_texto, parent, false));
        } else if(HtmlTextType.TYPE_TWEET == viewType){
            viewHolder = new ViewHolderTwitter(inflater.inflate(R.layout.adapter_detalle_twitter, parent, false));
        } else if(HtmlTextType.TYPE_INSTAGRAM == viewType){
            viewHolder = new ViewHolderInstagram(inflater.inflate(R.layout.adapter_detalle_instagram, parent, false));
        } else if(HtmlTextType.TYPE_FOTOGALERIA == viewType){
            viewHolder = new ViewHolderFotoGaleria(inflater.inflate(R.layout.adapter_detalle_fotogaleria, parent, false));
        } else if(HtmlTextType.TYPE_YOUTUBE == viewType){
            viewHolder = new ViewHolderYoutube(inflater.inflate(R.layout.detalle_youtube, parent, false));
        } else if(HtmlTextType.TYPE_FACEBOOK == viewType){
            viewHolder = new ViewHolderFacebook(inflater.inflate(R.layout.detalle_youtube, parent, false));
        }
        //Tipos derivados de ParsedElementType.
        else if(TEXTO == viewType) {
            viewHolder = new ViewHolderTexto(inflater.inflate(R.layout.adapter_detalle_texto, parent, false));
        } else if(IMAGEN == viewType) {
            viewHolder = new ViewHolderImagen(inflater.inflate(R.layout.adapter_detalle_imagen, parent, false));
        } else if(VIDEO == viewType){
            viewHolder = new ViewHolderVideo(inflater.inflate(R.layout.adapter_detalle_video, parent, false));
        } else if(AUDIO == viewType){
            viewHolder = new ViewHolderAudio(inflater.inflate(R.layout.adapter_detalle_audio, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The branches below mirror getItemViewType in the same order, so each cast matches the
        // holder that was created for this position's view type.
        DetalleItem item = mDetalleItems.get(position);

        if(-1 != item.type && item.type == HtmlTextType.TYPE_HTML) {
            // A payload of any other class leaves the holder untouched by this method; the same
            // holds for each type check below.
            if(item.datos instanceof String) {
                ((ViewHolderTexto) holder).setTexto(((String) item.datos), mContext);
            }
        }else if(-1 != item.type && item.type == HtmlTextType.TYPE_TWEET) {
            if(item.datos instanceof String) {
                ((ViewHolderTwitter)holder).setTweetId(((String) item.datos), mContext);
            }
        }else if(-1 != item.type && item.type == HtmlTextType.TYPE_INSTAGRAM) {
            if(item.datos instanceof String) {
                ((ViewHolderInstagram)holder).setInstagramIdentifier(((String) item.datos), mContext);
            }
        }else if(-1 != item.type && item.type == HtmlTextType.TYPE_FOTOGALERIA) {
            if(item.datos instanceof String) {
                ((ViewHolderFotoGaleria)holder).setFotoGaleria(((String) item.datos), item.title, mContext);
            }
        }else if(-1 != item.type && item.type == HtmlTextType.TYPE_YOUTUBE) {
            if(item.datos instanceof String) {
                ((ViewHolderYoutube)holder).setYoutubeVideo(((String) item.datos), mContext);
            }
        }else if(-1 != item.type && item.type == HtmlTextType.TYPE_FACEBOOK) {
            if(item.datos instanceof String) {
                ((ViewHolderFacebook)holder).setFacebookVideo(((String) item.datos), mContext);
            }
        }else {
            //Si no hay tipo en bruto, se usa el tipo del elemento parseado.
            if(item.tipo != null){
                if (item.tipo.equals(ParsedElement.ParsedElementType.TEXT)) {
                    if(item.datos instanceof String) {
                        ((ViewHolderTexto) holder).setTexto(((String)item.datos), mContext);
                    }
                } else if(item.tipo.equals(ParsedElement.ParsedElementType.IMAGE)) {
                    if(item.datos instanceof String) {
                        ((ViewHolderImagen) holder).setImage(((String)item.datos), item.title, mContext);
                    }
                }else if(item.tipo.equals(ParsedElement.ParsedElementType.AUDIO)){
                    // Audio and video payloads are ApiItem objects instead of strings; the video
                    // holder receives only the item's id and title.
                    if(item.datos != null && item.datos instanceof ApiItem) {
                        ((ViewHolderAudio) holder).setAudio(mContext, ((ApiItem) item.datos));
                    }
                }else if(item.tipo.equals(ParsedElement.ParsedElementType.VIDEO)){
                    if(item.datos != null && item.datos instanceof ApiItem) {
                        ((ViewHolderVideo) holder).setVideo(((ApiItem) item.datos).getId(), ((ApiItem) item.datos).getTitle(), mContext);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDetalleItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, an item with type -1 and tipo IMAGE fails all six raw checks and returns
        // IMAGEN (2), so onCreateViewHolder builds a ViewHolderImagen and onBindViewHolder calls
        // setImage with its string payload and title.
        DetalleItem item = mDetalleItems.get(position);

        if(-1 != item.type && item.type == HtmlTextType.TYPE_HTML) {
            return HtmlTextType.TYPE_HTML;
        }else if(-1 != item.type && item.type == HtmlTextType.TYPE_TWEET) {
            return HtmlTextType.TYPE_TWEET;
        }else if(-1 != item.type && item.type == HtmlTextType.TYPE_INSTAGRAM) {
            return HtmlTextType.TYPE_INSTAGRAM;
        }else if(-1 != item.type && item.type == HtmlTextType.TYPE_FOTOGALERIA) {
            return HtmlTextType.TYPE_FOTOGALERIA;
        }else if(-1 != item.type && item.type == HtmlTextType.TYPE_YOUTUBE) {
            return HtmlTextType.TYPE_YOUTUBE;
        }else if(-1 != item.type && item.type == HtmlTextType.TYPE_FACEBOOK) {
            return HtmlTextType.TYPE_FACEBOOK;
        }else {
            if(item.tipo != null) {
                if (item.tipo.equals(ParsedElement.ParsedElementType.TEXT)) {
                    return TEXTO;
                } else if (item.tipo.equals(ParsedElement.ParsedElementType.IMAGE)) {
                    return IMAGEN;
                } else if (item.tipo.equals(ParsedElement.ParsedElementType.VIDEO)) {
                    return VIDEO;
                } else if (item.tipo.equals(ParsedElement.ParsedElementType.AUDIO)) {
                    return AUDIO;
                }
            }
        }

        // Reached when tipo is null or matches none of the four parsed types; the value equals
        // VIDEO.
        return NO_VALIDO;
    }

}
