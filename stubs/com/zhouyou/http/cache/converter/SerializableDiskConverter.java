/* Part of the small working replacement for RxEasyHttp (library not served): stores cached replies
   with Java serialization. */
package com.zhouyou.http.cache.converter;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class SerializableDiskConverter implements IDiskConverter {

    /**
     * load gets no target type here and returns whatever object was stored, unlike RxEasyHttp,
     * where load also takes the Type to read.
     */
    @Override
    public Object load(InputStream source) {
        try {
            return new ObjectInputStream(source).readObject();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean writer(OutputStream sink, Object data) {
        if (!(data instanceof Serializable)) {
            return false;
        }
        try {
            ObjectOutputStream out = new ObjectOutputStream(sink);
            out.writeObject(data);
            out.flush();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
