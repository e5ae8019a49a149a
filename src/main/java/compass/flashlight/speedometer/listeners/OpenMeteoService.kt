package compass.flashlight.speedometer.listeners

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/** Open-Meteo forecast endpoint, relative to the ".../v1/" base URL. */
interface OpenMeteoService {

    /** Current UV index. */
    @GET("forecast?current=uv_index")
    fun getUvIndex(
        @Query("latitude") lat: Double,
        @Query("longitude") lon: Double
    ): Call<OpenMeteoResponse>

    /** Hourly series of [hourly] (e.g. relative_humidity_2m or uv_index) from yesterday to tomorrow, local time. */
    @GET("forecast?past_days=1&forecast_days=2&timezone=auto")
    fun getHourly(
        @Query("latitude") lat: Double,
        @Query("longitude") lon: Double,
        @Query("hourly") hourly: String
    ): Call<OpenMeteoHourlyResponse>
}
