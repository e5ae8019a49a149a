/*
 * Holds a temperature in Celsius and an optional condition id.
 */
package app.callbacks.live

data class Conditions(val temperatureC: Float, val conditionId: Int?)
