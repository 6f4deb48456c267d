package com.selletor.app.view

import com.zhouyou.http.exception.ApiException

/**
 * 发现的View的接口设置类
 */
interface FindView {
    //加载发现数据
    fun showMain(main: String)

    //获取发现的失败回调
    fun FailedError(e: ApiException)
}
