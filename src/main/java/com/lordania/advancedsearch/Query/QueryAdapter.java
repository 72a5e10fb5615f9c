/*
 * Shows saved search queries as rows in a RecyclerView. Each row joins the four keyword fields
 * into one HTML line and shows the other filter fields, hiding any field that is null. Tapping a
 * row serializes its query to JSON with Gson and hands that JSON and the query URL to
 * Main.transferUrlToActivity. The delete icon opens a confirmation dialog and then asks the
 * QueryViewModel to delete the query. New data arrives only through setQueryPOJOList, which
 * redraws every row.
 */
package com.lordania.advancedsearch.Query;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lordania.advancedsearch.M.Analytics;
import com.lordania.advancedsearch.M.Main;
import com.lordania.advancedsearch.R;

import java.util.ArrayList;
import java.util.List;

public class QueryAdapter extends RecyclerView.Adapter<QueryAdapter.QueryHolder> {

    /**
     * Starts as an empty list so getItemCount returns 0 until the first setQueryPOJOList call.
     */
    private List<QueryPOJO> queryPOJOList = new ArrayList<>();
    /**
     * Builds the delete dialog and is passed to Main.transferUrlToActivity, so it must be an
     * Activity rather than a plain Context.
     */
    Activity context;
    QueryViewModel queryViewModel;
    AlertDialog alertDialogDeleteBuilder;


    public QueryAdapter(Activity context, QueryViewModel queryViewModel) {
        this.context = context;
        this.queryViewModel = queryViewModel;
    }

    @NonNull
    @Override
    public QueryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.query_item_row, parent, false);
        return new QueryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final QueryHolder holder, int position) {

        // The pojo is final so each listener below captures this row's query. A recycled holder
        // gets new listeners on every bind.
        final QueryPOJO pojo = queryPOJOList.get(position);

        // keywords stays null only when all four word fields are null. Each non-null field after
        // the first is joined with " | ". For example, all="cat", exact="black cat", none="dog"
        // gives "cat | black cat | dog", with "dog" wrapped in a font colour tag.
        String keywords = null;
        //Main String with all included keywords and exact like + any of them
        if (pojo.getAllTheseWordsString() != null)
            keywords = pojo.getAllTheseWordsString();
        if (pojo.getExactWordString() != null)
            keywords = (keywords == null ? "" : keywords + " | ") + pojo.getExactWordString();
        if (pojo.getAnyOfTheseWordsString() != null)
            keywords = (keywords == null ? "" : keywords + " | ") + pojo.getAnyOfTheseWordsString();
        // The none-of-these words get their own colour because the joined string is parsed with
        // Html.fromHtml before display.
        if (pojo.getNoneOfTheseWordsString() != null)
            keywords = (keywords == null ? "" : keywords + " | ") + "<font color='#EE0000'>" + pojo.getNoneOfTheseWordsString() + "</font>";

//        Main keywords field

        setTextView(holder.textViewKeyWord, keywords == null ? null : Html.fromHtml(keywords));
        // An empty string is not null, so it leaves the view visible with blank text. Only null
        // collapses the row's line.
        setTextView(holder.textViewLanguage, pojo.getLanguageString());
        setTextView(holder.textViewRegion, pojo.getRegionString());
        setTextView(holder.textViewsiteOrDomain, pojo.getSiteOrDomainString());
        setTextView(holder.textViewLocation, pojo.getTermsAppearingString());
        setTextView(holder.textViewFileFormate, pojo.getFileTypeString());
        setTextView(holder.textViewCopyRights, pojo.getRightsString());


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole query, not just its URL, goes to the next screen as JSON.
                String query = new Gson().toJson(pojo);
                Main.transferUrlToActivity(context, pojo.getQueryURL(), query);

                Analytics.logEvent("History Activity", "Open Query");
            }
        });

        holder.imageViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on every tap of the delete icon.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setMessage(R.string.confrimDeleteContent)
                        .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // This adapter's list is not edited here. The row stays until a
                                // new list is passed to setQueryPOJOList.
                                queryViewModel.delete(pojo);
                                Analytics.logEvent("History Activity", "Delete Query");
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //nothing to do
                            }
                        });
                // create alert dialog
                alertDialogBuilder.create().show();
            }
        });

    }

    @Override
    public int getItemCount() {
        return queryPOJOList.size();
    }


    /**
     * Keeps the caller's list reference as is, without copying it, and rebinds every row. Passing
     * null makes getItemCount throw.
     */
    public void setQueryPOJOList(List<QueryPOJO> queryPOJOList) {
        this.queryPOJOList = queryPOJOList;
        notifyDataSetChanged();
    }


    /**
     * Looks up each child view once per inflated row, so binding reuses these references instead
     * of searching the layout again.
     */
    class QueryHolder extends RecyclerView.ViewHolder {

        TextView textViewKeyWord, textViewLanguage, textViewRegion, textViewsiteOrDomain, textViewLocation, textViewFileFormate, textViewCopyRights;
        ImageView imageViewDelete;

        public QueryHolder(@NonNull View itemView) {
            super(itemView);
            textViewKeyWord = itemView.findViewById(R.id.tv_keywords);
            textViewLanguage = itemView.findViewById(R.id.tv_language);
            textViewRegion = itemView.findViewById(R.id.tv_region);
            textViewsiteOrDomain = itemView.findViewById(R.id.tv_site_domain);
            textViewLocation = itemView.findViewById(R.id.tv_location);
            textViewFileFormate = itemView.findViewById(R.id.tv_fileType);
            textViewCopyRights = itemView.findViewById(R.id.tv_copyrights);
            imageViewDelete = itemView.findViewById(R.id.iv_rv_delete);
        }
    }

    //Set text for text views with sake organize
    private void setTextView(TextView textView, CharSequence text) {
        // Setting VISIBLE again matters because a recycled view may have been hidden by the
        // previous row bound to it.
        if (text != null) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        } else
            textView.setVisibility(View.GONE);
    }
}
