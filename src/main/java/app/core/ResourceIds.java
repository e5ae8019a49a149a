/*
 * Holds five public int arrays of fixed values, three with several entries and two with a single
 * entry. The class is abstract and has only static fields, so it is never instantiated and is read
 * only through these arrays.
 */
package app.core;

public abstract class ResourceIds {

   /**
    * Within each array the values are listed in ascending order, and that order is the order
    * anyone indexing the array will see.
    */
   public static final int[] themeAttrs = new int[]{2130968578,
         2130969251,
         2130969525,
         2130969831,
         2130969945,
         2130969963,
         2130970032,
         2130970089};

   public static final int[] chartAttrs = new int[]{2130968633,
         2130968635,
         2130969125,
         2130969672,
         2130969673,
         2130969674,
         2130969675,
         2130969676,
         2130969677,
         2130969678,
         2130969679,
         2130969680,
         2130969806,
         2130970025,
         2130970026,
         2130970027};

   public static final int[] iconAttrs = new int[]{2130969542};

   public static final int[] paletteAttrs = new int[]{2130969006};

   public static final int[] layoutAttrs = new int[]{2130969789,
         2130969790,
         2130969791,
         2130969792,
         2130969793};
}
