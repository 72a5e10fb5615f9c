/*
 * Collects a feedback title and body, checks that both are filled, and on success turns them into
 * an email draft. isFeedbackComplete recolors each field as valid or invalid and shows a warning
 * dialog naming what is missing; btnSendFeedback continues only when it returns true, then adds
 * the feedback type from the radio group and, if the checkbox is ticked, device details. A
 * confirmation dialog must be accepted before an ACTION_SENDTO chooser is launched.
 */
package com.lordania.advancedsearch;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lordania.advancedsearch.M.Analytics;
import com.lordania.advancedsearch.M.Main;

public class FeedbackActivity extends AppCompatActivity {

    EditText editTextContent, editTextTitle;
    RadioGroup radioGroup;
    CheckBox checkBox;
    /**
     * Kept in fields because each dialog's Runnable is built before create() returns and dismisses
     * the dialog through the field.
     */
    AlertDialog alertDialogBuilder, alertDialogWarning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        editTextContent = findViewById(R.id.textViewContent);
        editTextTitle = findViewById(R.id.textViewTitle);
        checkBox = findViewById(R.id.checkbox_phoneData);
        radioGroup = findViewById(R.id.radioGroub);

        Analytics.logEvent("feedback","openActivity");
    }

    /**
     * Returns true only when both fields hold at least one character; whitespace-only text counts
     * as filled. Both fields are recolored before any dialog appears, so a field corrected since
     * the last attempt loses its alert color.
     */
    private boolean isFeedbackComplete(EditText title, EditText content) {

        boolean isTitleError = false;
        boolean isContentError = false;

        //validate title
        if (title.getText() != null && title.getText().length() >= 1) { //if it is good
            title.setBackgroundColor(getResources().getColor(R.color.whitegray));
            isTitleError = false;
        } else { //if it is not good
            title.setBackgroundColor(getResources().getColor(R.color.colorvalidateAlert));
            isTitleError = true;
        }

        //validate content
        if (content.getText() != null && content.getText().length() >= 1) { //if it is good
            content.setBackgroundColor(getResources().getColor(R.color.whitegray));
            isContentError = false;
        } else { //if it is not good
            content.setBackgroundColor(getResources().getColor(R.color.colorvalidateAlert));
            isContentError = true;
        }

        //if something is wrong
        if (isTitleError && isContentError){
            Analytics.logEvent("feedback", new String[][]{{"validateInput", "title&content"}});
            alertDialogWarning = Main.warningDialogBuilder(FeedbackActivity.this, R.string.error, R.string.msgValidateTypeContentAndTile, new Runnable() {
                @Override
                public void run() {
                    alertDialogWarning.dismiss();
                }
            }).create();
            alertDialogWarning.show();

            return false;

        }//if title is error
        else if (isTitleError) {
            Analytics.logEvent("feedback", new String[][]{{"validateInput", "title"}});
            alertDialogWarning = Main.warningDialogBuilder(FeedbackActivity.this, R.string.error, R.string.msgValidateTypeTitle, new Runnable() {
                @Override
                public void run() {
                    alertDialogWarning.dismiss();
                }
            }).create();
            alertDialogWarning.show();
            return false;

        }  //if content is error
        else if (isContentError) {
            Analytics.logEvent("feedback", new String[][]{{"validateInput", "content"}});
            alertDialogWarning = Main.warningDialogBuilder(FeedbackActivity.this, R.string.error, R.string.msgValidateTypeContent, new Runnable() {
                @Override
                public void run() {
                    alertDialogWarning.dismiss();
                }
            }).create();
            alertDialogWarning.show();
            return false;
        }

        //ifEverything is good
        Analytics.logEvent("feedback", new String[][]{{"validateInput", "valid"}});
        Log.d("sss", "*** feedback colmplete");
        return true;
    }

    public void btnSendFeedback(View view) {

        // Stops here when validation fails; isFeedbackComplete has already shown the warning
        // dialog.
        if (!isFeedbackComplete(editTextTitle, editTextContent)) return;


        final String title = String.valueOf(editTextTitle.getText());
        final String content = String.valueOf(editTextContent.getText());

        //keep track of events to use after the dialog close
        String feedbackType = "";
        final FeedbackActivity activity = this;
        // With neither radio button checked the type stays empty, so the mail subject ends right
        // after its dash.
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.rb_issue:
                feedbackType = "Issue report";
                break;
            case R.id.rb_suggestion:
                feedbackType = "Suggestion";
                break;
        }
        // Copied into a final local so the Runnable below can capture it.
        final String finalFeedbackType = feedbackType;


        //create string for the phone data
        int sizeType = getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;

        // screenLayout packs several flags; masking with SCREENLAYOUT_SIZE_MASK keeps only the
        // size bits, and any other size, such as extra-large, falls through to default.
        String sizeTypeName;
        switch (sizeType) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                sizeTypeName = "Large screen";
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                sizeTypeName = "Normal screen";
                break;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                sizeTypeName = "Small screen";
                break;
            default:
                sizeTypeName = "Screen size is neither large, normal or small";
                break;
        }

        // Device details are included only when the checkbox is ticked; the raw size value follows
        // its name, e.g. "Display Size: Normal screen 2".
        final String modelData = (checkBox.isChecked()) ?
                "MODEL: " + Build.MODEL + "\n Manufacturer: " + Build.MANUFACTURER + "\n Display: " + Build.DISPLAY + "\n Display Size: " + sizeTypeName + " " + sizeType + "\n AndroidSDK: " + Build.VERSION.SDK_INT : "--Not Allowed";


        // The mail is assembled only after the user confirms; the chooser opens a draft in the
        // chosen email app, and this code does not send it.
        alertDialogBuilder = Main.confirmAlertDialogBuilder(FeedbackActivity.this, R.string.btn_SendFeedback, R.string.confirmSendFeedbackMessageContent, new Runnable() {
            @Override
            public void run() {
                Analytics.logEvent("feedback", "Send");

                Intent intent = new Intent(Intent.ACTION_SENDTO);
                Uri uri = Uri.fromParts("mailto", "feedback@mail.example", null);
                intent.setData(uri);
                intent.putExtra(Intent.EXTRA_SUBJECT, "Search By Image - " + finalFeedbackType);
                intent.putExtra(Intent.EXTRA_TEXT, "title: \n" + title + "\n\n" + "content: \n" + content + "\n\n" + "Mobile Type: \n" + modelData);
                try {
                    startActivity(Intent.createChooser(intent, getResources().getString(R.string.selectEmailApp)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }

                alertDialogBuilder.dismiss();
            }
        }).create();
        alertDialogBuilder.show();


    }

}
