/*
 * Builds the fixed list of stamp templates once, in the static initialiser. From that list it
 * derives a map by id, a lazily found default and a lazily filtered picker list. Before the class
 * finishes loading, it checks that every ProjectTemplate entry has a template, that no id repeats,
 * and that exactly one template is the default. Any failure throws from the initialiser, so the
 * class cannot be used. getTemplate looks templates up by id, and getDefaultTemplate returns the
 * cached default.
 */
package app.stamp.template;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

public abstract class TemplateRegistry {
    /**
     * Every template in declaration order; both templates and templatesById follow this order.
     */
    public static final List all;
    /**
     * Resolved on first getValue by returning the first template with isDefault set; the static
     * checks guarantee there is exactly one.
     */
    public static final Lazy<StampTemplate> defaultTemplate;
    /** The templates the picker offers, in registry order. */
    public static final Lazy<List<StampTemplate>> templates;
    /**
     * Maps each templateId to its template, in the same insertion order as all.
     */
    public static final LinkedHashMap templatesById;

    static {
        // The six location and time fields shared as core by eight templates; Minimal and Branded
        // use the set without MAP instead.
        Set coreFields = SetsKt.setOf(new FieldType[]{FieldType.MAP, FieldType.FULL_ADDRESS, FieldType.SHORT_ADDRESS, FieldType.LAT_LNG, FieldType.ACCURACY, FieldType.DATE_TIME});
        // SetsKt.minus returns a new set, so coreFields itself keeps MAP.
        Set coreFieldsWithoutMap = SetsKt.minus(coreFields, FieldType.MAP);
        // The flags decode as follows. 4096 (0x1000) makes Standard default, new and visible. 7168
        // (0x1C00) is visible but neither default nor new. 3072 (0xC00) is hidden and not new.
        // 1024 is hidden but new. 5120 (0x1400) is visible and new. So only Standard is default.
        // Each entry must also satisfy the constructor's field-set rules, or loading the class
        // fails.
        List all2 = CollectionsKt.listOf(new StampTemplate[]{new StampTemplate(ProjectTemplate.STANDARD, "Standard", "Everyday \u00b7 default", "Map (or your logo) on the left; place, address, coordinates, altitude, weather and compass on the right.", "Everyday GPS photos, general use", coreFields, SetsKt.setOf(new FieldType[]{FieldType.WEATHER, FieldType.COMPASS, FieldType.ALTITUDE}), SetsKt.setOf(new FieldType[]{FieldType.COUNTRY_FLAG, FieldType.WEATHER, FieldType.COMPASS, FieldType.ALTITUDE}), TextColor.BLUE, Background.DARK, 4096), new StampTemplate(ProjectTemplate.TRAVEL_HIKING, "Travel", "Personal \u00b7 default", "Place name with country flag, weather and compass alongside the standard map and address.", "Travel, hiking, personal photo journals", coreFields, SetsKt.setOf(new FieldType[]{FieldType.COUNTRY_FLAG, FieldType.WEATHER, FieldType.COMPASS}), SetsKt.setOf(new FieldType[]{FieldType.COUNTRY_FLAG, FieldType.WEATHER, FieldType.COMPASS, FieldType.ALTITUDE}), TextColor.GRAY, Background.TRANSLUCENT, 7168), new StampTemplate(ProjectTemplate.SITE_ENGINEER, "Site engineer", "Construction \u00b7 utilities", "Project ID, RFI tag, weather and altitude alongside the standard map and address.", "Construction, utilities, telecom engineers", coreFields, SetsKt.setOf(new FieldType[]{FieldType.PROJECT_ID, FieldType.RFI_REF, FieldType.WEATHER, FieldType.ALTITUDE, FieldType.LOGO}), SetsKt.setOf(new FieldType[]{FieldType.PROJECT_ID, FieldType.RFI_REF, FieldType.WEATHER, FieldType.ALTITUDE, FieldType.NOTE, FieldType.LOGO}), TextColor.BLUE, Background.DARK, 3072), new StampTemplate(ProjectTemplate.DELIVERY_PROOF, "Delivery proof", "Logistics \u00b7 POD", "High-contrast white card with order ID, recipient and signed status \u2014 built for POD scans.", "Last-mile delivery, courier and logistics POD", coreFields, SetsKt.setOf(new FieldType[]{FieldType.ORDER_ID, FieldType.RECIPIENT, FieldType.SIGNED_STATUS, FieldType.LOGO}), SetsKt.setOf(new FieldType[]{FieldType.ORDER_ID, FieldType.RECIPIENT, FieldType.SIGNED_STATUS, FieldType.LOGO}), TextColor.TEAL, Background.LIGHT, 3072), new StampTemplate(ProjectTemplate.PROPERTY_INSPECTION, "Property inspection", "Real estate", "Property ID, room/area tag and inspector name on top of the standard map and address.", "Real estate agents, inspectors, valuers", coreFields, SetsKt.setOf(new FieldType[]{FieldType.PROPERTY_ID, FieldType.ROOM_TAG, FieldType.INSPECTOR, FieldType.LOGO}), SetsKt.setOf(new FieldType[]{FieldType.PROPERTY_ID, FieldType.ROOM_TAG, FieldType.INSPECTOR, FieldType.LOGO}), TextColor.AMBER, Background.LIGHT, 3072), new StampTemplate(ProjectTemplate.LAND_AGRICULTURE, "Land & agriculture", "Survey \u00b7 farming", "Survey number, area in local units, plot tag and altitude alongside map and address.", "Surveyors, farmers, land record officers", coreFields, SetsKt.setOf(new FieldType[]{FieldType.SURVEY_NO, FieldType.AREA, FieldType.PLOT_TAG, FieldType.ALTITUDE, FieldType.LOGO}), SetsKt.setOf(new FieldType[]{FieldType.SURVEY_NO, FieldType.AREA, FieldType.PLOT_TAG, FieldType.ALTITUDE, FieldType.LOGO}), TextColor.GREEN, Background.DARK, 3072), new StampTemplate(ProjectTemplate.OFFICER_INSPECTOR, "Officer / inspector", "Govt \u00b7 enforcement", "Officer ID, badge and case reference inside a tamper-evident red border.", "Police, govt inspectors, enforcement officers", coreFields, SetsKt.setOf(new FieldType[]{FieldType.EMBLEM, FieldType.OFFICER_ID, FieldType.BADGE, FieldType.CASE_REF}), SetsKt.setOf(new FieldType[]{FieldType.EMBLEM, FieldType.OFFICER_ID, FieldType.BADGE, FieldType.CASE_REF}), TextColor.RED, Background.DARK, 1024), new StampTemplate(ProjectTemplate.MINIMAL, "Minimal", "Photography \u00b7 clean", "No map, no clutter \u2014 just address, coordinates, accuracy and time in a slim dark bar.", "Photography, real estate listings, clean aesthetic", coreFieldsWithoutMap, SetsKt.emptySet(), SetsKt.emptySet(), TextColor.GRAY, Background.TRANSLUCENT, 7168), new StampTemplate(ProjectTemplate.REPORTING, "Reporting", "Site \u00b7 delivery \u00b7 inspection \u00b7 survey \u00b7 officer", "One template for every B2B record \u2014 pick a report type, add #tags, ship.", "Site visits, deliveries, inspections, surveys, officer records", coreFields, SetsKt.setOf(new FieldType[]{FieldType.WEATHER, FieldType.ALTITUDE, FieldType.NOTE, FieldType.PERSON_NAME, FieldType.CONTACT_NUMBER}), SetsKt.setOf(new FieldType[]{FieldType.WEATHER, FieldType.COMPASS, FieldType.ALTITUDE, FieldType.NOTE, FieldType.PERSON_NAME, FieldType.CONTACT_NUMBER}), TextColor.BLUE, Background.DARK, 5120), new StampTemplate(ProjectTemplate.BRANDED, "Branded", "Logo headline \u00b7 brand-forward", "Your logo as the main visual instead of the map. Address and stamp data sit alongside for context.", "Brand-forward businesses, agencies, photographers", coreFieldsWithoutMap, SetsKt.setOf(new FieldType[]{FieldType.WEATHER, FieldType.ALTITUDE}), SetsKt.setOf(new FieldType[]{FieldType.WEATHER, FieldType.COMPASS, FieldType.ALTITUDE}), TextColor.BLUE, Background.DARK, 5120)});
        all = all2;
        // Runs once on first use and is cached; after the checks below pass, the
        // IllegalStateException cannot be reached.
        defaultTemplate = LazyKt.lazy(() -> {
            for (Object t : all) if (((StampTemplate) t).isDefault) return (StampTemplate) t;
            throw new IllegalStateException("no default template");
        });
        // Filtered on first access and cached; with the list above it holds Standard, Travel,
        // Minimal, Reporting and Branded, in that order.
        templates = LazyKt.lazy(() -> {
            List<StampTemplate> shown = new ArrayList<>();
            for (Object t : all) if (((StampTemplate) t).visibleInPicker) shown.add((StampTemplate) t);
            return shown;
        });
        Iterable iterable = all2;
        // Sizes the map so all entries fit under the 0.75 load factor. With 10 templates, 10/0.75
        // + 1 = 14.33, truncated to 14 and then raised to the minimum of 16. Lists shorter than 3
        // use size + 1.
        int capacity = all2.size() < 3 ? all2.size() + 1 : (int) (all2.size() / 0.75f + 1.0f);
        LinkedHashMap linkedHashMap = new LinkedHashMap(capacity < 16 ? 16 : capacity);
        // A repeated templateId would overwrite the earlier entry here; the duplicate check below
        // rejects that case.
        for (Object next : iterable) {
            linkedHashMap.put(((StampTemplate) next).templateId, next);
        }
        templatesById = linkedHashMap;
        Iterable<StampTemplate> iterable2 = all2;
        Collection arrayList = new ArrayList(all2.size());
        for (StampTemplate stampTemplate : iterable2) {
            arrayList.add(stampTemplate.templateId);
        }
        // Collecting the ids into a set drops repeats, so its size counts distinct ids.
        Set uniqueIds = CollectionsKt.toSet((List) arrayList);
        // The ids are ProjectTemplate values, so fewer distinct ids than entries means some
        // entries have no template. The reported set is the entries minus the ids; the three
        // branches all build that difference.
        if (uniqueIds.size() != ProjectTemplate.getEntries().size()) {
            Set allIds = CollectionsKt.toSet(ProjectTemplate.getEntries());
            Set missing;
            if (uniqueIds.isEmpty()) {
                missing = CollectionsKt.toSet(allIds);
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
        // Reached only when the distinct ids equal the entry count, so a longer list must repeat
        // an id. For example, 11 templates over 10 entries reports "11 templates, 10 unique ids".
        if (all3.size() != ProjectTemplate.getEntries().size()) {
            throw new IllegalArgumentException(("TemplateRegistry has duplicate entries (" + all3.size() + " templates, " + uniqueIds.size() + " unique ids)").toString());
        }
        // Counts the templates with isDefault set; an empty list leaves the count at 0, which also
        // fails the check below.
        Iterable iterable3 = all3;
        boolean z = iterable3 instanceof Collection;
        int i = 0;
        boolean z2 = z && ((Collection) iterable3).isEmpty();
        if (!z2) {
            int i2 = 0;
            for (StampTemplate stampTemplate2 : (Iterable<StampTemplate>) iterable3) {
                if (stampTemplate2.isDefault) {
                    i2++;
                    if (i2 < 0) {
                        throw new ArithmeticException("Count overflow has happened.");
                    }
                }
            }
            i = i2;
        }
        // Both zero and more than one default fail, which is what lets the defaultTemplate scan
        // return the first match.
        if (i != 1) {
            throw new IllegalArgumentException("TemplateRegistry must have exactly one isDefault = true template");
        }
    }

    public static StampTemplate getTemplate(ProjectTemplate templateId) {
        // Throws NullPointerException for a null id before the lookup.
        templateId.getClass();
        StampTemplate stampTemplate = (StampTemplate) templatesById.get(templateId);
        // Once the static checks pass, every ProjectTemplate entry has a template, so the throw
        // below is reached only for an id with no entry.
        if (stampTemplate != null) {
            return stampTemplate;
        }
        throw new IllegalStateException(("No template registered for " + templateId + " \u2014 did you forget to add it to TemplateRegistry.all?").toString());
    }

    /**
     * The first call runs the lazy scan; later calls return the cached template.
     */
    public static StampTemplate getDefaultTemplate() {
        return (StampTemplate) defaultTemplate.getValue();
    }
}
