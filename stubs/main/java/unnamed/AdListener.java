/*
 * Stand-in for the ads SDK's listener type (the SDK can't be had from a registry); the app only
 * implements it, with nothing to override.
 */
package unnamed;

public interface AdListener {
}
