package app.ads;

/**
 * An ad request whose getPayload exposes the underlying object untyped.
 */
public interface AdRequest2 {
    Object getPayload();
}
