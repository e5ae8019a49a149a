package measurements;

/** A row of the unit picker: index is the unit's position in DistanceUnit.values(). */
public final class UnitOption extends MeasurementListItem {
    public final int index;

    public UnitOption(int index, int icon, String title, boolean check) {
        // Unit rows have no subtitle, and the index is also used as the row id.
        super(index, icon, title, null, check);
        this.index = index;
    }
}
