/*
 * Shows the sign-in screen. onViewCreated looks up the fields and buttons through AQuery, widens
 * the text boxes, then fills hints and button texts from the shared UiLoginModel, requesting them
 * from UILabelService only when that model is not yet flagged as loaded. Tapping login checks that
 * both trimmed fields are non-empty, tries to register a push token, and hands the credentials to
 * LoginService. loginCallback saves the returned user and settings to WeldaToApplication.mPref
 * before switching to the dashboard. Keyboard visibility callbacks hide the bottom address bar
 * while the keyboard is open.
 */
package com.weldaTo.trackingSystem.appFragments.appBase;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import com.weldaTo.trackingSystem.R;
import com.weldaTo.trackingSystem.appActivities.WeldaToApplication;
import com.weldaTo.trackingSystem.appActivities.AppBaseActivity;
import com.weldaTo.trackingSystem.appDataModels.AppUiDataModels.UiLoginModel;
import com.weldaTo.trackingSystem.appDataModels.UserModel;
import com.weldaTo.trackingSystem.appServices.CallBack;
import com.weldaTo.trackingSystem.appServices.LoginService;
import com.weldaTo.trackingSystem.appServices.UILabelService;
import com.weldaTo.trackingSystem.appUtils.Constants;
import com.weldaTo.trackingSystem.appUtils.DialogUtil;
import com.weldaTo.trackingSystem.appUtils.Logger;
import com.weldaTo.trackingSystem.appUtils.Util;
import com.weldaTo.trackingSystem.appUtils.ViewScaler;
import com.weldaTo.trackingSystem.appUtils.keyboard.KeyBoardCallBackListener;
import com.weldaTo.trackingSystem.appUtils.keyboard.KeyBoardUtil;
import com.androidquery.AQuery;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class LoginFragment extends AppBaseFragment implements View.OnClickListener,
                                                              KeyBoardCallBackListener {


    /**
     * Created in onCreate, so these three helpers exist before onViewCreated uses them in
     * initViews and getUiLabels.
     */
    private ViewScaler      mViewScaler;
    private UILabelService  mUiLabelService;
    private LoginService    mLoginService;
    private Button loginBtn, changeCountryBtn;
    private ImageButton contactBtn, infoBtn;
    private EditText    edtUserName, edtPassword;
    private CheckBox    chkBxRemember;
    /**
     * Set only inside registerPushToken; regId keeps the last token returned by the register call.
     */
    private GoogleCloudMessaging gcm;
    private String regId;


    public static LoginFragment newInstance(){
        return new LoginFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewScaler     = new ViewScaler(getActivity());
        mUiLabelService = new UILabelService(getActivity());
        mLoginService   = new LoginService(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mAQuery is inherited from AppBaseFragment and rooted at this view; initViews relies on
        // it for every view lookup, so it must be assigned first.
        mAQuery = new AQuery(getActivity(),view);
        initViews();
        // Runs after initViews because applying labels writes into the view fields that initViews
        // assigns.
        getUiLabels();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the fragment becomes visible it keeps the side drawer locked, hides the
        // top-right button, and registers itself as the keyboard listener so showHideKeyboard
        // receives the changes.
        lockSideNavigation();
        setTopRightButtonVisibility(false);
        KeyBoardUtil.setKayBoardCallBackListener(this);
    }

    private void initViews(){
        edtUserName     = (EditText) mAQuery.id(R.id.edtUsername).getView();
        edtPassword     = (EditText) mAQuery.id(R.id.edtPassword).getView();
        chkBxRemember   = (CheckBox) mAQuery.id(R.id.rememberChkBx).getView();
        loginBtn        = (Button)   mAQuery.id(R.id.loginBtn).getView();
        changeCountryBtn= (Button)   mAQuery.id(R.id.changeCountryBtn).getView();
        contactBtn      = (ImageButton) mAQuery.id(R.id.contactBtn).getView();
        infoBtn         = (ImageButton) mAQuery.id(R.id.infoBtn).getView();
        // Both calls need the fields assigned just above; reversing the order would dereference
        // null views.
        reSetUi();
        attachClickListenerToViews();
    }

    private void reSetUi() {
        // Both text boxes get the same minimum width, a share of the screen width computed by
        // ViewScaler from the value 85.
        int edtTextMinSize = mViewScaler.getPixelsFromPercentageOfWidth(85);
        edtUserName.setMinimumWidth(edtTextMinSize);
        edtPassword.setMinimumWidth(edtTextMinSize);
    }


    private void attachClickListenerToViews(){
        loginBtn.setOnClickListener(this);
        changeCountryBtn.setOnClickListener(this);
        contactBtn.setOnClickListener(this);
        infoBtn.setOnClickListener(this);
        // The scroll content is a click target too, so a tap outside the input fields reaches
        // onClick and closes the keyboard.
        mAQuery.id(R.id.innerScrollContent).clicked(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id; an id not listed here is ignored.
        switch (v.getId()){

            case R.id.innerScrollContent:
                Util.hideKeyboard(edtPassword);
                break;

            case R.id.loginBtn:
                doLogin();
                break;

            case R.id.changeCountryBtn:
                AppBaseActivity.replaceFragmentByTag(getActivity(),
                        AppBranchesFragment.newInstance(), false);
                break;

            case R.id.contactBtn:
                AppBaseActivity.replaceFragmentByTag(getActivity(),
                        ContactUsFragment.newInstance(), true);
                break;

            case R.id.infoBtn:
                AppBaseActivity.replaceFragmentByTag(getActivity(),
                        InformationFragment.newInstance(), true);
                break;

        }
    }

    //  region UILABLES
    //============================================================================
    private void getUiLabels() {
        // UiLoginModel is a shared singleton, so once its flag is set, later instances of this
        // screen reuse the cached labels without a new request.
        if(!UiLoginModel.getInstance().isDataLoaded){
            // The string passed to CallBack names the public method uiLabelsCallback below, which
            // receives the result; the two must stay in step if either is renamed.
            mUiLabelService.getLabel(Constants.UiLabels.FOR_LOGIN, UiLoginModel.getInstance(),
                    new CallBack(this,"uiLabelsCallback"),true);
        }else{
            setLabelsToView();
        }
    }

    public void uiLabelsCallback(Object caller, Object model){

        UiLoginModel.getInstance().setModel((UiLoginModel)model);

        // Prefixing with an empty string turns the response code into text whatever its type, so a
        // code of 2 marks success here; any other code shows the server message instead.
        if(("" + UiLoginModel.getInstance().response.code).equalsIgnoreCase("2")){
            setLabelsToView();
        }else{
            showToast(UiLoginModel.getInstance().response.message);
        }
    }

    private void setLabelsToView() {

        UiLoginModel.Labels mLabels = UiLoginModel.getInstance().response.labels;

        // Without labels every view keeps the texts from its layout.
        if(mLabels  !=  null){
            setActionBarTitle(mLabels.pageTitle);
            setBottomWebAddressBarText(""+mLabels.website);

            edtUserName.setHint(mLabels.username);
            edtPassword.setHint(mLabels.password);
            chkBxRemember.setText(mLabels.remmemberPassword);


            loginBtn.setText(mLabels.login);
            changeCountryBtn.setText(mLabels.country);
        }
    }

    private void doLogin() {

        final String userName = edtUserName.getText().toString().trim();
        final String password = edtPassword.getText().toString().trim();

        // Labels that failed to load leave the dialog's texts empty.
        UiLoginModel.Labels labels = UiLoginModel.getInstance().response.labels;
        final String errorTitle = labels == null ? "" : ""+labels.enterCredTitl;
        final String errorMessage = labels == null ? "" : ""+labels.enterCrecentials;

        // Both checks use the trimmed values, so input of only spaces counts as empty and opens
        // the error dialog.
        if(!userName.isEmpty()  && !password.isEmpty()){
            registerPushToken();
            // The login result comes back in loginCallback, named by the string here.
            mLoginService.doLogin(userName,password,new CallBack(this,"loginCallback"),true);
        }else{
            DialogUtil.showErrorDialog(getActivity(),errorTitle,errorMessage);
        }
    }

    /**
     * Stores the device's push token, which the login request sends to the server.
     */
    private void registerPushToken() {
        // A failed registration is only logged; the stored token is then left unchanged and login
        // still goes ahead.
        try {
            gcm = GoogleCloudMessaging.getInstance(getActivity());
            regId = gcm.register(getString(R.string.gcm_sender_id));
            WeldaToApplication.mPref.setFCMToken(regId);
        } catch (IOException e) {
            Logger.log("Push token not registered: " + e.getMessage());
        }
    }

    public void loginCallback(Object caller, Object model) {
        // The shared UserModel is replaced first, so the reads below take the user data from this
        // response.
        UserModel.getInstance().setModel((UserModel)model);

        // Login success is code 3, unlike the label requests above, which succeed on code 2.
        if (("" + UserModel.getInstance().response.code).equalsIgnoreCase("3")) {
            // Preferences are all written before the dashboard replaces this screen, so the next
            // screen can read the remember flag, user model, language, time zone and speed unit.
            boolean isRemember = chkBxRemember.isChecked();
            WeldaToApplication.mPref.setRememberLogin(isRemember);
            WeldaToApplication.mPref.setUserModel((UserModel) model);
            WeldaToApplication.mPref.setLanguageID(
                    UserModel.getInstance().response.userData.languageID);
            WeldaToApplication.mPref.setTimeZoneId(
                    UserModel.getInstance().response.userData.timeZoneID);
            WeldaToApplication.mPref.setSpeedUnitId(
                    UserModel.getInstance().response.userData.speedUnitID);

            AppBaseActivity.replaceFragmentByTag(getActivity(),
                    MainDashBoardFragment.newInstance(), false);
        } else {
            showToast(UserModel.getInstance().response.message);
        }
    }


    //  endregion UILABLES
    //============================================================================

    @Override
    public void showHideKeyboard(boolean isShown) {

        // The bottom address bar is hidden while the keyboard is shown and shown again when it
        // closes.
        if(isShown){
            setBottomAddressBarVisibility(false);
        }else{
            setBottomAddressBarVisibility(true);
        }
    }
}
