/*
 * Downloads a SubRip caption text on a background thread, parses it into timed cues, and shows the
 * cue that covers the player's current position. setCaptionsSource first clears the shown cues and
 * records the uri as the current source. It then posts the download result back to the main
 * thread, where the result is applied only while that uri is still the source, so a later call
 * supersedes earlier loads. While cues exist and the view is attached, a runnable re-reads the
 * player position every UPDATE_INTERVAL ms. No cue can appear until setPlayer has been called.
 */
package com.sytenex.radio.Screen.PlayerCore.subtitle;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.sytenex.radio.Network.Calls;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Vista que muestra sobre el vídeo los subtítulos (SRT) del instante actual del reproductor
 */
public class CaptionsView extends TextView {

    /**
     * Polling period in milliseconds between checks of the player position.
     */
    private static final long UPDATE_INTERVAL = 100;
    /**
     * Groups 1-4 are the start time and 5-8 the end time; either a comma or a dot is accepted
     * before the milliseconds, and hours may have any number of digits.
     */
    private static final Pattern SUBRIP_TIMES = Pattern.compile(
            "(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})\\s*-->\\s*(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})");

    /**
     * Bound to the main looper, so both the polling and the posted download results run on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mUpdateCue = new Runnable() {
        @Override
        public void run() {
            // Reposts itself after each run; only removeCallbacks in setCues or
            // onDetachedFromWindow ends the chain.
            showCue();
            mHandler.postDelayed(this, UPDATE_INTERVAL);
        }
    };

    private SimpleExoPlayer mPlayer;
    private CaptionsViewLoadListener mListener;
    private Uri mSource;
    private List<Cue> mCues;
    /**
     * Compared by reference in showCue, so setText runs only when the matching cue changes.
     */
    private Cue mCurrentCue;

    public CaptionsView(Context context) {
        super(context);
        init();
    }

    public CaptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setTextColor(Color.WHITE);
        setShadowLayer(4, 0, 0, Color.BLACK);
    }

    public void setPlayer(SimpleExoPlayer player) {
        mPlayer = player;
    }

    public void setCaptionsViewLoadListener(CaptionsViewLoadListener listener) {
        mListener = listener;
    }

    /**
     * Descarga y muestra los subtítulos de la uri; con null se quitan
     */
    public void setCaptionsSource(@Nullable final Uri uri, @Nullable CMime mime) {
        // Set before the thread starts; the posted callbacks compare against it to discard results
        // for a source that has since been replaced or cleared.
        mSource = uri;
        // Blanks the text and stops polling at once, even if the new download later fails.
        setCues(null);
        if (uri != null) {
            new Thread(() -> {
                String cuesText = null;
                try {
                    cuesText = Calls.getText(uri.toString());
                    // A null download is treated as a failure, so the listener receives null text.
                    if (cuesText == null) {
                        throw new IOException("No se han podido descargar los subtítulos de " + uri);
                    }
                    final String loadedText = cuesText;
                    final List<Cue> cues = parseSubRip(cuesText);
                    // Text with no timing line is reported as a failure, and the downloaded text
                    // is passed along.
                    if (cues.isEmpty()) {
                        throw new IOException("No hay subtítulos en " + uri);
                    }
                    mHandler.post(() -> {
                        if (uri.equals(mSource)) {
                            setCues(cues);
                            if (mListener != null) {
                                mListener.onCaptionLoadSuccess(loadedText, 0);
                            }
                        }
                    });
                } catch (final Exception e) {
                    // Null if the download itself failed; otherwise holds the raw text that failed
                    // to parse.
                    final String failedText = cuesText;
                    mHandler.post(() -> {
                        if (uri.equals(mSource) && mListener != null) {
                            mListener.onCaptionLoadFailed(e, failedText, 0);
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Polling restarts on reattach only when cues are already loaded.
        if (mCues != null) {
            mHandler.post(mUpdateCue);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mUpdateCue);
    }

    private void setCues(List<Cue> cues) {
        mCues = cues;
        // Removing the callback first keeps two chains of the runnable from running at once.
        mHandler.removeCallbacks(mUpdateCue);
        showCue();
        // When detached, no polling is scheduled here; onAttachedToWindow starts it later.
        if (mCues != null && isAttachedToWindow()) {
            mHandler.postDelayed(mUpdateCue, UPDATE_INTERVAL);
        }
    }

    private void showCue() {
        Cue cue = null;
        if (mPlayer != null && mCues != null) {
            long position = mPlayer.getCurrentPosition();
            // The first cue whose half-open range [start, end) contains the position wins, so
            // overlapping cues show only the earlier one in list order.
            for (int i = 0; i < mCues.size() && cue == null; i++) {
                if (position >= mCues.get(i).start && position < mCues.get(i).end) {
                    cue = mCues.get(i);
                }
            }
        }
        if (cue != mCurrentCue) {
            mCurrentCue = cue;
            // Parsed as HTML so the <br> joins made by parseSubRip, and any markup inside the cue
            // text, render.
            setText(cue != null ? HtmlCompat.fromHtml(cue.text, HtmlCompat.FROM_HTML_MODE_LEGACY) : "");
        }
    }

    /**
     * Bloques SRT separados por una línea en blanco: número, "inicio --> fin" y las líneas de texto
     */
    private static List<Cue> parseSubRip(String text) {
        List<Cue> cues = new ArrayList<>();
        // Removing CR handles CRLF files; blocks are split on blank lines, even when those lines
        // contain whitespace.
        for (String block : text.replace("\r", "").split("\n\\s*\n")) {
            String[] lines = block.trim().split("\n");
            // The timing line is searched for rather than assumed to be second, so a missing index
            // line still parses; lines before it are ignored, and only the first match in a block
            // is used.
            for (int i = 0; i < lines.length; i++) {
                Matcher matcher = SUBRIP_TIMES.matcher(lines[i]);
                if (matcher.find()) {
                    StringBuilder cueText = new StringBuilder();
                    for (int j = i + 1; j < lines.length; j++) {
                        cueText.append(j > i + 1 ? "<br>" : "").append(lines[j]);
                    }
                    // A block with a timing line but no text lines yields a cue with empty text.
                    cues.add(new Cue(toMillis(matcher, 1), toMillis(matcher, 5), cueText.toString()));
                    break;
                }
            }
        }
        return cues;
    }

    private static long toMillis(Matcher matcher, int group) {
        // Example: 01:02:03,456 gives 3600000 + 120000 + 3000 + 456 = 3723456 ms.
        return Long.parseLong(matcher.group(group)) * 3600000
                + Long.parseLong(matcher.group(group + 1)) * 60000
                + Long.parseLong(matcher.group(group + 2)) * 1000
                + Long.parseLong(matcher.group(group + 3));
    }

    /**
     * Time span in milliseconds from player start; showCue treats end as exclusive.
     */
    private static class Cue {
        final long start;
        final long end;
        final String text;

        Cue(long start, long end, String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }
    }

    public enum CMime {
        SUBRIP
    }

    /**
     * Resultado de la carga de los subtítulos, en el hilo principal.
     * cues: el texto SRT descargado (null si no se pudo descargar); language: las SRT no indican idioma (0)
     */
    public interface CaptionsViewLoadListener {
        void onCaptionLoadSuccess(@Nullable String cues, int language);

        void onCaptionLoadFailed(Throwable error, @Nullable String cues, int language);
    }
}
