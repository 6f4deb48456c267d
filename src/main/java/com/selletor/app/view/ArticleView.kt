/*
 * Declares the callbacks a view implements to get first-page data, load-more data, or either
 * failure.
 */
package com.selletor.app.view

import com.zhouyou.http.exception.ApiException

interface ArticleView {
    //加载发现数据
    fun showNews(main: String)

    //加载发现的更多数据
    fun showLoadMoreNews(main: String)

    //获取发现的失败回调
    fun failedError(e: ApiException)

    //获取发现的更多数据失败的回调
    fun failedLoadMoreError(e: ApiException)
}
