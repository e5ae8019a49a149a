/*
 * Takes the calculator's PDF snapshot 1500 ms after a camera animation ends, whether it finished
 * or was cancelled; both paths post the same delayed call on the map view.
 */
package compass.flashlight.speedometer.presentation

import com.google.android.gms.maps.GoogleMap

class PdfSnapshotCallback(private val calculator: AreaCalculator) :
    GoogleMap.CancelableCallback {

    override fun onCancel() {
        calculator.binding.mapView.postDelayed(
            { calculator.takePdfSnapshot() }, 1500L)
    }

    override fun onFinish() {
        calculator.binding.mapView.postDelayed(
            { calculator.takePdfSnapshot() }, 1500L)
    }

}
