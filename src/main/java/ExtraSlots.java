/**
 * Subclass of DefaultSlots that adds no members of its own.
 */
public final class ExtraSlots extends DefaultSlots {
}
