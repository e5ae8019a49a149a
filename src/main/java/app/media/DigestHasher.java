/*
 * Pairs a MessageDigest with a StateVerifier so the hasher can be pooled; getVerifier hands out
 * the same verifier for the object's whole life.
 */
package app.media;

import java.security.MessageDigest;

import pool.Poolable;
import pool.StateVerifier;

public final class DigestHasher implements Poolable {

    public final StateVerifier stateVerifier = new StateVerifier();

    public final MessageDigest messageDigest;

    public DigestHasher(MessageDigest messageDigest) {
        this.messageDigest = messageDigest;
    }

    @Override
    public final StateVerifier getVerifier() {
        return this.stateVerifier;
    }
}
