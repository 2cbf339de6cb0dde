/*
 * Shows a searchable list of languages from the settings service and highlights the language
 * stored in preferences. A tap sends the tapped language to the server as the new setting. The
 * list and label requests answer into public methods whose names are passed as strings to a
 * CallBack. The full list sits in the LanguageModel singleton, and search builds new adapters from
 * filtered copies of it. Each new adapter reads the stored language ID from
 * WeldaToApplication.mPref, so the highlight survives filtering. A tapped row is highlighted at
 * once; if the save fails, the highlight returns to the stored ID.
 */
package com.weldaTo.trackingSystem.appFragments.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldaTo.trackingSystem.R;
import com.weldaTo.trackingSystem.appActivities.WeldaToApplication;
import com.weldaTo.trackingSystem.appDataModels.AppUiDataModels.UiLanguageModel;
import com.weldaTo.trackingSystem.appDataModels.GeneralModel;
import com.weldaTo.trackingSystem.appDataModels.LanguageModel;
import com.weldaTo.trackingSystem.appFragments.appBase.AppBaseFragment;
import com.weldaTo.trackingSystem.appServices.CallBack;
import com.weldaTo.trackingSystem.appServices.SettingsService;
import com.weldaTo.trackingSystem.appServices.UILabelService;
import com.weldaTo.trackingSystem.appUtils.Constants;
import com.weldaTo.trackingSystem.appUtils.Util;
import com.androidquery.AQuery;

import java.util.ArrayList;

public class LanguageFragment extends AppBaseFragment {

    private SettingsService mSettingsService;
    private UILabelService mUiLabelService;
    private EditText searchEdt;
    private ListView languageLV;
    private LanguageListAdapter mLanguageListAdapter;
    /**
     * Result of the latest search, replaced on every text change; it is empty until the user
     * types.
     */
    private ArrayList<LanguageModel.Language> languageSearchList;
    /**
     * ID of the language most recently sent; updateLanguageCallback stores it in preferences when
     * the save succeeds.
     */
    private String langID = "";

    /**
     * Return a new instance of this fragment
     */
    public static LanguageFragment newInstance() {
        return new LanguageFragment();
    }

    /**
     * Mandatory Constructor
     */
    public LanguageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettingsService = new SettingsService(getActivity());
        mUiLabelService = new UILabelService(getActivity());
        languageSearchList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_language, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mAQuery is not declared in this class, so it comes from AppBaseFragment; binding it to
        // this view makes the id lookups search inside the fragment layout.
        mAQuery = new AQuery(getActivity(), view);
        languageLV = mAQuery.id(R.id.languageLV).getListView();
        searchEdt = mAQuery.id(R.id.searchEdt).getEditText();

        // The watcher is attached before the list request is made, so each text change rebuilds
        // the adapter from whatever LanguageModel holds at that moment.
        searchEdt.addTextChangedListener(searchEdtTextWatcher);

        getLanguageList();
        getLabels();
    }

    /**
     * Get Labels
     */
    private void getLabels() {
        // The reply goes to labelsCallback, whose name must match the string given here.
        mUiLabelService.getLabel(Constants.UiLabels.FOR_LANGUAGE, UiLanguageModel.getInstance(), new CallBack(this, "labelsCallback"), false);
    }

    public void labelsCallback(Object caller, Object model) {
        UiLanguageModel.getInstance().setModel((UiLanguageModel) model);
        // Prefixing an empty string turns the code into text whatever its type, so both a number 2
        // and the string "2" take this branch.
        if (("" + UiLanguageModel.getInstance().response.code).equalsIgnoreCase("2")) {
            UiLanguageModel.Labels labels = UiLanguageModel.getInstance().response.labels;
            setActionBarTitle(labels.pageTitle);
        }
    }

    /**
     * get Language List
     */
    private void getLanguageList() {
        // The reply goes to languageListCallback, whose name must match the string given here.
        mSettingsService.getLanguageList(new CallBack(this, "languageListCallback"), true);
    }

    public void languageListCallback(Object caller, Object model) {
        LanguageModel.getInstance().setModel((LanguageModel) model);
        if (("" + LanguageModel.getInstance().response.code).equalsIgnoreCase("2")) {
            setLanguageListAdapter(LanguageModel.getInstance().response.languageList);
        } else {
            // A reply without data leaves an empty list for the search to read.
            LanguageModel.getInstance().response.languageList = new ArrayList<>();
            showToast(LanguageModel.getInstance().response.message);
        }
    }

    private void setLanguageListAdapter(ArrayList<LanguageModel.Language> dataList) {
        mLanguageListAdapter = new LanguageListAdapter(dataList);
        languageLV.setAdapter(mLanguageListAdapter);
        languageLV.setOnItemClickListener(languageListItemClickListener);

        // The highlight comes from the stored preference, not from the last tap, so a search typed
        // while an update is pending shows the stored language again.
        mLanguageListAdapter.setSelectedItem(WeldaToApplication.mPref.getLanguageID());
    }

    /**
     * Language List Item Click
     */
    private AdapterView.OnItemClickListener languageListItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes the list the adapter currently shows, so a tap in a filtered
            // view picks the right language.
            LanguageModel.Language language = mLanguageListAdapter.getItem(position);
            // The row is highlighted before the server answers; updateLanguageCallback undoes this
            // on failure.
            mLanguageListAdapter.setSelectedItem(language.languageID);
            Util.hideKeyboard(searchEdt);
            updateLanguage(language);
        }
    };

    /**
     * update Language
     *
     * @param language Selected Language
     */
    private void updateLanguage(LanguageModel.Language language) {
        if (language != null) {
            langID = language.languageID;
            // The reply goes to updateLanguageCallback, whose name must match the string given
            // here.
            mSettingsService.updateSettings(SettingsService.SettingType.LANGUAGE_UPDATE, langID, new CallBack(this, "updateLanguageCallback"), true);
        }
    }

    public void updateLanguageCallback(Object caller, Object model) {
        GeneralModel.getInstance().setModel((GeneralModel) model);
        if (("" + GeneralModel.getInstance().response.code).equalsIgnoreCase("2")) {
            // On success the ID is stored first, then the screen closes, then the language-change
            // flag is set. None of these run on failure, where the saved language is highlighted
            // again.
            WeldaToApplication.mPref.setLanguageID(langID);
            popupBack();
            WeldaToApplication.mPref.setLanguageChange(true);
        } else {
            // Failure puts the highlight back on the stored language, so the tapped row no longer
            // looks chosen.
            mLanguageListAdapter.setSelectedItem(WeldaToApplication.mPref.getLanguageID());
        }
        // The server message is shown on success and on failure alike.
        showToast(GeneralModel.getInstance().response.message);
    }

    /**
     * Search View Text Changed Listener
     */
    private TextWatcher searchEdtTextWatcher = new TextWatcher() {
        // Carries the text length from onTextChanged to afterTextChanged, which only receives the
        // Editable.
        int keyLen;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            languageSearchList.clear();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            keyLen = s.length();
            languageSearchList = performSearch(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty box or a search with no match shows the full list instead of an empty one.
            if (keyLen > 0 && !languageSearchList.isEmpty()) {
                setLanguageListAdapter(languageSearchList);
            } else {
                setLanguageListAdapter(LanguageModel.getInstance().response.languageList);
            }
        }
    };

    /**
     * Perform Language List Search
     *
     * @param keyword Search Key
     */
    private ArrayList<LanguageModel.Language> performSearch(String keyword) {
        // Matching ignores case and looks for the whole keyword anywhere in the name, so "span"
        // matches "Spanish". Names shorter than the keyword are skipped before the test.
        ArrayList<LanguageModel.Language> tempList = new ArrayList<>();
        int keyLen = keyword.length();
        for (LanguageModel.Language language : LanguageModel.getInstance().response.languageList) {
            if ((keyLen <= language.langName.length())) {
                if (language.langName.toLowerCase().contains(keyword.toLowerCase().substring(0, keyLen))) {
                    tempList.add(language);
                }
            }
        }
        return tempList;
    }

    /**
     * Language List Adapter Class
     */
    private class LanguageListAdapter extends BaseAdapter {

        private ArrayList<LanguageModel.Language> dataList;
        private LayoutInflater mInflater;
        /**
         * Compared with each languageID ignoring case; it stays empty until setSelectedItem is
         * called, so no row is highlighted before then.
         */
        private String selectedItemId = "";

        public LanguageListAdapter(ArrayList<LanguageModel.Language> list) {
            mInflater = LayoutInflater.from(getActivity());
            dataList = list;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public LanguageModel.Language getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ListRowViewHolder holder;
            if (convertView == null) {
                holder = new ListRowViewHolder();
                // Rows reuse the time zone item layout and its timeZoneNameTv text view.
                convertView = mInflater.inflate(R.layout.time_zone_list_item, null, false);

                holder.itemNameTv = convertView.findViewById(R.id.timeZoneNameTv);

                convertView.setTag(holder);
            } else {
                holder = (ListRowViewHolder) convertView.getTag();
            }

            // Background and text colour are both set in each branch, so a recycled row does not
            // keep the look of the item it showed before.
            if (getItem(position).languageID.equalsIgnoreCase(selectedItemId)) {
                convertView.setBackgroundResource(R.color.colorPrimaryDark);
                holder.itemNameTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            } else {
                convertView.setBackgroundResource(R.color.transparent);
                holder.itemNameTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.setting_item_text));
            }

            holder.itemNameTv.setText(getItem(position).langName);

            return convertView;
        }

        /**
         * Redraws every row so that the old highlight is cleared and the new one is drawn.
         */
        public void setSelectedItem(String itemId) {
            selectedItemId = itemId;
            notifyDataSetChanged();
        }

        /**
         * Searches only the list this adapter shows, so it returns null when the selected language
         * is filtered out or not present.
         */
        public LanguageModel.Language getSelectedItem() {
            LanguageModel.Language selectedLanguage = null;
            for (LanguageModel.Language language : dataList) {
                if (language.languageID.equalsIgnoreCase(selectedItemId)) {
                    selectedLanguage = language;
                    break;
                }
            }
            return selectedLanguage;
        }

    }

    /**
     * Language List Adapter View Holder Class
     */
    private class ListRowViewHolder {
        /**
         * Cached name text view of an inflated row.
         */
        TextView itemNameTv;
    }

}
