package com.sytenex.radio.Screen;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sytenex.radio.Adapter.SearchAutoCompleteAdapter;
import com.sytenex.radio.Fragments.DatePickerFragment;
import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.ParseObjects.Estructura.Emisora;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.ParseObjects.RtveJson.Page;
import com.sytenex.radio.ParseObjects.RtveJson.RtveJson;
import com.sytenex.radio.ParseObjects.Search.SearchJsonItem;
import com.sytenex.radio.ParseObjects.Search.SearchParams;
import com.sytenex.radio.R;
import com.sytenex.radio.Storage.MemoryStorage;
import com.sytenex.radio.Utils.AlertDialogHelper;
import com.sytenex.radio.Utils.DateFormatUtils;
import com.sytenex.radio.Utils.InternetUtils;
import com.sytenex.radio.Utils.MarkCollectorUtils;
import com.sytenex.radio.Utils.StatsManagerUtils;
import com.sytenex.radio.Utils.StringUtils;
import com.sytenex.radio.Widgets.SearchOption;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;

/**
 *
 * Pantalla de búsqueda
 */
@EActivity(R.layout.search_screen)
public class SearchScreen extends MediaScreen implements AdapterView.OnItemClickListener {

    @ViewById(R.id.options_group)
    public RadioGroup mOptionsGroup;
    @ViewById(R.id.programs_layout)
    public View mProgramsLayout;
    @ViewById(R.id.contents_layout)
    public View mContentsLayout;
    // Elementos de la opción de programas
    @ViewById(R.id.programs_emisora)
    public SearchOption mProgramsEmisora;
    @ViewById(R.id.programs_searchtext)
    public SearchOption mProgramsSearchText;
    // Elementos de la opción de contenidos
    @ViewById(R.id.contents_emisora)
    public SearchOption mContentsEmisora;
    @ViewById(R.id.contents_searchtext)
    public SearchOption mContentsSearchText;
    @ViewById(R.id.contents_datefrom)
    public SearchOption mContentsDateFrom;
    @ViewById(R.id.contents_dateto)
    public SearchOption mContentsDateTo;

    /**
     * This is the minimum search length for both programs and contents. It also matches the
     * autocomplete threshold set in setupProgramsSearchAutocompleteAdapter.
     */
    private static final int SEARCH_MIN_CHARS_COUNT = 3;

    // Tipos de búsqueda de programas
    public @interface ProgramsSearchType {
        /**
         * These values are compared with Emisora.getBuscador().getTipo(), so they must match the
         * station data exactly.
         */
        String JSON = "json";
        String API = "api";
    }

    // Estados posibles de los campos del formulario cuando se realiza la búsqueda
    public @interface FieldsStatus {
        /**
         * These values are distinct ints returned by checkSearchContentsFields and switched on in
         * clickSearch. A new status needs a case there too.
         */
        int OK = 1;
        int MIN_CHARS_COUNT_NOT_REACHED = 2;
        int DATES_ERROR = 3;
    }

    /**
     * The radio listener is set before the options are configured. loadAutocompleteResults, called
     * from configureOptionPrograms, only fills suggestions while the programs option is checked.
     */
    @AfterViews
    public void afterViews() {
        // Configurar RadioGroup para mostrar una u otra opción del formulario de búsqueda
        mOptionsGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            if (radioGroup != null) {
                // Only these two IDs switch the layouts. Any other checked ID leaves visibility as
                // it was.
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.option_programs:
                        // Opción de programas
                        mProgramsLayout.setVisibility(View.VISIBLE);
                        mContentsLayout.setVisibility(View.GONE);
                        break;
                    case R.id.option_contents:
                        // Opción de contenidos
                        mProgramsLayout.setVisibility(View.GONE);
                        mContentsLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        // Configurar la opción de búsqueda de programas
        configureOptionPrograms();
        // Configurar la opción de búsqueda de contenidos
        configureOptionContent();
    }

    //region Configuración de las opciones del formulario de búsqueda //////////////////////////////

    /**
     * Configurar la opción de búsqueda de programas
     */
    private void configureOptionPrograms() {
        // Emisora por la que se filtrarán los resultados
        mProgramsEmisora.setText(MemoryStorage.getEstructura() == null ||
                        MemoryStorage.getEstructura().getEmisoraSelected() == null ||
                        MemoryStorage.getEstructura().getEmisoraSelected().getRadio() == null ||
                        MemoryStorage.getEstructura().getEmisoraSelected().getRadio().getRadioName() == null
                        ? "" : MemoryStorage.getEstructura().getEmisoraSelected().getRadio().getRadioName());
        // The tag holds the selected Emisora, or null when there is none. After a dialog choice it
        // can also hold the all-stations string. clickSearch and search() branch on exactly these
        // three cases, and a null tag makes the search button do nothing.
        mProgramsEmisora.setTag(MemoryStorage.getEstructura() != null &&
                MemoryStorage.getEstructura().getEmisoraSelected() != null ?
                MemoryStorage.getEstructura().getEmisoraSelected() : null);
        // Texto a buscar
        mProgramsSearchText.setHint(getString(R.string.put_your_search));
        // Cargar resultados para el autocompletado
        loadAutocompleteResults();
    }

    /**
     * Configurar la opción de búsqueda de contenidos
     */
    private void configureOptionContent() {
        // Configurar los campos de fecha "Contenidos del/al"
        DateTime now = DateTime.now();
        // By default the contents range runs from one year ago up to today.
        DateTime aYearAgo = DateTime.now().minusYears(1);
        // This dd/MM/yyyy pattern is the one parsed back in clickSearch, search() and
        // onDatePickerClick. Changing it means changing every one of those.
        String dateToText = DateFormatUtils.getFormattedDate(now.getMillis(),
                "dd/MM/yyyy");
        String dateFromText = DateFormatUtils.getFormattedDate(aYearAgo.getMillis(),
                "dd/MM/yyyy");
        mContentsDateFrom.setText(dateFromText);
        mContentsDateTo.setText(dateToText);
        // Emisora por la que se filtrarán los resultados
        mContentsEmisora.setText(MemoryStorage.getEstructura() == null ||
                        MemoryStorage.getEstructura().getEmisoraSelected() == null ||
                        MemoryStorage.getEstructura().getEmisoraSelected().getRadio() == null ||
                        MemoryStorage.getEstructura().getEmisoraSelected().getRadio().getRadioName() == null
                        ? "" : MemoryStorage.getEstructura().getEmisoraSelected().getRadio().getRadioName());
        mContentsEmisora.setTag(MemoryStorage.getEstructura() != null &&
                MemoryStorage.getEstructura().getEmisoraSelected() != null ?
                MemoryStorage.getEstructura().getEmisoraSelected() : null);
        // Texto a buscar
        mContentsSearchText.setHint(getString(R.string.put_your_search));
    }

    //endregion ////////////////////////////////////////////////////////////////////////////////////

    //region Selección de emisora para filtrar búsqueda ////////////////////////////////////////////

    /**
     * Seleccionar una emisora para filtrar los resultados de la búsqueda
     */
    @Click(value = {R.id.programs_emisora, R.id.contents_emisora})
    public void clickSelectEmisora(View view) {
        // Without a structure or a station list, the tap opens no dialog.
        if (MemoryStorage.getEstructura() != null &&
                MemoryStorage.getEstructura().getEmisoras() != null) {
            // Generar lista de emisoras para mostrarlas en el diálogo
            List<String> emisoras = new ArrayList<>();
            List<Emisora> emisorasItems = new ArrayList<>();
            for (Emisora emisora : MemoryStorage.getEstructura().getEmisoras()) {
                // A station is added to both lists together or to neither. This keeps the names
                // and emisorasItems parallel, which the position lookups in both dialogs depend
                // on.
                if (emisora.getRadio() != null && emisora.getRadio().getRadioName() != null) {
                    emisoras.add(emisora.getRadio().getRadioName());
                    emisorasItems.add(emisora);
                }
            }
            // Añadir la opción por defecto al principio de la lista
            emisoras.add(0, getString(R.string.all_emisoras));

            if (!emisoras.isEmpty()) {
                if (R.id.programs_emisora == view.getId()) {
                    // Formulario de programas
                    // Mostrar opción por "todas las emisoras"
                    // Configurar el textview correspondiente con la emisora seleccionada
                    new MaterialDialog.Builder(this)
                            .items(emisoras)
                            .title(R.string.radio_choose)
                            .negativeText(R.string.cancel)
                            .cancelable(false)
                            .itemsCallback((dialog, itemView, position, text) -> {
                                // Position 0 of this dialog is the "all stations" entry, so the
                                // other positions are one ahead of emisorasItems. For example,
                                // position 3 is emisorasItems index 2. The text comparison keeps
                                // the all-stations choice from reaching that lookup.
                                if (text != null && text.equals(getString(R.string.all_emisoras))) {
                                    // Opción por defecto, guardar como tag constante
                                    mProgramsEmisora.setTag(getString(R.string.all_emisoras));
                                    // Mostrar opción por defecto
                                    mProgramsEmisora.setText(getString(R.string.all_emisoras));
                                } else {
                                    // Mostrar emisora seleccionada
                                    mProgramsEmisora.setText(text != null ? text.toString() : "");
                                    // La posición 0 corresponde a "Todas las emisoras", ya tratada anteriormente
                                    mProgramsEmisora.setTag(emisorasItems.get(position - 1));
                                }
                                // Reiniciar Autocompletado y recargarlo para la nueva emisora
                                mProgramsSearchText.getEditText().setAdapter(null);
                                // The old adapter is cleared first. Otherwise the previous
                                // station's suggestions would stay if the new station gives no
                                // usable list.
                                loadAutocompleteResults();
                            })
                            .show();
                } else if (R.id.contents_emisora == view.getId()) {
                    // Formulario de contenidos
                    // No mostrar opción por defecto --> un contenido corresponde a una emisora exclusivamente
                    // Configurar el textview correspondiente con la emisora seleccionada
                    emisoras.remove(getString(R.string.all_emisoras));
                    // The all-stations entry was removed just above, so dialog positions line up
                    // with emisorasItems directly: position 0 is index 0. Cancelling keeps the
                    // previous station and tag.
                    new MaterialDialog.Builder(this)
                            .items(emisoras)
                            .title(R.string.radio_choose)
                            .negativeText(R.string.cancel)
                            .cancelable(false)
                            .itemsCallback((dialog, itemView, position, text) -> {
                                // Mostrar emisora seleccionada
                                mContentsEmisora.setText(text != null ? text.toString() : "");
                                mContentsEmisora.setTag(emisorasItems.get(position));
                            })
                            .show();
                }
            }
        }
    }

    //endregion ////////////////////////////////////////////////////////////////////////////////////

    //region Búsqueda //////////////////////////////////////////////////////////////////////////////

    /**
     * Realizar búsqueda de acuerdo a la opción y configuración del formulario seleccionadas
     */
    @Click(R.id.search_button)
    public void clickSearch() {
        if (InternetUtils.checkInternet(this, true)) {
            // Opción de búsqueda seleccionada
            if (R.id.option_programs == mOptionsGroup.getCheckedRadioButtonId()) {
                // Búsqueda de programas
                // Estén los campos vacíos o sean erróneos, no se puede realizar la búsqueda
                if (mProgramsEmisora.getTag() != null && (mProgramsEmisora.getTag() instanceof Emisora || mProgramsEmisora.getTag() instanceof String)) {
                    // Text shorter than SEARCH_MIN_CHARS_COUNT is rejected with a dialog. For
                    // example, "ab" is refused and "abc" goes ahead. Whether the tag is
                    // specifically the all-stations string is only decided in search().
                    if (mProgramsSearchText.getText() == null || mProgramsSearchText.getText().isEmpty() ||
                            mProgramsSearchText.getText().length() < SEARCH_MIN_CHARS_COUNT) {
                        new MaterialDialog.Builder(this)
                                .title(R.string.alert)
                                .content(R.string.search_min_characters)
                                .positiveText(R.string.accept)
                                .cancelable(false)
                                .show();
                    } else {
                        // Búsqueda realizable, guardaremos estadísticas proporcionando la cadena a buscar
                        StatsManagerUtils.sendRFStats(this, mProgramsSearchText.getText(), "busqueda");
                        // Búsqueda realizable, guardaremos marcas en mark collector proporcionando la sección a buscar
                        MarkCollectorUtils.initMarkCollector(this, "busqueda", null, false);
                        // Realizar búsqueda de programas
                        search();
                    }
                }
            } else if (R.id.option_contents == mOptionsGroup.getCheckedRadioButtonId()) {
                // Búsqueda de contenidos
                if (mContentsEmisora.getTag() != null && mContentsEmisora.getTag() instanceof Emisora &&
                        ((Emisora) mContentsEmisora.getTag()).getRadio() != null) {
                    // Leer texto a buscar y fechas del formulario de búsqueda
                    String searchText = mContentsSearchText.getText();
                    // Both dates are read back in the dd/MM/yyyy form the fields are written in.
                    String dateFromText = mContentsDateFrom.getText();
                    String dateToText = mContentsDateTo.getText();
                    DateTime dateFrom = DateFormatUtils.getDateFromString(dateFromText, "dd/MM/yyyy");
                    DateTime dateTo = DateFormatUtils.getDateFromString(dateToText, "dd/MM/yyyy");
                    // Comprobar campos del formulario
                    switch (checkSearchContentsFields(searchText, dateFrom, dateTo)) {
                        // Stats and marks are sent only for a valid form, so rejected searches are
                        // never counted.
                        case FieldsStatus.OK:
                            // Formulario de búsqueda rellenado correctamente
                            // Búsqueda realizable, guardaremos estadísticas proporcionando la cadena a buscar
                            StatsManagerUtils.sendRFStats(this, searchText, "busqueda");
                            // Búsqueda realizable, guardaremos marcas en mark collector proporcionando la sección a buscar
                            MarkCollectorUtils.initMarkCollector(this, "busqueda", null, false);
                            // Realizar búsqueda de contenidos
                            search();
                            break;
                        case FieldsStatus.DATES_ERROR:
                            // La fecha "al" es anterior a la fecha "del"
                            AlertDialogHelper.showGeneralAlertDialog(this, R.string.search_result_dates_error);
                            break;
                        case FieldsStatus.MIN_CHARS_COUNT_NOT_REACHED:
                            // Número mínimo de caracteres no alcanzado
                            AlertDialogHelper.showGeneralAlertDialog(this, R.string.search_min_characters);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Comprobar los campos del formulario de búsqueda de "contenidos"
     *
     * @param searchText Texto a buscar
     * @param dateFrom   Fecha "del"
     * @param dateTo     Fecha "al"
     * @return Estado de los campos del formulario de búsqueda
     */
    @FieldsStatus
    private int checkSearchContentsFields(String searchText, DateTime dateFrom, DateTime dateTo) {
        // Text is checked before dates, so a short text is reported even when the dates are also
        // wrong. Equal dates pass, so a one-day range is allowed. Only an end date strictly before
        // the start date fails.
        if (StringUtils.isNullOrEmpty(searchText) ||
                searchText.length() < SEARCH_MIN_CHARS_COUNT) {
            // Mínimo 3 caracteres para que la búsqueda sea válida
            return FieldsStatus.MIN_CHARS_COUNT_NOT_REACHED;
        } else if (dateTo.isBefore(dateFrom.getMillis())) {
            // Error con las fechas seleccionadas
            return FieldsStatus.DATES_ERROR;
        }
        // Búsqueda válida
        return FieldsStatus.OK;
    }

    /**
     * Búsqueda de acuerdo a la opción y configuración del formulario seleccionadas.
     * Método que se realiza en segundo plano
     *
     * @see #clickSearch()
     */
    @Background
    public void search() {
        // Iniciar elemento de diálogo indeterminado de carga
        showIndeterminateProgressDialog(true);
        // Opción de búsqueda seleccionada
        if (R.id.option_contents == mOptionsGroup.getCheckedRadioButtonId()) {
            // Búsqueda de contenidos
            // Leer fechas del formulario de búsqueda
            String dateFromString = mContentsDateFrom.getText();
            // These are re-read here rather than passed in from clickSearch, so they reflect the
            // fields at the moment the search runs.
            String dateToString = mContentsDateTo.getText();
            DateTime dateTimeFrom = DateFormatUtils.getDateFromString(dateFromString, "dd/MM/yyyy");
            DateTime dateTimeTo = DateFormatUtils.getDateFromString(dateToString, "dd/MM/yyyy");
            // The form shows dd/MM/yyyy, but the contents search receives dd-MM-yyyy. Only the
            // separator changes: a date shown with slashes goes out with dashes.
            String dateFrom = DateFormatUtils.getFormattedDate(dateTimeFrom.getMillis(), "dd-MM-yyyy");
            String dateTo = DateFormatUtils.getFormattedDate(dateTimeTo.getMillis(), "dd-MM-yyyy");
            // Realizar llamada a la API del buscador de contenidos para obtener los posibles resultados
            RtveJson contentsSearchResult = Calls.searchContents(new SearchParams(StringUtils.normalize(mContentsSearchText.getText().toLowerCase()),
                    ((Emisora)mContentsEmisora.getTag()).getRadio().getRadioID(), "audios", dateFrom, dateTo, 1));
            // The progress dialog is hidden before either the results screen or the no-result
            // dialog is shown.
            showIndeterminateProgressDialog(false);
            // Comprobar si existen resultados para la búsqueda
            if (contentsSearchResult != null && contentsSearchResult.hasItems()) {
                // Cargar pantalla de resultados de búsqueda (tipo 1: contenidos)
                runOnUiThread(() -> SearchResultScreen_.intent(this)
                        .mResultType(1)
                        .mListContent(contentsSearchResult)
                        .start());
            } else {
                // No hay resultados para la búsqueda realizada
                showNoResultError();
            }
        } else if (R.id.option_programs == mOptionsGroup.getCheckedRadioButtonId()) {
            // Búsqueda de programas
            if (mProgramsEmisora.getTag() != null && mProgramsEmisora.getTag() instanceof Emisora &&
                    ((Emisora) mProgramsEmisora.getTag()).getBuscador() != null &&
                    ((Emisora) mProgramsEmisora.getTag()).getBuscador().getUrl() != null &&
                    ((Emisora) mProgramsEmisora.getTag()).getBuscador().getTipo() != null) {
                // Búsqueda sobre emisora específica --> búsqueda mediante JSON en la url de la emisora
                switch (((Emisora) mProgramsEmisora.getTag()).getBuscador().getTipo()) {
                    // Only the JSON type is implemented. Any other type falls to the default
                    // branch and ends in the no-result dialog.
                    case ProgramsSearchType.JSON:
                        // Búsqueda mediante JSON en la url
                        List<SearchJsonItem> programs = Calls.getSearchJsonItems(((Emisora) mProgramsEmisora.getTag())
                                .getBuscador().getUrl());
                        // A missing or empty list leads to the no-result dialog, as does a list
                        // with no text match.
                        if (programs != null && !programs.isEmpty()) {
                            List<String> matchingProgramsIds = new ArrayList<>();
                            for (SearchJsonItem program : programs) {
                                // An item matches when its text contains the typed text, after
                                // both pass the same normalize-then-lowercase step, so case does
                                // not matter. Items without an ID or text are never counted.
                                if (program.getId() != null && program.getText() != null &&
                                        StringUtils.normalize(program.getText()).toLowerCase().contains(StringUtils.normalize(mProgramsSearchText.getText()).toLowerCase())) {
                                    // Añadir programa si coincide con la búsqueda
                                    matchingProgramsIds.add(program.getId());
                                }
                            }
                            if (!matchingProgramsIds.isEmpty()) {
                                // Cargar los programas a través de su ID usando la API
                                // CONSULTA SÍNCRONA
                                ArrayList<ApiItem> finalPrograms = new ArrayList<>();
                                // One synchronous request is made per matching ID, in order, so n
                                // matches cost n calls on this background thread. IDs whose call
                                // returns null are dropped. If every call fails, the no-result
                                // dialog is shown.
                                for (String programId : matchingProgramsIds) {
                                    ApiItem p = Calls.getProgram(programId);
                                    if (p != null) {
                                        finalPrograms.add(p);
                                    }
                                }
                                // The progress dialog is hidden once, after all ID lookups, on
                                // both the results path and the empty path.
                                showIndeterminateProgressDialog(false);
                                if (!finalPrograms.isEmpty()) {
                                    Page page = new Page();
                                    RtveJson rtveJson = new RtveJson();
                                    page.setItems(finalPrograms);
                                    rtveJson.setPage(page);
                                    runOnUiThread(() -> {
                                        // Cargar pantalla de resultados de búsqueda (tipo 2: programas)
                                        SearchResultScreen_.intent(SearchScreen.this)
                                                .mResultType(2)
                                                .mListContent(rtveJson)
                                                .start();
                                    });
                                } else {
                                    // No se pudieron recuperar programas
                                    showNoResultError();
                                }
                            } else {
                                // Ningún resultado coincidente con la búsqueda
                                showIndeterminateProgressDialog(false);
                                showNoResultError();
                            }
                        } else {
                            // No hay resultados para la búsqueda
                            showIndeterminateProgressDialog(false);
                            showNoResultError();
                        }
                        break;
                    // This covers any buscador type other than JSON, including API.
                    default:
                        // Tipo de búsqueda no soportado
                        showIndeterminateProgressDialog(false);
                        showNoResultError();
                        break;
                }
            } else if (mProgramsEmisora.getTag() != null && mProgramsEmisora.getTag() instanceof String &&
                    mProgramsEmisora.getTag().equals(getString(R.string.all_emisoras)) &&
                    MemoryStorage.getEstructura() != null &&
                    MemoryStorage.getEstructura().getBuscadorGlobal() != null &&
                    !MemoryStorage.getEstructura().getBuscadorGlobal().isEmpty()) {
                // Búsqueda sobre todas las emisoras --> búsqueda mediante JSON global
                List<SearchJsonItem> programs = Calls.getSearchJsonItems(MemoryStorage.getEstructura().getBuscadorGlobal());
                // The global list is used the same way as a station's own JSON list, matching by
                // text and then loading each match by ID.
                if (programs != null && !programs.isEmpty()) {
                    List<String> matchingProgramsIds = new ArrayList<>();
                    for (SearchJsonItem program : programs) {
                        if (program.getId() != null && program.getText() != null &&
                                StringUtils.normalize(program.getText()).toLowerCase().contains(StringUtils.normalize(mProgramsSearchText.getText()).toLowerCase())) {
                            // Añadir programa si coincide con la búsqueda
                            matchingProgramsIds.add(program.getId());
                        }
                    }
                    if (!matchingProgramsIds.isEmpty()) {
                        // Cargar los programas a través de su ID usando la API
                        // CONSULTA SÍNCRONA
                        ArrayList<ApiItem> finalPrograms = new ArrayList<>();
                        for (String programId : matchingProgramsIds) {
                            ApiItem p = Calls.getProgram(programId);
                            if (p != null) {
                                finalPrograms.add(p);
                            }
                        }
                        showIndeterminateProgressDialog(false);
                        if (!finalPrograms.isEmpty()) {
                            Page page = new Page();
                            RtveJson rtveJson = new RtveJson();
                            page.setItems(finalPrograms);
                            rtveJson.setPage(page);
                            runOnUiThread(() -> {
                                // Cargar pantalla de resultados de búsqueda (tipo 2: programas)
                                SearchResultScreen_.intent(SearchScreen.this)
                                        .mResultType(2)
                                        .mListContent(rtveJson)
                                        .start();
                            });
                        } else {
                            // No se pudieron recuperar programas
                            showNoResultError();
                        }
                    } else {
                        // Ningún resultado coincidente con la búsqueda
                        showIndeterminateProgressDialog(false);
                        showNoResultError();
                    }
                } else {
                    // No hay resultados para la búsqueda
                    showIndeterminateProgressDialog(false);
                    showNoResultError();
                }
            } else {
                // Búsqueda no realizable para la emisora seleccionada
                showIndeterminateProgressDialog(false);
                showNoResultError();
            }
        }
    }

    // region Autocompletado (funciona de la misma forma que la búsqueda) //////////////////////////

    /**
     * Cargar resultados para autocompletar en función de la emisora seleccionada
     */
    @Background
    public void loadAutocompleteResults() {
        if (InternetUtils.checkInternet(this, false)) {
            // Iniciar elemento de diálogo indeterminado de carga
            showIndeterminateProgressDialog(true);
            // Suggestions are loaded only while the programs option is checked. When the contents
            // option is active, this only opens and closes the progress dialog.
            if (R.id.option_programs == mOptionsGroup.getCheckedRadioButtonId()) {
                // Búsqueda de programas
                if (mProgramsEmisora.getTag() != null && mProgramsEmisora.getTag() instanceof Emisora &&
                        ((Emisora) mProgramsEmisora.getTag()).getBuscador() != null &&
                        ((Emisora) mProgramsEmisora.getTag()).getBuscador().getUrl() != null &&
                        ((Emisora) mProgramsEmisora.getTag()).getBuscador().getTipo() != null) {
                    // Búsqueda sobre emisora específica --> búsqueda mediante JSON en la url de la emisora
                    switch (((Emisora) mProgramsEmisora.getTag()).getBuscador().getTipo()) {
                        case ProgramsSearchType.JSON:
                            // Búsqueda mediante JSON en la url
                            List<SearchJsonItem> programs = Calls.getSearchJsonItems(((Emisora) mProgramsEmisora.getTag())
                                    .getBuscador().getUrl());
                            if (programs != null && !programs.isEmpty()) {
                                List<SearchJsonItem> finalPrograms_ = new ArrayList<>();
                                for (SearchJsonItem program : programs) {
                                    // Items with an empty text are dropped, since they would show
                                    // as blank suggestions.
                                    if (program.getId() != null && program.getText() != null && !program.getText().isEmpty()) {
                                        // Añadir programa si es mostrable
                                        finalPrograms_.add(program);
                                    }
                                }
                                if (!finalPrograms_.isEmpty()) {
                                    // Cargar cada uno de los resultados
                                    setupProgramsSearchAutocompleteAdapter(finalPrograms_);
                                }
                            }
                            // Only the JSON type fills suggestions. Any other type leaves the
                            // field with no adapter.
                            break;
                    }
                } else if (mProgramsEmisora.getTag() != null && mProgramsEmisora.getTag() instanceof String &&
                        mProgramsEmisora.getTag().equals(getString(R.string.all_emisoras)) &&
                        MemoryStorage.getEstructura() != null &&
                        MemoryStorage.getEstructura().getBuscadorGlobal() != null &&
                        !MemoryStorage.getEstructura().getBuscadorGlobal().isEmpty()) {
                    // Búsqueda sobre todas las emisoras --> búsqueda mediante JSON global
                    List<SearchJsonItem> programs = Calls.getSearchJsonItems(MemoryStorage.getEstructura().getBuscadorGlobal());
                    if (programs != null && !programs.isEmpty()) {
                        List<SearchJsonItem> finalPrograms_ = new ArrayList<>();
                        for (SearchJsonItem program : programs) {
                            if (program.getId() != null && program.getText() != null && !program.getText().isEmpty()) {
                                // Añadir programa si es mostrable
                                finalPrograms_.add(program);
                            }
                        }
                        if (!finalPrograms_.isEmpty()) {
                            // Cargar cada uno de los resultados
                            setupProgramsSearchAutocompleteAdapter(finalPrograms_);
                        }
                    }
                }
            }
            // This runs after every branch, so the progress dialog opened above is always closed
            // once the internet check has passed.
            showIndeterminateProgressDialog(false);
        }
    }

    /**
     * Configurar autocompletado para la búsqueda de programas
     *
     * @param finalPrograms_ Lista de programas compatibles con la búsqueda y la forma de mostrarse
     */
    @UiThread
    public void setupProgramsSearchAutocompleteAdapter(List<SearchJsonItem> finalPrograms_) {
        // A null or empty list leaves the current adapter in place.
        if (finalPrograms_ != null && !finalPrograms_.isEmpty()) {
            SearchAutoCompleteAdapter adapter = new SearchAutoCompleteAdapter(this, R.layout.search_autocomplete_adapter_item, finalPrograms_);
            // This is the same value as SEARCH_MIN_CHARS_COUNT. Suggestions appear only once the
            // typed text is long enough to pass the search check.
            mProgramsSearchText.getEditText().setThreshold(3);
            mProgramsSearchText.getEditText().setAdapter(adapter);
            mProgramsSearchText.getEditText().setOnItemClickListener(this);
        }
    }

    // endregion ///////////////////////////////////////////////////////////////////////////////////

    /**
     * Mostrar mensaje para error: No hay resultados para la búsqueda
     */
    @UiThread
    public void showNoResultError() {
        new MaterialDialog.Builder(this)
                .title(R.string.alert)
                .content(R.string.search_result_no_match)
                .positiveText(R.string.accept)
                .cancelable(false)
                .show();
    }

    //endregion ////////////////////////////////////////////////////////////////////////////////////

    //region Utilidades ////////////////////////////////////////////////////////////////////////////

    /**
     * Pulsación sobre el selector de fecha "del" o "al" de la opción de búsqueda de contenidos
     */
    @Click(value = {R.id.contents_datefrom, R.id.contents_dateto})
    public void onDatePickerClick(View view) {
        // This guard stops a second picker from opening on a repeated tap.
        if (!DatePickerFragment.isShowing()) {
            // Generar fragmento datePicker para seleccionar fecha
            DatePickerFragment result = DatePickerFragment.newInstance(DateFormatUtils
                            .getDateFromString(((SearchOption) view).getText(), "dd/MM/yyyy"),
                    date -> // Mostrar fecha seleccionada
                            ((SearchOption) view).setText(
                                    DateFormatUtils.getFormattedDate(date.getMillis(),
                                            "dd/MM/yyyy")));
            // If the fragment could not be built, the tap does nothing.
            if (result != null) {
                // Mostrar datePicker
                result.show(getSupportFragmentManager(), "datePicker");
            }
        }
    }

    /**
     * Flecha hacia atrás
     */
    @Click(R.id.go_back)
    public void onBackClick() {
        // Volver hacia la pantalla anterior
        onBackPressed();
    }

    //endregion ////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onResume() {
        // Both stats and marks are sent on every resume, including when returning from the results
        // or detail screens.
        super.onResume();
        // Enviar estadísticas de vista de pantalla
        StatsManagerUtils.sendScreenView(this, "Busqueda", null);
        // Iniciar marcas del mark collector
        MarkCollectorUtils.initMarkCollector(this, "Busqueda", null, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent != null) {
            // The cast relies on SearchAutoCompleteAdapter, holding SearchJsonItem entries, being
            // the adapter paired with this listener in setupProgramsSearchAutocompleteAdapter.
            SearchJsonItem program = (SearchJsonItem) parent.getItemAtPosition(position);
            // An item without an ID cannot be looked up, so the tap is ignored.
            if (program != null && program.getId() != null && !program.getId().isEmpty()) {
                // Tenemos un programa seleccionable
                if (InternetUtils.checkInternet(this, true)) {
                    findProgramFromAutocompleteGoDetail(program);
                }
            }
        }
    }

    /**
     * Buscar el programa que se ha seleccionado en el autocompletado y redirigirlo a su pantalla
     * de detalle
     *
     * @param program Programa seleccionado
     */
    @Background
    public void findProgramFromAutocompleteGoDetail(SearchJsonItem program) {
        // Buscar programa a través de su ID
        // LLAMADA SÍNCRONA
        ApiItem searchedItem = Calls.getProgram(program.getId());
        // searchedItem may be null. goProgramDetail handles that on the UI thread with an alert.
        goProgramDetail(searchedItem);
    }

    /**
     * Redirigir la selección de un programa en el autocompletado a su pantalla de detalle una vez
     * su información ha sido recuperada satisfactoriamente.
     * Método que se ejecuta en el hilo principal
     *
     * @param searchedItem Programa para mostrar el detalle
     * @see #findProgramFromAutocompleteGoDetail(SearchJsonItem)
     */
    @UiThread
    public void goProgramDetail(ApiItem searchedItem) {
        // A missing item or a missing ID shows the same alert, so a failed lookup never opens an
        // empty detail screen.
        if (searchedItem != null && searchedItem.getId() != null) {
            // Iniciar actividad de detalle del programa
            ProgramDetailScreen_.intent(this)
                    .mProgram(searchedItem)
                    .start();
        } else {
            // El programa no tiene ID para filtrar por él
            AlertDialogHelper.showGeneralAlertDialog(this, R.string.program_without_id_error);
        }
    }

    //endregion ////////////////////////////////////////////////////////////////////////////////////
}
