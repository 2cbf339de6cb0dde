/*
 * Asks the server for a point's form data once the view exists, with the id taken from the
 * arguments. loadPoiCallback stores the reply in the EditPOIModel singleton and, on code "2",
 * initViews fills the labels, type spinner and fields from it. Save sends every field, trimmed,
 * with the same id to updatePOI, and updatePoiCallback handles the answer. Both callbacks are
 * found by name through CallBack's reflection, so they must stay public with the (Object, Object)
 * signature.
 */
package com.weldaTo.trackingSystem.appFragments.pointOfInterest;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.weldaTo.trackingSystem.R;
import com.weldaTo.trackingSystem.appDataModels.EditPOIModel;
import com.weldaTo.trackingSystem.appDataModels.GeneralModel;
import com.weldaTo.trackingSystem.appFragments.appBase.AppBaseFragment;
import com.weldaTo.trackingSystem.appServices.CallBack;
import com.weldaTo.trackingSystem.appServices.PointOfInterestService;
import com.weldaTo.trackingSystem.appUtils.TextUtil;
import com.androidquery.AQuery;

/**
 * Adds (empty point id) or edits a point of interest. The values and the point types come from the
 * server, which also checks them: a refusal shows its message and keeps the form open.
 */
public class POIFormFragment extends AppBaseFragment implements View.OnClickListener {
    /**
     * The argument key for the point id. That id is read both when loading the form and when
     * saving it.
     */
    private static final String POI_ID = "poiId";
    /**
     * The number class with the decimal and signed flags lets a coordinate such as -33.86 be
     * typed. The radius field uses the plain number class, without a point or a sign.
     */
    private static final int DECIMAL = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
    private PointOfInterestService mPointOfInterestService;
    private Spinner poiTypeSp;
    /**
     * These views are assigned only in initViews, after a successful load. The save button gets
     * its listener there too, so onClick cannot run while they are still null.
     */
    private EditText nameEdt, descriptionEdt, latitudeEdt, longitudeEdt, radiusEdt, keywordsEdt;

    public static POIFormFragment newInstance(String poiId) {
        POIFormFragment fragment = new POIFormFragment();
        Bundle args = new Bundle();
        args.putString(POI_ID, poiId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPointOfInterestService = new PointOfInterestService(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_poi_form, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAQuery = new AQuery(getActivity(), view);
        // The same id is sent again by onClick, so a load and its later save always refer to the
        // same point.
        mPointOfInterestService.getLoadAddPOI(getArguments().getString(POI_ID), new CallBack(this, "loadPoiCallback"), true);
    }

    //############### Callback Methods ################

    public void loadPoiCallback(Object caller, Object model) {
        // initViews reads the data from this shared instance, not from the model argument.
        EditPOIModel.getInstance().setModel((EditPOIModel) model);
        // The code is compared as text, so both a numeric 2 and the string "2" count as success.
        if (("" + EditPOIModel.getInstance().response.code).equalsIgnoreCase("2")) {
            initViews();
        } else {
            showToast(EditPOIModel.getInstance().response.message);
        }
    }

    public void updatePoiCallback(Object caller, Object model) {
        GeneralModel.getInstance().setModel((GeneralModel) model);
        if (("" + GeneralModel.getInstance().response.code).equalsIgnoreCase("2")) {
            // On success the form is left first. The toast below runs in both cases, so a refusal
            // still shows the server's reason.
            popupBack();
        }
        showToast(GeneralModel.getInstance().response.message);
    }

    private void initViews() {
        EditPOIModel.Labels labels = EditPOIModel.getInstance().response.labels;
        EditPOIModel.Data data = EditPOIModel.getInstance().response.data;
        EditPOIModel.POI poi = data.poi;
        setActionBarTitle(labels.pageTitle);

        mAQuery.id(R.id.poiTypeLabelTv).text(labels.poiType);
        mAQuery.id(R.id.savePoiBtn).text(labels.save).clicked(this);
        poiTypeSp = (Spinner) mAQuery.id(R.id.poiTypeSp).getView();
        // ArrayAdapter shows each POIType through its toString, and getSelectedItem later returns
        // the POIType object itself.
        poiTypeSp.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, data.poiTypes));
        // Selects the entry whose id equals the point's type. If nothing matches, the spinner
        // stays on index 0. With duplicate ids, the last match wins, because the loop does not
        // stop at the first.
        for (int i = 0; i < data.poiTypes.size(); i++) {
            if (data.poiTypes.get(i).poiTypeID.equals(poi.poiTypeID)) {
                poiTypeSp.setSelection(i);
            }
        }

        // Appending "" hands TextUtil each label as a String. The input type, where one is given,
        // decides which keyboard the field offers.
        nameEdt = TextUtil.getFloatingLabelView(getActivity(), mAQuery, R.id.poiNameEdt, labels.poiName + "");
        descriptionEdt = TextUtil.getFloatingLabelCommentsView(getActivity(), mAQuery, R.id.poiDescriptionEdt, labels.poiDescription + "");
        latitudeEdt = TextUtil.getFloatingLabelView(getActivity(), mAQuery, R.id.poiLatitudeEdt, labels.latitude + "", DECIMAL);
        longitudeEdt = TextUtil.getFloatingLabelView(getActivity(), mAQuery, R.id.poiLongitudeEdt, labels.longitude + "", DECIMAL);
        radiusEdt = TextUtil.getFloatingLabelView(getActivity(), mAQuery, R.id.poiRadiusEdt, labels.radius + "", InputType.TYPE_CLASS_NUMBER);
        keywordsEdt = TextUtil.getFloatingLabelView(getActivity(), mAQuery, R.id.poiKeywordsEdt, labels.keywords + "");
        // The values are filled after every field exists, so each setText has a view to target.
        nameEdt.setText(poi.poiName);
        descriptionEdt.setText(poi.poiDescription);
        latitudeEdt.setText(poi.latitude);
        longitudeEdt.setText(poi.longitude);
        radiusEdt.setText(poi.radius);
        keywordsEdt.setText(poi.keywords);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.savePoiBtn) {
            // The cast holds because the adapter was built from data.poiTypes, which are POIType
            // objects.
            String poiTypeId = ((EditPOIModel.POIType) poiTypeSp.getSelectedItem()).poiTypeID;
            // Values are trimmed but not otherwise checked here, so " 12.5 " goes out as "12.5"
            // and any range or format check is left to the server's reply.
            mPointOfInterestService.updatePOI(poiTypeId, nameEdt.getText().toString().trim(), descriptionEdt.getText().toString().trim(),
                    latitudeEdt.getText().toString().trim(), longitudeEdt.getText().toString().trim(), radiusEdt.getText().toString().trim(),
                    keywordsEdt.getText().toString().trim(), getArguments().getString(POI_ID), new CallBack(this, "updatePoiCallback"), true);
        }
    }
}
