/*
 * Counts calls to init in a public static counter; init does nothing else.
 */
package unnamed;

/**
 * One-time initialisation run when MessageSupport is loaded; records each run.
 */
public class InitHelper {
    public static int initCount;

    public static void init() {
        initCount++;
    }
}
