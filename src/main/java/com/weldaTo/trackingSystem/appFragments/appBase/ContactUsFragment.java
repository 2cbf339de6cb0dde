/*
 * Contact form screen that first fetches its UI labels, builds the form fields from them, and then
 * validates and submits the user's message. Fields and the send button are only created after the
 * label callback returns code "2". A send with invalid input shows the labels' error text, and
 * otherwise the form goes to ContactUsService. A submit response with code "2" pops this screen,
 * and its message is shown as a toast either way. The fragment also listens for the keyboard,
 * hiding the bottom address bar while the keyboard is shown.
 */
package com.weldaTo.trackingSystem.appFragments.appBase;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.weldaTo.trackingSystem.R;
import com.weldaTo.trackingSystem.appDataModels.AppUiDataModels.UiContactUsModel;
import com.weldaTo.trackingSystem.appDataModels.GeneralModel;
import com.weldaTo.trackingSystem.appServices.CallBack;
import com.weldaTo.trackingSystem.appServices.ContactUsService;
import com.weldaTo.trackingSystem.appServices.UILabelService;
import com.weldaTo.trackingSystem.appUtils.Constants;
import com.weldaTo.trackingSystem.appUtils.DialogUtil;
import com.weldaTo.trackingSystem.appUtils.Logger;
import com.weldaTo.trackingSystem.appUtils.TextUtil;
import com.weldaTo.trackingSystem.appUtils.Util;
import com.weldaTo.trackingSystem.appUtils.keyboard.KeyBoardCallBackListener;
import com.weldaTo.trackingSystem.appUtils.keyboard.KeyBoardUtil;
import com.androidquery.AQuery;

public class ContactUsFragment extends AppBaseFragment implements View.OnClickListener, KeyBoardCallBackListener
{
	private EditText nameEdt, phoneEdt, emailEdt, subjectEdt, messageEdt;

	private UILabelService mUiLabelService;
	private ContactUsService mContactUsService;


	public static ContactUsFragment newInstance()
	{
		return new ContactUsFragment();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mUiLabelService = new UILabelService(getActivity());
		mContactUsService = new ContactUsService(getActivity());
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_contact_us, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		mAQuery = new AQuery(getActivity(), view);
		getContactUsLabels();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Registers on every start so keyboard events reach this fragment rather than an earlier
		// one.
		KeyBoardUtil.setKayBoardCallBackListener(this);
	}

	private void getContactUsLabels()
	{
		// The shared UiContactUsModel instance is passed as the target model, and the callback is
		// named by string to match contactUsCallback.
		mUiLabelService.getLabel(Constants.UiLabels.FOR_CONTACT_US, UiContactUsModel.getInstance(), new CallBack(this, "contactUsCallback"), false);
	}

	public void contactUsCallback(Object caller, Object model)
	{
		UiContactUsModel.getInstance().setModel((UiContactUsModel) model);

		if (("" + UiContactUsModel.getInstance().response.code).equalsIgnoreCase("2"))
		{
			// On any other code, no fields are built and the send button gets no click handler, so
			// sendContactUsForm cannot run against null fields.
			initViews();
		}
	}

	private void initViews()
	{
		UiContactUsModel.Labels mLabels = UiContactUsModel.getInstance().response.labels;

		if (mLabels != null)
		{
			setActionBarTitle(mLabels.pageTitle);

			nameEdt = TextUtil.getFloatingLabelView(getActivity(), mAQuery, R.id.nameEdt, mLabels.name + "");
			phoneEdt = TextUtil.getFloatingLabelView(getActivity(), mAQuery, R.id.phoneEdt, mLabels.cellno + "", InputType.TYPE_CLASS_PHONE);
			emailEdt = TextUtil.getFloatingLabelView(getActivity(), mAQuery, R.id.emailEdt, mLabels.email + "");
			subjectEdt = TextUtil.getFloatingLabelView(getActivity(), mAQuery, R.id.subjectEdt, mLabels.subject + "");
			messageEdt = TextUtil.getFloatingLabelCommentsView(getActivity(), mAQuery, R.id.messageEdt, mLabels.message + "");

			// Taps on the background or the scroll area are also routed to onClick so they can
			// dismiss the keyboard.
			mAQuery.id(R.id.contactSendBtn).text(mLabels.submit).clicked(this);
			mAQuery.id(R.id.mainContent).clicked(this);
			mAQuery.id(R.id.formScrollV).clicked(this);
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.contactSendBtn:
				sendContactUsForm();
				break;
			case R.id.formScrollV:
				Util.hideKeyboard(messageEdt);
				Logger.log("formScrollV");
				break;
			case R.id.mainContent:
				Util.hideKeyboard(messageEdt);
				Logger.log("mainContent");
				break;
		}
	}

	private void sendContactUsForm()
	{
		// Values are trimmed, so input made only of spaces counts as empty.
		String name = nameEdt.getText().toString().trim();
		String phone = phoneEdt.getText().toString().trim();
		String email = emailEdt.getText().toString().trim();
		String subject = subjectEdt.getText().toString().trim();
		String message = messageEdt.getText().toString().trim();

		if (!isFormValid(name, phone, email, subject, message))
		{
			// One generic error text covers every failed rule. Labels are non-null here because
			// the button is only wired after they loaded.
			DialogUtil.showErrorDialog(getActivity(), "", UiContactUsModel.getInstance().response.labels.errorMessage);

		} else
		{
			mContactUsService.submitContactUs(name, phone, email, subject, message, new CallBack(this, "submitFromCallback"), true);
		}
	}

	public void submitFromCallback(Object caller, Object model)
	{
		GeneralModel.getInstance().setModel((GeneralModel) model);

		if (("" + GeneralModel.getInstance().response.code).equalsIgnoreCase("2"))
		{
			// The screen is popped before the toast, and the response message is shown on success
			// or failure alike.
			popupBack();
		}

		showToast(GeneralModel.getInstance().response.message);
	}

	private boolean isFormValid(String name, String phone, String email, String subject, String message)
	{
		// Limits: name 1–60 chars, phone over 7 chars ("1234567" fails, "12345678" passes, with no
		// upper bound or digit check), email passing Util.isValidMail, subject 1–100, message
		// 1–1000.
		boolean isValid = false;

		// Every field must be filled and valid.
		if (!(name.isEmpty()) && name.length() <= 60
				&& !(phone.isEmpty()) && phone.length() > 7
				&& !(email.isEmpty()) && Util.isValidMail(email)
				&& !(subject.isEmpty()) && subject.length() <= 100
				&& !(message.isEmpty()) && message.length() <= 1000)
		{
			isValid = true;
		}

		return isValid;
	}

	@Override
	public void showHideKeyboard(boolean shown)
	{
		// The bar is hidden while the keyboard is up and shown again when it closes.
		if (shown)
		{
			setBottomAddressBarVisibility(false);
		} else
		{
			setBottomAddressBarVisibility(true);
		}
	}
}
