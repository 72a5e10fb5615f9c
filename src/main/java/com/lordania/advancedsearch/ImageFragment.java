/*
 * Builds a Google image-search URL from a form, then saves it and hands it on. onCreateView binds
 * four keyword fields, a site-or-domain field and eight spinners, and gives each spinner a
 * listener that turns its position into a short code held in a field of this fragment. Those
 * fields are the only link between the listeners and generateImageURL, which runs on the button
 * click and reads them together with the text fields. generateImageURL checks the input and joins
 * everything into one URL. It then checks the network, stores a QueryPOJO through QueryViewModel,
 * turns the same object into JSON with Gson and passes both on through Main.transferUrlToActivity.
 * The region spinner works differently: it opens a CountryPicker dialog that fills in the country
 * code and then rebuilds that spinner's entries.
 */
package com.lordania.advancedsearch;

import android.annotation.SuppressLint;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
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

public class ImageFragment extends Fragment {

    /**
     * Stored as the source of each saved query and sent with every analytics event from this
     * fragment. initImageViews passes the same literal "image" to each hint.
     */
    public static final String TAG = "image";

    /**
     * The keyword card turns the alert color when generateImageURL finds all four keyword fields
     * empty. It turns white again on the next click where at least one of them has text.
     */
    CardView cardViewKeyWords;

    /**
     * Four keyword inputs. Each non-empty one adds one UTF-8 encoded URL parameter and one
     * matching QueryPOJO setter call.
     */
    EditText allTheseWords;
    String allTheseWordsString;
    EditText exactWord;
    String exactWordString;
    EditText anyOfTheseWords;
    String anyOfTheseWordsString;
    EditText noneOfTheseWords;
    String noneOfTheseWordsString;
    /**
     * Optional site filter. It is checked with Main.isValidUrlOrDomain and added to the URL
     * exactly as typed.
     */
    EditText siteOrDomain;
    String siteOrDomainString;
    Spinner regionSpinner;
    /**
     * Country code set by the CountryPicker callback, or null when the spinner is at its first
     * entry. While it is null the cr parameter is left out.
     */
    String regionString;
    Spinner safeSearchSpinner;
    /**
     * Set to "images" for position 0 and "active" for position 1. It stays null only until the
     * spinner reports its first selection.
     */
    String safeSearchString;
    /**
     * Each spinner below is paired with a String code written by its listener. A null code means
     * no filter, and that entry is dropped from the tbs list.
     */
    Spinner imageFormatSpinner;
    String imageformateString;
    Spinner colorsSpinner;
    String colorsString;
    Spinner rightsSpinner;
    String rightsString;
    Spinner imageTypeSpinner;
    String imageTypeString;
    Spinner aspectRatioSpinner;
    String aspectRatioString;
    Spinner imageSizeSpinner;
    String imageSizeString;

    /**
     * Scoped to this fragment through ViewModelProviders.of(this). Each completed QueryPOJO is
     * handed to its insert method.
     */
    QueryViewModel queryViewModel;
    /**
     * Created in onCreateView with the fragment's context. It logs the assembled URL before the
     * network check.
     */
    Debug debug;

    String numberRangeFromString;
    String numberRangeToString;
    /**
     * Kept in a field so the dismiss Runnable, which is built before create() returns, can reach
     * the dialog it belongs to.
     */
    AlertDialog alertDialogWarning;


    /**
     * A public no-argument constructor, which the framework needs so it can recreate the fragment
     * after a configuration change or process restart.
     */
    public ImageFragment() {
    }


    /**
     * Inflates the form, binds every view to its field and attaches one selection listener per
     * spinner. savedInstanceState is not read here. Each code field gets its value only when its
     * spinner reports a position.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_image, container, false);
        cardViewKeyWords = rootView.findViewById(R.id.CV_keywords_google);

        // debug stays null until this runs, so generateImageURL needs onCreateView to have
        // completed first.
        debug = new Debug(getContext());

        Button generateUrl = rootView.findViewById(R.id.btn_GoToURL);
        // Each click rebuilds the URL from the current field and spinner values. The only checked
        // exception, UnsupportedEncodingException from URLEncoder.encode, is caught here and
        // passed to Toasty.error with the fragment's context.
        generateUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    generateImageURL();
                } catch (UnsupportedEncodingException exception) {
                    Toasty.error(getContext(), "UnsupportedEncodingException");
                }
            }
        });

        allTheseWords = rootView.findViewById(R.id.et_AllTheseWords);
        exactWord = rootView.findViewById(R.id.et_TheExactWord);
        anyOfTheseWords = rootView.findViewById(R.id.et_AnyOFTheseWords);
        noneOfTheseWords = rootView.findViewById(R.id.et_NoneOfTheseWords);
        siteOrDomain = rootView.findViewById(R.id.et_siteOrDomain_images);

        // The ViewModel is obtained here, inside onCreateView, so it is in place before any button
        // click can reach queryViewModel.insert.
        queryViewModel = ViewModelProviders.of(this).get(QueryViewModel.class);

        // Wires the four hint icons. This is separate from the text fields bound just above.
        initImageViews(rootView);


        // Images Region Spinner
        regionSpinner = rootView.findViewById(R.id.spinner_region_images);
        // SpinnerAdapter receives the context and an array resource. The switch below assumes the
        // order of entries in R.array.region_spinner_array.
        SpinnerAdapter spinnerAdapterRegion = new SpinnerAdapter(getContext(), R.array.region_spinner_array);
        regionSpinner.setAdapter(spinnerAdapterRegion);
        regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                    @Override
                                                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                                                        // Position 0 clears the region. Position 1 opens the
                                                        // country picker and snaps the spinner back to 0,
                                                        // which normally calls this listener again with 0
                                                        // and sets regionString to null until the picker's
                                                        // callback writes a new code. Any higher position,
                                                        // such as the index openCountryPicker selects after
                                                        // a pick, falls to default and keeps regionString
                                                        // unchanged.
                                                        switch (position) {
                                                            case 0:
                                                                regionString = null;
                                                                break;
                                                            case 1:
                                                                openCountryPicker();
                                                                regionSpinner.setSelection(0);
                                                                break;
                                                            default:
                                                                break;


                                                        }
                                                    }

                                                    @Override
                                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                                    }
                                                }
        );

        // safeSearch Spinner
        safeSearchSpinner = rootView.findViewById(R.id.spinner_safeSearch_images);
        // The safe-search choices come from R.array.safe_Search_array, and the two cases below
        // follow its order.
        SpinnerAdapter spinnerAdapterSafeSearch = new SpinnerAdapter(getContext(), R.array.safe_Search_array);
        safeSearchSpinner.setAdapter(spinnerAdapterSafeSearch);
        safeSearchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                        @Override
                                                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                                                            // Unlike the other spinners, position 0 here sets a
                                                            // value rather than null. Once this spinner has
                                                            // reported a selection, a safe parameter is
                                                            // therefore present in every URL. generateImageURL
                                                            // treats only "active" as switched on when filling
                                                            // the query object.
                                                            switch (position) {
                                                                case 0:
                                                                    safeSearchString = "images";
                                                                    break;
                                                                case 1:
                                                                    safeSearchString = "active";
                                                                    break;
                                                                default:
                                                                    break;


                                                            }
                                                        }

                                                        @Override
                                                        public void onNothingSelected(AdapterView<?> adapterView) {

                                                        }
                                                    }
        );

        // Images format Spinner
        imageFormatSpinner = rootView.findViewById(R.id.spinner_imageFormat_images);
        // The adapter's entries come from R.array.image_format_array. The cases below follow that
        // array's order.
        SpinnerAdapter spinnerAdapterImageFormat = new SpinnerAdapter(getContext(), R.array.image_format_array);
        imageFormatSpinner.setAdapter(spinnerAdapterImageFormat);
        imageFormatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                         @Override
                                                         public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                                                             // Positions 1 to 8 map to file-type codes and
                                                             // position 0 means any format. If the array is
                                                             // reordered without changing this switch, the URL
                                                             // gets a code that does not match the label the user
                                                             // picked.
                                                             switch (position) {
                                                                 case 0:
                                                                     imageformateString = null;
                                                                     break;
                                                                 case 1:
                                                                     imageformateString = "jpg";
                                                                     break;
                                                                 case 2:
                                                                     imageformateString = "gif";
                                                                     break;
                                                                 case 3:
                                                                     imageformateString = "png";
                                                                     break;
                                                                 case 4:
                                                                     imageformateString = "bmp";
                                                                     break;
                                                                 case 5:
                                                                     imageformateString = "svg";
                                                                     break;
                                                                 case 6:
                                                                     imageformateString = "webp";
                                                                     break;
                                                                 case 7:
                                                                     imageformateString = "ico";
                                                                     break;
                                                                 case 8:
                                                                     imageformateString = "craw";
                                                                     break;
                                                                 default:
                                                                     break;


                                                             }
                                                         }

                                                         @Override
                                                         public void onNothingSelected(AdapterView<?> adapterView) {

                                                         }
                                                     }
        );

        //Images type Spinner
        imageTypeSpinner = rootView.findViewById(R.id.spinner_imageType_images);
        // The adapter's entries come from R.array.image_type_array. The codes below are used after
        // "itp:" in the tbs list.
        SpinnerAdapter spinnerAdapterImageType = new SpinnerAdapter(getContext(), R.array.image_type_array);
        imageTypeSpinner.setAdapter(spinnerAdapterImageType);
        imageTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                       @Override
                                                       public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                                                           // Position 0 means any type. Positions 1 to 5 pick
                                                           // the codes in the order of the array resource. For
                                                           // example, position 3 becomes the tbs entry
                                                           // "itp:clipart".
                                                           switch (position) {
                                                               case 0:
                                                                   imageTypeString = null;
                                                                   break;
                                                               case 1:
                                                                   imageTypeString = "face";
                                                                   break;
                                                               case 2:
                                                                   imageTypeString = "photo";
                                                                   break;
                                                               case 3:
                                                                   imageTypeString = "clipart";
                                                                   break;
                                                               case 4:
                                                                   imageTypeString = "lineart";
                                                                   break;
                                                               case 5:
                                                                   imageTypeString = "animated";
                                                                   break;
                                                               default:
                                                                   break;
                                                           }
                                                       }

                                                       @Override
                                                       public void onNothingSelected(AdapterView<?> adapterView) {

                                                       }
                                                   }
        );

        // Aspect Ration Spinner
        aspectRatioSpinner = rootView.findViewById(R.id.spinner_aspectRation_images);
        // The adapter's entries come from R.array.aspect_ration_array. Its order decides which
        // short code each label sends.
        SpinnerAdapter spinnerAdapterAspectRatio = new SpinnerAdapter(getContext(), R.array.aspect_ration_array);
        aspectRatioSpinner.setAdapter(spinnerAdapterAspectRatio);
        aspectRatioSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                         @Override
                                                         public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                                                             // Each code is placed after "iar:" in tbs. For
                                                             // example, position 4 becomes "iar:xw".
                                                             switch (position) {
                                                                 case 0:
                                                                     aspectRatioString = null;
                                                                     break;
                                                                 case 1:
                                                                     aspectRatioString = "t";
                                                                     break;
                                                                 case 2:
                                                                     aspectRatioString = "s";
                                                                     break;
                                                                 case 3:
                                                                     aspectRatioString = "w";
                                                                     break;
                                                                 case 4:
                                                                     aspectRatioString = "xw";
                                                                     break;
                                                                 default:
                                                                     break;


                                                             }
                                                         }

                                                         @Override
                                                         public void onNothingSelected(AdapterView<?> adapterView) {

                                                         }
                                                     }
        );

        // Image Size Spinner
        imageSizeSpinner = rootView.findViewById(R.id.spinner_ImageSize_images);
        // The adapter's entries come from R.array.image_size_array. That array needs at least 18
        // entries for every case below to be reachable.
        SpinnerAdapter spinnerAdapterImageSize = new SpinnerAdapter(getContext(), R.array.image_size_array);
        imageSizeSpinner.setAdapter(spinnerAdapterImageSize);
        imageSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                       @Override
                                                       public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                                                           // Positions 1 to 3 give plain codes. Positions 4 to
                                                           // 17 give codes that contain a comma and a colon
                                                           // themselves. For example, position 5 gives
                                                           // "lt,islt:vga", so the tbs entry becomes
                                                           // "isz:lt,islt:vga", and generateImageURL then joins
                                                           // it with the other entries using more commas.
                                                           switch (position) {
                                                               case 0:
                                                                   imageSizeString = null;
                                                                   break;
                                                               case 1:
                                                                   imageSizeString = "l";
                                                                   break;
                                                               case 2:
                                                                   imageSizeString = "m";
                                                                   break;
                                                               case 3:
                                                                   imageSizeString = "i";
                                                                   break;
                                                               case 4:
                                                                   imageSizeString = "lt,islt:qsvga";
                                                                   break;
                                                               case 5:
                                                                   imageSizeString = "lt,islt:vga";
                                                                   break;
                                                               case 6:
                                                                   imageSizeString = "lt,islt:svga";
                                                                   break;
                                                               case 7:
                                                                   imageSizeString = "lt,islt:xga";
                                                                   break;
                                                               case 8:
                                                                   imageSizeString = "lt,islt:2mp";
                                                                   break;
                                                               case 9:
                                                                   imageSizeString = "lt,islt:4mp";
                                                                   break;
                                                               case 10:
                                                                   imageSizeString = "lt,islt:6mp";
                                                                   break;
                                                               case 11:
                                                                   imageSizeString = "lt,islt:8mp";
                                                                   break;
                                                               case 12:
                                                                   imageSizeString = "lt,islt:10mp";
                                                                   break;
                                                               case 13:
                                                                   imageSizeString = "lt,islt:12mp";
                                                                   break;
                                                               case 14:
                                                                   imageSizeString = "lt,islt:15mp";
                                                                   break;
                                                               case 15:
                                                                   imageSizeString = "lt,islt:20mp";
                                                                   break;
                                                               case 16:
                                                                   imageSizeString = "lt,islt:40mp";
                                                                   break;
                                                               case 17:
                                                                   imageSizeString = "lt,islt:70mp";
                                                                   break;


                                                               default:
                                                                   break;


                                                           }
                                                       }

                                                       @Override
                                                       public void onNothingSelected(AdapterView<?> adapterView) {

                                                       }
                                                   }
        );
        // Colors Spinner
        colorsSpinner = rootView.findViewById(R.id.spinner_Colors_images);
        // ColorsSpinnerAdapter takes only the context, so its entries come from inside that class
        // rather than from an array resource here. The position mapping below must follow that
        // class's order.
        ColorsSpinnerAdapter colorSpinnerAdapter = new ColorsSpinnerAdapter(getContext());
        colorsSpinner.setAdapter(colorSpinnerAdapter);
        colorsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                    @Override
                                                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                                                        // Positions 1 to 3 give plain codes. Positions 4 to
                                                        // 15 name one colour with the "specific,isc:"
                                                        // prefix. For example, position 9 makes the tbs
                                                        // entry "ic:specific,isc:blue".
                                                        switch (position) {
                                                            case 0:
                                                                colorsString = null;
                                                                break;
                                                            case 1:
                                                                colorsString = "color";
                                                                break;
                                                            case 2:
                                                                colorsString = "gray";
                                                                break;
                                                            case 3:
                                                                colorsString = "trans";
                                                                break;
                                                            case 4:
                                                                colorsString = "specific,isc:red";
                                                                break;
                                                            case 5:
                                                                colorsString = "specific,isc:orange";
                                                                break;
                                                            case 6:
                                                                colorsString = "specific,isc:yellow";
                                                                break;
                                                            case 7:
                                                                colorsString = "specific,isc:green";
                                                                break;
                                                            case 8:
                                                                colorsString = "specific,isc:teal";
                                                                break;
                                                            case 9:
                                                                colorsString = "specific,isc:blue";
                                                                break;
                                                            case 10:
                                                                colorsString = "specific,isc:purple";
                                                                break;
                                                            case 11:
                                                                colorsString = "specific,isc:pink";
                                                                break;
                                                            case 12:
                                                                colorsString = "specific,isc:white";
                                                                break;
                                                            case 13:
                                                                colorsString = "specific,isc:gray";
                                                                break;
                                                            case 14:
                                                                colorsString = "specific,isc:black";
                                                                break;
                                                            case 15:
                                                                colorsString = "specific,isc:brown";
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                    }

                                                    @Override
                                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                                    }
                                                }
        );

        //UsageRights Spinner
        rightsSpinner = rootView.findViewById(R.id.spinner_usageRights_images);
        // The adapter's entries come from R.array.usage_rights_array. generateImageURL stores this
        // spinner's visible label, not the code below.
        SpinnerAdapter spinnerAdapterRights = new SpinnerAdapter(getContext(), R.array.usage_rights_array);
        rightsSpinner.setAdapter(spinnerAdapterRights);
        rightsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                    @Override
                                                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                                                        // The short codes follow "sur:" in tbs. For example,
                                                        // position 2 becomes "sur:fc". Position 0 leaves
                                                        // rights out of both the URL and the query object.
                                                        switch (position) {
                                                            case 0:
                                                                rightsString = null;
                                                                break;
                                                            case 1:
                                                                rightsString = "f";
                                                                break;
                                                            case 2:
                                                                rightsString = "fc";
                                                                break;
                                                            case 3:
                                                                rightsString = "fm";
                                                                break;
                                                            case 4:
                                                                rightsString = "fmc";
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                    }

                                                    @Override
                                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                                    }
                                                }
        );

        // The view is returned with every listener attached. The first selection callbacks come
        // later, once the spinners are laid out.
        return rootView;

    }

    /**
     * Shows a CountryPicker dialog. When a country is chosen, it stores the code in regionString
     * and rebuilds the region spinner's entries as the resource array plus the chosen country's
     * name. It then moves the selection to index 2 so the spinner shows a choice that does not
     * reset the code.
     */
    private void openCountryPicker() {

        // The dialog title is read from a string resource, so this needs the fragment to be
        // attached to a context.
        final CountryPicker countryPickerDialog = CountryPicker.newInstance(getResources().getString(R.string.countryPickerTitle));
        countryPickerDialog.setListener(new CountryPickerListener() {
            @Override
            public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID) {
                // The code is written before the null check. A pick that returns a null code
                // therefore clears regionString and leaves the spinner as it was.
                regionString = code;
                if (code != null) {
                    String[] regionArray = getResources().getStringArray(R.array.region_spinner_array);
                    // A new ArrayList is needed because Arrays.asList returns a fixed-size list,
                    // and the add on the next line would throw UnsupportedOperationException on
                    // it.
                    List<String> regionList = new ArrayList<>(Arrays.asList(regionArray));
                    // The list is rebuilt from the resource array on each pick, so only the latest
                    // country name is appended. Names from earlier picks never pile up.
                    regionList.add(name);
                    // A plain platform ArrayAdapter replaces the custom SpinnerAdapter. From this
                    // point the region spinner uses the standard simple_spinner_item layouts.
                    ArrayAdapter<String> regionAdapter = new ArrayAdapter<>(getContext(),
                            android.R.layout.simple_spinner_item, regionList);

                    regionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    regionSpinner.setAdapter(regionAdapter);
                    // Index 2 falls into the listener's default branch, so regionString keeps the
                    // code just stored instead of being cleared.
                    regionSpinner.setSelection(2);
                }
                // The dialog is dismissed from inside its own callback, after the spinner has been
                // updated.
                countryPickerDialog.dismiss();
            }
        });
        // Shown through the activity's support fragment manager under the tag "COUNTRY_PICKER".
        // getActivity() must be non-null, so this only works while the fragment is attached.
        countryPickerDialog.show(getActivity().getSupportFragmentManager(), "COUNTRY_PICKER");

    }

    /**
     * Gathers "name=value" segments from the keyword fields, the site field and the region and
     * safe-search codes. It then packs the remaining spinner codes into one tbs segment and joins
     * them all after a fixed base URL. It returns early, with nothing stored, when every keyword
     * field is empty, when the site is invalid or when there is no network. A QueryPOJO is filled
     * in alongside the segments and is saved and passed on only on the full path.
     */
    private void generateImageURL() throws UnsupportedEncodingException {

        // The query object gets the raw, unencoded text of each keyword field, while the URL gets
        // the encoded form.
        QueryPOJO query = new QueryPOJO();
        List<String> querySegments = new ArrayList<>();


        // Only length is tested, so text made of spaces alone still counts as a keyword.
        // URLEncoder turns spaces into plus signs: "red car" becomes "as_q=red+car".
        if (allTheseWords.getText().toString().length() > 0) {
            querySegments.add("as_q=" + URLEncoder.encode(allTheseWords.getText().toString(), "utf-8"));
            query.setAllTheseWordsString(allTheseWords.getText().toString());
        }

        // The exact-phrase field follows the same pattern under the as_epq name.
        if (exactWord.getText().toString().length() > 0) {
            querySegments.add("as_epq=" + URLEncoder.encode(exactWord.getText().toString(), "utf-8"));
            query.setExactWordString(exactWord.getText().toString());
        }

        // Same pattern under as_oq for the any-of-these-words field.
        if (anyOfTheseWords.getText().toString().length() > 0) {
            querySegments.add("as_oq=" + URLEncoder.encode(anyOfTheseWords.getText().toString(), "utf-8"));
            query.setAnyOfTheseWordsString(anyOfTheseWords.getText().toString());
        }

        // Same pattern under as_eq for the words to exclude.
        if (noneOfTheseWords.getText().toString().length() > 0) {
            querySegments.add("as_eq=" + URLEncoder.encode(noneOfTheseWords.getText().toString(), "utf-8"));
            query.setNoneOfTheseWordsString(noneOfTheseWords.getText().toString());
        }


        // At this point querySegments holds only keyword segments, so being empty means all four
        // fields are blank. That case shows a dialog, logs an analytics event and stops before the
        // site or any spinner value is read.
        if (querySegments.isEmpty()) {
            cardViewKeyWords.setCardBackgroundColor(getResources().getColor(R.color.alert));
            // The Runnable passed here dismisses the dialog through the field, because the local
            // result of create() does not exist yet when the Runnable is built.
            alertDialogWarning = Main.warningDialogBuilder(
                    getActivity(),
                    R.string.error, R.string.error_validation,
                    new Runnable() {
                        @Override
                        public void run() {
                            alertDialogWarning.dismiss();
                        }
                    }
            ).create();

            alertDialogWarning.show();
            // The event carries a two-dimensional array with a single pair: the label "No
            // KeyWords" and this fragment's TAG.
            Analytics.logEvent("New Query", new String[][]{
                    {"No KeyWords", ImageFragment.TAG}
            });
            return;
        } else {
            // Resetting to white here clears any alert tint left by an earlier failed click, even
            // if the site check below then fails.
            cardViewKeyWords.setCardBackgroundColor(getResources().getColor(R.color.white));
        }

        // The site is checked only after the keyword check has passed. When it fails, the error is
        // set on the field itself and the method returns without storing anything.
        if (siteOrDomain.getText().toString().length() > 0) {
            if (!Main.isValidUrlOrDomain(siteOrDomain.getText().toString())) {
                siteOrDomain.setError(getActivity().getResources().getString(R.string.error_validation_siteOrDomain));
                return;
            }
            // The site text goes into the segment as typed and is stored on the query unchanged.
            querySegments.add("as_sitesearch=" + siteOrDomain.getText().toString());
            query.setSiteOrDomainString(siteOrDomain.getText().toString());
        }

        if (regionString != null) {
            // The code is appended directly after the word "country". For example, the code "DE"
            // gives "cr=countryDE".
            querySegments.add("cr=country" + regionString);
            query.setRegionString(regionString);
        }

        if (safeSearchString != null) {
            querySegments.add("safe=" + safeSearchString);
            // The query stores a boolean, not the string. "images" is saved as false and "active"
            // as true.
            query.setSafeSearchBoolean(safeSearchString.equals("active"));
        }
        // Filter entries are collected in a fixed order: size, aspect ratio, colour, type, format
        // and usage rights. The URL lists them in that same order.
        List<String> tbs = new ArrayList<>();
        if (imageSizeString != null)
            tbs.add("isz:" + imageSizeString);

        if (aspectRatioString != null)
            tbs.add("iar:" + aspectRatioString);

        if (colorsString != null)
            tbs.add("ic:" + colorsString);

        if (imageTypeString != null)
            tbs.add("itp:" + imageTypeString);

        if (imageformateString != null)
            tbs.add("ift:" + imageformateString);

        if (rightsString != null) {
            tbs.add("sur:" + rightsString);
            // Of the six tbs filters, only rights is copied to the query object, and it is copied
            // as the spinner's display label. Size, aspect ratio, colour, type and format appear
            // only in the URL.
            query.setRightsString(rightsSpinner.getSelectedItem().toString());
        }


        // Every entry is followed by a comma. For example, the entries "isz:l" and "ic:gray"
        // produce "isz:l,ic:gray," with a comma after the last one.
        StringBuilder tbsS = new StringBuilder();
        if (!tbs.isEmpty()) {
            for (String s : tbs) {
                tbsS.append(s);
                tbsS.append(",");
            }
        }

        // When no filter was chosen the builder is still empty, so no tbs segment is added at all.
        if (!tbsS.toString().equals("")) {
            querySegments.add("tbs=" + tbsS);
        }


        // Each segment gets a leading "&" so it can follow the fixed "as_st=y&tbm=isch" part of
        // the base URL.
        StringBuilder queryUrl = new StringBuilder();
        for (String s : querySegments) {
            queryUrl.append("&").append(s);
        }
        String imageSearch = "https://www.google.com/search?as_st=y&tbm=isch" + queryUrl;
        // The URL is logged before the network check, so it shows up in debug output even when the
        // device is offline.
        debug.d("imageSearch: " + imageSearch);
        // With no connection the method stops here. The query is not stored, no analytics event is
        // sent and nothing is passed to the next activity.
        if (!GoogleUrlGenerator.isNetworkConnected(getContext())) {
            return;
        }
        // The URL, source and time are set only after the network check, so every stored query has
        // all three.
        query.setQueryURL(imageSearch);
        query.setSource(TAG);
        // The lint warning is suppressed because no Locale is given. The pattern gives the day,
        // the month number, a four-digit year and a 24-hour time, and it is stored as plain text.
        @SuppressLint("SimpleDateFormat") String queryTime = new SimpleDateFormat("dd MM yyyy, HH:mm").format(Calendar.getInstance().getTime());
        query.setInsertDateTime(queryTime);
        // The completed object is handed to the fragment-scoped view model before it is serialized
        // and sent on.
        queryViewModel.insert(query);

        Gson gson = new Gson();
        // Gson serializes the object after every setter above has run, so the JSON holds the same
        // URL, source and time that were handed to the view model.
        String jsonString = gson.toJson(query);
        Analytics.logEvent("New Query", TAG);
        // The URL and its JSON record travel together to the activity that opens the search.
        Main.transferUrlToActivity(getActivity(), imageSearch, jsonString);

    }


    /**
     * Attaches a click listener to each of the four hint icons. Each listener calls Main.showHint
     * with the icon as its anchor, a hint string resource, null, the literal "image" and a short
     * key that differs for each icon.
     */
    private void initImageViews(View rootView) {
        final ImageView allWords = rootView.findViewById(R.id.hint_al_these_words);
        allWords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Main.showHint(getActivity(), allWords, R.string.hint_AllTheseWords, null, "image", "k-all");
            }
        });
        // This local exactWord hides the EditText field of the same name, but only inside this
        // method. Everywhere else in the class, exactWord still means the text field.
        final ImageView exactWord = rootView.findViewById(R.id.hint_theExactWords);
        exactWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Main.showHint(getActivity(), exactWord, R.string.hint_ExactWords, null, "image", "k-exact");
            }
        });
        // The any-of-these-words hint uses the key "k-any" and the string resource
        // hint_atLeastOneWord.
        final ImageView anyWord = rootView.findViewById(R.id.hint_AnyOffTheseWords);
        anyWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Main.showHint(getActivity(), anyWord, R.string.hint_atLeastOneWord, null, "image", "k-any");
            }
        });
        // The last icon, for the words to exclude, passes the key "k-none" and the string resource
        // hint_NoneOfTheseWords.
        final ImageView noneOfWords = rootView.findViewById(R.id.hint_NoneOffTheseWords);
        noneOfWords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Main.showHint(getActivity(), noneOfWords, R.string.hint_NoneOfTheseWords, null, "image", "k-none");
            }
        });
    }

}
