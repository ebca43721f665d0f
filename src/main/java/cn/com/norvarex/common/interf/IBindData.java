package cn.com.norvarex.common.interf;

/**
 * A view or presenter that is filled from one data object.
 */
public interface IBindData<T> {

    void bindData(T data);
}
