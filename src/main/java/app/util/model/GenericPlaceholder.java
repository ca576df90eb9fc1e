package app.util.model;

/**
 * 空的泛型类, 只带有类型参数
 *
 * @param <D> 类型参数
 */
public class GenericPlaceholder<D> {}
