package cc.velleza.zhongxing.oldmanwatch.utils;

/**
 * Represents an operation that accepts a single input argument and returns no
 * result. Unlike most other functional interfaces, {@code Action} is expected
 * to operate via side-effects.
 * <p>
 * This is a functional interface whose functional method is
 * {@link #doAction(Object)}.
 *
 * @param <T>
 *            the type of the input to the operation
 *
 */
public interface Action1<T> {

	/**
	 * Performs this operation on the given argument.
	 *
	 * @param t
	 *            the input argument
	 */
	void doAction(T t);
}
