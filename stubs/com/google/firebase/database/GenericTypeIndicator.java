// Stand-in for Firebase Realtime Database's GenericTypeIndicator in this project: an anonymous
// subclass names the generic type a snapshot is read as.
package com.google.firebase.database;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class GenericTypeIndicator<T> {

    Type getType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
