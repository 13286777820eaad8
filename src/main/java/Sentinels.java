/**
 * Its static initializer builds a six-element array of -1 that is held only in a local variable.
 */
public class Sentinels {

	static {
		int[] table = {-1, -1, -1, -1, -1, -1};
	}

}
