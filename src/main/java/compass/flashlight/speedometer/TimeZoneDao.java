package compass.flashlight.speedometer;

import compass.flashlight.speedometer.model.TimeZoneModel;

import java.util.List;

/**
 * Room DAO for the world-clock zones (table timezones); app.core.TimeZoneDaoImpl holds the SQL.
 */
public interface TimeZoneDao {

    /** All stored zones in ascending sortOrder. */
    List<TimeZoneModel> getAll();

    void delete(TimeZoneModel model);

    /**
     * getAll sorts by sortOrder, so a new zone's sortOrder decides where it is listed.
     */
    void insert(TimeZoneModel model);

    /** Removes every stored zone. */
    void clear();
}
