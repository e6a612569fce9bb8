/*
 * Holds one shared string constant, a key prefix, for showcase code.
 */
package co.dorteza.showcaseview;

public class ShowcaseViewConstants {
    public static final String KEY_ONE_SHOT = "one_shot_";
}
