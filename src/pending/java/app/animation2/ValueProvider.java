package app.animation2;

/**
 * Supplies a value of type T, computed with the given evaluator.
 */
public interface ValueProvider<T> {

    T getValue(Evaluator<T> evaluator);

}
