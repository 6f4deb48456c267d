/* Part of the small working replacement for RxEasyHttp (library not served): the reply callback.
   Both methods run on the Android main thread. A String T gets the reply body as it is; another
   T gets the body parsed by fastjson. */
package com.zhouyou.http.callback;

import com.zhouyou.http.exception.ApiException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SimpleCallBack<T> {

    public abstract void onError(ApiException e);

    public abstract void onSuccess(T t);

    /** The T a subclass fixed, or String when it cannot be read. */
    public Type getType() {
        // Record what each class between this one and SimpleCallBack put in place of its
        // superclass's type variables, then follow T through them.
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = getClass(); c != null && c != SimpleCallBack.class; c = c.getSuperclass()) {
            chain.add(c);
        }
        Type t = SimpleCallBack.class.getTypeParameters()[0];
        for (Class<?> c : chain) {
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType) {
                Class<?> raw = (Class<?>) ((ParameterizedType) sup).getRawType();
                Type[] args = ((ParameterizedType) sup).getActualTypeArguments();
                TypeVariable<?>[] vars = raw.getTypeParameters();
                for (int k = 0; k < vars.length; k++) {
                    bound.put(vars[k], args[k]);
                }
            }
        }
        while (t instanceof TypeVariable && bound.containsKey(t)) {
            t = bound.get(t);
        }
        return t instanceof Class || t instanceof ParameterizedType ? t : String.class;
    }
}
