/*
 * Retrofit declarations for three OpenWeather calls: current weather, the 3-hour forecast and air
 * pollution. Each method turns its parameters into query values on a relative path and returns a
 * Call that the caller must execute or enqueue itself.
 */
package compass.flashlight.speedometer.listeners

import compass.flashlight.speedometer.model.AirQualityResponse
import compass.flashlight.speedometer.model.ForecastResponse
import compass.flashlight.speedometer.model.WeatherResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/** OpenWeather 2.5 endpoints, relative to the ".../data/2.5/" base URL. */
interface WeatherService {

    /**
     * units is passed through unchanged (for example "metric"), and the temperatures in
     * WeatherResponse come back in that unit.
     */
    @GET("weather")
    fun getCurrentWeather(
        @Query("lat") lat: Double,
        @Query("lon") lon: Double,
        @Query("units") units: String,
        @Query("appid") apiKey: String
    ): Call<WeatherResponse>

    /** 5 day / 3 hour forecast. */
    @GET("forecast")
    fun getForecast(
        @Query("lat") lat: Double,
        @Query("lon") lon: Double,
        @Query("units") units: String,
        @Query("appid") apiKey: String
    ): Call<ForecastResponse>

    /**
     * No units parameter, since the air quality values do not depend on one.
     */
    @GET("air_pollution")
    fun getAirQuality(
        @Query("lat") lat: Double,
        @Query("lon") lon: Double,
        @Query("appid") apiKey: String
    ): Call<AirQualityResponse>
}
