/* Part of the small working replacement for RxEasyHttp (library not served): how a cached reply is
   turned into bytes on disk and back. */
package com.zhouyou.http.cache.converter;

import java.io.InputStream;
import java.io.OutputStream;

public interface IDiskConverter {
    Object load(InputStream source);

    boolean writer(OutputStream sink, Object data);
}
