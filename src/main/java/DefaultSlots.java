/**
 * Its static initializer builds a local array of six -1 entries.
 */
public class DefaultSlots {
    static {
        int[] defaultSlots = new int[]{-1, -1, -1, -1, -1, -1};
    }
}
