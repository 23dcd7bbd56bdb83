// Stand-in for the platform's core utilities: a supplier of values.
package atg.core.util.function;

/** Supplies a value. */
public interface Supplier<T> extends java.util.function.Supplier<T> {
}
