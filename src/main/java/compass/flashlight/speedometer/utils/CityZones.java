/*
 * Supplies a fixed catalogue of cities, each a Triple of city name, country name and an IANA
 * time-zone id. The list is built once when the class loads and is handed out as-is through
 * getList.
 */
package compass.flashlight.speedometer.utils;

import java.util.List;

import kotlin.Triple;
import kotlin.collections.CollectionsKt;

public final class CityZones {
    /**
     * A singleton holder; the private constructor leaves INSTANCE as the only object.
     */
    public static final CityZones INSTANCE = new CityZones();
    /**
     * Entries are grouped by region: the Americas, Europe, Africa, Asia, then Oceania and the
     * Pacific, with Honolulu last. Several cities share one zone id: Brasília and São Paulo,
     * Beijing and Shanghai, and New Delhi, Mumbai and Kolkata. Callers must therefore not treat
     * the zone id as a unique key; the city name is what tells these entries apart. Hong Kong and
     * Singapore appear as both city and country names.
     */
    private static final List<Triple> list = CollectionsKt.listOf(new Triple[]{new Triple("New York", "United States", "America/New_York"), new Triple("Los Angeles", "United States", "America/Los_Angeles"), new Triple("Chicago", "United States", "America/Chicago"), new Triple("Toronto", "Canada", "America/Toronto"), new Triple("Mexico City", "Mexico", "America/Mexico_City"), new Triple("Brasília", "Brazil", "America/Sao_Paulo"), new Triple("São Paulo", "Brazil", "America/Sao_Paulo"), new Triple("Buenos Aires", "Argentina", "America/Argentina/Buenos_Aires"), new Triple("Lima", "Peru", "America/Lima"), new Triple("Bogotá", "Colombia", "America/Bogota"), new Triple("Santiago", "Chile", "America/Santiago"), new Triple("London", "United Kingdom", "Europe/London"), new Triple("Paris", "France", "Europe/Paris"), new Triple("Berlin", "Germany", "Europe/Berlin"), new Triple("Madrid", "Spain", "Europe/Madrid"), new Triple("Rome", "Italy", "Europe/Rome"), new Triple("Moscow", "Russia", "Europe/Moscow"), new Triple("Istanbul", "Türkiye", "Europe/Istanbul"), new Triple("Amsterdam", "Netherlands", "Europe/Amsterdam"), new Triple("Lisbon", "Portugal", "Europe/Lisbon"), new Triple("Athens", "Greece", "Europe/Athens"), new Triple("Cairo", "Egypt", "Africa/Cairo"), new Triple("Lagos", "Nigeria", "Africa/Lagos"), new Triple("Nairobi", "Kenya", "Africa/Nairobi"), new Triple("Johannesburg", "South Africa", "Africa/Johannesburg"), new Triple("Ouagadougou", "Burkina Faso", "Africa/Ouagadougou"), new Triple("Accra", "Ghana", "Africa/Accra"), new Triple("Casablanca", "Morocco", "Africa/Casablanca"), new Triple("Addis Ababa", "Ethiopia", "Africa/Addis_Ababa"), new Triple("Dubai", "UAE", "Asia/Dubai"), new Triple("Riyadh", "Saudi Arabia", "Asia/Riyadh"), new Triple("Tehran", "Iran", "Asia/Tehran"), new Triple("Jerusalem", "Israel", "Asia/Jerusalem"), new Triple("Beijing", "China", "Asia/Shanghai"), new Triple("Shanghai", "China", "Asia/Shanghai"), new Triple("Hong Kong", "Hong Kong", "Asia/Hong_Kong"), new Triple("Tokyo", "Japan", "Asia/Tokyo"), new Triple("Seoul", "South Korea", "Asia/Seoul"), new Triple("Singapore", "Singapore", "Asia/Singapore"), new Triple("Bangkok", "Thailand", "Asia/Bangkok"), new Triple("Jakarta", "Indonesia", "Asia/Jakarta"), new Triple("Kuala Lumpur", "Malaysia", "Asia/Kuala_Lumpur"), new Triple("Manila", "Philippines", "Asia/Manila"), new Triple("New Delhi", "India", "Asia/Kolkata"), new Triple("Mumbai", "India", "Asia/Kolkata"), new Triple("Kolkata", "India", "Asia/Kolkata"), new Triple("Karachi", "Pakistan", "Asia/Karachi"), new Triple("Dhaka", "Bangladesh", "Asia/Dhaka"), new Triple("Kathmandu", "Nepal", "Asia/Kathmandu"), new Triple("Colombo", "Sri Lanka", "Asia/Colombo"), new Triple("Sydney", "Australia", "Australia/Sydney"), new Triple("Melbourne", "Australia", "Australia/Melbourne"), new Triple("Brisbane", "Australia", "Australia/Brisbane"), new Triple("Perth", "Australia", "Australia/Perth"), new Triple("Auckland", "New Zealand", "Pacific/Auckland"), new Triple("Honolulu", "United States", "Pacific/Honolulu")});

    private CityZones() {
    }

    /**
     * Returns the shared static list itself rather than a copy, so every caller sees the same
     * instance and the same entry order. The raw Triple type leaves callers to cast each component
     * to String.
     */
    public final List<Triple> getList() {
        return list;
    }
}
