/*
 * Video-search form: five text boxes and six spinners collect criteria, and the button turns them
 * into a Google video search URL (tbm=vid) made of advanced-search parameters. The spinner
 * listeners only record the current choice into fields, either a code taken from a parallel
 * string-array resource or a boolean flag. generateGoogleURL reads those fields and the text boxes
 * when the button is pressed and checks that at least one keyword box is filled and that any site
 * entry passes Main.isValidUrlOrDomain. It then builds the query string, stores a QueryPOJO
 * through QueryViewModel and hands the URL plus the POJO as JSON to Main.transferUrlToActivity.
 * The hint icons next to each field open explanatory hints.
 */
package com.lordania.advancedsearch;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

import es.dmoral.toasty.Toasty;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class VideoFragment extends Fragment {
    public static final String TAG = "video";
    EditText allTheseWords, exactWord, anyOfTheseWords, noneOfTheseWords, siteOrDomain;
    Spinner languageSpinner, safeSearchSpinner, duartionSpinner, dateSpinner, subtitleSpinner, qualitysSpinner;
    /**
     * Each code stays null until its spinner reports a selection; a null code means the matching
     * URL parameter is left out.
     */
    String languageString, safeSearchString, duartionString, dateString;
    Debug debug;
    AlertDialog alertDialogWarning;
    QueryViewModel queryViewModel;
    /**
     * These two flags are combined into a single tbs parameter when the URL is built.
     */
    private boolean isHighQuality, isSubtitlesClosed;
    CardView cardViewKeyWords;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_video, container, false);
        cardViewKeyWords = v.findViewById(R.id.CV_keywords_google);
        debug = new Debug(getContext());
        Button btnGoToUrl = v.findViewById(R.id.btn_GoToURL);
        btnGoToUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    generateGoogleURL();
                } catch (UnsupportedEncodingException e) {
                    Toasty.error(getContext(), "UnsupportedEncodingException");
                }
            }
        });

        // Scoped to this fragment; generateGoogleURL uses it to store each accepted query.
        queryViewModel = ViewModelProviders.of(this).get(QueryViewModel.class);

        //find views
        allTheseWords = v.findViewById(R.id.et_AllTheseWords);
        exactWord = v.findViewById(R.id.et_TheExactWord);
        anyOfTheseWords = v.findViewById(R.id.et_AnyOFTheseWords);
        noneOfTheseWords = v.findViewById(R.id.et_NoneOfTheseWords);
        siteOrDomain = v.findViewById(R.id.et_siteOrDomain);


        // init ImageViews
        initImageViews(v);

        // Language Spinner
        languageSpinner = v.findViewById(R.id.spinner_Language_video);

        // The codes array is indexed by the position in the names array shown in the spinner, so
        // both resources must list the same entries in the same order.
        final String[] languageCodesStringArray = getResources().getStringArray(R.array.languages_codes);
        SpinnerAdapter languageadapter = new SpinnerAdapter(getContext(), R.array.langauges_names);
        languageSpinner.setAdapter(languageadapter);
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                languageString = languageCodesStringArray[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //SafeSearch spinner
        safeSearchSpinner = v.findViewById(R.id.spinner_safeSearch);
        SpinnerAdapter safeSearchAdapter = new SpinnerAdapter(getContext(), R.array.safe_Search_array);
        safeSearchSpinner.setAdapter(safeSearchAdapter);
        safeSearchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 yields safe=images and position 1 yields safe=active; any other
                // position leaves the previous value in place.
                switch (position) {
                    case 0:
                        safeSearchString = "images";
                        break;
                    case 1:
                        safeSearchString = "active";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Duration Spinner

        duartionSpinner = v.findViewById(R.id.spinner_duration_video);
        // Same parallel-array scheme as language: the displayed duration_array and the
        // duration_codes_array must line up by position.
        final String[] duartionStringArray = getResources().getStringArray(R.array.duration_codes_array);
        SpinnerAdapter durationadapter = new SpinnerAdapter(getContext(), R.array.duration_array);
        duartionSpinner.setAdapter(durationadapter);
        duartionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                duartionString = duartionStringArray[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Date Spinner
        dateSpinner = v.findViewById(R.id.spinner_date_video);
        // The date spinner shows date_video_array, and the code at the same position in
        // date_video_codes_array becomes the as_qdr value.
        final String[] dateStringArray = getResources().getStringArray(R.array.date_video_codes_array);
        SpinnerAdapter dateadapter = new SpinnerAdapter(getContext(), R.array.date_video_array);
        dateSpinner.setAdapter(dateadapter);
        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                dateString = dateStringArray[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // quality spinner
        qualitysSpinner = v.findViewById(R.id.spinner_quality_video);
        SpinnerAdapter qualityAdapter = new SpinnerAdapter(getContext(), R.array.quality_video_array);
        qualitysSpinner.setAdapter(qualityAdapter);
        qualitysSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only position 2 sets isHighQuality; positions 0 and 1 clear it.
                switch (position) {
                    case 0:
                    case 1:
                        isHighQuality = false;
                        break;
                    case 2:
                        isHighQuality = true;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // subtitle Spinner
        subtitleSpinner = v.findViewById(R.id.spinner_subtitles_video);
        SpinnerAdapter subtitleAdapter = new SpinnerAdapter(getContext(), R.array.subtitle_video_array);
        subtitleSpinner.setAdapter(subtitleAdapter);
        subtitleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Same pattern as quality: only position 2 sets isSubtitlesClosed.
                switch (position) {
                    case 0:
                    case 1:
                        isSubtitlesClosed = false;
                        break;
                    case 2:
                        isSubtitlesClosed = true;
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        return v;
    }

    /**
     * Builds the URL from the "&"-joined parameter list. The same values are copied into a
     * QueryPOJO, which is stored and forwarded only when validation passes and a network
     * connection is present. Throws only from URLEncoder.encode with the "utf-8" charset name.
     */
    private void generateGoogleURL() throws UnsupportedEncodingException {
        final QueryPOJO queryPOJO = new QueryPOJO();
        List<String> listOfStings = new ArrayList<>();
        String generatedURL;

        // Each filled keyword box adds its parameter URL-encoded as UTF-8 and stores the raw text
        // in the POJO; for example "red cars" in the all-words box becomes as_q=red+cars.
        if (allTheseWords.getText().toString().length() > 0) {
            listOfStings.add("as_q=" + URLEncoder.encode(allTheseWords.getText().toString(), "utf-8"));
            queryPOJO.setAllTheseWordsString(allTheseWords.getText().toString());
        }
        if (exactWord.getText().toString().length() > 0) {
            listOfStings.add("as_epq=" + URLEncoder.encode(exactWord.getText().toString(), "utf-8"));
            queryPOJO.setExactWordString(exactWord.getText().toString());
        }
        if (anyOfTheseWords.getText().toString().length() > 0) {
            listOfStings.add("as_oq=" + URLEncoder.encode(anyOfTheseWords.getText().toString(), "utf-8"));
            queryPOJO.setAnyOfTheseWordsString(anyOfTheseWords.getText().toString());
        }
        if (noneOfTheseWords.getText().toString().length() > 0) {
            listOfStings.add("as_eq=" + URLEncoder.encode(noneOfTheseWords.getText().toString(), "utf-8"));
            queryPOJO.setNoneOfTheseWordsString(noneOfTheseWords.getText().toString());
        }

        // With no keyword parameter the search has no terms, so the keyword card turns the alert
        // colour, a warning is shown and nothing is stored or opened.
        if (listOfStings.isEmpty()) {
            cardViewKeyWords.setCardBackgroundColor(getResources().getColor(R.color.alert));
            // The dismiss callback reads alertDialogWarning, which is assigned from create()
            // before show(), so it is set by the time the button can be pressed.
            alertDialogWarning = Main.warningDialogBuilder(getActivity(),
                    R.string.error,
                    R.string.error_validation,
                    new Runnable() {
                        @Override
                        public void run() {
                            alertDialogWarning.dismiss();
                        }
                    }).create();
            alertDialogWarning.show();
            Analytics.logEvent("New Query", new String[][]{{"No KeyWords", VideoFragment.TAG}});
            return;
        } else
            cardViewKeyWords.setCardBackgroundColor(getResources().getColor(R.color.white));
        if (siteOrDomain.getText().toString().length() > 0) {
            // A site entry that fails validation also marks the field with an error and aborts the
            // whole search, not just this parameter.
            if (!Main.isValidUrlOrDomain(siteOrDomain.getText().toString())) {
                siteOrDomain.setError(getActivity().getResources().getString(R.string.error_validation_siteOrDomain));
                alertDialogWarning = Main.warningDialogBuilder(getActivity(),
                        R.string.error,
                        R.string.error_validation_siteOrDomain,
                        new Runnable() {
                            @Override
                            public void run() {
                                alertDialogWarning.dismiss();
                            }

                        }).create();
                alertDialogWarning.show();
                return;
            }
            // Reached only after the site text has passed validation.
            listOfStings.add("as_sitesearch=" + siteOrDomain.getText().toString());
            queryPOJO.setSiteOrDomainString(siteOrDomain.getText().toString());
        }
        if (safeSearchString != null) {
            listOfStings.add("safe=" + safeSearchString);
            // The POJO stores safe search as a boolean: true only when the "active" value was
            // chosen.
            queryPOJO.setSafeSearchBoolean(safeSearchString.equals("active"));
        }
        if (languageString != null) {
            listOfStings.add("lr=lang_" + languageString);
            // The URL carries the language code, but the POJO records the spinner's displayed
            // language name.
            queryPOJO.setLanguageString(languageSpinner.getSelectedItem().toString());
        }
        // Duration and date are sent in the URL only and are not recorded in the POJO.
        if (duartionString != null)
            listOfStings.add("dur=" + duartionString);
        if (dateString != null)
            listOfStings.add("as_qdr=" + dateString);
        // These three conditions are mutually exclusive, so at most one tbs parameter is added;
        // with both flags set, the two filters are joined by an encoded comma (hq:h,cc:1).
        if (isHighQuality && !isSubtitlesClosed)
            listOfStings.add("tbs=hq%3Ah");
        if (!isHighQuality && isSubtitlesClosed)
            listOfStings.add("tbs=cc%3A1");
        if (isHighQuality && isSubtitlesClosed)
            listOfStings.add("tbs=hq%3Ah%2Ccc%3A1");

        StringBuilder stringBuilder = new StringBuilder();
        for (String string : listOfStings) {
            stringBuilder.append("&").append(string);
        }
        generatedURL = "https://www.google.com/search?tbm=vid" + stringBuilder;
        debug.d("generatedUrl: " + generatedURL);


        // Without a connection the method stops after logging the URL, so nothing is stored or
        // opened.
        if (!GoogleUrlGenerator.isNetworkConnected(getContext())) {
            return;
        }
        queryPOJO.setQueryURL(generatedURL);
        queryPOJO.setSource(TAG);
        // The timestamp holds day, month, year and 24-hour time, formatted in the device's default
        // locale.
        queryPOJO.setInsertDateTime(new SimpleDateFormat("dd MM yyyy, HH:mm", Locale.getDefault()).format(Calendar.getInstance().getTime()));
        // The query is saved through the ViewModel before the URL and the POJO's JSON are handed
        // on for opening.
        queryViewModel.insert(queryPOJO);
        String queryPOJOasJsonString = new Gson().toJson(queryPOJO);
        Main.transferUrlToActivity(getActivity(), generatedURL, queryPOJOasJsonString);
        Analytics.logEvent("New Query", TAG);
    }


    /**
     * Wires each keyword and site hint icon to Main.showHint, which receives the icon itself, that
     * field's hint string, this fragment's TAG and a short per-field key.
     */
    private void initImageViews(View view) {

        final ImageView allWords = view.findViewById(R.id.hint_al_these_words);
        allWords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.showHint(getActivity(), allWords, R.string.hint_AllTheseWords, null,
                        TAG,"k-all");
            }
        });

        final ImageView exactWod = view.findViewById(R.id.hint_theExactWords);
        exactWod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.showHint(getActivity(), exactWod, R.string.hint_ExactWords, null,
                        TAG,"k-exact");
            }
        });

        final ImageView atLeastOneWord = view.findViewById(R.id.hint_AnyOffTheseWords);
        atLeastOneWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.showHint(getActivity(), atLeastOneWord, R.string.hint_atLeastOneWord, null,
                        TAG,"k-any");
            }
        });

        final ImageView noneOfTheseWrods = view.findViewById(R.id.hint_NoneOffTheseWords);
        noneOfTheseWrods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.showHint(getActivity(), noneOfTheseWrods, R.string.hint_NoneOfTheseWords, null,
                        TAG,"k-none");
            }
        });

        final ImageView siteImageView = view.findViewById(R.id.hint_siteOrDomain);
        siteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.showHint(getActivity(), siteImageView, R.string.hint_siteOrDomain, null,
                        TAG,"site");
            }
        });


    }


}
