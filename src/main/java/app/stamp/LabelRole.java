/*
 * Five label roles; their ordinals follow the declared order.
 */
package app.stamp;

public enum LabelRole {
   TAG,
   PRIMARY,
   SECONDARY,
   STATUS_OK,
   STATUS_WARN,
   ;

   LabelRole() {}
}
