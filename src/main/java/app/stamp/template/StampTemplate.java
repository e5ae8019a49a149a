/*
 * Holds one stamp template: its picker text, its core and optional field sets, its default accent
 * and background, and three flags decoded from an int bitmask. The constructor enforces two rules
 * on the field sets and throws IllegalArgumentException if either fails. Every default optional
 * field must be available, and no field may be both core and available optional. Equality, hashing
 * and the string form cover all thirteen fields.
 */
package app.stamp.template;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

public final class StampTemplate {
    public final ProjectTemplate templateId;
    public final String displayName;
    public final String tagline;
    public final String description;
    public final String bestFor;
    public final Set coreFields;
    public final Set defaultOptionalFields;
    public final Set availableOptionalFields;
    public final TextColor defaultAccent;
    public final Background defaultBackgroundStyle;
    public final boolean isDefault;
    public final boolean isNew;
    public final boolean visibleInPicker;

    // flags: bit 0x400 clear = default template, bit 0x800 clear = new, bit 0x1000 set = visible in picker
    public StampTemplate(
         ProjectTemplate templateId,
         String displayName,
         String tagline,
         String description,
         String bestFor,
         Set coreFields,
         Set defaultOptionalFields,
         Set availableOptionalFields,
         TextColor defaultAccent,
         Background defaultBackgroundStyle,
         int flags)
    {
        // Worked example: flags 0x1400 (5120) has 0x400 set and 0x800 clear, giving isDefault
        // false, isNew true and visibleInPicker true.
        boolean isDefault = (flags & 0x400) == 0;
        boolean isNew = (flags & 0x800) == 0;
        boolean visibleInPicker = (flags & 0x1000) != 0;
        this.templateId = templateId;
        this.displayName = displayName;
        this.tagline = tagline;
        this.description = description;
        this.bestFor = bestFor;
        this.coreFields = coreFields;
        this.defaultOptionalFields = defaultOptionalFields;
        this.availableOptionalFields = availableOptionalFields;
        this.defaultAccent = defaultAccent;
        this.defaultBackgroundStyle = defaultBackgroundStyle;
        this.isDefault = isDefault;
        this.isNew = isNew;
        this.visibleInPicker = visibleInPicker;
        // An empty default set always passes. Each element is cast to FieldType, so a set holding
        // any other type throws ClassCastException here. The first default missing from
        // availableOptionalFields stops construction.
        if (!defaultOptionalFields.isEmpty()) {
            for (Object o : defaultOptionalFields) {
                FieldType fieldType = (FieldType) o;
                if (!availableOptionalFields.contains(fieldType)) {
                    throw new IllegalArgumentException("Template " + templateId + ": defaultOptionalFields must be a subset of availableOptionalFields");
                }
            }
        }
        // Builds the intersection of the core and available optional sets. Checking only the
        // available set is enough, since the previous check already made the defaults a subset of
        // it. For example, core {MAP, DATE_TIME} with optional {WEATHER} passes, while adding
        // DATE_TIME to optional throws.
        Iterable iterable = coreFields;
        Collection collection = availableOptionalFields;
        Set linkedHashSet = new LinkedHashSet();
        for (Object obj : iterable) {
            if (collection.contains(obj)) {
                linkedHashSet.add(obj);
            }
        }
        if (!linkedHashSet.isEmpty()) {
            throw new IllegalArgumentException("Template " + templateId + ": a field cannot be both core and optional");
        }
    }

    @Override
    public final boolean equals(Object obj)  {
        if (this == obj) {
            return true;
        }
        if (obj instanceof StampTemplate) {
            StampTemplate stampTemplate = (StampTemplate) obj;
            // The templateId, accent and background are compared with ==, so they must be the same
            // instance. The field sets use Set.equals, so iteration order does not matter.
            if (templateId == stampTemplate.templateId && displayName.equals(stampTemplate.displayName) && tagline.equals(stampTemplate.tagline) && description.equals(stampTemplate.description) && bestFor.equals(stampTemplate.bestFor) && coreFields.equals(stampTemplate.coreFields) && defaultOptionalFields.equals(stampTemplate.defaultOptionalFields) && availableOptionalFields.equals(stampTemplate.availableOptionalFields) && defaultAccent == stampTemplate.defaultAccent && defaultBackgroundStyle == stampTemplate.defaultBackgroundStyle && isDefault == stampTemplate.isDefault && isNew == stampTemplate.isNew && visibleInPicker == stampTemplate.visibleInPicker) {
                return true;
            }
        }
        return false;
    }


    @Override
    public final int hashCode()  {
        // Hashes exactly the fields equals compares, so equal templates get equal hashes.
        return Objects.hash(templateId, displayName, tagline, description, bestFor, coreFields, defaultOptionalFields, availableOptionalFields, defaultAccent, defaultBackgroundStyle, isDefault, isNew, visibleInPicker);
    }


    @Override
    public final String toString()  {
        return "StampTemplate(id=" + templateId + ", displayName=" + displayName + ", tagline=" + tagline + ", description=" + description + ", bestFor=" + bestFor + ", coreFields=" + coreFields + ", defaultOptionalFields=" + defaultOptionalFields + ", availableOptionalFields=" + availableOptionalFields + ", defaultAccent=" + defaultAccent + ", defaultBackgroundStyle=" + defaultBackgroundStyle + ", isDefault=" + isDefault + ", isNew=" + isNew + ", visibleInPicker=" + visibleInPicker + ")";
    }
}
