package com.google.firebase.components;

import com.google.firebase.inject.Provider;

abstract class zza implements ComponentContainer {

    @Override
    public <T> T get(Class<T> cls) {
        // An unregistered class yields null instead of an exception.
        Provider<T> provider = getProvider(cls);
        if (provider == null) {
            return null;
        }
        return provider.get();
    }
}
