/*
 * Screen listing the podcasts downloaded to the device. Each onResume reloads them on a background
 * thread: the rows are read, narrowed by the current filter, stamped with their file's
 * modification time and sorted. The result is then handed to the adapter on the main thread, which
 * also toggles the no-content view. The filter dialog changes mFilter and reloads. Delete-all
 * removes files and rows after a storage permission check and a confirmation. Tapping an item
 * plays its local file, and when the screen was opened with nothing behind it, back exits the app.
 */
package com.sytenex.radio.Screen;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sytenex.radio.Adapter.DownloadsAdapter;
import com.sytenex.radio.Database.Tables.PodcastDownloaded;
import com.sytenex.radio.Interfaces.IOnPodcastDownloadedClick;
import com.sytenex.radio.ParseObjects.Enums.FilterOptions;
import com.sytenex.radio.R;
import com.sytenex.radio.Utils.AppUtils;
import com.sytenex.radio.Utils.MarkCollectorUtils;
import com.sytenex.radio.Utils.PodcastUtils;
import com.sytenex.radio.Utils.StatsManagerUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.downloads_screen)
public class DownloadsScreen extends MediaScreen implements IOnPodcastDownloadedClick {

    @ViewById(R.id.toolbar_logo)
    public ImageView mToolbarLogo;

    @ViewById(R.id.downloads_recyclerview)
    public RecyclerView mRecyclerView;

    @ViewById(R.id.toggle)
    public View mToggleButton;

    @ViewById(R.id.searchButton)
    public View mSearchButton;

    @ViewById(R.id.deleteAllButton)
    public View mDeleteAllButton;

    @ViewById(R.id.toolbar_title)
    public TextView mToolbarTitle;

    @ViewById(R.id.no_content_available)
    public View mNoContentAvaliable;

    @ViewById(R.id.filterButton)
    public ImageView mFilterButton;

    @Extra
    public String mTitle;

    // Abierta desde el splash sin conexión: no hay portada a la que volver
    @Extra("com.sytenex.radio.downloads_screen_no_internet_create")
    public boolean mNoInternetCreate;

    /**
     * Holds one of the FilterOptions constants and drives both the filter step and the sort step
     * in getPodcastDownloaded.
     */
    @FilterOptions
    private int mFilter = FilterOptions.NONE;

    private DownloadsAdapter mDownloadsAdapter;

    @AfterViews
    public void afterViews() {
        initToolbar();
        setupCasty();

        // Starts with no items; configurePodcastDownloaded fills the list after onResume triggers
        // the first load.
        mDownloadsAdapter = new DownloadsAdapter(this, null, this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(mDownloadsAdapter);
    }

    private void initToolbar() {
        mToolbarLogo.setVisibility(View.GONE);
        mToggleButton.setVisibility(View.INVISIBLE);
        mSearchButton.setVisibility(View.GONE);
        mToolbarTitle.setVisibility(View.VISIBLE);
        // Falls back to the default downloads title when no mTitle extra was given.
        mToolbarTitle.setText(mTitle != null ? mTitle : getString(R.string.my_downloaded_podcast));
    }

    @Background
    @SuppressLint("CheckResult")
    public void getPodcastDownloaded() {
        PodcastUtils.checkExistenceOfPodcast(this);
        List<PodcastDownloaded> podcasts = PodcastUtils.getAllPodcastDastabaseItem();

        // A null result from the database becomes an empty list. With neither hear filter set,
        // every podcast passes; with PODCAST_HEAR only podcasts whose isHear is true pass, and
        // with PODCAST_NOT_HEAR only those whose isHear is false.
        Observable.fromIterable(podcasts != null ? podcasts : new ArrayList<>())
                .filter(podcast -> (mFilter != FilterOptions.PODCAST_HEAR && mFilter != FilterOptions.PODCAST_NOT_HEAR)
                        || podcast.isHear() == (mFilter == FilterOptions.PODCAST_HEAR))
                // La fecha de descarga no se guarda en BD: es la de modificación del fichero
                .doOnNext(podcast -> podcast.setDownloadDateTimestamp(PodcastUtils.getPodcastFileModificationTimestamp(this, podcast.getItemId())))
                .toSortedList((podcast1, podcast2) -> {
                    // Only the two download filters sort, by the timestamp set just above; under
                    // any other filter all items compare equal.
                    switch (mFilter) {
                        case FilterOptions.DOWNLOAD_ASC:
                            return Long.compare(podcast1.getDownloadDateTimestamp(), podcast2.getDownloadDateTimestamp());
                        case FilterOptions.DOWNLOAD_DESC:
                            return Long.compare(podcast2.getDownloadDateTimestamp(), podcast1.getDownloadDateTimestamp());
                        default:
                            return 0;
                    }
                })
                .subscribe(this::configurePodcastDownloaded);
    }

    @UiThread
    public void configurePodcastDownloaded(List<PodcastDownloaded> pListPodcast) {
        mDownloadsAdapter.setItems(pListPodcast);
        // An empty result, including one emptied by the filter, shows the no-content view.
        mNoContentAvaliable.setVisibility(pListPodcast.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Click(R.id.deleteAllButton)
    public void clickDeleteAllButton() {
        // On Android 6.0 and later without storage write access, asks for it with request code 1
        // and returns without showing the confirmation dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")
                != PackageManager.PERMISSION_GRANTED) {
            requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", 1, R.string.podcast_request_external_storage_message);
            return;
        }

        new MaterialDialog.Builder(this)
                .title(R.string.alert)
                .cancelable(false)
                .content(R.string.delete_all_podcast_alert)
                .positiveText(R.string.accept)
                .negativeText(R.string.cancel)
                .onPositive((dialog, which) -> {
                    // A database row is deleted only after its file was removed. A file that fails
                    // to delete keeps its row and sets deleted to false, so the error dialog shows
                    // once after the loop.
                    List<PodcastDownloaded> podcasts = PodcastUtils.getAllPodcastDastabaseItem();
                    boolean deleted = true;

                    if (podcasts != null) {
                        for (PodcastDownloaded podcast : podcasts) {
                            if (PodcastUtils.removePodcastDownloadedFile(this, podcast.getItemId())) {
                                PodcastUtils.deletePodcastBatabaseItem(podcast.getItemId());
                            } else {
                                deleted = false;
                            }
                        }
                    }
                    // Reloads the list so that any rows left after failed deletions stay visible.
                    getPodcastDownloaded();

                    // Si se estaba escuchando un podcast descargado, se vuelve al directo
                    if (AUDIO_SERVICE_BINDER != null && AUDIO_SERVICE_BINDER.getPodcastDownloaded() != null) {
                        playLiveEstructura(true);
                    }

                    if (!deleted) {
                        showMessageDialog(R.string.error_delete_podcast);
                    }
                })
                .show();
    }

    @Click(R.id.filterButton)
    public void onFilterButtonClick() {
        // Opciones del dialogo: todos, descarga ascendente/descendente, escuchados, no escuchados (FilterOptions 2..5)
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.downloads_filter);
        // After the first entry, the dialog index and mFilter differ by one: index 0 is NONE, and
        // index 2 sets mFilter to 3. Reopening then checks index mFilter minus 1, which is 2
        // again.
        alertDialogBuilder.setSingleChoiceItems(R.array.downloads_filter_options, mFilter == FilterOptions.NONE ? 0 : mFilter - 1, (dialog, which) -> {
            mFilter = which == 0 ? FilterOptions.NONE : which + 1;
            getPodcastDownloaded();
            dialog.dismiss();
        });
        alertDialogBuilder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        alertDialogBuilder.show();
    }

    @Click(R.id.back_button)
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (mNoInternetCreate) {
            // Sin portada detrás: se sale de la aplicación
            AppUtils.doActionsOnDestroyApp(this);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPodcastDownloadedClick(PodcastDownloaded podcast, List<PodcastDownloaded> podcastList) {
        // Plays the local file for the tapped podcast and passes the given list along as the
        // playlist.
        playPodcastDownloaded(podcast, PodcastUtils.getPodcastDownloadedFilePath(this, podcast.getItemId()), podcastList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up files added or deleted while the screen was away and
        // reapplies the current filter; the screen view and the mark collector are reported under
        // the same name.
        getPodcastDownloaded();
        StatsManagerUtils.sendScreenView(this, "Mis descargas", null);
        MarkCollectorUtils.initMarkCollector(this, "Mis descargas", null, false);
    }
}
