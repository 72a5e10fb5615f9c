/*
 * Builds a Google advanced-search URL from a form of text fields and spinners, saves the query to
 * history and passes the URL on to another activity. onCreateView looks up the views and gives
 * each spinner a listener that writes a query-parameter value into a String field, with null
 * meaning the parameter is left out. Those fields are the shared state that generateGoogleURL
 * reads when the button is clicked; it reads the text fields directly at that moment. The region
 * and custom file-type values come from dialogs (openCountryPicker, typeTextFormat), which set
 * their fields later, when the user answers. A query is saved and forwarded only if at least one
 * keyword or number field is filled, any site entry passes Main.isValidUrlOrDomain, and a network
 * connection is present.
 */
package com.lordania.advancedsearch;

import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.lordania.advancedsearch.M.Analytics;
import com.lordania.advancedsearch.M.Debug;
import com.lordania.advancedsearch.M.GoogleUrlGenerator;
import com.lordania.advancedsearch.M.Main;
import com.lordania.advancedsearch.Query.QueryPOJO;
import com.lordania.advancedsearch.Query.QueryViewModel;
import com.ybs.countrypicker.CountryPicker;
import com.ybs.countrypicker.CountryPickerListener;

import es.dmoral.toasty.Toasty;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class GoogleFragment extends Fragment {

    /**
     * Passed as the hint tag to Main.showHint, stored as the query's source, and used as the
     * analytics label for a successful query.
     */
    public static final String TAG = "content";

    QueryViewModel queryViewModel;

    /**
     * Kept in a field because each warning's Runnable must dismiss a dialog that is created only
     * after the builder call returns; it is reassigned on each validation failure.
     */
    AlertDialog alertDialogWarning;

    Debug             debug;

    //--------------------- Keywords ----------------------------------
    CardView    cardViewKeyWords;

    /**
     * Read directly in generateGoogleURL; the first four and the two range fields decide whether
     * any query exists at all, while siteOrDomain is optional and validated separately.
     */
    EditText    allTheseWords,
                exactWord,
                anyOfTheseWords,
                noneOfTheseWords,

                siteOrDomain,

                numberRangeFrom,
                numberRangeTo;

    /**
     * The spinner- and dialog-driven values here are written by the listeners; generateGoogleURL
     * adds a URL parameter only for those that are non-null.
     */
    String      allTheseWordsString,
                exactWordString,
                anyOfTheseWordsString,
                noneOfTheseWordsString,

                siteOrDomainString,
                safeSearchString,
                regionString,

                languageString,
                lastUpdateString,
                rightsString,
                fileTypeString,
                termsAppearingString,

                numberRangeFromString,
                numberRangeToString;



    Spinner languageSpinner,
            regionSpinner,
            lastUpdateSpinner,
            termsAppearingSpinner,
            safeSearchSpinner,
            fileTypeSpinner,
            rightsSpinner;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        View view = inflater.inflate(R.layout.fragment_google, container, false);

        // keywords CardView, its background color changes on validation
        cardViewKeyWords = view.findViewById(R.id.CV_keywords_google);
        debug = new Debug(getContext());

        // Button to Generate URL
        Button btnGoToURL = view.findViewById(R.id.btn_GoToURL);
        // The listener cannot throw a checked exception, so the UnsupportedEncodingException from
        // generateGoogleURL is caught here.
        btnGoToURL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    generateGoogleURL();
                } catch (UnsupportedEncodingException e){
                    Toasty.error(getContext(), "UnsupportedEncodingException");
                }
            }
        });

        // QueryViewModel
        queryViewModel = ViewModelProviders.of(this).get(QueryViewModel.class);

        // init EditText from keywords CardView
        allTheseWords           = view.findViewById(R.id.et_AllTheseWords);
        exactWord               = view.findViewById(R.id.et_TheExactWord);
        anyOfTheseWords         = view.findViewById(R.id.et_AnyOFTheseWords);
        noneOfTheseWords        = view.findViewById(R.id.et_NoneOfTheseWords);
        siteOrDomain            = view.findViewById(R.id.et_siteOrDomain);
        numberRangeFrom         = view.findViewById(R.id.et_numberRangeFrom);
        numberRangeTo           = view.findViewById(R.id.et_numberRangeTo);


        // set OnClickListener of the image icons ---------------------------------------------
        initImageViews(view);


        // init Spinners and adapters --------------------------------------------------------
        languageSpinner         = view.findViewById(R.id.spinner_Language);
        // Position i in the language spinner maps to languageCodesStringArray[i], so this array
        // and langauges_names must stay in the same order and length, or a lookup returns the
        // wrong code or throws.
        final String [] languageCodesStringArray = getResources().getStringArray(R.array.languages_codes);
        SpinnerAdapter languageAdapter = new SpinnerAdapter(getContext(), R.array.langauges_names);
        languageSpinner.setAdapter(languageAdapter);
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // No position clears languageString, so once this has fired for any position, an
                // lr= parameter is always added.
                languageString = languageCodesStringArray[i];
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });

        regionSpinner           = view.findViewById(R.id.spinner_region);
        SpinnerAdapter regionAdapter    = new SpinnerAdapter(getContext(), R.array.region_spinner_array);
        regionSpinner.setAdapter(regionAdapter);
        regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 clears the region. Position 1 opens the picker and snaps the spinner
                // back to 0; the picked code is set afterwards by the picker callback.
                switch (i){
                    case 0:
                        regionString = null;
                        break;
                    case 1:
                        openCountryPicker();
                        // Resetting to 0 fires this listener again with i == 0, which nulls
                        // regionString until a country is chosen. Position 2, the country name
                        // added by openCountryPicker, has no case, so selecting it keeps the
                        // picked code.
                        regionSpinner.setSelection(0);
                        break;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        lastUpdateSpinner       =  view.findViewById(R.id.spinner_lastUpdate);
        SpinnerAdapter lastUpdateAdapter = new SpinnerAdapter(getContext(), R.array.last_update_array);
        lastUpdateSpinner.setAdapter(lastUpdateAdapter);
        lastUpdateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions 1 to 4 become the as_qdr values d, w, m and y; position 0 gives null,
                // so there is no time limit.
                switch (i){
                    case 0:
                        lastUpdateString = null;
                        break;
                    case 1:
                        lastUpdateString = "d";
                        break;
                    case 2:
                        lastUpdateString = "w";
                        break;
                    case 3:
                        lastUpdateString = "m";
                        break;
                    case 4:
                        lastUpdateString = "y";
                        break;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        termsAppearingSpinner   = view.findViewById(R.id.spinner_termLocation);
        SpinnerAdapter termsAppearingAdapter = new SpinnerAdapter(getContext(), R.array.terms_appearing_array);
        termsAppearingSpinner.setAdapter(termsAppearingAdapter);
        termsAppearingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions 1 to 4 become the as_occt values title, body, url and links; position
                // 0 gives null, and the parameter is left out.
                switch (i){
                    case 0:
                        termsAppearingString = null;
                        break;
                    case 1:
                        termsAppearingString = "title";
                        break;
                    case 2:
                        termsAppearingString = "body";
                        break;
                    case 3:
                        termsAppearingString = "url";
                        break;
                    case 4:
                        termsAppearingString = "links";
                        break;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        safeSearchSpinner       = view.findViewById(R.id.spinner_safeSearch);
        SpinnerAdapter safeSearchAdapter = new SpinnerAdapter(getContext(), R.array.safe_Search_array);
        safeSearchSpinner.setAdapter(safeSearchAdapter);
        safeSearchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // No case yields null, so once the listener has fired, a safe= parameter is always
                // sent: "images" for position 0 and "active" for position 1.
                switch (i){
                    case 0:
                        safeSearchString = "images";
                        break;
                    case 1:
                        safeSearchString  = "active";
                        break;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        fileTypeSpinner         = view.findViewById(R.id.spinner_fileType);
        SpinnerAdapter fileTypeAdapter   = new SpinnerAdapter(getContext(), R.array.fileTypesArray);
        fileTypeSpinner.setAdapter(fileTypeAdapter);
        fileTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions 1 to 10 map straight to an as_filetype extension; position 0 clears
                // it.
                switch (i) {
                    case 0:
                        fileTypeString = null;
                        break;
                    case 1:
                        fileTypeString = "pdf";
                        break;
                    case 2:
                        fileTypeString = "ps";
                        break;
                    case 3:
                        fileTypeString = "dwf";
                        break;
                    case 4:
                        fileTypeString = "kml";
                        break;
                    case 5:
                        fileTypeString = "kmz";
                        break;
                    case 6:
                        fileTypeString = "xls";
                        break;
                    case 7:
                        fileTypeString = "ppt";
                        break;
                    case 8:
                        fileTypeString = "doc";
                        break;
                    case 9:
                        fileTypeString = "rtf";
                        break;
                    case 10:
                        fileTypeString = "swf";
                        break;
                    case 11:
                        // Cleared first so that a cancelled dialog leaves no file type;
                        // typeTextFormat fills it only if OK is pressed.
                        fileTypeString = null;
                        typeTextFormat();
                        break;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });

        rightsSpinner           = view.findViewById(R.id.spinner_usageRights);
        SpinnerAdapter rightsAdapter  = new SpinnerAdapter(getContext(), R.array.usage_rights_array);
        rightsSpinner.setAdapter(rightsAdapter);
        rightsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each choice is a fixed as_rights expression; generateGoogleURL URL-encodes it
                // because it holds parentheses and pipes.
                switch (i) {
                    case 0:
                        rightsString = null;
                        break;
                    case 1:
                        rightsString = "(cc_publicdomain|cc_attribute|cc_sharealike|cc_noncommercial|cc_nonderived)";
                        break;
                    case 2:
                        rightsString = "(cc_publicdomain|cc_attribute|cc_sharealike|cc_nonderived).-(cc_noncommercial)";
                        break;
                    case 3:
                        rightsString = "(cc_publicdomain|cc_attribute|cc_sharealike|cc_noncommercial).-(cc_nonderived)";
                        break;
                    case 4:
                        rightsString = "(cc_publicdomain|cc_attribute|cc_sharealike).-(cc_noncommercial|cc_nonderived)";
                        break;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Spinners Initiation ---- END




        return view;
    }



    // init ImageViews and add on click listeners: --------------------------------------
    private void initImageViews(View view){

        // hint for words all these Words -------------------------------------------------------
        final ImageView allWords  = view.findViewById(R.id.hint_al_these_words);
        // Each hint icon calls Main.showHint with itself as the anchor, its hint text resource,
        // TAG and a distinct key string per hint.
        allWords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Main.showHint(getActivity(), allWords, R.string.hint_AllTheseWords, null, TAG, "k-all");
            }
        });

        // hint for words exact Words -----------------------------------------------------------
        final ImageView exactWord  = view.findViewById(R.id.hint_theExactWords);
        exactWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Main.showHint(getActivity(), exactWord, R.string.hint_ExactWords, null, TAG, "k-exact");
            }
        });

        // hint for any on these words ----------------------------------------------------------
        final ImageView anyWord  = view.findViewById(R.id.hint_AnyOffTheseWords);
        anyWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Main.showHint(getActivity(), anyWord, R.string.hint_atLeastOneWord, null, TAG, "k-any");
            }
        });

        // hint for none off these Words --------------------------------------------------------
        final ImageView noneOfWords  = view.findViewById(R.id.hint_NoneOffTheseWords);
        noneOfWords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Main.showHint(getActivity(), noneOfWords, R.string.hint_NoneOfTheseWords, null, TAG, "k-none");
            }
        });

        // hint for site or domain --------------------------------------------------------------
        final ImageView siteOrDomain  = view.findViewById(R.id.hint_siteOrDomain);
        siteOrDomain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Main.showHint(getActivity(), siteOrDomain, R.string.hint_siteOrDomain, null, TAG, "site");
            }
        });

        // hint for terms appearing -------------------------------------------------------------
        final ImageView termsAppearing  = view.findViewById(R.id.hint_termsLocation);
        termsAppearing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Main.showHint(getActivity(), termsAppearing, R.string.hint_termsAppearing, null, TAG, "termsLocation");
            }
        });

    }


    // other methods -------------------------------------------------------------------
    private void typeTextFormat(){
        // Opens a free-text dialog for a file type not in the spinner; the result arrives only
        // through the OK callback.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());
        builder.setTitle(R.string.dialog_typeFormat);

        // Set up the input
        final EditText input = new EditText(getContext());
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);

        // Set up the buttons
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The typed text is stored exactly as entered, with no trimming; the URL gets it
                // encoded. An empty entry still counts as set and produces "as_filetype=" with no
                // value.
                fileTypeString = input.getText().toString();
            }
        });
        // Cancel leaves fileTypeString as the null set by the spinner's last case, so no
        // as_filetype is sent.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // show does not block; the typed value is read later, when the generate button is clicked.
        builder.show();
    }


    /**
     * Opens a country picker; on a pick it stores the country code and makes the country name
     * selectable in the region spinner.
     */
    private void openCountryPicker(){
        final CountryPicker picker = CountryPicker.newInstance(getResources().getString(R.string.countryPickerTitle));
        picker.setListener(new CountryPickerListener() {
            @Override
            public void onSelectCountry(String countryName, String countryCode, String dialCode, int flagDrawableResID) {
                // regionString receives the picked country code, and generateGoogleURL later sends
                // it as cr=country plus that code.
                regionString = countryCode;
                if(regionString != null){
                    String[] regionsArray = getResources().getStringArray(R.array.region_spinner_array);
                    // The list is rebuilt from the resource array on each pick, so only the latest
                    // country is appended. Selecting index 2 assumes region_spinner_array has
                    // exactly two entries, so the appended name lands at position 2.
                    List<String> regionsList = new ArrayList<>(Arrays.asList(regionsArray));
                    regionsList.add(countryName);
                    ArrayAdapter<String> chosenCountryAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, regionsList);
                    chosenCountryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    regionSpinner.setAdapter(chosenCountryAdapter);
                    // This selection fires the region listener with i == 2, which has no case and
                    // therefore keeps regionString.
                    regionSpinner.setSelection(2);
                }
                // The picker is dismissed whether or not a code came back.
                picker.dismiss();
            }
        });
        // The picker is shown as a dialog fragment through the activity's support fragment
        // manager, under the tag "COUNTRY_PICKER".
        picker.show(getActivity().getSupportFragmentManager(),"COUNTRY_PICKER");
    }

    /**
     * Gathers parameters into a list in a fixed order: keyword and number fields, then site, then
     * the spinner values. It stops with a warning on validation failure, and otherwise saves and
     * forwards the query.
     */
    private void generateGoogleURL() throws UnsupportedEncodingException {
        QueryPOJO userQuery = new QueryPOJO();
        // URL parameters that will get joined into the query URL
        List<String> urlArrayList = new ArrayList<>();

        // Each of the six text fields counts only if non-empty, so whitespace alone still counts.
        // Its value is URL-encoded for the URL while the raw text goes into the POJO, e.g. "red
        // car" gives "as_q=red+car".
        if (allTheseWords.getText().toString().length() > 0){
            urlArrayList.add("as_q=" + URLEncoder.encode(allTheseWords.getText().toString(), "utf-8"));
            userQuery.setAllTheseWordsString(allTheseWords.getText().toString());
        }

        if (exactWord.getText().toString().length() > 0){
            urlArrayList.add("as_epq=" + URLEncoder.encode(exactWord.getText().toString(), "utf-8"));
            userQuery.setExactWordString(exactWord.getText().toString());
        }

        if (anyOfTheseWords.getText().toString().length() > 0){
            urlArrayList.add("as_oq=" + URLEncoder.encode(anyOfTheseWords.getText().toString(), "utf-8"));
            userQuery.setAnyOfTheseWordsString(anyOfTheseWords.getText().toString());
        }

        if (noneOfTheseWords.getText().toString().length() > 0){
            urlArrayList.add("as_eq=" + URLEncoder.encode(noneOfTheseWords.getText().toString(), "utf-8"));
            userQuery.setNoneOfTheseWordsString(noneOfTheseWords.getText().toString());
        }

        if (numberRangeFrom.getText().toString().length() > 0){
            urlArrayList.add("as_nlo=" + URLEncoder.encode(numberRangeFrom.getText().toString(), "utf-8"));
            userQuery.setNumberRangeFromString(numberRangeFrom.getText().toString());
        }

        if (numberRangeTo.getText().toString().length() > 0){
            urlArrayList.add("as_nhi=" + URLEncoder.encode(numberRangeTo.getText().toString(), "utf-8"));
            userQuery.setNumberRangeToString(numberRangeTo.getText().toString());
        }

        // An empty list here means none of the six fields was filled. The keyword card turns to
        // the alert color, a warning and an error analytics event are shown and logged, and
        // nothing is saved or opened.
        if (urlArrayList.isEmpty()){
            cardViewKeyWords.setCardBackgroundColor(getResources().getColor(R.color.alert));
            alertDialogWarning = Main.warningDialogBuilder(getActivity(), R.string.error, R.string.error_validation, new Runnable() {
                @Override
                public void run() {
                    alertDialogWarning.dismiss();
                }
            }).create();
            alertDialogWarning.show();

            Analytics.logEvent("New Query", new String[][]{
                    {"Error", "content"}
            });

            return;
        }
        // Reset on success so that a card turned red by an earlier failed attempt is cleared.
        cardViewKeyWords.setCardBackgroundColor(getResources().getColor(R.color.white));

        // Site or Domain URL Validation -------------------------------------------------------
        if (siteOrDomain.getText().toString().length()>0){
            if (Main.isValidUrlOrDomain(siteOrDomain.getText().toString())) {
                urlArrayList.add("as_sitesearch=" + siteOrDomain.getText().toString());
                userQuery.setSiteOrDomainString(siteOrDomain.getText().toString());
            }
            else {
                // An invalid site marks the field with an error and returns before anything is
                // saved or opened.
                siteOrDomain.setError(getActivity().getResources().getString(R.string.error_validation_siteOrDomain));
                alertDialogWarning = Main.warningDialogBuilder(getActivity(), R.string.error, R.string.error_validation_siteOrDomain, new Runnable() {
                    @Override
                    public void run() {
                        alertDialogWarning.dismiss();
                    }
                }).create();
                alertDialogWarning.show();
                return;
            }
        }
        // End of Site or Domain URL Validation ------------------------------------------------

        if (safeSearchString != null){
            urlArrayList.add("safe=" + safeSearchString);
            // The POJO keeps only a boolean, true when the value is "active".
            userQuery.setSafeSearchBoolean(safeSearchString.equals("active"));
        }


        // The code is appended right after "country", e.g. a code "FR" gives "cr=countryFR". The
        // POJO stores the spinner's displayed item, which is the country name at position 2 after
        // a pick.
        if (regionString != null){
            urlArrayList.add("cr=country" + regionString);
            userQuery.setRegionString(regionSpinner.getSelectedItem().toString());
        }

        if (languageString != null){
            urlArrayList.add("lr=lang_" + languageString);
            // The URL gets the language code, while the history record stores the spinner's
            // display name.
            userQuery.setLanguageString(languageSpinner.getSelectedItem().toString());
        }

        if (lastUpdateString != null){
            urlArrayList.add("as_qdr=" + lastUpdateString);
            userQuery.setLastUpdateString(lastUpdateSpinner.getSelectedItem().toString());
        }

        if (rightsString != null){
            // Encoded because the rights expressions contain characters such as parentheses and
            // pipes; the POJO stores the spinner label instead.
            urlArrayList.add("as_rights=" + URLEncoder.encode(rightsString, "utf-8"));
            userQuery.setRightsString(rightsSpinner.getSelectedItem().toString());
        }

        if (fileTypeString != null){
            urlArrayList.add("as_filetype=" + URLEncoder.encode(fileTypeString, "utf-8"));
            // Unlike the other spinner values, the POJO stores the raw extension or typed text
            // rather than the spinner label.
            userQuery.setFileTypeString(fileTypeString);
        }

        if (termsAppearingString != null){
            urlArrayList.add("as_occt=" + termsAppearingString);
            userQuery.setTermsAppearingString(termsAppearingSpinner.getSelectedItem().toString());
        }

        // apply new StringBuilder to store all the appended values to generate the URL.
        StringBuilder builder = new StringBuilder();
        // Each parameter is prefixed with "&", so ["as_q=red+car", "safe=images"] gives
        // "search?&as_q=red+car&safe=images", with an empty first pair after the "?".
        for (String s : urlArrayList){
            builder.append("&");
            builder.append(s);
        }

        String generatedUrl  = "https://www.google.com/search?" + builder;
        // Logged before the connectivity check, so it is logged even when the method then returns
        // without saving or navigating.
        debug.d("generatedUrl: " + generatedUrl);

        // if no network connection, then return.
        if (!GoogleUrlGenerator.isNetworkConnected(getContext())) return;


        // Add set retrieved elements to a QueryPOJO and then convert that POJO into Json
        userQuery.setQueryURL(generatedUrl);
        // Reached only when connected; from here the POJO is completed, stored and serialized.
        userQuery.setSource(TAG);

        // set time to the query
        SimpleDateFormat sdf = new SimpleDateFormat("dd MM yyyy, HH:mm", Locale.getDefault());
        // Formatted as day, month, year, hour and minute in the default locale, and stored as a
        // plain string.
        String currentDateTimeString = sdf.format(Calendar.getInstance().getTime());
        userQuery.setInsertDateTime(currentDateTimeString);

        // add the query into Database, then convert it to Json.
        queryViewModel.insert(userQuery);
        // The same POJO that was inserted is serialized and passed to the next activity along with
        // the URL.
        String jsonString = new Gson().toJson(userQuery);

        // Logs a successful query under TAG; the failure path above logs the same event name with
        // an error pair.
        Analytics.logEvent("New Query", TAG);

        // pass generated URL to the next activity.
        Main.transferUrlToActivity(getActivity(), generatedUrl, jsonString);
    }
}
