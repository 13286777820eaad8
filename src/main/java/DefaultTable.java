/**
 * Adds no members of its own to Sentinels.
 */
final public class DefaultTable extends Sentinels {
}
