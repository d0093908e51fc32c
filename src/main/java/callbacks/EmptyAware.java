package callbacks;

/**
 * A result that can tell whether it holds anything to show.
 */
public interface EmptyAware {

    boolean isEmpty();
}
