package compass.flashlight.speedometer.utils;

import java.util.List;

/**
 * A fixed list of cities, each with its country and an IANA time zone id. Several cities share a
 * zone, such as Beijing and Shanghai.
 */
public final class CityZones {
    public static final CityZones INSTANCE = new CityZones();
    /**
     * The zone strings must be valid time zone ids, because a bad id would make any time zone
     * lookup built from them fail or fall back.
     */
    private static final List<tc.k_2> list = uc.l_2.s(new tc.k_2[]{new tc.k_2("New York", "United States", "America/New_York"), new tc.k_2("Los Angeles", "United States", "America/Los_Angeles"), new tc.k_2("Chicago", "United States", "America/Chicago"), new tc.k_2("Toronto", "Canada", "America/Toronto"), new tc.k_2("Mexico City", "Mexico", "America/Mexico_City"), new tc.k_2("Brasília", "Brazil", "America/Sao_Paulo"), new tc.k_2("São Paulo", "Brazil", "America/Sao_Paulo"), new tc.k_2("Buenos Aires", "Argentina", "America/Argentina/Buenos_Aires"), new tc.k_2("Lima", "Peru", "America/Lima"), new tc.k_2("Bogotá", "Colombia", "America/Bogota"), new tc.k_2("Santiago", "Chile", "America/Santiago"), new tc.k_2("London", "United Kingdom", "Europe/London"), new tc.k_2("Paris", "France", "Europe/Paris"), new tc.k_2("Berlin", "Germany", "Europe/Berlin"), new tc.k_2("Madrid", "Spain", "Europe/Madrid"), new tc.k_2("Rome", "Italy", "Europe/Rome"), new tc.k_2("Moscow", "Russia", "Europe/Moscow"), new tc.k_2("Istanbul", "Türkiye", "Europe/Istanbul"), new tc.k_2("Amsterdam", "Netherlands", "Europe/Amsterdam"), new tc.k_2("Lisbon", "Portugal", "Europe/Lisbon"), new tc.k_2("Athens", "Greece", "Europe/Athens"), new tc.k_2("Cairo", "Egypt", "Africa/Cairo"), new tc.k_2("Lagos", "Nigeria", "Africa/Lagos"), new tc.k_2("Nairobi", "Kenya", "Africa/Nairobi"), new tc.k_2("Johannesburg", "South Africa", "Africa/Johannesburg"), new tc.k_2("Ouagadougou", "Burkina Faso", "Africa/Ouagadougou"), new tc.k_2("Accra", "Ghana", "Africa/Accra"), new tc.k_2("Casablanca", "Morocco", "Africa/Casablanca"), new tc.k_2("Addis Ababa", "Ethiopia", "Africa/Addis_Ababa"), new tc.k_2("Dubai", "UAE", "Asia/Dubai"), new tc.k_2("Riyadh", "Saudi Arabia", "Asia/Riyadh"), new tc.k_2("Tehran", "Iran", "Asia/Tehran"), new tc.k_2("Jerusalem", "Israel", "Asia/Jerusalem"), new tc.k_2("Beijing", "China", "Asia/Shanghai"), new tc.k_2("Shanghai", "China", "Asia/Shanghai"), new tc.k_2("Hong Kong", "Hong Kong", "Asia/Hong_Kong"), new tc.k_2("Tokyo", "Japan", "Asia/Tokyo"), new tc.k_2("Seoul", "South Korea", "Asia/Seoul"), new tc.k_2("Singapore", "Singapore", "Asia/Singapore"), new tc.k_2("Bangkok", "Thailand", "Asia/Bangkok"), new tc.k_2("Jakarta", "Indonesia", "Asia/Jakarta"), new tc.k_2("Kuala Lumpur", "Malaysia", "Asia/Kuala_Lumpur"), new tc.k_2("Manila", "Philippines", "Asia/Manila"), new tc.k_2("New Delhi", "India", "Asia/Kolkata"), new tc.k_2("Mumbai", "India", "Asia/Kolkata"), new tc.k_2("Kolkata", "India", "Asia/Kolkata"), new tc.k_2("Karachi", "Pakistan", "Asia/Karachi"), new tc.k_2("Dhaka", "Bangladesh", "Asia/Dhaka"), new tc.k_2("Kathmandu", "Nepal", "Asia/Kathmandu"), new tc.k_2("Colombo", "Sri Lanka", "Asia/Colombo"), new tc.k_2("Sydney", "Australia", "Australia/Sydney"), new tc.k_2("Melbourne", "Australia", "Australia/Melbourne"), new tc.k_2("Brisbane", "Australia", "Australia/Brisbane"), new tc.k_2("Perth", "Australia", "Australia/Perth"), new tc.k_2("Auckland", "New Zealand", "Pacific/Auckland"), new tc.k_2("Honolulu", "United States", "Pacific/Honolulu")});

    private CityZones() {
    }

    public final List<tc.k_2> getList() {
        return list;
    }
}
