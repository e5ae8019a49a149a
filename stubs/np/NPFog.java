package np;

/**
 * Stand-in for the obfuscator's runtime class. It decodes nothing: each id passed through d()
 * is declared at that same value in res/values/public.xml.
 */
public final class NPFog {
    private NPFog() {}

    public static int d(int id) {
        return id;
    }
}
