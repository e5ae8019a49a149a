/*
 * Kotlin suspend functions seen from Java, for brand logos: insert one, fetch one BrandLogoEntity,
 * or delete all. Each call takes a Continuation and returns either its result or a suspension
 * marker.
 */
package compass.flashlight.speedometer.tools.peldetec.stamp.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface BrandLogoDao {
    Object insertBrandLogo(BrandLogoEntity brandLogoEntity, Continuation<? super Unit> continuation);

    Object getAllBrandLogos(Continuation<? super BrandLogoEntity> continuation);

    Object deleteAllBrandLogos(Continuation<? super Unit> continuation);
}
