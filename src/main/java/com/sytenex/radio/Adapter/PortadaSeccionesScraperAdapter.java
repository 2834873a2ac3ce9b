/*
 * Flattens the items of several scraped sections into one list and shows them as RecyclerView
 * rows. The first item of each section gets a large "destacado" row, and the other items get a
 * compact "reducido" row. When a social network list is given, one extra row with up to three
 * network icons is added at the end. init builds the flat list once. getItemCount and
 * getItemViewType both rely on the social row being the last position, and onBindViewHolder maps
 * every other position straight to an index in that list. Clicks are passed to the
 * IOnRecyclerItemClick listener or open other screens.
 */
package com.sytenex.radio.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio.Comparator.RedSocialComparator;
import com.sytenex.radio.Interfaces.IOnRecyclerItemClick;
import com.sytenex.radio.ParseObjects.Estructura.RedSocial;
import com.sytenex.radio.ParseObjects.Estructura.SeccionesPortada;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.ParseObjects.Scraper.Section;
import com.sytenex.radio.R;
import com.sytenex.radio.RNEGlide;
import com.sytenex.radio.Screen.SearchResultScreen_;
import com.sytenex.radio.Screen.TwitterScreen_;
import com.sytenex.radio.Utils.ArrayUtils;
import com.sytenex.radio.Utils.CustomTabsUtils;
import com.sytenex.radio.Utils.ImageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter para la portada de secciones del scraper.
 * <p>
 * Puede ser destacado, reducido o de salto a redes
 **/

public class PortadaSeccionesScraperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Contexto de la aplicacion
     */
    private Context mContext;
    /**
     * Lista de elementos para cada seccion
     */
    private List<ApiItem> mScraperItems;
    /**
     * Lista con la configuracion de las redes sociales
     */
    private List<RedSocial> mRedSocial;
    /**
     * Listener para enviar eventos en la vista de los items
     */
    private IOnRecyclerItemClick mIonRecyclerItemClick;
    /**
     * Seccion prefijada que contiene esta portada
     **/
    private SeccionesPortada mSeccionPortada;

    /**
     * Declaraciones para la identificacion del tipo de item en la vista
     **/
    private static final int TYPE_DESTACADO = 0;
    /**
     * These three codes are returned by getItemViewType and switched on in onCreateViewHolder.
     * They must stay distinct, because RecyclerView keeps a separate pool of recycled holders for
     * each code.
     */
    private static final int TYPE_REDUCIDO = 1;
    private static final int TYPE_RED_SOCIAL = 2;

    /**
     * Without a SeccionesPortada, mSeccionPortada stays null. showBlackPart and showHeader are
     * then false, so destacado rows never show the black header or take header clicks.
     */
    public PortadaSeccionesScraperAdapter(Context context, List<Section> sectionList, List<RedSocial> redSocialList,
                                          IOnRecyclerItemClick ionRecyclerItemClick) {
        super();
        init(context, sectionList, redSocialList, ionRecyclerItemClick);
    }

    public PortadaSeccionesScraperAdapter(Context context, List<Section> sectionList, List<RedSocial> redSocialList,
                                          SeccionesPortada seccionPortada, IOnRecyclerItemClick ionRecyclerItemClick) {
        super();
        // Stored only for the destacado header logic; init does not read it.
        mSeccionPortada = seccionPortada;
        init(context, sectionList, redSocialList, ionRecyclerItemClick);
    }

    /**
     * Metodo de inicializacion
     *
     * @param context             Contexto de la aplicacion
     * @param sectionList         Lista con las colecciones que vamos a mostrar
     * @param redSocialList       Redes sociales que vamos a mostrar
     * @param ionRecyclerOnClick  Eventos de los item que se pueden recibir con esta interface
     *
     **/
    private void init(Context context, List<Section> sectionList, List<RedSocial> redSocialList, IOnRecyclerItemClick ionRecyclerOnClick) {
        mContext = context;
        // Always starts as a new list, so the Section objects passed in are not changed by later
        // adapter work. mRedSocial, in contrast, keeps the caller's list by reference.
        mScraperItems = new ArrayList<>();
        mRedSocial = redSocialList;
        try {
            if (null != mRedSocial) {
                // Collections.sort reorders the caller's list in place. The position after sorting
                // decides which icon slot (mRed1, mRed2 or mRed3) a network takes.
                Collections.sort(mRedSocial, new RedSocialComparator());
            }
        } catch (Exception ignored) {
            // Si la ordenacion falla se mantiene el orden original.
        }

        mIonRecyclerItemClick = ionRecyclerOnClick;
        // A null or empty section list leaves mScraperItems empty, so the adapter shows no rows,
        // or just the social row when mRedSocial is not null.
        if (!ArrayUtils.isNullOrEmpty(sectionList)) {
            for (Section section : sectionList) {
                // Runs for every section, including those with no items, before any of its items
                // are copied.
                section.setParentReferenceToItems();
                if (section.hasItems()) {
                    // Items keep their section order. For example, sections of 3 and 2 items give
                    // 5 entries, at indexes 0-2 and 3-4.
                    mScraperItems.addAll(section.getItems());
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null only for a viewType outside the three codes, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder viewHolder = null;
        // Inflates with the parent's context rather than mContext. attachToRoot is false because
        // RecyclerView attaches the row itself.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case TYPE_DESTACADO:
                viewHolder = new DestacadoViewHolder(
                        inflater.inflate(R.layout.portada_secciones_destacado, parent, false));
                break;

            case TYPE_REDUCIDO:
                viewHolder = new ReducidoViewHolder(
                        inflater.inflate(R.layout.portada_secciones_reducido, parent, false));
                break;

            case TYPE_RED_SOCIAL:
                viewHolder = new RedSocialViewHolder(
                        inflater.inflate(R.layout.redes_layout, parent, false));
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class, not the view type. For content rows the position is also
        // the index into mScraperItems, because the social row comes after all of them.
        if (holder instanceof DestacadoViewHolder) {
            ((DestacadoViewHolder) holder).setData(mScraperItems.get(position));
        } else if (holder instanceof ReducidoViewHolder) {
            ((ReducidoViewHolder) holder).setData(mScraperItems.get(position));
        } else if (holder instanceof RedSocialViewHolder) {
            ((RedSocialViewHolder) holder).setData();
        }
    }

    @Override
    public int getItemViewType(int position) {
        int typeReturn;

        // Example: with 5 scraped items and a non-null mRedSocial, getItemCount is 6 and position
        // 5 is the social row. If mRedSocial is null, position 5 never exists.
        if (null != mRedSocial && position == mScraperItems.size()) {  // ultimo item, por eso, estamos contando con uno mas.
            typeReturn = TYPE_RED_SOCIAL;
        } else {
            // With sections of 3 and 2 items, positions 0 and 3 become destacado if
            // isFirstElementInSection marks the first item of each section.
            if (mScraperItems.get(position).isFirstElementInSection()) {  // El primer elemento de una seccion es el destacado
                typeReturn = TYPE_DESTACADO;
            } else {  // El resto reducidos
                typeReturn = TYPE_REDUCIDO;
            }
        }
        return typeReturn;
    }

    @Override
    public int getItemCount() {
        // A non-null but empty social list still adds the extra row. setData then leaves its icons
        // as they were.
        if (null != mRedSocial) {  // ultimo item, por eso, estamos contando con uno mas.
            return mScraperItems.size() + 1;
        }
        return mScraperItems.size();
    }

    /**
     * Large row for a section's first item. It carries the section name, an optional black header
     * with an open button, an image, a title and a play button.
     */
    public class DestacadoViewHolder extends RecyclerView.ViewHolder {

        private TextView mSectionName;

        private ImageView mImage;

        private TextView mPreTitle;

        private TextView mTitle;

        private ImageView mButtonPlay;

        private View mTopBlackView;

        private View mHeaderButton;

        public DestacadoViewHolder(View itemView) {
            super(itemView);

            mSectionName = (TextView) itemView.findViewById(R.id.section_name);
            mImage = (ImageView) itemView.findViewById(R.id.image);
            mPreTitle = (TextView) itemView.findViewById(R.id.pre_title);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mButtonPlay = (ImageView) itemView.findViewById(R.id.button_play);
            mTopBlackView = itemView.findViewById(R.id.top_black_view);
            mHeaderButton = itemView.findViewById(R.id.section_open);
        }

        /**
         * A null item leaves the recycled views exactly as they were from the previous bind.
         */
        public void setData(final ApiItem item) {
            // Si no tenemos datos, no enviaremos nada =D
            if (null != item) {
                // The name and header logic run only when the item has a parent section with a
                // non-null title.
                if (null != item.getParentSection() && null != item.getParentSection().getTitle()) {
                    mSectionName.setVisibility(View.VISIBLE);
                    mSectionName.setText(item.getParentSection().getTitle());

                    // True when the fixed portada section lists this section's title. Clicks then
                    // go to onScraperSectionClick instead of the catalogue search.
                    final boolean showBlackPart = null != mSeccionPortada && mSeccionPortada.contieneApartado(item.getParentSection().getTitle());  // Indicamos si hay que mostrar la parte negra o no
                    View.OnClickListener onClick = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener and mSeccionPortada are read at click time, not at bind
                            // time.
                            if (null != getAdapter().mIonRecyclerItemClick) {
                                if (showBlackPart) {
                                    getAdapter().mIonRecyclerItemClick.onScraperSectionClick(item.getParentSection(), getAdapter().mSeccionPortada);
                                } else if (null != item.getParentSection() &&
                                        null != item.getParentSection().getHtmlUrlCatalogo() &&
                                        null != getAdapter().mSeccionPortada && (getAdapter().mSeccionPortada.getTipo().equals("scraperSeccionPodcasts") || getAdapter().mSeccionPortada.getTipo().equals("scraperSeccion"))) {
                                    // The catalogue path from the section is appended to a fixed
                                    // base address to form the search URL.
                                    String url = "http://api.radio.example" + item.getParentSection().getHtmlUrlCatalogo();

                                    // Opens the search result screen with that URL, a fixed result
                                    // type and the section title as its heading.
                                    SearchResultScreen_.intent(getAdapter().mContext).mUrl(url).mResultType(3).mExtraTitle(item.getParentSection().getTitle()).start();
                                }
                            }
                        }
                    };
                    // La cabecera se muestra para apartados de la portada o secciones con catalogo
                    final boolean showHeader = showBlackPart || (null != getAdapter().mSeccionPortada
                            && (getAdapter().mSeccionPortada.getTipo().equals("scraperSeccionPodcasts") || getAdapter().mSeccionPortada.getTipo().equals("scraperSeccion"))
                            && null != item.getParentSection().getHtmlUrlCatalogo()
                            && !item.getParentSection().getHtmlUrlCatalogo().isEmpty());
                    // The header shows when showBlackPart is true, or when the portada type is one
                    // of the two scraper section types and the catalogue path is non-empty. The
                    // black view and the open button always share the same visibility.
                    if (showHeader) {
                        mTopBlackView.setVisibility(View.VISIBLE);
                        mHeaderButton.setVisibility(View.VISIBLE);
                    } else {
                        mTopBlackView.setVisibility(View.GONE);
                        mHeaderButton.setVisibility(View.GONE);
                    }
                    // Setting a null listener clears one left by an earlier bind of this recycled
                    // holder, so a row without a header takes no header clicks.
                    mSectionName.setOnClickListener(showHeader ? onClick : null);
                    mHeaderButton.setOnClickListener(showHeader ? onClick : null);
                } else {
                    mSectionName.setVisibility(View.GONE);
                }
                // A null long title is shown as empty text, so no stale title from a recycled row
                // stays visible.
                mTitle.setText(null == item.getLongTitle() ? "" : item.getLongTitle());

                // Cargamos la imagen
                mImage.post(new Runnable() {
                    @Override
                    public void run() {
                        // The two nested posts push the size read to a later turn of the view's
                        // message queue. mImage.getWidth and getHeight feed the resizer URL, so
                        // the size should be read once the view has been laid out.
                        mImage.post(new Runnable() {
                            @Override
                            public void run() {
                                String imageUrl = ImageUtils.getUrlResizerWithoutCrop(item.getImageSEO(), mImage.getWidth(), mImage.getHeight());
                                // Glide is skipped when mContext is an AppCompatActivity that is
                                // already destroyed. For any other kind of context the load always
                                // proceeds.
                                if (null != itemView && !(getAdapter().mContext instanceof AppCompatActivity
                                        && ((AppCompatActivity) getAdapter().mContext).isDestroyed())) {
                                    // centerCrop fills the view with the resized image, and the
                                    // placeholder shows until the load completes.
                                    RNEGlide.with(itemView.getContext()).load(imageUrl).placeholder(R.drawable.placeholder).centerCrop().into(mImage);
                                }
                            }
                        });
                    }
                });

                // Configuramos el evento del click en el item
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != getAdapter().mIonRecyclerItemClick) {
                            // Sends the tapped item together with the whole flattened list, not
                            // just the items of its own section.
                            getAdapter().mIonRecyclerItemClick.onScraperItemClick(item, getAdapter().mScraperItems);
                        }
                    }
                });
            }
        }

        /**
         * Gives the anonymous listeners and runnables inside this holder access to the outer
         * adapter's fields.
         */
        private PortadaSeccionesScraperAdapter getAdapter() {
            return PortadaSeccionesScraperAdapter.this;
        }
    }

    /**
     * ViewHolder para el item de los reducidos
     **/
    public class ReducidoViewHolder extends RecyclerView.ViewHolder {

        private ImageView mImage;

        private TextView mText;

        public ReducidoViewHolder(View itemView) {
            super(itemView);
            mImage = (ImageView) itemView.findViewById(R.id.image);
            mText = (TextView) itemView.findViewById(R.id.text);
        }

        /**
         * Same null rule and click handling as the destacado row, but with no section header. The
         * image load is posted only once.
         */
        public void setData(final ApiItem item) {
            // Si no tenemos datos, no enviaremos nada =D
            if (null != item) {
                mText.setText(null == item.getLongTitle() ? "" : item.getLongTitle());

                // Cargamos la imagen
                mImage.post(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the destacado row, no image is loaded at all when mContext is not
                        // an AppCompatActivity.
                        if (getAdapter().mContext instanceof AppCompatActivity) {
                            AppCompatActivity activity = (AppCompatActivity) getAdapter().mContext;
                            if (!activity.isDestroyed()) {
                                String imageUrl = ImageUtils.getUrlResizerWithoutCrop(item.getImageSEO(), mImage.getWidth(), mImage.getHeight());
                                if (null != itemView) {
                                    RNEGlide.with(itemView.getContext()).load(imageUrl).placeholder(R.drawable.placeholder).centerCrop().into(mImage);
                                }
                            }
                        }
                    }
                });

                // Configuramos el evento del click en el item
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != getAdapter().mIonRecyclerItemClick) {
                            getAdapter().mIonRecyclerItemClick.onScraperItemClick(item, getAdapter().mScraperItems);
                        }
                    }
                });
            }
        }

        private PortadaSeccionesScraperAdapter getAdapter() {
            return PortadaSeccionesScraperAdapter.this;
        }
    }

    /**
     * Clase para redes sociales
     **/
    public class RedSocialViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        // Redes sociales
        private ImageView mRed1;

        private ImageView mRed2;

        private ImageView mRed3;

        /**
         * Looks up three fixed icon slots. Slot n shows the network at index n-1 of the sorted
         * mRedSocial.
         */
        public RedSocialViewHolder(View itemView) {
            super(itemView);

            mRed1 = (ImageView) itemView.findViewById(R.id.portada_secciones_red1);
            mRed2 = (ImageView) itemView.findViewById(R.id.portada_secciones_red2);
            mRed3 = (ImageView) itemView.findViewById(R.id.portada_secciones_red3);
        }

        /**
         * Handles only lists of 1, 2 or 3 networks. Other sizes leave all three slots as inflated.
         * A type other than twitter, facebook or instagram leaves the slot visible and clickable
         * but keeps its current image.
         */
        public void setData() {
            if (null != mRedSocial) {
                if (1 == mRedSocial.size()) {  // Solo tenemos una red social

                    mRed1.setVisibility(View.VISIBLE);
                    mRed1.setOnClickListener(this);
                    // The type is matched without regard to case. The same
                    // twitter/facebook/instagram mapping repeats for every slot below.
                    if (mRedSocial.get(0).getTipo().equalsIgnoreCase("twitter")) {
                        mRed1.setImageResource(R.drawable.twitter);
                    } else if (mRedSocial.get(0).getTipo().equalsIgnoreCase("facebook")) {
                        mRed1.setImageResource(R.drawable.facebook);
                    } else if (mRedSocial.get(0).getTipo().equalsIgnoreCase("instagram")) {
                        mRed1.setImageResource(R.drawable.instagram);
                    }
                } else if (2 == mRedSocial.size()) {  // dos redes sociales

                    // With two networks, slot 3 is neither made visible nor given a listener here.
                    mRed1.setVisibility(View.VISIBLE);
                    mRed1.setOnClickListener(this);
                    mRed2.setVisibility(View.VISIBLE);
                    mRed2.setOnClickListener(this);

                    if (mRedSocial.get(0).getTipo().equalsIgnoreCase("twitter")) {
                        mRed1.setImageResource(R.drawable.twitter);
                    } else if (mRedSocial.get(0).getTipo().equalsIgnoreCase("facebook")) {
                        mRed1.setImageResource(R.drawable.facebook);
                    } else if (mRedSocial.get(0).getTipo().equalsIgnoreCase("instagram")) {
                        mRed1.setImageResource(R.drawable.instagram);
                    }

                    if (mRedSocial.get(1).getTipo().equalsIgnoreCase("twitter")) {
                        mRed2.setImageResource(R.drawable.twitter);
                    } else if (mRedSocial.get(1).getTipo().equalsIgnoreCase("facebook")) {
                        mRed2.setImageResource(R.drawable.facebook);
                    } else if (mRedSocial.get(1).getTipo().equalsIgnoreCase("instagram")) {
                        mRed2.setImageResource(R.drawable.instagram);
                    }
                } else if (3 == mRedSocial.size()) {  // tres redes sociales
                    // With three networks, all slots get this holder as their click listener, so
                    // onClick tells them apart by view id.
                    mRed1.setVisibility(View.VISIBLE);
                    mRed1.setOnClickListener(this);
                    mRed2.setVisibility(View.VISIBLE);
                    mRed2.setOnClickListener(this);
                    mRed3.setVisibility(View.VISIBLE);
                    mRed3.setOnClickListener(this);

                    if (mRedSocial.get(0).getTipo().equalsIgnoreCase("twitter")) {
                        mRed1.setImageResource(R.drawable.twitter);
                    } else if (mRedSocial.get(0).getTipo().equalsIgnoreCase("facebook")) {
                        mRed1.setImageResource(R.drawable.facebook);
                    } else if (mRedSocial.get(0).getTipo().equalsIgnoreCase("instagram")) {
                        mRed1.setImageResource(R.drawable.instagram);
                    }

                    if (mRedSocial.get(1).getTipo().equalsIgnoreCase("twitter")) {
                        mRed2.setImageResource(R.drawable.twitter);
                    } else if (mRedSocial.get(1).getTipo().equalsIgnoreCase("facebook")) {
                        mRed2.setImageResource(R.drawable.facebook);
                    } else if (mRedSocial.get(1).getTipo().equalsIgnoreCase("instagram")) {
                        mRed2.setImageResource(R.drawable.instagram);
                    }

                    if (mRedSocial.get(2).getTipo().equalsIgnoreCase("twitter")) {
                        mRed3.setImageResource(R.drawable.twitter);
                    } else if (mRedSocial.get(2).getTipo().equalsIgnoreCase("facebook")) {
                        mRed3.setImageResource(R.drawable.facebook);
                    } else if (mRedSocial.get(2).getTipo().equalsIgnoreCase("instagram")) {
                        mRed3.setImageResource(R.drawable.instagram);
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            // The view id selects the list index: red1 is 0, red2 is 1, red3 is 2.
            if (R.id.portada_secciones_red1 == v.getId()) {   // Apartados de redes sociales
                // Guards against a shorter list and a null type or URL. A twitter entry therefore
                // still needs a non-null URL, even though its branch never uses it.
                if (null != mRedSocial && mRedSocial.size() >= 1 && mRedSocial.get(0).getTipo() != null && mRedSocial.get(0).getUrl() != null) {
                    if (mRedSocial.get(0).getTipo().equalsIgnoreCase("twitter")) {
                        // Twitter opens the in-app Twitter screen with a fixed title, not the
                        // configured URL.
                        TwitterScreen_.intent(mContext).mTitle("Twitter").start();
                    } else if (mRedSocial.get(0).getTipo().equalsIgnoreCase("facebook")) {
                        // Facebook and Instagram both open the configured URL in a custom tab.
                        CustomTabsUtils.launchCustomTabItem(mContext, mRedSocial.get(0).getUrl());
                    } else if (mRedSocial.get(0).getTipo().equalsIgnoreCase("instagram")) {
                        CustomTabsUtils.launchCustomTabItem(mContext, mRedSocial.get(0).getUrl());
                    }
                }
            } else if (R.id.portada_secciones_red2 == v.getId()) {
                // Same checks as slot 1, applied to the second network; the list must hold at
                // least two entries.
                if (null != mRedSocial && mRedSocial.size() >= 2 && mRedSocial.get(1).getTipo() != null && mRedSocial.get(1).getUrl() != null) {
                    if (mRedSocial.get(1).getTipo().equalsIgnoreCase("twitter")) {
                        TwitterScreen_.intent(mContext).mTitle("Twitter").start();
                    } else if (mRedSocial.get(1).getTipo().equalsIgnoreCase("facebook")) {
                        CustomTabsUtils.launchCustomTabItem(mContext, mRedSocial.get(1).getUrl());
                    } else if (mRedSocial.get(1).getTipo().equalsIgnoreCase("instagram")) {
                        CustomTabsUtils.launchCustomTabItem(mContext, mRedSocial.get(1).getUrl());
                    }
                }
            } else if (R.id.portada_secciones_red3 == v.getId()) {
                // Same checks applied to the third network; the list needs at least three entries.
                if (null != mRedSocial && mRedSocial.size() >= 3 && mRedSocial.get(2).getTipo() != null && mRedSocial.get(2).getUrl() != null) {
                    if (mRedSocial.get(2).getTipo().equalsIgnoreCase("twitter")) {
                        TwitterScreen_.intent(mContext).mTitle("Twitter").start();
                    } else if (mRedSocial.get(2).getTipo().equalsIgnoreCase("facebook")) {
                        CustomTabsUtils.launchCustomTabItem(mContext, mRedSocial.get(2).getUrl());
                    } else if (mRedSocial.get(2).getTipo().equalsIgnoreCase("instagram")) {
                        CustomTabsUtils.launchCustomTabItem(mContext, mRedSocial.get(2).getUrl());
                    }
                }
            }
        }
    }
}
