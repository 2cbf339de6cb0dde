/*
 * Keeps the language list reply as one shared object, created empty by getInstance and swapped by
 * setModel.
 */
package com.weldaTo.trackingSystem.appDataModels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Shared language list response, reached through getInstance and replaced by setModel.
 */
public class LanguageModel {
    private static LanguageModel instance = null;

    public class Language {
        public String languageID;
        public String langName;
    }

    public class Response {
        public String code;
        public String message;
        /**
         * Gson fills languageList from the reply's "data" array; before any reply it is empty, not
         * null.
         */
        @SerializedName("data")
        public ArrayList<Language> languageList = new ArrayList<>();
    }

    public Response response = new Response();

    private LanguageModel() {
    }

    public static LanguageModel getInstance() {
        if (instance == null) {
            instance = new LanguageModel();
        }
        return instance;
    }

    /**
     * Swaps the static instance, not this object.
     */
    public void setModel(LanguageModel obj) {
        instance = obj;
    }
}
