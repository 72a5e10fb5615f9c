/*
 * Builds a Google Scholar advanced-search URL from a form of text fields, two spinners and two
 * checkboxes, then saves and opens it. onCreateView binds the views and the spinner listeners,
 * which store URL-ready codes in sortByString and termsAppearngString. The button calls
 * generateGoogleURL, which reads those fields at click time. A query needs at least one of the
 * four keyword fields; otherwise a warning is shown and nothing is built. A built query is
 * recorded as a QueryPOJO through QueryViewModel, serialized to JSON, and passed with the URL to
 * Main.transferUrlToActivity.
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
import android.widget.CheckBox;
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

public class ScholarFragment extends Fragment {

    public static final String TAG = "scholar";
    /**
     * Only the first four fields count toward the required input. Author, publisher and the date
     * range are optional extras.
     */
    EditText allTheseWords, exactWord, anyOfTheseWords, noneOfTheseWords, autherEditText,
            publisherEditText, dateRangeFrom, dateRangeTo;
    CheckBox patentsCheckBox, cititationCheckBox;
    Spinner sortBySpinner, termsAppearngSpinner;
    /**
     * Codes chosen through the spinners and appended to the URL. null means the parameter is left
     * out.
     */
    String sortByString, termsAppearngString;
    CardView cardViewKeyWords;
    Debug debug;
    AlertDialog alertDialogWarning;
    QueryViewModel queryViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_scholar, container, false);
        // Card around the keyword fields. It is tinted with the alert colour when validation fails
        // and reset to white when it passes.
        cardViewKeyWords = rootView.findViewById(R.id.CV_keywords_google);
        debug = new Debug(getContext());
        Button btnShowURL = rootView.findViewById(R.id.btn_GoToURL);

        btnShowURL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    generateGoogleURL();
                } catch (UnsupportedEncodingException e) {
                    Toasty.error(getContext(), "UnsupportedEncodingException");
                }
            }
        });
        // The view model is scoped to this fragment and is the store every generated query is
        // inserted into.
        queryViewModel = ViewModelProviders.of(this).get(QueryViewModel.class);
        initImageViews(rootView);
        allTheseWords = rootView.findViewById(R.id.et_AllTheseWords);
        exactWord = rootView.findViewById(R.id.et_TheExactWord);
        anyOfTheseWords = rootView.findViewById(R.id.et_AnyOFTheseWords);
        noneOfTheseWords = rootView.findViewById(R.id.et_NoneOfTheseWords);
        autherEditText = rootView.findViewById(R.id.et_auther_scholar);
        publisherEditText = rootView.findViewById(R.id.et_bublisher_scholar);
        dateRangeFrom = rootView.findViewById(R.id.et_dateRangeFrom);
        dateRangeTo = rootView.findViewById(R.id.et_dateRangeTo);
        sortBySpinner = rootView.findViewById(R.id.spinner_sortBy_scholar);
        patentsCheckBox = rootView.findViewById(R.id.checkbox_patent);
        cititationCheckBox = rootView.findViewById(R.id.checkbox_citation);



        // Without a context the spinner adapters cannot read their string arrays. In that case the
        // view is returned with no adapters or listeners set, and both spinner codes stay null.
        if (getContext() == null)
            return rootView;
        SpinnerAdapter sortBySpinnerAdapter = new SpinnerAdapter(getContext(), R.array.sortBy_array);
        sortBySpinner.setAdapter(sortBySpinnerAdapter);
        sortBySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        sortByString = null;
                        break;
                    case 1:
                        sortByString = "1";
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        termsAppearngSpinner = rootView.findViewById(R.id.spinner_terms_location_scholar);
        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(getContext(), R.array.terms_scholar_array);
        termsAppearngSpinner.setAdapter(spinnerAdapter);
        termsAppearngSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        // any
                        termsAppearngString = "any";
                        break;
                    case 1:
                        // in the title of the article
                        termsAppearngString = "title";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return rootView;
    }

    /**
     * Each non-empty field adds one name=value pair, URL-encoded as UTF-8, to myQueries, and the
     * four keyword fields are also copied raw into queryPOJO. For example, deep learning in the
     * all-these-words field becomes as_q=deep+learning.
     */
    private void generateGoogleURL() throws UnsupportedEncodingException {
        QueryPOJO queryPOJO = new QueryPOJO();
        List<String> myQueries = new ArrayList<>();
        if (allTheseWords.getText().toString().length() > 0) {
            myQueries.add("as_q=" + URLEncoder.encode(allTheseWords.getText().toString(), "utf-8"));
            queryPOJO.setAllTheseWordsString(allTheseWords.getText().toString());
        }
        if (exactWord.getText().toString().length() > 0) {
            myQueries.add("as_epq=" + URLEncoder.encode(exactWord.getText().toString(), "utf-8"));
            queryPOJO.setExactWordString(exactWord.getText().toString());

        }
        if (anyOfTheseWords.getText().toString().length() > 0) {
            myQueries.add("as_oq=" + URLEncoder.encode(anyOfTheseWords.getText().toString(), "utf-8"));
            queryPOJO.setAnyOfTheseWordsString(anyOfTheseWords.getText().toString());

        }
        if (noneOfTheseWords.getText().toString().length() > 0) {
            myQueries.add("as_eq=" + URLEncoder.encode(noneOfTheseWords.getText().toString(), "utf-8"));
            queryPOJO.setNoneOfTheseWordsString(noneOfTheseWords.getText().toString());
        }
        // Validation sees only the keyword pairs collected so far, so the optional parameters are
        // added after this check.
        if (myQueries.isEmpty()) {
            cardViewKeyWords.setCardBackgroundColor(getResources().getColor(R.color.alert));
            alertDialogWarning = Main.warningDialogBuilder(getActivity(), R.string.error, R.string.error_validation, new Runnable() {
                @Override
                public void run() {
                    alertDialogWarning.dismiss();
                }
            }).create();
            alertDialogWarning.show();
            Analytics.logEvent("New Query", new String[][]{{"No KeyWords", "scholar"}});
            return;
        } else
            cardViewKeyWords.setCardBackgroundColor(getResources().getColor(R.color.white));
        // Stays null until the terms spinner's listener has fired; in that case as_occt is left
        // out.
        if (termsAppearngString != null) {
            myQueries.add("as_occt=" + termsAppearngString);
            queryPOJO.setTermsAppearingString(termsAppearngSpinner.getSelectedItem().toString());

        }
        if (autherEditText.getText().toString().length() > 0) {
            myQueries.add("as_sauthors=" + URLEncoder.encode(autherEditText.getText().toString(), "utf-8"));
        }
        if (publisherEditText.getText().toString().length() > 0) {
            myQueries.add("as_publication=" + URLEncoder.encode(publisherEditText.getText().toString(), "utf-8"));
        }
        if (sortByString != null) {
            myQueries.add("scisbd=" + sortByString);
        }

        if (dateRangeFrom.getText().toString().length() > 0) {
            myQueries.add("as_ylo=" + URLEncoder.encode(dateRangeFrom.getText().toString(), "utf-8"));
        }
        if (dateRangeTo.getText().toString().length() > 0) {
            myQueries.add("as_yhi=" + URLEncoder.encode(dateRangeTo.getText().toString(), "utf-8"));
        }
        // The comma in each as_sdt value is encoded, so 0,5 is sent as 0%2C5.
        if (patentsCheckBox.isChecked()) { //1,5 = Articles exc. patents 0,5 = Patents
            myQueries.add("as_sdt=" + URLEncoder.encode("0,5", "utf-8"));
        } else
            myQueries.add("as_sdt=" + URLEncoder.encode("1,5", "utf-8"));

        // Exactly one as_vis pair is always added: 0 when the box is checked, 1 otherwise.
        if (cititationCheckBox.isChecked()) { //0 = yes include citations
            myQueries.add("as_vis=" + URLEncoder.encode("0", "utf-8"));
        } else
            myQueries.add("as_vis=" + URLEncoder.encode("1", "utf-8"));


        // Every pair, including the first, gets a leading ampersand that joins it onto the query
        // string the base URL already starts. With only deep learning entered and both boxes
        // unchecked, the tail is ?as_sdt=0%2C5&as_q=deep+learning&as_sdt=1%2C5&as_vis=1.
        StringBuilder myRequest = new StringBuilder();
        for (String item : myQueries
                ) {
            myRequest.append("&");
            myRequest.append(item);
        }

        String googleURL = "https://scholar.google.com.eg/scholar?as_sdt=0%2C5" + myRequest;
        debug.d("generatedUrl: " + googleURL);
        // Without a network connection the method stops after logging the URL, so the query is
        // neither stored nor opened.
        if (!GoogleUrlGenerator.isNetworkConnected(getContext()))
            return;
        queryPOJO.setQueryURL(googleURL);
        queryPOJO.setSource(TAG);
        // The pattern gives a two-digit day and month, a four-digit year and 24-hour time,
        // formatted in the device locale.
        queryPOJO.setInsertDateTime(new SimpleDateFormat("dd MM yyyy, HH:mm", Locale.getDefault()).format(Calendar.getInstance().getTime()));
        queryViewModel.insert(queryPOJO);
        Gson gson = new Gson();
        // The stored record is passed on as a JSON string alongside the URL.
        String json = gson.toJson(queryPOJO);
        Analytics.logEvent("New Query", TAG);
        Main.transferUrlToActivity(getActivity(), googleURL, json);
    }

    /**
     * Each hint icon opens its own string resource through Main.showHint. The hint is anchored to
     * the tapped icon and tagged with the source scholar and a per-field key.
     */
    private void initImageViews(View rootView) {
        final ImageView allWords = rootView.findViewById(R.id.hint_al_these_words);
        allWords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.showHint(getActivity(), allWords, R.string.hint_AllTheseWords, null, "scholar", "k-all");
            }
        });
        final ImageView theExactWord = rootView.findViewById(R.id.hint_theExactWords);
        theExactWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.showHint(getActivity(), theExactWord, R.string.hint_ExactWords, null, "scholar", "k-exact");
            }
        });

        final ImageView anyOFTheseWords = rootView.findViewById(R.id.hint_AnyOffTheseWords);
        anyOFTheseWords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.showHint(getActivity(), anyOFTheseWords, R.string.hint_atLeastOneWord, null, "scholar", "k-any");
            }
        });

        final ImageView noneOFTheseWords = rootView.findViewById(R.id.hint_NoneOffTheseWords);
        noneOFTheseWords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.showHint(getActivity(), noneOFTheseWords, R.string.hint_NoneOfTheseWords, null, "scholar", "k-none");
            }
        });

        final ImageView termsLocationhint = rootView.findViewById(R.id.hint_termsLocation);
        termsLocationhint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.showHint(getActivity(), termsLocationhint, R.string.hint_termsAppearingArtilc, null, "scholar", "termsLocation");

            }
        });

        final ImageView autherImage = rootView.findViewById(R.id.hint_auther);
        autherImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.showHint(getActivity(), autherImage, R.string.hint_author, null, "scholar", "author");

            }
        });

        final ImageView publisher = rootView.findViewById(R.id.hint_bublisher);
        publisher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.showHint(getActivity(), publisher, R.string.hint_publisher, null, "scholar", "publisher");
            }
        });

        final ImageView dateRangeHint = rootView.findViewById(R.id.hint_dateRange);
        dateRangeHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.showHint(getActivity(), dateRangeHint, R.string.hint_dateRelevence, null, "scholar", "dateRange");
            }
        });
    }
}
