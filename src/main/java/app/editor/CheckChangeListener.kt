package app.editor

import android.widget.CompoundButton
import app.stamp.template.FieldType
import app.stamp.template.TemplateCustomization

/** An optional field's switch on the fields page: turns the field on or off in the state. */
class CheckChangeListener(
    private val fragment: EditFieldsFragment,
    private val field: FieldType,
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        // When the fragment is no longer inside an EditTemplateSheet, the toggle is dropped and
        // the state is left as it was.
        fragment.parentHost?.updateState { form ->
            form as TemplateCustomization
            // Adding a field that is already on, or removing one that is off, leaves the set
            // unchanged.
            form.copy(
                enabledOptionalFields =
                    if (isChecked) form.enabledOptionalFields + field else form.enabledOptionalFields - field,
            )
        }
    }
}
