package app.callback;

/**
 * Result callback; onFinished is meant to follow either outcome.
 */
public interface RequestCallback<T> {
    /**
     * 完成后的回调
     * @param result    成功的时候的返回结果
     */
    void onSuccess(T result);

    /**
     * 失败的时候的回调
     * @param errorText 失败的具体原因
     */
    void onError(String errorText);

    /**
     * 结束后的回调
     */
    void onFinished();
}
