package com.lordania.advancedsearch.Query;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity (tableName = "table_query")
public class QueryPOJO {

    // With autoGenerate, an id of 0 on insert lets SQLite assign the next value, and an object
    // read back carries the stored id.
    @PrimaryKey (autoGenerate = true)
    private int id;
    private String allTheseWordsString;
    private String exactWordString;
    private String anyOfTheseWordsString;
    private String noneOfTheseWordsString;
    private String siteOrDomainString;
    // Range bounds are text, not numbers, so no numeric check or ordering between the from and to
    // values is made here.
    private String numberRangeFromString;
    private String numberRangeToString;
    private String regionString;
    private String lastUpdateString;
    private String termsAppearingString;
    private String languageString;
    private String rightsString;
    private String fileTypeString;
    // Package-private rather than private, and defaults to false, so a query that never calls
    // setSafeSearchBoolean is saved with safe search off, as 0.
    boolean safeSearchEnabled = false;
    private String source;
    // Kept as whatever string the caller supplies; no date format is imposed or checked.
    private String insertDateTime;
    private String queryURL;




    public void setId(int id) {
        this.id = id;
    }

    public int getId(){
        return id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getInsertDateTime() {
        return insertDateTime;
    }

    public void setInsertDateTime(String insertDateTime) {
        this.insertDateTime = insertDateTime;
    }

    public String getAllTheseWordsString() {
        return allTheseWordsString;
    }

    public void setAllTheseWordsString(String allTheseWordsString) {
        this.allTheseWordsString = allTheseWordsString;
    }

    public String getExactWordString() {
        return exactWordString;
    }

    public void setExactWordString(String exactWordString) {
        this.exactWordString = exactWordString;
    }

    public String getAnyOfTheseWordsString() {
        return anyOfTheseWordsString;
    }

    public void setAnyOfTheseWordsString(String anyOfTheseWordsString) {
        this.anyOfTheseWordsString = anyOfTheseWordsString;
    }

    public String getNoneOfTheseWordsString() {
        return noneOfTheseWordsString;
    }

    public void setNoneOfTheseWordsString(String noneOfTheseWordsString) {
        this.noneOfTheseWordsString = noneOfTheseWordsString;
    }

    public String getSiteOrDomainString() {
        return siteOrDomainString;
    }

    public void setSiteOrDomainString(String siteOrDomainString) {
        this.siteOrDomainString = siteOrDomainString;
    }

    public String getNumberRangeFromString() {
        return numberRangeFromString;
    }

    public void setNumberRangeFromString(String numberRangeFromString) {
        this.numberRangeFromString = numberRangeFromString;
    }

    public String getNumberRangeToString() {
        return numberRangeToString;
    }

    public void setNumberRangeToString(String numberRangeToString) {
        this.numberRangeToString = numberRangeToString;
    }

    public String getRegionString() {
        return regionString;
    }

    public void setRegionString(String regionString) {
        this.regionString = regionString;
    }

    public String getLastUpdateString() {
        return lastUpdateString;
    }

    public void setLastUpdateString(String lastUpdateString) {
        this.lastUpdateString = lastUpdateString;
    }

    public String getTermsAppearingString() {
        return termsAppearingString;
    }

    public void setTermsAppearingString(String termsAppearingString) {
        this.termsAppearingString = termsAppearingString;
    }

    public String getLanguageString() {
        return languageString;
    }

    public void setLanguageString(String languageString) {
        this.languageString = languageString;
    }

    // Returns the boolean field despite the String in its name; it and setSafeSearchBoolean form
    // the accessor pair for safeSearchEnabled.
    public boolean getSafeSearchString() {
        return safeSearchEnabled;
    }

    public void setSafeSearchBoolean(boolean safeSearchEnabled) {
        this.safeSearchEnabled = safeSearchEnabled;
    }

    public String getRightsString() {
        return rightsString;
    }

    public void setRightsString(String rightsString) {
        this.rightsString = rightsString;
    }

    public String getFileTypeString() {
        return fileTypeString;
    }

    public void setFileTypeString(String fileTypeString) {
        this.fileTypeString = fileTypeString;
    }

    // Stores the URL as given; nothing here builds it from the other fields or keeps it in sync
    // with them.
    public void setQueryURL(String queryURL){
        this.queryURL = queryURL;
    }

    public String getQueryURL() {
        return queryURL;
    }
}
