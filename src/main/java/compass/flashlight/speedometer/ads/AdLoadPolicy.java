/*
 * Chooses one of two ad-frequency tiers for the device and exposes the limits for each. tier
 * resolves a country code from the SIM, then the network, then the default locale, and only for
 * codes in the experiment set consults a 0–99 bucket stored in preferences, giving REDUCED below
 * 50 and STANDARD otherwise. Each limit getter calls tier again, so every call reads telephony and
 * preferences afresh, while the stored bucket keeps a user in the same tier across launches.
 */
package compass.flashlight.speedometer.ads;

import android.content.Context;
import android.telephony.TelephonyManager;

import compass.flashlight.speedometer.utils.PrefUtils;

import kotlin.Result.Failure;
import kotlin.collections.SetsKt;
import kotlin.random.Random;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;

/**
 * Ad frequency policy. Devices in [EXPERIMENT_COUNTRIES] are split by a persisted
 * per-user bucket into [Tier.STANDARD] and [Tier.REDUCED]; everyone else gets
 * [Tier.STANDARD]. The reduced tier uses a lighter ad cadence.
 */
public final class AdLoadPolicy 
{
    public enum Tier 
    {
        STANDARD, 
        REDUCED
    }
    /**
     * Matched against the uppercased country code; only devices resolving to this code can land in
     * REDUCED.
     */
    private static final Set<String> EXPERIMENT_COUNTRIES = SetsKt.setOf("IN");

	private static final String KEY_BUCKET = "key_ad_load_bucket";
    /**
     * Buckets 0–49 fall in REDUCED, so about half of experiment-country users get it.
     */
    private static final int VARIANT_SHARE_PERCENT = 50;
    public static final AdLoadPolicy INSTANCE = new AdLoadPolicy();
    
    private AdLoadPolicy()
    {
    	
    }
    
    /**
     * Returns the stored bucket when it lies in 0..99; the default -1 or any out-of-range value
     * triggers a new uniform roll that is saved, so the first roll fixes the bucket for later
     * calls.
     */
    private final int bucket(Context context) 
    {
        PrefUtils prefs = new PrefUtils(Objects.requireNonNull(context.getApplicationContext()));
        int existing = prefs.getIntFromPreference(KEY_BUCKET, -1);
        if (existing >= 0 && existing < 100) return existing;
        int rolled = 0;
        IntProgression range = new IntRange(0, 99);
        try
        {
        	if (!range.isEmpty())
        	{
        		int last = range.getLast();
        		int first = range.getFirst();
        		// For the fixed 0..99 range this branch is the one taken, calling nextInt(0, 100)
        		// whose upper bound is exclusive.
        		if (last < Integer.MAX_VALUE)
        			rolled = Random.Default.nextInt(first, last + 1);
        		else if (first > Integer.MIN_VALUE)
        			rolled = Random.Default.nextInt(first - 1, last) + 1;
        		else
        			rolled = Random.Default.nextInt();
        	}
        	else
        		throw new IllegalArgumentException("Cannot get random in empty range: " + range);
        }
        catch (IllegalArgumentException e)
        {
        	throw new NoSuchElementException(e.getMessage());
        }
        prefs.saveInt(KEY_BUCKET, rolled);
        return rolled;
    }

    private final String country(Context context) 
    {
        Object service = context.getSystemService("phone");
        TelephonyManager tm = service instanceof TelephonyManager ? (TelephonyManager) service : null;
        Object simResult;
        try
        {
        	// Telephony lookups are wrapped so any thrown error becomes a Failure and is treated
        	// as no value.
        	simResult = tm != null ? tm.getSimCountryIso() : null;
        }
        catch (Throwable e)
        {
        	simResult = new Failure(e);
        }
        String sim = (String) (simResult instanceof Failure ? null : simResult);
        Object netResult;
        if (tm != null)
        {
        	try
        	{
        		netResult = tm.getNetworkCountryIso();
        	}
        	catch (Throwable e)
        	{
        		netResult = new Failure(e);
        	}
        }
        else
        	netResult = null;
        String net = (String) (netResult instanceof Failure ? null : netResult);
        // Blank codes count as missing, so the lookup falls through from SIM to network to the
        // default locale.
        if (sim != null && StringsKt.isBlank(sim)) 
        	sim = null;
        if (net != null && StringsKt.isBlank(net)) 
        	net = null;
        String code = sim != null ? sim : net;
        if (code == null) 
        	code = Locale.getDefault().getCountry();
        // Uppercased with Locale.US so that a SIM code "in" matches the "IN" entry; requireNonNull
        // throws if the locale also yields null.
        String upperCase = Objects.requireNonNull(code).toUpperCase(Locale.US);
        return upperCase;
    }

    public final Tier tier(Context context) 
    {
        // Example: country IN with stored bucket 37 gives REDUCED and bucket 50 gives STANDARD;
        // any other country returns STANDARD without calling bucket, so no bucket is rolled or
        // saved for it.
        return !EXPERIMENT_COUNTRIES.contains(country(context))
        	? Tier.STANDARD
        		: bucket(context) < VARIANT_SHARE_PERCENT 
        			? Tier.REDUCED
        				: Tier.STANDARD;
    }

    public final String tierName(Context context) 
    {
        // Gives "reduced" or "standard".
        String lowerCase = tier(context).name().toLowerCase(Locale.US);
        return lowerCase;
    }

    public final int interstitialEveryN(Context context) 
    {
        // Returns 10 for REDUCED and 4 for STANDARD.
        return tier(context) == Tier.REDUCED
        	? 10 
        		: 4;
    }
    
    public final int interstitialMaxPerSession(Context context) 
    {
        // REDUCED allows 4, half of STANDARD's 8.
        return tier(context) == Tier.REDUCED 
        	? 4 
        		: 8;
    }
    
    public final long interstitialMinIntervalMs(Context context) 
    {
        // 90 s for REDUCED, 45 s for STANDARD, in milliseconds.
        return tier(context) == Tier.REDUCED
        	? 90000L
        		: 45000L;
    }
    
    public final long appOpenMinIntervalMs(Context context) 
    {
        // 120 s for REDUCED, 60 s for STANDARD; showIfAvailable compares this against the time
        // since the last dismissal.
        return tier(context) == Tier.REDUCED
        	? 120000L 
        		: 60000L;
    }
    
    public final long featureAdMinIntervalMs(Context context) 
    {
        // 60 s for REDUCED, 30 s for STANDARD.
        return tier(context) == Tier.REDUCED
        	? 60000L 
        		: 30000L;
    }
}
