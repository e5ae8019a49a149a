/*
 * Maps a view click to one of 27 HomeActivity handlers through a case id fixed at construction, so
 * one listener class can be attached to many home-screen views. Each handler gets the activity and
 * the clicked view.
 */
package compass.flashlight.speedometer.presentation;

import android.view.View;

public final class HomeActivityClickListener implements View.OnClickListener {
    /**
     * This id is read on every click and never changes. 25 has no case of its own, so an instance
     * built with 25 reaches onProjectsTipClick through the default branch.
     */
    public final int caseId;
    public final HomeActivity home;

    public HomeActivityClickListener(HomeActivity homeActivity, int caseId) {
        this.caseId = caseId;
        this.home = homeActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Cases 0 to 24 and 26 map to fixed handlers. Any other id, including negative ones, falls to
        // onProjectsTipClick, so new ids must be added as explicit cases.
        switch (this.caseId) {
            case 0:
                HomeActivity.onLanguageClick(this.home, view);
                return;
            case 1:
                HomeActivity.onCustomerCareClick(this.home, view);
                return;
            case 2:
                // The nav entry (2) and the tile (11) for PeldeTec call separate methods, so a
                // change to one handler does not reach the other.
                HomeActivity.onPeldeTecNavClick(this.home, view);
                return;
            case 3:
                HomeActivity.onSettingsNavClick(this.home, view);
                return;
            case 4:
                HomeActivity.onArToolsClick(this.home, view);
                return;
            case 5:
                // Case 5 and case 9 reach different altimeter handlers, onAltimeterNavClick and
                // onAltimeterClick, so the id given decides which one runs.
                HomeActivity.onAltimeterNavClick(this.home, view);
                return;
            case 6:
                HomeActivity.onCompassClick(this.home, view);
                return;
            case 7:
                // Cases 7, 10 and 18 each have their own location-related handler; any shared
                // behaviour lives in HomeActivity, not here.
                HomeActivity.onRequestLocationClick(this.home, view);
                return;
            case 8:
                HomeActivity.onSpeedometerClick(this.home, view);
                return;
            case 9:
                HomeActivity.onAltimeterClick(this.home, view);
                return;
            case 10:
                HomeActivity.onMyLocationClick(this.home, view);
                return;
            case 11:
                HomeActivity.onPeldeTecTileClick(this.home, view);
                return;
            case 12:
                HomeActivity.onDistanceTileClick(this.home, view);
                return;
            case 13:
                HomeActivity.onAreaCalculatorClick(this.home, view);
                return;
            case 14:
                HomeActivity.onTimeZonesClick(this.home, view);
                return;
            case 15:
                HomeActivity.onWeatherClick(this.home, view);
                return;
            case 16:
                HomeActivity.onGoProChipClick(this.home, view);
                return;
            case 17:
                HomeActivity.onHeroCardClick(this.home, view);
                return;
            case 18:
                HomeActivity.onHeroLocationClick(this.home, view);
                return;
            case 19:
                HomeActivity.onHeroSecondaryClick(this.home, view);
                return;
            case 20:
                HomeActivity.onArMeasureClick(this.home, view);
                return;
            case 21:
                HomeActivity.onBubbleLevelClick(this.home, view);
                return;
            case 22:
                HomeActivity.onFlashlightClick(this.home, view);
                return;
            case 23:
                HomeActivity.onGoldenHourClick(this.home, view);
                return;
            case 24:
                HomeActivity.onTrailRetraceTipClick(this.home, view);
                return;
            case 26:
                // Case 26 skips over 25, which the default branch covers.
                HomeActivity.onEarthShareClick(this.home, view);
                return;
            default:
                HomeActivity.onProjectsTipClick(this.home, view);
                return;
        }
    }
}
