package compass.flashlight.speedometer.tools.peldetec.stamp.data;

import app.stamp2.AddressUpdateRoutine;

import coroutines.impl.i_2;

/**
 * Each method takes a continuation as its last parameter and returns Object, so callers see these
 * as suspending calls.
 */
public interface BrandLogoDao {
    Object insertBrandLogo(BrandLogoEntity brandLogoEntity, i_2 continuation);

    Object getAllBrandLogos(AddressUpdateRoutine continuation);

    Object deleteAllBrandLogos(i_2 continuation);
}
