/*
 * Every field a stamp template can show; StampTemplate and TemplateRegistry group these values
 * into core and optional field sets.
 */
package app.stamp.template;

public enum FieldType {
    MAP, FULL_ADDRESS, SHORT_ADDRESS, LAT_LNG, ACCURACY, DATE_TIME,
    PLACE_NAME, COUNTRY_FLAG, WEATHER, COMPASS, ALTITUDE,
    PROJECT_ID, RFI_REF, NOTE,
    ORDER_ID, RECIPIENT, SIGNED_STATUS,
    PROPERTY_ID, ROOM_TAG, INSPECTOR,
    SURVEY_NO, AREA, PLOT_TAG,
    EMBLEM, OFFICER_ID, BADGE, CASE_REF,
    PERSON_NAME, CONTACT_NUMBER,
    LOGO;
}
