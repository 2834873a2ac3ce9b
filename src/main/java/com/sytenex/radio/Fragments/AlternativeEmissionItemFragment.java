/*
 * Renders one alternative live broadcast (an OtroDirecto) as a card whose look depends on where a
 * supplied current time falls against the broadcast's start and end. Callers set the broadcast and
 * the time through the two setters before the views are bound; afterViews then runs setData, which
 * reveals one of four layouts: a countdown before the start, a live card between start and end,
 * and nothing afterwards, each with an image and a text-only variant. Only the live case sets
 * isPlayable, which clickRoot requires before starting audio or video playback.
 */
package com.sytenex.radio.Fragments;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sytenex.radio.ParseObjects.Estructura.OtroDirecto;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.R;
import com.sytenex.radio.RNEGlide;
import com.sytenex.radio.Screen.MediaScreen;
import com.sytenex.radio.Screen.PlayerCore.ZtnerUtils;
import com.sytenex.radio.Utils.MultimediaLauncherUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

@EFragment(R.layout.alternative_emission_item_fragment)
public class AlternativeEmissionItemFragment extends Fragment {

    @ViewById(R.id.special_emission_layout1)
    public RelativeLayout mSpecialEmissionLayout1;
    @ViewById(R.id.special_emission_text1)
    public TextView mSpecialEmissionText1;
    @ViewById(R.id.img1)
    public ImageView mImage1;
    @ViewById(R.id.special_emission_play1)
    public ImageView mPlay1;
    @ViewById(R.id.img_play_video1)
    public ImageView mImgPlayVideo1;
    @ViewById(R.id.special_emission_layout2)
    public RelativeLayout mSpecialEmissionLayout2;
    @ViewById(R.id.special_emission_top_text2)
    public TextView mSpecialEmissionTopText2;
    @ViewById(R.id.special_emission_text2)
    public TextView mSpecialEmissionText2;
    @ViewById(R.id.img2)
    public ImageView mImage2;
    @ViewById(R.id.special_emission_play2)
    public ImageView mPlay2;
    @ViewById(R.id.special_emission_layout3)
    public RelativeLayout mSpecialEmissionLayout3;
    @ViewById(R.id.special_emission_text3)
    public TextView mSpecialEmissionText3;
    @ViewById(R.id.special_emission_play3)
    public ImageView mPlay3;
    @ViewById(R.id.special_emission_layout4)
    public RelativeLayout mSpecialEmissionLayout4;
    @ViewById(R.id.special_emission_top_text4)
    public TextView mSpecialEmissionTopText4;
    @ViewById(R.id.special_emission_text4)
    public TextView mSpecialEmissionText4;
    @ViewById(R.id.special_emission_play4)
    public ImageView mPlay4;


    private OtroDirecto mOtroDirecto;
    private Context mContext;
    /**
     * Reference instant for every comparison; it comes from the caller, not the clock, so the card
     * reflects the time it was given.
     */
    private DateTime mFechaHoraActual;
    /**
     * Becomes true only in the live branch of setData and is never cleared here; it gates
     * clickRoot.
     */
    private boolean isPlayable;


    public AlternativeEmissionItemFragment() {
    }

    @AfterViews
    public void afterViews() {
        mContext = getContext();
        // Context, time and broadcast must all be present; nothing in this class calls setData
        // again if a setter runs after the views are bound.
        if (!(mContext == null || mFechaHoraActual == null || mOtroDirecto == null)) {
            setData();
        }
    }

    @UiThread
    public void setData() {
        try {
            // Both bounds are read in the Europe/Madrid zone before being compared with
            // mFechaHoraActual as instants; an exception anywhere in this method is caught below
            // and skips the remaining steps.
            DateTime fechaHoraInicio = new DateTime(mOtroDirecto.getFechaHoraInicio(), DateTimeZone.forID("Europe/Madrid"));
            DateTime fechaHoraFin = new DateTime(mOtroDirecto.getFechaHoraFin(), DateTimeZone.forID("Europe/Madrid"));

            // Strictly before the start gives the countdown card; exactly at the start falls
            // through to the live check.
            if (mFechaHoraActual.isBefore(fechaHoraInicio)) {
                String timeTextDays = mContext.getString(R.string.left) + " ";
                // Days, hours and minutes are printed, each followed by a space, and seconds are
                // dropped. For example, 10:00 to 12:30 the next day prints "1d 2h 30m " after the
                // left string; Joda omits zero fields by default, so a 45-minute gap prints "45m
                // ".
                Period period = new Period(mFechaHoraActual, fechaHoraInicio, PeriodType.dayTime());
                PeriodFormatter daysHoursMinutes = new PeriodFormatterBuilder()
                        .appendDays()
                        .appendSuffix("d ", "d ")
                        .appendHours()
                        .appendSuffix("h ", "h ")
                        .appendMinutes()
                        .appendSuffix("m ", "m ")
                        .toFormatter();

                timeTextDays = timeTextDays +
                        (daysHoursMinutes != null ? daysHoursMinutes.print(period) : "");
                // A non-empty image URL selects layout 2 with a center-cropped Glide image;
                // otherwise the text-only layout 4 shows the same countdown and title.
                if (mOtroDirecto.getImagen() != null && !mOtroDirecto.getImagen().isEmpty()) {
                    mSpecialEmissionLayout2.setVisibility(View.VISIBLE);
                    mSpecialEmissionTopText2.setText(timeTextDays);
                    mSpecialEmissionText2.setText(mOtroDirecto.getTitulo() != null ? mOtroDirecto.getTitulo() : "");
                    RNEGlide.with(mContext)
                            .load(mOtroDirecto.getImagen())
                            .centerCrop().into(mImage2);
                    // Only the exact tipo "video" gets the video play icon; any other value,
                    // "audio" included, gets the audio icon.
                    mPlay2.setImageResource(mOtroDirecto.getTipo().equals("video") ? R.drawable.btn_playmin : R.drawable.btn_playmin_audio);
                } else {
                    mSpecialEmissionLayout4.setVisibility(View.VISIBLE);
                    mSpecialEmissionText4.setText(mOtroDirecto.getTitulo() != null ? mOtroDirecto.getTitulo() : "");
                    mSpecialEmissionTopText4.setText(timeTextDays);
                    mPlay4.setImageResource(mOtroDirecto.getTipo().equals("video") ? R.drawable.btn_playmin : R.drawable.btn_playmin_audio);
                }
            } else if (mFechaHoraActual.isBefore(fechaHoraFin)) {
                isPlayable = true;

                // Layouts 1 and 3 split the same way as the countdown, but only the image variant
                // also toggles the video overlay.
                if (mOtroDirecto.getImagen() != null && !mOtroDirecto.getImagen().isEmpty()) {
                    mSpecialEmissionLayout1.setVisibility(View.VISIBLE);
                    mSpecialEmissionText1.setText(mOtroDirecto.getTitulo() != null ? mOtroDirecto.getTitulo() : "");
                    RNEGlide.with(mContext)
                            .load(mOtroDirecto.getImagen())
                            .centerCrop().into(mImage1);
                    mPlay1.setImageResource(mOtroDirecto.getTipo().equals("video") ? R.drawable.btn_playmin : R.drawable.btn_playmin_audio);
                    mImgPlayVideo1.setVisibility(mOtroDirecto.getTipo().equals("video") ? View.VISIBLE : View.GONE);
                } else {
                    mSpecialEmissionLayout3.setVisibility(View.VISIBLE);
                    mSpecialEmissionText3.setText(mOtroDirecto.getTitulo() != null ? mOtroDirecto.getTitulo() : "");
                    mPlay3.setImageResource(mOtroDirecto.getTipo().equals("video") ? R.drawable.btn_playmin : R.drawable.btn_playmin_audio);
                }
            }
        } catch (Exception e) {
        }
    }

    @Click(R.id.alternative_emission_item_root)
    public void clickRoot() {
        // A click does nothing unless the broadcast is live and has both an id and a tipo; tipo
        // values other than "audio" and "video" are ignored.
        if (isPlayable && mOtroDirecto != null && mOtroDirecto.getId() != null && mOtroDirecto.getTipo() != null) {
            switch (mOtroDirecto.getTipo()) {
                case "audio":
                    ApiItem item = new ApiItem();
                    item.setId(mOtroDirecto.getId());
                    item.setTitle(mOtroDirecto.getTitulo());
                    item.setImageSEO(mOtroDirecto.getImagen());
                    // The host Context is cast to ZtnerUtils.ZtnrListener and passed as the
                    // listener, so it must implement that interface; the image travels as the
                    // item's SEO image.
                    ZtnerUtils.getInstance(mContext, (ZtnerUtils.ZtnrListener) mContext).resolveAudioUrl(mContext, item, null, true);
                    break;
                case "video":
                    ApiItem item1 = new ApiItem();
                    item1.setId(mOtroDirecto.getId());
                    item1.setTitle(mOtroDirecto.getTitulo());
                    item1.setImage(mOtroDirecto.getImagen());
                    // For video the host Context must be a MediaScreen, and the image goes into
                    // the regular image field instead.
                    MultimediaLauncherUtils.launchAlternativeEmissionLiveVideo((MediaScreen) mContext, item1);
                    break;
            }
        }
    }

    /**
     * Call this and setOtroDirecto before the views are bound, or the card stays unfilled.
     */
    public void setFechaHoraActual(DateTime fechaHoraActual) {
        mFechaHoraActual = fechaHoraActual;
    }

    public void setOtroDirecto(OtroDirecto otroDirecto) {
        mOtroDirecto = otroDirecto;
    }
}
