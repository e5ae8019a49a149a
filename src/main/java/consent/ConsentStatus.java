/*
 * Two-state consent value: granted or denied.
 */
package consent;

public enum ConsentStatus {
    GRANTED,
    DENIED
}
