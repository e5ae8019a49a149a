/*
 * Keeps the nineteen views of the new-project form in public final fields, each assigned once in
 * the constructor. Nothing here searches the layout, checks for null or casts, so each field is
 * exactly the argument given at the same position.
 */
package app.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Views of activity_new_project. NewProjectActivity looks each one up itself and hands them over in
 * the order of their ids; this holder only keeps them.
 */
public final class NewProjectBinding {
    public final LinearLayout root;
    public final TextView catCustom;
    public final TextView catDelivery;
    public final TextView catInspection;
    public final TextView catRealEstate;
    public final TextView catSurvey;
    public final TextInputEditText clientInput;
    public final TextView createBtn;
    public final LinearLayout customStampGroup;
    public final SwitchMaterial customStampSwitch;
    public final TextView customStampTemplateLabel;
    public final LinearLayout customStampTemplateRow;
    public final TextView customizeStampFieldsBtn;
    public final TextInputEditText nameInput;
    public final TextInputLayout nameLayout;
    public final TextView presetLabel;
    public final LinearLayout presetRow;
    public final Toolbar toolbar;
    public final LinearLayout typeGrid;

    /**
     * After root the parameters run in alphabetical order of the field names, so a new view
     * belongs at its alphabetical slot both here and in the caller's argument list. Long runs
     * share a type, for example the five cat TextViews, and clientInput and nameInput are both
     * TextInputEditText. A swapped pair therefore still compiles and only shows up at run time,
     * when the wrong view reacts.
     */
    public NewProjectBinding(LinearLayout root, TextView catCustom, TextView catDelivery, TextView catInspection,
                             TextView catRealEstate, TextView catSurvey, TextInputEditText clientInput, TextView createBtn,
                             LinearLayout customStampGroup, SwitchMaterial customStampSwitch, TextView customStampTemplateLabel,
                             LinearLayout customStampTemplateRow, TextView customizeStampFieldsBtn, TextInputEditText nameInput,
                             TextInputLayout nameLayout, TextView presetLabel, LinearLayout presetRow, Toolbar toolbar,
                             LinearLayout typeGrid) {
        this.root = root;
        this.catCustom = catCustom;
        this.catDelivery = catDelivery;
        this.catInspection = catInspection;
        this.catRealEstate = catRealEstate;
        this.catSurvey = catSurvey;
        this.clientInput = clientInput;
        this.createBtn = createBtn;
        this.customStampGroup = customStampGroup;
        this.customStampSwitch = customStampSwitch;
        this.customStampTemplateLabel = customStampTemplateLabel;
        this.customStampTemplateRow = customStampTemplateRow;
        this.customizeStampFieldsBtn = customizeStampFieldsBtn;
        this.nameInput = nameInput;
        this.nameLayout = nameLayout;
        this.presetLabel = presetLabel;
        this.presetRow = presetRow;
        this.toolbar = toolbar;
        this.typeGrid = typeGrid;
    }
}
