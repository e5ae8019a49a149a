package measurements;

/**
 * One row of an options sheet (MeasurementAdapter): an icon, a title, an optional subtitle, and
 * whether the row can carry the selection check.
 */
public class MeasurementListItem {
    /**
     * The row's identity within its sheet; UnitOption sets it to the unit's index.
     */
    public final int id;
    public final int icon;
    public final String title;
    public final String subtitle;
    /**
     * Whether the row may show the selection check, not whether it is selected now.
     */
    public final boolean check;

    public MeasurementListItem(int id, int icon, String title, String subtitle, boolean check) {
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.check = check;
    }
}
