package app.stamp.template;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.support.TaskDispatcher;

import lazy.LazyValue;

import collections.BlankSet;
import collections.CollectionUtils;
import collections.IterableUtils;
import collections.ListFactory;
import collections.ListUtils;
import collections.MapUtil;

/**
 * Static registry of every stamp template. Class initialisation fails unless there is exactly one
 * template per TemplateStyle and exactly one default template.
 */
public abstract class TemplateRegistry {
    public static final List all;
    public static final LazyValue defaultTemplate;
    public static final LazyValue lazyTemplateList;
    public static final LazyValue lazyTemplateInfo;
    public static final LinkedHashMap templatesById;

    static {
        Set coreFields = CollectionUtils.setOf(new FieldType[]{FieldType.MAP, FieldType.FULL_ADDRESS, FieldType.SHORT_ADDRESS, FieldType.LAT_LNG, FieldType.ACCURACY, FieldType.DATE_TIME});
        // Minimal and Branded use this set because they drop the map; Branded shows the logo in
        // its place.
        Set coreFieldsWithoutMap = CollectionUtils.without(coreFields, FieldType.MAP);
        // The order of this list is the order kept in templatesById. Of the flags, only Standard's
        // 4096 leaves bit 0x400 clear, which makes it the single default template.
        List all2 = ListFactory.listOf(new StampTemplate[]{new StampTemplate(TemplateStyle.STANDARD, "Standard", "Everyday \u00b7 default", "Map (or your logo) on the left; place, address, coordinates, altitude, weather and compass on the right.", "Everyday GPS photos, general use", coreFields, CollectionUtils.setOf(new FieldType[]{FieldType.WEATHER, FieldType.COMPASS, FieldType.ALTITUDE}), CollectionUtils.setOf(new FieldType[]{FieldType.COUNTRY_FLAG, FieldType.WEATHER, FieldType.COMPASS, FieldType.ALTITUDE}), TextColor.BLUE, Background.DARK, 4096), new StampTemplate(TemplateStyle.TRAVEL_HIKING, "Travel", "Personal \u00b7 default", "Place name with country flag, weather and compass alongside the standard map and address.", "Travel, hiking, personal photo journals", coreFields, CollectionUtils.setOf(new FieldType[]{FieldType.COUNTRY_FLAG, FieldType.WEATHER, FieldType.COMPASS}), CollectionUtils.setOf(new FieldType[]{FieldType.COUNTRY_FLAG, FieldType.WEATHER, FieldType.COMPASS, FieldType.ALTITUDE}), TextColor.GRAY, Background.TRANSLUCENT, 7168), new StampTemplate(TemplateStyle.SITE_ENGINEER, "Site engineer", "Construction \u00b7 utilities", "Project ID, RFI tag, weather and altitude alongside the standard map and address.", "Construction, utilities, telecom engineers", coreFields, CollectionUtils.setOf(new FieldType[]{FieldType.PROJECT_ID, FieldType.RFI_REF, FieldType.WEATHER, FieldType.ALTITUDE, FieldType.LOGO}), CollectionUtils.setOf(new FieldType[]{FieldType.PROJECT_ID, FieldType.RFI_REF, FieldType.WEATHER, FieldType.ALTITUDE, FieldType.NOTE, FieldType.LOGO}), TextColor.BLUE, Background.DARK, 3072), new StampTemplate(TemplateStyle.DELIVERY_PROOF, "Delivery proof", "Logistics \u00b7 POD", "High-contrast white card with order ID, recipient and signed status \u2014 built for POD scans.", "Last-mile delivery, courier and logistics POD", coreFields, CollectionUtils.setOf(new FieldType[]{FieldType.ORDER_ID, FieldType.RECIPIENT, FieldType.SIGNED_STATUS, FieldType.LOGO}), CollectionUtils.setOf(new FieldType[]{FieldType.ORDER_ID, FieldType.RECIPIENT, FieldType.SIGNED_STATUS, FieldType.LOGO}), TextColor.TEAL, Background.LIGHT, 3072), new StampTemplate(TemplateStyle.PROPERTY_INSPECTION, "Property inspection", "Real estate", "Property ID, room/area tag and inspector name on top of the standard map and address.", "Real estate agents, inspectors, valuers", coreFields, CollectionUtils.setOf(new FieldType[]{FieldType.PROPERTY_ID, FieldType.ROOM_TAG, FieldType.INSPECTOR, FieldType.LOGO}), CollectionUtils.setOf(new FieldType[]{FieldType.PROPERTY_ID, FieldType.ROOM_TAG, FieldType.INSPECTOR, FieldType.LOGO}), TextColor.AMBER, Background.LIGHT, 3072), new StampTemplate(TemplateStyle.LAND_AGRICULTURE, "Land & agriculture", "Survey \u00b7 farming", "Survey number, area in local units, plot tag and altitude alongside map and address.", "Surveyors, farmers, land record officers", coreFields, CollectionUtils.setOf(new FieldType[]{FieldType.SURVEY_NO, FieldType.AREA, FieldType.PLOT_TAG, FieldType.ALTITUDE, FieldType.LOGO}), CollectionUtils.setOf(new FieldType[]{FieldType.SURVEY_NO, FieldType.AREA, FieldType.PLOT_TAG, FieldType.ALTITUDE, FieldType.LOGO}), TextColor.GREEN, Background.DARK, 3072), new StampTemplate(TemplateStyle.OFFICER_INSPECTOR, "Officer / inspector", "Govt \u00b7 enforcement", "Officer ID, badge and case reference inside a tamper-evident red border.", "Police, govt inspectors, enforcement officers", coreFields, CollectionUtils.setOf(new FieldType[]{FieldType.EMBLEM, FieldType.OFFICER_ID, FieldType.BADGE, FieldType.CASE_REF}), CollectionUtils.setOf(new FieldType[]{FieldType.EMBLEM, FieldType.OFFICER_ID, FieldType.BADGE, FieldType.CASE_REF}), TextColor.RED, Background.DARK, 1024), new StampTemplate(TemplateStyle.MINIMAL, "Minimal", "Photography \u00b7 clean", "No map, no clutter \u2014 just address, coordinates, accuracy and time in a slim dark bar.", "Photography, real estate listings, clean aesthetic", coreFieldsWithoutMap, BlankSet.INSTANCE, BlankSet.INSTANCE, TextColor.GRAY, Background.TRANSLUCENT, 7168), new StampTemplate(TemplateStyle.REPORTING, "Reporting", "Site \u00b7 delivery \u00b7 inspection \u00b7 survey \u00b7 officer", "One template for every B2B record \u2014 pick a report type, add #tags, ship.", "Site visits, deliveries, inspections, surveys, officer records", coreFields, CollectionUtils.setOf(new FieldType[]{FieldType.WEATHER, FieldType.ALTITUDE, FieldType.NOTE, FieldType.PERSON_NAME, FieldType.CONTACT_NUMBER}), CollectionUtils.setOf(new FieldType[]{FieldType.WEATHER, FieldType.COMPASS, FieldType.ALTITUDE, FieldType.NOTE, FieldType.PERSON_NAME, FieldType.CONTACT_NUMBER}), TextColor.BLUE, Background.DARK, 5120), new StampTemplate(TemplateStyle.BRANDED, "Branded", "Logo headline \u00b7 brand-forward", "Your logo as the main visual instead of the map. Address and stamp data sit alongside for context.", "Brand-forward businesses, agencies, photographers", coreFieldsWithoutMap, CollectionUtils.setOf(new FieldType[]{FieldType.WEATHER, FieldType.ALTITUDE}), CollectionUtils.setOf(new FieldType[]{FieldType.WEATHER, FieldType.COMPASS, FieldType.ALTITUDE}), TextColor.BLUE, Background.DARK, 5120)});
        all = all2;
        // These lazy values are built on first access, after all has been assigned below.
        defaultTemplate = new LazyValue(new androidx.room.h_2(15));
        lazyTemplateList = new LazyValue(new androidx.room.h_2(16));
        lazyTemplateInfo = new LazyValue(new androidx.room.h_2(17));
        Iterable iterable = all2;
        // The floor of 16 keeps small registries at LinkedHashMap's usual initial capacity.
        int capacity = MapUtil.mapCapacity(IterableUtils.sizeOrDefault(iterable));
        LinkedHashMap linkedHashMap = new LinkedHashMap(capacity < 16 ? 16 : capacity);
        for (Object next : iterable) {
            // A duplicate id here silently overwrites the earlier entry; the checks below reject
            // that case.
            linkedHashMap.put(((StampTemplate) next).templateId, next);
        }
        templatesById = linkedHashMap;
        Iterable<StampTemplate> iterable2 = all2;
        Collection arrayList = new ArrayList(IterableUtils.sizeOrDefault(iterable2));
        for (StampTemplate stampTemplate : iterable2) {
            arrayList.add(stampTemplate.templateId);
        }
        Set uniqueIds = ListUtils.toSet((List) arrayList);
        // Fewer unique ids than TemplateStyle entries means some style has no template; the error
        // lists the missing styles.
        if (uniqueIds.size() != TemplateStyle.entries.getSize()) {
            Set allIds = ListUtils.toSet(TemplateStyle.entries);
            Set missing;
            if (uniqueIds.isEmpty()) {
                missing = ListUtils.toSet(allIds);
            } else if (uniqueIds instanceof Set) {
                missing = new LinkedHashSet();
                for (Object next2 : allIds) {
                    if (!uniqueIds.contains(next2)) {
                        missing.add(next2);
                    }
                }
            } else {
                LinkedHashSet linkedHashSet = new LinkedHashSet(allIds);
                linkedHashSet.removeAll(uniqueIds);
                missing = linkedHashSet;
            }
            throw new IllegalArgumentException(("TemplateRegistry is missing entries for: " + missing).toString());
        }
        List all3 = all;
        // The unique-id count already matches at this point, so a larger list size can only come
        // from duplicate ids.
        if (all3.size() != TemplateStyle.entries.getSize()) {
            throw new IllegalArgumentException(("TemplateRegistry has duplicate entries (" + all3.size() + " templates, " + uniqueIds.size() + " unique ids)").toString());
        }
        Iterable iterable3 = all3;
        boolean z = iterable3 instanceof Collection;
        int i = 0;
        boolean z2 = z && ((Collection) iterable3).isEmpty();
        if (!z2) {
            int i2 = 0;
            for (StampTemplate stampTemplate2 : (Iterable<StampTemplate>) iterable3) {
                if (stampTemplate2.isDefault) {
                    i2++;
                    // The count wraps negative only on int overflow, which this guard turns into
                    // an exception.
                    if (i2 < 0) {
                        ListFactory.throwCountOverflow();
                        throw null;
                    }
                }
            }
            i = i2;
        }
        // Zero default templates or more than one both fail class initialisation.
        if (i != 1) {
            TaskDispatcher.throwIllegalArgumentMessage("TemplateRegistry must have exactly one isDefault = true template");
        }
    }

    public static StampTemplate getTemplate(TemplateStyle templateId) {
        // Throws NullPointerException for a null id before the map lookup.
        templateId.getClass();
        StampTemplate stampTemplate = (StampTemplate) templatesById.get(templateId);
        // This cannot happen while the static checks hold, but it guards lookups with ids that are
        // not registered.
        if (stampTemplate != null) {
            return stampTemplate;
        }
        throw new IllegalStateException(("No template registered for " + templateId + " \u2014 did you forget to add it to TemplateRegistry.all?").toString());
    }

    public static StampTemplate getDefaultTemplate() {
        return (StampTemplate) defaultTemplate.getValue();
    }
}
