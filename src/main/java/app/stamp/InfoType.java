package app.stamp;

/**
 * The kinds of info a stamp can show.
 */
public enum InfoType {
   /**
    * Order defines ordinal values; add new kinds at the end.
    */
   ACCURACY,
   ALTITUDE,
   WEATHER,
   COMPASS,
   ;

   InfoType() {}
}
