/*
 * Declares the callbacks a view gets for vaccine list data or a failure.
 */
package com.selletor.app.view

import com.zhouyou.http.exception.ApiException

interface MainView {
    //加载疫苗列表
    fun showMain(main: String)

    //获取数据失败的回调
    fun FailedError(e: ApiException)
}
